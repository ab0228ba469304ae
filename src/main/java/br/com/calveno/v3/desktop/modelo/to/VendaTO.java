/*
 * Holds one sale in memory: its client, date, notes, staff, the service, package, product and
 * consumption item lists, the payment entries and the money totals. The add and remove methods
 * change a list and update the running quantity and value totals in the same call, and the total
 * getters read those totals. Replacing a list with a setter leaves the totals as they were, so
 * whoever loads a whole list must also set the totals. The description, search and status methods
 * read the current lists, and the status and payment-text work is handed to VendaUtils and
 * ResVenda.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.ResVenda;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;
import java.util.Date;

public class VendaTO {

	private String id;
	private ClienteTO cliente;
	private Date emissao;
	private String condicaoPagamento;
	private String observacao;
	private FuncionarioTO funcionarioFinanceiro;
	private FuncionarioTO funcionarioGorjeta;

	/**
	 * Each list starts empty. Its setter stores the given list by reference, and this object keeps
	 * working on that same list afterwards.
	 */
	private ArrayList<VendaServicoTO> servicos = new ArrayList<VendaServicoTO>();
	private ArrayList<VendaPacoteTO> pacotes = new ArrayList<VendaPacoteTO>();
	private ArrayList<VendaProdutoTO> produtos = new ArrayList<VendaProdutoTO>();
	private ArrayList<ServicoProdutoConsumoTO> produtosConsumo = new ArrayList<ServicoProdutoConsumoTO>();
	private ArrayList<FinanceiroTO> financeiros = new ArrayList<FinanceiroTO>();

	/**
	 * These are plain stored texts, set from outside. They are separate from the get...Descricao
	 * methods, which build their text from the lists on each call.
	 */
	private String quickServicosDescricao;
	private String quickPacotesDescricao;
	private String quickProdutosDescricao;

	private double desconto;
	private double debitoCredito;

	/**
	 * Running totals kept by the add and remove methods. Packages are added into the service
	 * quantity and value, not into separate totals.
	 */
	private int totalQuantidadeServico;
	private int totalQuantidadeProduto;
	private double totalValorServico;
	private double totalValorProduto;

	/**
	 * Changed only through its setter. addFinanceiro and removeFinanceiro leave it as it is.
	 */
	private double totalFinanceiro;

	/**
	 * Public static and not final, so these label texts can be reassigned from anywhere.
	 */
	public static String VENDA_PAGA = "Pago";
	public static String VENDA_PAGO_PARCIAL = "Pago parcial";
	public static String VENDA_SEM_PAGAMENTO = "Sem pagamento";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ClienteTO getCliente() {
		return cliente;
	}

	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}

	public Date getEmissao() {
		return emissao;
	}

	public void setEmissao(Date emissao) {
		this.emissao = emissao;
	}

	public String getCondicaoPagamento() {
		return condicaoPagamento;
	}

	public void setCondicaoPagamento(String condicaoPagamento) {
		this.condicaoPagamento = condicaoPagamento;
	}

	public ArrayList<VendaServicoTO> getServicos() {
		return servicos;
	}

	/**
	 * Joins the names of the listed services with ", ". Null entries and entries without a service
	 * are skipped, so two services named Corte and Escova give "Corte, Escova". An empty list
	 * gives "".
	 */
	public String getServicosDescricao() {
		String servicos = "";
		for (VendaServicoTO vendaServico : this.getServicos()) {
			if (vendaServico != null && vendaServico.getServico() != null) {
				// A separator is added only once some text has built up. If the first name is
				// empty, no comma goes before the next name.
				if (!"".equals(servicos))
					servicos += ", ";
				servicos += vendaServico.getServico().getNome();
			}
		}
		return servicos;
	}

	public void setServicos(ArrayList<VendaServicoTO> servicos) {
		this.servicos = servicos;
	}

	/**
	 * A null argument is ignored. A null list is created before the item is added. The item's
	 * quantity and total go into the service totals at the time of adding, so later changes to the
	 * item do not reach these totals.
	 */
	public void addServico(VendaServicoTO vendaServico) {
		if (vendaServico == null)
			return;
		if (servicos == null)
			servicos = new ArrayList<VendaServicoTO>();
		servicos.add(vendaServico);
		this.totalQuantidadeServico += vendaServico.getQuantidade();
		this.totalValorServico += vendaServico.getTotal();
	}

	/**
	 * List.remove uses equals and drops only the first match. The totals are reduced only when
	 * something was really removed, so removing an item that is not in the list leaves them
	 * unchanged.
	 */
	public void removeServico(VendaServicoTO vendaServico) {
		if (vendaServico == null || servicos == null)
			return;
		boolean removed = servicos.remove(vendaServico);
		if (removed) {
			this.totalQuantidadeServico -= vendaServico.getQuantidade();
			this.totalValorServico -= vendaServico.getTotal();
		}
	}

	public ArrayList<VendaPacoteTO> getPacotes() {
		return pacotes;
	}

	public String getPacotesDescricao() {
		String pacotes = "";
		for (VendaPacoteTO vendaPacote : this.getPacotes()) {
			if (vendaPacote != null && vendaPacote.getPacote() != null) {
				if (!"".equals(pacotes))
					pacotes += ", ";
				pacotes += vendaPacote.getPacote().getNome();
			}
		}
		return pacotes;
	}

	public void setPacotes(ArrayList<VendaPacoteTO> pacotes) {
		this.pacotes = pacotes;
	}

	/**
	 * Packages share the service totals. A package with quantity 2 and total 80 raises
	 * totalQuantidadeServico by 2 and totalValorServico by 80.
	 */
	public void addPacote(VendaPacoteTO vendaPacote) {
		if (vendaPacote == null)
			return;
		if (this.pacotes == null)
			this.pacotes = new ArrayList<VendaPacoteTO>();
		this.pacotes.add(vendaPacote);
		this.totalQuantidadeServico += vendaPacote.getQuantidade();
		this.totalValorServico += vendaPacote.getTotal();
	}

	public void removePacote(VendaPacoteTO vendaPacote) {
		if (vendaPacote == null || pacotes == null)
			return;
		boolean removed = this.pacotes.remove(vendaPacote);
		if (removed) {
			this.totalQuantidadeServico -= vendaPacote.getQuantidade();
			this.totalValorServico -= vendaPacote.getTotal();
		}
	}

	public ArrayList<VendaProdutoTO> getProdutos() {
		return produtos;
	}

	public void setProdutos(ArrayList<VendaProdutoTO> produtos) {
		this.produtos = produtos;
	}

	/**
	 * Works like getServicosDescricao, but reads each product's getDescricao instead of a name.
	 */
	public String getProdutosDescricao() {
		String produtos = "";
		for (VendaProdutoTO vendaProduto : this.getProdutos()) {
			if (vendaProduto != null && vendaProduto.getProduto() != null) {
				if (!"".equals(produtos))
					produtos += ", ";
				produtos += vendaProduto.getProduto().getDescricao();
			}
		}
		return produtos;
	}

	/**
	 * Same pattern as addServico, but feeds the product totals.
	 */
	public void addProduto(VendaProdutoTO vendaProduto) {
		if (vendaProduto == null)
			return;
		if (this.produtos == null)
			this.produtos = new ArrayList<VendaProdutoTO>();
		this.produtos.add(vendaProduto);
		this.totalQuantidadeProduto += vendaProduto.getQuantidade();
		this.totalValorProduto += vendaProduto.getTotal();
	}

	public void removeProduto(VendaProdutoTO vendaProduto) {
		if (vendaProduto == null || this.produtos == null)
			return;
		boolean removed = this.produtos.remove(vendaProduto);
		if (removed) {
			this.totalQuantidadeProduto -= vendaProduto.getQuantidade();
			this.totalValorProduto -= vendaProduto.getTotal();
		}
	}

	public ArrayList<ServicoProdutoConsumoTO> getProdutosConsumo() {
		return produtosConsumo;
	}

	public void setProdutosConsumo(ArrayList<ServicoProdutoConsumoTO> produtosConsumo) {
		this.produtosConsumo = produtosConsumo;
	}

	public int getTotalQuantidadeServico() {
		return totalQuantidadeServico;
	}

	/**
	 * These setters overwrite the running totals directly. They are used when whole lists are
	 * replaced, and after that add and remove keep counting from the value set here.
	 */
	public void setTotalQuantidadeServico(int totalQuantidadeServico) {
		this.totalQuantidadeServico = totalQuantidadeServico;
	}

	public int getTotalQuantidadeProduto() {
		return totalQuantidadeProduto;
	}

	public void setTotalQuantidadeProduto(int totalQuantidadeProduto) {
		this.totalQuantidadeProduto = totalQuantidadeProduto;
	}

	public double getTotalValorServico() {
		return totalValorServico;
	}

	public void setTotalValorServico(double totalValorServico) {
		this.totalValorServico = totalValorServico;
	}

	public double getTotalValorProduto() {
		return totalValorProduto;
	}

	public void setTotalValorProduto(double totalValorProduto) {
		this.totalValorProduto = totalValorProduto;
	}

	public double getDesconto() {
		return desconto;
	}

	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}

	public double getDebitoCredito() {
		return debitoCredito;
	}

	public void setDebitoCredito(double debitoCredito) {
		this.debitoCredito = debitoCredito;
	}

	/**
	 * A debit is stored as given and raises getTotalPagar.
	 */
	public void setDebito(double debito) {
		this.debitoCredito = debito;
	}

	/**
	 * A credit is stored negated: a credit of 50 is stored as -50, which lowers getTotalPagar by
	 * 50.
	 */
	public void setCredito(double credito) {
		this.debitoCredito = credito * -1;
	}

	/**
	 * Services plus products, with no discount, floored at 0.
	 */
	public double getTotalVenda() {
		double totalVenda = this.getTotalValorServico() + this.getTotalValorProduto();
		if (totalVenda < 0) {
			totalVenda = 0;
		}
		return totalVenda;
	}

	/**
	 * Services plus products minus the discount, floored at 0. For example, 100 + 50 - 30 gives
	 * 120. With a discount of 200 the result would be -50, so it returns 0.
	 */
	public double getTotalGeral() {
		double totalGeral = this.getTotalValorServico() + this.getTotalValorProduto() - this.getDesconto();
		if (totalGeral < 0) {
			totalGeral = 0;
		}
		return totalGeral;
	}

	/**
	 * Same as getTotalGeral, but adds debitoCredito before the floor is applied. With 100 + 50 -
	 * 30 and a debit of 20 the result is 140. With a credit of 200 the sum is 120 - 200 = -80, so
	 * it returns 0.
	 */
	public double getTotalPagar() {
		double totalGeral = this.getTotalValorServico() + this.getTotalValorProduto() - this.getDesconto()
				+ this.getDebitoCredito();
		if (totalGeral < 0) {
			totalGeral = 0;
		}
		return totalGeral;
	}

	/**
	 * The int sum is widened to double on return.
	 */
	public double getTotalQuantidadeGeral() {
		return this.totalQuantidadeServico + this.totalQuantidadeProduto;
	}

	public ArrayList<FinanceiroTO> getFinanceiros() {
		return financeiros;
	}

	public void setFinanceiros(ArrayList<FinanceiroTO> financeiros) {
		this.financeiros = financeiros;
	}

	/**
	 * Adds to the payment list with no null check and without changing totalFinanceiro.
	 */
	public void addFinanceiro(FinanceiroTO novoFinanceiro) {
		this.financeiros.add(novoFinanceiro);
	}

	public void removeFinanceiro(FinanceiroTO novoFinanceiro) {
		this.financeiros.remove(novoFinanceiro);
	}

	public double getTotalFinanceiro() {
		return totalFinanceiro;
	}

	public void setTotalFinanceiro(double totalFinanceiro) {
		this.totalFinanceiro = totalFinanceiro;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public FuncionarioTO getFuncionarioFinanceiro() {
		return funcionarioFinanceiro;
	}

	public void setFuncionarioFinanceiro(FuncionarioTO funcionarioFinanceiro) {
		this.funcionarioFinanceiro = funcionarioFinanceiro;
	}

	public FuncionarioTO getFuncionarioGorjeta() {
		return funcionarioGorjeta;
	}

	public void setFuncionarioGorjeta(FuncionarioTO funcionarioGorjeta) {
		this.funcionarioGorjeta = funcionarioGorjeta;
	}

	/**
	 * Free-text match used for searching. It checks the id, the note, the service and product
	 * descriptions, the client and then the financial employee, and returns true on the first hit.
	 * Packages and the tip employee are not checked. A null sale gives false.
	 */
	public static boolean equalsString(VendaTO venda, String string) {
		if (venda == null) {
			return false;
		}
		// Concatenating with "" turns the id into text, so a null id is compared as the text
		// "null".
		if (TextUtils.contains("" + venda.getId(), string)) {
			return true;
		}
		if (TextUtils.contains(venda.getObservacao(), string)) {
			return true;
		}
		if (TextUtils.contains(venda.getServicosDescricao(), string)) {
			return true;
		}
		if (TextUtils.contains(venda.getProdutosDescricao(), string)) {
			return true;
		}
		if (ClienteTO.equalsString(venda.getCliente(), string)) {
			return true;
		}
		if (FuncionarioTO.equalsString(venda.getFuncionarioFinanceiro(), string)) {
			return true;
		}
		return false;
	}

	public String getQuickServicosDescricao() {
		return quickServicosDescricao;
	}

	public void setQuickServicosDescricao(String quickServicosDescricao) {
		this.quickServicosDescricao = quickServicosDescricao;
	}

	public String getQuickPacotesDescricao() {
		return quickPacotesDescricao;
	}

	public void setQuickPacotesDescricao(String quickPacotesDescricao) {
		this.quickPacotesDescricao = quickPacotesDescricao;
	}

	public String getQuickProdutosDescricao() {
		return quickProdutosDescricao;
	}

	public void setQuickProdutosDescricao(String quickProdutosDescricao) {
		this.quickProdutosDescricao = quickProdutosDescricao;
	}

	/**
	 * Each call rebuilds these texts from the current state, through ResVenda and VendaUtils.
	 */
	public String getProcedimentos() {
		return ResVenda.getDescricaoQuick(this);
	}

	public String getStatus() {
		return VendaUtils.getStatusPagamento(this);
	}

	public String getDescricaoFinanceiros() {
		return VendaUtils.getFormasPagamento(this);
	}

}

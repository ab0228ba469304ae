/*
 * Aggregates one employee's commission payment for a period, holding the service, package and
 * product lines plus financial entries, and a set of totals. The totals are plain stored fields
 * set from outside, and none is recomputed from the lists. Only getTotalPagar combines them into
 * the net amount still due. The atualiza methods toggle a line in or out of its list, so calling
 * one twice with the same object restores the original list.
 */
package br.com.calveno.v3.desktop.modelo.to;

import java.util.ArrayList;
import java.util.Date;

public class PagamentoComissaoTO {
	private String id;
	private FuncionarioTO funcionario;
	private Date data;
	private Date servicosDe;
	private Date servicosAte;
	
	/**
	 * Lists start empty rather than null, so the getters and atualiza methods work on a new
	 * instance without any setup.
	 */
	private ArrayList<PagamentoComissaoServicoTO> servicos = new ArrayList<PagamentoComissaoServicoTO>();
	private ArrayList<PagamentoComissaoPacoteTO> pacotes = new ArrayList<PagamentoComissaoPacoteTO>();
	private ArrayList<PagamentoComissaoProdutoTO> produtos = new ArrayList<PagamentoComissaoProdutoTO>();
	private ArrayList<FinanceiroTO> financeiros = new ArrayList<FinanceiroTO>();
	

	/**
	 * Summary counts and values are independent of the lists, so whoever fills the lists must also
	 * set these totals to keep the two consistent.
	 */
	private int totalQuantidadeServico;
	private int totalQuantidadePacote;
	private int totalQuantidadeProduto;
	
	private double totalValorServico;
	private double totalValorPacote;
	private double totalValorProduto;
	
	private double totalValorBruto;
	private double totalComissao;
	private double totalDesconto;
	private double totalDescontoVale;
	private double totalRepasseGorjeta;	
	private double totalFinanceiro;
	private double totalPago;

	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public FuncionarioTO getFuncionario() {
		return funcionario;
	}
	public void setFuncionario(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
	}
	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}
	public Date getServicosDe() {
		return servicosDe;
	}
	public void setServicosDe(Date servicosDe) {
		this.servicosDe = servicosDe;
	}
	public Date getServicosAte() {
		return servicosAte;
	}
	public void setServicosAte(Date servicosAte) {
		this.servicosAte = servicosAte;
	}
	public ArrayList<PagamentoComissaoServicoTO> getServicos() {
		return servicos;
	}
	/**
	 * Stores the caller's list reference itself, so later changes made through either reference
	 * are seen by both. Passing null makes the atualiza methods throw a NullPointerException.
	 */
	public void setServicos(ArrayList<PagamentoComissaoServicoTO> servicos) {
		this.servicos = servicos;
	}	
	
	/**
	 * Toggles the line: it is removed if present and added if not. The line classes shown define
	 * no equals, so membership is decided by object identity, and an equal-looking copy gets added
	 * instead of removed.
	 */
	public void atualizaServico(PagamentoComissaoServicoTO vendaServico) {
		if (servicos.contains(vendaServico)) {
			servicos.remove(vendaServico);
		}else {
			servicos.add(vendaServico);
		}
	}
	
	public ArrayList<PagamentoComissaoPacoteTO> getPacotes() {
		return pacotes;
	}
	
	public void setPacotes(ArrayList<PagamentoComissaoPacoteTO> pacotes) {
		this.pacotes = pacotes;		
	}
	
	/**
	 * Same add-or-remove toggle as for services, applied to package lines and matched by object
	 * identity.
	 */
	public void atualizaPacote(PagamentoComissaoPacoteTO vendaPacote) {
		if (pacotes.contains(vendaPacote)) {
			pacotes.remove(vendaPacote);
		}else {
			pacotes.add(vendaPacote);
		}
	}

	
	public ArrayList<PagamentoComissaoProdutoTO> getProdutos() {
		return produtos;
	}
	public void setProdutos(ArrayList<PagamentoComissaoProdutoTO> produtos) {
		this.produtos = produtos;
	}
	
	/**
	 * Same add-or-remove toggle, applied to product lines and matched by object identity.
	 */
	public void atualizaProduto(PagamentoComissaoProdutoTO vendaProduto) {
		if (produtos.contains(vendaProduto)) {
			produtos.remove(vendaProduto);
		}else {
			produtos.add(vendaProduto);
		}
	}
	
	public ArrayList<FinanceiroTO> getFinanceiros() {
		return financeiros;
	}
	public void setFinanceiros(ArrayList<FinanceiroTO> financeiros) {
		this.financeiros = financeiros;
	}
	
	/**
	 * Used as display text. It throws a NullPointerException if funcionario has not been set.
	 */
	@Override
	public String toString() {
		return funcionario.getNome();
	}
	
	public double getTotalValorBruto() {
		return totalValorBruto;
	}
	public void setTotalValorBruto(double totalValorBruto) {
		this.totalValorBruto = totalValorBruto;
	}
	
	public double getTotalFinanceiro() {
		return totalFinanceiro;
	}
	public void setTotalFinanceiro(double totalFinanceiro) {
		this.totalFinanceiro = totalFinanceiro;
	}
	public double getTotalComissao() {
		return totalComissao;
	}
	public void setTotalComissao(double totalComissao) {
		this.totalComissao = totalComissao;
	}
	public double getTotalDesconto() {
		return totalDesconto;
	}
	public void setTotalDesconto(double totalDesconto) {
		this.totalDesconto = totalDesconto;
	}
	public double getTotalDescontoVale() {
		return totalDescontoVale;
	}
	public void setTotalDescontoVale(double totalDescontoVale) {
		this.totalDescontoVale = totalDescontoVale;
	}
	public double getTotalRepasseGorjeta() {
		return totalRepasseGorjeta;
	}
	public void setTotalRepasseGorjeta(double totalRepasseGorjeta) {
		this.totalRepasseGorjeta = totalRepasseGorjeta;
	}
	/**
	 * Net amount still due: commission, minus discount and voucher, plus tip transfer, minus what
	 * was already paid. For example, 500 - 50 - 100 + 30 - 200 = 180. If the amount already paid
	 * were 500, the result would be -120, which is clamped to 0, so overpayment never shows as a
	 * negative.
	 */
	public double getTotalPagar() {
		double pagar = getTotalComissao() - getTotalDesconto() - getTotalDescontoVale() + getTotalRepasseGorjeta() - getTotalPago();
		if (pagar < 0) {
			return 0;
		}
		return pagar;		
	}
	public int getTotalQuantidadeServico() {
		return totalQuantidadeServico;
	}
	public void setTotalQuantidadeServico(int totalQuantidadeServico) {
		this.totalQuantidadeServico = totalQuantidadeServico;
	}
	public int getTotalQuantidadePacote() {
		return totalQuantidadePacote;
	}
	public void setTotalQuantidadePacote(int totalQuantidadePacote) {
		this.totalQuantidadePacote = totalQuantidadePacote;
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
	public double getTotalValorPacote() {
		return totalValorPacote;
	}
	public void setTotalValorPacote(double totalValorPacote) {
		this.totalValorPacote = totalValorPacote;
	}
	public double getTotalValorProduto() {
		return totalValorProduto;
	}
	public void setTotalValorProduto(double totalValorProduto) {
		this.totalValorProduto = totalValorProduto;
	}
	
	/**
	 * Subtracted inside getTotalPagar, so updating it lowers the amount due without touching the
	 * commission totals.
	 */
	public double getTotalPago() {
		return totalPago;
	}
	
	public void setTotalPago(double totalPago) {
		this.totalPago = totalPago;
	}
	
	
}

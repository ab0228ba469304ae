/*
 * Holds one receivable or payable entry: its type, payment form, cash/bank account, group,
 * amounts, dates, status, cheque and document data, and references to related people and records.
 * The amount due is worked out on each call. getValorJuros and getValorDesconto treat juros and
 * desconto as percentages of valor, and getTotal combines them and floors the result at zero. The
 * static equalsString runs a free-text search over the entry's own text fields and then hands off
 * to the search methods of the group, client, employee and supplier types, stopping at the first
 * match.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.Date;

public class FinanceiroTO {
	/**
	 * Searched last among the entry's own fields in equalsString, after the cheque and document
	 * data.
	 */
	private String id;

	/**
	 * RECEBER and PAGAR below are the codes defined for this field; setTipo stores any string
	 * unchanged.
	 */
	private String tipo;
	private FinanceiroFormaPagamentoTO formaPagamento;
	private FinanceiroCaixaBancoTO caixaBanco;
	private GrupoFinanceiroTO grupo;

	private String descricao;

	/**
	 * Base amount; juros and desconto are percentages of it rather than absolute amounts, as
	 * getValorJuros and getValorDesconto show.
	 */
	private double valor;
	private double juros;
	private double desconto;

	private Date emissao;
	private Date vencimento;
	private Date baixa;

	/**
	 * ABERTO, ATRASADO and BAIXADO are the status codes defined here; nothing in this class
	 * changes status or baixa by itself.
	 */
	private String status;
	private String origem;

	/**
	 * References to related records; of these, equalsString searches only cliente, funcionario and
	 * fornecedor (plus grupo), so text that appears only inside venda, compra or the other links
	 * is not found.
	 */
	private ClienteTO cliente;
	private FuncionarioTO funcionario;
	private FornecedorTO fornecedor;
	private VendaTO venda;
	private CompraTO compra;
	private ClienteDebitoCreditoTO clienteDebitoCredito;
	private PagamentoFolhaTO pagamentoFolha;
	private PagamentoComissaoTO pagamentoComissao;
	private FuncionarioValeTO funcionarioVale;
	private FuncionarioGorjetaTO funcionarioGorjeta;
	private FornecedorPendenciaTO fornecedorPendencia;

	private String banco;
	private String agencia;
	private String cc;
	private String cheque;
	private String cpfCnpj;
	private String rg;

	public static final String RECEBER = "R";
	public static final String PAGAR = "P";

	public static final String ABERTO = "ABERTO";
	public static final String ATRASADO = "ATRASADO";
	public static final String BAIXADO = "BAIXADO";

	/**
	 * Codes for the states a cheque can be in, separate from the ABERTO/ATRASADO/BAIXADO codes for
	 * the entry itself.
	 */
	public static final String CHEQUE_EM_MAOS = "EM_MAOS";
	public static final String CHEQUE_DEPOSITADO = "DEPOSITADO";
	public static final String CHEQUE_DEPOSITADO2 = "DEPOSITADO2";
	public static final String CHEQUE_DEVOLVIDO = "DEVOLVIDO";
	public static final String CHEQUE_CONCILIADO = "CONCILIADO";
	public static final String CHEQUE_RECUPERADO = "RECUPERADO";
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getEmissao() {
		return emissao;
	}

	public void setEmissao(Date emissao) {
		this.emissao = emissao;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public double getJuros() {
		return juros;
	}

	public void setJuros(double juros) {
		this.juros = juros;
	}

	/**
	 * Interest as an amount: valor 200 with juros 2 gives 200 * 2 / 100 = 4.
	 */
	public double getValorJuros() {
		return (valor * juros) / 100;
	}

	public double getDesconto() {
		return desconto;
	}

	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}

	/**
	 * Discount as an amount: valor 200 with desconto 10 gives 20.
	 */
	public double getValorDesconto() {
		return (valor * desconto) / 100;
	}

	/**
	 * Adds interest and subtracts discount, both recomputed from valor on each call: 200 + 4 - 20
	 * = 184.
	 */
	public double getTotal() {
		double total = valor + getValorJuros() - getValorDesconto();
		// A discount above 100 percent can push the sum below zero, for example 200 + 0 - 300 =
		// -100; the result is clamped to 0.0 instead.
		if (total < 0)
			total = 0.0;
		return total;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBanco() {
		return banco;
	}

	public void setBanco(String banco) {
		this.banco = banco;
	}

	public String getAgencia() {
		return agencia;
	}

	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getCheque() {
		return cheque;
	}

	public void setCheque(String cheque) {
		this.cheque = cheque;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getRg() {
		return rg;
	}

	public void setRg(String rg) {
		this.rg = rg;
	}

	public Date getVencimento() {
		return vencimento;
	}

	public void setVencimento(Date vencimento) {
		this.vencimento = vencimento;
	}

	public Date getBaixa() {
		return baixa;
	}

	public void setBaixa(Date baixa) {
		this.baixa = baixa;
	}

	public FuncionarioTO getFuncionario() {
		return funcionario;
	}

	public void setFuncionario(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
	}

	public ClienteTO getCliente() {
		return cliente;
	}

	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public FinanceiroFormaPagamentoTO getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FinanceiroFormaPagamentoTO formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	public GrupoFinanceiroTO getGrupo() {
		return grupo;
	}

	public void setGrupo(GrupoFinanceiroTO grupo) {
		this.grupo = grupo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public FinanceiroCaixaBancoTO getCaixaBanco() {
		return caixaBanco;
	}

	public void setCaixaBanco(FinanceiroCaixaBancoTO caixaBanco) {
		this.caixaBanco = caixaBanco;
	}

	public String getOrigem() {
		return origem;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

	public FornecedorTO getFornecedor() {
		return fornecedor;
	}

	public void setFornecedor(FornecedorTO fornecedor) {
		this.fornecedor = fornecedor;
	}

	public VendaTO getVenda() {
		return venda;
	}

	public void setVenda(VendaTO venda) {
		this.venda = venda;
	}

	public CompraTO getCompra() {
		return compra;
	}

	public void setCompra(CompraTO compra) {
		this.compra = compra;
	}

	/**
	 * Returns true as soon as any checked field contains the text, testing the entry's own fields
	 * first and then the related objects; a null entry never matches. TextUtils.contains decides
	 * case handling and what happens with null field values.
	 */
	public static boolean equalsString(FinanceiroTO financeiro, String string) {
		if (financeiro == null)
			return false;

		if (TextUtils.contains(financeiro.getDescricao(), string))
			return true;

		if (TextUtils.contains(financeiro.getBanco(), string))
			return true;

		if (TextUtils.contains(financeiro.getAgencia(), string))
			return true;

		if (TextUtils.contains(financeiro.getCc(), string))
			return true;

		if (TextUtils.contains(financeiro.getCheque(), string))
			return true;

		if (TextUtils.contains(financeiro.getCpfCnpj(), string))
			return true;

		if (TextUtils.contains(financeiro.getRg(), string))
			return true;

		// String concatenation turns the id into a String for contains; a null id becomes the text
		// "null".
		if (TextUtils.contains(financeiro.getId() + "", string))
			return true;

		// Each related type's own equalsString decides how a null reference or its fields are
		// handled.
		if (GrupoFinanceiroTO.equalsString(financeiro.getGrupo(), string))
			return true;

		if (ClienteTO.equalsString(financeiro.getCliente(), string))
			return true;

		if (FuncionarioTO.equalsString(financeiro.getFuncionario(), string))
			return true;

		if (FornecedorTO.equalsString(financeiro.getFornecedor(), string))
			return true;

		return false;
	}

	public ClienteDebitoCreditoTO getClienteDebitoCredito() {
		return clienteDebitoCredito;
	}

	public void setClienteDebitoCredito(ClienteDebitoCreditoTO clienteDebitoCredito) {
		this.clienteDebitoCredito = clienteDebitoCredito;
	}

	public PagamentoComissaoTO getPagamentoComissao() {
		return pagamentoComissao;
	}

	public void setPagamentoComissao(PagamentoComissaoTO pagamentoComissao) {
		this.pagamentoComissao = pagamentoComissao;
	}

	public FuncionarioValeTO getFuncionarioVale() {
		return funcionarioVale;
	}

	public void setFuncionarioVale(FuncionarioValeTO funcionarioVale) {
		this.funcionarioVale = funcionarioVale;
	}

	public FuncionarioGorjetaTO getFuncionarioGorjeta() {
		return funcionarioGorjeta;
	}

	public void setFuncionarioGorjeta(FuncionarioGorjetaTO funcionarioGorjeta) {
		this.funcionarioGorjeta = funcionarioGorjeta;
	}

	public FornecedorPendenciaTO getFornecedorPendencia() {
		return fornecedorPendencia;
	}

	public void setFornecedorPendencia(FornecedorPendenciaTO fornecedorPendencia) {
		this.fornecedorPendencia = fornecedorPendencia;
	}

	public PagamentoFolhaTO getPagamentoFolha() {
		return pagamentoFolha;
	}

	public void setPagamentoFolha(PagamentoFolhaTO pagamentoFolha) {
		this.pagamentoFolha = pagamentoFolha;
	}
}

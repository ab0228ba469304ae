/*
 * Represents one service sale line in a commission payment, including up to four helper employees
 * who each take a share of the commission. Figures are derived in a fixed chain: quantity times
 * value gives the total, minus the discounts gives the base, the commission percentage on the base
 * gives the amount to receive, and the helpers' percentages are deducted from that. Every value is
 * recomputed on each getter call from the current fields, so there is no state to refresh after a
 * setter.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class PagamentoComissaoServicoTO {
	private String idVendaServico;
	private VendaTO venda;
	private ServicoTO servico;
	private ClienteTO cliente;
	private int quantidade;
	private double valor;
	private double comissao;
	private double descontoImposto;
	private double descontoProduto;
	private double descontoFormaPagamento;
	/**
	 * Four fixed helper slots, each paired with its own percentage field below. An empty slot is
	 * simply a null employee, whose percentage stays 0 unless set.
	 */
	private FuncionarioTO ajudante;
	private FuncionarioTO ajudante2;
	private FuncionarioTO ajudante3;
	private FuncionarioTO ajudante4;
	private double descontoAjudante;
	private double descontoAjudante2;
	private double descontoAjudante3;
	private double descontoAjudante4;
	private boolean pago;
	
	public int getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}
	public double getValor() {
		return valor;
	}
	public void setValor(double valor) {
		this.valor = valor;
	}
	/**
	 * Gross value: a quantity of 2 at 50 gives 100, and every later step builds on it.
	 */
	public double getValorTotal() {
		return getQuantidade() * getValor();
	}
	public double getComissao() {
		return comissao;
	}
	public void setComissao(double comissao) {
		this.comissao = comissao;
	}
	public double getValorComissao() {
		return getValorTotal() * getComissao() / 100;
	}
	public double getDescontoImposto() {
		return descontoImposto;
	}
	public void setDescontoImposto(double descontoImposto) {
		this.descontoImposto = descontoImposto;
	}
	/**
	 * The tax discount is a percentage of the gross total, so 10 on 100 yields 10.
	 */
	public double getValorDescontoImposto() {
		return getValorTotal() * getDescontoImposto() / 100;
	}
	public double getDescontoProduto() {
		return descontoProduto;
	}
	public void setDescontoProduto(double descontoProduto) {
		this.descontoProduto = descontoProduto;
	}
	/**
	 * Returned as stored, so the product discount is an absolute amount, as is the payment-method
	 * discount below.
	 */
	public double getValorDescontoProduto() {		
		return getDescontoProduto();
	}
	public double getDescontoFormaPagamento() {
		return descontoFormaPagamento;
	}
	public void setDescontoFormaPagamento(double descontoFormaPagamento) {
		this.descontoFormaPagamento = descontoFormaPagamento;
	}
	public double getValorDescontoFormaPagamento() {		
		return getDescontoFormaPagamento();
	}
	public FuncionarioTO getAjudante() {
		return ajudante;
	}
	public void setAjudante(FuncionarioTO ajudante) {
		this.ajudante = ajudante;
	}
	public FuncionarioTO getAjudante2() {
		return ajudante2;
	}
	public void setAjudante2(FuncionarioTO ajudante2) {
		this.ajudante2 = ajudante2;
	}
	public FuncionarioTO getAjudante3() {
		return ajudante3;
	}
	public void setAjudante3(FuncionarioTO ajudante3) {
		this.ajudante3 = ajudante3;
	}
	public FuncionarioTO getAjudante4() {
		return ajudante4;
	}
	public void setAjudante4(FuncionarioTO ajudante4) {
		this.ajudante4 = ajudante4;
	}
	public double getDescontoAjudante() {
		return descontoAjudante;
	}
	public void setDescontoAjudante(double descontoAjudante) {
		this.descontoAjudante = descontoAjudante;
	}
	/**
	 * Helper share as money, taken from the commission to receive and not from the gross total.
	 * For example, 10% of 32.8 is 3.28.
	 */
	public double getValorDescontoAjudante() {
		return getValorTotalReceber() * getDescontoAjudante() / 100;
	}
	public double getDescontoAjudante2() {
		return descontoAjudante2;
	}
	public void setDescontoAjudante2(double descontoAjudante2) {
		this.descontoAjudante2 = descontoAjudante2;
	}
	public double getValorDescontoAjudante2() {
		return getValorTotalReceber() * getDescontoAjudante2() / 100;
	}
	public double getDescontoAjudante3() {
		return descontoAjudante3;
	}
	public void setDescontoAjudante3(double descontoAjudante3) {
		this.descontoAjudante3 = descontoAjudante3;
	}
	public double getValorDescontoAjudante3() {
		return getValorTotalReceber() * getDescontoAjudante3() / 100;
	}
	public double getDescontoAjudante4() {
		return descontoAjudante4;
	}
	public void setDescontoAjudante4(double descontoAjudante4) {
		this.descontoAjudante4 = descontoAjudante4;
	}
	public double getValorDescontoAjudante4() {
		return getValorTotalReceber() * getDescontoAjudante4() / 100;
	}
	public String getIdVendaServico() {
		return idVendaServico;
	}
	public void setIdVendaServico(String idVendaServico) {
		this.idVendaServico = idVendaServico;
	}
	
	/**
	 * Sum of the percentage-based tax amount and the two stored amounts, which is subtracted from
	 * the gross total in getBaseCalculo.
	 */
	public double getValorTotalDescontos() {
		return getValorDescontoImposto() + getValorDescontoProduto() + getValorDescontoFormaPagamento();
	}
	
	public double getBaseCalculo() {
		return getValorTotal() - getValorTotalDescontos();
	}
	
	/**
	 * Commission percentage on the discounted base. A total of 100 minus 18 in discounts leaves
	 * 82, and at 40% that gives 32.8.
	 */
	public double getValorTotalReceber() {		
		return getBaseCalculo() * getComissao() / 100;
	}
	
	/**
	 * Adds the four helper percentages, not their money values, so the result is itself a
	 * percentage used by getValorTotalReceberLiquido.
	 */
	public double getTotalDescontoPosComissao() {
		return getDescontoAjudante() + getDescontoAjudante2() + getDescontoAjudante3() + getDescontoAjudante4();
	}
	/**
	 * Deducts all helper shares at once using the summed percentage. With helpers at 10 and 5,
	 * 32.8 minus 15% of 32.8 gives 27.88, which equals 32.8 minus each getValorDescontoAjudante
	 * value.
	 */
	public double getValorTotalReceberLiquido() {
		return getValorTotalReceber() - (getValorTotalReceber() * getTotalDescontoPosComissao() / 100);
	}
	
	public VendaTO getVenda() {
		return venda;
	}
	public void setVenda(VendaTO venda) {
		this.venda = venda;
	}
	
	public ServicoTO getServico() {
		return servico;
	}
	public void setServico(ServicoTO servico) {
		this.servico = servico;
	}
	public ClienteTO getCliente() {
		return cliente;
	}
	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}
	public boolean isPago() {
		return pago;
	}
	public void setPago(boolean pago) {
		this.pago = pago;
	}
}

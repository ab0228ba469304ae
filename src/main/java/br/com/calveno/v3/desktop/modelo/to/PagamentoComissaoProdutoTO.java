/*
 * Describes one product sale line inside a commission payment, computing its totals, discounts and
 * commission on each call from quantity, unit value and the stored rates. The value total feeds
 * the discount sum, that sum is subtracted to form the calculation base, and the commission
 * percentage on that base is what is owed. No result is stored, so changing any field through its
 * setter immediately changes every derived getter.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class PagamentoComissaoProdutoTO {
	private String idVendaProduto;
	private VendaTO venda;
	private ClienteTO cliente;
	private ProdutoTO produto;
	private int quantidade;
	private double valor;
	private double comissao;
	private double descontoImposto;
	private double descontoProduto;
	private double descontoFormaPagamento;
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
	 * Quantity multiplied by unit value. A quantity of 3 at 20 gives 60, and a zero quantity makes
	 * every derived figure below zero as well.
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
	/**
	 * Commission percentage applied to the gross total before discounts, for example 60 at 10%
	 * gives 6.
	 */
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
	 * Only this discount divides by 100, so descontoImposto is a percentage of the gross total.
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
	 * The product discount is passed through unchanged, so callers must store it as a money
	 * amount.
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
	/**
	 * Commission percentage over the discounted base. For example, 60 minus 6 (10% tax) minus 2
	 * minus 1 leaves 51, and at 10% that is 5.1.
	 */
	public double getValorReceber() {
		return getBaseCalculo() * getComissao() / 100;
	}
	
	public double getBaseCalculo() {
		return getValorTotal() - getValorTotalDescontos();
	}
	
	/**
	 * Mixes units: the tax part is derived from a percentage, and the product and payment-method
	 * parts are raw stored amounts.
	 */
	public double getValorTotalDescontos() {
		return getValorDescontoImposto() + getValorDescontoProduto() + getValorDescontoFormaPagamento();
	}
	
	public VendaTO getVenda() {
		return venda;
	}
	public void setVenda(VendaTO venda) {
		this.venda = venda;
	}
	public String getIdVendaProduto() {
		return idVendaProduto;
	}
	public void setIdVendaProduto(String idVendaProduto) {
		this.idVendaProduto = idVendaProduto;
	}
	public ClienteTO getCliente() {
		return cliente;
	}
	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}
	public ProdutoTO getProduto() {
		return produto;
	}
	public void setProduto(ProdutoTO produto) {
		this.produto = produto;
	}
	public boolean isPago() {
		return pago;
	}
	public void setPago(boolean pago) {
		this.pago = pago;
	}
}

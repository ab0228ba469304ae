/*
 * Holds one package sale line in a commission payment and derives its money figures from the
 * stored fields on each call, with nothing cached. The chain runs quantity times unit value to a
 * total, then subtracts the discounts to get a calculation base, then applies the commission
 * percentage to that base. Setters can be called in any order, because every derived getter
 * recomputes from the current field values.
 */
package br.com.calveno.v3.desktop.modelo.to;

public class PagamentoComissaoPacoteTO {
	private String idVendaPacote;
	private VendaTO venda;
	private ClienteTO cliente;
	private PacoteTO pacote;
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
	 * Gross line value, for example quantidade 2 and valor 50 give 100. It is the starting point
	 * for every other derived figure in this class.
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
	 * Commission on the gross total, ignoring discounts. With total 100 and comissao 40 this gives
	 * 40, while getValorReceber gives less once discounts exist.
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
	 * descontoImposto is read as a percentage of the gross total, so 10 on a total of 100 yields
	 * 10.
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
	 * Unlike the tax discount, this returns the stored value unchanged, so descontoProduto acts as
	 * an absolute amount and not a percentage.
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
	 * Commission actually owed, taken on the discounted base. For example, a total of 100 minus
	 * discounts of 10 + 5 + 3 gives a base of 82, and at 40% that yields 32.8.
	 */
	public double getValorReceber() {
		return getBaseCalculo() * getComissao() / 100;
	}
	
	public double getBaseCalculo() {
		return getValorTotal() - getValorTotalDescontos();
	}
	
	/**
	 * Adds one percentage-derived amount (tax) to two amounts stored as-is (product and payment
	 * method).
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
	public String getIdVendaPacote() {
		return idVendaPacote;
	}
	public void setIdVendaPacote(String idVendaPacote) {
		this.idVendaPacote = idVendaPacote;
	}
	public ClienteTO getCliente() {
		return cliente;
	}
	public void setCliente(ClienteTO cliente) {
		this.cliente = cliente;
	}
	public PacoteTO getPacote() {
		return pacote;
	}
	public void setPacote(PacoteTO pacote) {
		this.pacote = pacote;
	}
	public boolean isPago() {
		return pago;
	}
	public void setPago(boolean pago) {
		this.pago = pago;
	}
}

/*
 * Holds five String values, each kept in its own field and reached only through a plain getter and
 * setter with no checks.
 */
package br.com.calveno.v3.sync;

/**
 * The implicit no-argument constructor leaves all five fields null; getters return null until
 * their setters run, and setters accept null too.
 */
public class InitialLoadSD500 {
	
	private String financeiro;
	private String pagamento_comissao_pacote;
	private String pagamento_comissao_produto;
	private String pagamento_comissao_servico;
	private String venda_servico_produto_consumo;
	
	public String getFinanceiro() {
		return financeiro;
	}
	public void setFinanceiro(String financeiro) {
		this.financeiro = financeiro;
	}
	public String getPagamento_comissao_pacote() {
		return pagamento_comissao_pacote;
	}
	public void setPagamento_comissao_pacote(String pagamento_comissao_pacote) {
		this.pagamento_comissao_pacote = pagamento_comissao_pacote;
	}
	public String getPagamento_comissao_produto() {
		return pagamento_comissao_produto;
	}
	public void setPagamento_comissao_produto(String pagamento_comissao_produto) {
		this.pagamento_comissao_produto = pagamento_comissao_produto;
	}
	public String getPagamento_comissao_servico() {
		return pagamento_comissao_servico;
	}
	public void setPagamento_comissao_servico(String pagamento_comissao_servico) {
		this.pagamento_comissao_servico = pagamento_comissao_servico;
	}
	/**
	 * Bean-style mapping by accessor name sees this property as venda_servico_produto_consumo,
	 * underscores kept.
	 */
	public String getVenda_servico_produto_consumo() {
		return venda_servico_produto_consumo;
	}
	public void setVenda_servico_produto_consumo(String venda_servico_produto_consumo) {
		this.venda_servico_produto_consumo = venda_servico_produto_consumo;
	}
		
}

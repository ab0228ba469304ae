/*
 * Holds ten String values, each written and read only through its own setter and getter, with no
 * validation, defaults or link between them.
 */
package br.com.calveno.v3.sync;

/**
 * The implicit no-argument constructor leaves every field null, so a getter returns null until the
 * matching setter has run.
 */
public class InitialLoadSD200 {
	
	/**
	 * Fields are typed String only; this class converts nothing, so callers get back exactly the
	 * reference they stored.
	 */
	private String cliente;
	private String financeiro_caixa_banco_ajuste_saldo;
	private String financeiro_caixa_banco_transferencia;
	private String financeiro_despesa;
	private String financeiro_forma_pagamento;
	private String fornecedor;
	private String funcionario;
	private String pacote;
	private String produto;
	private String servico;
	
	public String getCliente() {
		return cliente;
	}
	public void setCliente(String cliente) {
		this.cliente = cliente;
	}
	/**
	 * Bean-style mapping by accessor name sees financeiro_caixa_banco_ajuste_saldo as this
	 * property's name, underscores kept, so renaming the field or its accessors changes that name.
	 */
	public String getFinanceiro_caixa_banco_ajuste_saldo() {
		return financeiro_caixa_banco_ajuste_saldo;
	}
	public void setFinanceiro_caixa_banco_ajuste_saldo(String financeiro_caixa_banco_ajuste_saldo) {
		this.financeiro_caixa_banco_ajuste_saldo = financeiro_caixa_banco_ajuste_saldo;
	}
	public String getFinanceiro_caixa_banco_transferencia() {
		return financeiro_caixa_banco_transferencia;
	}
	public void setFinanceiro_caixa_banco_transferencia(String financeiro_caixa_banco_transferencia) {
		this.financeiro_caixa_banco_transferencia = financeiro_caixa_banco_transferencia;
	}
	public String getFinanceiro_despesa() {
		return financeiro_despesa;
	}
	public void setFinanceiro_despesa(String financeiro_despesa) {
		this.financeiro_despesa = financeiro_despesa;
	}
	public String getFinanceiro_forma_pagamento() {
		return financeiro_forma_pagamento;
	}
	public void setFinanceiro_forma_pagamento(String financeiro_forma_pagamento) {
		this.financeiro_forma_pagamento = financeiro_forma_pagamento;
	}
	public String getFornecedor() {
		return fornecedor;
	}
	public void setFornecedor(String fornecedor) {
		this.fornecedor = fornecedor;
	}
	public String getFuncionario() {
		return funcionario;
	}
	public void setFuncionario(String funcionario) {
		this.funcionario = funcionario;
	}
	public String getPacote() {
		return pacote;
	}
	/**
	 * Setters accept null and overwrite any earlier value without checks.
	 */
	public void setPacote(String pacote) {
		this.pacote = pacote;
	}
	public String getProduto() {
		return produto;
	}
	public void setProduto(String produto) {
		this.produto = produto;
	}
	public String getServico() {
		return servico;
	}
	public void setServico(String servico) {
		this.servico = servico;
	}
	
	

}

/*
 * Holds seven String values, each stored and read through its own plain setter and getter with no
 * parsing, checks or link between fields.
 */
package br.com.calveno.v3.sync;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null and each
 * getter returns null until its setter runs.
 */
public class InitialLoadSD100 {
	
	private String arquivo;
	private String cliente_acesso_plus;
	private String financeiro_caixa_banco;
	private String foto;
	private String grupo_financeiro;
	private String grupo_produto;
	private String grupo_servico;
	
	public String getArquivo() {
		return arquivo;
	}
	public void setArquivo(String arquivo) {
		this.arquivo = arquivo;
	}
	/**
	 * Accessor names keep the fields' underscores, so bean-style mapping by accessor name sees
	 * cliente_acesso_plus as the property name; renaming the field or accessor changes that name.
	 */
	public String getCliente_acesso_plus() {
		return cliente_acesso_plus;
	}
	public void setCliente_acesso_plus(String cliente_acesso_plus) {
		this.cliente_acesso_plus = cliente_acesso_plus;
	}
	public String getFinanceiro_caixa_banco() {
		return financeiro_caixa_banco;
	}
	public void setFinanceiro_caixa_banco(String financeiro_caixa_banco) {
		this.financeiro_caixa_banco = financeiro_caixa_banco;
	}
	public String getFoto() {
		return foto;
	}
	public void setFoto(String foto) {
		this.foto = foto;
	}
	public String getGrupo_financeiro() {
		return grupo_financeiro;
	}
	public void setGrupo_financeiro(String grupo_financeiro) {
		this.grupo_financeiro = grupo_financeiro;
	}
	public String getGrupo_produto() {
		return grupo_produto;
	}
	public void setGrupo_produto(String grupo_produto) {
		this.grupo_produto = grupo_produto;
	}
	public String getGrupo_servico() {
		return grupo_servico;
	}
	public void setGrupo_servico(String grupo_servico) {
		this.grupo_servico = grupo_servico;
	}
	
}

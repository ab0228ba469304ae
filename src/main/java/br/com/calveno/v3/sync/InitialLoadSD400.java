/*
 * Holds seventeen String values, each kept in its own field and reached only through a plain
 * getter and setter with no parsing, checks or link between fields.
 */
package br.com.calveno.v3.sync;

/**
 * No equals, hashCode or toString is declared, so instances compare by identity and print as the
 * default Object text whatever they hold.
 */
public class InitialLoadSD400 {
	
	/**
	 * The implicit no-argument constructor leaves all fields null, and each getter returns null
	 * until its setter has run.
	 */
	private String agenda_repeticao_excecao;
	private String agenda_servico;
	private String cliente_debito_credito;
	private String compra_item;
	private String compra_produto;
	private String folha_pagamento_desconto;
	private String folha_pagamento_encargo;
	private String fornecedor_pendencia;
	private String funcionario_gorjeta;
	private String funcionario_vale;
	private String usuario_funcionario;
	private String usuario_permissao;
	private String venda_comanda_produto;
	private String venda_comanda_servico;
	private String venda_pacote;
	private String venda_produto;
	private String venda_servico;
	
	/**
	 * Accessor names keep the underscores, so bean-style mapping by accessor name sees
	 * agenda_repeticao_excecao as this property's name; renaming either side changes it.
	 */
	public String getAgenda_repeticao_excecao() {
		return agenda_repeticao_excecao;
	}
	public void setAgenda_repeticao_excecao(String agenda_repeticao_excecao) {
		this.agenda_repeticao_excecao = agenda_repeticao_excecao;
	}
	public String getAgenda_servico() {
		return agenda_servico;
	}
	public void setAgenda_servico(String agenda_servico) {
		this.agenda_servico = agenda_servico;
	}
	public String getCliente_debito_credito() {
		return cliente_debito_credito;
	}
	public void setCliente_debito_credito(String cliente_debito_credito) {
		this.cliente_debito_credito = cliente_debito_credito;
	}
	/**
	 * compra_item and compra_produto are independent fields; setting one leaves the other
	 * unchanged.
	 */
	public String getCompra_item() {
		return compra_item;
	}
	public void setCompra_item(String compra_item) {
		this.compra_item = compra_item;
	}
	public String getCompra_produto() {
		return compra_produto;
	}
	public void setCompra_produto(String compra_produto) {
		this.compra_produto = compra_produto;
	}
	public String getFolha_pagamento_desconto() {
		return folha_pagamento_desconto;
	}
	public void setFolha_pagamento_desconto(String folha_pagamento_desconto) {
		this.folha_pagamento_desconto = folha_pagamento_desconto;
	}
	public String getFolha_pagamento_encargo() {
		return folha_pagamento_encargo;
	}
	public void setFolha_pagamento_encargo(String folha_pagamento_encargo) {
		this.folha_pagamento_encargo = folha_pagamento_encargo;
	}
	public String getFornecedor_pendencia() {
		return fornecedor_pendencia;
	}
	public void setFornecedor_pendencia(String fornecedor_pendencia) {
		this.fornecedor_pendencia = fornecedor_pendencia;
	}
	public String getFuncionario_gorjeta() {
		return funcionario_gorjeta;
	}
	/**
	 * Setters store the given reference as is, null included, and replace any earlier value
	 * without checks.
	 */
	public void setFuncionario_gorjeta(String funcionario_gorjeta) {
		this.funcionario_gorjeta = funcionario_gorjeta;
	}
	public String getFuncionario_vale() {
		return funcionario_vale;
	}
	public void setFuncionario_vale(String funcionario_vale) {
		this.funcionario_vale = funcionario_vale;
	}
	public String getUsuario_funcionario() {
		return usuario_funcionario;
	}
	public void setUsuario_funcionario(String usuario_funcionario) {
		this.usuario_funcionario = usuario_funcionario;
	}
	public String getUsuario_permissao() {
		return usuario_permissao;
	}
	public void setUsuario_permissao(String usuario_permissao) {
		this.usuario_permissao = usuario_permissao;
	}
	/**
	 * Fields and accessor pairs follow alphabetical order by field name; the blank line before
	 * getVenda_comanda_servico carries no grouping meaning.
	 */
	public String getVenda_comanda_produto() {
		return venda_comanda_produto;
	}
	public void setVenda_comanda_produto(String venda_comanda_produto) {
		this.venda_comanda_produto = venda_comanda_produto;
	}
	
	public String getVenda_comanda_servico() {
		return venda_comanda_servico;
	}
	public void setVenda_comanda_servico(String venda_comanda_servico) {
		this.venda_comanda_servico = venda_comanda_servico;
	}
	public String getVenda_pacote() {
		return venda_pacote;
	}
	public void setVenda_pacote(String venda_pacote) {
		this.venda_pacote = venda_pacote;
	}
	public String getVenda_produto() {
		return venda_produto;
	}
	public void setVenda_produto(String venda_produto) {
		this.venda_produto = venda_produto;
	}
	public String getVenda_servico() {
		return venda_servico;
	}
	public void setVenda_servico(String venda_servico) {
		this.venda_servico = venda_servico;
	}

}

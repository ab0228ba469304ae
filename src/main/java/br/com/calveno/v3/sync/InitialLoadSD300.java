/*
 * Holds twenty-four String values, each kept in its own field and reached only through a plain
 * getter and setter that store and return the reference unchanged.
 */
package br.com.calveno.v3.sync;

/**
 * No equals, hashCode or toString is declared, so two instances holding the same strings are
 * unequal under equals and print as the default Object text.
 */
public class InitialLoadSD300 {
	
	/**
	 * Every field starts null through the implicit no-argument constructor and stays null until
	 * its setter runs.
	 */
	private String agenda;
	private String cliente_acompanhamento;
	private String cliente_email;
	private String cliente_notificacao;
	private String cliente_pacote;
	private String cliente_receita;
	private String cliente_telefone;
	private String compra;
	private String folha_pagamento;
	private String fornecedor_email;
	private String fornecedor_telefone;
	private String funcionario_categoria_servico;
	private String funcionario_categoria_servico_excecao;
	private String funcionario_email;
	private String funcionario_servico_comissao;
	private String funcionario_telefone;
	private String pacote_servico;
	private String pagamento_comissao;
	private String produto_ajuste_estoque;
	private String servico_produto_consumo;
	private String servico_promocao;
	private String usuario;
	private String venda;
	private String venda_comanda;
	
	/**
	 * Fields and accessor pairs follow alphabetical order by field name; placing a new field in
	 * that order keeps the field list and accessor list aligned.
	 */
	public String getAgenda() {
		return agenda;
	}
	public void setAgenda(String agenda) {
		this.agenda = agenda;
	}
	public String getCliente_acompanhamento() {
		return cliente_acompanhamento;
	}
	/**
	 * Setters store the given reference as is, null included, and replace any earlier value; they
	 * return void, so calls cannot be chained.
	 */
	public void setCliente_acompanhamento(String cliente_acompanhamento) {
		this.cliente_acompanhamento = cliente_acompanhamento;
	}
	public String getCliente_email() {
		return cliente_email;
	}
	public void setCliente_email(String cliente_email) {
		this.cliente_email = cliente_email;
	}
	public String getCliente_notificacao() {
		return cliente_notificacao;
	}
	public void setCliente_notificacao(String cliente_notificacao) {
		this.cliente_notificacao = cliente_notificacao;
	}
	public String getCliente_pacote() {
		return cliente_pacote;
	}
	public void setCliente_pacote(String cliente_pacote) {
		this.cliente_pacote = cliente_pacote;
	}
	public String getCliente_receita() {
		return cliente_receita;
	}
	public void setCliente_receita(String cliente_receita) {
		this.cliente_receita = cliente_receita;
	}
	public String getCliente_telefone() {
		return cliente_telefone;
	}
	public void setCliente_telefone(String cliente_telefone) {
		this.cliente_telefone = cliente_telefone;
	}
	public String getCompra() {
		return compra;
	}
	public void setCompra(String compra) {
		this.compra = compra;
	}
	public String getFolha_pagamento() {
		return folha_pagamento;
	}
	public void setFolha_pagamento(String folha_pagamento) {
		this.folha_pagamento = folha_pagamento;
	}
	public String getFornecedor_email() {
		return fornecedor_email;
	}
	public void setFornecedor_email(String fornecedor_email) {
		this.fornecedor_email = fornecedor_email;
	}
	public String getFornecedor_telefone() {
		return fornecedor_telefone;
	}
	public void setFornecedor_telefone(String fornecedor_telefone) {
		this.fornecedor_telefone = fornecedor_telefone;
	}
	public String getFuncionario_categoria_servico() {
		return funcionario_categoria_servico;
	}
	public void setFuncionario_categoria_servico(String funcionario_categoria_servico) {
		this.funcionario_categoria_servico = funcionario_categoria_servico;
	}
	/**
	 * Bean introspection turns getFuncionario_categoria_servico_excecao into the property name
	 * funcionario_categoria_servico_excecao, underscores kept, so renaming the field or accessor
	 * changes the name any bean-style mapping uses.
	 */
	public String getFuncionario_categoria_servico_excecao() {
		return funcionario_categoria_servico_excecao;
	}
	public void setFuncionario_categoria_servico_excecao(String funcionario_categoria_servico_excecao) {
		this.funcionario_categoria_servico_excecao = funcionario_categoria_servico_excecao;
	}
	public String getFuncionario_email() {
		return funcionario_email;
	}
	public void setFuncionario_email(String funcionario_email) {
		this.funcionario_email = funcionario_email;
	}
	public String getFuncionario_servico_comissao() {
		return funcionario_servico_comissao;
	}
	public void setFuncionario_servico_comissao(String funcionario_servico_comissao) {
		this.funcionario_servico_comissao = funcionario_servico_comissao;
	}
	public String getFuncionario_telefone() {
		return funcionario_telefone;
	}
	public void setFuncionario_telefone(String funcionario_telefone) {
		this.funcionario_telefone = funcionario_telefone;
	}
	public String getPacote_servico() {
		return pacote_servico;
	}
	public void setPacote_servico(String pacote_servico) {
		this.pacote_servico = pacote_servico;
	}
	public String getPagamento_comissao() {
		return pagamento_comissao;
	}
	public void setPagamento_comissao(String pagamento_comissao) {
		this.pagamento_comissao = pagamento_comissao;
	}
	public String getProduto_ajuste_estoque() {
		return produto_ajuste_estoque;
	}
	public void setProduto_ajuste_estoque(String produto_ajuste_estoque) {
		this.produto_ajuste_estoque = produto_ajuste_estoque;
	}
	public String getServico_produto_consumo() {
		return servico_produto_consumo;
	}
	public void setServico_produto_consumo(String servico_produto_consumo) {
		this.servico_produto_consumo = servico_produto_consumo;
	}
	public String getServico_promocao() {
		return servico_promocao;
	}
	public void setServico_promocao(String servico_promocao) {
		this.servico_promocao = servico_promocao;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	/**
	 * venda and venda_comanda are separate properties; a value set through one accessor never
	 * shows through the other.
	 */
	public String getVenda() {
		return venda;
	}
	public void setVenda(String venda) {
		this.venda = venda;
	}
	public String getVenda_comanda() {
		return venda_comanda;
	}
	public void setVenda_comanda(String venda_comanda) {
		this.venda_comanda = venda_comanda;
	}
			
}

/*
 * Carries one fornecedor row between CSV text and Java. opencsv fills each field from the header
 * column whose name matches it, and the accessors return values as bound, with getId mapping null
 * to "". Every column except inativo is a String, so documents, postal codes and the site are kept
 * as raw text with no format check.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the fornecedor CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD200Fornecedor {
	
	/**
	 * Binding goes by name, so a renamed field loses its column, while moving a field does not
	 * change what it receives.
	 */
	@CsvBindByName
	private String id;
	/**
	 * nome_fantasia and razao_social are two separate columns, and no fallback from one to the
	 * other happens here.
	 */
	@CsvBindByName
	private String nome_fantasia;
	@CsvBindByName
	private String razao_social;
	/**
	 * cpf_cnpj and inscricao_estadual stay as text, which keeps any leading zeros or punctuation
	 * the cell holds.
	 */
	@CsvBindByName
	private String cpf_cnpj;
	@CsvBindByName
	private String inscricao_estadual;
	@CsvBindByName
	private String tipo;
	@CsvBindByName
	private String ramo_atividade;
	/**
	 * marcas is a single text cell, and any list it holds is not split here.
	 */
	@CsvBindByName
	private String marcas;
	@CsvBindByName
	private String contato;
	@CsvBindByName
	private String site;
	@CsvBindByName
	private String bairro;
	@CsvBindByName
	private String cep;
	@CsvBindByName
	private String cidade;
	@CsvBindByName
	private String uf;
	@CsvBindByName
	private String logradouro;
	@CsvBindByName
	private String numero;
	@CsvBindByName
	private String complemento;
	@CsvBindByName
	private String observacao;
	/**
	 * inativo is the only non-String column. It is null when its cell is empty, so unboxing it
	 * needs a null check.
	 */
	@CsvBindByName
	private Boolean inativo;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		// A null id reads as "", so a row with no id and one with an empty id look the same to
		// callers.
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNome_fantasia() {
		return nome_fantasia;
	}
	public void setNome_fantasia(String nome_fantasia) {
		this.nome_fantasia = nome_fantasia;
	}
	public String getRazao_social() {
		return razao_social;
	}
	public void setRazao_social(String razao_social) {
		this.razao_social = razao_social;
	}
	public String getCpf_cnpj() {
		return cpf_cnpj;
	}
	public void setCpf_cnpj(String cpf_cnpj) {
		this.cpf_cnpj = cpf_cnpj;
	}
	public String getInscricao_estadual() {
		return inscricao_estadual;
	}
	public void setInscricao_estadual(String inscricao_estadual) {
		this.inscricao_estadual = inscricao_estadual;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getRamo_atividade() {
		return ramo_atividade;
	}
	public void setRamo_atividade(String ramo_atividade) {
		this.ramo_atividade = ramo_atividade;
	}
	public String getMarcas() {
		return marcas;
	}
	public void setMarcas(String marcas) {
		this.marcas = marcas;
	}
	public String getContato() {
		return contato;
	}
	public void setContato(String contato) {
		this.contato = contato;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public String getCep() {
		return cep;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}
	public String getLogradouro() {
		return logradouro;
	}
	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}
	public String getComplemento() {
		return complemento;
	}
	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public Boolean getInativo() {
		return inativo;
	}
	public void setInativo(Boolean inativo) {
		this.inativo = inativo;
	}
}

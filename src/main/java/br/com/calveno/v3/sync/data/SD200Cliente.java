/*
 * Carries one cliente row between CSV text and Java. opencsv fills each field from the header
 * column whose name matches the field, and the accessors pass values through untouched, except for
 * getId. Address, document, date and choice columns all stay as raw text, while counts and flags
 * use nullable wrappers. No parsing or validation happens in this class.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the cliente CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD200Cliente {
	
	/**
	 * Field names, underscores included, are the CSV column names, so renaming a field unbinds its
	 * column. The getter and setter names follow the field names, as in getCpf_cnpj.
	 */
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String nome;
	@CsvBindByName
	private String logradouro;
	@CsvBindByName
	private String numero;
	@CsvBindByName
	private String complemento;
	@CsvBindByName
	private String bairro;
	@CsvBindByName
	private String cep;
	@CsvBindByName
	private String cidade;
	@CsvBindByName
	private String uf;
	@CsvBindByName
	private String sexo;
	/**
	 * data_cadastro is kept as the column's text, and no date format is applied or checked here.
	 */
	@CsvBindByName
	private String data_cadastro;
	@CsvBindByName
	private String como_chegou;
	@CsvBindByName
	private String indicado;
	@CsvBindByName
	private String observacao;
	@CsvBindByName
	private String cpf_cnpj;
	@CsvBindByName
	private String profissao;
	/**
	 * bloqueio_sms is a Boolean that is null when its cell is empty, so unboxing it needs a null
	 * check first.
	 */
	@CsvBindByName
	private Boolean bloqueio_sms;
	@CsvBindByName
	private String id_foto_perfil;
	/**
	 * The birthday is split into three Integer columns, each of which can be null on its own when
	 * its cell is empty. A row may therefore carry a day and month with no year, and nothing here
	 * checks that the three form a real date.
	 */
	@CsvBindByName
	private Integer aniversario_dia;
	@CsvBindByName
	private Integer aniversario_mes;
	@CsvBindByName
	private Integer aniversario_ano;
	/**
	 * possui_filhos is text rather than a Boolean, so it carries whatever value the column holds.
	 */
	@CsvBindByName
	private String possui_filhos;
	@CsvBindByName
	private Boolean inativo;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		// A missing id comes back as "", so callers can compare or concatenate it without a null
		// check. A null id and an empty id therefore read the same.
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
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
	public String getSexo() {
		return sexo;
	}
	public void setSexo(String sexo) {
		this.sexo = sexo;
	}
	public String getData_cadastro() {
		return data_cadastro;
	}
	public void setData_cadastro(String data_cadastro) {
		this.data_cadastro = data_cadastro;
	}
	public String getComo_chegou() {
		return como_chegou;
	}
	public void setComo_chegou(String como_chegou) {
		this.como_chegou = como_chegou;
	}
	public String getIndicado() {
		return indicado;
	}
	public void setIndicado(String indicado) {
		this.indicado = indicado;
	}
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	public String getCpf_cnpj() {
		return cpf_cnpj;
	}
	public void setCpf_cnpj(String cpf_cnpj) {
		this.cpf_cnpj = cpf_cnpj;
	}
	public String getProfissao() {
		return profissao;
	}
	public void setProfissao(String profissao) {
		this.profissao = profissao;
	}
	public Boolean getBloqueio_sms() {
		return bloqueio_sms;
	}
	public void setBloqueio_sms(Boolean bloqueio_sms) {
		this.bloqueio_sms = bloqueio_sms;
	}
	public String getId_foto_perfil() {
		return id_foto_perfil;
	}
	public void setId_foto_perfil(String id_foto_perfil) {
		this.id_foto_perfil = id_foto_perfil;
	}
	public Integer getAniversario_dia() {
		return aniversario_dia;
	}
	public void setAniversario_dia(Integer aniversario_dia) {
		this.aniversario_dia = aniversario_dia;
	}
	public Integer getAniversario_mes() {
		return aniversario_mes;
	}
	public void setAniversario_mes(Integer aniversario_mes) {
		this.aniversario_mes = aniversario_mes;
	}
	public Integer getAniversario_ano() {
		return aniversario_ano;
	}
	public void setAniversario_ano(Integer aniversario_ano) {
		this.aniversario_ano = aniversario_ano;
	}
	public String getPossui_filhos() {
		return possui_filhos;
	}
	public void setPossui_filhos(String possui_filhos) {
		this.possui_filhos = possui_filhos;
	}
	public Boolean getInativo() {
		return inativo;
	}
	public void setInativo(Boolean inativo) {
		this.inativo = inativo;
	}
}

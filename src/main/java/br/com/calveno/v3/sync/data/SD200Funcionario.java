/*
 * Holds one funcionario record read from CSV. opencsv matches each header to the field of the same
 * name and converts the cell to that field's type: text columns stay String, while salario, cor,
 * agenda, the aniversario_* parts and inativo are parsed into Double, Integer or Boolean. The
 * class does no validation of its own. Checks on dates, document numbers, or whether related ids
 * exist belong to whoever consumes the bean after the CSV has been read.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the funcionario CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD200Funcionario {
	
	/**
	 * Each field name is also the header text opencsv looks for, underscores included. Renaming a
	 * field here changes which CSV column fills it, and the old column is then ignored.
	 */
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String nome;
	@CsvBindByName
	private String id_foto_perfil;
	@CsvBindByName
	private String apelido;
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
	 * data_admissao stays raw text with no date parsing, so its format is whatever the CSV
	 * supplies. data_demissao behaves the same way.
	 */
	@CsvBindByName
	private String data_admissao;
	/**
	 * salario is a boxed Double, so a row that never sets it leaves null rather than 0.0, and
	 * callers that unbox must check for null first. A cell that is not a number makes opencsv
	 * report a conversion error for the row instead of filling the field.
	 */
	@CsvBindByName
	private Double salario;
	@CsvBindByName
	private String data_demissao;
	@CsvBindByName
	private String situacao;
	@CsvBindByName
	private String funcao;
	/**
	 * cor is an Integer here, unlike the text cor in the produto row. A non-numeric cell in this
	 * column fails conversion.
	 */
	@CsvBindByName
	private Integer cor;
	/**
	 * agenda is a boxed Boolean, so it is either the parsed flag or null when unset. Its value
	 * does not change with inativo or situacao.
	 */
	@CsvBindByName
	private Boolean agenda;
	@CsvBindByName
	private String banco;
	@CsvBindByName
	private String agencia;
	@CsvBindByName
	private String conta;
	@CsvBindByName
	private String cpf_cnpj;
	@CsvBindByName
	private String visibilidade;
	/**
	 * The birthday comes as three separate Integer columns, and nothing here checks that together
	 * they form a real date. Any part may be null; for example, a row giving only dia 12 and mes 5
	 * leaves aniversario_ano null.
	 */
	@CsvBindByName
	private Integer aniversario_dia;
	@CsvBindByName
	private Integer aniversario_mes;
	@CsvBindByName
	private Integer aniversario_ano;
	@CsvBindByName
	private String nome_externo;
	@CsvBindByName
	private String descricao;
	@CsvBindByName
	private String experiencia;
	@CsvBindByName
	private String habilidades;
	/**
	 * Because inativo is Boolean rather than boolean, a missing value is null, which differs from
	 * an explicit false. Writing if (getInativo()) on such a row throws a NullPointerException
	 * when the value is unboxed.
	 */
	@CsvBindByName
	private Boolean inativo;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		// A null id reads back as "", so code that keys or compares rows by id never receives
		// null. An empty cell and an absent column therefore look the same to callers.
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		// The setter stores null as given. Only the getter replaces it with "".
		this.id = id;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getId_foto_perfil() {
		return id_foto_perfil;
	}
	public void setId_foto_perfil(String id_foto_perfil) {
		this.id_foto_perfil = id_foto_perfil;
	}
	public String getApelido() {
		return apelido;
	}
	public void setApelido(String apelido) {
		this.apelido = apelido;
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
	public String getData_admissao() {
		return data_admissao;
	}
	public void setData_admissao(String data_admissao) {
		this.data_admissao = data_admissao;
	}
	/**
	 * This can return null, unlike getId.
	 */
	public Double getSalario() {
		return salario;
	}
	public void setSalario(Double salario) {
		this.salario = salario;
	}
	public String getData_demissao() {
		return data_demissao;
	}
	public void setData_demissao(String data_demissao) {
		this.data_demissao = data_demissao;
	}
	public String getSituacao() {
		return situacao;
	}
	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}
	public String getFuncao() {
		return funcao;
	}
	public void setFuncao(String funcao) {
		this.funcao = funcao;
	}
	public Integer getCor() {
		return cor;
	}
	public void setCor(Integer cor) {
		this.cor = cor;
	}
	public Boolean getAgenda() {
		return agenda;
	}
	public void setAgenda(Boolean agenda) {
		this.agenda = agenda;
	}
	public String getBanco() {
		return banco;
	}
	public void setBanco(String banco) {
		this.banco = banco;
	}
	public String getAgencia() {
		return agencia;
	}
	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}
	public String getConta() {
		return conta;
	}
	public void setConta(String conta) {
		this.conta = conta;
	}
	public String getCpf_cnpj() {
		return cpf_cnpj;
	}
	public void setCpf_cnpj(String cpf_cnpj) {
		this.cpf_cnpj = cpf_cnpj;
	}
	public String getVisibilidade() {
		return visibilidade;
	}
	public void setVisibilidade(String visibilidade) {
		this.visibilidade = visibilidade;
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
	public String getNome_externo() {
		return nome_externo;
	}
	public void setNome_externo(String nome_externo) {
		this.nome_externo = nome_externo;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getExperiencia() {
		return experiencia;
	}
	public void setExperiencia(String experiencia) {
		this.experiencia = experiencia;
	}
	public String getHabilidades() {
		return habilidades;
	}
	public void setHabilidades(String habilidades) {
		this.habilidades = habilidades;
	}
	public Boolean getInativo() {
		return inativo;
	}
	public void setInativo(Boolean inativo) {
		this.inativo = inativo;
	}
}

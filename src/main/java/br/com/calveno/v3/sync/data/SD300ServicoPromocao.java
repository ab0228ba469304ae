/*
 * Holds one servico_promocao record parsed from CSV by header name. The seven weekday columns,
 * auto and inativo become Boolean, valor becomes Double, and the date and time columns remain
 * text. Nothing here combines these values or decides whether a promotion applies on a given day;
 * that logic sits with whoever reads the bean.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the servico_promocao CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD300ServicoPromocao {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_servico;
	@CsvBindByName
	private String id_grupo;
	@CsvBindByName
	private String cadastrado;
	@CsvBindByName
	private String nome;
	/**
	 * auto is a nullable Boolean, so an unset value is null and distinct from false.
	 */
	@CsvBindByName
	private Boolean auto;
	@CsvBindByName
	private String valido_para;
	/**
	 * Each day of the week has its own Boolean column from domingo through sabado. A day whose
	 * column is unset reads as null, and callers must treat null explicitly before unboxing.
	 */
	@CsvBindByName
	private Boolean domingo;
	@CsvBindByName
	private Boolean segunda;
	@CsvBindByName
	private Boolean terca;
	@CsvBindByName
	private Boolean quarta;
	@CsvBindByName
	private Boolean quinta;
	@CsvBindByName
	private Boolean sexta;
	@CsvBindByName
	private Boolean sabado;
	/**
	 * data, inicio and finalizacao stay as raw strings, and nothing checks that inicio comes
	 * before finalizacao.
	 */
	@CsvBindByName
	private String data;
	@CsvBindByName
	private String inicio;
	@CsvBindByName
	private String finalizacao;
	@CsvBindByName
	private String tipo;
	/**
	 * valor is read as a bare Double, and this bean does not tie its meaning to tipo.
	 */
	@CsvBindByName
	private Double valor;
	/**
	 * inativo is a nullable Boolean, distinct from false when unset.
	 */
	@CsvBindByName
	private Boolean inativo;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		// An unset id reads as "", unlike every other getter in this class.
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId_servico() {
		return id_servico;
	}
	public void setId_servico(String id_servico) {
		this.id_servico = id_servico;
	}
	public String getId_grupo() {
		return id_grupo;
	}
	public void setId_grupo(String id_grupo) {
		this.id_grupo = id_grupo;
	}
	public String getCadastrado() {
		return cadastrado;
	}
	public void setCadastrado(String cadastrado) {
		this.cadastrado = cadastrado;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public Boolean getAuto() {
		return auto;
	}
	public void setAuto(Boolean auto) {
		this.auto = auto;
	}
	public String getValido_para() {
		return valido_para;
	}
	public void setValido_para(String valido_para) {
		this.valido_para = valido_para;
	}
	public Boolean getDomingo() {
		return domingo;
	}
	public void setDomingo(Boolean domingo) {
		this.domingo = domingo;
	}
	public Boolean getSegunda() {
		return segunda;
	}
	public void setSegunda(Boolean segunda) {
		this.segunda = segunda;
	}
	public Boolean getTerca() {
		return terca;
	}
	public void setTerca(Boolean terca) {
		this.terca = terca;
	}
	public Boolean getQuarta() {
		return quarta;
	}
	public void setQuarta(Boolean quarta) {
		this.quarta = quarta;
	}
	public Boolean getQuinta() {
		return quinta;
	}
	public void setQuinta(Boolean quinta) {
		this.quinta = quinta;
	}
	public Boolean getSexta() {
		return sexta;
	}
	public void setSexta(Boolean sexta) {
		this.sexta = sexta;
	}
	public Boolean getSabado() {
		return sabado;
	}
	public void setSabado(Boolean sabado) {
		this.sabado = sabado;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getInicio() {
		return inicio;
	}
	public void setInicio(String inicio) {
		this.inicio = inicio;
	}
	public String getFinalizacao() {
		return finalizacao;
	}
	public void setFinalizacao(String finalizacao) {
		this.finalizacao = finalizacao;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
	public Boolean getInativo() {
		return inativo;
	}
	public void setInativo(Boolean inativo) {
		this.inativo = inativo;
	}
}

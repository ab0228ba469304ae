/*
 * Binds one CSV row by header name into nineteen private fields, with a plain getter and setter
 * for each. Only id, id_venda and id_servico are guarded so that a null field reads as "". Every
 * other getter, including the four id_ajudante columns, the commission amounts, pacote and
 * imposto, returns the stored value, which stays null when its cell is blank or its column is
 * missing. Code that sums or tests these values has to handle null itself.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD400VendaServico {
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_venda;
	@CsvBindByName
	private String id_servico;
	/**
	 * Returned without a null guard, so a row with no id_servico_promocao cell yields null rather
	 * than "".
	 */
	@CsvBindByName
	private String id_servico_promocao;
	/**
	 * quantidade is Integer, so only whole-number cells bind. A fractional value such as "2.5"
	 * makes opencsv raise a conversion error.
	 */
	@CsvBindByName
	private Integer quantidade;
	@CsvBindByName
	private Double valor;
	@CsvBindByName
	private String id_funcionario;
	@CsvBindByName
	private String id_ajudante;
	@CsvBindByName
	private String id_ajudante2;
	@CsvBindByName
	private String id_ajudante3;
	@CsvBindByName
	private String id_ajudante4;
	/**
	 * tipo_comissao_ajudante is kept as a raw String with no guard. Whatever text the cell holds
	 * is passed through unchanged, and a blank cell gives null.
	 */
	@CsvBindByName
	private String tipo_comissao_ajudante;
	/**
	 * Each comissao column is a boxed Double, separate from the matching id column. A row can
	 * carry an id_ajudante2 with a null comissao_ajudante2, or the reverse, and nothing here
	 * checks that they agree.
	 */
	@CsvBindByName
	private Double comissao_funcionario;
	@CsvBindByName
	private Double comissao_ajudante;
	@CsvBindByName
	private Double comissao_ajudante2;
	@CsvBindByName
	private Double comissao_ajudante3;
	@CsvBindByName
	private Double comissao_ajudante4;
	/**
	 * pacote is a boxed Boolean with three states: true, false and null for a blank cell. Writing
	 * if (getPacote()) throws NullPointerException when the value is null.
	 */
	@CsvBindByName
	private Boolean pacote;
	/**
	 * imposto is a boxed Double read straight from the row. A blank cell leaves it null, not 0.0.
	 */
	@CsvBindByName
	private Double imposto;
	
	
	
	public String getId() {
		if (id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId_venda() {
		if (id_venda == null)
			return "";
		return id_venda;
	}
	public void setId_venda(String id_venda) {
		this.id_venda = id_venda;
	}
	public String getId_servico() {
		if (id_servico == null)
			return "";
		return id_servico;
	}
	public void setId_servico(String id_servico) {
		this.id_servico = id_servico;
	}
	public String getId_servico_promocao() {
		return id_servico_promocao;
	}
	public void setId_servico_promocao(String id_servico_promocao) {
		this.id_servico_promocao = id_servico_promocao;
	}
	public Integer getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
	public String getId_funcionario() {
		return id_funcionario;
	}
	public void setId_funcionario(String id_funcionario) {
		this.id_funcionario = id_funcionario;
	}
	public String getId_ajudante() {
		return id_ajudante;
	}
	public void setId_ajudante(String id_ajudante) {
		this.id_ajudante = id_ajudante;
	}
	public String getId_ajudante2() {
		return id_ajudante2;
	}
	public void setId_ajudante2(String id_ajudante2) {
		this.id_ajudante2 = id_ajudante2;
	}
	public String getId_ajudante3() {
		return id_ajudante3;
	}
	public void setId_ajudante3(String id_ajudante3) {
		this.id_ajudante3 = id_ajudante3;
	}
	public String getId_ajudante4() {
		return id_ajudante4;
	}
	public void setId_ajudante4(String id_ajudante4) {
		this.id_ajudante4 = id_ajudante4;
	}
	public String getTipo_comissao_ajudante() {
		return tipo_comissao_ajudante;
	}
	public void setTipo_comissao_ajudante(String tipo_comissao_ajudante) {
		this.tipo_comissao_ajudante = tipo_comissao_ajudante;
	}
	public Double getComissao_funcionario() {
		return comissao_funcionario;
	}
	public void setComissao_funcionario(Double comissao_funcionario) {
		this.comissao_funcionario = comissao_funcionario;
	}
	public Double getComissao_ajudante() {
		return comissao_ajudante;
	}
	public void setComissao_ajudante(Double comissao_ajudante) {
		this.comissao_ajudante = comissao_ajudante;
	}
	public Double getComissao_ajudante2() {
		return comissao_ajudante2;
	}
	public void setComissao_ajudante2(Double comissao_ajudante2) {
		this.comissao_ajudante2 = comissao_ajudante2;
	}
	public Double getComissao_ajudante3() {
		return comissao_ajudante3;
	}
	public void setComissao_ajudante3(Double comissao_ajudante3) {
		this.comissao_ajudante3 = comissao_ajudante3;
	}
	public Double getComissao_ajudante4() {
		return comissao_ajudante4;
	}
	public void setComissao_ajudante4(Double comissao_ajudante4) {
		this.comissao_ajudante4 = comissao_ajudante4;
	}
	public Boolean getPacote() {
		return pacote;
	}
	public void setPacote(Boolean pacote) {
		this.pacote = pacote;
	}
	public Double getImposto() {
		return imposto;
	}
	public void setImposto(Double imposto) {
		this.imposto = imposto;
	}

}

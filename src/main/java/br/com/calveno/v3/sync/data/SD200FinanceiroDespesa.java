/*
 * Carries one financeiro_despesa row between CSV text and Java. opencsv fills each field from the
 * header column with the same name, and the accessors return values as bound, except that getId
 * turns null into "". The due date stays as text, while the day of month, the amount, the notice
 * counts and the flag use nullable wrappers.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the financeiro_despesa CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD200FinanceiroDespesa {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String tipo;
	@CsvBindByName
	private String descricao;
	@CsvBindByName
	private String status;
	/**
	 * vencimento holds the due date as raw text and dia_vencimento holds a separate Integer day.
	 * This class neither parses the first nor keeps the two in step.
	 */
	@CsvBindByName
	private String vencimento;
	@CsvBindByName
	private Integer dia_vencimento;
	@CsvBindByName
	private Double valor;
	/**
	 * The three not_*_dias columns are independent Integers, each null when its cell is empty.
	 */
	@CsvBindByName
	private Integer not_calveno_dias;
	@CsvBindByName
	private Integer not_email_dias;
	@CsvBindByName
	private Integer not_sms_dias;
	/**
	 * id_arquivo is plain text, and nothing here checks that it refers to any row.
	 */
	@CsvBindByName
	private String id_arquivo;
	@CsvBindByName
	private Boolean inativo;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getVencimento() {
		return vencimento;
	}
	public void setVencimento(String vencimento) {
		this.vencimento = vencimento;
	}
	public Integer getDia_vencimento() {
		return dia_vencimento;
	}
	public void setDia_vencimento(Integer dia_vencimento) {
		this.dia_vencimento = dia_vencimento;
	}
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
	public Integer getNot_calveno_dias() {
		return not_calveno_dias;
	}
	public void setNot_calveno_dias(Integer not_calveno_dias) {
		this.not_calveno_dias = not_calveno_dias;
	}
	public Integer getNot_email_dias() {
		return not_email_dias;
	}
	public void setNot_email_dias(Integer not_email_dias) {
		this.not_email_dias = not_email_dias;
	}
	public Integer getNot_sms_dias() {
		return not_sms_dias;
	}
	public void setNot_sms_dias(Integer not_sms_dias) {
		this.not_sms_dias = not_sms_dias;
	}
	public String getId_arquivo() {
		return id_arquivo;
	}
	public void setId_arquivo(String id_arquivo) {
		this.id_arquivo = id_arquivo;
	}
	/**
	 * Unboxing inativo without a null check throws NullPointerException when the column was empty.
	 */
	public Boolean getInativo() {
		return inativo;
	}
	public void setInativo(Boolean inativo) {
		this.inativo = inativo;
	}
}

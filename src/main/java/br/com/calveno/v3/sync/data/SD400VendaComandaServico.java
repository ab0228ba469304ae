/*
 * Binds one CSV row by header name into nine private fields with plain accessors. id, id_comanda
 * and id_servico are read back as "" when null. id_funcionario, the four id_ajudante columns and
 * valor are returned exactly as stored, so callers must allow null for them.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

public class SD400VendaComandaServico {
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_comanda;
	@CsvBindByName
	private String id_servico;
	/**
	 * id_funcionario and id_ajudante through id_ajudante4 are returned unguarded. An empty cell
	 * therefore reads as null here, while an empty id_servico reads as "".
	 */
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
	 * valor is a boxed Double: a blank cell leaves it null, and unboxing it without a check throws
	 * NullPointerException.
	 */
	@CsvBindByName
	private Double valor;
	
	
	public String getId() {
		if (id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId_comanda() {
		if (id_comanda == null)
			return "";
		return id_comanda;
	}
	public void setId_comanda(String id_comanda) {
		this.id_comanda = id_comanda;
	}
	public String getId_servico() {
		if (id_servico == null)
			return "";
		return id_servico;
	}
	public void setId_servico(String id_servico) {
		this.id_servico = id_servico;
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
	public Double getValor() {
		return valor;
	}
	public void setValor(Double valor) {
		this.valor = valor;
	}
	
}

/*
 * Holds one venda_pacote row that opencsv fills by matching each private field name to a header
 * column. The three id_funcionario columns are separate fields, so a row names at most three of
 * them. The numeric columns arrive already converted to Integer and Double.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the venda_pacote CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD400VendaPacote {
	
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String id_venda;
	@CsvBindByName
	private String id_pacote;
	@CsvBindByName
	private String id_funcionario1;
	@CsvBindByName
	private String id_funcionario2;
	@CsvBindByName
	private String id_funcionario3;
	/**
	 * Integer and Double wrappers: an empty cell leaves null rather than 0. Arithmetic on these
	 * getters must check for null first to avoid an unboxing NullPointerException.
	 */
	@CsvBindByName
	private Integer quantidade;
	@CsvBindByName
	private Double valor;
	@CsvBindByName
	private Double comissao;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		// A missing id turns into "" here, so code keying rows by id never sees null.
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getId_venda() {
		return id_venda;
	}
	public void setId_venda(String id_venda) {
		this.id_venda = id_venda;
	}
	public String getId_pacote() {
		return id_pacote;
	}
	public void setId_pacote(String id_pacote) {
		this.id_pacote = id_pacote;
	}
	public String getId_funcionario1() {
		return id_funcionario1;
	}
	public void setId_funcionario1(String id_funcionario1) {
		this.id_funcionario1 = id_funcionario1;
	}
	public String getId_funcionario2() {
		return id_funcionario2;
	}
	public void setId_funcionario2(String id_funcionario2) {
		this.id_funcionario2 = id_funcionario2;
	}
	public String getId_funcionario3() {
		return id_funcionario3;
	}
	public void setId_funcionario3(String id_funcionario3) {
		this.id_funcionario3 = id_funcionario3;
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
	public Double getComissao() {
		return comissao;
	}
	public void setComissao(Double comissao) {
		this.comissao = comissao;
	}
}

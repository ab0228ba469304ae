/*
 * Holds one produto record parsed from CSV by header name. Text columns such as codigo, marca and
 * descricao are kept verbatim. Prices and comissao become Double, rentabilidade and the stock
 * counts become Integer, and inativo becomes Boolean, each left null when the row does not set it.
 * No arithmetic is done here: rentabilidade is read as its own column, not derived from
 * preco_custo and preco_venda.
 */
package br.com.calveno.v3.sync.data;

import com.opencsv.bean.CsvBindByName;

/**
 * Row of the produto CSV bound by header name, one field per column in SyncMapTables order.
 */
public class SD200Produto {
	
	/**
	 * Field names serve as the expected CSV header texts, so a renamed field stops receiving its
	 * column.
	 */
	@CsvBindByName
	private String id;
	@CsvBindByName
	private String codigo;
	@CsvBindByName
	private String id_grupo;
	@CsvBindByName
	private String marca;
	/**
	 * cor is plain text here, while the funcionario row reads its own cor as an Integer.
	 */
	@CsvBindByName
	private String cor;
	@CsvBindByName
	private String composicao;
	@CsvBindByName
	private String volume;
	@CsvBindByName
	private String descricao;
	@CsvBindByName
	private String codigo_barras;
	/**
	 * preco_custo and preco_venda are independent Doubles, and nothing here keeps one above the
	 * other. A cell that does not parse as a number stops opencsv from filling the field.
	 */
	@CsvBindByName
	private Double preco_custo;
	@CsvBindByName
	private Double preco_venda;
	/**
	 * rentabilidade is an Integer, so a fractional value in the CSV fails conversion rather than
	 * being rounded.
	 */
	@CsvBindByName
	private Integer rentabilidade;
	/**
	 * estoque and estoque_minimo are separate nullable Integers, and no comparison between them
	 * happens in this bean.
	 */
	@CsvBindByName
	private Integer estoque;
	@CsvBindByName
	private Integer estoque_minimo;
	@CsvBindByName
	private Double comissao;
	/**
	 * data_cadastro and vencimento stay as text, with no date parsing.
	 */
	@CsvBindByName
	private String data_cadastro;
	@CsvBindByName
	private String vencimento;
	/**
	 * not_vencimento is a nullable Integer read as given.
	 */
	@CsvBindByName
	private Integer not_vencimento;
	@CsvBindByName
	private Boolean inativo;
	
	/**
	 * The key columns (id) read as "" when unset. The other getters may return null.
	 */
	public String getId() {
		// Null becomes "" so map keys and equality checks on id never meet null.
		if ( id == null)
			return "";
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
	public String getId_grupo() {
		return id_grupo;
	}
	public void setId_grupo(String id_grupo) {
		this.id_grupo = id_grupo;
	}
	public String getMarca() {
		return marca;
	}
	public void setMarca(String marca) {
		this.marca = marca;
	}
	public String getCor() {
		return cor;
	}
	public void setCor(String cor) {
		this.cor = cor;
	}
	public String getComposicao() {
		return composicao;
	}
	public void setComposicao(String composicao) {
		this.composicao = composicao;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getCodigo_barras() {
		return codigo_barras;
	}
	public void setCodigo_barras(String codigo_barras) {
		this.codigo_barras = codigo_barras;
	}
	public Double getPreco_custo() {
		return preco_custo;
	}
	public void setPreco_custo(Double preco_custo) {
		this.preco_custo = preco_custo;
	}
	public Double getPreco_venda() {
		return preco_venda;
	}
	public void setPreco_venda(Double preco_venda) {
		this.preco_venda = preco_venda;
	}
	public Integer getRentabilidade() {
		return rentabilidade;
	}
	public void setRentabilidade(Integer rentabilidade) {
		this.rentabilidade = rentabilidade;
	}
	public Integer getEstoque() {
		return estoque;
	}
	public void setEstoque(Integer estoque) {
		this.estoque = estoque;
	}
	public Integer getEstoque_minimo() {
		return estoque_minimo;
	}
	public void setEstoque_minimo(Integer estoque_minimo) {
		this.estoque_minimo = estoque_minimo;
	}
	public Double getComissao() {
		return comissao;
	}
	public void setComissao(Double comissao) {
		this.comissao = comissao;
	}
	public String getData_cadastro() {
		return data_cadastro;
	}
	public void setData_cadastro(String data_cadastro) {
		this.data_cadastro = data_cadastro;
	}
	public String getVencimento() {
		return vencimento;
	}
	public void setVencimento(String vencimento) {
		this.vencimento = vencimento;
	}
	public Integer getNot_vencimento() {
		return not_vencimento;
	}
	public void setNot_vencimento(Integer not_vencimento) {
		this.not_vencimento = not_vencimento;
	}
	public Boolean getInativo() {
		return inativo;
	}
	public void setInativo(Boolean inativo) {
		this.inativo = inativo;
	}
}

package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.TextUtils;

import java.io.Serializable;

/**
 * Product record. Serializable because services that consume it are put on the drag board.
 */
public class ProdutoTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String codigo;
	private GrupoProdutoTO grupo;
	private String marca;
	private String cor;
	private String composicao;
	private String volume;
	private String descricao;
	private String codigoBarras;
	private double precoCusto;
	private double precoVenda;
	private int rentabilidade;
	private ProdutoEstoqueTO estoqueAtual;
	private int estoqueInicial;
	private int estoqueMinimo;
	private double comissao;

	public String getId() {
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

	public GrupoProdutoTO getGrupo() {
		return grupo;
	}

	public void setGrupo(GrupoProdutoTO grupo) {
		this.grupo = grupo;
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

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public double getPrecoCusto() {
		return precoCusto;
	}

	public void setPrecoCusto(double precoCusto) {
		this.precoCusto = precoCusto;
	}

	public double getPrecoVenda() {
		return precoVenda;
	}

	public void setPrecoVenda(double precoVenda) {
		this.precoVenda = precoVenda;
	}

	public int getRentabilidade() {
		return rentabilidade;
	}

	public void setRentabilidade(int rentabilidade) {
		this.rentabilidade = rentabilidade;
	}

	public ProdutoEstoqueTO getEstoqueAtual() {
		return estoqueAtual;
	}

	public void setEstoqueAtual(ProdutoEstoqueTO estoqueAtual) {
		this.estoqueAtual = estoqueAtual;
	}

	public int getEstoqueInicial() {
		return estoqueInicial;
	}

	public void setEstoqueInicial(int estoqueInicial) {
		this.estoqueInicial = estoqueInicial;
	}

	public int getEstoqueMinimo() {
		return estoqueMinimo;
	}

	public void setEstoqueMinimo(int estoqueMinimo) {
		this.estoqueMinimo = estoqueMinimo;
	}

	public double getComissao() {
		return comissao;
	}

	public void setComissao(double comissao) {
		this.comissao = comissao;
	}

	/**
	 * Out of stock when both the whole units and the open measures are zero or less, as
	 * ResProduto.descricaoEstoque shows it. A null stock gives false.
	 */
	public static boolean isSemEstoque(ProdutoEstoqueTO estoque) {
		if (estoque == null)
			return false;
		return estoque.getEstoque() <= 0 && estoque.getMedidas() <= 0;
	}

	/**
	 * At or under the product's minimum stock but not out of stock, so a product never counts in
	 * both. Example: minimum 5 and 5 units gives true, 6 units gives false. A null stock or
	 * product gives false.
	 */
	public static boolean isEstoqueMinimo(ProdutoEstoqueTO estoque, ProdutoTO produto) {
		if (estoque == null || produto == null || isSemEstoque(estoque))
			return false;
		return estoque.getEstoque() <= produto.getEstoqueMinimo();
	}

	/**
	 * Search match over codigo, descricao, codigoBarras, marca, cor, composicao, volume, id and the
	 * group, in this order and stopping at the first hit. A null product gives false.
	 */
	public static boolean equalsString(ProdutoTO produto, String string) {
		if (produto == null)
			return false;
		if (TextUtils.contains(produto.getCodigo(), string))
			return true;
		if (TextUtils.contains(produto.getDescricao(), string))
			return true;
		if (TextUtils.contains(produto.getCodigoBarras(), string))
			return true;
		if (TextUtils.contains(produto.getMarca(), string))
			return true;
		if (TextUtils.contains(produto.getCor(), string))
			return true;
		if (TextUtils.contains(produto.getComposicao(), string))
			return true;
		if (TextUtils.contains(produto.getVolume(), string))
			return true;
		if (TextUtils.contains(produto.getId(), string))
			return true;
		if (GrupoProdutoTO.equalsString(produto.getGrupo(), string))
			return true;
		return false;
	}

	/**
	 * Gives the text of the field that made equalsString true, checked in the same order, or ""
	 * for a null product or no match.
	 */
	public static String equalsStringField(ProdutoTO produto, String string) {
		if (produto == null)
			return "";
		if (TextUtils.contains(produto.getCodigo(), string))
			return produto.getCodigo();
		if (TextUtils.contains(produto.getDescricao(), string))
			return produto.getDescricao();
		if (TextUtils.contains(produto.getCodigoBarras(), string))
			return produto.getCodigoBarras();
		if (TextUtils.contains(produto.getMarca(), string))
			return produto.getMarca();
		if (TextUtils.contains(produto.getCor(), string))
			return produto.getCor();
		if (TextUtils.contains(produto.getComposicao(), string))
			return produto.getComposicao();
		if (TextUtils.contains(produto.getVolume(), string))
			return produto.getVolume();
		if (TextUtils.contains(produto.getId(), string))
			return produto.getId();
		if (GrupoProdutoTO.equalsString(produto.getGrupo(), string))
			return GrupoProdutoTO.equalsStringField(produto.getGrupo(), string);
		return "";
	}
}

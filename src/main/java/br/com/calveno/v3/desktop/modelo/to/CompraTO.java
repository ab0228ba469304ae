/*
 * Represents a purchase from a supplier: issue date, payment condition, invoice number, note, and
 * three lists of products, free-text items and financial entries. The totals are stored values set
 * from outside, not recomputed from the lists, and getTotalGeral, getTotalPagar and
 * getValorPendencia derive their results from those stored totals. The description getters join
 * the product and item names with ", ", and equalsString uses them, together with id, invoice
 * number, note and supplier, as a text search over a purchase. The quick description fields are
 * separate stored strings that these getters neither read nor fill.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;
import java.util.Date;

public class CompraTO {
	private String id;
	private FornecedorTO fornecedor;
	private Date emissao;
	private int condicaoPagamento;
	private String nf;
	private String observacao;
	private ArrayList<CompraProdutoTO> produtos = new ArrayList<CompraProdutoTO>();
	private ArrayList<CompraItemTO> itens = new ArrayList<CompraItemTO>();
	private ArrayList<FinanceiroTO> financeiros = new ArrayList<FinanceiroTO>();
	private String quickItensDescricao;
	private String quickProdutosDescricao;
	/**
	 * Stored totals; adding to or removing from the lists leaves them unchanged until a caller
	 * sets them again.
	 */
	private int totalQuantidadeItem;
	private double totalValorItem;
	private int totalQuantidadeProduto;
	private double totalValorProduto;
	private double totalFinanceiro;
	public static String COMPRA_PAGA = "Pago";
	public static String COMPRA_PAGO_PARCIAL = "Pago parcial";
	public static String COMPRA_SEM_PAGAMENTO = "Sem pagamento";	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public FornecedorTO getFornecedor() {
		return fornecedor;
	}

	public void setFornecedor(FornecedorTO fornecedor) {
		this.fornecedor = fornecedor;
	}

	public Date getEmissao() {
		return emissao;
	}

	public void setEmissao(Date emissao) {
		this.emissao = emissao;
	}
		
	public int getTotalQuantidadeProduto() {
		return totalQuantidadeProduto;
	}

	public void setTotalQuantidadeProduto(int totalQuantidadeProduto) {
		this.totalQuantidadeProduto = totalQuantidadeProduto;
	}

	public int getTotalQuantidadeItem() {
		return totalQuantidadeItem;
	}

	public void setTotalQuantidadeItem(int totalQuantidadeItem) {
		this.totalQuantidadeItem = totalQuantidadeItem;
	}

	public double getTotalValorItem() {
		return totalValorItem;
	}

	public void setTotalValorItem(double totalValorItem) {
		this.totalValorItem = totalValorItem;
	}

	public double getTotalValorProduto() {
		return totalValorProduto;
	}

	public void setTotalValorProduto(double totalValorProduto) {
		this.totalValorProduto = totalValorProduto;
	}

	public double getTotalFinanceiro() {
		return totalFinanceiro;
	}

	public void setTotalFinanceiro(double totalFinanceiro) {
		this.totalFinanceiro = totalFinanceiro;
	}

	/**
	 * Sums item and product totals and clamps a negative sum to zero, e.g. items 50.0 and products
	 * -80.0 give -30.0, returned as 0.0.
	 */
	public double getTotalGeral() {
		double totalGeral = getTotalValorItem() + getTotalValorProduto();
		if (totalGeral < 0) {
			totalGeral = 0;
		}
		return totalGeral;
	}

	public double getTotalPagar() {
		return getTotalGeral();
	}

	/**
	 * Not clamped: with a total of 100.0 and 120.0 recorded in totalFinanceiro the result is
	 * -20.0, and with 100.0 and 30.0 it is 70.0.
	 */
	public double getValorPendencia() {
		return getTotalGeral() - getTotalFinanceiro();
	}

	public int getCondicaoPagamento() {
		return condicaoPagamento;
	}

	public void setCondicaoPagamento(int condicaoPagamento) {
		this.condicaoPagamento = condicaoPagamento;
	}

	public ArrayList<CompraProdutoTO> getProdutos() {
		return produtos;
	}

	public void setProdutos(ArrayList<CompraProdutoTO> produtos) {
		this.produtos = produtos;
	}
	
	/**
	 * Skips null entries and entries without a product; a comma goes in only once the text is
	 * non-empty, so products "A" and "B" give "A, B". A null description is appended as the text
	 * "null" by string concatenation.
	 */
	public String getProdutosDescricao() {
		String produtos = "";
		for (CompraProdutoTO compraProduto : getProdutos()) {	
			if (compraProduto != null && compraProduto.getProduto() != null) {
				if (!"".equals(produtos)) {
					produtos = produtos + ", ";
				}
				produtos = produtos + compraProduto.getProduto().getDescricao();
			}
		}	
		return produtos;		
	}

	public void addProduto(CompraProdutoTO novoProduto) {
		produtos.add(novoProduto);
	}
	
	public void removeProduto(CompraProdutoTO novoProduto) {
		produtos.remove(novoProduto);
	}	

	public ArrayList<CompraItemTO> getItens() {
		return itens;
	}

	public void setItens(ArrayList<CompraItemTO> itens) {
		this.itens = itens;
	}
	
	/**
	 * Only null items are skipped; each item's description is appended as-is, giving "x, y" for
	 * items x and y.
	 */
	public String getItensDescricao() {
		String itens = "";
		for (CompraItemTO compraItem : getItens()) {	
			if (compraItem == null) {
				continue;
			}
			if (!"".equals(itens)) {
				itens = itens + ", ";
			}
			itens = itens + compraItem.getDescricao();
		}	
		return itens;
	}	

	public void addItem(CompraItemTO novoItem) {
		itens.add(novoItem);
	}
	
	public void removeItem(CompraItemTO novoItem) {
		itens.remove(novoItem);
	}	

	public ArrayList<FinanceiroTO> getFinanceiros() {
		return financeiros;
	}

	public void setFinanceiros(ArrayList<FinanceiroTO> financeiros) {
		this.financeiros = financeiros;
	}

	public void addFinanceiro(FinanceiroTO novoFinanceiro) {
		financeiros.add(novoFinanceiro);
	}
	
	public void removeFinanceiro(FinanceiroTO novoFinanceiro) {
		financeiros.remove(novoFinanceiro);
	}

	public String getNF() {
		return nf;
	}

	public void setNF(String nf) {
		this.nf = nf;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}	
	
	/**
	 * Returns true at the first field that matches, trying id, invoice number, note, item text,
	 * product text and then the supplier; a null purchase never matches. Both descriptions are
	 * rebuilt on every call, so searching long lists repeats that work per purchase.
	 */
	public static boolean equalsString(CompraTO compra, String string) {
		if (compra == null) {
			return false;
		}
		// Concatenating with "" turns a null id into the text "null" before the match.
		if (TextUtils.contains("" + compra.getId(), string)) {
			return true;			
		}
		if (TextUtils.contains(compra.getNF(), string)) {
			return true;			
		}		
		if (TextUtils.contains(compra.getObservacao(), string)) {
			return true;			
		}	
		if (TextUtils.contains(compra.getItensDescricao(), string)) {
			return true;			
		}
		if (TextUtils.contains(compra.getProdutosDescricao(), string)) {
			return true;			
		}			
		// The supplier may be null here; the check is left to FornecedorTO.equalsString.
		if (FornecedorTO.equalsString(compra.getFornecedor(), string)) {
			return true;
		}
		return false;
	}

	public String getQuickItensDescricao() {
		return quickItensDescricao;
	}

	public void setQuickItensDescricao(String quickItensDescricao) {
		this.quickItensDescricao = quickItensDescricao;
	}

	public String getQuickProdutosDescricao() {
		return quickProdutosDescricao;
	}

	public void setQuickProdutosDescricao(String quickProdutosDescricao) {
		this.quickProdutosDescricao = quickProdutosDescricao;
	}		
}

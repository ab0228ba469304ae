/*
 * Checks the ProdutoTO stock helpers on stock records made of whole units plus measures left in an
 * opened unit, against a minimum of 5.
 */
package br.com.calveno.v3.desktop.modelo.to;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The product report puts each product in exactly one of: out of stock, at minimum stock, in stock.
 */
public class ProdutoEstoqueTest {

	/**
	 * Builds a stock record with whole units in estoque and the leftover measures of an opened
	 * unit in medidas.
	 */
	private static ProdutoEstoqueTO estoque(int unidades, int medidas) {
		ProdutoEstoqueTO estoque = new ProdutoEstoqueTO();
		estoque.setEstoque(unidades);
		estoque.setMedidas(medidas);
		return estoque;
	}

	@Test
	public void semEstoqueEEstoqueMinimoSaoExclusivos() {
		ProdutoTO produto = new ProdutoTO();
		produto.setEstoqueMinimo(5);

		// With no units and no measures the product is out of stock and not at minimum stock.
		assertTrue(ProdutoTO.isSemEstoque(estoque(0, 0)));
		assertFalse(ProdutoTO.isEstoqueMinimo(estoque(0, 0), produto));

		// Measures left in an opened unit keep the product out of "sem estoque" but still count as
		// minimum stock.
		assertFalse(ProdutoTO.isSemEstoque(estoque(0, 3)));
		assertTrue(ProdutoTO.isEstoqueMinimo(estoque(0, 3), produto));
		// 5 units equal the minimum of 5 and count as minimum stock, while 6 do not, so the limit
		// is inclusive.
		assertTrue(ProdutoTO.isEstoqueMinimo(estoque(5, 0), produto));
		assertFalse(ProdutoTO.isEstoqueMinimo(estoque(6, 0), produto));
	}
}

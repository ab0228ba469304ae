/*
 * Checks that CompraUtils.calculaTotais fills the purchase's item and product totals from its
 * lines, and that a second call leaves those totals as they were.
 */
package br.com.calveno.v3.desktop.modelo.to;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.obj.CompraUtils;

import org.junit.jupiter.api.Test;

/**
 * The purchase totals add quantity times unit value of every item and product line.
 */
public class CompraTotaisTest {

	@Test
	public void totaisSomamQuantidadeVezesValor() {
		CompraTO compra = new CompraTO();
		CompraItemTO item = new CompraItemTO();
		item.setQuantidade(3);
		item.setValor(2.5);
		compra.getItens().add(item);
		CompraProdutoTO produto = new CompraProdutoTO();
		produto.setQuantidade(2);
		// The expected product value of 20.0 is 2 × 10, so quantidadeRentavel must not enter that
		// total.
		produto.setQuantidadeRentavel(20);
		produto.setValor(10);
		compra.getProdutos().add(produto);

		CompraUtils.calculaTotais(compra);
		// The totals must be rebuilt on each call rather than added to, or the item quantity would
		// read 6 here.
		CompraUtils.calculaTotais(compra);

		assertEquals(3, compra.getTotalQuantidadeItem());
		// 3 items × 2.5 = 7.5.
		assertEquals(7.5, compra.getTotalValorItem(), 0.0001);
		assertEquals(2, compra.getTotalQuantidadeProduto());
		assertEquals(20.0, compra.getTotalValorProduto(), 0.0001);
	}
}

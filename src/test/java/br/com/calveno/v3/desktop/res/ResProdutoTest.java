package br.com.calveno.v3.desktop.res;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.modelo.to.ProdutoEstoqueTO;

import org.junit.jupiter.api.Test;

/**
 * The stock text keeps the units and the uses left in an open unit apart.
 */
class ResProdutoTest {

	@Test
	void unidadesEMedidasSeparadas() {
		assertEquals("2 un. 3 Medidas", ResProduto.descricaoEstoque(estoque(2, 3)));
		assertEquals("0 un. 1 Medida", ResProduto.descricaoEstoque(estoque(0, 1)));
		assertEquals("4 un.", ResProduto.descricaoEstoque(estoque(4, 0)));
	}

	private static ProdutoEstoqueTO estoque(int unidades, int medidas) {
		ProdutoEstoqueTO estoque = new ProdutoEstoqueTO();
		estoque.setEstoque(unidades);
		estoque.setMedidas(medidas);
		return estoque;
	}
}

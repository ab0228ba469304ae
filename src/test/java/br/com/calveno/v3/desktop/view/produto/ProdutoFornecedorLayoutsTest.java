package br.com.calveno.v3.desktop.view.produto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.LayoutsTeste;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/produto, view/fornecedor load exists and loads with its controller.
 */
class ProdutoFornecedorLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("produto", "fornecedor");
		assertEquals(19, r.quantos("produto"));
		assertEquals(21, r.quantos("fornecedor"));
		assertEquals("[]", r.falhas.toString());
	}
}

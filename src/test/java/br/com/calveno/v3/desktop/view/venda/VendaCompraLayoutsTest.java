package br.com.calveno.v3.desktop.view.venda;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.LayoutsTeste;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/venda, view/compra load exists and loads with its controller.
 */
class VendaCompraLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("venda", "compra");
		assertEquals(36, r.quantos("venda"));
		assertEquals(14, r.quantos("compra"));
		assertEquals("[]", r.falhas.toString());
	}
}

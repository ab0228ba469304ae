package br.com.calveno.v3.desktop.view.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.LayoutsTeste;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/relatorio load exists and loads with its controller.
 */
class RelatorioLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("relatorio");
		assertEquals(30, r.quantos("relatorio"));
		assertEquals("[]", r.falhas.toString());
	}
}

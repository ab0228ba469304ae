package br.com.calveno.v3.desktop.view.agenda;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.LayoutsTeste;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/agenda load exists and loads with its controller.
 */
class AgendaLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("agenda");
		assertEquals(16, r.quantos("agenda"));
		assertEquals("[]", r.falhas.toString());
	}
}

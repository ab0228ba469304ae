package br.com.calveno.v3.desktop.view.cliente;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.LayoutsTeste;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/cliente load exists and loads with its controller.
 */
class ClienteLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("cliente");
		assertEquals(47, r.quantos("cliente"));
		assertEquals("[]", r.falhas.toString());
	}
}

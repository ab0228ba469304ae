package br.com.calveno.v3.desktop.view.servico;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.LayoutsTeste;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/servico, view/pacote, view/grupo load exists and loads with its controller.
 */
class ServicoPacoteGrupoLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("servico", "pacote", "grupo");
		assertEquals(29, r.quantos("servico"));
		assertEquals(6, r.quantos("pacote"));
		assertEquals(12, r.quantos("grupo"));
		assertEquals("[]", r.falhas.toString());
	}
}

package br.com.calveno.v3.desktop.view.funcionario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.LayoutsTeste;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/funcionario load exists and loads with its controller.
 */
class FuncionarioLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("funcionario");
		assertEquals(36, r.quantos("funcionario"));
		assertEquals("[]", r.falhas.toString());
	}
}

package br.com.calveno.v3.desktop.view.financeiro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.LayoutsTeste;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/financeiro, view/pagamentoComissao load exists and loads with its controller.
 */
class FinanceiroComissaoLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("financeiro", "pagamentoComissao");
		assertEquals(26, r.quantos("financeiro"));
		assertEquals(16, r.quantos("pagamento_comissao"));
		assertEquals("[]", r.falhas.toString());
	}
}

package br.com.calveno.v3.desktop.view.venda;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControl;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/venda, view/compra load exists and loads with its controller;
 * the comanda detail offers what was registered since it was built.
 */
class VendaCompraLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("venda", "compra");
		assertEquals(36, r.quantos("venda"));
		assertEquals(14, r.quantos("compra"));
		assertEquals("[]", r.falhas.toString());
	}

	/** The comanda detail, built before them, offers a service, product and client registered later once shown. */
	@Test
	void comandaOfereceCadastrosFeitosDepois() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		VendaPesquisarComandasDetalhe detalhe = LayoutsTeste.noFx(VendaPesquisarComandasDetalhe::new);
		Thread.sleep(1500);
		BancoLocalTeste.servico("Coloracao", 80);
		BancoLocalTeste.produto("Shampoo Neutro", 25, 0, 10);
		BancoLocalTeste.cliente("Marta Lima");
		LayoutsTeste.noFx(() -> {
			VendaComandaTO comanda = new VendaComandaTO();
			comanda.setCodigo("01");
			detalhe.setData(comanda);
			detalhe.onShow();
			return null;
		});
		Thread.sleep(1500);
		assertEquals("[Coloracao]", sugestoes(campo(campo(detalhe, "panelServico"), "selectServico"), "Col"));
		assertEquals("[Shampoo Neutro]", sugestoes(campo(campo(detalhe, "panelProduto"), "selectProduto"), "Sha"));
		assertEquals("[Marta Lima]", sugestoes(campo(detalhe, "selectCliente"), "Mar"));
	}

	/** Names the picker suggests for the text typed into it. */
	private static String sugestoes(Object select, String texto) throws Exception {
		SelectObjectControl<Object> s = (SelectObjectControl<Object>) select;
		return LayoutsTeste.noFx(() -> {
			s.getEditor().setText(texto);
			return s.getCollection().stream().map(o -> s.getStringConverter().toString(o)).collect(Collectors.toList()).toString();
		});
	}

	private static Object campo(Object dono, String nome) throws Exception {
		Field f = dono.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(dono);
	}
}

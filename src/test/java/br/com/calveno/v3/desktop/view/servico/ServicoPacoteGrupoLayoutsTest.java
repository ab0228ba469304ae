package br.com.calveno.v3.desktop.view.servico;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.itemPacote;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.pacote;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.servico;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.pacote.PacotePesquisar;

import java.lang.reflect.Field;

import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/servico, view/pacote, view/grupo load exists and loads with its controller;
 * and the package search after the package form (issue 24).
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

	/** Back from the package form the title bar is asked for again, and its search still filters. */
	@Test
	void buscaDePacotesDepoisDoFormulario() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		ServicoTO corte = servico("Corte", 250);
		pacote("Noiva", 200, itemPacote(corte, 1, 200));
		PacotePesquisar tela = LayoutsTeste.noFx(() -> {
			PacotePesquisar t = new PacotePesquisar();
			t.getTitleBar();
			return t;
		});
		Thread.sleep(1500);
		assertEquals(0, (int) LayoutsTeste.noFx(() -> {
			((TextField) tela.getTitleBar().lookup(".text-field")).setText("xyz");
			return ((ListView<?>) campo(PacotePesquisar.class, tela, "listPacotes")).getItems().size();
		}));
	}

	private static Object campo(Class<?> classe, Object objeto, String nome) throws Exception {
		Field f = classe.getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(objeto);
	}
}

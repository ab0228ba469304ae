package br.com.calveno.v3.desktop.view.funcionario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.view.LayoutsTeste;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.controlsfx.control.GridCell;
import org.junit.jupiter.api.Test;

/**
 * The search screen opened as the main window opens it (made and shown in one go, so the search
 * of onCreate and the one of onShow overlap): the empty-list panel shows on the first visit, and
 * the card grid follows the title bar's search like the side list.
 */
class FuncionarioPesquisarGradeTest {

	@Test
	void primeiraVisitaEBuscaNaGrade() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		FuncionarioPesquisar vazia = abrir();
		assertTrue(LayoutsTeste.noFx(() -> campo(vazia, "noContent").getParent() == campo(vazia, "contentGrid")));

		BancoLocalTeste.funcionario("Bruna Alves");
		BancoLocalTeste.funcionario("Elisa Rocha");
		BancoLocalTeste.funcionario("Gabi Nunes");
		FuncionarioPesquisar tela = abrir();
		assertEquals(List.of("Bruna Alves", "Elisa Rocha", "Gabi Nunes"), cartoes(tela));
		LayoutsTeste.noFx(() -> {
			((TextField) tela.getTitleBar().lookup(".text-field")).setText("Elisa");
			return null;
		});
		assertEquals(List.of("Elisa Rocha"), cartoes(tela));
	}

	private static FuncionarioPesquisar abrir() throws Exception {
		FuncionarioPesquisar tela = LayoutsTeste.noFx(() -> {
			FuncionarioPesquisar t = new FuncionarioPesquisar();
			Stage stage = new Stage();
			stage.setScene(new Scene(new HBox(t.getTitleBar(), t.getRoot()), 1200, 600));
			stage.show();
			t.onShow();
			return t;
		});
		Thread.sleep(1500);
		LayoutsTeste.noFx(() -> null);
		return tela;
	}

	/** Names on the cards the grid shows (cells in the scene with every ancestor visible). */
	private static List<String> cartoes(FuncionarioPesquisar tela) throws Exception {
		Thread.sleep(300);
		return LayoutsTeste.noFx(() -> tela.getRoot().lookupAll(".grid-cell").stream()
				.filter(n -> visivel(n) && ((GridCell<?>) n).getItem() != null)
				.map(n -> ((br.com.calveno.v3.desktop.modelo.to.FuncionarioTO) ((GridCell<?>) n).getItem()).getNome())
				.sorted().collect(Collectors.toList()));
	}

	private static boolean visivel(Node n) {
		for (; n != null; n = n.getParent()) {
			if (!n.isVisible()) return false;
		}
		return true;
	}

	private static Node campo(FuncionarioPesquisar tela, String nome) throws Exception {
		Field f = FuncionarioPesquisar.class.getDeclaredField(nome);
		f.setAccessible(true);
		return (Node) f.get(tela);
	}
}

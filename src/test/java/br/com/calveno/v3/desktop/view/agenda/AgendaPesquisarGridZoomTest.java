package br.com.calveno.v3.desktop.view.agenda;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.view.LayoutsTeste;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Scene;
import javafx.scene.control.ListCell;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/**
 * The day grid as the employee toggles of the day view drive it: a zoom after an employee was
 * hidden and shown again resizes the clickable rows of every column with the hour labels.
 */
class AgendaPesquisarGridZoomTest {

	@Test
	void zoomDepoisDeEsconderEMostrarUmFuncionario() throws Exception {
		LayoutsTeste.iniciarFx();
		// a temporary user.home, for the zoom the grid saves
		BancoLocalTeste.novo();
		FuncionarioTO ana = funcionario("f-ana", "Ana");
		FuncionarioTO bruno = funcionario("f-bruno", "Bruno");
		AgendaPesquisarGridDia grid = LayoutsTeste.noFx(() -> {
			AgendaPesquisarGridDia g = new AgendaPesquisarGridDia();
			Stage stage = new Stage();
			stage.setScene(new Scene(g.getRoot(), 1200, 800));
			stage.show();
			g.setCabItens(new ArrayList<>(List.of(ana, bruno)));
			g.setCabItens(new ArrayList<>(List.of(bruno)));
			g.setCabItens(new ArrayList<>(List.of(ana, bruno)));
			if (g.getZoom() < 10) {
				g.zoomIn();
			} else {
				g.zoomOut();
			}
			return g;
		});
		Thread.sleep(500);
		List<Double> alturas = LayoutsTeste.noFx(() -> grid.getRoot().lookupAll(".list-cell").stream()
				.filter(n -> n.getParent() != null && ((ListCell<?>) n).getListView() instanceof AgendaPesquisarGridListHorarios
						&& ((ListCell<?>) n).getItem() != null)
				.map(n -> ((Region) ((ListCell<?>) n).getGraphic()).getPrefHeight())
				.collect(Collectors.toList()));
		assertFalse(alturas.isEmpty());
		double altura = AgendaViewUtils.getHorarioHeigth(grid.getZoom());
		assertEquals(List.of(altura), alturas.stream().distinct().collect(Collectors.toList()));
	}

	private static FuncionarioTO funcionario(String id, String nome) {
		FuncionarioTO funcionario = new FuncionarioTO();
		funcionario.setId(id);
		funcionario.setNome(nome);
		return funcionario;
	}
}

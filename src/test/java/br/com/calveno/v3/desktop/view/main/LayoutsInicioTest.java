/*
 * Loads FXML layouts through LayoutsTeste: the credencial, modulos and config folders in bulk,
 * with fixed layout counts, and the main folder pair by pair, with the controller class given
 * explicitly. The undo test puts Main into the LOGGED state by reflection and gives it a freshly
 * loaded MainLogged. It then queues actions through MainLogged.setProcess, counts how often each
 * one ran, and resets Main's state at the end.
 */
package br.com.calveno.v3.desktop.view.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.fxml.FXMLLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every layout of view/main, credencial, modulos and config loads with its controller, and the
 * undo bar of the logged frame.
 */
public class LayoutsInicioTest {

	@BeforeAll
	public static void iniciarFx() throws Exception {
		LayoutsTeste.iniciarFx();
	}

	@Test
	public void layoutsCarregamComSeusControladores() throws Exception {
		// The counts break whenever a layout is added to or removed from one of these folders, so
		// they must change together.
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("credencial", "modulos", "config");
		assertEquals(12, r.quantos("credencial"));
		assertEquals(2, r.quantos("modulos"));
		assertEquals(3, r.quantos("config"));
		// view/main sets most controllers apart from the loader: each layout with its class
		Object[] pares = { Main.class, "main/main.fxml", Cabecalho.class, "main/cabecalho.fxml", MainOut.class, "main/main_out.fxml",
				MainIn.class, "main/main_in.fxml", LeftIn.class, "main/left_in.fxml", LeftLogged.class, "main/left_logged.fxml",
				LeftLoggedDrawerItemView.class, "main/left_logged_drawer_item.fxml",
				MainLogged.class, "main/main_logged.fxml", MainLoggedDialog.class, "main/main_logged_dialog.fxml",
				MainLoggedStage.class, "main/main_logged_stage.fxml", MainLoggedExpirado.class, "main/main_logged_expirado.fxml",
				MainLoggedInitialLoad.class, "main/main_logged_initial_load.fxml", MainLoggedLoading.class, "main/main_logged_loading.fxml",
				MenuHelp.class, "main/menu_help.fxml", MenuReporarErro.class, "main/menu_reportar_erro.fxml", MenuSobre.class, "main/menu_sobre.fxml" };
		// The array alternates class and path, so the loop steps by two. Each error joins the same
		// falhas list, so one assertion reports every folder at once.
		for (int i = 0; i < pares.length; i += 2) {
			String erro = LayoutsTeste.carregarCom((Class<?>) pares[i], (String) pares[i + 1]);
			if (erro != null)
				r.falhas.add(pares[i + 1] + ": " + erro);
		}
		assertEquals("[]", r.falhas.toString());
	}

	@Test
	public void desfazerAUltimaAcao() throws Exception {
		MainLogged logged = new MainLogged();
		LayoutsTeste.noFx(() -> {
			FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader("main/main_logged.fxml");
			loader.setController(logged);
			return loader.load();
		});
		// state is private in Main and is set by reflection, together with the logged field. Both
		// are put back at the end so later tests don't find a logged frame.
		Field estado = Main.class.getDeclaredField("state");
		estado.setAccessible(true);
		estado.setInt(Main.getMain(), Main.LOGGED);
		Main.getMain().logged = logged;
		AtomicInteger primeira = new AtomicInteger(), segunda = new AtomicInteger(), desfeita = new AtomicInteger(), terceira = new AtomicInteger();

		// Everything in this block runs in one FX task, in order: queue um, queue dois, which runs
		// um, undo dois, then queue tres.
		LayoutsTeste.noFx(() -> {
			MainLogged.setProcess(MainLoggedProcess.newProcess("um", primeira::incrementAndGet, null));
			// A second action makes the first run now; undo skips the second and restores its row.
			MainLogged.setProcess(MainLoggedProcess.newProcess("dois", segunda::incrementAndGet, desfeita::incrementAndGet));
			logged.desfazerProcess(null);
			MainLogged.setProcess(MainLoggedProcess.newProcess("tres", terceira::incrementAndGet, null));
			return null;
		});
		// Waits past the 5 s undo window. Queuing quatro afterwards runs any action still pending,
		// so terceira at exactly 1 shows that tres ran once and not again.
		Thread.sleep(5600);
		LayoutsTeste.noFx(() -> {
			MainLogged.setProcess(MainLoggedProcess.newProcess("quatro", () -> {}, null));
			return null;
		});
		Thread.sleep(300);
		estado.setInt(Main.getMain(), -1);
		Main.getMain().logged = null;
		assertEquals(1, primeira.get());
		assertEquals(0, segunda.get());
		assertEquals(1, desfeita.get());
		assertEquals(1, terceira.get(), "the action runs once, after the 5 s of undo");
	}
}

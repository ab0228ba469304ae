package br.com.calveno.v3.desktop.view.usuario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.modelo.tor.NotificacaoClienteAniversarioTOR;
import br.com.calveno.v3.desktop.view.notificacao.NotificacaoBussinesViewItem;
import br.com.calveno.v3.desktop.view.LayoutsTeste;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every layout that view/usuario, view/salao and view/notificacao load exists and loads with the
 * class that loads it as controller (allocated without its constructor; the alert items, which
 * extend StackPane, get a plain StackPane root): every @FXML field of the class gets a node and
 * every handler the layout names exists. Also N6: an alert's "limpar" button dismisses it.
 */
class UsuarioSalaoNotificacaoLayoutsTest {

	private static final String VIEW = "001_v3/src/main/java/br/com/calveno/v3/desktop/view/";

	@BeforeAll
	static void fx() throws Exception {
		CompletableFuture<Void> pronto = new CompletableFuture<>();
		try {
			Platform.startup(() -> pronto.complete(null));
		} catch (IllegalStateException jaIniciado) {
			pronto.complete(null);
		}
		pronto.get(10, TimeUnit.SECONDS);
		Platform.setImplicitExit(false);
	}

	private static <T> T noFx(Callable<T> c) throws Exception {
		CompletableFuture<T> r = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				r.complete(c.call());
			} catch (Throwable t) {
				r.completeExceptionally(t);
			}
		});
		return r.get(20, TimeUnit.SECONDS);
	}

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("usuario", "salao", "notificacao");
		assertEquals(11, r.quantos("usuario"));
		assertEquals(12, r.quantos("salao"));
		assertEquals(5, r.quantos("notificacao"));
		assertEquals("[]", r.falhas.toString());
	}

	@Test
	void n6LimparTiraOAlerta() throws Exception {
		ArrayList<NotificacaoClienteAniversarioTOR> aniversariantes = new ArrayList<>(List.of(new NotificacaoClienteAniversarioTOR(),
				new NotificacaoClienteAniversarioTOR()));
		NotificacaoBussinesViewItem item = new NotificacaoBussinesViewItem(aniversariantes);
		AtomicInteger limpos = new AtomicInteger();
		item.setAction(limpos::incrementAndGet);
		noFx(() -> {
			item.getView();
			((Button) item.getClearHover()).fire();
			return null;
		});
		assertEquals(1, limpos.get());
	}
}

package br.com.calveno.v3.desktop.view.usuario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.modelo.tor.NotificacaoClienteAniversarioTOR;
import br.com.calveno.v3.desktop.view.notificacao.NotificacaoBussinesViewItem;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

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
		Field uf = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		uf.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) uf.get(null);
		// layout -> class whose source names it (inner classes for the alert items)
		Map<String, Class<?>> layouts = new TreeMap<>();
		Pattern nome = Pattern.compile("\"((?:usuario|salao|notificacao)/\\w+\\.fxml)\"");
		Pattern interna = Pattern.compile("class (\\w+) extends StackPane");
		for (String pasta : new String[] { "usuario", "salao", "notificacao" }) {
			List<Path> fontes;
			try (Stream<Path> s = Files.list(Paths.get(VIEW + pasta))) {
				fontes = s.filter(p -> p.toString().endsWith(".java")).toList();
			}
			for (Path fonte : fontes) {
				String classe = "br.com.calveno.v3.desktop.view." + pasta + "." + fonte.getFileName().toString().replace(".java", "");
				String src = Files.readString(fonte);
				Matcher m = nome.matcher(src);
				while (m.find()) {
					Matcher dona = interna.matcher(src.substring(0, m.start()));
					String inner = null;
					while (dona.find())
						inner = dona.group(1);
					layouts.put(m.group(1), Class.forName(inner == null ? classe : classe + "$" + inner));
				}
			}
		}
		assertEquals(11, layouts.keySet().stream().filter(n -> n.startsWith("usuario/")).count());
		assertEquals(12, layouts.keySet().stream().filter(n -> n.startsWith("salao/")).count());
		assertEquals(5, layouts.keySet().stream().filter(n -> n.startsWith("notificacao/")).count());

		List<String> falhas = new ArrayList<>();
		for (Map.Entry<String, Class<?>> e : layouts.entrySet()) {
			String erro = noFx(() -> {
				try {
					Object controlador = unsafe.allocateInstance(e.getValue());
					FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader(e.getKey());
					loader.setController(controlador);
					if (controlador instanceof Node)
						loader.setRoot(new StackPane());
					loader.load();
					List<String> vazios = new ArrayList<>();
					for (Field f : e.getValue().getDeclaredFields()) {
						f.setAccessible(true);
						if (f.isAnnotationPresent(FXML.class) && f.get(controlador) == null)
							vazios.add(f.getName());
					}
					return vazios.isEmpty() ? null : "not injected " + vazios;
				} catch (Exception ex) {
					return String.valueOf(ex.getCause() != null ? ex.getCause() : ex);
				}
			});
			if (erro != null)
				falhas.add(e.getKey() + " (" + e.getValue().getSimpleName() + "): " + erro);
		}
		assertEquals(List.of(), falhas);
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

package br.com.calveno.v3.desktop.view.financeiro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;

import org.junit.jupiter.api.Test;

/**
 * Every layout the classes of view/financeiro (and its subfolders) and view/pagamentoComissao load
 * exists and loads with the class that loads it as controller (allocated without its constructor;
 * an fx:root class gets a plain root of its JavaFX type): each @FXML field gets a node and each
 * handler the layout names exists. A layout loaded without a controller loads on its own.
 */
class FinanceiroComissaoLayoutsTest {

	private static final String VIEW = "001_v3/src/main/java/br/com/calveno/v3/desktop/view/";

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		CompletableFuture<Void> pronto = new CompletableFuture<>();
		try {
			Platform.startup(() -> pronto.complete(null));
		} catch (IllegalStateException jaIniciado) {
			pronto.complete(null);
		}
		pronto.get(10, TimeUnit.SECONDS);
		Platform.setImplicitExit(false);

		Field uf = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		uf.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) uf.get(null);
		Pattern layout = Pattern.compile("(getRootNodeFromFxml\\()?\"((?:financeiro|pagamento_comissao)/\\w+\\.fxml)\"");
		List<Path> fontes;
		try (Stream<Path> s = Stream.of("financeiro", "pagamentoComissao").flatMap(d -> {
			try {
				return Files.walk(Paths.get(VIEW + d));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		})) {
			fontes = s.filter(p -> p.toString().endsWith(".java")).sorted().toList();
		}
		List<String> falhas = new ArrayList<>();
		List<String> nomes = new ArrayList<>();
		for (Path fonte : fontes) {
			String classe = fonte.toString().replace(VIEW, "br.com.calveno.v3.desktop.view.").replace(".java", "").replace('/', '.');
			Class<?> dona = Class.forName(classe);
			String src = Files.readString(fonte).replaceAll("(?s)/\\*.*?\\*/", "");
			for (Matcher m = layout.matcher(src); m.find();) {
				boolean semControlador = m.group(1) != null;
				String nome = m.group(2);
				nomes.add(nome);
				CompletableFuture<String> r = new CompletableFuture<>();
				Platform.runLater(() -> r.complete(carregar(unsafe, semControlador ? null : dona, nome)));
				String erro = r.get(20, TimeUnit.SECONDS);
				if (erro != null)
					falhas.add(nome + " (" + dona.getSimpleName() + "): " + erro);
			}
		}
		assertEquals(26, nomes.stream().filter(n -> n.startsWith("financeiro/")).distinct().count());
		assertEquals(16, nomes.stream().filter(n -> n.startsWith("pagamento_comissao/")).distinct().count());
		assertEquals("[]", falhas.toString());
	}

	private static String carregar(sun.misc.Unsafe unsafe, Class<?> dona, String layout) {
		try {
			FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader(layout);
			if (dona == null) {
				loader.load();
				return null;
			}
			Object controlador = unsafe.allocateInstance(dona);
			loader.setController(controlador);
			if (controlador instanceof Node) {
				Class<?> raiz = dona;
				while (!raiz.getName().startsWith("javafx."))
					raiz = raiz.getSuperclass();
				loader.setRoot(raiz.getConstructor().newInstance());
			}
			loader.load();
			List<String> vazios = new ArrayList<>();
			for (Field f : dona.getDeclaredFields())
				if (f.isAnnotationPresent(FXML.class) && !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					if (f.get(controlador) == null)
						vazios.add(f.getName());
				}
			return vazios.isEmpty() ? null : "sem nó: " + vazios;
		} catch (Throwable t) {
			String s = "";
			for (Throwable c = t; c != null; c = c.getCause())
				s += c + " | ";
			return s;
		}
	}
}

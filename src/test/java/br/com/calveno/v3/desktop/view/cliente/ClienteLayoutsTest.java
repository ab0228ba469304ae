package br.com.calveno.v3.desktop.view.cliente;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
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
 * Every layout the classes of view/cliente load exists and loads with the class that names it as
 * controller (allocated without its constructor): each @FXML field gets a node, except the table
 * columns the class builds itself, and each handler the layout names exists. The forms of
 * AlterarCustomPanel load inside its shell, as the class does; layouts read without a controller
 * load on their own.
 */
class ClienteLayoutsTest {

	private static final String VIEW = "001_v3/src/main/java/br/com/calveno/v3/desktop/view/cliente/";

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
		Pattern layout = Pattern.compile("(getRootNodeFromFxml\\()?\"(cliente/\\w+\\.fxml)\"");
		List<String> falhas = new ArrayList<>();
		int total = 0;
		List<Path> fontes;
		try (Stream<Path> s = Files.list(Paths.get(VIEW))) {
			fontes = s.filter(p -> p.toString().endsWith(".java")).sorted().toList();
		}
		for (Path fonte : fontes) {
			Class<?> dona = Class.forName("br.com.calveno.v3.desktop.view.cliente." + fonte.getFileName().toString().replace(".java", ""));
			String src = Files.readString(fonte).replaceAll("(?s)/\\*.*?\\*/", "");
			for (Matcher m = layout.matcher(src); m.find();) {
				total++;
				boolean semControlador = m.group(1) != null;
				String nome = m.group(2);
				CompletableFuture<String> r = new CompletableFuture<>();
				Platform.runLater(() -> r.complete(carregar(unsafe, semControlador ? null : dona, nome, src)));
				String erro = r.get(20, TimeUnit.SECONDS);
				if (erro != null)
					falhas.add(nome + " (" + dona.getSimpleName() + "): " + erro);
			}
		}
		assertEquals(48, total);
		assertEquals("[]", falhas.toString());
	}

	private static String carregar(sun.misc.Unsafe unsafe, Class<?> dona, String layout, String src) {
		try {
			FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader(layout);
			if (dona == null) {
				loader.load();
				return null;
			}
			Object controlador = unsafe.allocateInstance(dona);
			if (controlador instanceof AlterarCustomPanel) {
				FXMLLoader moldura = BubbleFXMLLoader.getFxmlLoader("dialog/alterar_custom_pane.fxml");
				moldura.setController(controlador);
				moldura.load();
			}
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
				if (f.isAnnotationPresent(FXML.class) && !Modifier.isStatic(f.getModifiers())
						&& !src.contains(f.getName() + " = new ")) {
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

package br.com.calveno.v3.desktop.view.agenda;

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
 * Every layout the classes of view/agenda load exists and loads with the class that names it as
 * controller (allocated without its constructor; the abstract grid through its day grid), and
 * each @FXML field of that class gets a node.
 */
class AgendaLayoutsTest {

	private static final String VIEW = "001_v3/src/main/java/br/com/calveno/v3/desktop/view/agenda/";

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
		Pattern layout = Pattern.compile("\"(agenda/\\w+\\.fxml)\"");
		List<String> falhas = new ArrayList<>();
		int total = 0;
		List<Path> fontes;
		try (Stream<Path> s = Files.list(Paths.get(VIEW))) {
			fontes = s.filter(p -> p.toString().endsWith(".java")).sorted().toList();
		}
		for (Path fonte : fontes) {
			Class<?> dona = Class.forName(getClass().getPackageName() + "." + fonte.getFileName().toString().replace(".java", ""));
			if (Modifier.isAbstract(dona.getModifiers()))
				dona = AgendaPesquisarGridDia.class;
			final Class<?> controlador = dona;
			for (Matcher m = layout.matcher(Files.readString(fonte)); m.find();) {
				total++;
				String nome = m.group(1);
				CompletableFuture<String> r = new CompletableFuture<>();
				Platform.runLater(() -> r.complete(carregar(unsafe, controlador, nome)));
				String erro = r.get(20, TimeUnit.SECONDS);
				if (erro != null)
					falhas.add(nome + " (" + controlador.getSimpleName() + "): " + erro);
			}
		}
		assertEquals(16, total);
		assertEquals("[]", falhas.toString());
	}

	private static String carregar(sun.misc.Unsafe unsafe, Class<?> dona, String layout) {
		try {
			FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader(layout);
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
			for (Class<?> c = dona; c.getName().startsWith("br."); c = c.getSuperclass())
				for (Field f : c.getDeclaredFields())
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

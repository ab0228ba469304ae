package br.com.calveno.v3.desktop.view.relatorio;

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

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/relatorio load (30) loads with the class that names it as
 * controller, allocated without its constructor: each @FXML field gets a node and each handler the
 * layout names exists.
 */
class RelatorioLayoutsTest {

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

		Pattern layout = Pattern.compile("\"(?:relatorio/)?(relatorio_\\w+\\.fxml)\"");
		List<String> falhas = new ArrayList<>();
		int total = 0;
		List<Path> fontes;
		try (Stream<Path> s = Files.list(Paths.get("001_v3/src/main/java/br/com/calveno/v3/desktop/view/relatorio"))) {
			fontes = s.sorted().toList();
		}
		for (Path fonte : fontes) {
			Class<?> dona = Class.forName(RelatorioFiltro.class.getPackageName() + "." + fonte.getFileName().toString().replace(".java", ""));
			for (Matcher m = layout.matcher(Files.readString(fonte)); m.find();) {
				total++;
				String nome = "relatorio/" + m.group(1);
				CompletableFuture<String> r = new CompletableFuture<>();
				Platform.runLater(() -> r.complete(carregar(unsafe, dona, nome)));
				String erro = r.get(20, TimeUnit.SECONDS);
				if (erro != null)
					falhas.add(nome + " (" + dona.getSimpleName() + "): " + erro);
			}
		}
		assertEquals(30, total);
		assertEquals("[]", falhas.toString());
	}

	private static String carregar(sun.misc.Unsafe unsafe, Class<?> dona, String layout) {
		try {
			FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader(layout);
			Object controlador = unsafe.allocateInstance(dona);
			loader.setController(controlador);
			loader.load();
			List<String> vazios = new ArrayList<>();
			for (Class<?> c = dona; c != Object.class; c = c.getSuperclass())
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

package br.com.calveno.v3.desktop.view;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Loads every layout that the classes of some view folders name, each with the class that names it
 * as controller, allocated without its constructor (an abstract class through a subclass of its
 * folder; an fx:root class gets a plain root of its JavaFX type; the forms of AlterarCustomPanel
 * inside its frame; an inner class declared before the name may be the controller). A layout read with getRootNodeFromFxml loads without a controller. A failure
 * is a missing layout, a bad fx:id or handler, a missing %key, or an @FXML field left without a
 * node (fields the class builds itself with "= new" aside).
 */
public final class LayoutsTeste {

	private static final String VIEW = "src/main/java/br/com/calveno/v3/desktop/view/";
	private static final Pattern DECLARACAO = Pattern.compile("(?m)^[ \\t]+(?:(?:public|protected|private|static|final|abstract)\\s+)*class (\\w+)");
	private static final Pattern LAYOUT = Pattern.compile("(getRootNodeFromFxml\\(\\s*)?\"([\\w/]+\\.fxml)\"");

	/** Layout names loaded (one per place that names them) and the failures. */
	public static final class Resultado {
		public final List<String> nomes = new ArrayList<>();
		public final List<String> falhas = new ArrayList<>();

		public long quantos(String pasta) {
			return nomes.stream().filter(n -> n.startsWith(pasta + "/")).distinct().count();
		}
	}

	/** Starts the JavaFX toolkit once per JVM and keeps it running when no window is left. */
	public static void iniciarFx() throws Exception {
		CompletableFuture<Void> pronto = new CompletableFuture<>();
		try {
			Platform.startup(() -> pronto.complete(null));
		} catch (IllegalStateException jaIniciado) {
			pronto.complete(null);
		}
		pronto.get(10, TimeUnit.SECONDS);
		Platform.setImplicitExit(false);
	}

	/** Runs the code on the JavaFX thread and gives back its result (or throws what it threw). */
	public static <T> T noFx(Callable<T> codigo) throws Exception {
		CompletableFuture<T> r = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				r.complete(codigo.call());
			} catch (Throwable t) {
				r.completeExceptionally(t);
			}
		});
		return r.get(60, TimeUnit.SECONDS);
	}

	/** Shows the view's root in a stage of the main window, runs setData and gives back its table. */
	public static TableView<?> mostrarTabela(Parent root, Runnable setData) throws Exception {
		return noFx(() -> {
			Stage s = new Stage();
			s.setScene(new Scene(root, 800, 400));
			s.show();
			Main.setStage(s);
			setData.run();
			return (TableView<?>) root.lookup(".table-view");
		});
	}

	/** Loads the logged-in window and makes it Main's, as a login does. Runs on the JavaFX thread. */
	public static MainLogged mainLogged() throws Exception {
		MainLogged logged = new MainLogged();
		FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader("main/main_logged.fxml");
		loader.setController(logged);
		loader.load();
		Main.getMain().logged = logged;
		Field estado = Main.class.getDeclaredField("state");
		estado.setAccessible(true);
		estado.setInt(Main.getMain(), Main.LOGGED);
		return logged;
	}

	/**
	 * Shows a cheque list, reloads it twice with recarregar (as switching to another person and back
	 * does), then fires "Remover" of its row menu: whether that opened a dialog.
	 */
	public static boolean removerDepoisDeRecarregar(Parent root, Runnable recarregar) throws Exception {
		noFx(() -> {
			Stage s = new Stage();
			s.setScene(new Scene(root, 800, 400));
			s.show();
			Main.setStage(s);
			return null;
		});
		TableView<?> tabela = noFx(() -> (TableView<?>) root.lookup(".table-view"));
		for (int vez = 0; vez < 2; vez++) {
			noFx(() -> { recarregar.run(); return null; });
			while (noFx(() -> tabela.getItems().size()) == 0)
				Thread.sleep(50);
		}
		System.gc();
		MenuItem remover = noFx(() -> {
			tabela.layout();
			return ((MenuButton) tabela.lookup(".menu-button")).getItems().stream().filter(i -> Res.getString("remover").equals(i.getText())).findFirst().get();
		});
		noFx(() -> { remover.fire(); return null; });
		boolean dialogo = noFx(() -> Window.getWindows().stream().anyMatch(w -> w instanceof BubbleDialog && w.isShowing()));
		noFx(() -> { new ArrayList<>(Window.getWindows()).forEach(Window::hide); return null; });
		return dialogo;
	}

	/** Allocates objects without running their constructors. */
	public static sun.misc.Unsafe unsafe() throws Exception {
		Field uf = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		uf.setAccessible(true);
		return (sun.misc.Unsafe) uf.get(null);
	}

	/**
	 * The @FXML fields of the class left without a node in the controller (those the source builds
	 * with "= new" aside): null when none.
	 */
	public static String camposSemNo(Class<?> dona, Object controlador, String src) throws IllegalAccessException {
		List<String> vazios = new ArrayList<>();
		for (Field f : dona.getDeclaredFields())
			if (f.isAnnotationPresent(FXML.class) && !Modifier.isStatic(f.getModifiers()) && !src.contains(f.getName() + " = new ")) {
				f.setAccessible(true);
				if (f.get(controlador) == null)
					vazios.add(f.getName());
			}
		return vazios.isEmpty() ? null : "sem nó: " + vazios;
	}

	/** The failure and each of its causes. */
	public static String causas(Throwable t) {
		String s = "";
		for (Throwable c = t; c != null; c = c.getCause())
			s += c + " | ";
		return s;
	}

	public static Resultado carregar(String... pastas) throws Exception {
		iniciarFx();
		sun.misc.Unsafe unsafe = unsafe();

		Resultado resultado = new Resultado();
		for (String pasta : pastas) {
			List<Class<?>> classes = new ArrayList<>();
			try (Stream<Path> s = Files.walk(Paths.get(VIEW + pasta))) {
				for (Path p : s.filter(p -> p.toString().endsWith(".java")).sorted().toList())
					classes.add(Class.forName(p.toString().replace(VIEW, "br.com.calveno.v3.desktop.view.").replace(".java", "").replace('/', '.')));
			}
			for (Class<?> dona : classes) {
				Class<?> instancia = dona;
				if (Modifier.isAbstract(dona.getModifiers()))
					instancia = classes.stream().filter(c -> c.getSuperclass() == dona).findFirst().orElse(dona);
				String fonte = VIEW + dona.getName().replace("br.com.calveno.v3.desktop.view.", "").replace('.', '/') + ".java";
				String src = Files.readString(Paths.get(fonte)).replaceAll("(?s)/\\*.*?\\*/", "");
				for (Matcher m = LAYOUT.matcher(src); m.find();) {
					String nome = m.group(2).contains("/") ? m.group(2) : pasta + "/" + m.group(2);
					boolean semControlador = m.group(1) != null;
					// the class declared last before the name: an inner class may be the controller
					String interna = null;
					for (Matcher d = DECLARACAO.matcher(src.substring(0, m.start())); d.find();)
						interna = d.group(1);
					Class<?> outra = null;
					try {
						outra = interna == null ? null : Class.forName(dona.getName() + "$" + interna);
					} catch (ClassNotFoundException maisFundo) {
					}
					Class<?> controlador = instancia, outraClasse = outra;
					resultado.nomes.add(nome);
					String erro = noFx(() -> {
						String e = carregar(unsafe, semControlador ? null : dona, controlador, nome, src);
						return e != null && outraClasse != null && carregar(unsafe, outraClasse, outraClasse, nome, src) == null ? null : e;
					});
					if (erro != null)
						resultado.falhas.add(nome + " (" + dona.getSimpleName() + "): " + erro);
				}
			}
		}
		return resultado;
	}

	/** Loads one layout with the given controller class; null when it loads. */
	public static String carregarCom(Class<?> controlador, String layout) throws Exception {
		sun.misc.Unsafe unsafe = unsafe();
		return noFx(() -> carregar(unsafe, controlador, controlador, layout, ""));
	}

	private static String carregar(sun.misc.Unsafe unsafe, Class<?> dona, Class<?> instancia, String layout, String src) {
		try {
			FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader(layout);
			if (dona == null) {
				loader.load();
				return null;
			}
			Object controlador = unsafe.allocateInstance(instancia);
			if (controlador instanceof AlterarCustomPanel) {
				FXMLLoader moldura = BubbleFXMLLoader.getFxmlLoader("dialog/alterar_custom_pane.fxml");
				moldura.setController(controlador);
				moldura.load();
			}
			loader.setController(controlador);
			if (controlador instanceof Node) {
				Class<?> raiz = instancia;
				while (!raiz.getName().startsWith("javafx."))
					raiz = raiz.getSuperclass();
				loader.setRoot(raiz.getConstructor().newInstance());
			}
			try {
				loader.load();
			} catch (Exception e) {
				// a controller's initialize that needs a running app fails after the injection
				boolean noInitialize = false;
				for (Throwable t = e; t != null; t = t.getCause())
					for (StackTraceElement s : t.getStackTrace())
						noInitialize |= s.getMethodName().equals("initialize") && s.getClassName().startsWith(instancia.getName());
				if (!noInitialize)
					throw e;
			}
			return camposSemNo(dona, controlador, src);
		} catch (Throwable t) {
			return causas(t);
		}
	}
}

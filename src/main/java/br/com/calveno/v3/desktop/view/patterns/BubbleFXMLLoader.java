/*
 * Builds JavaFX screens from FXML layouts on the classpath and opens them in a window. The loader
 * methods resolve a name under /layout/ and pair it with the BubbleHairv3 resource bundle, using
 * pt-BR when no locale is given. showViewLoggedInStage is the full path for a logged-in screen: it
 * wraps the ViewLogged in a MainLoggedStage, styles the scene, and hands it to configStageDialog
 * to fill the primary screen. It then adds keyboard handlers and shows the stage.
 */
package br.com.calveno.v3.desktop.view.patterns;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedStage;
import br.com.calveno.v3.desktop.view.main.ViewLogged;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class BubbleFXMLLoader {

	/**
	 * Retorna um FXMLLoader com o locale padrao
	 */
	public static FXMLLoader getFxmlLoader(String fxml) {
		return getFxmlLoader(fxml, new Locale("pt", "BR"));
	}

	/**
	 * Retorna um FXMLLoader com o locale informado
	 */
	public static FXMLLoader getFxmlLoader(String fxml, Locale locale) {
		// The FXML path is absolute on the classpath, so "produto/produto_alterar.fxml" resolves
		// to /layout/produto/produto_alterar.fxml, with texts taken from the bundle for the given
		// locale.
		return new FXMLLoader(BubbleFXMLLoader.class.getResource("/layout/" + fxml),
				ResourceBundle.getBundle("br.com.calveno.v3.desktop.bundles.BubbleHairv3", locale));
	}

	/**
	 * Retorna o no raiz com o locale padrao
	 */
	public static Parent getRootNodeFromFxml(String fxml) {
		return getRootNodeFromFxml(fxml, new Locale("pt", "BR"));
	}

	/**
	 * Retorna o no raiz com o locale informado
	 */
	public static Parent getRootNodeFromFxml(String fxml, Locale locale) {
		FXMLLoader fxmlLoader = getFxmlLoader(fxml, locale);
		try {
			return fxmlLoader.load();
		} catch (IOException e) {
			// Load failures surface as unchecked exceptions, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	public static void configStageDialog(Scene scene, Stage stage) {
		// try-with-resources closes the icon stream once the Image has read it.
		try (InputStream icon = BubbleFXMLLoader.class.getResourceAsStream("/drawable/logoBubbleHair120x120.png")) {
			stage.getIcons().add(new Image(icon));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		stage.setTitle("calveNo");
		stage.setScene(scene);
		// JavaFX accepts initStyle only before the stage is first shown, so this method must be
		// given a stage that is not yet visible.
		stage.initStyle(StageStyle.UNDECORATED);
		stage.setIconified(false);
		stage.setResizable(true);
		stage.setFullScreen(false);

		// Sizing to the visual bounds fills the primary screen minus reserved areas such as the
		// taskbar, instead of using full-screen mode.
		Screen screen = Screen.getPrimary();
		Rectangle2D bounds = screen.getVisualBounds();
		stage.setX(bounds.getMinX());
		stage.setY(bounds.getMinY());
		stage.setWidth(bounds.getWidth());
		stage.setHeight(bounds.getHeight());
	}

	/**
	 * monta, configura a visualizacao e carrega uma tela ViewLogged em um Stage
	 */
	public static void showViewLoggedInStage(Stage stage, ViewLogged viewLogged) {

		MainLoggedStage view = new MainLoggedStage();
		view.setViewLogged(viewLogged);
		view.setAction(new MainLoggedStage.OnAction() {

			@Override
			public void onFullscreen() {
				stage.setFullScreen(true);
			}

			@Override
			public void onClose() {
				viewLogged.close();
			}
		});

		Scene scene = new Scene(view.getRoot());
		Res.addStylePatterns(scene);
		BubbleFXMLLoader.configStageDialog(scene, stage);

		// Ctrl+Escape, matched on key release, closes the stage directly; this path is separate
		// from the onClose callback above, which closes the ViewLogged.
		KeyCombination keyCancelar = new KeyCodeCombination(KeyCode.ESCAPE, KeyCombination.CONTROL_DOWN);
		scene.addEventHandler(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {
				if (keyCancelar.match(event))
					stage.close();

			}
		});

		// Screens that declare shortcuts get their handler added after the Ctrl+Escape one, so
		// both handlers see each released key.
		if (viewLogged instanceof MainLoggedKeyShortcut) {
			MainLoggedKeyShortcut shortcut = (MainLoggedKeyShortcut)viewLogged;

			scene.addEventHandler(KeyEvent.KEY_RELEASED, shortcut.onKeyShortcut());
		}

		stage.show();
	}
}

/*
 * Loads FXML layouts from /assets_bin/layout together with the app's resource bundle, and styles a
 * stage as a transparent 512 by 512 dialog. The overloads without a locale use pt_BR.
 */
package br.com.calveno.v3.bin.patterns;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class BubbleFXMLLoader {

	public static FXMLLoader getFxmlLoader(String fxml) {
		return getFxmlLoader(fxml, new Locale("pt","BR"));
	}

	public static FXMLLoader getFxmlLoader(String fxml, Locale locale) {
		// fxml is a path relative to the layout folder, for example main/main.fxml. The bundle is
		// looked up for the locale on every call.
		return new FXMLLoader(BubbleFXMLLoader.class.getResource("/assets_bin/layout/"+fxml),
                ResourceBundle.getBundle("br.com.calveno.v3.bin.bundles.bhairv3bin",locale));
	}

	public static Parent getRootNodeFromFxml(String fxml) {
		return getRootNodeFromFxml(fxml, new Locale("pt","BR"));
	}

	public static Parent getRootNodeFromFxml(String fxml, Locale locale) {

		FXMLLoader fxmlLoader = getFxmlLoader(fxml,locale);
		try {
			return fxmlLoader.load();
		} catch (IOException e) {
			// Wraps the checked IOException so callers need no try block.
			throw new RuntimeException(e);
		}

	}

	public static void configStageDialog(Scene scene, Stage stage) {

		scene.setFill(Color.TRANSPARENT);

		stage.setScene(scene);
		stage.getIcons().add(
				new Image(BubbleFXMLLoader.class
						.getResource("/assets_bin/drawable/logo_calveno128x128.png").toExternalForm()));
		// initStyle only works before the stage is first shown, so this method must run before
		// show().
		stage.initStyle(StageStyle.TRANSPARENT);
		stage.setTitle("calveNo");

		stage.setWidth(512);
		stage.setHeight(512);

	}

}

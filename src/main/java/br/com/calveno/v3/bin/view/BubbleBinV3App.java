package br.com.calveno.v3.bin.view;

import br.com.calveno.v3.bin.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.bin.view.main.Main;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Starts the launcher: its window checks the version, updates and then opens the desktop app on the
 * same JavaFX toolkit, which therefore stays up when this window closes.
 */
public class BubbleBinV3App extends Application {

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage stage) {
		Platform.setImplicitExit(false);
		Main main = new Main();
		main.setAction(() -> stage.close());
		BubbleFXMLLoader.configStageDialog(new Scene(main), stage);
		stage.show();
	}
}

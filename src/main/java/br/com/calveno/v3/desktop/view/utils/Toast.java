/*
 * Shows a short message in a borderless transparent window, centred horizontally and centred
 * vertically on 70% of the primary screen's height, and closes it after a set number of seconds.
 * make() builds and fills a toast. show() displays it and starts a java.util.Timer whose task
 * closes the window on the JavaFX thread. Repeated show() calls restart the countdown.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Toast {

	private WeakAdapter weak = new WeakAdapter();

	public Toast() {
		try {
			FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader("utils/toast_message.fxml");
			fxmlContent.setController(this);
			Parent root = fxmlContent.load();
			Res.addStylesheet(root, "toast.css");

			Scene scene = new Scene(root);

			stage = new Stage(StageStyle.TRANSPARENT);
			scene.setFill(Color.TRANSPARENT);
			stage.setScene(scene);

			// The position is recomputed whenever the window size changes, so it follows the
			// content's size. Example: a 1920-wide screen and a 400-wide stage give x = 960 - 200
			// = 760.
			weak.addChangeListener((ObservableValue) stage.widthProperty(), new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue) {
					Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
					stage.setX((primScreenBounds.getWidth() / 2) - (stage.getWidth() / 2));
				}
			});
			weak.addChangeListener((ObservableValue) stage.heightProperty(), new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue) {
					Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
					// Example: with 1000-tall bounds and a 100-tall stage, y = 700 - 50 = 650.
					stage.setY(((primScreenBounds.getHeight() * 70) / 100) - (stage.getHeight() / 2));
				}
			});

			stage.toFront();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@FXML
	private Label txtMensagem;

	private Stage stage;

	/**
	 * Runs on the timer thread. It cancels the timer, which ends that thread, and posts the close
	 * to the JavaFX thread, since the stage must be touched only there.
	 */
	class Fechar extends TimerTask {

		@Override
		public void run() {
			timer.cancel();
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					stage.close();
				}
			});
		}

	}

	private Timer timer;
	private long tempo;
	/**
	 * Durations in seconds, meant for setTempo and make.
	 */
	public static final int LENGTH_LONG = 4;
	public static final int LENGTH_SHORT = 2;

	/**
	 * Given in seconds. Zero or a negative value means show() starts no timer, so the toast stays
	 * open until closed some other way.
	 */
	public void setTempo(long tempo) {
		this.tempo = tempo;
	}

	public void show() {
		// Hiding first lets show() re-display a toast that is already visible.
		stage.hide();
		stage.show();

		// A pending close from an earlier show is cancelled, so only the newest countdown closes
		// the window.
		if (timer != null) {
			timer.cancel();
		}
		if (tempo > 0) {
			timer = new Timer();
			timer.schedule(new Fechar(), tempo*1000);
		}
	}

	public void setMensagem(String mensagem) {
		txtMensagem.setText(mensagem);
	}

	public static Toast make(String message, long tempo){
		Toast toast = new Toast();
		toast.setMensagem(message);
		toast.setTempo(tempo);

		return toast;
	}
}

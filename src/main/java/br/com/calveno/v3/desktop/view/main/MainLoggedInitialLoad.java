/*
 * Shows an initial loading screen. When init runs, it waits four seconds, moves the loading box
 * down to centre it, and then adds a tips view to the tips pane. The graphics-effects setting is
 * read when the delay ends. When the setting is true the box is placed at once; when it is false
 * the box slides for 700 ms before the tips appear.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.TipsImageView;

import java.io.IOException;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class MainLoggedInitialLoad {
	private WeakAdapter weak = new WeakAdapter();
	private StackPane root;
	@FXML
	private StackPane contentTips;
	@FXML
	private VBox contentLoad;
	@FXML
	private Label txtInitalLoadText1;

	public MainLoggedInitialLoad() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("main/main_logged_initial_load.fxml");
		fxmlLoader.setController(this);
		try {
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public Parent getRoot() {
		return root;
	}

	/**
	 * The constructor only loads the layout; the caller must call init to start the delay.
	 */
	public void init() {
		// There is a single key frame at 4 seconds and the timeline runs its default single cycle,
		// so the handler fires once for each init call.
		Timeline fiveSecondsWonder = new Timeline(
				new KeyFrame(Duration.seconds(4), new EventHandler<ActionEvent>() {
					@Override
					public void handle(ActionEvent event) {
						if (PreferencesConfigSistema.loadEfeitosGraficos()) {
							// The offset is half the root height minus half the box's max height.
							// For example, a root 600 high and a max height of 200 give translateY
							// 300 - 100 = 200.
							contentLoad.setTranslateY(root.getLayoutBounds().getHeight() / 2 - contentLoad.getMaxHeight() / 2);
							TipsImageView view = new TipsImageView();
							contentTips.getChildren().add(view.getRoot());
						} else {
							TranslateTransition moveToBottom = new TranslateTransition(Duration.millis(700),
									contentLoad);
							moveToBottom
									.setToY(root.getLayoutBounds().getHeight() / 2 - contentLoad.getMaxHeight() / 2);
							// On this path the tips are added only after the slide ends. The
							// handler is passed through the WeakAdapter under the key
							// movetobottom.
							moveToBottom.setOnFinished(weak.addEventHandlerTemp("movetobottom", new EventHandler<ActionEvent>() {
								@Override
								public void handle(ActionEvent event) {
									TipsImageView view = new TipsImageView();
									contentTips.getChildren().add(view.getRoot());
								}
							}));
							moveToBottom.play();
						}
					}
				}));
		fiveSecondsWonder.play();
	}
}

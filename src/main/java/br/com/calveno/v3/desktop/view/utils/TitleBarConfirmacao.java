/*
 * Builds a confirm/cancel title bar from an FXML layout with itself as controller, and sends both
 * button clicks and the Ctrl+Enter / Ctrl+Escape shortcuts to a single OnAction listener.
 * Confirming shows a progress indicator, and it stays visible until failed() is called, so the
 * owner must call failed() when the confirmed work does not succeed. The shortcut handler is built
 * once and handed out through onKeyShortcut to whatever installs it.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;

public class TitleBarConfirmacao implements MainLoggedKeyShortcut {

	private WeakAdapter weak = new WeakAdapter();
	private HBox root;

	public TitleBarConfirmacao() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/title_bar_confirmacao.fxml");
		fxmlLoader.setController(this);

		try {
			// The cast requires the FXML root element to be an HBox. The @FXML fields are only
			// injected during load, so init() must run after it.
			root = (HBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
	}

	private void init() {
		progress.setVisible(false);

		final KeyCombination keyConfirmar = new KeyCodeCombination(KeyCode.ENTER, KeyCombination.CONTROL_DOWN);
		final KeyCombination keyCancelar = new KeyCodeCombination(KeyCode.ESCAPE, KeyCombination.CONTROL_DOWN);

		if (event == null) {
			// The handler is created through the weak adapter and kept in event. It is not
			// attached to any node here.
			event = weak.addEventHandler(new EventHandler<KeyEvent>() {

				@Override
				public void handle(KeyEvent event) {
					if (keyConfirmar.match(event)) {
						TitleBarConfirmacao.this.confirmar();

					} else if (keyCancelar.match(event)) {
						cancelar();
					}
				}
			});
		}
	}

	private EventHandler<KeyEvent> event;
	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		return event;
	}

	public Parent getRoot() {
		return root;
	}

	public interface OnAction {
		public void onConfirmar();

		public void onCancelar();

	}

	private OnAction onAction;

	public void setOnAction(OnAction onAction) {
		this.onAction = onAction;
	}

	@FXML
	private ProgressIndicator progress;

	@FXML
    protected void confirmar(ActionEvent event) {
		confirmar();
    }

	/**
	 * Shared by the button and the Ctrl+Enter shortcut. The indicator is shown even when no
	 * listener is set.
	 */
	private void confirmar() {
		progress.setVisible(true);

		if (onAction != null) {
			onAction.onConfirmar();
		}
	}

	/**
	 * Only hides the progress indicator and resets nothing else, so the bar can be confirmed
	 * again.
	 */
	public void failed() {
		progress.setVisible(false);

	}

	@FXML
    protected void cancelar(ActionEvent event) {
		cancelar();
	}

	/**
	 * Cancelling leaves the progress indicator as it is.
	 */
	private void cancelar() {
		if (onAction != null) {
			onAction.onCancelar();
		}
	}
}

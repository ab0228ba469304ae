/*
 * Provides a title bar StackPane that loads its own FXML with itself as both root and controller.
 * It shows an operation label and optional back/forward buttons, and forwards clicks and
 * Ctrl-based shortcuts to an OnAction listener. Three key combinations lead to avancar and three
 * to voltar, and a releaseControl flag lets a shortcut fire only once per Ctrl hold. The key
 * handler is created once and handed out through onKeyShortcut. setData can be called again later
 * to change the label and buttons.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;

public class TitleBarNavigationArrow extends StackPane implements MainLoggedKeyShortcut{

	private WeakAdapter weak = new WeakAdapter();

	public TitleBarNavigationArrow() {
		this("", false, false);
	}

	public TitleBarNavigationArrow(String operacao, boolean voltar, boolean avancar) {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/title_bar_navigation_arrow.fxml");
		fxmlLoader.setController(this);
		// Because this node is the FXML root, the layout file has to declare an fx:root element
		// compatible with StackPane.
		fxmlLoader.setRoot(this);

		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Both init and setData run after load, because setData uses the injected label and
		// buttons.
		init();
		setData(operacao, voltar, avancar);
	}

	private void init() {
		final KeyCombination keyAvancar = new KeyCodeCombination(KeyCode.ENTER, KeyCombination.CONTROL_DOWN);
		final KeyCombination keyAvancar2 = new KeyCodeCombination(KeyCode.RIGHT, KeyCombination.CONTROL_DOWN);
		final KeyCombination keyAvancar3 = new KeyCodeCombination(KeyCode.PAGE_UP, KeyCombination.CONTROL_DOWN);

		final KeyCombination keyVoltar = new KeyCodeCombination(KeyCode.ESCAPE, KeyCombination.CONTROL_DOWN);
		final KeyCombination keyVoltar2 = new KeyCodeCombination(KeyCode.LEFT, KeyCombination.CONTROL_DOWN);
		final KeyCombination keyVoltar3 = new KeyCodeCombination(KeyCode.PAGE_DOWN, KeyCombination.CONTROL_DOWN);

		if (event == null) {
			event = weak.addEventHandler(new EventHandler<KeyEvent>() {

				@Override
				public void handle(KeyEvent event) {
					// Any key event seen without Ctrl held re-arms the shortcuts. Example:
					// Ctrl+Right calls avancar and clears the flag. Pressing Right again while
					// Ctrl is still held matches but is ignored, and only after an event without
					// Ctrl does the next Ctrl+Right fire.
					if (!event.isControlDown()){
						releaseControl = true;
					}

					if (releaseControl) {
						if (keyAvancar.match(event)
						|| keyAvancar2.match(event)
						|| keyAvancar3.match(event)) {

							releaseControl = false;
							TitleBarNavigationArrow.this.avancar();

						} else if (keyVoltar.match(event)
								|| keyVoltar2.match(event)
								|| keyVoltar3.match(event)) {

							releaseControl = false;
							TitleBarNavigationArrow.this.voltar();
						}
					}

					// Every event reaching this handler is consumed, matched or not.
					event.consume();
				}
			});
		}
	}

	public void setData(String operacao, boolean voltar, boolean avancar) {
		// A null or empty operation, as TextUtils.isEmpty judges it, shows a blank label.
		if (!TextUtils.isEmpty(operacao)) {
			txtOperacao.setText(operacao);
		} else {
			txtOperacao.setText("");
		}

		if (!voltar) {
			btnVoltar.setVisible(false);
		} else {
			btnVoltar.setVisible(true);
		}

		if (!avancar) {
			btnAvancar.setVisible(false);
		} else {
			btnAvancar.setVisible(true);
		}
	}

	/**
	 * True while a shortcut may fire. Each firing clears it, and the key handler sets it again.
	 */
	private boolean releaseControl = true;

	private EventHandler<KeyEvent> event;
	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		return event;
	}

	/**
	 * onCancelar is only reached from the FXML cancel button; no shortcut leads to it.
	 */
	public interface OnAction {
		public void onCancelar();

		public void onVoltar();
		public void onAvancar();
	}

	private OnAction onAction;

	public void setAction(OnAction onAction) {
		this.onAction = onAction;
	}

	@FXML
	private Label txtOperacao;

	@FXML
	private Button btnVoltar;

	@FXML
	private Button btnAvancar;

	@FXML
    protected void cancelar(ActionEvent event) {
		cancelar();
	}

	private void cancelar() {
		if (onAction != null) {
			onAction.onCancelar();
		}
	}

	@FXML
    protected void avancar(ActionEvent event) {
		avancar();
    }

	/**
	 * The shortcut path calls this even when setData has hidden the forward button.
	 */
	private void avancar() {
		if (onAction != null) {
			onAction.onAvancar();
		}
	}

	@FXML
    protected void voltar(ActionEvent event) {
		voltar();
	}

	private void voltar() {
		if (onAction != null) {
			onAction.onVoltar();
		}
	}
}

/*
 * Loads a small FXML panel holding an error label and an optional info label, and builds and shows
 * the PopOver that carries it next to a control. Labels whose message is empty are removed from
 * the panel at construction. When an info message exists, the error label is added and removed as
 * validation changes. Otherwise the panel keeps only the error text, and the caller hides the
 * whole popup instead.
 */
package br.com.calveno.v3.desktop.view.validate;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.controlsfx.control.PopOver;

public class InfoPopup {

	@FXML
	private Label txtMensagemError;
	@FXML
	private Label txtMensagemInfo;
	private String mensagemError;
	private String mensagemInfo;

	private VBox root;

	public InfoPopup(String mensagemInfo, String mensagemError) {
		this.mensagemError = mensagemError;
		this.mensagemInfo = mensagemInfo;
		try {
			FXMLLoader fxmlContent = BubbleFXMLLoader.getFxmlLoader("utils/info_popup_message.fxml");
			fxmlContent.setController(this);
			root = (VBox) fxmlContent.load();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(mensagemInfo)) {
			txtMensagemInfo.setText(mensagemInfo);
		} else {
			root.getChildren().remove(txtMensagemInfo);
		}

		if (!TextUtils.isEmpty(mensagemError)) {
			txtMensagemError.setText(mensagemError);
		} else {
			root.getChildren().remove(txtMensagemError);
		}
	}

	public boolean hasInfo() {
		return !TextUtils.isEmpty(mensagemInfo);
	}

	public boolean hasError() {
		return !TextUtils.isEmpty(mensagemError);
	}

	/**
	 * Acts only when an info message exists, so the popup still has content after the error line
	 * is removed.
	 */
	public void hideError() {
		if (hasInfo()) {
			if (root.getChildren().contains(txtMensagemError)) {
				root.getChildren().remove(txtMensagemError);
			}
		}
	}

	public void showError() {
		if (hasInfo()) {
			if (!root.getChildren().contains(txtMensagemError)) {
				// Index 0 keeps the error line above the info line.
				root.getChildren().add(0, txtMensagemError);
			}
		}
	}

	public Parent getRoot() {
		return root;
	}

	public static PopOver createPopup(InfoPopup info) {
		PopOver popOver = new PopOver();
		popOver.setArrowSize(10);
		popOver.setArrowIndent(10);
		popOver.setArrowLocation(PopOver.ArrowLocation.TOP_LEFT);
		popOver.setCornerRadius(5);
		popOver.setContentNode(info.getRoot());
		// Auto-hide closes the popup when the user clicks elsewhere.
		popOver.setAutoHide(true);

		return popOver;
	}

	public static void show(PopOver popOver, InfoPopup info, Parent control) {
		popOver.show(control);
		// Moves the popup left by half the control's width and then right by 30 pixels. For a
		// 200-wide control the net shift is -100 + 30 = -70.
		popOver.setX(popOver.getX() - (control.getBoundsInLocal().getWidth() / 2) + 30);

		// Which stylesheet is used depends on whether an info message exists. It is added to the
		// skin's root node on every call to show.
		if (info.hasInfo()) {
			((Parent) popOver.getSkin().getNode()).getStylesheets().add(Res.getClasspathStyle("info_popup.css"));
		} else {
			((Parent) popOver.getSkin().getNode()).getStylesheets().add(Res.getClasspathStyle("info_error_popup.css"));
		}
	}
}

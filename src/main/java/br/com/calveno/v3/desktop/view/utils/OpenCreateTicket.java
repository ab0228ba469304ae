/*
 * A VBox that fills itself from FXML and then opens the page in PAGE inside an embedded WebView.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

public class OpenCreateTicket extends VBox {

	@FXML private WebView browser;

	public final static String PAGE = "http://helpdesk.example/open-ticket-embedded/";

	public OpenCreateTicket() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/open_create_ticket.fxml");
		// setRoot(this) makes this VBox the layout's root, so the loaded children become its own.
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// browser is injected during load, so this call must follow it. The web engine loads the
		// page asynchronously.
		this.browser.getEngine().load(PAGE);
	}

}

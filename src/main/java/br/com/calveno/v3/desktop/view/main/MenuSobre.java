/*
 * About view loaded under the configuration group whose single action opens the product site in
 * the browser.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.view.utils.QuickLink;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;

public class MenuSobre extends ViewLogged{

	public MenuSobre() {
		super(ViewLogged.CONFIGURACAO_NODE, "main/menu_sobre.fxml");
	}
	
	@FXML
	protected void goToSite(ActionEvent event) {
		QuickLink.callBrowser("http://www.salaoapp.example");
	}
}

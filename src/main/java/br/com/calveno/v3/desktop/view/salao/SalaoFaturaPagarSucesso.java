/*
 * Shows the outcome of a successful payment submission for the given invoice id. onShow passes
 * that id to QuickLink.callPagamento, and copiarURL appends the id to a fixed payment page
 * address, places the address on the system clipboard, and confirms with a toast.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.QuickLink;
import br.com.calveno.v3.desktop.view.utils.Toast;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

public class SalaoFaturaPagarSucesso extends ViewLogged {

	private String idFatura;
	
	public SalaoFaturaPagarSucesso(String idFatura) {
		super("Configuracao.node", "salao/salao_fatura_pagar_sucesso.fxml");
		this.idFatura = idFatura;
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		
		QuickLink.callPagamento(idFatura);
	}

	/////////////////////////////// ACOES DO LAYOUT /////////////////////////////
	
	@FXML
	protected void copiarURL(ActionEvent event) {
		// The id is appended as it is to the base path, so the copied address changes with each
		// invoice.
		String url = new StringBuilder("http://www.faturas.example/calveno/v3/salao/fatura/pagar/").append(idFatura).toString();
		Clipboard clipboard = Clipboard.getSystemClipboard();
		ClipboardContent content = new ClipboardContent();
		content.putString(url);
		clipboard.setContent(content);
		
		Toast.make(Res.getString("salao_pagar_sucesso_text5"), 6).show();
	}
	
	@FXML
	protected void fechar(ActionEvent event) {
		close();
	}
}

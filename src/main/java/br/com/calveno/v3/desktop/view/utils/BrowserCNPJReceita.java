/*
 * Shows a web page for a given CNPJ inside an embedded WebView and lets the user confirm or
 * cancel. The constructor loads the FXML, starts loading the page and watches the engine's
 * document. When a loaded document's text parses into a CNPJReceita, the title changes and the
 * confirm button is enabled. The confirm and cancel handlers pass the action to the OnAction set
 * with setAction, and do nothing if none is set.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.CNPJReceita;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

import org.w3c.dom.Document;

/**
 * View para consultar o cnpj na Receita Federal
 * 
 * */
public class BrowserCNPJReceita extends VBox {
	private WeakAdapter weak = new WeakAdapter();
	@FXML
	private WebView browser;
	@FXML
	private Label lblTitulo;
	@FXML
	private Button btnConfirmar;
	/**
	 * Default base address. The CNPJ is appended to it as is, and the system property
	 * calveno.cnpj.url replaces this base when set.
	 */
	public static final String SITE_RFB = "http://www.receita.fazenda.gov.br/PessoaJuridica/CNPJ/cnpjreva/Cnpjreva_Solicitacao2.asp?cnpj=";

	public BrowserCNPJReceita(String cpfCnpj) {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/browser_cnpj_receita.fxml");
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// With an empty value nothing is loaded, so no document arrives and the confirm button
		// stays disabled.
		if (!TextUtils.isEmpty(cpfCnpj)) {
			browser.getEngine().load(new StringBuilder(System.getProperty("calveno.cnpj.url", SITE_RFB)).append(cpfCnpj).toString());
		}
		btnConfirmar.setDisable(true);

		weak.addChangeListener(browser.getEngine().documentProperty(), new ChangeListener<Document>() {
			@Override
			public void changed(ObservableValue<? extends Document> obsv, Document oldValue, Document newValue) {
				if (newValue != null) {
					// Only the text of the document's first child is parsed. Once the button is
					// enabled, later documents never disable it again.
					CNPJReceita pessoaJuridica = CNPJReceita.newCNPJ(newValue.getFirstChild().getTextContent());
					if (pessoaJuridica != null) {
						lblTitulo.setText(Res.getString("confirme_dados_abaixo_cnpj_receita"));
						btnConfirmar.setDisable(false);
					}
				}
			}
		});
	}

	public static abstract interface OnAction {
		/**
		 * Ação forcedo se existir o request
		 * 
		 * @param pessoaJuridica
		 *            dados lidos da página da Receita
		 * */
		public void onConfirmar(CNPJReceita pessoaJuridica);

		/**
		 * Ação para o cancelar
		 * */
		public void onCancelar();
	}

	private OnAction action;

	public void setAction(OnAction action) {
		this.action = action;
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		Document documento = browser.getEngine().getDocument();
		// The document is read again here, so onConfirmar receives null when no document is loaded
		// or newCNPJ rejects its text.
		CNPJReceita pessoaJuridica = documento == null ? null : CNPJReceita.newCNPJ(documento.getFirstChild().getTextContent());
		if (action != null) {
			action.onConfirmar(pessoaJuridica);
		}
	}

	@FXML
	protected void cancelar(ActionEvent event) {
		if (action != null) {
			action.onCancelar();
		}
	}
}

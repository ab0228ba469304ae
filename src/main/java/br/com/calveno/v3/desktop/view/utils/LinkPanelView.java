/*
 * Builds one link row from an FXML view and fills it from a provider name and link through
 * setDados. For other providers, clicking the link opens the browser. For calveno, a separate
 * action first checks a permission, then opens a dialog to edit the salon URL and passes the
 * confirmed salon to the registered listener.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResLinks;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.salao.SalaoAlterarDadosUrl;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

/**
 * One row showing a provider icon, its description and its link. For "calveno" there is also a
 * button to change the salon URL.
 */
public class LinkPanelView {
	@FXML
	private ImageView imgProvider;
	@FXML
	private Label txtProvider;
	@FXML
	private Hyperlink btnLink;
	@FXML
	private Hyperlink btnbHairAlterarURL;
	
	private Parent root;
	private String provider;
	private String link;
	/**
	 * Receives the edited salon from the URL dialog; it may stay null, and then confirming only
	 * closes the dialog.
	 */
	private OnAction action;

	public interface OnAction {
		public void doConfirmar(SalaoTO salao);
	}

	public LinkPanelView() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/link_panel.fxml");
        fxmlLoader.setController(this);

        try {
            root = (Parent) fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
	}
	
	public void setDados(String provider, String link) {
		// An empty provider leaves the row and the stored values as they were, so a later click
		// uses the previous provider and link.
		if(TextUtils.isEmpty(provider))return;
		this.provider = provider;
		this.link = link;
		
		// The 20-pixel icon and the description both come from ResLinks by provider name.
		imgProvider.setImage(ResLinks.getImage(provider, 20));
		txtProvider.setText(ResLinks.getDescricao(provider));

		// A whatsapp link is shown with a mobile-number mask, and a calveno link is shown with a "+"
		// prefix.
		if("whatsapp".equals(provider)) {
			btnLink.setText(Mask.telefoneCelular(link));
		} else if("calveno".equals(provider)) {
			btnLink.setText("+" + link);
		} else {
			btnLink.setText(link);
		}
		
		 // The URL-change button is shown only for calveno and hidden for every other provider.
		 if("calveno".equals(provider)) {
			btnbHairAlterarURL.setVisible( true);
		} else {
			btnbHairAlterarURL.setVisible( false);
		}
	}
	
	@FXML // Action
	protected void goTo(ActionEvent event) {
		// Only providers other than whatsapp and calveno open the browser. Clicking those two does
		// nothing.
		if("whatsapp".equals(provider)) { // Ignorar
		} else if("calveno".equals(provider)) {
			// Ignorar
		} else {
			QuickLink.callBrowser(link);
		}
	}
	
	public void setAction(OnAction action) {
    	this.action = action;
    }
	
	@FXML // Action
	protected void calveNoAlterarURL(ActionEvent event) {
		// Without the profile-change permission the user only sees a toast and no dialog opens.
		if(!Main.allow(UsuarioPermissaoTO.ADMINISTRACAO_ALTERAR_PERFIL_ESTABELECIMENTO)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador")
					, Toast.LENGTH_SHORT).show();
			return;
		}
		
		BubbleDialog dialog = new BubbleDialog();
		
		// The dialog edits the salon currently stored in Preferences.
		SalaoTO salao = Preferences.loadSalao();
		
		SalaoAlterarDadosUrl view = new SalaoAlterarDadosUrl(salao);
		view.setAction(new AlterarCustomPanel.OnAction<SalaoTO>() {
			
			@Override
			public void doConfirmar(SalaoTO newValue) {
				// The listener gets the new value before the dialog closes; cancelling just closes
				// it.
				if(LinkPanelView.this.action != null) {
					LinkPanelView.this.action.doConfirmar(newValue);
				}
				dialog.close();
			}
			
			@Override
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}

	public Parent getRoot() {
		return root;
	}
}

/*
 * Error-report view built around a description text area that receives focus whenever the view is
 * shown. Submitting shows a confirmation toast, and cancelling closes the view through
 * ViewLogged.close.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.view.utils.Toast;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TextArea;

public class MenuReporarErro extends ViewLogged{

	@FXML
	private TextArea txtDescricao;
	
	public MenuReporarErro() {
		super(ViewLogged.CONFIGURACAO_NODE, "main/menu_reportar_erro.fxml");
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
	}
	
	@Override
	protected void onShow() {
		super.onShow();
		// Deferred with runLater so it runs after super.onShow has focused the root, which leaves
		// focus in the text area.
		Platform.runLater(new Runnable() {
			public void run() {
				txtDescricao.requestFocus();
			}
		});
	}
	
	@FXML
	protected void reportarErro(ActionEvent event) {
		// Passes 6L as the duration, where other toasts in these views pass Toast.LENGTH_SHORT.
		Toast.make(Res.getString("exception_view_enviado"), 6L).show();
	}
	
	@FXML
	protected void cancelar(ActionEvent event) {
		close();
	}
}

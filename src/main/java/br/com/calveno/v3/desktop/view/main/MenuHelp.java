/*
 * Help menu view that opens the product site and social pages in the browser and starts a
 * remote-access client, downloading it first when LocalFile reports it absent. The download runs
 * on its own thread with its progress bound to the progress indicator. The panel holding that
 * indicator is visible only while a download is in flight: both outcomes hide it again, and a
 * successful download then launches the client.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.utils.DownloadFileS3Progress;
import br.com.calveno.v3.desktop.view.utils.QuickLink;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

public class MenuHelp extends ViewLogged{

	@FXML
	private VBox panelAcessoRemoto;
	
	@FXML
	private ProgressIndicator progress;
	
	public MenuHelp() {
		super(ViewLogged.CONFIGURACAO_NODE, "main/menu_help.fxml");
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		// Hidden on creation so the progress panel appears only once downloadAcessoRemoto starts.
		panelAcessoRemoto.setVisible(false);
	}
	
	@FXML
	protected void goToSite(ActionEvent event) {
		QuickLink.callBrowser("http://www.salaoapp.example");
	}
	
	@FXML
	protected void acessoRemoto(ActionEvent event) {
		// Presence is checked by file name through LocalFile.exists, while the launch resolves its
		// path through LocalFile.clientAcessoRemoto.
		if ( LocalFile.exists("client_acesso_remoto.exe") ) {
			panelAcessoRemoto.setVisible(false);
			openAcessoRemoto();
		} else {
			downloadAcessoRemoto();
		}
	}
	
	private void downloadAcessoRemoto() {
		panelAcessoRemoto.setVisible(Boolean.TRUE);
		DownloadFileS3Progress task = new DownloadFileS3Progress("client_acesso_remoto.exe");
		task.setAction(new DownloadFileS3Progress.OnAction() {
			@Override
			public void failed() {
				panelAcessoRemoto.setVisible(Boolean.FALSE);
				Toast.make(Res.getString("falha_download_teamviewer"), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void done(File file) {
				panelAcessoRemoto.setVisible(Boolean.FALSE);
				openAcessoRemoto();
			}
		});
		// The indicator is bound before the thread starts, so it follows the task from its first
		// update. Running the task off the UI thread keeps the window responsive during the
		// download.
		progress.progressProperty().bind(task.progressProperty());
		Thread th = new Thread(task);
		th.start();
	}
	
	private void openAcessoRemoto() {
		try {
			// The absolute path is wrapped in double quotes so a path containing spaces is passed
			// as a single command.
			Runtime.getRuntime().exec("\"" + LocalFile.clientAcessoRemoto().getAbsolutePath() + "\"");
		} catch (Exception e) {
			// Any failure to start the executable falls back to opening a download page in the
			// browser instead.
			e.printStackTrace();
			QuickLink.callBrowser("http://www.teamviewer.com/download");
		}
	}
	
	@FXML
	protected void goToFacebook(MouseEvent event) {
		QuickLink.callBrowser("https://www.facebook.com/salaoapp");
	}

	@FXML
	protected void goToTwitter(MouseEvent event) {
		QuickLink.callBrowser("https://twitter.com/salaoapp");
	}

	@FXML
	protected void goToGplus(MouseEvent event) {
		QuickLink.callBrowser("https://plus.google.com/u/0/100000000000000000000");
	}
}

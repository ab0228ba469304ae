/*
 * Shows the expired-subscription screen with the expiration date of the locally saved salon
 * record. One button opens the renewal form. The other reloads the salon on a background task; if
 * the new record has no expiration, or one not yet passed, the task saves it and tells the
 * OnAction listener that renewal succeeded. A spinner is bound to the task's running state, so it
 * shows only while a reload runs.
 */
package br.com.calveno.v3.desktop.view.main;

import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.salao.SalaoRenovacaoCadastrar;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;

public class MainLoggedExpirado {
	private StackPane root;
	@FXML
	protected Label txtExpirado;
	@FXML
	protected ProgressIndicator progressRenovei;
	private LoadSalao taskLoadingSalao;

	private OnAction action;

	public MainLoggedExpirado() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("main/main_logged_expirado.fxml");
		fxmlLoader.setController(this);
		try {
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
	}

	private void init() {
		SalaoTO salao = Preferences.loadSalao();
		// Requires a saved salon, because its expiration date is read during construction.
		txtExpirado.setText(Res.getString("screen_expirado_text2", DataHoraUtils.dateToString(salao.getExpiracao())));

		// The spinner starts hidden; renovei later binds this property to the reload task.
		progressRenovei.setVisible(false);
	}

	@FXML
	protected void renovarAgora(ActionEvent event) {
		SalaoRenovacaoCadastrar viewRenovar = new SalaoRenovacaoCadastrar();
		viewRenovar.show();
	}

	@FXML
	protected void renovei(ActionEvent event) {
		// A new reload starts only when none exists or the previous one is done, so clicks during
		// a running reload are ignored.
		if (taskLoadingSalao == null || taskLoadingSalao.isDone()) {
			taskLoadingSalao = new LoadSalao();
			// From here on the spinner follows the task's running flag instead of the value set in
			// init.
			progressRenovei.visibleProperty().bind(taskLoadingSalao.runningProperty());
			Thread th = new Thread(taskLoadingSalao);
			th.start();
		}
	}

	/**
	 * Task calls succeeded and failed on the JavaFX application thread, so both may show toasts
	 * and notify the listener.
	 */
	class LoadSalao extends Task<SalaoTO> {
		@Override
		protected SalaoTO call() throws Exception {
			SalaoPerfil dao = new SalaoPerfil();
			return dao.getSalao();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			SalaoTO salao = getValue();
			// A failed request (no network, non-200) gives null.
			if (salao == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4L).show();
			}
			// The record is accepted when its expiration is null or not yet overdue. A record that
			// is still expired is neither saved nor reported, so this screen stays as it is.
			if (salao != null && (salao.getExpiracao() == null || !DataHoraUtils.isVencido(salao.getExpiracao()))) {
				Preferences.savePrivado(salao);
				if (action != null) {
					action.onRenovado();
				}
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// Any exception thrown by getSalao ends here and shows the same network-error toast as
			// a null result.
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4L).show();
		}
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	public interface OnAction {
		public abstract void onRenovado();
	}

	public Parent getRoot() {
		return root;
	}
}

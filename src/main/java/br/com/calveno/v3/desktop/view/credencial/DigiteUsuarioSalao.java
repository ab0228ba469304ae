/*
 * Asks for a salon user name and searches for that salon on a background task. On a match it saves
 * the first result and opens the main view, and the other two buttons open the
 * establishment-finder and sign-up views. pesquisar validates through hasError, which also fills
 * the pesquisa field that the task's call reads, so validation has to come before the task starts.
 */
package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SalaoPublico;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.top.SalaoTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.ViewOut;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class DigiteUsuarioSalao extends ViewOut implements Initializable {

	private WeakAdapter weak = new WeakAdapter();
	@FXML
	private TextField txtUsuario;
	@FXML
	private ProgressIndicator progressConfirmar;
	private SalaoTOP pesquisa;
	private BuscandoSalao taskBuscandoSalao;

	public DigiteUsuarioSalao() {
		super("credencial/digite_usuario_salao.fxml");
		// txtUsuario is already used here, so the layout fields are injected by the time the super
		// constructor returns.
		MaskFieldUtil.usuarioField(weak, txtUsuario);
		progressConfirmar.setVisible(false);
	}

	@FXML
	protected void naoSeiUsuario(ActionEvent event) {
		NaoSeiMeuEstabelecimento view = new NaoSeiMeuEstabelecimento();
		view.show();
	}

	@FXML
	protected void pesquisar(ActionEvent event) {
		final String error = hasError();
		if (error != null) {
			Toast.make(error, Toast.LENGTH_SHORT).show();
			return;
		}
		// A new search starts only when there is no task yet or the last one has finished, so
		// pressing again while one runs starts nothing.
		if (taskBuscandoSalao == null || taskBuscandoSalao.isDone()) {
			taskBuscandoSalao = new BuscandoSalao();
			Thread th = new Thread(taskBuscandoSalao);
			th.start();
			// The indicator is detached from the previous task and bound to the running state of
			// the new one, so it shows exactly while this search runs.
			progressConfirmar.visibleProperty().unbind();
			progressConfirmar.visibleProperty().bind(taskBuscandoSalao.runningProperty());
		}
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// Focus is requested later on the FX thread, after initialize returns and the field is in
		// place.
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				txtUsuario.requestFocus();
			}

		});
	}

	class BuscandoSalao extends Task<ArrayList<SalaoTO>> {

		@Override
		protected ArrayList<SalaoTO> call() throws Exception {
			SalaoPublico salaoCredencialDAO = new SalaoPublico();
			return salaoCredencialDAO.buscar(pesquisa);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<SalaoTO> result = getValue();
			// A null list is reported as a network error and an empty one as an unknown user.
			// Otherwise only the first salon found is used.
			if (result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else if (result.isEmpty()) {
				Toast.make(Res.getString("usuario_nao_encontrado"), Toast.LENGTH_SHORT).show();
			} else {
				Main.saveNewSalao(result.get(0));
				Main.show();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// Data-access and other exceptions show the same error message.
			if (getException() instanceof ErrorDAOException) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}

	}

	private String hasError() {
		// pesquisa is replaced on every call, so the search uses the text typed at the latest
		// click.
		pesquisa = new SalaoTOP();
		if (TextUtils.isEmpty(txtUsuario.getText())) {
			return Res.getString("ops_voce_esqueceu_nome_usuario");
		} else {
			pesquisa.setUsuario(txtUsuario.getText());
		}
		return null;
	}

	@FXML
	protected void cadastrar(ActionEvent event) {
		SalaoCadastrar view = new SalaoCadastrar();
		view.show();
	}

}

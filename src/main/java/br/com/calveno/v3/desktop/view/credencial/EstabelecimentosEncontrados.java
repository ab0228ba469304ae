/*
 * Shows each salon matching a search passed in by the caller as a card in a flow pane, with the
 * count in a label. The constructor starts a background task that queries SalaoPublico. The task
 * shows the progress overlay when built, adds the cards on success, shows an error toast on
 * failure and hides the overlay when it ends.
 */
package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SalaoPublico;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.top.SalaoTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.main.ViewOut;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.StackPane;

public class EstabelecimentosEncontrados extends ViewOut implements Initializable {

	@FXML
	private FlowPane panelEstabelecimentos;
	@FXML
	private Label txtQuantidadeEncontrado;
	@FXML
	private StackPane panelProgress;
	private SalaoTOP pesquisa;

	public EstabelecimentosEncontrados(SalaoTOP pesquisa) {
		super("credencial/estabelecimentos_encontrados.fxml");
		this.pesquisa = pesquisa;
		// Started here, not in initialize: the layout load calls initialize before pesquisa is set.
		BuscandoSalao task = new BuscandoSalao();
		Thread th = new Thread(task);
		th.start();
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		// The overlay starts hidden, and the task's constructor shows it again right after.
		panelProgress.setVisible(false);
	}

	class BuscandoSalao extends Task<ArrayList<SalaoTO>> {

		public BuscandoSalao() {
			// Runs on the thread that builds the task, which is the view constructor's thread,
			// before the worker thread starts.
			panelProgress.setVisible(true);
		}

		@Override
		protected ArrayList<SalaoTO> call() throws Exception {
			SalaoPublico salaoCredencialDAO = new SalaoPublico();
			return salaoCredencialDAO.buscar(pesquisa);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<SalaoTO> result = getValue();
			// A null result sets the count to zero and shows a network error. An empty list also
			// sets zero but shows the not-found message instead.
			if (result == null) {
				txtQuantidadeEncontrado.setText("0");
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				if (!result.isEmpty()) {
					// qtd counts the cards added, so for three salons the label reads 3.
					int qtd = 0;
					for (SalaoTO salao : result) {
						qtd++;
						EstabelecimentosEncontradosPanel view = new EstabelecimentosEncontradosPanel(salao);
						view.updateData();
						panelEstabelecimentos.getChildren().add(view.getRoot());
					}
					txtQuantidadeEncontrado.setText(qtd + "");
				} else {
					txtQuantidadeEncontrado.setText("0");
					Toast.make(Res.getString("estabelecimento_nao_encontrado"), Toast.LENGTH_SHORT).show();
				}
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

		@Override
		protected void done() {
			super.done();
			// Runs whether the task succeeded or failed, hiding the overlay in both cases.
			panelProgress.setVisible(false);
		}

	}

}

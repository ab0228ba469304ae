/*
 * Lists the agenda entries for the client in pesquisa, split into upcoming and past sections.
 * setPesquisa is the entry point: with no client id it shows a select-client prompt, otherwise
 * loadBD starts a background BuscandoAgendas task. That task queries the Agenda DAO and, back on
 * the JavaFX thread, builds one card per entry into the two FlowPanes. Only the latest task may
 * update the view: starting another, clearing the client or closing flags the old one so its late
 * results are ignored. setPlaceHolder shows at most one of four overlay nodes over root.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.Agenda;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.obj.AgendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.ColorUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

public class AgendaPesquisarTipoCliente {

	/**
	 * noContentAgenda covers root when the query returns nothing. The Next and Before instances
	 * fill an empty section; they are separate nodes because a node can have only one parent.
	 */
	private Parent noContentAgenda;
	private Parent noContentAgendaNext;
	private Parent noContentAgendaBefore;
	private Parent noContentCliente;
	private ProgressIndicator progress;
	private Node reload;

	@FXML
	private TitledPane titledAgendasNext;
	@FXML
	private FlowPane panelAgendasNext;
	@FXML
	private TitledPane titledAgendasBefore;
	@FXML
	private FlowPane panelAgendasBefore;
	@FXML
	private Button btnCadastrar;

	private StackPane root;

	private AgendaTOP pesquisa;

	public AgendaPesquisarTipoCliente() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_pesquisar_tipo_cliente.fxml");
		fxmlLoader.setController(this);

		try {
			// The FXML root must be a StackPane, or this assignment fails with a
			// ClassCastException.
			root = fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}

		init();
	}

	private void init() {

		noContentAgenda = new PanelNoContent(Res.getClasspathImage("no_content_agenda.png"), Res.getString("nenhum_agenda_cadastrada"), "").getRoot();
		noContentAgendaNext = new PanelNoContent(Res.getClasspathImage("no_content_agenda.png"), Res.getString("nenhum_agenda_cadastrada"), "").getRoot();
		noContentAgendaBefore = new PanelNoContent(Res.getClasspathImage("no_content_agenda.png"), Res.getString("nenhum_agenda_cadastrada"), "").getRoot();
		noContentCliente = new PanelNoContent(Res.getClasspathImage("no_content_cliente.png"), Res.getString("nenhum_cliente_selecionado_agenda"), Res.getString("nenhum_cliente_selecionado_agenda_dica")).getRoot();
		progress = ResGraphic.getProgressPesquisa();
		// The retry button re-runs the same query through loadBD.
		reload = new NoContentRecarregar() {
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			};
		}.getRoot();

	}

	/**
	 * The most recently started query; every loadBD replaces it.
	 */
	private BuscandoAgendas taskPesquisa;

	private void loadBD() {
		// Task.cancel() asks the task to stop. The flag makes the old task's succeeded and failed
		// handlers return without touching the view if they still run.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoAgendas();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	class BuscandoAgendas extends Task<ArrayList<AgendaTO>> {

		public boolean cancel = false;

		/**
		 * Runs on the thread that calls loadBD and changes live nodes, so loadBD must be called on
		 * the JavaFX thread. The progress indicator is shown and both sections emptied before the
		 * query starts.
		 */
		public BuscandoAgendas() {
			setPlaceHolder(progress);
			panelAgendasNext.getChildren().clear();
			panelAgendasNext.setAlignment(Pos.TOP_LEFT);
			panelAgendasBefore.getChildren().clear();
			panelAgendasBefore.setAlignment(Pos.TOP_LEFT);
		}

		@Override
		protected ArrayList<AgendaTO> call() throws Exception {
			Agenda dao = new Agenda();
			return dao.pesquisar(pesquisa);
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			if (cancel) {
				return;
			}

			ArrayList<AgendaTO> result = getValue();
			// A null result is treated like a failure and shows the reload panel; an empty list
			// shows noContentAgenda.
			if (result != null) {

				if (result.isEmpty()) {
					setPlaceHolder(noContentAgenda);
				} else {

					setPlaceHolder(null);

					for (AgendaTO agenda : result) {

						// agenda repetida: usa a próxima ocorrência a partir de hoje
						if (agenda.getRepete() && AgendaUtils.isEqualTermina(agenda, new Date())) {
							// Walks forward one day at a time from now, up to 1000 days, until the
							// repetition matches. For example, a match at x = 5 sets the date five
							// days after today, with the current time of day. With no match, the
							// stored date is kept.
							Calendar dataRepeticao = Calendar.getInstance();
							for (int x = 0; x < 1000; x++) {
								if (AgendaUtils.isEqualsRepete(agenda, dataRepeticao.getTime())) {
									agenda.setData(dataRepeticao.getTime());
									break;
								}
								dataRepeticao.add(Calendar.DAY_OF_YEAR, 1);
							}
						}

						StackPane viewRoot = null;

						if (agenda.getAusencia()) {
							AgendaPesquisarLacunaAusencia view = new AgendaPesquisarLacunaAusencia();
							view.setData(agenda);
							viewRoot = view;
						} else {
							AgendaPesquisarLacunaAgendamento view = new AgendaPesquisarLacunaAgendamento("CLIENTE");
							view.setData(agenda);
							viewRoot = view;
						}

						Color color = ColorUtils.getColorFX(agenda.getFuncionario().getCor());
						
						// Locale.US keeps the decimal point in %f. For example, color (1.0, 0.5,
						// 0.0, 1.0) gives "rgba(255, 127, 0, 1.000000)", because 0.5 × 255 = 127.5
						// truncates to 127.
						String style = String.format(Locale.US, "-agendamento1-color: rgba(%d, %d, %d, %f);", (int) (color.getRed() * 255), (int) (color.getGreen() * 255), (int) (color.getBlue() * 255), color.getOpacity());
						viewRoot.setStyle(style);

						// Entries dated before now go to the past section, all others to upcoming.
						if (DataHoraUtils.isLess(agenda.getData(), new Date())) {
							panelAgendasBefore.getChildren().add(viewRoot);
						} else {
							panelAgendasNext.getChildren().add(viewRoot);
						}
					}

					// Upcoming is expanded when it has cards; otherwise past is, which must then
					// hold every card because the result was not empty.
					if (!panelAgendasNext.getChildren().isEmpty()) {
						titledAgendasNext.setExpanded(true);
					} else {
						titledAgendasBefore.setExpanded(true);
					}

					// The empty-section placeholders are added only after the expansion choice,
					// since once added neither pane would look empty.
					if (panelAgendasNext.getChildren().isEmpty()) {
						panelAgendasNext.setAlignment(Pos.CENTER);
						panelAgendasNext.getChildren().add(noContentAgendaNext);
					}

					if (panelAgendasBefore.getChildren().isEmpty()) {
						panelAgendasBefore.setAlignment(Pos.CENTER);
						panelAgendasBefore.getChildren().add(noContentAgendaBefore);
					}

				}
			} else {
				setPlaceHolder(reload);
			}
		}

		@Override
		protected void failed() {
			super.failed();

			if (cancel) {
				return;
			}

			// The first failure only offers the reload panel. From the second failure on, each one
			// is also reported; the count is only ever incremented, so it covers every load made
			// by this controller.
			errorsFuncionario++;
			if (errorsFuncionario > 1) {
				ExceptionView.relatar(getException(), AgendaPesquisarTipoCliente.class.getName());
			}
			setPlaceHolder(reload);
		}

	}

	private int errorsFuncionario = 0;

	/**
	 * Puts the given node on root if it is not already there and removes the other three. null, or
	 * any other node, removes all four.
	 */
	private void setPlaceHolder(Node noContent) {
		if (noContent == noContentAgenda && !root.getChildren().contains(noContentAgenda)) {
			root.getChildren().add(noContentAgenda);
		} else if (noContent != noContentAgenda && root.getChildren().contains(noContentAgenda)) {
			root.getChildren().remove(noContentAgenda);
		}
		if (noContent == noContentCliente && !root.getChildren().contains(noContentCliente)) {
			root.getChildren().add(noContentCliente);
		} else if (noContent != noContentCliente && root.getChildren().contains(noContentCliente)) {
			root.getChildren().remove(noContentCliente);
		}
		if (noContent == progress && !root.getChildren().contains(progress)) {
			root.getChildren().add(progress);
		} else if (noContent != progress && root.getChildren().contains(progress)) {
			root.getChildren().remove(progress);
		}
		if (noContent == reload && !root.getChildren().contains(reload)) {
			root.getChildren().add(reload);
		} else if (noContent != reload && root.getChildren().contains(reload)) {
			root.getChildren().remove(reload);
		}
	}

	private void setAgendaData() {
		// With no client id, no query runs: the lists are emptied and the select-client prompt is
		// shown.
		if (pesquisa == null || pesquisa.getCliente() == null || pesquisa.getCliente().getId() == null) {
			if (taskPesquisa != null) {
				taskPesquisa.cancel = true;
				taskPesquisa.cancel();
			}
			panelAgendasNext.getChildren().clear();
			panelAgendasBefore.getChildren().clear();
			setPlaceHolder(noContentCliente);
		} else {
			loadBD();
		}
	}
	

	/**
	 * Each call either clears the view or starts a fresh query for the new search.
	 */
	public void setPesquisa(AgendaTOP pesquisa) {
		this.pesquisa = pesquisa;
		setAgendaData();
	}

	public Parent getRoot() {
		return root;
	}

	@FXML
	protected void cadastrar(ActionEvent event) {

		// Users without the create-agenda permission get a short toast and nothing else happens.
		if(!Main.allow(UsuarioPermissaoTO.AGENDA_CADASTRAR)){
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		
	}

	public void onShow() {

	}

	public void onPause() {

	}

	public void onClosed() {
		// Only a task that is still running is cancelled and flagged.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}

}

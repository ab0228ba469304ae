/*
 * Shows a client's ClienteReceitaTO history as a list and lets the user add, edit, remove and
 * print entries. setData stores the client and starts a background BuscandoHistorico task. When
 * that task succeeds, it fills the shared observableList and installs cells built from
 * ClienteDetalheHistoricoReceitaItem. Adding goes through a collapsible form: focusing the
 * description expands it, confirmar validates the fields and runs CadastrandoReceita, and on
 * success the new entry goes to the top of the list. Removal drops the row at once and hands a
 * RemovendoReceita task, with an undo action, to MainLogged. ListView placeholders switch between
 * the progress, empty-history and reload panels to follow the state of the search.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteReceitaTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BPrintUtils;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.Timeline;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.CacheHint;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.DatePicker;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.Duration;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ClienteDetalheHistoricoReceita {

	private WeakAdapter weak = new WeakAdapter();

	private ClienteTO cliente;

	/**
	 * Single list instance shared by the search, add, remove, undo and print paths; it is cleared
	 * and refilled in place rather than replaced.
	 */
	private ObservableList<ClienteReceitaTO> observableList;
	@FXML private ListView<ClienteReceitaTO> listHistorico;

	/**
	 * Placeholders for listHistorico: progress while searching, noContent once a search returns a
	 * list (shown when it is empty), reload when the result is null or the search fails.
	 */
	private Node noContent, progress, reload;


	@FXML private VBox contCadastrar;
	@FXML private StackPane contData;
	@FXML private DatePicker txtData;
	@FXML private TextArea txtDescricao;
	@FXML private HBox contBotoes;
	@FXML private ProgressIndicator progressConfirmar;

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	private Parent root;

	/**
	 * Latest search task, kept so a new setData or onClosed can cancel it.
	 */
	private BuscandoHistorico taskPesquisa;

	public ClienteDetalheHistoricoReceita() {

		// Loading with this object as controller is what injects the @FXML fields, so every step
		// below that touches them must come after the load; an IOException surfaces as an
		// unchecked RuntimeException.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico_receita.fxml");
		fxmlLoader.setController(this);
		try {
			this.root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		this.observableList = FXCollections.observableArrayList();

		this.noContent = new PanelNoContent(
				Res.getClasspathImage("no_content_historico_cliente.png"),
				Res.getString("nenhum_historico_de_receita_cliente"),
				Res.getString("nenhum_historico_de_receita_cliente_dica"))
			.getRoot();

		this.progress = ResGraphic.getProgressPesquisa();

		// The reload panel re-runs setData with whatever client is currently held.
		this.reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				setData(cliente);
			}
		}.getRoot();


		MaskFieldUtil.dateField(this.weak, this.txtData);
		this.validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(this.txtData, Res.getString("campo_obrigatorio_receita_data")));
		this.validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(this.txtDescricao, Res.getString("campo_obrigatorio_receita_descricao")));


		// Each time the description gains focus, the date is reset to today and the form expands;
		// losing focus does nothing.
		this.weak.addChangeListener(this.txtDescricao.focusedProperty(), (ObservableValue<? extends Boolean> obs, Boolean oldValue, Boolean newValue) -> {
			if(newValue) {
				this.txtData.setValue(DataHoraUtils.dateToLocalDate(new Date()));
				this.goToCadastrar();
			}
		});

		this.progressConfirmar.setVisible(false);

		// The container is cached; the animations in goToView and goToCadastrar switch the hint to
		// SPEED while they run and back to QUALITY at the end.
		this.contCadastrar.setCache(true);
		this.contCadastrar.setCacheHint(CacheHint.QUALITY);
	}

	public Parent getRoot() {
		return this.root;
	}

	/**
	 * Collapses the form and empties the list first, so a null client leaves an empty list under
	 * whatever placeholder was last set. For a non-null client, any earlier search is cancelled
	 * before the new one starts.
	 */
	public void setData(ClienteTO cliente) {
		this.cliente = cliente;

		this.goToView();

		this.observableList.clear();

		if(!BHObjectUtils.isNull(this.cliente)) {

			//aborta tarefa anterior se estiver em execução
			if(this.taskPesquisa != null) {
				//se ainda não acabou
				this.taskPesquisa.cancel = true;
				// succeeded and failed also check this flag and skip their list and placeholder
				// updates when it is set.
				this.taskPesquisa.cancel();
			}

			this.taskPesquisa = new BuscandoHistorico();
			// The search runs on a plain new thread; its succeeded and failed handlers come back
			// on the FX thread as Task callbacks.
			Thread th = new Thread(this.taskPesquisa);
			th.start();
		}
	}

	private void remover(ClienteReceitaTO receita) {
		int indice = this.observableList.indexOf(receita);
		this.observableList.remove(indice);

		RemovendoReceita task = new RemovendoReceita(receita);
		// Captured at removal time; the undo compares by reference, so after setData switches to
		// another client the entry is not put into that client's list.
		ClienteTO clienteRemocao = this.cliente;
		// The last argument puts the entry back at the index it had, so the order is kept when the
		// removal is undone, as long as the list still shows the same client and lacks the entry.
		MainLogged.setProcess(MainLoggedProcess.newProcess(
				Res.getString("process_cliente_receita_remover"), 
				task,
				() -> {
					if(this.cliente == clienteRemocao && !this.observableList.contains(receita)) {
						// Math.min keeps the index in range: with indice 3 and a list that now
						// holds 2 entries, the entry goes back at index 2, the end of the list.
						this.observableList.add(Math.min(indice, this.observableList.size()), receita);
					}
				}));
	}

	@FXML
	protected void cancelar(ActionEvent event) {
		// Clears only the description; the date keeps its value until the description next gains
		// focus and resets it.
		this.txtDescricao.setText("");
		this.goToView();
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		// Nothing happens while a required field is empty, and a click while a registration is
		// still running is ignored.
		if(this.validationSupport.hasError()) return;
		if(this.taskCadastrandoReceita == null ||
				this.taskCadastrandoReceita.isDone()) {
			this.taskCadastrandoReceita = new CadastrandoReceita();
			Thread th = new Thread(this.taskCadastrandoReceita);
			th.start();

			this.progressConfirmar.visibleProperty().unbind();
			// The indicator follows the running state of the newest task.
			this.progressConfirmar.visibleProperty().bind(this.taskCadastrandoReceita.runningProperty());
		}
	}


	private CadastrandoReceita taskCadastrandoReceita;
	/**
	 * The entry is built from the form when the task is constructed, on the FX thread before the
	 * thread starts, so later edits to the fields do not change what is sent.
	 */
	class CadastrandoReceita extends Task<String> {
		private ClienteReceitaTO receita = getDados();

		@Override
		protected String call() throws Exception {
			Cliente dao = new Cliente();
			return dao.cadastrarReceita(cliente, this.receita);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			String result = getValue();
			// A null result is shown as a network error and the form stays open with its text. Any
			// other string puts the entry at the top of the list, scrolls to and selects it, and
			// collapses the form.
			if(result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG)
					.show();
			}else {
				txtDescricao.setText("");
				observableList.add(0, this.receita);
				listHistorico.scrollTo(this.receita);
				listHistorico.getSelectionModel().select(this.receita);
				goToView();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// The form keeps its contents, so the user can confirm again.
			getException().printStackTrace();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG)
				.show();
		}

	}
	private ClienteReceitaTO getDados() {
		ClienteReceitaTO receita = new ClienteReceitaTO();
		receita.setData(DataHoraUtils.localdateToDate(this.txtData.getValue()));
		receita.setDescricao(this.txtDescricao.getText());
		return receita;
	}



	@FXML
	protected void print(ActionEvent e) {
		HashMap<String, Object> params = new HashMap<>();
		// The report gets the client as the cliente parameter and the list as currently shown, in
		// its current order, as its data.
		params.put("cliente", this.cliente);
		BPrintUtils.print("impressao/cliente_receita_a4.jasper",
				params,
				new BPrintUtils.DoProcessPrint() {

					@Override
					public JRBeanCollectionDataSource getPrintData() {
						return new JRBeanCollectionDataSource(observableList);
					}
				});
	}		

	/**
	 * A max height of 100 is the collapsed state. If the form is already collapsed, only the rows
	 * are detached. When loadEfeitosGraficos returns true, the form collapses at once. Otherwise a
	 * 300 ms timeline shrinks it to 100 and detaches the date and button rows only when the frame
	 * finishes.
	 */
	private void goToView() {
		if(this.contCadastrar.getMaxHeight() == 100) {
			ParentUtils.removeChildren(this.contCadastrar, this.contData);
			ParentUtils.removeChildren(this.contCadastrar, this.contBotoes);
		}else if(PreferencesConfigSistema.loadEfeitosGraficos()) {
			ParentUtils.removeChildren(this.contCadastrar, this.contData);
			ParentUtils.removeChildren(this.contCadastrar, this.contBotoes);
			this.contCadastrar.setMaxHeight(100);
		}else {
			this.contCadastrar.setCacheHint(CacheHint.SPEED);
			KeyValue xValuepref = new KeyValue(this.contCadastrar.maxHeightProperty(), 100);

			// The handler runs when the frame completes, so the rows stay visible while the height
			// shrinks; the cache hint is not interpolated and switches to QUALITY at the end.
			KeyFrame keyrame = new KeyFrame(Duration.millis(300), event -> {
				ParentUtils.removeChildren(this.contCadastrar, this.contData);
				ParentUtils.removeChildren(this.contCadastrar, this.contBotoes);
			}, xValuepref, new KeyValue(this.contCadastrar.cacheHintProperty(), CacheHint.QUALITY));

			Timeline timeline = new Timeline(keyrame);

			ParallelTransition animation = new ParallelTransition(timeline);
			animation.play();
		}
	}
	/**
	 * A max height of -1, the computed-size value, just gets the rows back. Otherwise the date row
	 * returns to the top and the buttons to the end, and the max height grows to the root's
	 * current layout height, at once or over 300 ms according to the same preference as goToView.
	 */
	private void goToCadastrar() {
		if(this.contCadastrar.getMaxHeight() == -1) {
			ParentUtils.addChildren(this.contCadastrar, this.contData, 0);
			ParentUtils.addChildren(this.contCadastrar, this.contBotoes);
		}else {
			ParentUtils.addChildren(this.contCadastrar, this.contData, 0);
			ParentUtils.addChildren(this.contCadastrar, this.contBotoes);

			if(PreferencesConfigSistema.loadEfeitosGraficos()) {
				this.contCadastrar.setMaxHeight(this.root.getLayoutBounds().getHeight());
			}else {
				this.contCadastrar.setCacheHint(CacheHint.SPEED);
				KeyValue xValuepref = new KeyValue(this.contCadastrar.maxHeightProperty(), this.root.getLayoutBounds().getHeight());

				KeyFrame keyrame = new KeyFrame(Duration.millis(300), xValuepref, new KeyValue(this.contCadastrar.cacheHintProperty(), CacheHint.QUALITY));

				Timeline timeline = new Timeline(keyrame);

				ParallelTransition animation = new ParallelTransition(timeline);
				animation.play();
			}
		}
	}

	public void onShow() {
	}

	public void onPause() {
	}

	/**
	 * Only a search that is still running is cancelled; add and remove tasks are left to finish.
	 */
	public void onClosed() {
		if(this.taskPesquisa != null &&
				this.taskPesquisa.isRunning()) {
			//se ainda não acabou
			this.taskPesquisa.cancel = true;
			this.taskPesquisa.cancel();
		}
	}

	/**
	 * Only the failure path is handled here: an exception is reported together with the client and
	 * entry ids.
	 */
	class RemovendoReceita extends Task<Boolean> {
		private ClienteReceitaTO receita;
		public RemovendoReceita(ClienteReceitaTO receita) {
			this.receita = receita;
		}
		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();
			return dao.removerReceita(this.receita);
		}
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(
					getException(),
					ClienteDetalheHistoricoReceita.class.getName(),
					"Removeu historico de receita de um cliente.",
					new StringBuilder("Cliente ").append(cliente.getId())
					.append("Receita ").append(this.receita.getId())
					.toString());
		}
	}


	/**
	 * Counts failed searches over the life of this view and is not reset in this code. The first
	 * failure only shows the reload panel; every later one is also reported through ExceptionView.
	 */
	private int errors = 0;

	class BuscandoHistorico extends Task<ArrayList<ClienteReceitaTO>> {
		public boolean cancel = false;

		public BuscandoHistorico() {
			// Runs on the FX thread inside setData, so the progress placeholder appears before the
			// thread starts.
			listHistorico.setPlaceholder(progress);
		}

		@Override
		protected ArrayList<ClienteReceitaTO> call() throws Exception {
			Cliente dao = new Cliente();
			return dao.getReceita(cliente);
		}
		@Override
		protected void succeeded() {
			super.succeeded();
			if(this.cancel) return;
			ArrayList<ClienteReceitaTO> result = getValue();
			if(result == null) {
				listHistorico.setPlaceholder(reload);
			}else {
				listHistorico.setPlaceholder(noContent);

				observableList.clear();
				// Replaces the contents in place so the ListView keeps the same list object; an
				// empty result leaves the noContent placeholder visible.
				observableList.addAll(result);

				listHistorico.setItems(observableList);
				listHistorico.setCellFactory(new Callback<ListView<ClienteReceitaTO>, ListCell<ClienteReceitaTO>>() {

					@Override
					public ListCell<ClienteReceitaTO> call(ListView<ClienteReceitaTO> param) {
						return new ListClienteReceitaFactory();
					}
				});
			}
		}
		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			// The stack trace is printed even for a cancelled task; only the counting, reporting
			// and placeholder change are skipped.
			if(this.cancel) return;
			errors++;
			if(errors > 1)
				ExceptionView.relatar(
						getException(),
						ClienteDetalheHistoricoReceita.class.getName());
			listHistorico.setPlaceholder(reload);
		}
	}


	/**
	 * Each cell owns one item view, built once and reused for whatever row the ListView gives the
	 * cell.
	 */
	class ListClienteReceitaFactory extends ListCell<ClienteReceitaTO> {

		ClienteDetalheHistoricoReceitaItem view;

		public ListClienteReceitaFactory() {
			this.view = new ClienteDetalheHistoricoReceitaItem();
			this.view.setAction(new ClienteDetalheHistoricoReceitaItem.OnAction() {

				@Override
				public void onRemover(ClienteReceitaTO data) {
					remover(data);
				}

				@Override
				public void onAlterar(ClienteReceitaTO data) {
					// Edits change the entry object in place, so a refresh is enough to redraw its
					// cell.
					listHistorico.refresh();
				}
			});
		}

		@Override
		protected void updateItem(ClienteReceitaTO item, boolean empty) {
			super.updateItem(item, empty);
			if(item != null && !empty) {
				this.view.setData(item);
				this.setGraphic(this.view.getRoot());
			}else {
				// Empty or reused cells drop their graphic so a stale entry is not shown.
				this.setGraphic(null);
			}
		}
	}
}

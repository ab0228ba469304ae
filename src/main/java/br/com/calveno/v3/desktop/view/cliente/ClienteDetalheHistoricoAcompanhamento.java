/*
 * Shows a customer's follow-up history in a list and a collapsible form for adding new entries.
 * setData stores the customer, collapses the form, clears the list and starts a background
 * BuscandoHistorico load, which switches the list placeholder between the progress, reload and
 * empty panels. When the description field gains focus, the date is filled with today and the form
 * expands; confirmar validates and runs CadastrandoAcompanhamento, which on success puts the new
 * entry at the top and collapses the form. Removal drops the row at once and hands a task to
 * MainLogged together with a callback that reinserts the row. The shared observableList also feeds
 * the printed report.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteAcompanhamentoTO;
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

public class ClienteDetalheHistoricoAcompanhamento {

	private WeakAdapter weak = new WeakAdapter();
	private ClienteTO cliente;
	private ObservableList<ClienteAcompanhamentoTO> observableList;
	@FXML
	private ListView<ClienteAcompanhamentoTO> listHistorico;
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	@FXML
	private VBox contCadastrar;
	@FXML
	private StackPane contData;
	@FXML
	private DatePicker txtData;
	@FXML
	private TextArea txtDescricao;
	@FXML
	private HBox contBotoes;
	@FXML
	private ProgressIndicator progressConfirmar;

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	private Parent root;
	/**
	 * Holds the latest history load so that a later setData or onClosed can cancel it.
	 */
	private BuscandoHistorico taskPesquisa;
	/**
	 * Counts failed history loads over the whole life of this view. The error report is sent only
	 * from the second failure on.
	 */
	private int errors = 0;
	/**
	 * Holds the current save so that confirmar will not start a second one while it is still
	 * running.
	 */
	private CadastrandoAcompanhamento taskCadastrandoAcompanhamento;

	public ClienteDetalheHistoricoAcompanhamento() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico_acompanhamento.fxml");
		// The controller is set before load so the @FXML fields are injected; everything after
		// this point in the constructor depends on those fields.
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		observableList = FXCollections.observableArrayList();
		noContent = new PanelNoContent(Res.getClasspathImage("no_content_historico_cliente.png"), Res.getString("nenhum_historico_de_acompanhamento_cliente"), Res.getString("nenhum_historico_de_acompanhamento_cliente_dica")).getRoot();
		progress = ResGraphic.getProgressPesquisa();
		// The retry panel calls setData again with the current customer, which restarts the whole
		// load.
		reload = new NoContentRecarregar(){
			
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				setData(cliente);
			}
		}.getRoot();
		MaskFieldUtil.dateField(weak, txtData);
		
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_acompanhamento_data")));
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("campo_obrigatorio_acompanhamento_descricao")));
		
		// The date is reset to today each time the description gains focus, so a date picked
		// earlier is overwritten when focus comes back.
		weak.addChangeListener(txtDescricao.focusedProperty(), (ObservableValue<? extends Boolean> obsList, Boolean oldValue, Boolean newValue) -> {
			if (newValue){
				txtData.setValue(DataHoraUtils.dateToLocalDate(new Date()));
				goToCadastrar();
			}
		});
		
		progressConfirmar.setVisible(false);
		
		// The cache stays on with QUALITY; the height animations switch it to SPEED while they run
		// and back to QUALITY in their last frame.
		contCadastrar.setCache(true);
		contCadastrar.setCacheHint(CacheHint.QUALITY);
	}

	public Parent getRoot() {
		return root;
	}

	public void setData(ClienteTO cliente) {
		this.cliente = cliente;
		goToView();
		observableList.clear();
		// With no customer, the list stays empty and no load starts.
		if (BHObjectUtils.isNull(this.cliente)){
			return;
		}
		if (taskPesquisa != null){
			// The flag makes succeeded and failed of the old task return early, so a late result
			// cannot overwrite the list for the new customer.
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoHistorico();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	private void remover(ClienteAcompanhamentoTO acompanhamento) {
		// The index is taken before removal so the callback can restore the row where it was. For
		// example, removing position 2 of 5 leaves 4 rows, and the callback adds the entry back at
		// 2.
		int indice = observableList.indexOf(acompanhamento);
		observableList.remove(indice);
		RemovendoAcompanhamento task = new RemovendoAcompanhamento(acompanhamento);
		MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_cliente_acompanhamento_remover"), task, () -> {
			observableList.add(indice, acompanhamento);
		}));
	}

	@FXML
	protected void cancelar(ActionEvent event) {
		txtDescricao.setText("");
		goToView();
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		// Returns silently on validation errors; the validators mark the empty date or description
		// fields.
		if (validationSupport.hasError()){
			return;
		}
		// A new save starts only when none exists or the last one is done, so repeated clicks
		// during a save are ignored.
		if (taskCadastrandoAcompanhamento == null || taskCadastrandoAcompanhamento.isDone()){
			taskCadastrandoAcompanhamento = new CadastrandoAcompanhamento();
			Thread th = new Thread(taskCadastrandoAcompanhamento);
			th.start();
			// The unbind drops the link to the previous task before the spinner follows the
			// running state of the new one.
			progressConfirmar.visibleProperty().unbind();
			progressConfirmar.visibleProperty().bind(taskCadastrandoAcompanhamento.runningProperty());
		}
	}
	
	/**
	 * Runs when the registration task is created, on the FX thread, reading the form fields.
	 */
	private ClienteAcompanhamentoTO getDados() {
		ClienteAcompanhamentoTO acompanhamento = new ClienteAcompanhamentoTO();
		acompanhamento.setData(DataHoraUtils.localdateToDate(txtData.getValue()));
		acompanhamento.setDescricao(txtDescricao.getText());
		return acompanhamento;
	}

	@FXML
	protected void print(ActionEvent e){
		HashMap<String, Object> params= new HashMap<String, Object>();
        // The report gets the customer as a parameter and the list's current contents as rows, so
        // it prints exactly what is on screen.
        params.put("cliente", cliente);
        
		BPrintUtils.print("impressao/cliente_ficha_acompanhamento.jasper", params, new BPrintUtils.DoProcessPrint() {
			
			@Override
			public JRBeanCollectionDataSource getPrintData() {
				return new JRBeanCollectionDataSource(observableList);
			}
		});
	}
	
	private void goToView() {
		// A max height of 100 marks the collapsed state, so an already collapsed form only drops
		// the date and button containers.
		if (contCadastrar.getMaxHeight() == 100.00){
			ParentUtils.removeChildren(contCadastrar, contData);
			ParentUtils.removeChildren(contCadastrar, contBotoes);
			return;
		}
		// When this preference is true, the form collapses at once with no animation.
		if (PreferencesConfigSistema.loadEfeitosGraficos()){
			ParentUtils.removeChildren(contCadastrar, contData);
			ParentUtils.removeChildren(contCadastrar, contBotoes);
			contCadastrar.setMaxHeight(100.00);
			return;
		}
		
		contCadastrar.setCacheHint(CacheHint.SPEED);
		KeyValue xValuepref = new KeyValue(contCadastrar.maxHeightProperty(), 100);
		// The date and button containers are removed in the frame's finish handler, so they stay
		// visible while the form shrinks over 300 ms.
		KeyFrame keyrame = new KeyFrame(Duration.millis(300), event -> { 
			ParentUtils.removeChildren(contCadastrar, contData);
			ParentUtils.removeChildren(contCadastrar, contBotoes);
		}
		, xValuepref, new KeyValue(contCadastrar.cacheHintProperty(), CacheHint.QUALITY) );
		Timeline timeline = new Timeline(keyrame);

		ParallelTransition animation = new ParallelTransition(timeline);
		animation.play();
	}
	
	private void goToCadastrar() {
		// A max height of -1 is the JavaFX computed-size value, meaning no height limit has been
		// set yet, so only the containers are added back.
		if (contCadastrar.getMaxHeight() == -1){
			ParentUtils.addChildren(contCadastrar, contData, 0);
			ParentUtils.addChildren(contCadastrar, contBotoes);
		}else{
			ParentUtils.addChildren(contCadastrar, contData, 0);
			ParentUtils.addChildren(contCadastrar, contBotoes);
			if (PreferencesConfigSistema.loadEfeitosGraficos()){
				// The form expands to the full layout height of this view's root, at once here or
				// animated over 300 ms below.
				contCadastrar.setMaxHeight(this.root.getLayoutBounds().getHeight());
				return;
			}
			
			contCadastrar.setCacheHint(CacheHint.SPEED);
			KeyValue xValuepref = new KeyValue(contCadastrar.maxHeightProperty(), this.root.getLayoutBounds().getHeight());
			KeyFrame keyrame = new KeyFrame(Duration.millis(300), xValuepref, new KeyValue(contCadastrar.cacheHintProperty(), CacheHint.QUALITY) );
			Timeline timeline = new Timeline(keyrame);

			ParallelTransition animation = new ParallelTransition(timeline);
			animation.play(); 
		}
	}

	public void onShow(){
		
	}
	
	public void onPause(){
		
	}
	
	public void onClosed(){
		// Only a running history load is cancelled; save and remove tasks keep running.
		if (taskPesquisa != null && taskPesquisa.isRunning()){
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
	
	/**
	 * Loads the entries off the FX thread. Its constructor runs on the FX thread inside setData,
	 * which is why it can set the progress placeholder there.
	 */
	class BuscandoHistorico extends Task<ArrayList<ClienteAcompanhamentoTO>>{

		public boolean cancel = false;
		
		public BuscandoHistorico() {
			listHistorico.setPlaceholder(progress);
		}
		
		@Override
		protected ArrayList<ClienteAcompanhamentoTO> call() throws Exception {
			Cliente dao = new Cliente();
			return dao.getAcompanhamento(cliente);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel){
				return;
			}
			ArrayList<ClienteAcompanhamentoTO> result = getValue();
			// A null result is treated as a failed load and shows the retry panel. A non-null but
			// empty list shows the empty-history panel.
			if (result == null){
				listHistorico.setPlaceholder(reload);
			}else{
				listHistorico.setPlaceholder(noContent);
				observableList.clear();
				observableList.addAll(result);
				listHistorico.setItems(observableList);
				// Items and cell factory are set again on every successful load; each cell wraps
				// one reusable item view.
				listHistorico.setCellFactory(new Callback<ListView<ClienteAcompanhamentoTO>, ListCell<ClienteAcompanhamentoTO>>() {
					@Override
					public ListCell<ClienteAcompanhamentoTO> call(ListView<ClienteAcompanhamentoTO> listView) {
						return new ListClienteAcompanhamentoFactory();
					}
				});
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// The stack trace is printed even for a cancelled task, before the cancel check.
			getException().printStackTrace();
			if (cancel){
				return;
			}
			errors++;
			// The first failure only shows the retry panel. For example, errors goes from 0 to 1
			// with no report, then from 1 to 2 and the failure is reported.
			if (errors>1){
				ExceptionView.relatar(getException(), ClienteDetalheHistoricoAcompanhamento.class.getName());
			}
			listHistorico.setPlaceholder(reload);
		}
	}
	
	class ListClienteAcompanhamentoFactory extends ListCell<ClienteAcompanhamentoTO>{

		/**
		 * One item view per cell, reused each time the cell receives a different entry.
		 */
		ClienteDetalheHistoricoAcompanhamentoItem view = new ClienteDetalheHistoricoAcompanhamentoItem();
		
		public ListClienteAcompanhamentoFactory() {
			view.setAction(new ClienteDetalheHistoricoAcompanhamentoItem.OnAction() {
				
				@Override
				public void onRemover(ClienteAcompanhamentoTO data) {
					remover(data);
				}
				
				@Override
				public void onAlterar(ClienteAcompanhamentoTO data) {
					// The edit dialog writes the new values into the same entry object, so a
					// refresh is enough to redraw the row.
					listHistorico.refresh();
				}
			});
		}
		
		@Override
		protected void updateItem(ClienteAcompanhamentoTO item, boolean empty) {
			super.updateItem(item, empty);
			if (item!=null && !empty){
				view.setData(item);
				setGraphic(view.getRoot());
			}else{
				// Empty or recycled cells clear their graphic so they don't show an earlier entry.
				setGraphic(null);
			}
		}
	}
	
	class RemovendoAcompanhamento extends Task<Boolean>{

		private ClienteAcompanhamentoTO acompanhamento;

		public RemovendoAcompanhamento(ClienteAcompanhamentoTO acompanhamento) {
			this.acompanhamento = acompanhamento;
		}
		
		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();
			return dao.removerAcompanhamento(acompanhamento);
		}

		@Override
		protected void failed() {
			super.failed();
			// The report includes the customer and entry ids so the failed removal can be traced.
			ExceptionView.relatar(getException(), ClienteDetalheHistoricoAcompanhamento.class.getName(), "Removeu historico de acompanhamento de um cliente.", "Cliente "+cliente.getId()+"Acompanhamento "+acompanhamento.getId());
		}
		
	}
	
	class CadastrandoAcompanhamento extends Task<String>{

		private ClienteAcompanhamentoTO acompanhamento;
		
		public CadastrandoAcompanhamento() {
			// The form is read once, on the FX thread, when the task is built; later typing does
			// not change what gets saved.
			acompanhamento = getDados();
		}
		
		@Override
		protected String call() throws Exception {
			Cliente dao = new Cliente();
			return dao.cadastrarAcompanhamento(cliente, acompanhamento);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			String result = getValue();
			// A null id from the save is shown as a network or internal error, and the form stays
			// open with its text.
			if (result == null){
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}else{
				txtDescricao.setText("");
				// The new entry is inserted at index 0, then scrolled to and selected.
				observableList.add(0, acompanhamento);
				listHistorico.scrollTo(acompanhamento);
				listHistorico.getSelectionModel().select(acompanhamento);
				goToView();
			}
		}
		
	}
	
}

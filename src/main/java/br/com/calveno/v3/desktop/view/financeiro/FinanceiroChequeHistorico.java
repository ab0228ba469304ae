/*
 * Shows the operation history of the cheque behind one financial entry and lets the user add or
 * remove history entries. The constructor loads the FXML with this object as controller, then init
 * wires validation, builds the table placeholders and starts a background load, and initTable
 * creates the columns. Loading, adding and removing each run as a JavaFX Task on a new thread that
 * calls Financeiro, with results applied on the FX thread in succeeded or failed. The last table
 * row is read as the cheque's current situation, which drives the title, the operations offered
 * and whether adding is allowed.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import br.com.calveno.v3.desktop.modelo.Financeiro;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroChequeHistoricoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFinanceiro;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class FinanceiroChequeHistorico {
	
	/**
	 * Holds the remove-button handlers under the key "table"; each new history load disposes that
	 * key before the table is refilled.
	 */
	private WeakAdapter weak = new WeakAdapter();
	
    /**
     * Three table placeholders are swapped in: progress while loading, reload when loading fails
     * or returns null, and noContent after a successful load, which the table shows only when the
     * list is empty.
     */
    private Node noContent;
    private ProgressIndicator progress;
    private Node reload;    
    
	@FXML private Label txtTitulo;
	
	@FXML private TableView<FinanceiroChequeHistoricoTO> tblHistorico;
	
	/**
	 * The columns are built in code by initTable, not injected from the FXML.
	 */
	private TableColumn<FinanceiroChequeHistoricoTO, String> colOperacao; 
	private TableColumn<FinanceiroChequeHistoricoTO, Date> colData; 
	private TableColumn<FinanceiroChequeHistoricoTO, Object> colCrud;
	
	@FXML private Hyperlink btnAddOperacao;
	
	@FXML private ComboBox<String> cmbOperacao;
	@FXML private DatePicker txtData;
	@FXML private Button btnRealizarOperacao;
	@FXML private ProgressIndicator progressConfirmar;
	
	/**
	 * Holds the required-date validator registered in init; realizarOperacao refuses to run while
	 * it reports an error.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	private Parent root;
	
	//objeto que sera apresentado
	private FinanceiroTO financeiro;
	
	/**
	 * The FXML must be loaded before init and initTable, because both use the injected fields; an
	 * IOException is rethrown unchecked, so construction fails outright.
	 */
	public FinanceiroChequeHistorico(FinanceiroTO financeiro) {
		this.financeiro = financeiro;
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_cheque_historico.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
		initTable();
	}

	public Parent getRoot() {
		return root;
	}
	
	private void init(){
		MaskFieldUtil.dateField(weak, txtData);
		
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("campo_obrigatorio_financeiro_cheque_historico_data")));
		
        noContent = new PanelNoContent(Res.getClasspathImage("no_content_smile.png"), "", Res.getString("nenhum_financeiro_cheque_historico")).getRoot();
        progress = ResGraphic.getProgressPesquisa();
        // Clicking reload on this placeholder runs loadBD again, which is the only retry path
        // after a failed load.
        reload = new NoContentRecarregar() {
            @Override
            protected void reload(ActionEvent event) {
                super.reload(event);
                loadBD();
            }
        }.getRoot();

        loadBD();
		
        // The add form stays hidden until addOperacao passes its permission check.
        btnAddOperacao.setVisible(true);
        cmbOperacao.setVisible(false);
        txtData.setVisible(false);
        btnRealizarOperacao.setVisible(false);
        progressConfirmar.setVisible(false);
	}

    /**
     * Clearing the items first empties the table so the progress placeholder set by the task
     * constructor becomes visible; each call starts its own thread.
     */
    private void loadBD() {
    	tblHistorico.setItems(FXCollections.observableArrayList());
        BuscandoHistorico task = new BuscandoHistorico();
        Thread th = new Thread(task);
        th.start();
    }
    
    /**
     * The constructor runs on the calling FX thread, so the placeholder and handler disposal take
     * effect at once, while call runs on the background thread.
     */
    class BuscandoHistorico extends Task<ArrayList<FinanceiroChequeHistoricoTO>> {

        public BuscandoHistorico() {
        	tblHistorico.setPlaceholder(progress);
            weak.dispose("table");
        }

        @Override
        protected ArrayList<FinanceiroChequeHistoricoTO> call() throws Exception {
        	Financeiro dao = new Financeiro();
            return dao.getChequeHistorico(financeiro);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            ArrayList<FinanceiroChequeHistoricoTO> result = getValue();
            // A null result is treated like a failure and offers reload; an empty list shows the
            // noContent placeholder instead.
            if (result == null) {
            	tblHistorico.setPlaceholder(reload);
            } else {
                tblHistorico.setPlaceholder(noContent);
                ObservableList<FinanceiroChequeHistoricoTO> observableList = FXCollections.observableArrayList(result);
                tblHistorico.setItems(observableList);
                updateTitulo();
            }
        }

        @Override
        protected void failed() {
            super.failed();
            // errors is never reset in this class, so the first failed load only shows reload and
            // every later failure is also reported through ExceptionView.
            errors++;
            if (errors > 1) {
                ExceptionView.relatar(getException(), FinanceiroChequeHistorico.class.getName());
            }
            tblHistorico.setPlaceholder(reload);
        }
    }
    
    private void initTable() {
    	colOperacao = new TableColumn<>(Res.getString("operacao"));
    	colOperacao.getStyleClass().add("header-left");
    	colOperacao.setMinWidth(100);
    	colOperacao.setCellValueFactory(new PropertyValueFactory<FinanceiroChequeHistoricoTO, String>("operacao"));
    	colOperacao.setCellFactory(new Callback<TableColumn<FinanceiroChequeHistoricoTO, String>, TableCell<FinanceiroChequeHistoricoTO, String>>() {
    		@Override
    		public TableCell<FinanceiroChequeHistoricoTO, String> call(TableColumn<FinanceiroChequeHistoricoTO, String> param) {
    			final TableCell<FinanceiroChequeHistoricoTO, String> cell = new TableCell<FinanceiroChequeHistoricoTO, String>() {
    				@Override
    				public void updateItem(String item, boolean empty) {
    					super.updateItem(item, empty);
    					if (empty || item == null) {
    						setText(null);
    						setGraphic(null);
    					} else {
    						// The row holds a status code, which is shown as its description text.
    						setText(ResFinanceiro.getStatusChequeDescricao(item));
    						getStyleClass().add("table-cell-left");
    					}
    				}
    			};
    			return cell;
    		}
    	});
    	
    	colData = new TableColumn<>(Res.getString("data"));
    	colData.setMinWidth(100);
    	colData.setMaxWidth(100);
    	colData.setCellValueFactory(new PropertyValueFactory<FinanceiroChequeHistoricoTO, Date>("data"));
    	colData.setCellFactory(new Callback<TableColumn<FinanceiroChequeHistoricoTO, Date>, TableCell<FinanceiroChequeHistoricoTO, Date>>() {
    		@Override
    		public TableCell<FinanceiroChequeHistoricoTO, Date> call(TableColumn<FinanceiroChequeHistoricoTO, Date> param) {
    			final TableCell<FinanceiroChequeHistoricoTO, Date> cell = new TableCell<FinanceiroChequeHistoricoTO, Date>() {
    				@Override
    				public void updateItem(Date item, boolean empty) {
    					super.updateItem(item, empty);
    					if (empty || item == null) {
    						setText(null);
    						setGraphic(null);
    					} else {
    						setText(DataHoraUtils.dateToString(item));
    						getStyleClass().add("table-cell-center");
    					}
    				}
    			};
    			return cell;
    		}
    	});
		
    	// This column has no cell value factory, so its cell item is always null and ColCrud
    	// decides what to show from the row instead.
    	colCrud = new TableColumn<>("");
        colCrud.setMinWidth(50);
        colCrud.setMaxWidth(50);
        colCrud.setCellFactory(new Callback<TableColumn<FinanceiroChequeHistoricoTO, Object>, TableCell<FinanceiroChequeHistoricoTO, Object>>() {
            @Override
            public TableCell<FinanceiroChequeHistoricoTO, Object> call(TableColumn<FinanceiroChequeHistoricoTO, Object> param) {
                return new ColCrud();
            }
        });

        tblHistorico.getColumns().addAll(colOperacao, colData, colCrud);
    }
    
    /**
     * A cell is reused for different rows, so the click handler reads the row's item at click time
     * rather than when the cell is built.
     */
    private class ColCrud extends TableCell<FinanceiroChequeHistoricoTO, Object> {

        StackPane panel;

        public ColCrud() {
        	Button btn = ResGraphic.getButtonOnlyImageTransparent(40, Res.getClasspathImage("ic_cancel20x20x.png"), Res.getString("remover"));
            // Removal is optimistic: the row disappears and the title updates immediately, without
            // waiting for the task, and a failed delete is only reported, not restored.
            btn.setOnAction(weak.addEventHandler("table", (e) -> {
            	FinanceiroChequeHistoricoTO historico = getTableRow().getItem();
                Thread th = new Thread(new RemovendoHistorico(historico));
                th.start();
                tblHistorico.getItems().remove(historico);
                updateTitulo();
            }));
            panel = new StackPane(btn);
            panel.setAlignment(Pos.CENTER);
        }

        @Override
        public void updateItem(Object item, boolean empty) {
            super.updateItem(item, empty);
            // Because the column item is always null, the row and its item decide whether the
            // button is shown.
            if (empty || getTableRow() == null || getTableRow().getItem() == null) {
                setGraphic(null);
                setText(null);
            } else {
                setGraphic(panel);
            }
        }
    }
    
    /**
     * The Boolean returned by the DAO is not inspected; only an exception is acted on, in failed.
     */
    class RemovendoHistorico extends Task<Boolean> {

    	private FinanceiroChequeHistoricoTO historico;
    	
        public RemovendoHistorico(FinanceiroChequeHistoricoTO historico) {
        	this.historico = historico;
        }

        @Override
        protected Boolean call() throws Exception {
        	Financeiro dao = new Financeiro();
			return dao.removerChequeHistorico(historico);
        }

        @Override
        protected void failed() {
            super.failed();
            // The report carries the entry id and operation so a failed delete can be traced.
            ExceptionView.relatar(getException(), FinanceiroChequeHistorico.class.getName(), "Removeu um histórico do cheque.", new StringBuilder("Financeiro ")
					.append(historico.getId())
					.append("Operação ")
					.append(historico.getOperacao())
					.toString());
        }
    }
    
    /**
     * Treats the last row as the current status and "EM_MAOS" as the status when there are no
     * rows; for example, if the last row's operation is "CONCILIADO", that is returned. This
     * depends on rows keeping load order, with new entries appended at the end.
     */
    private String getSituacao(){
		if (tblHistorico.getItems() == null || tblHistorico.getItems().isEmpty())
			return "EM_MAOS";
		return tblHistorico.getItems().get(tblHistorico.getItems().size() - 1).getOperacao();
	}
    
    /**
     * Needs the FINANCEIRO_CADASTRAR_HISTORICO permission; the operations offered come from the
     * current situation, the first is preselected and the date defaults to today.
     */
    @FXML
    protected void addOperacao(ActionEvent event) {
        if (!Main.allow(UsuarioPermissaoTO.FINANCEIRO_CADASTRAR_HISTORICO)) {
            Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
            return ;
        }
        btnAddOperacao.setVisible(false);
        cmbOperacao.setVisible(true);
        txtData.setVisible(true);
        btnRealizarOperacao.setVisible(true);
        ObservableList<String> olistOperacoes = FXCollections.observableArrayList(ResFinanceiro.getListaOperacoes(getSituacao()));
        cmbOperacao.setItems(olistOperacoes);
        cmbOperacao.getSelectionModel().selectFirst();
        txtData.setValue(DataHoraUtils.dateToLocalDate(new Date()));
    }
    
    /**
     * Only one registration runs at a time: clicks while the previous task is running are ignored,
     * and the progress indicator follows the running state of the newest task.
     */
    @FXML
    protected void realizarOperacao(ActionEvent event) {
		if (validationSupport.hasError())
			return;
		if(taskCadastrandoHistorico == null || taskCadastrandoHistorico.isDone()){
			taskCadastrandoHistorico = new CadastrandoHistorico(getChequeHistorico());
			Thread th = new Thread(taskCadastrandoHistorico);
			th.start();
			progressConfirmar.visibleProperty().unbind();
			progressConfirmar.visibleProperty().bind(taskCadastrandoHistorico.runningProperty());
		}
	}
    
    /**
     * Keeps the latest registration task so realizarOperacao can tell whether one is still
     * running.
     */
    private CadastrandoHistorico taskCadastrandoHistorico;
    
    class CadastrandoHistorico extends Task<String> {
    	
    	private FinanceiroChequeHistoricoTO historico;
    	
        public CadastrandoHistorico(FinanceiroChequeHistoricoTO historico) {
        	this.historico = historico;
        }

        @Override
        protected String call() throws Exception {
        	Financeiro dao = new Financeiro();
        	String id = dao.cadastrarChequeHistorico(financeiro, historico);        	
        	if(!FinanceiroUtils.isBaixado(financeiro) && "CONCILIADO".equals(historico.getOperacao())){
    	    	financeiro.setStatus("BAIXADO");
    	    	financeiro.setBaixa(historico.getData());
    	    	dao.baixarAbrir(financeiro);
            }
			return id;
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            String result  = getValue();
            // A null id is shown as an internal or network error and leaves the form open, so the
            // user can try again.
            if (result == null) {
                Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
            } else {
            	// Appending puts the new entry last, so updateTitulo and getSituacao read it as
            	// the current situation.
            	if(tblHistorico.getItems() != null)
                tblHistorico.getItems().add(historico);
            	btnAddOperacao.setVisible(true);
                cmbOperacao.setVisible(false);
                txtData.setVisible(false);
                btnRealizarOperacao.setVisible(false);
                updateTitulo();
                // The callback gets the entry date after every successful registration, whatever
                // operation it was.
                if(action != null)action.onConciliado(historico.getData());
            }
        }

        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(), FinanceiroChequeHistorico.class.getName());
        }
    }
    
    /**
     * The combo box lists descriptions, so the selection is mapped back to its status code; the
     * date comes from the picker, which the validator requires to be filled.
     */
    private FinanceiroChequeHistoricoTO getChequeHistorico(){
		FinanceiroChequeHistoricoTO historico = new FinanceiroChequeHistoricoTO();
		historico.setOperacao(ResFinanceiro.getStatusCheque(cmbOperacao.getSelectionModel().getSelectedItem()));
		historico.setData(DataHoraUtils.localdateToDate(txtData.getValue()));
		return historico;
	}
    
    /**
     * Shows the current situation in the title and hides the add link once the last operation is
     * "CONCILIADO" or "RECUPERADO"; any other situation, "EM_MAOS" included, shows it again.
     */
    private void updateTitulo(){
		String situacao = getSituacao();
		txtTitulo.setText(Res.getString("cheque_historico_titulo", ResFinanceiro.getStatusChequeDescricao(situacao)));
		if("CONCILIADO".equals(situacao) || "RECUPERADO".equals(situacao))
			btnAddOperacao.setVisible(false);
		else
			btnAddOperacao.setVisible(true);
	}
    
    /**
     * Counts failed history loads for the whole life of this view.
     */
    private int errors = 0;
    
    /**
     * Optional listener; null means no one is notified after a registration.
     */
    private OnAction action;
    
    public void setAction(OnAction action){
    	this.action = action;
    }
    
    /**
     * Implemented by the caller to receive the date of a newly registered history entry.
     */
    public static interface OnAction{
    	public void onConciliado(Date conciliacao);
    }
}

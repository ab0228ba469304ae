/*
 * Second step of sale registration as a JavaFX panel: it shows the emission date, the client, an
 * observation box, a circular menu that swaps between four add panels (service, session, package,
 * product) and a table of the sale's items. Each add panel's confirm callback appends a row model
 * to the table list, adds the same transfer object to the VendaTO and recomputes the total, so the
 * table and the sale are kept in step by hand on every add, edit and removal. reset or setVenda
 * must run before any add panel confirms, because the callbacks write into the venda field. voltar
 * and avancar hand the sale to the host through OnAction.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ClienteUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.cliente.ClientePesquisarItem;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.CircularMenuRightContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

/**
 * Implements MainLoggedKeyShortcut so the host can install the F3–F6 handler returned by
 * onKeyShortcut while this panel is shown.
 */
public class VendaCadastrarParte2 extends HBox implements MainLoggedKeyShortcut{

	/**
	 * Wraps the event handlers registered by the table cells and the observation box, so that
	 * dispose can release them all at once; setVenda also releases the ones held under the
	 * "pesquisa" key.
	 */
	private WeakAdapter weak;
	@FXML
	private Label txtEmissao;
	@FXML
	private StackPane panelContCliente;
	/**
	 * Built in code rather than injected; init places its page content inside the injected
	 * panelContCliente container.
	 */
	private ClientePesquisarItem panelCliente;
	@FXML
	private TextArea txtObservacao;
	
	/**
	 * True when ClienteUtils.hasSessaoAberto reports open sessions for the sale's client; it
	 * decides whether the session option appears in the menu and whether F6 does anything. It is
	 * recomputed on every setVenda.
	 */
	private boolean hasPacote;
	@FXML
	private StackPane panelRotateMenu;
	/**
	 * Maps each option button to its panel in onItemSelect by reference comparison, so the four op
	 * fields must be the exact instances passed to createButtons.
	 */
	private CircularMenuRightContent rotateMenu;
	private CircularMenuRightContent.CircularMenuPaneButton opServico;
	private CircularMenuRightContent.CircularMenuPaneButton opSessao;
	private CircularMenuRightContent.CircularMenuPaneButton opPacote;
	private CircularMenuRightContent.CircularMenuPaneButton opProduto;
	private VendaCadastrarAdicionarServico panelServico;
	private VendaCadastrarAdicionarSessao panelSessao;
	private VendaCadastrarAdicionarPacote panelPacote;
	private VendaCadastrarAdicionarProduto panelProduto;
	
	/**
	 * Backing list of tblItens. It parallels the service, package and product lists of venda, so
	 * any change here needs the matching add or remove on venda followed by setTotal.
	 */
	private ObservableList<VendaCadastrar.VendaItemModel> observableListItem;
	
	@FXML
	private TableView<VendaCadastrar.VendaItemModel> tblItens;
	private TableColumn<VendaCadastrar.VendaItemModel,Object> colTipo;
	private TableColumn<VendaCadastrar.VendaItemModel,String> colItem;
	private TableColumn<VendaCadastrar.VendaItemModel,Object> colOption;
	private TableColumn<VendaCadastrar.VendaItemModel,String> colFuncionarios;
	private TableColumn<VendaCadastrar.VendaItemModel,Integer> colQuantidade;
	private TableColumn<VendaCadastrar.VendaItemModel,Object> colPromocao;
	private TableColumn<VendaCadastrar.VendaItemModel,Double> colTotal;
	private TableColumn<VendaCadastrar.VendaItemModel,Object> colCrud;
	@FXML
	private Label txtTotal;
	
	private OnAction action;
	/**
	 * Sale being edited, held by reference and shared with the add panels and dialogs; it is null
	 * until reset or setVenda is called.
	 */
	private VendaTO venda;
	
	/**
	 * Created lazily and cached, so repeated calls to onKeyShortcut return the same handler
	 * instance and the host can remove it again.
	 */
	private EventHandler<KeyEvent> keyShortcut;
	@FXML
	private Button btnGoToParte1;
	
	public VendaCadastrarParte2(){
		this.weak = new WeakAdapter();
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_parte2.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		init();
		initTable();
	}
	
	/**
	 * Wires the table list, the client panel, the four add panels and the circular menu. The
	 * panels' callbacks only run later, after setVenda has supplied the sale.
	 */
	private void init(){
		observableListItem = FXCollections.observableArrayList();
		this.tblItens.setItems(observableListItem);
		panelCliente = new ClientePesquisarItem();
		panelContCliente.getChildren().add(panelCliente.getPageContent());
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);
		
		panelServico = new VendaCadastrarAdicionarServico();
		// Focus is requested through Platform.runLater so it happens after the current event
		// finishes, leaving the panel ready for the next entry. onAddSessao lets the service panel
		// switch the menu to the session panel.
		panelServico.setAction(new VendaCadastrarAdicionarServico.OnAction() {
			@Override
			public void onConfirmar(VendaServicoTO servico) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						panelServico.requestFocus();
					}
				});
				// The row is added first, then the object goes into the sale; setTotal reads
				// venda, so it has to come after addServico.
				observableListItem.add(VendaCadastrar.VendaItemModel.factoryServico(servico));
				venda.addServico(servico);
				setTotal();
			}
			@Override
			public void onCancelar() {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						panelServico.requestFocus();
					}
				});
			}
			@Override
			public void onAddSessao() {
				rotateMenu.changeContent(opSessao.getIdParent(), opSessao);
			}
		});
		// Unlike the other panels, the session panel adds its item without requesting focus back,
		// and its cancel does nothing.
		panelSessao = new VendaCadastrarAdicionarSessao();
		panelSessao.setAction(new VendaCadastrarAdicionarSessao.OnAction() {
			@Override
			public void onConfirmar(VendaServicoTO servico) {
				observableListItem.add(VendaCadastrar.VendaItemModel.factoryServico(servico));
				venda.addServico(servico);
				setTotal();
			}
			
			@Override
			public void onCancelar() {
				
			}
		});
		panelPacote = new VendaCadastrarAdicionarPacote();
		panelPacote.setAction(new VendaCadastrarAdicionarPacote.OnAction() {
			@Override
			public void onConfirmar(VendaPacoteTO pacote) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						panelPacote.requestFocus();
					}
				});
				observableListItem.add(VendaCadastrar.VendaItemModel.factoryPacote(pacote));
				venda.addPacote(pacote);
				setTotal();
			}
			@Override
			public void onCancelar() {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						panelPacote.requestFocus();
					}
				});
			}
		});
		panelProduto = new VendaCadastrarAdicionarProduto();
		panelProduto.setAction(new VendaCadastrarAdicionarProduto.OnAction() {
			@Override
			public void onConfirmar(VendaProdutoTO produto) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						panelProduto.requestFocus();
					}
				});
				observableListItem.add(VendaCadastrar.VendaItemModel.factoryProduto(produto));
				venda.addProduto(produto);
				setTotal();
			}
			@Override
			public void onCancelar() {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						panelProduto.requestFocus();
					}
				});
			}
		});
		
		// onItemSelect reads the op fields at call time, so they may be assigned after this
		// anonymous class is created; a button that matches none of them gets an empty StackPane.
		this.rotateMenu = new CircularMenuRightContent() {
			@Override
			public Parent onItemSelect(int id, CircularMenuRightContent.CircularMenuPaneButton parent) {
				if(parent == opServico){
					return panelServico;
				}
				if(parent == opSessao){
					return panelSessao;
				}
				if(parent == opPacote){
					return panelPacote;
				}
				if(parent == opProduto){
					return panelProduto;
				}
				return new StackPane();
			}
		};
		// CircularMenuPaneButton is an inner class of CircularMenuRightContent, hence the
		// rotateMenu.new syntax; these lines must run after rotateMenu is assigned.
		this.opServico = rotateMenu.new CircularMenuPaneButton(Res.getClasspathImage("ic_create_servico_white_30x30x.png"),Res.getString("venda_adicionar_servico"));
		this.opSessao = rotateMenu.new CircularMenuPaneButton(Res.getClasspathImage("ic_create_sessao_white_30x30x.png"),Res.getString("venda_adicionar_sessao"));
		this.opPacote = rotateMenu.new CircularMenuPaneButton(Res.getClasspathImage("ic_create_pacote_white_30x30x.png"),Res.getString("venda_adicionar_pacote"));
		this.opProduto = rotateMenu.new CircularMenuPaneButton(Res.getClasspathImage("ic_create_produto_white_30x30x.png"),Res.getString("venda_adicionar_produto"));
		panelRotateMenu.getChildren().add(rotateMenu);
		tblItens.setPlaceholder(new Label(Res.getString("nao_possui_servicos_produtos")));
		// Hidden at start; the mouse handlers mostrarBtnGoToParte1 and esconderBtnGoToParte1 show
		// it on hover and hide it again.
		this.btnGoToParte1.setVisible(false);
	}
	
	/**
	 * VendaUtils.calculaTotais recomputes the totals stored on venda, then getTotalVenda is
	 * formatted with realToString into the "total_de" resource text.
	 */
	private void setTotal(){
		VendaUtils.calculaTotais(venda);
		txtTotal.setText(Res.getString("total_de", NumberUtils.realToString(venda.getTotalVenda())));
	}
	
	/**
	 * Builds the eight columns in code and appends them in display order at the end. Tipo, Option,
	 * Promocao and Crud have no value factory, so their cell item is null and their cells read the
	 * row model through getTableRow().
	 */
	private void initTable(){
		this.colTipo = new TableColumn<VendaCadastrar.VendaItemModel,Object>("");
		colTipo.setMinWidth(50);
		colTipo.setMaxWidth(50);
		colTipo.setCellFactory(new Callback<TableColumn<VendaCadastrar.VendaItemModel,Object>, TableCell<VendaCadastrar.VendaItemModel,Object>>() {
			@Override
			public TableCell<VendaCadastrar.VendaItemModel,Object> call(TableColumn<VendaCadastrar.VendaItemModel,Object> param) {
				return new ColTipo();
			}
		});
		this.colItem = new TableColumn<VendaCadastrar.VendaItemModel,String>(Res.getString("item"));
		colItem.getStyleClass().add("header-left");
		// PropertyValueFactory looks up the "item" property of VendaItemModel by reflection, so
		// renaming that property breaks this column without a compile error.
		colItem.setCellValueFactory(new PropertyValueFactory<VendaCadastrar.VendaItemModel,String>("item"));
		colItem.setCellFactory(new Callback<TableColumn<VendaCadastrar.VendaItemModel, String>, TableCell<VendaCadastrar.VendaItemModel, String>>() {
			@Override
			public TableCell<VendaCadastrar.VendaItemModel, String> call(TableColumn<VendaCadastrar.VendaItemModel, String> param) {
				TableCell<VendaCadastrar.VendaItemModel, String> cell = new TableCell<VendaCadastrar.VendaItemModel, String>(){
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						// Cells are reused as the table scrolls, so empty or null cells must clear
						// their text and graphic, or stale values would remain visible.
						if(empty || item == null){
							setText(null);
							setGraphic(null);
						}else{
							setText(item);
							ParentUtils.addStyle(this, "table-cell-left");
						}
					}
				};
				return cell;  
			} 
		});
		this.colOption = new TableColumn<VendaCadastrar.VendaItemModel,Object>("");
		colOption.setMinWidth(50);
		colOption.setMaxWidth(50);
		colOption.setCellFactory(new Callback<TableColumn<VendaCadastrar.VendaItemModel,Object>, TableCell<VendaCadastrar.VendaItemModel,Object>>() {
			@Override
			public TableCell<VendaCadastrar.VendaItemModel,Object> call(TableColumn<VendaCadastrar.VendaItemModel,Object> param) {
				return new ColOption();
			}
		});
		this.colFuncionarios = new TableColumn<VendaCadastrar.VendaItemModel,String>(Res.getString("funcionarios"));
		colFuncionarios.getStyleClass().add("header-left");
		colFuncionarios.setCellValueFactory(new PropertyValueFactory<VendaCadastrar.VendaItemModel,String>("funcionarios"));
		colFuncionarios.setCellFactory(new Callback<TableColumn<VendaCadastrar.VendaItemModel, String>, TableCell<VendaCadastrar.VendaItemModel, String>>() {
			@Override
			public TableCell<VendaCadastrar.VendaItemModel, String> call(TableColumn<VendaCadastrar.VendaItemModel, String> param) {
				TableCell<VendaCadastrar.VendaItemModel, String> cell = new TableCell<VendaCadastrar.VendaItemModel, String>(){
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if(empty || item == null){
							setText(null);
							setGraphic(null);
						}else{
							setText(item);
							ParentUtils.addStyle(this, "table-cell-left");
						}
					}
				};
				return cell;  
			} 
		});
		// This column has no header text; its content depends on the row type rather than on the
		// quantity alone.
		this.colQuantidade = new TableColumn<VendaCadastrar.VendaItemModel,Integer>();
		colQuantidade.getStyleClass().add("header-right");
		colQuantidade.setMinWidth(100);
		colQuantidade.setMaxWidth(100);
		colQuantidade.setCellValueFactory(new PropertyValueFactory<VendaCadastrar.VendaItemModel,Integer>("quantidade"));
		colQuantidade.setCellFactory(new Callback<TableColumn<VendaCadastrar.VendaItemModel, Integer>, TableCell<VendaCadastrar.VendaItemModel, Integer>>() {
			@Override
			public TableCell<VendaCadastrar.VendaItemModel, Integer> call(TableColumn<VendaCadastrar.VendaItemModel, Integer> param) {
				TableCell<VendaCadastrar.VendaItemModel, Integer> cell = new TableCell<VendaCadastrar.VendaItemModel, Integer>(){
					@Override
					public void updateItem(Integer item, boolean empty) {
						super.updateItem(item, empty);
						// The extra row checks are needed because the cell reads fields of the
						// whole row model, not just its own value.
						if(empty || item == null || getTableRow() == null || getTableRow().getItem() == null){
							setText(null);
							setGraphic(null);
						}else{
							VendaCadastrar.VendaItemModel row = getTableRow().getItem();
							// Text starts cleared, so only two cases show anything. A product with
							// quantity 2 and unit value 15.0 shows "2 x " followed by the
							// formatted 15.0. A service paid from a package shows the
							// "pago_de_pacote" text with the negative style. Any other service,
							// and every package, is left blank.
							setText(null);
							if("produto".equals(row.getTipo())){
								setText(NumberUtils.integerToString(item) + " x " + NumberUtils.realToString(row.getValor()));
							}
							if("servico".equals(row.getTipo()) && row.getObject() instanceof VendaServicoTO && ((VendaServicoTO) row.getObject()).getPacote()){
								setText(Res.getString("pago_de_pacote"));
								ParentUtils.addStyle(this, "text-valor-negativo");
							}else{
								// The style is removed explicitly because a reused cell may have
								// shown a package-paid service before.
								ParentUtils.removeStyle(this, "text-valor-negativo");
							}
							ParentUtils.addStyle(this,"table-cell-right");
						}
					}
				};
				return cell;  
			} 
		});
		this.colPromocao = new TableColumn<VendaCadastrar.VendaItemModel,Object>("");
		colPromocao.setMinWidth(50);
		colPromocao.setMaxWidth(50);
		colPromocao.setCellFactory(new Callback<TableColumn<VendaCadastrar.VendaItemModel,Object>, TableCell<VendaCadastrar.VendaItemModel,Object>>() {
			@Override
			public TableCell<VendaCadastrar.VendaItemModel,Object> call(TableColumn<VendaCadastrar.VendaItemModel,Object> param) {
				return new ColPromocao();
			}
		});
		// Shows the row's "total" property, formatted with realToString.
		this.colTotal = new TableColumn<VendaCadastrar.VendaItemModel,Double>(Res.getString("valor"));
		colTotal.setEditable(true);
		colTotal.getStyleClass().add("header-right");
		colTotal.setMinWidth(100);
		colTotal.setMaxWidth(100);
		colTotal.setCellValueFactory(new PropertyValueFactory<VendaCadastrar.VendaItemModel,Double>("total"));
		colTotal.setCellFactory(new Callback<TableColumn<VendaCadastrar.VendaItemModel, Double>, TableCell<VendaCadastrar.VendaItemModel, Double>>() {
			@Override
			public TableCell<VendaCadastrar.VendaItemModel, Double> call(TableColumn<VendaCadastrar.VendaItemModel, Double> param) {
				TableCell<VendaCadastrar.VendaItemModel, Double> cell = new TableCell<VendaCadastrar.VendaItemModel, Double>(){
					@Override
					public void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
						if(empty || item == null || getTableRow() == null || getTableRow().getItem() == null){
							setText(null);
							setGraphic(null);
						}else{
							VendaCadastrar.VendaItemModel row = getTableRow().getItem();
							// A package-paid service still shows its value, but struck through and
							// in the negative style; other rows have both styles removed, because
							// the same cell may have styled such a row before.
							if("servico".equals(row.getTipo()) && row.getObject() instanceof VendaServicoTO && ((VendaServicoTO) row.getObject()).getPacote()){
								ParentUtils.addStyle(this, "text-strike-line");
								ParentUtils.addStyle(this, "text-valor-negativo");
							}else{
								ParentUtils.removeStyle(this, "text-strike-line");
								ParentUtils.removeStyle(this, "text-valor-negativo");
							}
							setText(NumberUtils.realToString(item));
							ParentUtils.addStyle(this,"table-cell-right");
						}
					}
				};
				return cell;  
			} 
		});
		this.colCrud = new TableColumn<VendaCadastrar.VendaItemModel,Object>("");
		colCrud.setMinWidth(50);
		colCrud.setMaxWidth(50);
		colCrud.setCellFactory(new Callback<TableColumn<VendaCadastrar.VendaItemModel,Object>, TableCell<VendaCadastrar.VendaItemModel,Object>>() {
			@Override
			public TableCell<VendaCadastrar.VendaItemModel,Object> call(TableColumn<VendaCadastrar.VendaItemModel,Object> param) {
				return new ColCrud();
			}
		});
		tblItens.getColumns().addAll(colTipo, colItem, colOption, colFuncionarios, colQuantidade, colPromocao, colTotal, colCrud);
	}
	
	/**
	 * Shows an icon chosen by the row's type string: "servico", "pacote" or "produto".
	 */
	private class ColTipo extends TableCell<VendaCadastrar.VendaItemModel,Object>{
		StackPane panel;
		ImageView img;
		public ColTipo(){
			img = new ImageView();
			panel = new StackPane(img);
			panel.setAlignment(Pos.CENTER);
		}
		@Override
		public void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			if(empty || getTableRow() == null || getTableRow().getItem() == null){
				setGraphic(null);
				setText(null);
			}else{
				VendaCadastrar.VendaItemModel row = getTableRow().getItem();
				if("servico".equals(row.getTipo())){
					img.setImage(Res.getClasspathImage("ic_venda_item_servico.png"));
				}else if("pacote".equals(row.getTipo())){
					img.setImage(Res.getClasspathImage("ic_venda_item_pacote.png"));
				}else if("produto".equals(row.getTipo())){
					img.setImage(Res.getClasspathImage("ic_venda_item_produto.png"));
				}
				
				setGraphic(panel);
			}
		}
	}
	/**
	 * The button is only placed on rows whose type is "servico", and its handler relies on that
	 * when it casts the row object to VendaServicoTO.
	 */
	private class ColOption extends TableCell<VendaCadastrar.VendaItemModel,Object>{
		StackPane panel;
		public ColOption(){
			Button btn = ResGraphic.getButtonOnlyImageTransparent(30,Res.getClasspathImage("ic_alterar_servico_produto_consumo20x20x.png"),Res.getString("venda_servico_produto_consumo"));
			// The handler is registered through the weak adapter so that dispose on this panel can
			// release it.
			btn.setOnAction(VendaCadastrarParte2.this.weak.addEventHandler(event -> {
				VendaCadastrar.VendaItemModel row = getTableRow().getItem();
				VendaServicoTO vendaServico = (VendaServicoTO) row.getObject();
				verProdutoConsumo(vendaServico);
			}));
			panel = new StackPane(btn);
			panel.setAlignment(Pos.CENTER);
		}
		@Override
		public void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			if(empty || getTableRow() == null || getTableRow().getItem() == null){
				setGraphic(null);
				setText(null);
			}else{
				VendaCadastrar.VendaItemModel row = getTableRow().getItem();
				if("servico".equals(row.getTipo())){
					setGraphic(panel);
				}else{
					setGraphic(null);
					setText(null);
				}
			}
		}
	}
	/**
	 * Shows a promotion button only on rows that wrap a VendaServicoTO whose promotion
	 * BHObjectUtils.isNull does not treat as null; the button opens verPromocao for that row.
	 */
	private class ColPromocao extends TableCell<VendaCadastrar.VendaItemModel,Object>{
		StackPane panel;
		public ColPromocao(){
			Button btn = ResGraphic.getButtonOnlyImageTransparent(30,Res.getClasspathImage("ic_servico_promocao20x20x.png"),Res.getString("valor_promocional"));
			btn.setOnAction(VendaCadastrarParte2.this.weak.addEventHandler(event -> {
				VendaCadastrar.VendaItemModel row = getTableRow().getItem();
				verPromocao(row);
			}));
			panel = new StackPane(btn);
			panel.setAlignment(Pos.CENTER);
		}
		@Override
		public void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			if(empty || getTableRow() == null || getTableRow().getItem() == null){
				setGraphic(null);
				setText(null);
			}else{
				VendaCadastrar.VendaItemModel row = getTableRow().getItem();
				if(row.getObject() instanceof VendaServicoTO
						&& ((VendaServicoTO) row.getObject()) != null
						&& !BHObjectUtils.isNull(((VendaServicoTO) row.getObject()).getPromocao())){
					setGraphic(panel);
				}else{
					setGraphic(null);
					setText(null);
				}
			}
		}
	}
	/**
	 * Every non-empty row gets a menu with the "alterar" entry, which opens the edit dialog, and
	 * the "remover" entry, which removes the item from the table and the sale.
	 */
	private class ColCrud extends TableCell<VendaCadastrar.VendaItemModel,Object>{
		StackPane panel;
		public ColCrud(){
			MenuButton btn = ResGraphic.getMenuButtonOnlyImageTransparent(40,Res.getClasspathImage("ic_more_vert_blue20x20x.png"),Res.getString("mais_opcoes_para_venda_item"));
			
			MenuItem itemAlterar = new MenuItem();
			itemAlterar.setOnAction(VendaCadastrarParte2.this.weak.addEventHandler(event -> {
				VendaCadastrar.VendaItemModel row = getTableRow().getItem();
				alterarItem(row);
			}));
			itemAlterar.setText(Res.getString("alterar"));
			btn.getItems().add(itemAlterar);
			
			MenuItem itemRemover = new MenuItem();
			itemRemover.setOnAction(VendaCadastrarParte2.this.weak.addEventHandler(event -> {
				VendaCadastrar.VendaItemModel row = getTableRow().getItem();
				removerItem(row);
			}));
			itemRemover.setText(Res.getString("remover"));
			btn.getItems().add(itemRemover);
			
			panel = new StackPane(btn);
			panel.setAlignment(Pos.CENTER);
		}
		@Override
		public void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			if(empty || getTableRow() == null || getTableRow().getItem() == null){
				setGraphic(null);
				setText(null);
			}else{
				setGraphic(panel);
			}
		}
	}
	
	/**
	 * Points the panel at a new sale and clears the header fields and the service, package and
	 * product panels; setVenda is the step that rebuilds the table rows and the menu.
	 */
	public void reset(VendaTO venda){
		this.venda = venda;
		txtEmissao.setText("");
		panelCliente.reset();
		txtObservacao.setText("");
		panelServico.reset();
		panelPacote.reset();
		panelProduto.reset();
		txtTotal.setText("");
	}
	/**
	 * Fills the form from the sale, rebuilds the rows with services first, then packages, then
	 * products, recomputes hasPacote, rebuilds the menu and shows the service panel. The service
	 * and session panels get the sale here, while the package and product panels do not.
	 */
	public void setVenda(VendaTO venda){
		this.venda = venda;
		weak.dispose("pesquisa");
		if(venda.getEmissao() != null){
			txtEmissao.setText(DataHoraUtils.dateToString(venda.getEmissao()));
		}else{
			txtEmissao.setText("");
		}
		if(!BHObjectUtils.isNull(venda.getCliente())){
			panelCliente.setData(venda.getCliente());
		}
		if(!TextUtils.isEmpty(venda.getObservacao())){
			txtObservacao.setText(venda.getObservacao());
		}else{
			txtObservacao.setText("");
		}
		panelServico.setVenda(venda);
		panelSessao.setVenda(venda);
		
		// Clearing first keeps repeated calls from duplicating rows.
		observableListItem.clear();
		for(VendaServicoTO servico : venda.getServicos()){
			observableListItem.add(VendaCadastrar.VendaItemModel.factoryServico(servico));
		}
		for(VendaPacoteTO pacote : venda.getPacotes()){
			observableListItem.add(VendaCadastrar.VendaItemModel.factoryPacote(pacote));
		}
		for(VendaProdutoTO produto : venda.getProdutos()){
			observableListItem.add(VendaCadastrar.VendaItemModel.factoryProduto(produto));
		}
		
		hasPacote = false;
		if(!BHObjectUtils.isNull(venda.getCliente())){
			ClienteTO cliente = venda.getCliente();
			if(ClienteUtils.hasSessaoAberto(cliente,venda)){
				hasPacote = true;
			}
		}
		rotateMenu.createButtons(null);
		if(hasPacote){
			rotateMenu.createButtons(opServico,opSessao,opPacote,opProduto);
		}else{
			rotateMenu.createButtons(opServico,opPacote,opProduto);
		}
		// Whatever panel was shown before, each setVenda ends with the service panel displayed.
		rotateMenu.changeContent(opServico.getIdParent(), opServico);
	}
	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		if(keyShortcut == null){
			keyShortcut = new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent event) {
					if(event.getCode() == KeyCode.F3){
						rotateMenu.changeContent(opServico.getIdParent(), opServico);
					}else if(event.getCode() == KeyCode.F4){
						rotateMenu.changeContent(opProduto.getIdParent(), opProduto);
					}else if(event.getCode() == KeyCode.F5){
						rotateMenu.changeContent(opPacote.getIdParent(), opPacote);
					}else if(event.getCode() == KeyCode.F6){
						if(hasPacote){
							rotateMenu.changeContent(opSessao.getIdParent(), opSessao);
						}
					}
				}
			};
		}
		return keyShortcut;
	}
	
	/**
	 * Permite consultar ou remover uma promocao;
	 * @param row
	 */
	private void verPromocao(VendaCadastrar.VendaItemModel row){
		if(row.getObject() instanceof VendaServicoTO){
			VendaServicoTO vendaServico = (VendaServicoTO) row.getObject();
			if(!BHObjectUtils.isNull(vendaServico.getPromocao())){
				BubbleDialog dialog = new BubbleDialog();
				VendaCadastrarAdicionarServicoPromocaoDetalhe view = new VendaCadastrarAdicionarServicoPromocaoDetalhe(vendaServico.getPromocao());
				view.setAction(new VendaCadastrarAdicionarServicoPromocaoDetalhe.OnAction() {
					@Override
					public void remover(ServicoPromocaoTO promocao) {
						vendaServico.setPromocao(null);
						vendaServico.setValor(vendaServico.getServico().getValor());
						// If the row is no longer in the list, indexOf returns -1 and the refresh
						// is skipped; the total is still recomputed because the service object was
						// changed.
						int indice = observableListItem.indexOf(row);
						if(indice >= 0){
							VendaCadastrar.VendaItemModel.factoryServico(row,vendaServico);
							// Setting the same object back at its index fires a replace change,
							// which makes the table redraw that row with the refreshed fields.
							observableListItem.set(indice, row);
						}
						setTotal();
						dialog.close();
					}
					@Override
					public void cancelar() {
						dialog.close();
					}
				});
				ResDialog.showDialogCustomPane(dialog, view.getRoot());
			}
		}
	}

	/**
	 * Opens the consumption view for the service in a dialog; nothing here refreshes the row or
	 * the total afterwards.
	 */
	private void verProdutoConsumo(VendaServicoTO vendaServico){
		BubbleDialog dialog = new BubbleDialog();
		VendaCadastrarAdicionarServicoProdutoConsumo view = new VendaCadastrarAdicionarServicoProdutoConsumo(vendaServico);
		ResDialog.showDialogCustomPane(dialog, view);
	}
	
	/**
	 * Chooses the editor by the runtime type of the row object; any other type is ignored.
	 */
	private void alterarItem(VendaCadastrar.VendaItemModel row){
		if(row.getObject() instanceof VendaServicoTO){
			alterarItemServico(row);
		}else if(row.getObject() instanceof VendaPacoteTO){
			alterarItemPacote(row);
		}else if(row.getObject() instanceof VendaProdutoTO){
			alterarItemProduto(row);
		}
	}
	/**
	 * A service paid from a package opens only the employee-selection view, while any other
	 * service opens the full service editor preloaded with it. On confirm, both rebuild the row
	 * from vendaServico, the object the row already wraps, and not from the callback argument;
	 * they then replace the row at its index, recompute the total and close the dialog.
	 */
	private void alterarItemServico(VendaCadastrar.VendaItemModel row){
		BubbleDialog dialog = new BubbleDialog();
		VendaServicoTO vendaServico = (VendaServicoTO) row.getObject();
		if(vendaServico.getPacote()){
			VendaCadastrarAdicionarSessaoFuncionarios view = new VendaCadastrarAdicionarSessaoFuncionarios(vendaServico);
			view.setAction(new VendaCadastrarAdicionarSessaoFuncionarios.OnAction() {
				@Override
				public void onConfirmar(VendaServicoTO servico) {
					int indice = observableListItem.indexOf(row);
					if(indice >= 0){
						VendaCadastrar.VendaItemModel.factoryServico(row,vendaServico);
						observableListItem.set(indice, row);
					}
					setTotal();
					dialog.close();
				}
				@Override
				public void onCancelar() {
					dialog.close();
				}
			});
			ResDialog.showDialogCustomPane(dialog, view);
		}else{
			VendaCadastrarAdicionarServico view = new VendaCadastrarAdicionarServico(vendaServico);
			view.setAction(new VendaCadastrarAdicionarServico.OnAction() {
				@Override
				public void onConfirmar(VendaServicoTO servico) {
					int indice = observableListItem.indexOf(row);
					if(indice >= 0){
						VendaCadastrar.VendaItemModel.factoryServico(row,vendaServico);
						observableListItem.set(indice, row);
					}
					setTotal();
					dialog.close();
				}
				@Override
				public void onCancelar() {
					dialog.close();
				}
				@Override
				public void onAddSessao() {
					
				}
			});
			ResDialog.showDialogCustomPane(dialog, view);
		}
	}
	/**
	 * Same flow as the service editor: the row is rebuilt from the wrapped package object, put
	 * back at its index, and the total is recomputed.
	 */
	private void alterarItemPacote(VendaCadastrar.VendaItemModel row){
		BubbleDialog dialog = new BubbleDialog();
		VendaPacoteTO vendaPacote = (VendaPacoteTO) row.getObject();
		VendaCadastrarAdicionarPacote view = new VendaCadastrarAdicionarPacote(vendaPacote);
		view.setAction(new VendaCadastrarAdicionarPacote.OnAction() {
			@Override
			public void onConfirmar(VendaPacoteTO pacote) {
				int indice = observableListItem.indexOf(row);
				if(indice >= 0){
					VendaCadastrar.VendaItemModel.factoryPacote(row,vendaPacote);
					observableListItem.set(indice, row);
				}
				setTotal();
				dialog.close();
			}
			@Override
			public void onCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view);
	}
	/**
	 * Same flow for products: the row is rebuilt from the wrapped product object, replaced at its
	 * index, and the total is recomputed before the dialog closes.
	 */
	private void alterarItemProduto(VendaCadastrar.VendaItemModel row){
		BubbleDialog dialog = new BubbleDialog();
		VendaProdutoTO vendaProduto = (VendaProdutoTO) row.getObject();
		VendaCadastrarAdicionarProduto view = new VendaCadastrarAdicionarProduto(vendaProduto);
		view.setAction(new VendaCadastrarAdicionarProduto.OnAction() {
			@Override
			public void onConfirmar(VendaProdutoTO produto) {
				int indice = observableListItem.indexOf(row);
				if(indice >= 0){
					VendaCadastrar.VendaItemModel.factoryProduto(row,vendaProduto);
					observableListItem.set(indice, row);
				}
				setTotal();
				dialog.close();
			}
			@Override
			public void onCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view);
	}
	/**
	 * Removes the row, then the matching object from the sale. For a package-paid service, it
	 * gives one session back to the first open session of the client with the same service id, so
	 * a quantity of 2 becomes 3, and it pushes that session to the session panel. setTotal runs
	 * last, once the sale no longer holds the item.
	 */
	private void removerItem(VendaCadastrar.VendaItemModel row){
		this.observableListItem.remove(row);
		if(row.getObject() instanceof VendaServicoTO){
			VendaServicoTO vendaServico = (VendaServicoTO) row.getObject();
			venda.removeServico(vendaServico);
			if(vendaServico.getPacote()){//adiciona 1 sessao aberto
				for(ClientePacoteSessaoAbertoTO sessao : venda.getCliente().getSessoesAberto()){
					if(sessao.getServico().getId() == vendaServico.getServico().getId()){
						sessao.setQuantidade(sessao.getQuantidade() + 1);
						panelSessao.setData(sessao);
						break;
					}
				}
			}
		}else if(row.getObject() instanceof VendaPacoteTO){
			venda.removePacote((VendaPacoteTO)row.getObject());
		}else if(row.getObject() instanceof VendaProdutoTO){
			venda.removeProduto((VendaProdutoTO)row.getObject());
		}
		setTotal();
	}
	
	/**
	 * Hover handlers for the back button, which init starts hidden.
	 */
	@FXML
	protected void mostrarBtnGoToParte1(MouseEvent event){
		this.btnGoToParte1.setVisible(true);
	}
	@FXML
	protected void esconderBtnGoToParte1(MouseEvent event){
		this.btnGoToParte1.setVisible(false);
	}
	@FXML
	protected void goToParte1(ActionEvent event){
		voltar();
	}
	/**
	 * Copies the observation text into the sale before it is handed on; voltar does not do this,
	 * so only avancar carries an edited observation.
	 */
	private VendaTO getDados(){
		venda.setObservacao(txtObservacao.getText());
		return venda;
	}
	public void voltar(){
		if(action != null){
			action.onVoltar(this.venda);
		}
	}
	/**
	 * Does nothing if no OnAction has been set.
	 */
	public void avancar(){
		if(action != null){
			action.onAvancar(getDados());
		}
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	/**
	 * After focusing this panel, passes focus to whichever add panel the menu shows, by comparing
	 * the displayed id with each button's parent id; anything unmatched falls back to the service
	 * panel.
	 */
	@Override
	public void requestFocus() {
		super.requestFocus();
		if(rotateMenu.getDisplayed() == opPacote.getIdParent()){
			panelPacote.requestFocus();
		}else if(rotateMenu.getDisplayed() == opProduto.getIdParent()){
			panelProduto.requestFocus();
		}else if(rotateMenu.getDisplayed() == opSessao.getIdParent()){
			panelSessao.requestFocus();
		}else{
			panelServico.requestFocus();
		}
	}
	
	/**
	 * Releases every handler held by the weak adapter, then disposes the service, package and
	 * product panels.
	 */
	public void dispose(){
		weak.dispose();
		panelServico.dispose();
		panelPacote.dispose();
		panelProduto.dispose();
	}
	
	/**
	 * Host callbacks: onVoltar receives the sale as it is, and onAvancar receives it after
	 * getDados has copied in the observation.
	 */
	public interface OnAction{
		void onVoltar(VendaTO venda);
		void onAvancar(VendaTO venda);
	}
	
}

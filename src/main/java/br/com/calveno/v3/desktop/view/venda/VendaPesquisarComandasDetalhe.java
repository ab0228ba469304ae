/*
 * Shows one comanda in detail: its code and a QR code of that code, a client picker, a table of
 * its services and products, and a circular menu whose panels add new items. setData must run
 * first; it keeps a reference to the given comanda, which the add panels, the client picker and
 * the clear action then change in place, reporting each change to the host through
 * OnAction.onUpdate. Saving the client, clearing the comanda and building a sale each run as a
 * JavaFX Task on a new thread, and the task's running property drives a progress indicator.
 * Finalizing builds a sale from the comanda, applies the first automatic promotion found for each
 * service, and opens it in a VendaCadastrar dialog; confirming that dialog clears the comanda.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.VendaComanda;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.ServicoPromocaoTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.QRCodeUtil;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControl;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlCliente;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.MainLoggedViewFactory;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.CircularMenuRightContent;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.Toast;

import com.google.zxing.WriterException;

import java.io.IOException;
import java.util.ArrayList;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class VendaPesquisarComandasDetalhe extends ViewLogged
	implements MainLoggedTitleBar, MainLoggedKeyShortcut
{
	/* Title Bar */
	private VendaPesquisarComandasDetalheTitleBar title;
	
	/* Componentes */
	@FXML private Label txtCodigo;
	@FXML private ImageView imgQrCode;
	@FXML private StackPane panelCliente;
	/**
	 * Built in code rather than injected, then placed inside panelCliente; setData installs its
	 * select/remove callbacks.
	 */
	private SelectObjectControlCliente selectCliente;
	@FXML private ProgressIndicator progressCliente;
	
	@FXML private StackPane panelRotateMenu;
	private CircularMenuRightContent rotateMenu;
	/**
	 * Both buttons are compared by identity in onItemSelect and reused by the confirm, cancel and
	 * F3/F4 handlers to switch the menu back or forward.
	 */
	private CircularMenuRightContent.CircularMenuPaneButton opServico, opProduto;
	private VendaComandaAdicionarServico panelServico;
	private VendaComandaAdicionarProduto panelProduto;
	
	/**
	 * Table rows mirror the comanda's lists, with services before products when built by setData;
	 * confirmed items are appended to both this list and the comanda.
	 */
	private ObservableList<VendaComandaItemModel> observableListItem;
	@FXML private TableView<VendaComandaItemModel> tblItens;
	private TableColumn<VendaComandaItemModel, String> colItem;
	private TableColumn<VendaComandaItemModel, String> colFuncionarios;
	private TableColumn<VendaComandaItemModel, Integer> colQuantidade;
	private TableColumn<VendaComandaItemModel, Double> colTotal;
	
	/* Model */
	private VendaComandaTO comanda;
	/**
	 * May stay null; every call site checks it before notifying.
	 */
	private OnAction action;
	
	/* Threads */
	private GerandoVenda taskGerandoVenda;
	/**
	 * Kept so that finalizar and the client callbacks can skip starting a new task while the
	 * previous one is not yet done.
	 */
	private AlterandoCliente taskAlterandoCliente;
	private LimpandoComanda taskLimpandoComanda;
	
	/* KeyShortcut */
	private EventHandler<KeyEvent> keyShortcut;
	
	public VendaPesquisarComandasDetalhe()
	{
		// The fields marked @FXML are used by init and initTable straight after this call, so they
		// must be populated once the super constructor returns.
		super("venda.node", "venda/venda_pesquisar_comandas_detalhe.fxml");
		init();
		initTable();
	}
	
	/* Inicializando */
	private void init()
	{
		// Set once here; a successful clear later swaps in a fresh list instance and rebinds the
		// table to it.
		this.observableListItem = FXCollections.observableArrayList();
		this.tblItens.setItems(this.observableListItem);
		
		this.selectCliente = new SelectObjectControlCliente();
		this.panelCliente.getChildren().add(this.selectCliente);
		this.progressCliente.setVisible(false);
		
		this.panelServico = new VendaComandaAdicionarServico();
		this.panelServico.setAction(new VendaComandaAdicionarServico.OnAction() {
			
			@Override
			public void onConfirmar(VendaComandaServicoTO servico) {
				// On confirm the menu first returns to the service button, then the row and the
				// comanda list get the same item, and only then is the host told. setData must
				// have run, since comanda is dereferenced here.
				VendaPesquisarComandasDetalhe.this.rotateMenu.changeContent(
					VendaPesquisarComandasDetalhe.this.opServico.getIdParent(),
					VendaPesquisarComandasDetalhe.this.opServico
				);
				VendaPesquisarComandasDetalhe.this.observableListItem.add(
					VendaComandaItemModel.factoryServico(servico)
				);
				VendaPesquisarComandasDetalhe.this.comanda.getServicos().add(servico);
				if (VendaPesquisarComandasDetalhe.this.action != null) {
					VendaPesquisarComandasDetalhe.this.action.onUpdate(VendaPesquisarComandasDetalhe.this.comanda);
				}
			}
			
			@Override
			public void onCancelar() {
				// Cancelling only switches the menu back; neither the table nor the comanda is
				// touched.
				VendaPesquisarComandasDetalhe.this.rotateMenu.changeContent(
					VendaPesquisarComandasDetalhe.this.opServico.getIdParent(),
					VendaPesquisarComandasDetalhe.this.opServico
				);
			}
		});
		
		this.panelProduto = new VendaComandaAdicionarProduto();
		this.panelProduto.setAction(new VendaComandaAdicionarProduto.OnAction() {
			
			@Override
			public void onConfirmar(VendaComandaProdutoTO produto) {
				// Same sequence as the service panel: menu back to the product button, row added,
				// comanda updated, host notified.
				VendaPesquisarComandasDetalhe.this.rotateMenu.changeContent(
					VendaPesquisarComandasDetalhe.this.opProduto.getIdParent(),
					VendaPesquisarComandasDetalhe.this.opProduto
				);
				VendaPesquisarComandasDetalhe.this.observableListItem.add(
					VendaComandaItemModel.factoryProduto(produto)
				);
				VendaPesquisarComandasDetalhe.this.comanda.getProdutos().add(produto);
				if (VendaPesquisarComandasDetalhe.this.action != null) {
					VendaPesquisarComandasDetalhe.this.action.onUpdate(VendaPesquisarComandasDetalhe.this.comanda);
				}
			}
			
			@Override
			public void onCancelar() {
				VendaPesquisarComandasDetalhe.this.rotateMenu.changeContent(
					VendaPesquisarComandasDetalhe.this.opProduto.getIdParent(),
					VendaPesquisarComandasDetalhe.this.opProduto
				);
			}
		});
		
		// Returns the panel that belongs to the pressed button, matched by identity; any other
		// button gets a fresh empty StackPane.
		this.rotateMenu = new CircularMenuRightContent() {
			@Override
			public Parent onItemSelect(int id, CircularMenuRightContent.CircularMenuPaneButton parent) {
				if (parent == VendaPesquisarComandasDetalhe.this.opServico) {
					return VendaPesquisarComandasDetalhe.this.panelServico;
				} else if (parent == VendaPesquisarComandasDetalhe.this.opProduto) {
					return VendaPesquisarComandasDetalhe.this.panelProduto;
				}
				return new StackPane();
			}
		};
		// Inner-class creation ties each button to this rotateMenu instance, so the menu has to
		// exist before the buttons are built.
		this.opServico = this.rotateMenu.new CircularMenuPaneButton(
			Res.getClasspathImage("ic_create_servico_white_30x30x.png"),
			Res.getString("comanda_adicionar_servico")
		);
		this.opProduto = this.rotateMenu.new CircularMenuPaneButton(
			Res.getClasspathImage("ic_create_produto_white_30x30x.png"),
			Res.getString("comanda_adicionar_produto")
		);
		this.rotateMenu.createButtons(this.opServico, this.opProduto);
		// Shown by the menu when no option is open: a padded hint label kept at least 55 pixels
		// tall.
		StackPane emptyNode = new StackPane();
		emptyNode.setPadding(new Insets(10));
		emptyNode.getChildren().add(
			new Label(Res.getString("inserir_comanda_servico_produto_dica"))
		);
		emptyNode.setMinHeight(55);
		this.rotateMenu.setEmptyNode(emptyNode);
		this.panelRotateMenu.getChildren().add(this.rotateMenu);
		
		this.tblItens.setPlaceholder(new Label(Res.getString("nao_possui_servicos_produtos")));
		
		// Title bar commands map straight onto limpar, finalizar and close; permission checks live
		// in those methods, not here.
		this.title = new VendaPesquisarComandasDetalheTitleBar();
		this.title.setAction(new VendaPesquisarComandasDetalheTitleBar.onAction() {
			@Override
			public void onLimpar() {
				VendaPesquisarComandasDetalhe.this.limpar();
			}
			
			@Override
			public void onFinalizar() {
				VendaPesquisarComandasDetalhe.this.finalizar();
			}
			
			@Override
			public void onFechar() {
				VendaPesquisarComandasDetalhe.this.close();
			}
		});
	}
	
	private void checkPermissions()
	{
		// One permission gates both the client picker and the add menu. It is applied from onShow,
		// so it follows the logged user each time the view appears.
		if (!Main.allow(UsuarioPermissaoTO.VENDA_ALTERAR_COMANDA)) {
			this.selectCliente.setDisable(true);
			this.rotateMenu.setDisable(true);
		} else {
			this.selectCliente.setDisable(false);
			this.rotateMenu.setDisable(false);
		}
	}
	
	@Override
	public Node getTitleBar() {
		return this.title.getRoot();
	}
	
	private void initTable()
	{
		/* Coluna item */
		this.colItem = new TableColumn<VendaComandaItemModel, String>(Res.getString("item"));
		// None of the columns has a matching xxxProperty method on the row model, so each
		// PropertyValueFactory falls back to the getter and wraps the value read-only.
		this.colItem.getStyleClass().add("header-left");
		this.colItem.setCellValueFactory(
			new PropertyValueFactory<VendaComandaItemModel, String>("item")
		);
		this.colItem.setCellFactory(new Callback<TableColumn<VendaComandaItemModel, String>, TableCell<VendaComandaItemModel, String>>() {
			@Override
			public TableCell<VendaComandaItemModel, String> call(TableColumn<VendaComandaItemModel, String> param) {
				TableCell<VendaComandaItemModel, String> cell = new TableCell<VendaComandaItemModel, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						// Cells are reused while scrolling, so an empty or null update must reset
						// text and graphic or it would show another row's value.
						if (empty || item ==  null) {
							setText(null);
							setGraphic(null);
							return;
						}
						setText(item);
						getStyleClass().add("table-cell-left");
					}
				};
				return cell;
			}
		});
		
		// Built like the item column, reading the comma-free employee names string prepared in the
		// row factories.
		this.colFuncionarios = new TableColumn<VendaComandaItemModel, String>(Res.getString("funcionarios"));
		this.colFuncionarios.getStyleClass().add("header-left");
		this.colFuncionarios.setCellValueFactory(
			new PropertyValueFactory<VendaComandaItemModel, String>("funcionarios")
		);
		this.colFuncionarios.setCellFactory(new Callback<TableColumn<VendaComandaItemModel, String>, TableCell<VendaComandaItemModel, String>>() {
			@Override
			public TableCell<VendaComandaItemModel, String> call(TableColumn<VendaComandaItemModel, String> param) {
				TableCell<VendaComandaItemModel, String> cell = new TableCell<VendaComandaItemModel, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty || item ==  null) {
							setText(null);
							setGraphic(null);
							return;
						}
						setText(item);
						getStyleClass().add("table-cell-left");
					}
				};
				return cell;
			}
		});
		
		/* Coluna qtd */
		this.colQuantidade = new TableColumn<VendaComandaItemModel, Integer>();
		// No header text; fixed at 100 pixels wide like the total column.
		this.colQuantidade.getStyleClass().add("header-right");
		this.colQuantidade.setMinWidth(100);
		this.colQuantidade.setMaxWidth(100);
		this.colQuantidade.setCellValueFactory(
			new PropertyValueFactory<VendaComandaItemModel, Integer>("quantidade")
		);
		this.colQuantidade.setCellFactory(new Callback<TableColumn<VendaComandaItemModel, Integer>, TableCell<VendaComandaItemModel, Integer>>() {
			@Override
			public TableCell<VendaComandaItemModel, Integer> call(TableColumn<VendaComandaItemModel, Integer> param) {
				TableCell<VendaComandaItemModel, Integer> cell = new TableCell<VendaComandaItemModel, Integer>() {
					@Override
					public void updateItem(Integer item, boolean empty) {
						super.updateItem(item, empty);
						// The row's type is needed, so the cell reads the row item as well. Only
						// products show text: quantity 3 with unit value 12.5 displays
						// integerToString(3) + " x " + realToString(12.5). Services always have
						// quantity 1 and show nothing.
						if (!empty && item != null && getTableRow() != null && getTableRow().getItem() != null) {
							VendaComandaItemModel row = getTableRow().getItem();
							if (VendaComandaItemModel.PRODUTO.equals(row.getTipo())) {
								setText(
				  			            new StringBuilder(
				  			            		NumberUtils.integerToString(item)
				  			            )
				  			            .append(" x ")
				  			            .append(NumberUtils.realToString(row.getValor()))
				  			            .toString()
				  			        );
							} else {
								setText(null);
							}
							getStyleClass().add("table-cell-right");
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
				return cell;
			}
		});
		
		/* Coluna total */
		this.colTotal = new TableColumn<VendaComandaItemModel, Double>(Res.getString("valor"));
		// Reads getTotal, which is computed from quantity and value rather than stored.
		this.colTotal.getStyleClass().add("header-right");
		this.colTotal.setMinWidth(100);
		this.colTotal.setMaxWidth(100);
		this.colTotal.setCellValueFactory(
			new PropertyValueFactory<VendaComandaItemModel, Double>("total")
		);
		this.colTotal.setCellFactory(new Callback<TableColumn<VendaComandaItemModel, Double>, TableCell<VendaComandaItemModel, Double>>() {
			@Override
			public TableCell<VendaComandaItemModel, Double> call(TableColumn<VendaComandaItemModel, Double> param) {
				TableCell<VendaComandaItemModel, Double> cell = new TableCell<VendaComandaItemModel, Double>() {
					@Override
					public void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
						if (empty || item ==  null) {
							setText(null);
							setGraphic(null);
							return;
						}
						setText(NumberUtils.realToString(item));
						getStyleClass().add("table-cell-right");
					}
				};
				return cell;
			}
		});
		
		// Column order in the table follows this call.
		this.tblItens.getColumns().addAll(
			this.colItem,
			this.colFuncionarios,
			this.colQuantidade,
			this.colTotal
		);
	}
	
	/**
	 * Keeps the given object itself, so later additions, client changes and clears act on the
	 * caller's comanda. Rows are rebuilt from scratch and both add panels receive the same
	 * comanda.
	 */
	public void setData(VendaComandaTO comanda)
	{
		this.comanda = comanda;
		this.txtCodigo.setText(comanda.getCodigo());
		
		// QRCode
		try {
			// A 60 by 60 QR image of the code; on failure only a stack trace is printed and the
			// image view keeps whatever it held, which is null after onClosed.
			Image image = new Image(QRCodeUtil.createAndGetQRCode(comanda.getCodigo(), 60, 60));
			this.imgQrCode.setImage(image);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A client that BHObjectUtils reports as null clears the picker instead of setting it.
		if (!BHObjectUtils.isNull(comanda.getCliente())) {
			this.selectCliente.setValue(comanda.getCliente());
		} else {
			this.selectCliente.clearSelection();
		}
		// Replaced on every setData so the callbacks act on the current comanda; onClosed removes
		// it.
		this.selectCliente.setAction(new SelectObjectControl.OnAction<ClienteTO>() {
			
			@Override
			public void onSelect(ClienteTO data) {
				// The comanda's client is set before the task starts because AlterandoCliente
				// saves whatever client the comanda holds when it runs.
				if (VendaPesquisarComandasDetalhe.this.taskAlterandoCliente == null
						|| VendaPesquisarComandasDetalhe.this.taskAlterandoCliente.isDone())
				{
					comanda.setCliente(data);
					VendaPesquisarComandasDetalhe.this.taskAlterandoCliente = new AlterandoCliente();
					Thread th = new Thread(VendaPesquisarComandasDetalhe.this.taskAlterandoCliente);
					th.start();
					// The indicator is unbound from any earlier task and bound to this one, so it
					// stays visible exactly while the latest save runs.
					VendaPesquisarComandasDetalhe.this.progressCliente.visibleProperty().unbind();
					VendaPesquisarComandasDetalhe.this.progressCliente.visibleProperty()
						.bind(VendaPesquisarComandasDetalhe.this.taskAlterandoCliente.runningProperty());
				}
			}
			
			@Override
			public void onRemove(ClienteTO data) {
				if (VendaPesquisarComandasDetalhe.this.taskAlterandoCliente == null
						|| VendaPesquisarComandasDetalhe.this.taskAlterandoCliente.isDone())
				{
					// Removing the client persists a null client through the same task.
					comanda.setCliente(null);
					VendaPesquisarComandasDetalhe.this.taskAlterandoCliente = new AlterandoCliente();
					Thread th = new Thread(VendaPesquisarComandasDetalhe.this.taskAlterandoCliente);
					th.start();
					VendaPesquisarComandasDetalhe.this.progressCliente.visibleProperty().unbind();
					VendaPesquisarComandasDetalhe.this.progressCliente.visibleProperty()
						.bind(VendaPesquisarComandasDetalhe.this.taskAlterandoCliente.runningProperty());
				}
			}
		});
		
		// Clearing first stops rows from a previously shown comanda from staying in the table.
		this.observableListItem.clear();
		for (VendaComandaServicoTO servico : this.comanda.getServicos()) {
			this.observableListItem.add(VendaComandaItemModel.factoryServico(servico));
		}
		for (VendaComandaProdutoTO produto : this.comanda.getProdutos()) {
			this.observableListItem.add(VendaComandaItemModel.factoryProduto(produto));
		}
		this.panelServico.setData(comanda);
		this.panelProduto.setData(comanda);
	}
	
	/**
	 * Table row that flattens either a service or a product of the comanda; object keeps the
	 * source item and tipo says which kind it is.
	 */
	public static class VendaComandaItemModel
	{
		public static final String SERVICO = "servico";
		public static final String PRODUTO = "produto";
		
		private SimpleObjectProperty object = new SimpleObjectProperty();
		private SimpleStringProperty tipo = new SimpleStringProperty();
		private SimpleStringProperty id = new SimpleStringProperty();
		private SimpleStringProperty item = new SimpleStringProperty();
		private SimpleStringProperty funcionarios = new SimpleStringProperty();
		private IntegerProperty quantidade = new SimpleIntegerProperty();
		private DoubleProperty valor = new SimpleDoubleProperty();
		
		public Object getObject() {
			return this.object.get();
		}
		public void setObject(Object object) {
			this.object.set(object);
		}
		public String getTipo() {
			return this.tipo.get();
		}
		public void setTipo(String tipo) {
			this.tipo.set(tipo);
		}
		public String getId() {
			return this.id.get();
		}
		public void setId(String id) {
			this.id.set(id);
		}
		public String getItem() {
			return this.item.get();
		}
		public void setItem(String item) {
			this.item.set(item);
		}
		public String getFuncionarios() {
			return this.funcionarios.get();
		}
		public void setFuncionarios(String funcionarios) {
			this.funcionarios.set(funcionarios);
		}
		public int getQuantidade() {
			return this.quantidade.get();
		}
		public void setQuantidade(int quantidade) {
			this.quantidade.set(quantidade);
		}
		public double getValor() {
			return this.valor.get();
		}
		public void setValor(double valor) {
			this.valor.set(valor);
		}
		/**
		 * Quantity times unit value, for example 3 x 12.5 = 37.5; services always give 1 x value.
		 */
		public double getTotal() {
			return getQuantidade() * getValor();
		}
		
		/**
		 * A service counts once. Its value comes from the comanda item, falling back to the
		 * catalogue service when that is zero or less: item value 0 with service value 40 gives
		 * 40.
		 */
		public static VendaComandaItemModel factoryServico(VendaComandaServicoTO servico)
		{
			VendaComandaItemModel item = new VendaComandaItemModel();
			item.setObject(servico);
			item.setTipo(SERVICO);
			item.setId(servico.getId());
			item.setItem(servico.getServico().getNome());
			item.setFuncionarios(VendaUtils.getNomesFuncionarios(servico));
			item.setQuantidade(1);
			item.setValor((servico.getValor() <= 0) ? servico.getServico().getValor() : servico.getValor());
			return item;
		}
		
		/**
		 * Quantity and price each fall back when zero or less: quantity 0 becomes 1 and value 0
		 * becomes the product's sale price, so with a price of 8 the row shows 1 x 8 and total 8.
		 */
		public static VendaComandaItemModel factoryProduto(VendaComandaProdutoTO produto)
		{
			VendaComandaItemModel item = new VendaComandaItemModel();
			item.setObject(produto);
			item.setTipo(PRODUTO);
			item.setId(produto.getId());
			item.setItem(produto.getProduto().getDescricao());
			item.setFuncionarios(VendaUtils.getNomesFuncionarios(produto));
			item.setQuantidade((produto.getQuantidade() <= 0) ? 1 : produto.getQuantidade());
			item.setValor((produto.getValor() <= 0) ? produto.getProduto().getPrecoVenda() : produto.getValor());
			return item;
		}
	}
	
	/**
	 * onUpdate follows every change to the comanda; after a successful clear, onUpdate is called
	 * first and then onLimpar.
	 */
	public interface OnAction
	{
		public void onUpdate(VendaComandaTO comanda);
		public void onLimpar();
	}
	
	public void setAction(OnAction action)
	{
		this.action = action;
	}
	
	/**
	 * Needs the finalize permission, and VendaUtils.isComandaEmUso must accept the comanda,
	 * otherwise an empty-comanda toast is shown. A second press while a sale is being built is
	 * ignored.
	 */
	private void finalizar()
	{
		if (!Main.allow(UsuarioPermissaoTO.VENDA_FINALIZAR_COMANDA))
		{
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
		}
		else if (VendaUtils.isComandaEmUso(this.comanda))
		{
			if (this.taskGerandoVenda == null || this.taskGerandoVenda.isDone())
			{
				this.taskGerandoVenda = new GerandoVenda();
				Thread th = new Thread(this.taskGerandoVenda);
				th.start();
				this.title.getProgress().visibleProperty().unbind();
				this.title.getProgress().visibleProperty()
					.bind(this.taskGerandoVenda.runningProperty());
			}
		}
		else
		{
			Toast.make(Res.getString("erro_comanda_vazia"), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Runs off the FX thread: loads the client's open package sessions, builds the sale and prices
	 * each service with an automatic promotion.
	 */
	class GerandoVenda extends Task<VendaTO>
	{
		@Override
		protected VendaTO call() throws Exception
		{
			// Sessions are attached to the client object before gerarVenda so the sale is built
			// with them; a null result leaves the client's existing sessions in place.
			if (!BHObjectUtils.isNull(VendaPesquisarComandasDetalhe.this.comanda.getCliente()))
			{
				Cliente dao = new Cliente();
				ArrayList<ClientePacoteSessaoAbertoTO> clienteSessoesAberto =
					dao.getSessoesAberto(VendaPesquisarComandasDetalhe.this.comanda.getCliente());
				if (clienteSessoesAberto != null) {
					VendaPesquisarComandasDetalhe.this.comanda.getCliente()
						.setSessoesAberto(clienteSessoesAberto);
				}
			}
			
			VendaTO venda = VendaUtils.gerarVenda(VendaPesquisarComandasDetalhe.this.comanda);
			// The label lets the first automatic promotion found end the search for that service,
			// so later matches are never applied.
			l:
			for (VendaServicoTO vendaServico : venda.getServicos())
			{
				// Criteria are the sale's emission date, semAlvo set to true, and the service and
				// its group when present.
				ServicoPromocaoTOP pesquisa = new ServicoPromocaoTOP();
				pesquisa.setData(venda.getEmissao());
				pesquisa.setSemAlvo(true);
				ServicoTO servico = vendaServico.getServico();
				if (!BHObjectUtils.isNull(servico)) {
					pesquisa.setServico(servico);
				}
				if (!BHObjectUtils.isNull(servico)
						&& !BHObjectUtils.isNull(servico.getGrupo()))
				{
					pesquisa.setGrupo(servico.getGrupo());
				}
				
				Servico dao = new Servico();
				ArrayList<ServicoPromocaoTO> promocoes = dao.getPromocao(pesquisa);
				for (ServicoPromocaoTO promocao : promocoes) {
					if (promocao.getAuto()) {
						vendaServico.setPromocao(promocao);
						// The base value is the catalogue service's value when there is a service,
						// and the sale item's own value otherwise. ServicoUtils then derives the
						// promoted value from that base.
						double valor = vendaServico.getValor();
						if (!BHObjectUtils.isNull(servico)) {
							valor = servico.getValor();
						}
						if (!BHObjectUtils.isNull(promocao)) {
							valor = ServicoUtils.getValorPromocao(promocao, valor);
						}
						vendaServico.setValor(valor);
						continue l;
					}
				}
			}
			return venda;
		}
		
		/**
		 * Task runs succeeded on the FX thread, so the dialog can be opened directly; a null sale
		 * opens nothing.
		 */
		@Override
		protected void succeeded() {
			super.succeeded();
			final VendaTO result = this.getValue();
			if (result != null) {
				VendaPesquisarComandasDetalhe.this.goToVenda(result);
			}
		}
		
		/**
		 * Reports the error with the comanda code as context; no dialog is opened.
		 */
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(
				getException(),
				VendaPesquisarComandasDetalhe.class.getName(),
				"Gerando venda da comanda.",
				new StringBuilder("Comanda ").append(VendaPesquisarComandasDetalhe.this.comanda.getCodigo())
					.toString()
			);
		}
	}
	
	/**
	 * Opens the sale editor as a dialog. Confirming the sale clears this comanda; cancelling
	 * leaves it as it is.
	 */
	private void goToVenda(VendaTO venda)
	{
		VendaCadastrar vendaView = MainLoggedViewFactory.getDialog(VendaCadastrar.class);
		vendaView.setVenda(venda);
		vendaView.setAction(new VendaCadastrar.OnAction() {
			
			@Override
			public void onConfirmarCancelar(VendaTO venda) {
				
			}
			
			@Override
			public void onConfirmar(VendaTO venda)
			{
				VendaPesquisarComandasDetalhe.this.limpar();
			}
		});
		vendaView.showInDialog();
		vendaView.goToAuto();
	}
	
	/**
	 * The comanda is emptied in memory by VendaUtils first, then the clear is saved by the task.
	 * Unlike finalizar, a new task is started on every call.
	 */
	private void limpar()
	{
		if (!Main.allow(UsuarioPermissaoTO.VENDA_ALTERAR_COMANDA)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
		} else {
			VendaUtils.limparComanda(this.comanda);
			this.taskLimpandoComanda = new LimpandoComanda();
			Thread th = new Thread(this.taskLimpandoComanda);
			th.start();
			this.title.getProgress().visibleProperty().unbind();
			this.title.getProgress().visibleProperty()
				.bind(this.taskLimpandoComanda.runningProperty());
		}
	}
	
	/**
	 * The DAO result decides the outcome: false shows a network error toast, and true resets the
	 * view.
	 */
	class LimpandoComanda extends Task<Boolean>
	{
		@Override
		protected Boolean call() throws Exception
		{
			VendaComanda dao = new VendaComanda();
			return dao.limpar(VendaPesquisarComandasDetalhe.this.comanda);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			boolean result = this.getValue();
			if (!result) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				// The picker is cleared and a new empty list replaces the old one, so items
				// confirmed later are added to the list that the table now shows.
				VendaPesquisarComandasDetalhe.this.selectCliente.setValue(null);
				VendaPesquisarComandasDetalhe.this.observableListItem = FXCollections.observableArrayList();
				VendaPesquisarComandasDetalhe.this.tblItens.setItems(
					VendaPesquisarComandasDetalhe.this.observableListItem
				);
				if (VendaPesquisarComandasDetalhe.this.action != null) {
					VendaPesquisarComandasDetalhe.this.action.onUpdate(VendaPesquisarComandasDetalhe.this.comanda);
					VendaPesquisarComandasDetalhe.this.action.onLimpar();
				}
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			ExceptionView.relatar(
				getException(),
				VendaPesquisarComandasDetalhe.class.getName(),
				"Limpando comanda.",
				new StringBuilder("Comanda ").append(VendaPesquisarComandasDetalhe.this.comanda.getCodigo())
					.toString()
			);
		}
	}
	
	/**
	 * Saves the client currently set on the comanda; false shows a network error toast, and true
	 * notifies the host.
	 */
	class AlterandoCliente extends Task<Boolean>
	{
		@Override
		protected Boolean call() throws Exception
		{
			VendaComanda dao = new VendaComanda();
			return dao.alterarCliente(VendaPesquisarComandasDetalhe.this.comanda);
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			boolean result = this.getValue();
			if (!result) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				if (VendaPesquisarComandasDetalhe.this.action != null) {
					VendaPesquisarComandasDetalhe.this.action.onUpdate(VendaPesquisarComandasDetalhe.this.comanda);
				}
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			// The context text carries the comanda code and the client that was being saved, as
			// given by its toString.
			ExceptionView.relatar(
				getException(),
				VendaPesquisarComandasDetalhe.class.getName(),
				"Alterando cliente de uma comanda.",
				new StringBuilder("Comanda ").append(VendaPesquisarComandasDetalhe.this.comanda.getCodigo())
					.append(" /// ")
					.append("Novo cliente: ")
					.append(VendaPesquisarComandasDetalhe.this.comanda.getCliente())
					.toString()
			);
		}
	}
	
	@Override
	public EventHandler<KeyEvent> onKeyShortcut()
	{
		// Built once and reused, so every call returns the same handler instance.
		if (this.keyShortcut == null) {
			this.keyShortcut = new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent event) {
					// F3 opens the add-service panel and F4 the add-product panel, the same as
					// pressing the menu buttons.
					if (event.getCode() == KeyCode.F3) {
						VendaPesquisarComandasDetalhe.this.rotateMenu.changeContent(
							VendaPesquisarComandasDetalhe.this.opServico.getIdParent(),
							VendaPesquisarComandasDetalhe.this.opServico
						);
					} else if (event.getCode() == KeyCode.F4) {
						VendaPesquisarComandasDetalhe.this.rotateMenu.changeContent(
							VendaPesquisarComandasDetalhe.this.opProduto.getIdParent(),
							VendaPesquisarComandasDetalhe.this.opProduto
						);
					}
				}
			};
		}
		return this.keyShortcut;
	}
	
	/* Overrides */
	@Override
	protected void onShow()
	{
		super.onShow();
		// Permissions are applied and the pickers' lists reloaded every time the view is shown,
		// not when it is built.
		this.checkPermissions();
		// Refreshes the picker's client list and resets both add panels so they start blank each
		// time the view is shown.
		this.selectCliente.refreshData();
		this.panelServico.reset();
		this.panelProduto.reset();
	}
	
	@Override
	protected void onClosed()
	{
		super.onClosed();
		// The picker's callbacks are removed before its selection is cleared; setData installs new
		// ones the next time the view is loaded.
		this.selectCliente.setAction(null);
		this.selectCliente.clearSelection();
		this.imgQrCode.setImage(null);
		this.panelServico.clear();
		this.panelProduto.clear();
	}
	
	@Override
	protected void dispose()
	{
		// Releases the picker and both add panels, which this view created in init.
		super.dispose();
		this.selectCliente.dispose();
		this.panelServico.dispose();
		this.panelProduto.dispose();
	}
}

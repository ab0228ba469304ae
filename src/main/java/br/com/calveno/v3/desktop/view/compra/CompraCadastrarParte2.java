/*
 * Second step of a purchase entry screen, loaded from FXML with this node as both root and
 * controller. It shows the purchase header (emission date, invoice number, supplier, observation)
 * and lets the user add items or products through two panels switched by a circular menu. Added
 * entries go to a table that offers edit and remove. Every add, edit or remove updates both the
 * table's observable list and the shared CompraTO, then recomputes the total label. setData must
 * run before any panel confirms, because it creates the list and registers the menu buttons.
 * OnAction receives the purchase when the user goes back or forward.
 */
package br.com.calveno.v3.desktop.view.compra;

import br.com.calveno.v3.desktop.modelo.to.CompraItemTO;
import br.com.calveno.v3.desktop.modelo.to.CompraProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.CompraUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorPesquisarItemList;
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

public class CompraCadastrarParte2 extends HBox implements MainLoggedKeyShortcut {
	
	/**
	 * Shared adapter passed to the observation-field helper and used to wrap every menu handler
	 * created by ColCrud cells.
	 */
	private WeakAdapter weak = new WeakAdapter();
	
	@FXML
	private Label txtEmissao;
	
	@FXML
	private Label txtNF;
	
	@FXML
	private StackPane panelContFornecedor;
	private FornecedorPesquisarItemList panelFornecedor;
	
	@FXML
	private TextArea txtObservacao;
	
	@FXML
	private StackPane panelRotateMenu;
	private CircularMenuRightContent rotateMenu;
	private CircularMenuRightContent.CircularMenuPaneButton opItem;
	private CircularMenuRightContent.CircularMenuPaneButton opProduto;
	
	private CompraCadastrarAdicionarItem panelItem;
	private CompraCadastrarAdicionarProduto panelProduto;
	
	/**
	 * Created only in setData; it backs tblItens and mirrors the items and products held by
	 * compra, one row per TO.
	 */
	private ObservableList<CompraCadastrar.CompraItemModel> observableListItem;
	@FXML
	private TableView<CompraCadastrar.CompraItemModel> tblItens;
	private TableColumn<CompraCadastrar.CompraItemModel, Object> colTipo;
	private TableColumn<CompraCadastrar.CompraItemModel, String> colItem;
	private TableColumn<CompraCadastrar.CompraItemModel, Integer> colQuantidade;
	private TableColumn<CompraCadastrar.CompraItemModel, Double> colTotal;
	private TableColumn<CompraCadastrar.CompraItemModel, Object> colCrud;
	
	@FXML
	private Label txtTotal;
	
	/**
	 * Purchase being edited, mutated in place by the add, remove and edit callbacks, and replaced
	 * by setData.
	 */
	private CompraTO compra;
	
	/**
	 * Built lazily on the first onKeyShortcut call and cached, so later calls return the same
	 * handler instance.
	 */
	private EventHandler<KeyEvent> keyShortcut;
	
	@FXML
	private Button btnGoToParte1;
	
	// eventos
	private OnAction action;
	
	public CompraCadastrarParte2(CompraTO compra) {
		this.compra = compra;
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("compra/compra_cadastrar_parte2.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		init();
		
		// depois init
		initTable();
	}
	
	/**
	 * Builds the supplier view, the two entry panels with their callbacks, and the circular menu
	 * that switches between them.
	 */
	private void init() {
		panelFornecedor = new FornecedorPesquisarItemList();
		panelContFornecedor.getChildren().add(panelFornecedor.getRoot());
		
		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);
		
		panelItem = new CompraCadastrarAdicionarItem();
		// On confirm the new item is appended to the table and to compra, and the total is
		// recomputed; focus goes back to the panel in a later pulse via runLater, after the
		// current event finishes.
		panelItem.setAction(new CompraCadastrarAdicionarItem.OnAction() {
			@Override
			public void onConfirmar(CompraItemTO item) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						panelItem.requestFocus();
					}
				});
				
				// Relies on observableListItem from setData; before setData it is still null.
				observableListItem.add(CompraCadastrar.CompraItemModel.factoryItem(item));
				
				compra.addItem(item);
				
				setTotal();
			}
			
			@Override
			public void onCancelar() {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						panelItem.requestFocus();
					}
				});
			}
		});
		
		panelProduto = new CompraCadastrarAdicionarProduto();
		// Mirrors the item panel's callbacks, but builds product rows and calls compra.addProduto.
		panelProduto.setAction(new CompraCadastrarAdicionarProduto.OnAction() {
			@Override
			public void onConfirmar(CompraProdutoTO produto) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						panelProduto.requestFocus();
					}
				});
				
				observableListItem.add(CompraCadastrar.CompraItemModel.factoryProduto(produto));
				
				compra.addProduto(produto);
				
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
		
		// Maps the selected menu button to its panel; any button other than opItem or opProduto
		// yields an empty StackPane.
		rotateMenu = new CircularMenuRightContent() {
			@Override
			public Parent onItemSelect(int id, CircularMenuPaneButton parent) {
				if (parent == opItem) {
					return CompraCadastrarParte2.this.panelItem;
				} else if (parent == opProduto) {
					return CompraCadastrarParte2.this.panelProduto;
				}
				return new StackPane();
			}
		};
		// Both buttons are only created here; setData registers them on the menu with
		// createButtons.
		opItem = rotateMenu.new CircularMenuPaneButton(Res.getClasspathImage("ic_create_compra_item_white_30x30x.png"), Res.getString("compra_adicionar_item"));
		opProduto = rotateMenu.new CircularMenuPaneButton(Res.getClasspathImage("ic_create_produto_white_30x30x.png"), Res.getString("compra_adicionar_produto"));
		panelRotateMenu.getChildren().add(rotateMenu);
		
		tblItens.setPlaceholder(new Label(Res.getString("nao_possui_itens_produtos")));
		
		// Starts hidden; the mouse handlers mostrarBtnGoToParte1 and esconderBtnGoToParte1 toggle
		// it.
		btnGoToParte1.setVisible(false);
	}
	
	/**
	 * CompraUtils.calculaTotais updates the totals stored on compra, and the label then shows
	 * getTotalGeral formatted by NumberUtils.realToString inside the "total_de" resource text.
	 */
	private void setTotal() {
		CompraUtils.calculaTotais(compra);
		txtTotal.setText(Res.getString("total_de", NumberUtils.realToString(compra.getTotalGeral())));
	}
	
	/**
	 * Builds the five columns. The type and actions columns have no cell value factory, so their
	 * cells read the row object through getTableRow instead of the cell value.
	 */
	private void initTable() {
		colTipo = new TableColumn("");
		colTipo.setMinWidth(50);
		colTipo.setMaxWidth(50);
		colTipo.setCellFactory(new Callback<TableColumn<CompraCadastrar.CompraItemModel, Object>, TableCell<CompraCadastrar.CompraItemModel, Object>>() {
			@Override
			public TableCell<CompraCadastrar.CompraItemModel, Object> call(TableColumn<CompraCadastrar.CompraItemModel, Object> param) {
				return new ColTipo();
			}
		});
		
		colItem = new TableColumn(Res.getString("item"));
		colItem.getStyleClass().add("header-left");
		colItem.setCellValueFactory(new PropertyValueFactory<CompraCadastrar.CompraItemModel, String>("item"));
		colItem.setCellFactory(new Callback<TableColumn<CompraCadastrar.CompraItemModel, String>, TableCell<CompraCadastrar.CompraItemModel, String>>() {
			@Override
			public TableCell<CompraCadastrar.CompraItemModel, String> call(TableColumn<CompraCadastrar.CompraItemModel, String> param) {
				TableCell<CompraCadastrar.CompraItemModel, String> cell = new TableCell<CompraCadastrar.CompraItemModel, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty || item == null) {
							setText(null);
							setGraphic(null);
						} else {
							setText(item);
							ParentUtils.addStyle(this, "table-cell-left");
						}
					}
				};
				return cell;
			}
		});
		
		colQuantidade = new TableColumn();
		colQuantidade.getStyleClass().add("header-right");
		colQuantidade.setMinWidth(100);
		colQuantidade.setMaxWidth(100);
		colQuantidade.setCellValueFactory(new PropertyValueFactory<CompraCadastrar.CompraItemModel, Integer>("quantidade"));
		colQuantidade.setCellFactory(new Callback<TableColumn<CompraCadastrar.CompraItemModel, Integer>, TableCell<CompraCadastrar.CompraItemModel, Integer>>() {
			@Override
			public TableCell<CompraCadastrar.CompraItemModel, Integer> call(TableColumn<CompraCadastrar.CompraItemModel, Integer> param) {
				TableCell<CompraCadastrar.CompraItemModel, Integer> cell = new TableCell<CompraCadastrar.CompraItemModel, Integer>() {
					@Override
					public void updateItem(Integer item, boolean empty) {
						super.updateItem(item, empty);
						// The row and its item are checked too, because the text also needs the
						// row's unit value.
						if (empty || item == null || getTableRow() == null || getTableRow().getItem() == null) {
							setText(null);
							setGraphic(null);
						} else {
							CompraCadastrar.CompraItemModel row = getTableRow().getItem();
							// The text joins the formatted quantity, " x " and the formatted unit
							// value, so quantity 3 with valor 2.5 gives integerToString(3) + " x "
							// + realToString(2.5).
							setText(new StringBuilder(NumberUtils.integerToString(item)).append(" x ").append(NumberUtils.realToString(row.getValor())).toString());
							ParentUtils.addStyle(this, "table-cell-right");
						}
					}
				};
				return cell;
			}
		});
		
		colTotal = new TableColumn(Res.getString("valor"));
		colTotal.setEditable(true);
		colTotal.getStyleClass().add("header-right");
		colTotal.setMinWidth(100);
		colTotal.setMaxWidth(100);
		colTotal.setCellValueFactory(new PropertyValueFactory<CompraCadastrar.CompraItemModel, Double>("total"));
		colTotal.setCellFactory(new Callback<TableColumn<CompraCadastrar.CompraItemModel, Double>, TableCell<CompraCadastrar.CompraItemModel, Double>>() {
			@Override
			public TableCell<CompraCadastrar.CompraItemModel, Double> call(TableColumn<CompraCadastrar.CompraItemModel, Double> param) {
				TableCell<CompraCadastrar.CompraItemModel, Double> cell = new TableCell<CompraCadastrar.CompraItemModel, Double>() {
					@Override
					public void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
						if (empty || item == null || getTableRow() == null || getTableRow().getItem() == null) {
							setText(null);
							setGraphic(null);
						} else {
							setText(NumberUtils.realToString(item));
							ParentUtils.addStyle(this, "table-cell-right");
						}
					}
				};
				return cell;
			}
		});
		
		colCrud = new TableColumn("");
		colCrud.setMinWidth(50);
		colCrud.setMaxWidth(50);
		colCrud.setCellFactory(new Callback<TableColumn<CompraCadastrar.CompraItemModel, Object>, TableCell<CompraCadastrar.CompraItemModel, Object>>() {
			@Override
			public TableCell<CompraCadastrar.CompraItemModel, Object> call(TableColumn<CompraCadastrar.CompraItemModel, Object> param) {
				return new ColCrud();
			}
		});
		
		tblItens.getColumns().addAll(colTipo, colItem, colQuantidade, colTotal, colCrud);
	}
	
	/**
	 * Cell showing an icon for the row's kind. One ImageView is reused across updates, so a tipo
	 * other than "item" or "produto" keeps whatever image the cell showed before.
	 */
	private class ColTipo extends TableCell<CompraCadastrar.CompraItemModel, Object> {
		StackPane panel;
		ImageView img;
		
		public ColTipo() {
			img = new ImageView();
			
			panel = new StackPane(img);
			
			panel.setAlignment(Pos.CENTER);
		}
		
		@Override
		public void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			// Empty cells, or cells not yet attached to a row with data, show nothing.
			if (empty || getTableRow() == null || getTableRow().getItem() == null) {
				setGraphic(null);
				setText(null);
			} else {
				CompraCadastrar.CompraItemModel row = getTableRow().getItem();
				if ("item".equals(row.getTipo())) {
					img.setImage(Res.getClasspathImage("ic_compra_item.png"));
				} else if ("produto".equals(row.getTipo())) {
					img.setImage(Res.getClasspathImage("ic_compra_item_produto.png"));
				}
				setGraphic(panel);
			}
		}
	}
	
	/**
	 * Per-row actions menu with edit and remove. The handlers call getTableRow().getItem() when
	 * clicked rather than when built, because a cell is reused for different rows as the table
	 * scrolls.
	 */
	private class ColCrud extends TableCell<CompraCadastrar.CompraItemModel, Object> {
		StackPane panel;
		
		public ColCrud() {
			MenuButton btn = ResGraphic.getMenuButtonOnlyImageTransparent(40, Res.getClasspathImage("ic_more_vert_blue20x20x.png"), Res.getString("mais_opcoes_para_compra_item"));
			
			MenuItem itemAlterar = new MenuItem();
			itemAlterar.setOnAction(CompraCadastrarParte2.this.weak.addEventHandler(event -> {
				alterarItem(getTableRow().getItem());
			}));
			itemAlterar.setText(Res.getString("alterar"));
			btn.getItems().add(itemAlterar);
			
			MenuItem itemRemover = new MenuItem();
			itemRemover.setOnAction(CompraCadastrarParte2.this.weak.addEventHandler(event -> {
				removerItem(getTableRow().getItem());
			}));
			itemRemover.setText(Res.getString("remover"));
			btn.getItems().add(itemRemover);
			
			panel = new StackPane(btn);
			panel.setAlignment(Pos.CENTER);
		}
		
		@Override
		public void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			if (empty || getTableRow() == null || getTableRow().getItem() == null) {
				setGraphic(null);
				setText(null);
			} else {
				setGraphic(panel);
			}
		}
	}
	
	/**
	 * Fills the header labels and clears them when data is missing. The observation is written
	 * only when non-empty, so earlier text stays in the field otherwise. Rebuilds the row list
	 * with all items first, then all products, and attaches a new list to the table.
	 */
	public void setData(CompraTO compra) {
		this.compra = compra;
		if (compra.getEmissao() != null) {
			txtEmissao.setText(DataHoraUtils.dateToString(compra.getEmissao()));
		} else {
			txtEmissao.setText("");
		}
		if (!TextUtils.isEmpty(compra.getNF())) {
			txtNF.setText(Res.getString("nf_x", compra.getNF()));
		} else {
			txtNF.setText("");
		}
		
		if (!BHObjectUtils.isNull(compra.getFornecedor())) {
			panelFornecedor.setData(compra.getFornecedor());
		}
		if (!TextUtils.isEmpty(compra.getObservacao())) {
			txtObservacao.setText(compra.getObservacao());
		}
		
		// cria
		observableListItem = FXCollections.observableArrayList();
		for (CompraItemTO item : compra.getItens()) {
			observableListItem.add(CompraCadastrar.CompraItemModel.factoryItem(item));
		}
		for (CompraProdutoTO produto : compra.getProdutos()) {
			observableListItem.add(CompraCadastrar.CompraItemModel.factoryProduto(produto));
		}
		tblItens.setItems(observableListItem);
		
		// depois que criou
		rotateMenu.createButtons(opItem, opProduto);
		rotateMenu.changeContent(opProduto.getIdParent(), opProduto);
	}
	
	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		if (keyShortcut == null) {
			keyShortcut = new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent event) {
					// F3 shows the item panel and F4 the product panel; other keys are ignored.
					if (event.getCode() == KeyCode.F3) {
						rotateMenu.changeContent(opItem.getIdParent(), opItem);
					} else if (event.getCode() == KeyCode.F4) {
						rotateMenu.changeContent(opProduto.getIdParent(), opProduto);
					}
				}
			};
		}
		return keyShortcut;
	}
	
	/**
	 * Chooses the edit dialog by the TO type behind the row; rows holding any other type are
	 * ignored.
	 */
	private void alterarItem(CompraCadastrar.CompraItemModel row) {
		if (row.getObject() instanceof CompraItemTO) {
			alterarItemItem(row);
		} else if (row.getObject() instanceof CompraProdutoTO) {
			alterarItemProduto(row);
		}
	}
	
	/**
	 * Opens a dialog with a new item panel built on the row's existing CompraItemTO, so edits land
	 * on the same object compra already holds.
	 */
	private void alterarItemItem(CompraCadastrar.CompraItemModel row) {
		BubbleDialog dialog = new BubbleDialog();
		
		CompraItemTO compraItem = (CompraItemTO) row.getObject();
		
		CompraCadastrarAdicionarItem view = new CompraCadastrarAdicionarItem(compraItem);
		view.setAction(new CompraCadastrarAdicionarItem.OnAction() {
			@Override
			public void onConfirmar(CompraItemTO item) {
				// The row may have been removed while the dialog was open; then indexOf returns
				// -1, the row is skipped, and the total is still recomputed.
				int indice = observableListItem.indexOf(row);
				if (indice >= 0) {
					// Refills the existing row model from compraItem (captured from the row), not
					// from the callback argument.
					CompraCadastrar.CompraItemModel.factoryItem(row, compraItem);
					// Setting the same object at the same index fires a replace change, which
					// makes the table redraw the refreshed row.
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
	 * Same flow as alterarItemItem, applied to a row holding a CompraProdutoTO.
	 */
	private void alterarItemProduto(CompraCadastrar.CompraItemModel row) {
		BubbleDialog dialog = new BubbleDialog();
		
		CompraProdutoTO compraProduto = (CompraProdutoTO) row.getObject();
		
		CompraCadastrarAdicionarProduto view = new CompraCadastrarAdicionarProduto(compraProduto);
		view.setAction(new CompraCadastrarAdicionarProduto.OnAction() {
			@Override
			public void onConfirmar(CompraProdutoTO produto) {
				int indice = observableListItem.indexOf(row);
				if (indice >= 0) {
					CompraCadastrar.CompraItemModel.factoryProduto(row, compraProduto);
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
	 * Removes the row from the table and the matching TO from compra by type, then recomputes the
	 * total.
	 */
	private void removerItem(CompraCadastrar.CompraItemModel row) {
		observableListItem.remove(row);
		if (row.getObject() instanceof CompraItemTO) {
			compra.removeItem((CompraItemTO) row.getObject());
		} else if (row.getObject() instanceof CompraProdutoTO) {
			compra.removeProduto((CompraProdutoTO) row.getObject());
		}
		setTotal();
	}
	
	// eventos
	@FXML
	protected void mostrarBtnGoToParte1(MouseEvent event) {
		btnGoToParte1.setVisible(true);
	}
	
	@FXML
	protected void esconderBtnGoToParte1(MouseEvent event) {
		btnGoToParte1.setVisible(false);
	}
	
	@FXML
	protected void goToParte1(ActionEvent event) {
		voltar();
	}
	
	/**
	 * Copies the observation text into compra before it is handed on; voltar passes compra without
	 * this copy.
	 */
	private CompraTO getDados() {
		compra.setObservacao(txtObservacao.getText());
		return compra;
	}
	
	/**
	 * Does nothing when no OnAction has been set.
	 */
	public void voltar() {
		if (action != null) {
			action.onVoltar(compra);
		}
	}
	
	/**
	 * Does nothing when no OnAction has been set; otherwise hands over compra with the observation
	 * applied.
	 */
	public void avancar() {
		if (action != null) {
			action.onAvancar(getDados());
		}
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	/**
	 * Passes focus to the panel now shown: the product panel when the menu shows opProduto's id,
	 * otherwise the item panel.
	 */
	@Override
	public void requestFocus() {
		super.requestFocus();
		if (rotateMenu.getDisplayed() == opProduto.getIdParent()) {
			panelProduto.requestFocus();
		} else {
			panelItem.requestFocus();
		}
	}
	
	/**
	 * Navigation callbacks. Both receive the same CompraTO instance this screen has been editing.
	 */
	public interface OnAction {
		public void onVoltar(CompraTO compraTO);
		public void onAvancar(CompraTO compraTO);
	}
	
}

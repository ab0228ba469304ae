/*
 * A JavaFX panel, loaded from FXML with itself as root and controller, forms the second step of a
 * commission payment. It lists a PagamentoComissaoTO's services, packages and products in a table.
 * It also lets the user adjust a voucher discount and a tip pass-through in two monetary fields.
 * Editing either field runs updateValues, which caps the typed amount at the limit stored by
 * setData, writes the voucher discount into the TO and refreshes the total labels. setData must
 * run before the panel is useful, since both limits stay 0 until then. voltar and avancar hand the
 * TO to the registered OnAction callback.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.obj.PagamentoComissaoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.TableUtils;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import java.io.IOException;
import java.util.Date;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class PagamentoComissaoCadastrarParte2 extends VBox {

	/**
	 * The monetary masks and text listeners set up in init are all registered through this adapter
	 * instead of directly on the text properties.
	 */
	private WeakAdapter weak = new WeakAdapter();
	/**
	 * Replaced by a fresh list on each setData call; it stays null until the first one.
	 */
	private ObservableList<PagamentoComissaoCadastrar.PagamentoComissaoItemModel> observableListItem;

	@FXML
	private TableView<PagamentoComissaoCadastrar.PagamentoComissaoItemModel> tblItens;
	private TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String> colTipo;
	private TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Date> colData;
	private TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String> colItem;
	private TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, ClienteTO> colCliente;
	private TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> colBaseCalculo;
	private TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> colComissao;
	private TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> colValorReceber;

	@FXML
	private Label txtTotalComissao;
	@FXML
	private Label txtTotalDesconto;
	@FXML
	private TextField txtTotalDescontoVales;
	@FXML
	private TextField txtTotalRepasseGorjeta;
	@FXML
	private Label txtTotalReceber;

	/**
	 * Holds the TO passed to the constructor until setData swaps in a new one; updateValues and
	 * getDados both write into whichever object is current.
	 */
	private PagamentoComissaoTO pagamentoComissao;
	/**
	 * Upper limit for the voucher discount field, taken from the amount payable without vouchers
	 * in setData; 0 before setData, so any positive entry is capped to 0.
	 */
	private double totalDescontoVale;
	/**
	 * Upper limit for the tip pass-through field, copied from the TO in setData.
	 */
	private double totalRepasseGorjeta;
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	/**
	 * When null, voltar and avancar return without doing anything.
	 */
	private OnAction action;

	public PagamentoComissaoCadastrarParte2(PagamentoComissaoTO pagamentoComissao) {
		this.pagamentoComissao = pagamentoComissao;

		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_cadastrar_parte2.fxml");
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
	 * Attaches masks, change listeners and validators to the two editable fields. The popup
	 * message text is built once here, using whatever the limit fields hold at construction.
	 */
	private void init() {
		MaskFieldUtil.monetaryField(weak, txtTotalDescontoVales);
		// Any text change, whether typed or set by code such as setData or the clamp in
		// updateValues, recomputes the totals.
		weak.addChangeListener(txtTotalDescontoVales.textProperty(), (obsList, oldValue, newValue) -> {
			updateValues();
		});

		// Flags the voucher field only when the limit is positive, the typed value is positive and
		// the value exceeds the limit. With a limit of 0 it never reports an error.
		validationSupport.registerValidator(new ErrorValidator(txtTotalDescontoVales,
				new InfoPopup(null, Res.getString("error_desconto_maior_vale_pagamento_comissao", NumberUtils.realToString(totalDescontoVale))),
				new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						double newDescontoVale = NumberUtils.getDouble(txtTotalDescontoVales.getText());
						// Example: limit 80.00 and typed 100.00 gives 80 > 0, 100 > 0 and 100 >
						// 80, so an error is reported; typing 0 or a limit of 0 gives no error.
						if (totalDescontoVale > 0 && newDescontoVale > 0 && newDescontoVale > totalDescontoVale) {
							return true;
						}

						return false;
					}
				}
		));

		MaskFieldUtil.monetaryField(weak, txtTotalRepasseGorjeta);
		weak.addChangeListener(txtTotalRepasseGorjeta.textProperty(), (obsList, oldValue, newValue) -> {
			updateValues();
		});

		// Same rule as the voucher validator, applied to the tip pass-through field and its limit.
		validationSupport.registerValidator(new ErrorValidator(txtTotalRepasseGorjeta,
				new InfoPopup(null, Res.getString("error_repasse_maior_gorjeta_pagamento_comissao", NumberUtils.realToString(totalRepasseGorjeta))),
				new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						double newRepasseGorjeta = NumberUtils.getDouble(txtTotalRepasseGorjeta.getText());
						if (totalRepasseGorjeta > 0 && newRepasseGorjeta > 0 && newRepasseGorjeta > totalRepasseGorjeta) {
							return true;
						}

						return false;
					}
				}
		));

		// Shown whenever the item list is empty or unset.
		tblItens.setPlaceholder(new Label(Res.getString("nao_possui_comissao_receber")));
	}

	/**
	 * Runs on every edit of either field, so it must keep the TO and labels consistent after each
	 * keystroke.
	 */
	private void updateValues() {
		// Limita os valores digitados aos totais disponíveis
		double newDescontoVale = NumberUtils.getDouble(txtTotalDescontoVales.getText());
		// Example: limit 150.00 and typed 200.00 resets the text to 150.00. That setText fires the
		// listener again, and the nested call stops because 150 is not above 150.
		if (newDescontoVale > totalDescontoVale) {
			txtTotalDescontoVales.setText(NumberUtils.realToString(totalDescontoVale));
			newDescontoVale = totalDescontoVale;
		}

		double newRepasseGorjeta = NumberUtils.getDouble(txtTotalRepasseGorjeta.getText());
		if (newRepasseGorjeta > totalRepasseGorjeta) {
			txtTotalRepasseGorjeta.setText(NumberUtils.realToString(totalRepasseGorjeta));
			newRepasseGorjeta = totalRepasseGorjeta;
		}

		// Only the voucher discount is written to the TO here; the tip pass-through reaches the TO
		// only through getDados. The labels below read totals back from the TO after this write.
		pagamentoComissao.setTotalDescontoVale(newDescontoVale);
		txtTotalComissao.setText(NumberUtils.realToString(pagamentoComissao.getTotalComissao()));
		txtTotalDesconto.setText(NumberUtils.realToString(pagamentoComissao.getTotalDesconto()));
		txtTotalReceber.setText(NumberUtils.realToString(pagamentoComissao.getTotalPagar()));
	}

	/**
	 * Builds all seven columns in code and appends them to the table in the order they are
	 * declared.
	 */
	private void initTable() {
		colTipo = new TableColumn<>("");
		// Equal min and max widths fix this column's width; colItem and colCliente get no width
		// limits here.
		colTipo.setMinWidth(50);
		colTipo.setMaxWidth(50);
		colTipo.setCellValueFactory(new PropertyValueFactory<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String>("tipo"));
		// Each cell gets its own ColTipo, which maps the row's type string to an icon.
		colTipo.setCellFactory(new Callback<TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String>, TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String>>() {
			@Override
			public TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String> call(TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String> param) {
				return new ColTipo();
			}
		});

		colData = new TableColumn<>(Res.getString("data"));
		colData.setMinWidth(100);
		colData.setMaxWidth(100);
		colData.setCellValueFactory(new PropertyValueFactory<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Date>("data"));
		colData.setCellFactory(new Callback<TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Date>, TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Date>>() {
			@Override
			public TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Date> call(TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Date> param) {
				TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Date> cell = new TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Date>() {
					@Override
					public void updateItem(Date item, boolean empty) {
						super.updateItem(item, empty);
						// Cells are reused across rows, so an empty or null slot must clear any
						// text or graphic left from an earlier row.
						if (empty || item == null) {
							setText(null);
							setGraphic(null);
						} else {
							setText(DataHoraUtils.dateToString(item));
							ParentUtils.addStyle(this, "table-cell-center");
						}
					}
				};

				return cell;
			}
		});

		colItem = new TableColumn<>(Res.getString("item"));
		colItem.getStyleClass().add("header-left");
		colItem.setCellValueFactory(new PropertyValueFactory<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String>("item"));
		colItem.setCellFactory(new Callback<TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String>, TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String>>() {
			@Override
			public TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String> call(TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String> param) {
				TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String> cell = new TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String>() {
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

		colCliente = new TableColumn<>(Res.getString("cliente"));
		colCliente.getStyleClass().add("header-left");
		colCliente.setCellValueFactory(new PropertyValueFactory<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, ClienteTO>("cliente"));
		colCliente.setCellFactory(new Callback<TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, ClienteTO>, TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, ClienteTO>>() {
			@Override
			public TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, ClienteTO> call(TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, ClienteTO> param) {
				TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, ClienteTO> cell = new TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, ClienteTO>() {
					@Override
					public void updateItem(ClienteTO item, boolean empty) {
						super.updateItem(item, empty);
						if (empty || item == null) {
							setText(null);
							setGraphic(null);
						} else {
							// Shows only the client's name, not the whole ClienteTO.
							setText(item.getNome());
							ParentUtils.addStyle(this, "table-cell-left");
						}
					}
				};

				return cell;
			}
		});

		colBaseCalculo = new TableColumn<>(Res.getString("valor"));
		// Lets a long header text wrap instead of being cut, since this column is narrower than
		// its content may need.
		TableUtils.makeHeaderWrappable(colBaseCalculo);
		colBaseCalculo.getStyleClass().add("header-right");
		colBaseCalculo.setMinWidth(180);
		colBaseCalculo.setMaxWidth(200);
		colBaseCalculo.setCellValueFactory(new PropertyValueFactory<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double>("baseCalculo"));
		colBaseCalculo.setCellFactory(new Callback<TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double>, TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double>>() {
			@Override
			public TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> call(TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> param) {
				// ColBaseCalculo shows a per-item breakdown view instead of the plain Double this
				// column's value factory supplies.
				return new ColBaseCalculo();
			}
		});

		colComissao = new TableColumn<>(Res.getString("comissao"));
		colComissao.getStyleClass().add("header-right");
		colComissao.setMinWidth(80);
		colComissao.setMaxWidth(80);
		colComissao.setCellValueFactory(new PropertyValueFactory<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double>("comissao"));
		colComissao.setCellFactory(new Callback<TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double>, TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double>>() {
			@Override
			public TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> call(TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> param) {
				TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> cell = new TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double>() {
					@Override
					public void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);

						if (empty || item == null) {
							setText(null);
							setGraphic(null);
						} else {
							// The commission is shown as a percentage string produced by
							// NumberUtils, not as a currency value.
							setText(NumberUtils.percentPrintToString(item));
							ParentUtils.addStyle(this, "table-cell-right");
						}
					}
				};

				return cell;
			}
		});

		colValorReceber = new TableColumn<>(Res.getString("a_receber"));
		colValorReceber.getStyleClass().add("header-right");
		colValorReceber.setMinWidth(180);
		colValorReceber.setMaxWidth(200);
		colValorReceber.setCellValueFactory(new PropertyValueFactory<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double>("valorReceber"));
		colValorReceber.setCellFactory(new Callback<TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double>, TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double>>() {
			@Override
			public TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> call(TableColumn<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> param) {
				return new ColValorReceber();
			}
		});

		tblItens.getColumns().addAll(new TableColumn[] {
				colTipo,
				colData,
				colItem,
				colCliente,
				colBaseCalculo,
				colComissao,
				colValorReceber
		});
	}

	/**
	 * Rebuilds the table from the TO in a fixed order: services, then packages, then products. It
	 * then fills the limits and fields. The caller's TO becomes the one that later edits and
	 * avancar write into.
	 */
	public void setData(PagamentoComissaoTO pagamentoComissao) {
		this.pagamentoComissao = pagamentoComissao;

		observableListItem = FXCollections.observableArrayList();
		for (PagamentoComissaoServicoTO item : pagamentoComissao.getServicos()) {
			observableListItem.add(PagamentoComissaoCadastrar.PagamentoComissaoItemModel.factoryServico(item));
		}
		for (PagamentoComissaoPacoteTO item : pagamentoComissao.getPacotes()) {
			observableListItem.add(PagamentoComissaoCadastrar.PagamentoComissaoItemModel.factoryPacote(item));
		}
		for (PagamentoComissaoProdutoTO produto : pagamentoComissao.getProdutos()) {
			observableListItem.add(PagamentoComissaoCadastrar.PagamentoComissaoItemModel.factoryProduto(produto));
		}
		tblItens.setItems(observableListItem);

		// Totals must be computed before the limits and labels below read them.
		PagamentoComissaoUtils.calculaTotais(pagamentoComissao);
		// The voucher limit is the amount payable without vouchers, so the discount can cancel at
		// most that whole amount.
		totalDescontoVale = PagamentoComissaoUtils.getTotalPagarSemVales(pagamentoComissao);
		totalRepasseGorjeta = pagamentoComissao.getTotalRepasseGorjeta();

		txtTotalComissao.setText(NumberUtils.realToString(pagamentoComissao.getTotalComissao()));
		txtTotalDesconto.setText(NumberUtils.realToString(pagamentoComissao.getTotalDesconto()));
		// Prefilling each field with its full limit fires the listeners, so updateValues writes
		// the full voucher discount into the TO before the final label refresh.
		txtTotalDescontoVales.setText(NumberUtils.realToString(totalDescontoVale));
		txtTotalRepasseGorjeta.setText(NumberUtils.realToString(totalRepasseGorjeta));
		txtTotalReceber.setText(NumberUtils.realToString(pagamentoComissao.getTotalPagar()));
	}

	/**
	 * Copies both field values into the TO just before it is handed on, so the tip pass-through is
	 * written only here.
	 */
	private PagamentoComissaoTO getDados() {
		pagamentoComissao.setTotalDescontoVale(NumberUtils.getDouble(txtTotalDescontoVales.getText()));
		pagamentoComissao.setTotalRepasseGorjeta(NumberUtils.getDouble(txtTotalRepasseGorjeta.getText()));

		return pagamentoComissao;
	}

	/**
	 * Passes the current TO without reading the fields; only the voucher discount from the last
	 * updateValues call has been written into it.
	 */
	public void voltar() {
		if (action != null) {
			action.onVoltar(pagamentoComissao);
		}
	}

	/**
	 * Hands the TO to the callback after getDados has copied both edited amounts into it.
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
	 * Holds one breakdown view per cell and refills it for whichever row the cell currently shows.
	 */
	private class ColBaseCalculo extends TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> {
		PagamentoComissaoValorBaseCalculo view = new PagamentoComissaoValorBaseCalculo();

		public ColBaseCalculo() {
		}

		@Override
		public void updateItem(Double item, boolean empty) {
			super.updateItem(item, empty);
			// The cell reads the whole row object, not just the Double, so it also needs the row
			// to be bound to an item before drawing.
			if (empty || item == null || getTableRow().getItem() == null) {
				setText(null);
				setGraphic(null);
			} else {
				PagamentoComissaoCadastrar.PagamentoComissaoItemModel row = getTableRow().getItem();
				// The runtime type of the row's object picks which setData overload fills the
				// view. An object of any other type leaves the view holding its previous data.
				if (row.getObject() instanceof PagamentoComissaoServicoTO) {
					view.setData((PagamentoComissaoServicoTO) row.getObject());

				} else if (row.getObject() instanceof PagamentoComissaoPacoteTO) {
					view.setData((PagamentoComissaoPacoteTO) row.getObject());

				} else if (row.getObject() instanceof PagamentoComissaoProdutoTO) {
					view.setData((PagamentoComissaoProdutoTO) row.getObject());
				}

				setText(null);
				setGraphic(view.getRoot());
			}
		}
	}

	/**
	 * The image view and centering pane are created once per cell; each update only swaps the
	 * image.
	 */
	private class ColTipo extends TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, String> {
		StackPane panel;
		ImageView img;

		public ColTipo() {
			img = new ImageView();
			panel = new StackPane(img);
			panel.setAlignment(Pos.CENTER);
		}

		@Override
		public void updateItem(String item, boolean empty) {
			super.updateItem(item, empty);
			if (empty || item == null) {
				setGraphic(null);
				setText(null);
			} else {
				// Only the strings "servico", "pacote" and "produto" select an icon.
				if ("servico".equals(item)) {
					img.setImage(Res.getClasspathImage("ic_venda_item_servico.png"));
				} else if ("pacote".equals(item)) {
					img.setImage(Res.getClasspathImage("ic_venda_item_pacote.png"));
				} else if ("produto".equals(item)) {
					img.setImage(Res.getClasspathImage("ic_venda_item_produto.png"));
				}
				setGraphic(panel);
			}
		}
	}

	/**
	 * Service rows show a detailed view; every other row type shows the amount as right-aligned
	 * currency text.
	 */
	private class ColValorReceber extends TableCell<PagamentoComissaoCadastrar.PagamentoComissaoItemModel, Double> {
		PagamentoComissaoValorReceber view = new PagamentoComissaoValorReceber();

		public ColValorReceber() {
		}

		@Override
		public void updateItem(Double item, boolean empty) {
			super.updateItem(item, empty);

			if (empty || item == null || getTableRow().getItem() == null) {
				setText(null);
				setGraphic(null);
			} else {
				PagamentoComissaoCadastrar.PagamentoComissaoItemModel row = getTableRow().getItem();
				// The choice goes by the row's type string, and the cast relies on "servico" rows
				// carrying a PagamentoComissaoServicoTO.
				if ("servico".equals(row.getTipo())) {
					view.setData((PagamentoComissaoServicoTO) row.getObject());
					setText(null);
					setGraphic(view.getRoot());
				} else {
					setText(NumberUtils.realToString(item));
					ParentUtils.addStyle(this, "table-cell-right");
				}
			}
			
		}
	}

	/**
	 * Callback supplied by the screen that hosts this step. onVoltar gets the TO as it currently
	 * stands, and onAvancar gets it after the two field values have been copied in.
	 */
	public interface OnAction {
		public void onVoltar(PagamentoComissaoTO pagamentoComissao);

		public void onAvancar(PagamentoComissaoTO pagamentoComissao);
	}
}

/*
 * JavaFX panel for the last step of a sale: it shows the sale's items, client and notes, and takes
 * the discount, the share of the client's debit or credit, and the payments before the sale moves
 * on. The constructor loads the FXML layout and then wires the fields. Edits to the discount, the
 * debit/credit amount or the payments all end in updateValues. That method writes the values into
 * the shared VendaTO and picks the footer buttons by comparing the amount to pay with the amount
 * paid. setVenda must run before the user edits anything, because the listeners and validators
 * read venda and cliente, and a background Task may later replace the client's balance and refresh
 * the fields.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ClienteUtils;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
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
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroCadastrarPagamento;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BPrintUtils;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;
import br.com.calveno.v3.desktop.view.venda.VendaCadastrar.VendaItemModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;
import javafx.util.Callback;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class VendaCadastrarParte3 extends HBox {

	/**
	 * Listeners and field masks are registered through this adapter, and dispose() disposes it
	 * together with the validators.
	 */
	private WeakAdapter weak = new WeakAdapter();

	@FXML
	private Label txtEmissao;
	@FXML
	private StackPane panelContCliente;
	private ClientePesquisarItem panelCliente;
	@FXML
	private TextArea txtObservacao;
	/**
	 * A new list is built on each reset or setVenda call and then set on the table, rather than
	 * clearing the old one.
	 */
	private ObservableList<VendaItemModel> observableListItem;
	@FXML
	private TableView<VendaItemModel> tblItens;
	private TableColumn<VendaItemModel, String> colItem;
	private TableColumn<VendaItemModel, Double> colTotal;
	@FXML
	private Label txtTotal;
	@FXML
	private TextField txtDesconto;
	@FXML
	private Label lblDebitoCredito;
	@FXML
	private TextField txtDebitoCredito;
	@FXML
	private Label txtTotalPagar;
	@FXML
	private StackPane contFinanceiro;
	private FinanceiroCadastrarPagamento financeiro;
	@FXML
	private HBox panelRodape;
	@FXML
	private Label txtTotalPago;
	@FXML
	private Label txtPendenciaCredito;
	@FXML
	private Button btnFinalizar;
	@FXML
	private Button btnDeixarAberto;
	@FXML
	private Button btnDeixarCredito;
	@FXML
	private Button btnEnviarFuncionario;
	@FXML
	private Button btnDarGorjeta;

	/**
	 * This is the sale being edited. updateValues and getDados write into it directly, and it is
	 * the object handed to the OnAction callbacks.
	 */
	private VendaTO venda;
	/**
	 * Taken from the sale in setVenda. Null means there is no client, so the debit/credit row
	 * stays hidden. The background lookup overwrites its debitoCredito.
	 */
	private ClienteTO cliente;
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	/**
	 * Counts failed balance lookups, so an error is reported only from the second failure on.
	 */
	private int errorsGetComanda = 0;
	/**
	 * Owner window for every dialog this panel opens.
	 */
	private Window owner;

	@FXML
	private Button btnGoToParte1;
	@FXML
	private Button btnGoToParte2;

	public VendaCadastrarParte3() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_parte3.fxml");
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

	private void init() {
		panelCliente = new ClientePesquisarItem();
		panelContCliente.getChildren().add(panelCliente.getPageContent());

		MaskFieldUtil.changeFocusOnTabTextArea(weak, txtObservacao);
		tblItens.setPlaceholder(new Label(Res.getString("nao_possui_servicos_produtos")));
		// The navigation buttons start hidden and are shown and hidden by the mouse handlers
		// further down.
		btnGoToParte1.setVisible(false);
		btnGoToParte2.setVisible(false);

		financeiro = new FinanceiroCadastrarPagamento();
		// The payment sub-panel asks for a new payment prefilled from the current sale, and
		// reports changes to the paid value so the totals and buttons are recomputed.
		financeiro.setAction(new FinanceiroCadastrarPagamento.OnAction() {
			@Override
			public FinanceiroTO onAdicionar() {
				return FinanceiroUtils.getDataForVenda(venda);
			}

			@Override
			public void onAlterarValorPago(double valor) {
				updateValues();
			}
		});
		contFinanceiro.getChildren().add(financeiro);

		MaskFieldUtil.monetaryField(weak, txtDesconto);
		MaskFieldUtil.monetaryField(weak, txtDebitoCredito);

		weak.addChangeListener(txtDesconto.textProperty(), (obs, oldValue, newValue) -> {
			updateValues();
		});

		// The discount is an error when it is larger than the sale total. For example, a total of
		// 100.00 with a discount of 120.00 fails, while 100.00 passes.
		validationSupport.registerValidator(new ErrorValidator(txtDesconto, new InfoPopup(null,
				Res.getString("venda_financeiro_desconto_error")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				double desconto = NumberUtils.getDouble(txtDesconto.getText());
				if (desconto > venda.getTotalVenda()) {
					return true;
				}
				return false;
			}
		}));

		weak.addChangeListener(txtDebitoCredito.textProperty(), (obs, oldValue, newValue) -> {
			updateValues();
		});

		// The entered amount is checked against the absolute size of the client's balance. With a
		// balance of -50.00, an entry of 60.00 fails and 50.00 passes.
		validationSupport.registerValidator(new ErrorValidator(txtDebitoCredito, new InfoPopup(null,
				Res.getString("venda_financeiro_debito_credito_error")), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				double debitoCreditoVenda = NumberUtils.getDouble(txtDebitoCredito.getText());
				double debitoCredito = cliente.getDebitoCredito();
				if (debitoCredito < 0) {
					debitoCredito = debitoCredito * -1;
				}
				if (debitoCreditoVenda > debitoCredito) {
					return true;
				}
				return false;
			}
		}));

		// Hidden until updateFields finds a non-zero balance.
		lblDebitoCredito.setVisible(false);
		txtDebitoCredito.setVisible(false);
	}

	/**
	 * Both columns are built in code and added after the FXML load. The item column is
	 * left-aligned, and the value column has a fixed width of 100 and shows amounts formatted by
	 * NumberUtils.realToString.
	 */
	private void initTable() {

		colItem = new TableColumn<>(Res.getString("item"));
		colItem.getStyleClass().add("header-left");
		colItem.setCellValueFactory(new PropertyValueFactory<>("item"));
		colItem.setCellFactory(new Callback<TableColumn<VendaItemModel, String>, TableCell<VendaItemModel, String>>() {
			@Override
			public TableCell<VendaItemModel, String> call(TableColumn<VendaItemModel, String> param) {
				TableCell<VendaItemModel, String> cell = new TableCell<VendaItemModel, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						// Cells are reused while scrolling, so an empty row must clear its text
						// and graphic.
						if (empty || item == null) {
							setText(null);
							setGraphic(null);
						} else {
							setText(item);
							this.getStyleClass().add("table-cell-left");
						}
					}
				};
				return cell;
			}
		});

		colTotal = new TableColumn<>(Res.getString("valor"));
		colTotal.getStyleClass().add("header-right");
		colTotal.setMinWidth(100);
		colTotal.setMaxWidth(100);
		colTotal.setCellValueFactory(new PropertyValueFactory<>("total"));
		colTotal.setCellFactory(
				new Callback<TableColumn<VendaItemModel, Double>, TableCell<VendaItemModel, Double>>() {
					@Override
					public TableCell<VendaItemModel, Double> call(TableColumn<VendaItemModel, Double> param) {
						TableCell<VendaItemModel, Double> cell = new TableCell<VendaItemModel, Double>() {
							@Override
							public void updateItem(Double item, boolean empty) {
								super.updateItem(item, empty);
								if (empty || item == null) {
									setText(null);
									setGraphic(null);
								} else {
									setText(NumberUtils.realToString(item));
									this.getStyleClass().add("table-cell-right");
								}
							}
						};
						return cell;
					}
				});
		tblItens.getColumns().addAll(colItem, colTotal);
	}

	/**
	 * Rebuilds the payment panel from the sale's own payments. When the sale has no payments, the
	 * method returns before the balance lookup, so the lookup starts only when there is a client
	 * and at least one payment.
	 */
	private void resetFinanceiros() {
		financeiro.clear();
		if (venda.getFinanceiros() == null || venda.getFinanceiros().isEmpty()) {
			return;
		}
		for (FinanceiroTO fin : venda.getFinanceiros()) {
			financeiro.adicionar(fin);
		}
		if (!BHObjectUtils.isNull(cliente)) {
			// The lookup runs on a plain thread. The Task's succeeded and failed handlers run on
			// the JavaFX application thread, where they update the fields.
			BuscandoDebitoCredito taskBuscandoDebitoCredito = new BuscandoDebitoCredito();
			Thread th = new Thread(taskBuscandoDebitoCredito);
			th.start();
		}
	}

	/**
	 * Clears only the displayed header, client panel, notes, items and total. It leaves cliente,
	 * the payments and the discount fields as they were.
	 */
	public void reset(VendaTO venda) {
		this.venda = venda;

		txtEmissao.setText("");
		panelCliente.reset();
		txtObservacao.setText("");
		observableListItem = FXCollections.observableArrayList();
		tblItens.setItems(observableListItem);
		txtTotal.setText("");
	}

	public void setVenda(Window owner, VendaTO venda) {
		this.owner = owner;
		this.venda = venda;
		// cliente must be set before resetFinanceiros, because the background lookup reads it.
		// The fields are filled from this sale first, because each payment added copies them into
		// the sale; payments must be loaded before the last updateFields so that the paid total is current.
		this.cliente = venda.getCliente();
		updateFields();
		resetFinanceiros();
		updateFields();

		// If the loaded payments exactly cover the amount to pay, the intro dialog is skipped.
		// Otherwise it offers to pay now, send the sale to an employee, or leave it open. The
		// check uses exact double equality.
		if (!financeiro.getFinanceiros().isEmpty() && venda.getTotalPagar() == financeiro.getTotalPago()) {
		} else {
			BubbleDialog dialog = new BubbleDialog(owner);
			VendaCadastrarParte3Intro intro = new VendaCadastrarParte3Intro(venda);
			intro.setOwner(owner);
			intro.setAction(new VendaCadastrarParte3Intro.OnAction() {
				@Override
				public void onPagarAgora(VendaTO venda) {
					// The payments are reloaded from the sale the intro hands back. When nothing
					// is left to pay (total of zero or less), the step advances at once instead of
					// waiting for payments.
					financeiro.clear();
					updateFields();
					if (venda.getTotalPagar() > 0) {
						if (venda.getFinanceiros() == null || venda.getFinanceiros().isEmpty()) {
						} else {
							for (FinanceiroTO fin : venda.getFinanceiros()) {
								financeiro.adicionar(fin);
							}
						}
					} else {
						avancar();
					}
					dialog.close();
				}

				@Override
				public void onEnviarFuncionario(VendaTO venda) {
					// The payments are cleared both on the sale and in the panel before the
					// employee dialog opens.
					venda.getFinanceiros().clear();
					financeiro.clear();
					updateFields();
					dialog.close();
					enviarFuncionario();
				}

				@Override
				public void onDeixarAberto(VendaTO venda) {
					// The sale moves on with no payments, after the fields are refreshed so the
					// cleared values are copied into it.
					venda.getFinanceiros().clear();
					financeiro.clear();
					updateFields();
					dialog.close();
					avancar();
				}
			});

			// Closing the dialog with its close button only refreshes the fields, and the sale
			// stays on this step.
			ResDialog.showDialogCustomPane(dialog, intro, new ResDialog.OnButtonCloseAction() {
				@Override
				public void doClose() {
					updateFields();
				}
			});
		}

		if (venda.getEmissao() != null) {
			txtEmissao.setText(DataHoraUtils.dateToString(venda.getEmissao()));
		} else {
			txtEmissao.setText("");
		}
		if (!BHObjectUtils.isNull(venda.getCliente())) {
			panelCliente.setData(venda.getCliente());
		}
		if (!TextUtils.isEmpty(venda.getObservacao())) {
			txtObservacao.setText(venda.getObservacao());
		}

		// Items are listed in a fixed order: services, then packages, then products. The total
		// label shows getTotalVenda, which does not include the discount or the debit/credit.
		observableListItem = FXCollections.observableArrayList();
		for (VendaServicoTO servico : venda.getServicos()) {
			observableListItem.add(VendaItemModel.factoryServico(servico));
		}
		for (VendaPacoteTO pacote : venda.getPacotes()) {
			observableListItem.add(VendaItemModel.factoryPacote(pacote));
		}
		for (VendaProdutoTO produto : venda.getProdutos()) {
			observableListItem.add(VendaItemModel.factoryProduto(produto));
		}

		tblItens.setItems(observableListItem);
		txtTotal.setText(Res.getString("total_de", NumberUtils.realToString(venda.getTotalVenda())));
	}

	/**
	 * The debit or credit row appears only for a non-zero balance, and debit takes priority. Each
	 * setText below fires updateValues through its listener when the text changes, which copies
	 * both fields into the sale, so the sale's values are read first. The final call covers the
	 * case where the text stayed the same.
	 */
	private void updateFields() {
		if (cliente == null || cliente.getDebitoCredito() == 0) {
			lblDebitoCredito.setVisible(false);
			txtDebitoCredito.setVisible(false);
		} else {
			lblDebitoCredito.setVisible(true);
			txtDebitoCredito.setVisible(true);
			if (ClienteUtils.getDebito(cliente) > 0) {
				lblDebitoCredito.setText(
						Res.getString("cliente_possui_debito_de_x_abrev", NumberUtils.realToString(ClienteUtils.getDebito(cliente))));
			} else {
				lblDebitoCredito.setText(
						Res.getString("cliente_possui_credito_de_x_abrev", NumberUtils.realToString(ClienteUtils.getCredito(cliente))));
			}
		}

		double desconto = venda.getDesconto();
		double debitoCredito = VendaUtils.getDebitoCredito(venda);
		txtDesconto.setText(NumberUtils.realToString(desconto));
		txtDebitoCredito.setText(NumberUtils.realToString(debitoCredito));

		updateValues();
	}

	/**
	 * Copies the form into the sale and refreshes the totals. Credit used is capped at the amount
	 * to pay that VendaUtils.getTotalPagarTemp gives for the current discount. For example, with
	 * 80.00 to pay and 100.00 of credit entered, the field is rewritten to 80.00. That setText
	 * fires this method again, and on the second pass 80.00 is no longer above the cap.
	 */
	private void updateValues() {
		venda.setDesconto(NumberUtils.getDouble(txtDesconto.getText()));
		if (cliente != null) {
			if (ClienteUtils.getDebito(cliente) > 0) {
				venda.setDebito(NumberUtils.getDouble(txtDebitoCredito.getText()));
			} else if (ClienteUtils.getCredito(cliente) > 0) {
				double totalPagar = VendaUtils.getTotalPagarTemp(venda, NumberUtils.getDouble(txtDesconto.getText()), 0);
				double debitoCreditoVenda = NumberUtils.getDouble(txtDebitoCredito.getText());
				if (debitoCreditoVenda > totalPagar) {
					txtDebitoCredito.setText(NumberUtils.realToString(totalPagar));
				}
				venda.setCredito(NumberUtils.getDouble(txtDebitoCredito.getText()));
			}
		}

		// The payment panel gets the new amount to pay before the paid total is read. Paid equal
		// to the amount shows Finalize. Paid below it shows the open amount in negative style with
		// the leave-open and send-to-employee buttons. Paid above it shows the excess, for example
		// 20.00 when 120.00 is paid against 100.00, with the leave-as-credit and tip buttons.
		financeiro.setTotalPagar(venda.getTotalPagar());
		double totalPago = financeiro.getTotalPago();
		txtTotalPagar.setText(Res.getString("total_receber_de_x", NumberUtils.realToString(venda.getTotalPagar())));
		txtTotalPago.setText(Res.getString("total_pago_x", NumberUtils.realToString(totalPago)));
		if (venda.getTotalPagar() == totalPago) {
			txtPendenciaCredito.setText("");
			showButton(btnFinalizar);

		} else if (venda.getTotalPagar() > totalPago) {
			txtPendenciaCredito
					.setText(Res.getString("x_em_aberto", NumberUtils.realToString((venda.getTotalPagar() - totalPago))));
			ParentUtils.setStyleTextNegativo(txtPendenciaCredito);
			showButton(btnDeixarAberto);

		} else {
			txtPendenciaCredito
					.setText(Res.getString("x_pago_mais", NumberUtils.realToString(((totalPago) - venda.getTotalPagar()))));
			ParentUtils.setStyleTextPositivo(txtPendenciaCredito);
			showButton(btnDeixarCredito);
		}
	}

	/**
	 * Leaves only the button group that matches btn in the footer and removes the other groups.
	 * The contains checks matter because a JavaFX parent rejects a node added twice. Added buttons
	 * go to the end of the footer, so their order follows the order in which they were added.
	 */
	private void showButton(Button btn) {
		if (btn == btnFinalizar) {
			if (!panelRodape.getChildren().contains(btnFinalizar)) {
				panelRodape.getChildren().add(btnFinalizar);
			}
		} else {
			if (panelRodape.getChildren().contains(btnFinalizar)) {
				panelRodape.getChildren().remove(btnFinalizar);
			}
		}

		if (btn == btnDeixarAberto) {
			if (!panelRodape.getChildren().contains(btnDeixarAberto)) {
				panelRodape.getChildren().add(btnDeixarAberto);
			}
			if (!panelRodape.getChildren().contains(btnEnviarFuncionario)) {
				panelRodape.getChildren().add(btnEnviarFuncionario);
			}
		} else {
			if (panelRodape.getChildren().contains(btnDeixarAberto)) {
				panelRodape.getChildren().remove(btnDeixarAberto);
			}
			if (panelRodape.getChildren().contains(btnEnviarFuncionario)) {
				panelRodape.getChildren().remove(btnEnviarFuncionario);
			}
		}

		if (btn == btnDeixarCredito) {
			if (!panelRodape.getChildren().contains(btnDeixarCredito)) {
				panelRodape.getChildren().add(btnDeixarCredito);
			}
			if (!panelRodape.getChildren().contains(btnDarGorjeta)) {
				panelRodape.getChildren().add(btnDarGorjeta);
			}
		} else {
			if (panelRodape.getChildren().contains(btnDeixarCredito)) {
				panelRodape.getChildren().remove(btnDeixarCredito);
			}
			if (panelRodape.getChildren().contains(btnDarGorjeta)) {
				panelRodape.getChildren().remove(btnDarGorjeta);
			}
		}
	}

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
		alterarParte1();
	}

	/**
	 * Does nothing when no action is set, and the same holds for the other navigation methods.
	 */
	public void alterarParte1() {
		if (action == null) {
			return;
		}
		action.onAlterarParte1(venda);
	}

	@FXML
	protected void mostrarBtnGoToParte2(MouseEvent event) {
		btnGoToParte2.setVisible(true);
	}

	@FXML
	protected void esconderBtnGoToParte2(MouseEvent event) {
		btnGoToParte2.setVisible(false);
	}

	@FXML
	protected void goToParte2(ActionEvent event) {
		alterarParte2();
	}

	public void alterarParte2() {
		if (action == null) {
			return;
		}
		action.onAlterarParte2(venda);
	}

	/**
	 * Going back means returning to part 2, the step before this one.
	 */
	public void voltar() {
		alterarParte2();
	}

	/**
	 * Stops on an error in this panel's validators or in the payment panel. Only then is the
	 * collected sale handed on.
	 */
	public void avancar() {
		if (validationSupport.hasError()) {
			return;
		}
		if (financeiro.hasError()) {
			return;
		}

		if (action == null) {
			return;
		}
		action.onAvancar(getDados());
	}

	/**
	 * Writes the notes, discount, debit or credit, and the payment list into the sale. The credit
	 * cap is not applied here; it comes from updateValues having already run.
	 */
	private VendaTO getDados() {
		venda.setObservacao(txtObservacao.getText());
		venda.setDesconto(NumberUtils.getDouble(txtDesconto.getText()));
		if (ClienteUtils.getDebito(cliente) > 0) {
			venda.setDebito(NumberUtils.getDouble(txtDebitoCredito.getText()));
		} else if (ClienteUtils.getCredito(cliente) > 0) {
			venda.setCredito(NumberUtils.getDouble(txtDebitoCredito.getText()));
		}
		venda.setFinanceiros(financeiro.getFinanceiros());
		return venda;
	}

	@FXML
	protected void finalizar(ActionEvent event) {
		avancar();
	}

	@FXML
	protected void enviarFuncionario(ActionEvent event) {
		enviarFuncionario();
	}

	/**
	 * On confirm, the chosen employee is stored on the sale and the dialog closes. avancar is
	 * queued with runLater, so it runs after the current event handling finishes. On cancel, the
	 * fields are only refreshed.
	 */
	private void enviarFuncionario() {
		BubbleDialog dialog = new BubbleDialog(owner);
		VendaCadastrarParte3FuncionarioFinanceiro view = new VendaCadastrarParte3FuncionarioFinanceiro();
		view.setAction(new VendaCadastrarParte3FuncionarioFinanceiro.OnAction() {
			@Override
			public void onConfirmar(FuncionarioTO funcionario) {
				venda.setFuncionarioFinanceiro(funcionario);
				updateFields();
				dialog.close();
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						avancar();
					}
				});
			}

			@Override
			public void onCancelar() {
				updateFields();
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view);
	}

	@FXML
	protected void darGorjeta(ActionEvent event) {
		darGorjeta();
	}

	/**
	 * Works like enviarFuncionario, but stores the employee who receives the tip.
	 */
	private void darGorjeta() {
		BubbleDialog dialog = new BubbleDialog(owner);
		VendaCadastrarParte3FuncionarioGorjeta view = new VendaCadastrarParte3FuncionarioGorjeta();
		view.setAction(new VendaCadastrarParte3FuncionarioGorjeta.OnAction() {
			@Override
			public void onConfirmar(FuncionarioTO funcionario) {
				venda.setFuncionarioGorjeta(funcionario);
				updateFields();
				dialog.close();
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						avancar();
					}
				});
			}

			@Override
			public void onCancelar() {
				updateFields();
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view);
	}

	/**
	 * Receiver of navigation and of the finished sale. While it is null, those actions do nothing.
	 */
	private OnAction action;

	public interface OnAction {

		void onAlterarParte1(VendaTO venda);

		void onAlterarParte2(VendaTO venda);

		void onAvancar(VendaTO venda);
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * Prints the A4 report with no parameters and a one-element data source. Because the data
	 * comes from getDados, printing also writes the current form values into the sale.
	 */
	@FXML
	protected void print(ActionEvent event) {
		HashMap<String, Object> params = new HashMap<>();
		BPrintUtils.print("impressao/venda_a4.jasper", params, new BPrintUtils.DoProcessPrint() {
			@Override
			public JRBeanCollectionDataSource getPrintData() {
				ArrayList<VendaTO> list = new ArrayList<>();
				list.add(getDados());
				return new JRBeanCollectionDataSource(list);
			}
		});
	}

	/**
	 * Removes the listeners and validators registered by init. Call it when the panel is
	 * discarded.
	 */
	public void dispose() {
		weak.dispose();
		validationSupport.dispose();
	}

	/**
	 * Loads the client's debit/credit rows through the Cliente data class off the JavaFX thread,
	 * then replaces the client's balance with their total.
	 */
	class BuscandoDebitoCredito extends Task<ArrayList<ClienteDebitoCreditoTO>> {

		@Override
		protected ArrayList<ClienteDebitoCreditoTO> call() throws Exception {
			Cliente dao = new Cliente();
			return dao.getDebitoCredito(cliente);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			@SuppressWarnings("unchecked")
			ArrayList<ClienteDebitoCreditoTO> result = getValue();
			if (result != null) {
				// The rows this same sale wrote are left out, so the total is the client's balance
				// before this sale. For example, 40.00 of credit this sale used shows as 40.00.
				result.removeIf(debiCred -> venda.getId() != null && venda.getId().equals(debiCred.getVenda().getId()));
				// The new balance is stored on the shared client before updateFields reads it to
				// show the row and its label.
				cliente.setDebitoCredito(ClienteUtils.getTotalDebitoCredito(result));
				updateFields();
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// The first failure is ignored. From the second one on, each failure is reported
			// through ExceptionView. The counter is never reset within this panel.
			errorsGetComanda++;
			if (errorsGetComanda > 1) {
				ExceptionView.relatar(getException(), VendaCadastrarParte3Intro.class.getName());
			}
		}
	}
}

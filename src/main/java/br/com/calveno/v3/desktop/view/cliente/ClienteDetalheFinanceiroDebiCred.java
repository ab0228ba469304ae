/*
 * Shows a client's debit and credit entries in a JavaFX table with a running total, and lets the
 * user remove entries or add new ones through dialogs. The constructor loads the FXML with this
 * object as controller, builds the placeholder nodes, then adds the columns. setData stores the
 * client and calls loadBD, which installs an empty list and starts a BuscandoDebiCred task on a
 * new thread; a successful result replaces the list and recomputes the client's balance. Removals,
 * dialog results and generated credits change the shared observableList and adjust the client's
 * balance through setTotal(double), which redraws the total label and the menu items. onClosed
 * cancels a running search.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.ClienteUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCliente;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.AlterarTextfieldNumber;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class ClienteDetalheFinanceiroDebiCred {

	/**
	 * Each BuscandoDebiCred, when it is built, disposes the handlers registered here under
	 * "pesquisa".
	 */
	private WeakAdapter weak = new WeakAdapter();
	/**
	 * The table shows one of three placeholders: progress while a search runs, noContent when a
	 * search returns an empty list, and reload after a failure or a null result.
	 */
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	
	/**
	 * Holds the balance that setTotal reads and changes in place. It must be set through setData
	 * before any load, total or dialog uses it.
	 */
	private ClienteTO cliente;
	/**
	 * The list the table currently shows. loadBD replaces it on every load, so dialogs and tasks
	 * add to whichever list was installed last.
	 */
	private ObservableList<ClienteDebitoCreditoTO> observableList;

	@FXML private TableView<ClienteDebitoCreditoTO> tblDebicred;
	/**
	 * initTable assigns new columns that it builds itself to these five fields, and those new
	 * columns are the ones added to the table.
	 */
	@FXML private TableColumn<ClienteDebitoCreditoTO, Date> colData;
	@FXML private TableColumn<ClienteDebitoCreditoTO, Double> colCredito;
	@FXML private TableColumn<ClienteDebitoCreditoTO, Double> colDebito;
	@FXML private TableColumn<ClienteDebitoCreditoTO, Object> colCancelar;
	@FXML private TableColumn<ClienteDebitoCreditoTO, String> colDescricao;

	/**
	 * The total label and both menu items are updated only by setTotal().
	 */
	@FXML private Label txtTotal;
	@FXML private MenuButton btnOpcoes;
	@FXML private MenuItem itemTransferirCredito;
	@FXML private MenuItem itemAbaterDivida;

	private Parent root;

	public ClienteDetalheFinanceiroDebiCred() {
		// The FXML is loaded with this object as controller, so the @FXML fields are injected
		// before init and initTable run. initTable needs tblDebicred to exist. An IOException is
		// rethrown unchecked.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_financeiro_debicred.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
		initTable();
	}

	/**
	 * Builds the placeholder nodes once, so every load reuses the same instances.
	 */
	private void init() {
		noContent = new PanelNoContent(
				Res.getClasspathImage("no_content_financeiro_cliente.png"),
				Res.getString("nenhum_debito_credito_cliente"),
				Res.getString("nenhum_debito_credito_cliente_dica")).getRoot();
		progress = ResGraphic.getProgressPesquisa();
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				// The base handler runs first, and then the search starts again for the same
				// client.
				super.reload(event);
				loadBD();
			}
		}.getRoot();
	}

	/**
	 * Builds the columns in code. Each cell factory clears the text and graphic of empty cells,
	 * because the table reuses cells for other rows as you scroll.
	 */
	private void initTable() {
		colData = new TableColumn<ClienteDebitoCreditoTO, Date>(Res.getString("data"));
		colData.setMinWidth(100);
		colData.setMaxWidth(100);
		colData.setCellValueFactory(new PropertyValueFactory<ClienteDebitoCreditoTO, Date>("dataHora"));
		colData.setCellFactory(new Callback<TableColumn<ClienteDebitoCreditoTO, Date>, TableCell<ClienteDebitoCreditoTO, Date>>() {
			@Override
			public TableCell<ClienteDebitoCreditoTO, Date> call(TableColumn<ClienteDebitoCreditoTO, Date> param) {
				TableCell<ClienteDebitoCreditoTO, Date> cell = new TableCell<ClienteDebitoCreditoTO, Date>() {
					@Override
					public void updateItem(Date item, boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							// The style is added each time the cell shows a value.
							ParentUtils.addStyle(this, "table-cell-center");
							setText(DataHoraUtils.dateToString(item));
						} else {
	            setText(null);
	            setGraphic(null);
	          }
					}
				};
				return cell;
			}
		});
		
		colCredito = new TableColumn<ClienteDebitoCreditoTO, Double>(Res.getString("credito"));
		colCredito.getStyleClass().add("header-right");
		colCredito.setMinWidth(120);
		colCredito.setMaxWidth(120);
		colCredito.setCellValueFactory(new PropertyValueFactory<ClienteDebitoCreditoTO, Double>("credito"));
		colCredito.setCellFactory(new Callback<TableColumn<ClienteDebitoCreditoTO, Double>, TableCell<ClienteDebitoCreditoTO,Double>>() {
			@Override
			public TableCell<ClienteDebitoCreditoTO, Double> call(TableColumn<ClienteDebitoCreditoTO, Double> param) {
				TableCell<ClienteDebitoCreditoTO, Double> cell = new TableCell<ClienteDebitoCreditoTO, Double>() {
					@Override
					public void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							// A zero credit shows as blank, so a debit row leaves this cell empty.
							// For example, 0.0 gives "" and 15.5 gives the text from
							// NumberUtils.realToString(15.5).
							if (item == 0)
								setText("");
							else
								setText(NumberUtils.realToString(item));
							ParentUtils.addStyle(this, "table-cell-right");
						} else {
	            setText(null);
	            setGraphic(null);
	          }
					}
				};
				return cell;
			}
		});
		
		colDebito = new TableColumn<ClienteDebitoCreditoTO, Double>(Res.getString("debito"));
		colDebito.getStyleClass().add("header-right");
		colDebito.setMinWidth(120);
		colDebito.setMaxWidth(120);
		colDebito.setCellValueFactory(new PropertyValueFactory<ClienteDebitoCreditoTO, Double>("debito"));
		colDebito.setCellFactory(new Callback<TableColumn<ClienteDebitoCreditoTO, Double>, TableCell<ClienteDebitoCreditoTO,Double>>() {
			@Override
			public TableCell<ClienteDebitoCreditoTO, Double> call(TableColumn<ClienteDebitoCreditoTO, Double> param) {
				TableCell<ClienteDebitoCreditoTO, Double> cell = new TableCell<ClienteDebitoCreditoTO, Double>() {
					@Override
					public void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							if (item == 0)
								setText("");
							else 
								setText(NumberUtils.realToString(item));
							ParentUtils.addStyle(this, "table-cell-right");
							// Debit amounts also get the negative-value style, so they look
							// different from credits.
							ParentUtils.addStyle(this, "text-valor-negativo");
						} else {
	            setText(null);
	            setGraphic(null);
	          }
					}
				};
				return cell;
			}
		});

		colCancelar = new TableColumn<ClienteDebitoCreditoTO, Object>("");
		colCancelar.setMinWidth(50);
		colCancelar.setMaxWidth(50);
		// The property name is empty. ColCancelar does not use the cell value; it decides what to
		// show from the row's item.
		colCancelar.setCellValueFactory(new PropertyValueFactory<ClienteDebitoCreditoTO, Object>(""));
		colCancelar.setCellFactory(new Callback<TableColumn<ClienteDebitoCreditoTO, Object>, TableCell<ClienteDebitoCreditoTO, Object>>() {
			@Override
			public TableCell<ClienteDebitoCreditoTO, Object> call(TableColumn<ClienteDebitoCreditoTO, Object> param) {
				return new ColCancelar();
			}
		});

		colDescricao = new TableColumn<ClienteDebitoCreditoTO, String>(Res.getString("descricao"));
		colDescricao.getStyleClass().add("header-left");
		colDescricao.setCellValueFactory(new PropertyValueFactory<ClienteDebitoCreditoTO, String>("descricao"));
		colDescricao.setCellFactory(new Callback<TableColumn<ClienteDebitoCreditoTO, String>, TableCell<ClienteDebitoCreditoTO, String>>() {
			@Override
			public TableCell<ClienteDebitoCreditoTO, String> call(TableColumn<ClienteDebitoCreditoTO, String> param) {
				TableCell<ClienteDebitoCreditoTO, String> cell = new TableCell<ClienteDebitoCreditoTO, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							setText(item);
							ParentUtils.addStyle(this, "table-cell-left");
						} else {
	            setText(null);
	            setGraphic(null);
	          }
					}
				};
				return cell;
			}
		});

		// The order of this array sets the order of the columns on screen: date, credit, debit,
		// remove button, description.
		tblDebicred.getColumns().addAll(new TableColumn[] { colData, colCredito, colDebito, colCancelar, colDescricao });
	}

	/**
	 * Cell that shows a remove button on each filled row. Clicking it removes the entry at once
	 * and registers a process that can undo the removal.
	 */
	private class ColCancelar extends TableCell<ClienteDebitoCreditoTO, Object> {

		Button btn = ResGraphic.getButtonOnlyImageTransparent(
				30, Res.getClasspathImage("ic_delete_20x20x.png"), Res.getString("remover"));

		public ColCancelar() {
			// The handler belongs to the cell, so it keeps working when the table reuses the cell.
			btn.setOnAction(event -> {
				
				// The row item is read when the button is clicked, so a reused cell always acts on
				// the row it is showing now.
				ClienteDebitoCreditoTO debitoCredito = getTableRow().getItem();
				// The index and the list instance are captured now, so the undo action can put the
				// entry back at the same position in the same list.
				int indiceOfRow = tblDebicred.getItems().indexOf(debitoCredito);
				ObservableList<ClienteDebitoCreditoTO> lista = tblDebicred.getItems();
				
				// The task is passed to MainLogged.setProcess together with the message and the
				// undo action.
				RemovendoDebitoCredito task = new RemovendoDebitoCredito(debitoCredito);
				// removes the row right away; the undo action puts it back at the same position,
				// unless a reload has replaced the list (the new search already holds the entry)
				MainLogged.setProcess(MainLoggedProcess.newProcess(
						Res.getString("process_cliente_debito_credito_removida",
								ResCliente.getTipoDebitoCredito(debitoCredito.getTipo()),
								NumberUtils.realToString(debitoCredito.getValorDebitoCredito()))
						,task
						,()->{
							// The check compares by identity. loadBD installs a new list, so after
							// a reload the check fails and neither the row nor the balance is
							// restored.
							if (lista == tblDebicred.getItems()) {
								lista.add(indiceOfRow, debitoCredito);
								setTotal(debitoCredito.getValorDebitoCredito());
							}
						})
				);

				tblDebicred.getItems().remove(debitoCredito);
				// The balance changes by minus the entry's value. For example, a balance of 120
				// and a value of 50 gives 70, and the undo action brings it back to 120.
				setTotal(-debitoCredito.getValorDebitoCredito());
			});
		}

		@Override
		public void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			// Rows with no item show no button, even when the cell itself is not marked empty.
			if (empty || (getTableRow() == null || getTableRow().getItem() == null)) {
				setText(null);
				setGraphic(null);
			} else
				setGraphic(btn);
		}
	}

	public Parent getRoot() {
		return root;
	}

	/**
	 * A null client is stored but starts no load, so the table keeps whatever it showed before.
	 */
	public void setData(ClienteTO cliente) {
		this.cliente = cliente;
		
		if (!BHObjectUtils.isNull(this.cliente)) {
			loadBD();
		}
	}

	private BuscandoDebiCred taskPesquisa;

	private void loadBD() {
		// A fresh empty list is installed before the search, so the old rows disappear at once
		// while the progress placeholder shows.
		observableList = FXCollections.observableArrayList();
		tblDebicred.setItems(observableList);
		
		if (taskPesquisa != null) {
			// The flag is set as well as calling Task.cancel, because succeeded and failed check
			// the flag. An old task that still completes cannot overwrite the new list or change
			// the balance.
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoDebiCred();
		// Each load runs its query on a new plain thread.
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	/**
	 * The constructor runs on the calling thread inside loadBD. It shows the progress placeholder
	 * before the thread starts.
	 */
	class BuscandoDebiCred extends Task<ArrayList<ClienteDebitoCreditoTO>> {

		public BuscandoDebiCred() {
			tblDebicred.setPlaceholder(progress);
			// Drops any handlers registered under "pesquisa" by the previous load.
			weak.dispose("pesquisa");
		}

		public boolean cancel = false;
		@Override
		protected ArrayList<ClienteDebitoCreditoTO> call() throws Exception {
			Cliente dao = new Cliente();
			return dao.getDebitoCredito(cliente);
		}
		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel)
				return;
			ArrayList<ClienteDebitoCreditoTO> result = getValue();
			// A null result is treated like a failure and offers reload. An empty list shows the
			// noContent placeholder instead.
			if (result == null) {
				tblDebicred.setPlaceholder(reload);
			} else {
				tblDebicred.setPlaceholder(noContent);
				observableList = FXCollections.observableArrayList(result);
				tblDebicred.setItems(observableList);
				
				// The balance is recomputed from the loaded entries rather than adjusted, and then
				// the total and menu items are redrawn.
				cliente.setDebitoCredito(ClienteUtils.getTotalDebitoCredito(result));
				setTotal();
			}
		}
		@Override
		protected void failed() {
			super.failed();
			if (cancel)
				return;
			// The counter is shared across loads and is only ever incremented. The first failure
			// only shows reload; the second and every later failure are also reported.
			errors++;
			if (errors > 1)
				ExceptionView.relatar(getException(), ClienteDetalheFinanceiroDebiCred.class.getName());
			tblDebicred.setPlaceholder(reload);
		}
	}

	private int errors = 0;

	/**
	 * Adds value to the stored balance, then redraws. For example, a balance of 30 with value -10
	 * becomes 20.
	 */
	private void setTotal(double value) {
		cliente.setDebitoCredito(cliente.getDebitoCredito() + value);
		setTotal();
	}

	/**
	 * Reads the debit and credit from the client. A positive debit shows the debit total and
	 * disables credit transfer. Otherwise a positive credit shows the credit total and disables
	 * paying down the debt. When both are zero, the label is blank and both items are disabled.
	 */
	private void setTotal() {
		double debito = ClienteUtils.getDebito(cliente);
		double credito = ClienteUtils.getCredito(cliente);
		if (debito == 0.0 && credito == 0.0) {
			txtTotal.setText("");
		} else if (debito > 0) {
			txtTotal.setText(Res.getString("total_x_em_x", Res.getString("debito"), NumberUtils.realToString(debito)));
		} else if (credito > 0) {
			txtTotal.setText(Res.getString("total_x_em_x", Res.getString("credito"), NumberUtils.realToString(credito)));
		}
		// Both items are enabled first, so only the disables of the chosen branch stay in effect.
		itemTransferirCredito.setDisable(false);
		itemAbaterDivida.setDisable(false);

		if (debito > 0) {
			itemTransferirCredito.setDisable(true);
		} else if (credito > 0) {
			itemAbaterDivida.setDisable(true);
		} else {
			itemTransferirCredito.setDisable(true);
			itemAbaterDivida.setDisable(true);
		}
	}

	@FXML protected void gerarCreditoAvulso(ActionEvent event) {
		gerarCreditoAvulso();
	}
	@FXML protected void cadastrarAdiantamento(ActionEvent event) {
		cadastrarAdiantamento();
	}
	/**
	 * The abaterDivida menu action opens the negotiation dialog in negociarDivida.
	 */
	@FXML protected void abaterDivida(ActionEvent event) {
		negociarDivida();
	}
	@FXML protected void transferirCredito(ActionEvent event) {
		transferirCredito();
	}

	/**
	 * Asks for a real amount, and a validator rejects an empty field. onConfirmar hands the dialog
	 * a GerandoCredito task, and that task adds the entry itself, so doConfirmar only closes the
	 * dialog.
	 */
	private void gerarCreditoAvulso() {
		BubbleDialog dialog = new BubbleDialog();
		AlterarTextfieldNumber view = new AlterarTextfieldNumber(Res.getString("digite_valor_credito_cliente_receber"));
		view.setReal();
		view.getValidationSupport().registerValidator(
				ErrorValidatorFactory.newEmptyNumericTextField(view.getTextfield(), Res.getString("digite_valor_credito_cliente_receber")));
		view.setAction(new AlterarTextfieldNumber.OnAction() {
			@Override
			public Task<?> onConfirmar(int newValueInt, double newValueDouble) {
				return new GerandoCredito(newValueDouble);
			}
			
			@Override
			public void doConfirmar(int newValueInt, double newValueDouble) {
				dialog.close();
			}
			
			@Override
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}
	
	/**
	 * Opens the advance-payment panel for the current client. Its result is applied as described
	 * inside doConfirmar.
	 */
	private void cadastrarAdiantamento() {
		BubbleDialog dialog = new BubbleDialog();
		ClienteDetalheFinanceiroDebiCredAdiantamento view = new ClienteDetalheFinanceiroDebiCredAdiantamento(cliente);
		view.setAction(new AlterarCustomPanel.OnAction<ClienteDebitoCreditoTO>() {
			@Override
			public void doConfirmar(ClienteDebitoCreditoTO newValue) {
				// A null result only closes the dialog. Otherwise the entry goes into the list
				// the table shows, and its value is added to the balance.
				if (newValue != null) {
					observableList.add(newValue);
					setTotal(newValue.getValorDebitoCredito());
				}
				dialog.close();
			}
			@Override
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}

	/**
	 * Opens the credit-transfer panel. A non-null result is added to the list and to the balance,
	 * as in cadastrarAdiantamento.
	 */
	private void transferirCredito() {
		BubbleDialog dialog = new BubbleDialog();
		ClienteDetalheFinanceiroDebiCredTransferirCredito view = new ClienteDetalheFinanceiroDebiCredTransferirCredito(cliente);
		view.setAction(new AlterarCustomPanel.OnAction<ClienteDebitoCreditoTO>() {
			@Override
			public void doConfirmar(ClienteDebitoCreditoTO newValue) {
				if (newValue != null) {
					observableList.add(newValue);
					setTotal(newValue.getValorDebitoCredito());
				}
				dialog.close();
			}
			@Override
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}
	
	/**
	 * Opens the debt-negotiation panel. Its result is handled the same way as in the other
	 * dialogs.
	 */
	private void negociarDivida() {
		BubbleDialog dialog = new BubbleDialog();
		ClienteDetalheFinanceiroDebiCredNegociarDivida view = new ClienteDetalheFinanceiroDebiCredNegociarDivida(cliente);
		view.setAction(new AlterarCustomPanel.OnAction<ClienteDebitoCreditoTO>() {
			@Override
			public void doConfirmar(ClienteDebitoCreditoTO newValue) {
				if (newValue != null) {
					observableList.add(newValue);
					setTotal(newValue.getValorDebitoCredito());
				}
				dialog.close();
			}
			@Override
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}

	public void onShow() {
	}

	public void onPause() {
	}

	public void onClosed() {
		// Cancels only a search that is still running. The flag is also set, so its callbacks
		// return early.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}

	/**
	 * Persists a manual credit of the given amount for the current client. On success it adds the
	 * returned entry to the shown list and to the balance.
	 */
	class GerandoCredito extends Task<ClienteDebitoCreditoTO> {
		
		private double valor;

		public GerandoCredito(double valor) {
			this.valor = valor;
		}
		@Override
		protected ClienteDebitoCreditoTO call() throws Exception {
			Cliente dao = new Cliente();
			return dao.gerarCredito(cliente, valor);
		}
		@Override
		protected void succeeded() {
			super.succeeded();
			try {
				// get() returns the value at once here, because succeeded runs only after call has
				// finished.
				ClienteDebitoCreditoTO value = get();
				if (value != null) {
					observableList.add(value);
					setTotal(value.getValorDebitoCredito());
				}
			} catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void failed() {
			super.failed();
			// The report includes the client's id and name and the amount that was attempted.
			ExceptionView.relatar(getException(), ClienteDetalheFinanceiroDebiCred.class.getName(),
					"Gerou um crédito manualmente.",
					new StringBuilder("Cliente ").append(cliente.getId()).append(" /// ").append("Nome: ").append(cliente.getNome())
					.append(" /// ").append("Valor: ").append(valor).toString());
		}
	}

	/**
	 * Deletes one entry through Cliente and reports a failure. The row itself is removed from the
	 * table by ColCancelar, not by this task.
	 */
	class RemovendoDebitoCredito extends Task<Boolean> {

		private ClienteDebitoCreditoTO debitoCredito;

		public RemovendoDebitoCredito(ClienteDebitoCreditoTO debitoCredito) {
			this.debitoCredito = debitoCredito;
		}

		@Override
		protected Boolean call() throws Exception {
			Cliente dao = new Cliente();
			return dao.removerDebitoCredito(debitoCredito);
		}

		@Override
		protected void failed() {
			super.failed();
			// The report includes the entry's id, type and value.
			ExceptionView.relatar(getException(), ClienteDetalheFinanceiroDebiCred.class.getName(),
					"Removeu um Débito/Crédito.",
					new StringBuilder("ID ").append(debitoCredito.getId())
					.append("Tipo ").append(debitoCredito.getTipo())
					.append("Valor ").append(debitoCredito.getValor()).toString());
		}
	}
}

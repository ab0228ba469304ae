/*
 * Shows one client's open cheque receivables in a table, with a running total and a per-row menu
 * to view history, settle or reopen, or delete each cheque. setData stores the client and starts a
 * BuscandoCheques task on a new thread, which fills the table and rebuilds the total. The row
 * actions change the same FinanceiroTO objects in place and then replace them in observableList so
 * the table redraws them. Each action also adjusts the shared total field through
 * setTotal(double). Only the newest search task may update the table; a replaced task is flagged
 * and ignored.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.FinanceiroFormaPagamento;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroFormaPagamentoTOP;
import br.com.calveno.v3.desktop.modelo.top.FinanceiroTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.AlterarDate;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroChequeHistorico;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroPesquisarExtrato;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.FinanceiroChequeView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;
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
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class ClienteDetalheFinanceiroCheques {

	/**
	 * Background save that marks one entry as settled on the given date. It changes status and
	 * settlement date first, then calls the DAO.
	 */
	class Baixando extends Task<Boolean> {

		private FinanceiroTO financeiro;
		private Date data;

		public Baixando(FinanceiroTO financeiro, Date data) {
			this.financeiro = financeiro;
			this.data = data;
		}

		@Override
		protected Boolean call() throws Exception {
			br.com.calveno.v3.desktop.modelo.Financeiro dao = new br.com.calveno.v3.desktop.modelo.Financeiro();
			// The previous status and date are kept so the object can be put back if the save does
			// not succeed.
			String statusAnterior = financeiro.getStatus();
			Date baixaAnterior = financeiro.getBaixa();
			financeiro.setStatus("BAIXADO");
			financeiro.setBaixa(data);
			boolean baixado = false;
			try {
				baixado = dao.baixarAbrir(financeiro);
			} finally {
				if (!baixado) {
					financeiro.setStatus(statusAnterior);
					financeiro.setBaixa(baixaAnterior);
				}
			}
			return baixado;
		}

		@Override
		protected void failed() {
			super.failed();
			// Reports the exception together with the entry id and the chosen settlement date.
			ExceptionView.relatar(getException(), FinanceiroPesquisarExtrato.class.getName(), "Baixou um cheque manualmente.", new StringBuilder("Financeiro ").append(financeiro.getId()).append(" /// ")
					.append("Nova baixa: ").append(DataHoraUtils.dateToString(data)).toString());
		}
	}

	/**
	 * Background search for this client's open cheque entries; its results replace the table
	 * contents and the total.
	 */
	class BuscandoCheques extends Task<ArrayList<FinanceiroTO>> {

		/**
		 * Set by loadBD and onClosed before cancel(), so a replaced or closed task's
		 * succeeded/failed callbacks return without touching the table.
		 */
		public boolean cancel = false;

		public BuscandoCheques() {
			// Runs on the FX thread when loadBD creates the task. It shows the spinner; the option
			// cells are reused across reloads, so their "table" handlers are kept.
			tblCheques.setPlaceholder(progress);
		}

		@Override
		protected ArrayList<FinanceiroTO> call() throws Exception {

			br.com.calveno.v3.desktop.modelo.Financeiro dao = new br.com.calveno.v3.desktop.modelo.Financeiro();

			FinanceiroFormaPagamentoTOP pesquisaFP = new FinanceiroFormaPagamentoTOP();
			pesquisaFP.setTipo("cheque");

			FinanceiroFormaPagamento fpDAO = new FinanceiroFormaPagamento();
			ArrayList<FinanceiroFormaPagamentoTO> cheques = fpDAO.pesquisar(pesquisaFP);

			FinanceiroTOP pesquisa = new FinanceiroTOP();
			pesquisa.setFormasPagamento(cheques);
			pesquisa.setStatus("ABERTO");
			// The client filter is cleared and given only this view's client, so rows from other
			// clients are never returned.
			pesquisa.getCliente().clear();
			pesquisa.getCliente().add(cliente);
			return dao.pesquisar(pesquisa);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel)
				return;
			
			ArrayList<FinanceiroTO> result = getValue();
			// A null result shows the reload panel instead of an empty table.
			if (result != null) {
				tblCheques.setPlaceholder(noContent);

				observableList = FXCollections.observableArrayList(result);
				tblCheques.setItems(observableList);

				// The total is rebuilt from the fetched rows. It is a running value afterwards:
				// remover and baixar subtract from it, abrir adds back.
				total = 0;
				for (FinanceiroTO financeiro : result) {
					total += financeiro.getTotal();
				}
				
				setTotal();
			} else {
				tblCheques.setPlaceholder(reload);
			}
		}

		@Override
		protected void failed() {
			super.failed();
			if (cancel)
				return;
			
			// The count is kept across reloads: the first failure only shows the reload panel, and
			// every later failure is also reported.
			errors++;
			if (errors > 1)
				ExceptionView.relatar(getException(), ClienteDetalheFinanceiroCheques.class.getName());
			
			tblCheques.setPlaceholder(reload);
		}
	}

	/**
	 * Table event handlers and bindings are registered through this adapter under the "table" key.
	 */
	private WeakAdapter weak = new WeakAdapter();

	/**
	 * The three placeholders swap in the table: empty result, searching, and failed search with a
	 * reload button.
	 */
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;

	private ClienteTO cliente;
	private ObservableList<FinanceiroTO> observableList;

	@FXML
	private TableView<FinanceiroTO> tblCheques;
	@FXML
	private TableColumn<FinanceiroTO, Object> colOpcoes;
	@FXML
	private TableColumn<FinanceiroTO, Date> colEntrada;
	@FXML
	private TableColumn<FinanceiroTO, Double> colValor;
	@FXML
	private TableColumn<FinanceiroTO, String> colStatus;
	@FXML
	private TableColumn<FinanceiroTO, Object> colCheque;
	@FXML
	private Label txtTotal;

	private Parent root;

	/**
	 * Running sum of the listed amounts that are not settled; it is rebuilt on each search and
	 * adjusted by each row action.
	 */
	double total;

	/**
	 * The FXML is loaded with this object as controller, so tblCheques and txtTotal are injected
	 * before init and initTable use them. A failed load becomes a RuntimeException.
	 */
	public ClienteDetalheFinanceiroCheques() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_financeiro_cheque.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
		initTable();
	}

	/**
	 * Builds the placeholders; the reload panel's button calls loadBD again with the current
	 * client.
	 */
	private void init() {
		noContent = new PanelNoContent(Res.getClasspathImage("no_content_smile.png"), Res.getString("nenhum_cheque_aberto_cliente")).getRoot();
		progress = ResGraphic.getProgressPesquisa();
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();
	}

	/**
	 * Builds all five columns in code and adds them to the injected table in display order.
	 */
	private void initTable() {
		colOpcoes = new TableColumn<FinanceiroTO, Object>();
		colOpcoes.setMinWidth(50);
		colOpcoes.setMaxWidth(50);
		colOpcoes.setCellValueFactory(new PropertyValueFactory(""));
		colOpcoes.setCellFactory(new Callback<TableColumn<FinanceiroTO, Object>, TableCell<FinanceiroTO, Object>>() {
			@Override
			public TableCell<FinanceiroTO, Object> call(TableColumn<FinanceiroTO, Object> param) {
				// Each cell gets its own ColOpcoes, with its own menu button and handlers.
				return new ColOpcoes();
			}
		});

		colEntrada = new TableColumn<FinanceiroTO, Date>(Res.getString("entrada"));
		colEntrada.setMinWidth(100);
		colEntrada.setMaxWidth(100);
		colEntrada.setCellValueFactory(new PropertyValueFactory<FinanceiroTO, Date>("emissao"));
		colEntrada.setCellFactory(new Callback<TableColumn<FinanceiroTO, Date>, TableCell<FinanceiroTO, Date>>() {
			@Override
			public TableCell<FinanceiroTO, Date> call(TableColumn<FinanceiroTO, Date> param) {
				TableCell<FinanceiroTO, Date> cell = new TableCell<FinanceiroTO, Date>() {
					@Override
					public void updateItem(Date item, boolean empty) {
						super.updateItem(item, empty);
						// Empty or null cells clear both text and graphic, because cells are
						// reused for other rows while scrolling.
						if (item != null && !empty) {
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

		colValor = new TableColumn<FinanceiroTO, Double>(Res.getString("valor"));
		colValor.getStyleClass().add("header-right");
		colValor.setMinWidth(120);
		colValor.setMaxWidth(120);
		colValor.setCellValueFactory(new PropertyValueFactory<FinanceiroTO, Double>("total"));
		colValor.setCellFactory(new Callback<TableColumn<FinanceiroTO, Double>, TableCell<FinanceiroTO, Double>>() {
			@Override
			public TableCell<FinanceiroTO, Double> call(TableColumn<FinanceiroTO, Double> param) {
				TableCell<FinanceiroTO, Double> cell = new TableCell<FinanceiroTO, Double>() {
					@Override
					public void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							// A zero amount is shown as a blank cell rather than a formatted zero.
							if (item == 0)
								setText("");
							else
								setText(NumberUtils.realToString(item));
							ParentUtils.addStyle(this, "table-cell-right");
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

		colStatus = new TableColumn<FinanceiroTO, String>(Res.getString("status"));
		colStatus.setMinWidth(120);
		colStatus.setCellValueFactory(new PropertyValueFactory<FinanceiroTO, String>("status"));
		colStatus.setCellFactory(new Callback<TableColumn<FinanceiroTO, String>, TableCell<FinanceiroTO, String>>() {
			@Override
			public TableCell<FinanceiroTO, String> call(TableColumn<FinanceiroTO, String> param) {
				TableCell<FinanceiroTO, String> cell = new TableCell<FinanceiroTO, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							ParentUtils.addStyle(this, "table-cell-center");
							setText(item);
						} else {
							setText(null);
							setGraphic(null);
						}
					}
				};
				return cell;
			}
		});

		colCheque = new TableColumn<FinanceiroTO, Object>(Res.getString("cheque"));
		colCheque.setMinWidth(200);
		colCheque.setCellValueFactory(new PropertyValueFactory<FinanceiroTO, Object>("cheque"));
		colCheque.setCellFactory(new Callback<TableColumn<FinanceiroTO, Object>, TableCell<FinanceiroTO, Object>>() {
			@Override
			public TableCell<FinanceiroTO, Object> call(TableColumn<FinanceiroTO, Object> param) {
				TableCell<FinanceiroTO, Object> cell = new TableCell<FinanceiroTO, Object>() {
					@Override
					public void updateItem(Object item, boolean empty) {
						super.updateItem(item, empty);
						// The cell ignores its own value and draws a cheque view from the whole
						// row item.
						if (!empty && getTableRow() != null && getTableRow().getItem() != null) {
							FinanceiroTO financeiro = getTableRow().getItem();
							FinanceiroChequeView view = new FinanceiroChequeView(financeiro);
							setGraphic(view.getRoot());
						} else {
							setGraphic(null);
							setText(null);
						}
					}
				};
				return cell;
			}
		});

		tblCheques.getColumns().addAll(colOpcoes, colEntrada, colValor, colStatus, colCheque);
	}

	/**
	 * Options cell: a menu button that appears only while the row is hovered. Its items act on the
	 * row the cell shows at the moment of the click.
	 */
	private class ColOpcoes extends TableCell<FinanceiroTO, Object> {

		StackPane panel;

		MenuItem itemBaixar;

		public ColOpcoes() {
			MenuButton btn = ResGraphic.getMenuButtonOnlyImageTransparent(40, Res.getClasspathImage("ic_more_vert_blue20x20x.png"), Res.getString("mais_opcoes_para_cheque"));

			MenuItem itemVerHistorico = new MenuItem();
			// The row item is read when the item is clicked, not when the cell is built, so a
			// reused cell acts on its current row.
			itemVerHistorico.setOnAction(weak.addEventHandler("table", event -> {
				FinanceiroTO financeiro = getTableRow().getItem();
				verHistorico(financeiro);
			}));
			itemVerHistorico.setText(Res.getString("ver_historico"));
			btn.getItems().add(itemVerHistorico);

			itemBaixar = new MenuItem();
			itemBaixar.setOnAction(weak.addEventHandler("table", event -> {
				FinanceiroTO financeiro = getTableRow().getItem();
				baixarAbrir(financeiro);
			}));
			btn.getItems().add(itemBaixar);

			MenuItem itemRemover = new MenuItem();
			itemRemover.setOnAction(weak.addEventHandler("table", event -> {
				FinanceiroTO financeiro = getTableRow().getItem();
				remover(financeiro);
			}));
			itemRemover.setText(Res.getString("remover"));
			btn.getItems().add(itemRemover);

			panel = new StackPane(btn);
			panel.setAlignment(Pos.CENTER);
			panel.setVisible(false);
			// When the cell moves to a new row, the panel's visibility follows that row's hover
			// state.
			tableRowProperty().addListener((observable, oldRow, row) -> { if (row != null) weak.booleanBind(panel.visibleProperty(), row.hoverProperty()); });

			// keep the options button visible while its menu is open
			weak.addChangeListener("table", btn.showingProperty(), (observable, oldValue, newValue) -> {
				// While the menu is open, the pointer leaving the row would hide the button, so
				// the binding is dropped until the menu closes.
				if (newValue) {
					panel.visibleProperty().unbind();
				} else {
					weak.booleanBind("table", panel.visibleProperty(), getTableRow().hoverProperty());
				}
			});
		}

		@Override
		protected void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			if (!empty && getTableRow() != null && getTableRow().getItem() != null) {

				FinanceiroTO financeiro = getTableRow().getItem();
				// The same menu item reads "abrir" for settled entries and "baixar" for the
				// others, matching baixarAbrir.
				if (FinanceiroUtils.isBaixado(financeiro))
					itemBaixar.setText(Res.getString("abrir"));
				else
					itemBaixar.setText(Res.getString("baixar"));

				setGraphic(panel);
			} else {
				setGraphic(null);
				setText(null);
			}
		}
	}

	/**
	 * Opens the cheque history dialog. When the cheque is conciliated there, the table row and the
	 * total are updated.
	 */
	private void verHistorico(FinanceiroTO financeiro) {
		FinanceiroChequeHistorico view = new FinanceiroChequeHistorico(financeiro);
		view.setAction(new FinanceiroChequeHistorico.OnAction() {
			// Open state captured when the dialog opens, so a conciliation subtracts the amount at
			// most once per dialog.
			private boolean aberto = !FinanceiroUtils.isBaixado(financeiro);

			@Override
			public void onConciliado(Date data) {
				// Conciliating an open entry settles it, so its amount leaves the total once.
				if (aberto && FinanceiroUtils.isBaixado(financeiro)) {
					aberto = false;
					setTotal(-financeiro.getTotal());
				}
				// Replacing the element with itself makes the table redraw the row; index -1 means
				// the row is no longer listed and is skipped.
				int indice = observableList.indexOf(financeiro);
				if (indice >= 0)
					observableList.set(indice, financeiro);
			}
		});
		ResDialog.showDialogCustomPane(view.getRoot());
	}

	/**
	 * Chooses the action from the entry's current state, so one menu item toggles between settling
	 * and reopening.
	 */
	private void baixarAbrir(FinanceiroTO financeiro) {
		if (FinanceiroUtils.isBaixado(financeiro))
			abrir(financeiro);
		else
			baixar(financeiro);
	}

	/**
	 * Reopens a settled cheque after confirmation. The DAO call is made directly inside the
	 * confirmation action, not in a Task.
	 */
	private void abrir(FinanceiroTO financeiro) {
		ResDialog.showConfirmacao(Res.getString("confirma_abrir_cheque"), Res.getString("confirma_abrir_cheque_msg"), new ResDialog.OnButtonAction() {
			@Override
			public void doAction() {
				// Snapshot for rollback: if the DAO returns false or throws, the previous status
				// and settlement date are restored.
				String statusAnterior = financeiro.getStatus();
				Date baixaAnterior = financeiro.getBaixa();
				financeiro.setStatus("ABERTO");
				financeiro.setBaixa(null);
				br.com.calveno.v3.desktop.modelo.Financeiro dao = new br.com.calveno.v3.desktop.modelo.Financeiro();
				boolean aberto = false;
				try {
					aberto = dao.baixarAbrir(financeiro);
				} finally {
					if (!aberto) {
						financeiro.setStatus(statusAnterior);
						financeiro.setBaixa(baixaAnterior);
					}
				}
				if (!aberto) {
					Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
				} else {
					int indice = observableList.indexOf(financeiro);
					if (indice >= 0)
						observableList.set(indice, financeiro);
					// A reopened cheque counts as receivable again, so its amount is added back to
					// the total.
					setTotal(financeiro.getTotal());
				}
			}
		}, null);
	}

	/**
	 * Asks for a settlement date, defaulting to today and rejecting an empty date picker.
	 * onConfirmar supplies the Baixando task for the chosen date, and doConfirmar refreshes the
	 * row and the total before closing the dialog.
	 */
	private void baixar(FinanceiroTO financeiro) {
		BubbleDialog dialog = new BubbleDialog();
		AlterarDate view = new AlterarDate(Res.getString("dialog_baixar_cheque"), new Date());
		view.getValidationSupport().registerValidator(ErrorValidatorFactory.newEmptyDatePicker(view.getDatePicker(), Res.getString("dialog_baixar_cheque")));
		view.setAction(new AlterarDate.OnAction() {
			@Override
			public Task<?> onConfirmar(Date newValue) {
				return new Baixando(financeiro, newValue);
			}

			@Override
			public void doConfirmar(Date newValue) {
				// The row is refreshed even when the save failed, so it shows the restored status.
				int indice = observableList.indexOf(financeiro);
				if (indice >= 0)
					observableList.set(indice, financeiro);
				// Baixando puts the status back when the save fails, so only a settled entry
				// leaves the total.
				if (FinanceiroUtils.isBaixado(financeiro))
					setTotal(-financeiro.getTotal());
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
	 * Deletes an entry after confirmation, using the DAO's boolean result to choose between an
	 * error toast and updating the list.
	 */
	private void remover(FinanceiroTO financeiro) {
		ResDialog.showConfirmacao(Res.getString("confirma_exclusao_cheque"), Res.getString("confirma_exclusao_cheque_msg"), new ResDialog.OnButtonAction() {
			@Override
			public void doAction() {
				br.com.calveno.v3.desktop.modelo.Financeiro dao = new br.com.calveno.v3.desktop.modelo.Financeiro();
				boolean removido = dao.remover(financeiro);
				if (!removido) {
					Toast.make(Res.getString("ocorreu_erro_interno_derby"), Toast.LENGTH_LONG).show();
				} else {
					int indice = observableList.indexOf(financeiro);
					// The row is removed by index; if it is no longer in the list, nothing is
					// removed but the total is still adjusted.
					if (indice >= 0)
						observableList.remove(indice);
					// The removed cheque's amount leaves the running total, unless it was settled
					// and left it already, and the label is refreshed.
					if (!FinanceiroUtils.isBaixado(financeiro))
						setTotal(-financeiro.getTotal());
				}
			}
		}, null);
	}

	public Parent getRoot() {
		return root;
	}

	/**
	 * A null client only replaces the stored client; no search runs and the table keeps what it
	 * shows.
	 */
	public void setData(ClienteTO cliente) {
		this.cliente = cliente;
		if (!BHObjectUtils.isNull(this.cliente))
			loadBD();
	}

	/**
	 * Starts a fresh search for the current client, on a new thread each time.
	 */
	private void loadBD() {
		// Clears the table first, so rows from the previous client are not shown while the search
		// runs.
		tblCheques.setItems(FXCollections.observableArrayList());
		// The flag is set before cancel() so that the old task, even if it already finished, does
		// not overwrite the newer results.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoCheques();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}
	private int errors = 0;

	private BuscandoCheques taskPesquisa;

	/**
	 * Adds a signed amount to the running total and refreshes the label; callers pass a negative
	 * amount to subtract.
	 */
	private void setTotal(double valor) {
		total += valor;
		setTotal();
	}

	private void setTotal() {
		// A total of exactly zero hides the label text instead of showing a zero amount.
		if (total == 0)
			txtTotal.setText("");
		else
			txtTotal.setText(Res.getString("total_de_x_a_receber_em_cheque", NumberUtils.realToString(total)));
	}

	public void onShow() {

	}

	public void onPause() {

	}

	/**
	 * Stops a search that is still running, so its result is dropped after the view is closed; a
	 * finished task is left alone.
	 */
	public void onClosed() {
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}

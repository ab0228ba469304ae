/*
 * Shows an employee's vales in a table, with a total line and an options menu, and lets the user
 * register a vale, pay the open ones or remove a single row. setData stores the employee and
 * starts loadBD. loadBD runs a BuscandoVales task on a new thread, and that task fills the table
 * and the totals when it succeeds. The totals live in totalRetirado and totalAcumulado. Every add,
 * removal or undo adjusts them and then calls setTotal, which redraws the label and shows or hides
 * the menu item for paying open vales.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFuncionario;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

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

public class FuncionarioDetalheVale {

	/**
	 * Holds handlers registered under keys such as "pesquisa" so a group can be released together
	 * with dispose.
	 */
	private WeakAdapter weak = new WeakAdapter();
	/**
	 * The placeholders noContent, progress and reload are built once in init. The table's
	 * placeholder is then swapped between them to show an empty list, a search in progress or a
	 * failed load.
	 */
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;

	/* Data */
	private FuncionarioTO funcionario;
	/**
	 * Assigned only when a load succeeds with a non-null result. The table may hold a different
	 * list after loadBD clears it.
	 */
	private ObservableList<FuncionarioValeTO> observableList;

	@FXML
	private TableView<FuncionarioValeTO> tblVale;
	@FXML
	private TableColumn<FuncionarioValeTO, Date> colData;
	@FXML
	private TableColumn<FuncionarioValeTO, Double> colRetirado;
	@FXML
	private TableColumn<FuncionarioValeTO, Double> colPago;
	@FXML
	private TableColumn<FuncionarioValeTO, Integer> colCancelar;
	@FXML
	private TableColumn<FuncionarioValeTO, String> colDescricao;
	@FXML
	private Label txtTotal;
	@FXML
	private MenuButton btnOpcoes;
	@FXML
	private MenuItem itemPagarValesAberto;

	private Parent root;

	/**
	 * Objeto responsavel pelo acesso ao BD.
	 */
	class BuscandoVales extends Task<ArrayList<FuncionarioValeTO>> {
		/**
		 * Set by loadBD and onClosed on a replaced or abandoned search, so that its succeeded and
		 * failed handlers return at once and only the newest search touches the table.
		 */
		public boolean cancel = false;
	
		public BuscandoVales() {
			tblVale.setPlaceholder(progress);
			// Runs on the thread that calls loadBD, before the search thread starts. It shows the
			// spinner and releases the handlers registered under "pesquisa".
			weak.dispose("pesquisa");
		}
	
		@Override
		protected ArrayList<FuncionarioValeTO> call() throws Exception {
			Funcionario dao = new Funcionario();
			return dao.getVales(funcionario);
		}
	
		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel) {
				return;
			}
	
			// A null result is handled as a failed load and shows the reload placeholder instead
			// of an empty table.
			ArrayList<FuncionarioValeTO> result = getValue();
			if (result != null) {
				tblVale.setPlaceholder(noContent);
				observableList = FXCollections.observableArrayList(result);
				tblVale.setItems(observableList);
				// Both sums cover every returned vale. For example, rows with retirado 100 and 50,
				// and valor retirado pago 40 and 0, give 150 retirado and 40 still open.
				double totalAcumulado = 0;
				double totalRetirado = 0;
				for (FuncionarioValeTO vale : result) {
					totalRetirado += vale.getRetirado();
					totalAcumulado += vale.getValorRetiradoPago();
				}
				if (!tblVale.getItems().isEmpty()) {
					// Scrolls to the last row so the most recent vale in the list is visible.
					tblVale.scrollTo(tblVale.getItems().size() - 1);
				}
				setTotal(totalRetirado, totalAcumulado);
			} else {
				tblVale.setPlaceholder(reload);
			}
		}
	
		@Override
		protected void failed() {
			super.failed();
			if (cancel) {
				return;
			}
	
			// errors counts failures over the life of this view, not per search. The first failure
			// only offers the reload placeholder, and from the second one on the exception is also
			// reported.
			errors++;
			if (errors > 1) {
				ExceptionView.relatar(getException(), FuncionarioDetalheVale.class.getName());
			}
			tblVale.setPlaceholder(reload);
		}
	
	}

	/**
	 * View que mostra os vales do funcionario
	 */
	public FuncionarioDetalheVale() {
		// The FXML is loaded with this object as controller before init and initTable run, because
		// both use the @FXML fields that loading injects. An IOException is rethrown unchecked.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("funcionario/funcionario_detalhe_vale.fxml");
		fxmlLoader.setController(this); // seta o controller
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
		initTable();
	}

	private void init() {
		noContent = new PanelNoContent(Res.getClasspathImage("no_content_funcionario_vale.png"),
				Res.getString("nenhum_vale_funcionario"),
				Res.getString("nenhum_vale_funcionario_dica")).getRoot();

		progress = ResGraphic.getProgressPesquisa();
		reload = new NoContentRecarregar() {

			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				// Retrying starts a fresh search with the employee already stored by setData.
				loadBD();
			}

		}.getRoot();
	}

	private void initTable() {
		// The cell factories below draw each value: zero amounts become empty text, and each cell
		// gets its alignment style class.
		colData.setCellValueFactory(new PropertyValueFactory<FuncionarioValeTO, Date>("data"));
		colData.setCellFactory(new Callback<TableColumn<FuncionarioValeTO, Date>, TableCell<FuncionarioValeTO, Date>>() {

			@Override
			public TableCell<FuncionarioValeTO, Date> call(TableColumn<FuncionarioValeTO, Date> param) {
				TableCell<FuncionarioValeTO, Date> cell = new TableCell<FuncionarioValeTO, Date>() {

					@Override
					public void updateItem(Date item, boolean empty) {
						super.updateItem(item, empty);
						if ((item != null) && (!empty)) {
							ParentUtils.addStyle(this, "table-cell-center");
							setText(DataHoraUtils.dateToString(item));
						} else {
							setGraphic(null);
							setText(null);
						}

					}
				};
				return cell;
			}
		});

		colRetirado
				.setCellValueFactory(new PropertyValueFactory<FuncionarioValeTO, Double>("retirado"));
		colRetirado.setCellFactory(
				new Callback<TableColumn<FuncionarioValeTO, Double>, TableCell<FuncionarioValeTO, Double>>() {
					@Override
					public TableCell<FuncionarioValeTO, Double> call(TableColumn<FuncionarioValeTO, Double> param) {
						TableCell<FuncionarioValeTO, Double> cell = new TableCell<FuncionarioValeTO, Double>() {

							@Override
							public void updateItem(Double item, boolean empty) {
								super.updateItem(item, empty);
								if ((item != null) && (!empty)) {
									if (item == 0) {
										setText("");
									} else {
										setText(NumberUtils.realToString(item));
									}
									ParentUtils.addStyle(this, "table-cell-right");
								} else {
									setGraphic(null);
									setText(null);
								}

							}
						};
						return cell;
					}
				});

		colPago.setCellValueFactory(new PropertyValueFactory<FuncionarioValeTO, Double>("pago"));
		colPago.setCellFactory(
				new Callback<TableColumn<FuncionarioValeTO, Double>, TableCell<FuncionarioValeTO, Double>>() {
					@Override
					public TableCell<FuncionarioValeTO, Double> call(TableColumn<FuncionarioValeTO, Double> param) {
						TableCell<FuncionarioValeTO, Double> cell = new TableCell<FuncionarioValeTO, Double>() {
							@Override
							public void updateItem(Double item, boolean empty) {
								super.updateItem(item, empty);
								if ((item != null) && (!empty)) {
									if (item == 0) {
										setText("");
									} else {
										setText(NumberUtils.realToString(item));
									}
									ParentUtils.addStyle(this, "table-cell-right");
									// Paid amounts also get the negative value style, which sets
									// them apart from the amounts taken out.
									ParentUtils.addStyle(this, "text-valor-negativo");
								} else {
									setGraphic(null);
									setText(null);
								}

							}
						};
						return cell;
					}
				});

		
		// This column and the description column have no value factory. Their cells read the row's
		// vale through getTableRow instead of the cell item.
		colCancelar
				.setCellFactory(new Callback<TableColumn<FuncionarioValeTO, Integer>, TableCell<FuncionarioValeTO, Integer>>() {

					@Override
					public TableCell<FuncionarioValeTO, Integer> call(TableColumn<FuncionarioValeTO, Integer> param) {
						return new ColCancelar();
					}
				});

		colDescricao
				.setCellFactory(new Callback<TableColumn<FuncionarioValeTO, String>, TableCell<FuncionarioValeTO, String>>() {

					@Override
					public TableCell<FuncionarioValeTO, String> call(TableColumn<FuncionarioValeTO, String> param) {
						TableCell<FuncionarioValeTO, String> cell = new TableCell<FuncionarioValeTO, String>() {

							@Override
							public void updateItem(String item, boolean empty) {
								super.updateItem(item, empty);
								if (!empty && (getTableRow() != null) && (getTableRow().getItem() != null)) {
									FuncionarioValeTO vale = getTableRow().getItem();
									setText(ResFuncionario.getValeDescricao(vale));
									ParentUtils.addStyle(this, "table-cell-left");
								} else {
									setGraphic(null);
									setText(null);
								}

							}
						};
						return cell;
					}

				});
	}

	public Parent getRoot() {
		return root;
	}

	public void setData(FuncionarioTO funcionario) {
		// The employee must be set here before any load, because BuscandoVales.call and both
		// dialogs read this field.
		this.funcionario = funcionario;
		loadBD();
	}

	/**
	 * objeto que "puxa" os dados do Banco de dados e inclui no "XMLs".
	 */
	private BuscandoVales taskPesquisa;

	private void loadBD() {
		// The table gets a fresh empty list first, so old rows don't show under the spinner. An
		// undo callback that still holds the old list then no longer matches the table.
		tblVale.setItems(FXCollections.observableArrayList()); // desliga a lista

		// The flag is set as well as Task.cancel, so the old task's handlers return early even
		// when its result is already on its way to the FX thread.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		// realiza a pesquisa
		taskPesquisa = new BuscandoVales();
		// inicia a pesquisa
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	private int errors = 0;
	private double totalRetirado = 0;
	private double totalAcumulado = 0;

	private void setTotal(double totalRetirado, double totalAcumulado) {
		this.totalRetirado = totalRetirado;
		this.totalAcumulado = totalAcumulado;
		setTotal();
	}

	private void setTotal() {
		// No vale taken out gives an empty label. With vales but nothing open, a fixed message
		// shows. Otherwise the open amount is formatted into the message, for example 150 retirado
		// and 40 open shows 40.
		if (totalRetirado <= 0) {
			txtTotal.setText("");
		} else {
			if (totalAcumulado == 0) {
				txtTotal.setText(Res.getString("nao_possui_vale_aberto"));
			} else {
				txtTotal.setText(Res.getString("total_x_aberto_para_ser_pago",
						NumberUtils.realToString(totalAcumulado)));
			}
		}

		// The item is removed from the menu while nothing is open, and put back once a vale is open.
		if (totalAcumulado <= 0) {
			btnOpcoes.getItems().remove(itemPagarValesAberto);
			btnOpcoes.setVisible(false);
		} else {
			if (!btnOpcoes.getItems().contains(itemPagarValesAberto)) btnOpcoes.getItems().add(itemPagarValesAberto);
			btnOpcoes.setVisible(true);
		}
	}

	@FXML
	protected void cadastrarVale(ActionEvent event) {
		cadastrar();
	}

	@FXML
	protected void pagarValesAberto(ActionEvent event) {
		pagarValesAberto();
	}

	/**
	 * Cell holding a delete button. The button removes the row at once and lowers the totals, and
	 * it registers a process whose error callback puts the row and the amounts back.
	 */
	private class ColCancelar extends TableCell<FuncionarioValeTO, Integer> {
		Button btn;

		public ColCancelar() {
			btn = ResGraphic.getButtonOnlyImageTransparent(30, Res.getClasspathImage("ic_delete_20x20x.png"),
					Res.getString("remover"));
			// The handler belongs to the cell, so it keeps working when the table reuses the cell.
			btn.setOnAction((event) -> {
				// Removal needs the FUNCIONARIO_REMOVER_VALE permission. Without it only a toast
				// is shown and nothing changes.
				if (!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_REMOVER_VALE)) {
					Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
					return;
				}

				final FuncionarioValeTO vale = getTableRow().getItem();
				// The index is taken before the row is removed, so an undone removal can put the
				// row back where it was, in the same list: a reloaded table already shows it again.
				final ObservableList<FuncionarioValeTO> itens = tblVale.getItems();
				final int indiceOfRow = itens.indexOf(vale);

				// env process
				RemovendoVale task = new RemovendoVale(vale);

				// add process
				MainLogged.setProcess(MainLoggedProcess.newProcess(
						Res.getString("process_funcionario_vale_removido", ResFuncionario.getValeDescricao(vale),
								NumberUtils.realToString(vale.getValorRetiradoPago())),
						task, () -> {
							// error, return row
							if (tblVale.getItems() == itens) {
								// Reinserts at the old index and adds the amounts back, which
								// undoes the subtraction made below.
								itens.add(indiceOfRow, vale);
								setTotal(totalRetirado + vale.getRetirado(), totalAcumulado + vale.getValorRetiradoPago());
							}
						}));

				// remove row
				tblVale.getItems().remove(vale);
				// Totals drop before the removal is confirmed. For example, 150 retirado and 40
				// open minus a vale of 50 retirado and 0 open gives 100 and 40.
				setTotal(totalRetirado - vale.getRetirado(), totalAcumulado - vale.getValorRetiradoPago());
			});
		}

		@Override
		public void updateItem(Integer item, boolean empty) {
			super.updateItem(item, empty);
			// The cell's own Integer item is not used. The button appears only while the row holds
			// a vale.
			if (empty || (getTableRow() == null) || (getTableRow().getItem() == null)) {
				setGraphic(null);
				setText(null);
			} else {
				setGraphic(btn);
			}
		}
	}

	/**
	 * Objeto responsavel pelo acesso ao BD.
	 */
	class RemovendoVale extends Task<Boolean> {
	
		private FuncionarioValeTO vale;
	
		public RemovendoVale(FuncionarioValeTO vale) {
			this.vale = vale;
		}
	
		@Override
		protected Boolean call() throws Exception {
			Funcionario dao = new Funcionario();
			// Runs on the process that MainLogged manages. The Boolean result is returned to that
			// process, and ColCancelar does not read it.
			return dao.removerVale(vale);
		}
	
		@Override
		protected void failed() {
			super.failed();
	
			// The report carries the vale's id, description and value, so the failed removal can
			// be traced.
			ExceptionView.relatar(getException(), FuncionarioDetalheVale.class.getName(), "Removeu um Vale.",
					new StringBuilder().append("ID ").append(vale.getId())

							// Vale
							.append("Descricao ").append(vale.getDescricao()).append("Valor ").append(vale.getValor())

							.toString());
		}
	
	}

	private void pagarValesAberto() {
		// Paying open vales is gated by the same permission as registering one,
		// FUNCIONARIO_CADASTRAR_VALE.
		if (!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_CADASTRAR_VALE)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}

		final BubbleDialog dialog = new BubbleDialog();
		// The dialog gets the current open total, so it starts from the amount shown in the label.
		FuncionarioDetalheValePagarAberto view = new FuncionarioDetalheValePagarAberto(funcionario, totalAcumulado);
		view.setAction(new AlterarCustomPanel.OnAction<FuncionarioValeTO>() {

			@Override
			public void doConfirmar(FuncionarioValeTO newValue) {
				if (newValue != null) {
					// observableList is only assigned after a successful load with a non-null
					// result. The new vale is appended to the table's current list and the totals are
					// adjusted in place.
					tblVale.getItems().add(newValue);
					totalRetirado += newValue.getRetirado();
					totalAcumulado += newValue.getValorRetiradoPago();
					setTotal();
				}
				// The dialog closes on every confirmation. A null value only means nothing is
				// added to the table.
				dialog.close();
			}

			@Override
			public void doCancelar() {
				dialog.close();
			}
		});
		ResDialog.showDialogCustomPane(dialog, view.getRoot());
	}

	private void cadastrar() {
		if (!Main.allow(UsuarioPermissaoTO.FUNCIONARIO_CADASTRAR_VALE)) {
			Toast.make(Res.getString("permissao_negada_contate_adminitrador"), Toast.LENGTH_SHORT).show();
			return;
		}

		final BubbleDialog dialog = new BubbleDialog();
		FuncionarioDetalheValeCadastrar view = new FuncionarioDetalheValeCadastrar(funcionario);
		view.setAction(new AlterarCustomPanel.OnAction<FuncionarioValeTO>() {

			@Override
			public void doConfirmar(FuncionarioValeTO newValue) {
				if (newValue != null) {
					// The new vale is added to the end of whatever list the table holds now, and
					// its amounts are added to the running totals without reloading.
					tblVale.getItems().add(newValue);
					totalRetirado += newValue.getRetirado();
					totalAcumulado += newValue.getValorRetiradoPago();
					setTotal();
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
		// Only a search still running is cancelled. A finished task is left as it is.
		if ((taskPesquisa != null) && (taskPesquisa.isRunning())) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}

/*
 * Edits an existing package: its name, group and commission fields, plus a table of the package's
 * services that grows by dragging services from a searchable list beside it. The constructor
 * builds the form and table, fills the fields from the package, then starts two background tasks:
 * one loads every service through the Servico DAO and hides those already in the package, the
 * other copies the package's own service rows into the table and listPacoteServico. Dropping a
 * service opens a dialog whose confirm adds a row and takes the service out of the list, and each
 * row's remove button undoes that. Confirming in the title bar checks the validators, writes the
 * fields back into the same PacoteTO, computes its total, saves it through the Pacote DAO, passes
 * it to the optional callback and closes the view.
 */
package br.com.calveno.v3.desktop.view.pacote;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.Pacote;
import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.combo.loader.GrupoServicoComboLoader;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.node.ListCellDragDrop;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.util.Callback;

public class PacoteAlterar extends ViewLogged implements MainLoggedTitleBar,
		MainLoggedKeyShortcut {

	/**
	 * Optional listener set through setAction; it may stay null and is called only after a
	 * successful save in onConfirmar.
	 */
	private OnAction action;

	@FXML
	private TextField txtNome;

	@FXML
	private ComboBox<GrupoServicoTO> cmbGrupo;

	@FXML
	private TextField txtComissao;

	@FXML
	private TextField txtPesquisar;

	/**
	 * Stays null until BuscandoServico succeeds, which is why the remove button checks it before
	 * returning a service to it.
	 */
	private ObservableList<ServicoTO> observableList;
	@FXML
	private ListView<ServicoTO> listServicos;

	/**
	 * Empty-table panel with a normal image and a dragged image; the table's drag-entered and
	 * drag-exited handlers switch between them.
	 */
	private PanelNoContent noContentAdd;
	@FXML
	private TableView<PacoteServicoTO> tblPacoteServico;
	private TableColumn<PacoteServicoTO, ServicoTO> colServico;
	private TableColumn<PacoteServicoTO, Integer> colQuantidade;
	private TableColumn<PacoteServicoTO, Double> colValor;
	private TableColumn<PacoteServicoTO, Object> colCrud;

	/**
	 * Loads the available services on a worker thread; its constructor runs on the caller's thread
	 * and puts a spinner in the list while the load runs, and succeeded and failed run back on the
	 * JavaFX thread.
	 */
	class BuscandoServico extends Task<ArrayList<ServicoTO>> {

		public BuscandoServico() {
			ProgressIndicator progress = new ProgressIndicator();
			progress.setMaxWidth(40.0);
			progress.setMaxHeight(40.0);
			listServicos.setPlaceholder(progress);
		}

		@Override
		protected ArrayList<ServicoTO> call() throws Exception {
			Servico dao = new Servico();
			return dao.pesquisar();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<ServicoTO> result = getValue();
			// A null result from the DAO is shown as the same error as a failed load. Otherwise
			// the "no services" placeholder replaces the spinner, so an empty list, at load or
			// once every service has been dragged in, shows it.
			if (result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG)
						.show();
			} else {
				listServicos
						.setPlaceholder(new PanelNoContent(
								Res.getClasspathImage("no_content_servico.png"),
								Res.getString("nenhum_servico_servico"),
								Res.getString("nenhum_servico_servico_dica"))
								.getRoot());
				// This is the backing list, without the package's own services. Removals on drop
				// and re-adds from ColCrud go through filteredData and sortedData, so listServicos
				// updates without calling setItems again.
				observableList = FXCollections.observableArrayList(result);
				// Drops from the list each service whose id matches a row already in the package;
				// for example, if the package holds service 5, service 5 cannot be dragged in a
				// second time.
				observableList.removeIf(s -> pacote.getListaServicos().stream().anyMatch(
						ps -> ps.getServico().getId().equals(s.getId())));

				FilteredList<ServicoTO> filteredData = new FilteredList<>(
						observableList, item -> true);
				// The search listener is registered under the key "pesquisa", which updateServicos
				// disposes before it starts a new load.
				weak.addChangeListener("pesquisa",
						txtPesquisar.textProperty(), (observable, oldValue,
								newValue) -> {
							String texto = newValue;
							// The typed text is captured each time it changes: empty or null text
							// shows every service, and any other text keeps only the services
							// ServicoTO.equalsString accepts.
							filteredData.setPredicate(servico -> {
								if (texto == null || texto.isEmpty()) {
									return true;
								}

								return ServicoTO.equalsString(servico, texto);

							});
						});

				// No comparator is set, so the sorted view keeps the filtered order, and a service
				// handed back by the remove button appears at the end.
				final SortedList<ServicoTO> sortedData = new SortedList<>(
						filteredData);

				listServicos.setItems(sortedData);
				listServicos
						.setCellFactory(new Callback<ListView<ServicoTO>, ListCell<ServicoTO>>() {
							@Override
							public ListCell<ServicoTO> call(
									ListView<ServicoTO> listView) {
								ListServicoFactory cell = new ListServicoFactory();
								// Every cell gets the same sorted view that the list displays.
								cell.init(sortedData);
								return cell;
							}
						});

			}
		}

		/**
		 * A failed load is always printed, but only an ErrorDAOException also shows the error
		 * toast.
		 */
		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			if (getException() instanceof ErrorDAOException) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Shows a service's name as a Label graphic; the table's drop handler reads the dragged
	 * service from the dragboard under ListCellDragDrop.DATA_FORMAT_LIST as a ServicoTO.
	 */
	class ListServicoFactory extends ListCellDragDrop<ServicoTO> {

		Label lbl = new Label();

		@Override
		public void updateItem(ServicoTO item, boolean empty) {
			super.updateItem(item, empty);
			if (item != null && !empty) {
				lbl.setText(item.getNome());
				setGraphic(lbl);
			} else {
				// Cells are reused as the list scrolls and filters, so an empty cell must drop the
				// previous service's graphic.
				setText(null);
				setGraphic(null);
			}
		}

	}

	/**
	 * Rows sent back to the package by getDados; it holds the empty list set by the constructor
	 * until BuscandoPacoteServico succeeds.
	 */
	private ArrayList<PacoteServicoTO> listPacoteServico;

	private ErrorValidationSupport validationSupport;

	private PacoteTO pacote;

	/**
	 * Reads the package's own rows instead of querying a DAO; a null package gives an empty table.
	 */
	class BuscandoPacoteServico extends Task<ArrayList<PacoteServicoTO>> {

		public BuscandoPacoteServico() {
			ProgressIndicator progress = new ProgressIndicator();
			progress.setMaxWidth(40.0);
			progress.setMaxHeight(40.0);
			tblPacoteServico.setPlaceholder(progress);
		}

		@Override
		protected ArrayList<PacoteServicoTO> call() throws Exception {
			if(!BHObjectUtils.isNull(pacote)){
				return pacote.getListaServicos();				
			}
			return new ArrayList<>();

		}

		@Override
		protected void succeeded() {
			super.succeeded();
			ArrayList<PacoteServicoTO> result = getValue();
			if (result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG)
						.show();
			} else {
				// The drag-hint panel replaces the spinner and doubles as the empty-table
				// placeholder, at load or once every row is removed, so the drag handlers can
				// switch its image.
				tblPacoteServico.setPlaceholder(noContentAdd.getRoot());
				ObservableList<PacoteServicoTO> observableList = FXCollections
						.observableArrayList(result);
				tblPacoteServico.setItems(observableList);
				// The table and listPacoteServico each get a copy of result, the package's own
				// list, so Cancelar leaves the package as saved. The add and remove handlers
				// update both lists by hand to keep them in step.
				listPacoteServico = new ArrayList<>(result);

			}
		}

		@Override
		protected void failed() {
			super.failed();
			getException().printStackTrace();
			if (getException() instanceof ErrorDAOException) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * The package must be set before init, which reads its group for the combo, and updateServicos
	 * runs last because its task constructors put spinners into controls set up earlier.
	 */
	public PacoteAlterar(PacoteTO pacote) {
		super("servico.node", "pacote/pacote_cadastrar.fxml");
		listPacoteServico = new ArrayList<>();
		validationSupport = new ErrorValidationSupport();
		this.pacote = pacote;
		init();
		initTable();
		initDados();
		updateServicos();
	}

	@Override
	protected void onShow() {
		super.onShow();
		// Focusing is deferred with runLater so the request runs after the view has been shown.
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				txtNome.requestFocus();
			}
		});

	}

	/**
	 * Builds the four table columns; the first three take their value from a PacoteServicoTO
	 * property and format it for display, and the last one holds only the remove button.
	 */
	private void initTable() {
		colServico = new TableColumn<>(Res.getString("servico"));
		colServico.getStyleClass().add("header-left");
		colServico.setCellValueFactory(new PropertyValueFactory<>("servico"));
		colServico
				.setCellFactory(new Callback<TableColumn<PacoteServicoTO, ServicoTO>, TableCell<PacoteServicoTO, ServicoTO>>() {

					@Override
					public TableCell<PacoteServicoTO, ServicoTO> call(
							TableColumn<PacoteServicoTO, ServicoTO> param) {
						TableCell<PacoteServicoTO, ServicoTO> cell = new TableCell<PacoteServicoTO, ServicoTO>() {
							@Override
							public void updateItem(ServicoTO item,
									boolean empty) {
								super.updateItem(item, empty);
								if (item != null && !empty) {
									setText(item.getNome());
									getStyleClass().add("table-cell-left");
								} else {
									setGraphic(null);
									setText(null);
								}
							}
						};

						return cell;
					}

				});
		// Equal minimum and maximum widths pin this column at 100 pixels, and the same is done for
		// the value and button columns below.
		colQuantidade = new TableColumn<>(Res.getString("quantidade"));
		colQuantidade.setMinWidth(100);
		colQuantidade.setMaxWidth(100);
		colQuantidade.setCellValueFactory(new PropertyValueFactory<>(
				"quantidade"));
		colQuantidade
				.setCellFactory(new Callback<TableColumn<PacoteServicoTO, Integer>, TableCell<PacoteServicoTO, Integer>>() {

					@Override
					public TableCell<PacoteServicoTO, Integer> call(
							TableColumn<PacoteServicoTO, Integer> param) {
						TableCell<PacoteServicoTO, Integer> cell = new TableCell<PacoteServicoTO, Integer>() {
							@Override
							public void updateItem(Integer item, boolean empty) {
								super.updateItem(item, empty);
								if (item != null && !empty) {
									setText(NumberUtils
											.integerToString(item));
									getStyleClass().add("table-cell-center");
								} else {
									setGraphic(null);
									setText(null);
								}
							}
						};

						return cell;
					}

				});
		colValor = new TableColumn<>(Res.getString("valor"));
		colValor.getStyleClass().add("header-right");
		colValor.setMinWidth(120);
		colValor.setMaxWidth(120);
		colValor.setCellValueFactory(new PropertyValueFactory<>("valor"));
		colValor.setCellFactory(new Callback<TableColumn<PacoteServicoTO, Double>, TableCell<PacoteServicoTO, Double>>() {

			@Override
			public TableCell<PacoteServicoTO, Double> call(
					TableColumn<PacoteServicoTO, Double> param) {
				TableCell<PacoteServicoTO, Double> cell = new TableCell<PacoteServicoTO, Double>() {
					@Override
					public void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							setText(NumberUtils.realToString(item));
							getStyleClass().add("table-cell-right");
						} else {
							setGraphic(null);
							setText(null);
						}
					}
				};

				return cell;
			}

		});

		// No cell value factory is set here, so each cell's item is always null and ColCrud
		// decides what to show from its row's item.
		colCrud = new TableColumn<>("");
		colCrud.setMinWidth(50);
		colCrud.setMaxWidth(50);
		colCrud.setCellFactory(new Callback<TableColumn<PacoteServicoTO, Object>, TableCell<PacoteServicoTO, Object>>() {

			@Override
			public TableCell<PacoteServicoTO, Object> call(
					TableColumn<PacoteServicoTO, Object> param) {

				return new ColCrud();
			}
		});

		tblPacoteServico.getColumns().addAll(colServico, colQuantidade,
				colValor, colCrud);
	}

	/**
	 * Remove-button cell, one per visible row; the button acts on whichever row the cell is
	 * showing when it is clicked.
	 */
	private class ColCrud extends TableCell<PacoteServicoTO, Object> {

		Button btn;

		public ColCrud() {
			btn = new Button();
			btn.getStyleClass().add("btn-only-image-transparent");
			ImageView imgButton = new ImageView(
					Res.getClasspathImage("ic_cancel20x20x.png"));
			btn.setGraphic(imgButton);
			Tooltip tooltip = new Tooltip(Res.getString("remover"));
			btn.setTooltip(tooltip);

			// Removes the row from the package and returns its service to the available list
			btn.setOnAction(weak.addEventHandler("pesquisa",
					event -> {
						// The available list is not loaded yet (or failed to load), so the row
						// stays where it is.
						if (observableList == null) {
							return;
						}
						// The row's PacoteServicoTO is removed from the table and from
						// listPacoteServico, and only its service goes back to the available list,
						// where the current search filter applies to it.
						PacoteServicoTO pacoteServico = getTableRow()
								.getItem();
						tblPacoteServico.getItems().remove(pacoteServico);
						listPacoteServico.remove(pacoteServico);
						observableList.add(pacoteServico.getServico());
					}));
		}

		@Override
		public void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			// The cell's own item is always null in this column, so the row's item decides whether
			// the button is shown; an empty or unattached row shows nothing.
			if (getTableRow() == null || getTableRow().getItem() == null
					|| empty) {
				setGraphic(null);
				setText(null);
			} else {
				setGraphic(btn);
			}
		}
	}

	private void init() {

		// The panel is built with an empty title and only the hint text.
		noContentAdd = new PanelNoContent(
				Res.getClasspathImage("no_content_pacote_servico.png"),
				"", Res.getString("nenhum_pacote_servico_add"));
		noContentAdd.setDataDrag(
				Res.getClasspathImage("no_content_pacote_servico_dragged.png"),
				"", Res.getString("nenhum_pacote_servico_add"));

		MaskFieldUtil.maxField(weak, txtNome, 100);
		validationSupport
				.registerValidator(ErrorValidatorFactory.newEmptyTextField(
						txtNome, Res.getString("campo_obrigatorio_pacote_nome")));
		// The combo loader is given the package's current group.
		GrupoServicoComboLoader.loader(cmbGrupo, pacote.getGrupo());
		MaskFieldUtil.percentField(weak, txtComissao);

		tblPacoteServico.setOnDragEntered(weak
				.addEventHandler(new EventHandler<DragEvent>() {

					@Override
					public void handle(DragEvent event) {

						// Only drags that start outside the table and carry a service in the list
						// format highlight the table and switch the panel to its dragged image.
						if (event.getGestureSource() != tblPacoteServico
								&& event.getDragboard().hasContent(
										ListCellDragDrop.DATA_FORMAT_LIST)) {
							tblPacoteServico.getStyleClass()
									.add("cont-dragged");
							noContentAdd.showDrag();
						}
						event.consume();

					}
				}));

		// Leaving always removes the highlight and restores the normal image; removing a style
		// class that was never added changes nothing.
		tblPacoteServico.setOnDragExited(weak
				.addEventHandler(new EventHandler<DragEvent>() {

					@Override
					public void handle(DragEvent event) {
						tblPacoteServico.getStyleClass()
								.remove("cont-dragged");
						noContentAdd.showData();
						event.consume();

					}
				}));

		tblPacoteServico.setOnDragOver(weak
				.addEventHandler(new EventHandler<DragEvent>() {

					@Override
					public void handle(DragEvent event) {
						if (event.getGestureSource() != tblPacoteServico
								&& event.getDragboard().hasContent(ListCellDragDrop.DATA_FORMAT_LIST)) {
							// Accepting the transfer here lets the drop event reach the table;
							// without it nothing dropped would be handled.
							event.acceptTransferModes(
									TransferMode.COPY_OR_MOVE);
						}
						event.consume();
					}
				}));

		tblPacoteServico.setOnDragDropped(weak
				.addEventHandler(new EventHandler<DragEvent>() {

					@Override
					public void handle(DragEvent event) {
						Dragboard db = event.getDragboard();
						boolean success = false;
						// The drop counts as completed once the dialog opens, whether the user
						// later confirms or cancels; a cancel simply adds no row.
						if (event.getDragboard().hasContent(
								ListCellDragDrop.DATA_FORMAT_LIST)) {

							ServicoTO servico = (ServicoTO) db
									.getContent(ListCellDragDrop.DATA_FORMAT_LIST);

							final BubbleDialog dialog = new BubbleDialog();
							// Quantity and value for the new row are entered in this dialog, and
							// doConfirmar receives the finished PacoteServicoTO.
							PacoteServicoCadastrar viewCadastrar = new PacoteServicoCadastrar(
									servico);
							viewCadastrar
									.setAction(new PacoteServicoCadastrar.OnAction() {

										@Override
										public void doConfirmar(
												PacoteServicoTO pacoteServico) {
											tblPacoteServico.getItems().add(
													pacoteServico);
											listPacoteServico
													.add(pacoteServico);
											// The service leaves the available list only on
											// confirm, so cancelling the dialog leaves it
											// draggable. The dragboard holds a copy of the
											// service, so it is found by id.
											observableList.removeIf(s -> s.getId().equals(
													servico.getId()));
											dialog.close();
										}

										@Override
										public void doCancelar() {
											dialog.close();
										}

									});
							// Each drop builds a new scene for its own dialog, with the shared
							// styles added before it is shown.
							Scene scene = new Scene(viewCadastrar.getRoot());
							Res.addStylePatterns(scene);
							dialog.setScene(scene);
							dialog.show();
							dialog.centraliza();
							success = true;
						}
						event.setDropCompleted(success);

						event.consume();
					}
				}));

	}

	/**
	 * Fills only the text fields: a blank name leaves txtNome empty, and a commission of 0 or
	 * below leaves txtComissao blank; the group was already passed to the combo loader in init.
	 */
	private void initDados() {

		if (!TextUtils.isEmpty(pacote.getNome())) {
			txtNome.setText(pacote.getNome());
		}
		if (pacote.getComissao() > 0.0) {
			txtComissao.setText(NumberUtils.percentToString(pacote.getComissao()));
		}

	}

	/**
	 * Clears both views and the search listener, then starts the two loads on separate threads,
	 * which may finish in either order because neither depends on the other's result.
	 */
	private void updateServicos() {
		tblPacoteServico.setItems(FXCollections.observableArrayList());
		// With no items, the list shows the spinner that BuscandoServico's constructor places in
		// it.
		listServicos.setItems(null);
		weak.dispose("pesquisa");
		BuscandoServico task = new BuscandoServico();
		Thread th = new Thread(task);
		th.start();

		BuscandoPacoteServico task2 = new BuscandoPacoteServico();
		Thread th2 = new Thread(task2);
		th2.start();
	}

	public interface OnAction {
		public void onAction(PacoteTO pacote);
	}

	/**
	 * Created only in getTitleBar, so getTitleBar must run before onKeyShortcut, which reads it.
	 */
	private TitleBarConfirmacao title;

	@Override
	public Node getTitleBar() {
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {

			@Override
			public void onConfirmar() {
				// Any registered validator in error, such as an empty name, blocks the save and
				// keeps the view open.
				if (validationSupport.hasError()) {
					return;
				}
				// The local variable hides the field, but getDados returns that same field object,
				// so the package passed to the constructor is the one that gets changed.
				PacoteTO pacote = getDados();
				PacoteTO.calculaTotal(pacote);
				Pacote dao = new Pacote();
				// The save runs right here on the JavaFX thread, unlike the two loads, and the
				// callback and close happen only after alterar returns.
				dao.alterar(pacote);
				if (action != null) {
					action.onAction(pacote);
				}
				close();

			}

			@Override
			public void onCancelar() {
				close();
			}
		});

		return title.getRoot();
	}

	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		// Uses the title bar's own shortcuts, so the keys behave like its confirm and cancel
		// buttons.
		return title.onKeyShortcut();
	}

	/**
	 * Copies the form's values into the edited package and returns it, so calling it changes that
	 * package even if the save never happens.
	 */
	private PacoteTO getDados() {
		pacote.setNome(txtNome.getText());
		pacote.setGrupo(cmbGrupo.getValue());
		pacote.setComissao(NumberUtils.getDouble(txtComissao.getText()));
		// The package is given the view's own list object, so later changes to listPacoteServico
		// also appear in the package.
		pacote.setListaServicos(getListPacoteServico());
		return pacote;
	}

	/**
	 * Returns the live list used by the add and remove handlers.
	 */
	public ArrayList<PacoteServicoTO> getListPacoteServico() {
		return listPacoteServico;
	}

	/**
	 * Replaces any earlier listener; passing null turns off the notification after a save.
	 */
	public void setAction(OnAction action) {
		this.action = action;
	}

}

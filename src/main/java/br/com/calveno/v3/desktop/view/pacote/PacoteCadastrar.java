/*
 * Builds the screen for registering a package of services: a name, a service group, a commission
 * percent and a table of chosen services. On construction it wires validation, input masks and
 * drag handlers, builds the table columns, then loads all services on a background thread into a
 * searchable list. Dragging a service from that list onto the table opens a dialog for its entry;
 * confirming moves it from the list into both the table and listPacoteServico, and the row's
 * remove button moves it back. Confirming in the title bar validates the name, builds a PacoteTO,
 * totals and saves it, notifies OnAction and closes.
 */
package br.com.calveno.v3.desktop.view.pacote;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.Pacote;
import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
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
import javafx.beans.value.ObservableValue;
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

public class PacoteCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Callback that receives the package after the DAO has saved it and before the view closes.
	 */
	public static interface OnAction {
		public void onAction(PacoteTO pacote);
	}
	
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
	 * Services still available to drag, set only when the background load succeeds; a service
	 * leaves it while it sits in the package and comes back when its row is removed.
	 */
	private ObservableList<ServicoTO> observableList;
	@FXML
	private ListView<ServicoTO> listServicos;
	private PanelNoContent noContentAdd;
	@FXML
	private TableView<PacoteServicoTO> tblPacoteServico;
	private TableColumn<PacoteServicoTO, ServicoTO> colServico;
	private TableColumn<PacoteServicoTO, Integer> colQuantidade;
	private TableColumn<PacoteServicoTO, Double> colValor;
	private TableColumn<PacoteServicoTO, Object> colCrud;
	
	/**
	 * Mirrors the table's rows: each confirmed drop and each remove button change both, and this
	 * list, not the table, is what getDados saves.
	 */
	private ArrayList<PacoteServicoTO> listPacoteServico = new ArrayList<>();

	/**
	 * Holds the required-name validator; onConfirmar refuses to save while it reports an error.
	 */
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	/**
	 * Assigned only in getTitleBar, so onKeyShortcut depends on that call having run first.
	 */
	private TitleBarConfirmacao title;
	
	public PacoteCadastrar() {
		// The order matters: init creates noContentAdd, which updateServicos sets as the table
		// placeholder, and initTable adds the columns before any row can exist.
		super("servico.node", "pacote/pacote_cadastrar.fxml");

		init();
		initTable();
		
		updateServicos();
	}

	/**
	 * Loads every service off the JavaFX thread; succeeded and failed run back on that thread, so
	 * they may touch the controls.
	 */
	class BuscandoServico extends Task<ArrayList<ServicoTO>> {

		/**
		 * Runs on the thread that creates the task, the UI thread in updateServicos; it shows a
		 * spinner until the load ends and drops listeners kept under the "pesquisa" key before a
		 * new search listener is added under it.
		 */
		public BuscandoServico() {
			ProgressIndicator progress = new ProgressIndicator();
			progress.setMaxWidth(40);
			progress.setMaxHeight(40);
			listServicos.setPlaceholder(progress);
			weak.dispose("pesquisa");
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
			// A null result is reported like a network error and leaves the spinner in place with
			// no items.
			if (result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {
				// The "no services" panel replaces the spinner, so it shows whenever the list is
				// empty, at load or once every service has been dragged into the package.
				listServicos.setPlaceholder(new PanelNoContent(Res.getClasspathImage("no_content_servico.png"),
						Res.getString("nenhum_servico_servico"), Res.getString("nenhum_servico_servico_dica")).getRoot());
				observableList = FXCollections.observableArrayList(result);

				// Starts with a predicate that accepts everything, so the full list shows before
				// anything is typed.
				FilteredList<ServicoTO> filteredData = new FilteredList<>(observableList, p -> true);

				// Each change of the search text replaces the predicate; an empty or null text
				// shows all services, otherwise ServicoTO.equalsString decides each one.
				weak.addChangeListener("pesquisa", txtPesquisar.textProperty(),
						(observable, oldValue, newValue) -> {
							filteredData.setPredicate(servico -> {
								if (newValue == null || newValue.isEmpty()) {
									return true;
								}
								return ServicoTO.equalsString(servico, newValue);
							});
						});

				// With no comparator the SortedList keeps the source order.
				SortedList<ServicoTO> sortedData = new SortedList<>(filteredData);

				listServicos.setItems(sortedData);
				listServicos.setCellFactory(new Callback<ListView<ServicoTO>, ListCell<ServicoTO>>() {
					@Override
					public ListCell<ServicoTO> call(ListView<ServicoTO> listView) {
						// Each cell is handed the displayed, filtered list rather than
						// observableList.
						ListServicoFactory cell = new ListServicoFactory();
						cell.init(sortedData);
						return cell;
					}
				});
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// Every failure is printed, but only an ErrorDAOException shows the user a message.
			getException().printStackTrace();
			if (getException() instanceof ErrorDAOException) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * List cell that shows a service's name through one Label reused for whatever item the cell
	 * holds; the drag behaviour comes from ListCellDragDrop.
	 */
	class ListServicoFactory extends ListCellDragDrop<ServicoTO> {
		Label lbl = new Label();

		public void updateItem(ServicoTO item, boolean empty) {
			super.updateItem(item, empty);
			if (item != null && !empty) {
				lbl.setText(item.getNome());
				setGraphic(lbl);
			} else {
				setText(null);
				setGraphic(null);
			}
		}
	}

	@Override
	protected void onShow() {
		super.onShow();
		// Focus is requested later on the UI thread so it lands after the view has been shown.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				txtNome.requestFocus();
			}
		});
	}
	
	/**
	 * Builds four columns: service name, quantity, value and a remove button; the first three read
	 * the servico, quantidade and valor properties by name, so renaming those accessors breaks the
	 * bindings.
	 */
	private void initTable() {
		colServico = new TableColumn<PacoteServicoTO, ServicoTO>(Res.getString("servico"));
		colServico.getStyleClass().add("header-left");
		colServico.setCellValueFactory(new PropertyValueFactory<PacoteServicoTO, ServicoTO>("servico"));
		colServico.setCellFactory(
				new Callback<TableColumn<PacoteServicoTO, ServicoTO>, TableCell<PacoteServicoTO, ServicoTO>>() {
					@Override
					public TableCell<PacoteServicoTO, ServicoTO> call(TableColumn<PacoteServicoTO, ServicoTO> param) {
						TableCell<PacoteServicoTO, ServicoTO> cell = new TableCell<PacoteServicoTO, ServicoTO>() {
							@Override
							public void updateItem(ServicoTO item, boolean empty) {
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

		colQuantidade = new TableColumn<PacoteServicoTO, Integer>(Res.getString("quantidade"));
		// Equal min and max widths fix the column's size; the value and remove columns do the
		// same.
		colQuantidade.setMinWidth(100);
		colQuantidade.setMaxWidth(100);
		colQuantidade.setCellValueFactory(new PropertyValueFactory<PacoteServicoTO, Integer>("quantidade"));
		colQuantidade.setCellFactory(
				new Callback<TableColumn<PacoteServicoTO, Integer>, TableCell<PacoteServicoTO, Integer>>() {
					@Override
					public TableCell<PacoteServicoTO, Integer> call(TableColumn<PacoteServicoTO, Integer> param) {
						TableCell<PacoteServicoTO, Integer> cell = new TableCell<PacoteServicoTO, Integer>() {
							@Override
							public void updateItem(Integer item, boolean empty) {
								super.updateItem(item, empty);
								if (item != null && !empty) {
									setText(NumberUtils.integerToString(item));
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

		colValor = new TableColumn<PacoteServicoTO, Double>(Res.getString("valor"));
		colValor.getStyleClass().add("header-right");
		colValor.setMinWidth(120);
		colValor.setMaxWidth(120);
		colValor.setCellValueFactory(new PropertyValueFactory<PacoteServicoTO, Double>("valor"));
		colValor.setCellFactory(
				new Callback<TableColumn<PacoteServicoTO, Double>, TableCell<PacoteServicoTO, Double>>() {
					@Override
					public TableCell<PacoteServicoTO, Double> call(TableColumn<PacoteServicoTO, Double> param) {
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
		
		// No cell value factory is set, so each cell's item stays null and ColCrud decides from
		// the row's item instead.
		colCrud = new TableColumn<PacoteServicoTO, Object>("");
		colCrud.setMinWidth(50);
		colCrud.setMaxWidth(50);
		colCrud.setCellFactory(new Callback<TableColumn<PacoteServicoTO, Object>, TableCell<PacoteServicoTO, Object>>() {
			@Override
			public TableCell<PacoteServicoTO, Object> call(TableColumn<PacoteServicoTO, Object> param) {
				return new ColCrud();
			}
		});
		
		tblPacoteServico.getColumns().addAll(colServico, colQuantidade, colValor, colCrud);
	}
	
	private class ColCrud extends TableCell<PacoteServicoTO, Object> {
		
		Button btn = new Button();

		public ColCrud() {
			btn.getStyleClass().add("btn-only-image-transparent");
			ImageView imgButton = new ImageView(Res.getClasspathImage("ic_cancel20x20x.png"));
			btn.setGraphic(imgButton);
			Tooltip tooltip = new Tooltip(Res.getString("remover"));
			btn.setTooltip(tooltip);
			// Takes the row's entry out of both the table and listPacoteServico and returns its
			// service to the draggable list, undoing a drop.
			btn.setOnAction(weak.addEventHandler("pesquisa", event -> {
				PacoteServicoTO pacoteServico = getTableRow().getItem();
				tblPacoteServico.getItems().remove(pacoteServico);
				listPacoteServico.remove(pacoteServico);
				observableList.add(pacoteServico.getServico());
			}));
		}

		@Override
		public void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			// Checks the row rather than item because this column's item is always null; empty and
			// unfilled rows get no button.
			if (getTableRow() != null && getTableRow().getItem() != null && !empty) {
				setGraphic(btn);
			} else {
				setGraphic(null);
				setText(null);
			}
		}
	}
	
	/**
	 * Sets up field rules and makes the table a drop target for services dragged out of
	 * listServicos.
	 */
	private void init() {
		noContentAdd = new PanelNoContent(Res.getClasspathImage("no_content_pacote_servico.png"), "",
				Res.getString("nenhum_pacote_servico_add"));
		// A second image for the placeholder; the drag handlers switch between the two states with
		// showDrag and showData.
		noContentAdd.setDataDrag(Res.getClasspathImage("no_content_pacote_servico_dragged.png"), "",
				Res.getString("nenhum_pacote_servico_add"));

		// The name is capped at 100 characters and may not be empty.
		MaskFieldUtil.maxField(weak, txtNome, 100);
		validationSupport.registerValidator(
				ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_pacote_nome")));
		
		GrupoServicoComboLoader.loader(cmbGrupo);
		
		MaskFieldUtil.percentField(weak, txtComissao);
		
		tblPacoteServico.setOnDragEntered(weak.addEventHandler(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				// Only drags from elsewhere that carry a service highlight the table; the
				// drag-over handler applies the same test.
				if (event.getGestureSource() != tblPacoteServico
						&& event.getDragboard().hasContent(ListCellDragDrop.DATA_FORMAT_LIST)) {
					tblPacoteServico.getStyleClass().add("cont-dragged");
					noContentAdd.showDrag();
				}
				event.consume();
			}
		}));

		tblPacoteServico.setOnDragExited(weak.addEventHandler(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				// Reset without a condition, since removing an absent style class changes nothing.
				tblPacoteServico.getStyleClass().remove("cont-dragged");
				noContentAdd.showData();
				event.consume();
			}
		}));

		tblPacoteServico.setOnDragOver(weak.addEventHandler(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				if (event.getGestureSource() != tblPacoteServico
						&& event.getDragboard().hasContent(ListCellDragDrop.DATA_FORMAT_LIST)) {
					// Without accepting a transfer mode here the drop handler is never called, so
					// this test also decides which drags can be dropped.
					event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
				}
				event.consume();
			}
		}));

		tblPacoteServico.setOnDragDropped(weak.addEventHandler(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent event) {
				Dragboard db = event.getDragboard();
				boolean success = false;
				if (event.getDragboard().hasContent(ListCellDragDrop.DATA_FORMAT_LIST)) {
					ServicoTO servico = (ServicoTO) db.getContent(ListCellDragDrop.DATA_FORMAT_LIST);
					BubbleDialog dialog = new BubbleDialog();
					// The service is not added yet; the dialog collects the package entry and only
					// its confirm callback changes the table and the lists.
					PacoteServicoCadastrar viewCadastrar = new PacoteServicoCadastrar(servico);
					viewCadastrar.setAction(new PacoteServicoCadastrar.OnAction() {

						@Override
						public void doConfirmar(PacoteServicoTO pacoteServico) {
							tblPacoteServico.getItems().add(pacoteServico);
							listPacoteServico.add(pacoteServico);
							// The dragboard holds a copy of the service, so it is found by id.
							observableList.removeIf(s -> s.getId().equals(servico.getId()));
							dialog.close();
						}

						@Override
						public void doCancelar() {
							dialog.close();
						}
					});
					Scene scene = new Scene(viewCadastrar.getRoot());
					Res.addStylePatterns(scene);
					dialog.setScene(scene);
					dialog.show();
					dialog.centraliza();

					// The drop is marked done once the dialog opens, whatever the user later
					// chooses in it.
					success = true;
				}
				event.setDropCompleted(success);
				event.consume();
			}
		}));
	}
	
	private void updateServicos() {
		// This local observableList is the table's empty row list and shadows the service field of
		// the same name.
		ObservableList<PacoteServicoTO> observableList = FXCollections.observableArrayList(new ArrayList<PacoteServicoTO>());
		tblPacoteServico.setItems(observableList);
		tblPacoteServico.setPlaceholder(noContentAdd.getRoot());
		// Clearing the items lets the spinner placeholder set by the task show while it runs.
		listServicos.setItems(null);
		
		BuscandoServico task = new BuscandoServico();
		// A plain thread runs the task; its succeeded or failed then updates the view.
		Thread th = new Thread(task);
		th.start();
	}
	
	@Override
	public Node getTitleBar() {
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				// An empty name stops the save and keeps the view open.
				if(validationSupport.hasError()) {
					return;
				}
				
				PacoteTO pacote = getDados();
				// PacoteTO.calculaTotal is applied to the gathered data before the DAO call.
				PacoteTO.calculaTotal(pacote);
				
				Pacote dao = new Pacote();
				dao.cadastrar(pacote);
				
				// The callback is optional; with none set the package is only saved and the view
				// closed.
				if(action!=null) {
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
		// Delegates key handling to the title bar built in getTitleBar.
		return title.onKeyShortcut();
	}
	
	private PacoteTO getDados() {
		PacoteTO pacote = new PacoteTO();
		pacote.setNome(txtNome.getText());
		// The combo's value is null when no group is chosen.
		pacote.setGrupo(cmbGrupo.getValue());
		// The commission is parsed from the percent-masked text by NumberUtils.getDouble.
		pacote.setComissao(NumberUtils.getDouble(txtComissao.getText()));
		pacote.setListaServicos(getListPacoteServico());
		return pacote;
	}

	/**
	 * Returns the live list itself, so callers see and can change the rows that will be saved.
	 */
	public ArrayList<PacoteServicoTO> getListPacoteServico() {
		return listPacoteServico;
	}

	public void setAction(OnAction action) {
		this.action = action;
	}
	
}

/*
 * A service's promotions tab lists its promotions in a table, fills it from a background query,
 * and lets the user remove rows or add new ones. setData stores the service and starts loadBD.
 * loadBD empties the table at once, cancels any earlier query and starts a new one, and the table
 * placeholder switches between a progress indicator, a no-content panel and a reload panel
 * depending on the outcome. The remove button takes a row out immediately and hands a removal
 * task, with an undo action, to MainLogged. New promotions come from a ServicoPromocaoCadastrar
 * dialog and are appended to the current list without querying again.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.Servico;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResServicoPromocao;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.util.Callback;

public class ServicoDetalhePromocao {

	/**
	 * Each new search task calls dispose on it with the key "pesquisa".
	 */
	private WeakAdapter weak = new WeakAdapter();
	/**
	 * noContent, progress and reload are built once in init and swapped in as the table
	 * placeholder as queries start and end.
	 */
	private Node noContent;
	private ProgressIndicator progress;
	private Node reload;
	private ServicoTO servico;
	@FXML
	private TableView<ServicoPromocaoTO> tblPromocao;
	/**
	 * The columns are built in code by initTable; only the table itself comes from the FXML.
	 */
	private TableColumn<ServicoPromocaoTO, Date> colCadastrado;
	private TableColumn<ServicoPromocaoTO, String> colNome;
	private TableColumn<ServicoPromocaoTO, Object> colDetalhe;
	private TableColumn<ServicoPromocaoTO, Double> colValor;
	private TableColumn<ServicoPromocaoTO, Object> colCrud;
	private Parent root;

	public ServicoDetalhePromocao() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_promocao.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// init runs first so the placeholder nodes exist, and both calls need the table that load
		// has just injected.
		init();
		initTable();
	}

	private void init() {
		noContent = new PanelNoContent(Res.getClasspathImage("no_content_servico_promocao.png"), Res.getString("nenhum_servico_promocao"),
				Res.getString("nenhum_servico_promocao_dica")).getRoot();
		progress = ResGraphic.getProgressPesquisa();
		// The reload panel's button runs its own handling and then loadBD, so the user can retry
		// after a failed or empty-handed query.
		reload = new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);
				loadBD();
			}
		}.getRoot();

	}

	private void initTable() {
		// cadastrado
		colCadastrado = new TableColumn<>(Res.getString("cadastrado"));
		colCadastrado.setMinWidth(100);
		colCadastrado.setMaxWidth(100);
		colCadastrado.setCellValueFactory(new PropertyValueFactory<>("cadastrado"));
		colCadastrado.setCellFactory(new Callback<TableColumn<ServicoPromocaoTO, Date>, TableCell<ServicoPromocaoTO, Date>>() {
			@Override
			public TableCell<ServicoPromocaoTO, Date> call(TableColumn<ServicoPromocaoTO, Date> param) {
				TableCell<ServicoPromocaoTO, Date> cell = new TableCell<ServicoPromocaoTO, Date>() {
					@Override
					public void updateItem(Date item, boolean empty) {
						super.updateItem(item, empty);
						// An empty cell or a missing date shows nothing.
						if (empty || item == null) {
							setGraphic(null);
							setText(null);
						} else {
							getStyleClass().add("table-cell-center");
							setText(DataHoraUtils.dateToString(item));
						}
					}

				};				
				return cell;
			}

		});

		// nome
		colNome = new TableColumn<>(Res.getString("nome"));
		colNome.getStyleClass().add("header-left");
		colNome.setCellValueFactory(new PropertyValueFactory<>("nome"));
		colNome.setCellFactory(new Callback<TableColumn<ServicoPromocaoTO, String>, TableCell<ServicoPromocaoTO, String>>() {
			@Override
			public TableCell<ServicoPromocaoTO, String> call(TableColumn<ServicoPromocaoTO, String> param) {
				TableCell<ServicoPromocaoTO, String> cell = new TableCell<ServicoPromocaoTO, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (empty || item == null) {
							setGraphic(null);
							setText(null);
						} else {
							setText(item);
							getStyleClass().add("table-cell-left");
						}
					}

				};
				return cell;
			}

		});
		
		// The cell value is the row item, so a row put back by undo redraws. The cell builds its
		// text from the whole row item through ResServicoPromocao.
		colDetalhe = new TableColumn<>(Res.getString("detalhe"));
		colDetalhe.setCellValueFactory(c -> new ReadOnlyObjectWrapper<>(c.getValue()));
		colDetalhe.getStyleClass().add("header-left");
		colDetalhe.setCellFactory(new Callback<TableColumn<ServicoPromocaoTO, Object>, TableCell<ServicoPromocaoTO, Object>>() {
			@Override
			public TableCell<ServicoPromocaoTO, Object> call(TableColumn<ServicoPromocaoTO, Object> param) {
				TableCell<ServicoPromocaoTO, Object> cell = new TableCell<ServicoPromocaoTO, Object>() {
					@Override
					public void updateItem(Object item, boolean empty) {
						super.updateItem(item, empty);
						if (empty || getTableRow() == null || getTableRow().getItem() == null) {
							setGraphic(null);
							setText(null);
						} else {
							ServicoPromocaoTO promocao = getTableRow().getItem();
							setText(ResServicoPromocao.getDetalhe(promocao));
							getStyleClass().add("table-cell-left");
						}
					}

				};
				return cell;
			}

		});

		// valor
		colValor = new TableColumn<>(Res.getString("valor"));
		colValor.getStyleClass().add("header-right");
		colValor.setMinWidth(120);
		colValor.setMaxWidth(120);
		colValor.setCellValueFactory(new PropertyValueFactory<>("valor"));
		colValor.setCellFactory(new Callback<TableColumn<ServicoPromocaoTO, Double>, TableCell<ServicoPromocaoTO, Double>>() {
			@Override
			public TableCell<ServicoPromocaoTO, Double> call(TableColumn<ServicoPromocaoTO, Double> param) {
				TableCell<ServicoPromocaoTO, Double> cell = new TableCell<ServicoPromocaoTO, Double>() {
					@Override
					public void updateItem(Double item, boolean empty) {
						super.updateItem(item, empty);
						// The formatting depends on the row's promotion type, so the cell also
						// needs the row item and shows nothing while it is absent.
						if (empty || item == null || getTableRow() == null || getTableRow().getItem() == null) {
							setGraphic(null);
							setText(null);
						} else {
							ServicoPromocaoTO promocao = getTableRow().getItem();
							// Zero always shows blank. For example, 10.0 goes through
							// percentToString when the type counts as a percentage and through
							// realToString when it counts as a value. Any other type shows blank.
							if(item == 0)
								setText("");
							else if(ResServicoPromocao.isPorcentagem(promocao.getTipo()))
								setText(NumberUtils.percentToString(item));
							else if(ResServicoPromocao.isValor(promocao.getTipo()))
								setText(NumberUtils.realToString(item));
							else 
								setText("");
							getStyleClass().add("table-cell-right");
						}
					}

				};
				return cell;
			}

		});
		
		// crud
		colCrud = new TableColumn<>("");
		// The id only gives the cell a value. updateItem decides visibility from the row item, so
		// every filled row gets a button.
		colCrud.setCellValueFactory(new PropertyValueFactory<>("id"));
		colCrud.setMinWidth(50);
		colCrud.setMaxWidth(50);
		colCrud.setCellFactory(new Callback<TableColumn<ServicoPromocaoTO, Object>, TableCell<ServicoPromocaoTO, Object>>() {
			@Override
			public TableCell<ServicoPromocaoTO, Object> call(TableColumn<ServicoPromocaoTO, Object> param) {
				return new ColCrud();
			}
		});

		
		tblPromocao.getColumns().addAll(colCadastrado, colNome, colDetalhe, colValor, colCrud);
	}
	
	/**
	 * Each cell owns one button and reuses it across the rows it displays. The click reads
	 * whichever row item the cell holds at that moment.
	 */
	private class ColCrud extends TableCell<ServicoPromocaoTO, Object> {
		Button btn = new Button();

		public ColCrud() {
			btn.getStyleClass().add("btn-only-image-transparent");
			ImageView imgButton = new ImageView(Res.getClasspathImage("ic_cancel20x20x.png"));
			btn.setGraphic(imgButton);
			Tooltip tooltip = new Tooltip(Res.getString("remover"));
			btn.setTooltip(tooltip);		
			// The handler belongs to the cell, so it keeps working when the table reuses the cell.
			btn.setOnAction(event -> {				
				// The item, its index and the list are captured before removal so the undo can put
				// the row back at the same position in the same list.
				final ServicoPromocaoTO promocao = getTableRow().getItem();
				int indiceOfRow = tblPromocao.getItems().indexOf(promocao);				
				ObservableList<ServicoPromocaoTO> lista = tblPromocao.getItems();
				RemovendoPromocao task = new RemovendoPromocao(promocao);
				// The row leaves the table at once, before the removal task has run. The third
				// argument re-adds it at its old index, unless a reload has replaced the list.
				MainLogged.setProcess(MainLoggedProcess.newProcess(Res.getString("process_servico_promocao_removida", promocao.getNome()), task, ()-> { if (lista == tblPromocao.getItems()) lista.add(indiceOfRow, promocao); }));				
				tblPromocao.getItems().remove(promocao);
			});
		}

		@Override
		public void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);
			// Empty cells and cells without a row item show no button.
			if (empty || getTableRow() == null || getTableRow().getItem() == null) {
				setGraphic(null);
				setText(null);
			} else {
				setGraphic(btn);
			}
		}
	}

	public Parent getRoot() {
		return root;
	}

	@FXML
	protected void pesquisar(ActionEvent event) {

	}

	/**
	 * Each call replaces the service and starts a fresh query.
	 */
	public void setData(ServicoTO servico) {

		this.servico = servico;
		loadBD();
	}

	private BuscandoPromocao taskPesquisa;

	private void loadBD() {
		// The old rows vanish while the new query runs. Because this is a new list, undo actions
		// captured against the previous list stop re-adding rows.
		tblPromocao.setItems(FXCollections.observableArrayList());

		// The flag makes the old task's succeeded and failed return early, so a late result cannot
		// overwrite the table of a newer query. Task.cancel stops it if it has not finished.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoPromocao();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	class BuscandoPromocao extends Task<ArrayList<ServicoPromocaoTO>> {
		public boolean cancel = false;

		/**
		 * Runs on the caller's thread before the worker thread starts, so the progress indicator
		 * shows at once.
		 */
		public BuscandoPromocao() {
			tblPromocao.setPlaceholder(progress);
			weak.dispose("pesquisa");
		}

		@Override
		protected ArrayList<ServicoPromocaoTO> call() throws Exception {
			Servico dao = new Servico();
			return dao.getPromocao(servico);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			if (cancel)
				return;

			ArrayList<ServicoPromocaoTO> result = getValue();
			// A null result is treated as a load problem and offers reload. A non-null list, even
			// an empty one, gets the no-content placeholder, which shows only when the list is
			// empty.
			if (result == null)
				tblPromocao.setPlaceholder(reload);
			else {

				tblPromocao.setPlaceholder(noContent);

				ObservableList<ServicoPromocaoTO> observableList = FXCollections.observableArrayList(result);
				tblPromocao.setItems(observableList);
			}

		}

		@Override
		protected void failed() {
			super.failed();
			if (cancel)
				return;

			// The counter is shared across queries and never reset here. The first failure only
			// shows the reload panel; from the second failure on, the exception is also reported
			// (errors 1 gives no report, errors 2 gives a report).
			errors++;
			if (errors > 1) {

				ExceptionView.relatar(getException(), ServicoDetalhePromocao.class.getName());
			}
			tblPromocao.setPlaceholder(reload);
		}
	}
	
	/**
	 * Holds the promotion whose removal was requested and passes it to the DAO on the worker
	 * thread.
	 */
	class RemovendoPromocao extends Task<Boolean>{

		private ServicoPromocaoTO promocao;

		public RemovendoPromocao(ServicoPromocaoTO promocao) {
			this.promocao = promocao;
		}

		@Override
		protected Boolean call() throws Exception {
			Servico dao = new Servico();			
			return dao.removerPromocao(promocao);
		}

		@Override
		protected void failed() {
			super.failed();
			// The report context holds the promotion id and the service id, appended in that
			// order.
			ExceptionView.relatar(getException(), ServicoDetalhePromocao.class.getName(), "Removeu uma promoção especifica do serviço."				
					, new StringBuilder("Promoção ").append(promocao.getId()).append("Serviço ").append(servico.getId()).toString());
		}
	}
	

	private int errors = 0;

	@FXML
	protected void cadastrar(ActionEvent event) {
		final BubbleDialog dialog = new BubbleDialog();
		// The dialog gets the current service. On confirm, the returned promotion is appended to
		// whatever list the table holds now, and either button closes the dialog.
		ServicoPromocaoCadastrar viewCadastrar = new ServicoPromocaoCadastrar(servico);
		viewCadastrar.setAction(new ServicoPromocaoCadastrar.OnAction() {

			@Override
			public void doConfirmar(ServicoPromocaoTO promocao) {				
				tblPromocao.getItems().add(promocao);
				dialog.close();
			}

			@Override
			public void doCancelar() {
				dialog.close();
			}
		});

		Scene scene = new Scene(viewCadastrar.getRoot());
		// The shared style patterns are added to the dialog's scene before it is shown.
		Res.addStylePatterns(scene);
		dialog.setScene(scene);
		dialog.show();
		dialog.centraliza();
	}

	public void onShow() {

	}

	public void onPause() {

	}

	public void onClosed() {
		// A query that has already finished is left alone. A running one is stopped with the same
		// flag and cancel pairing that loadBD uses.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
	

}

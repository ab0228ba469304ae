/*
 * Lists a product's stock history between two dates in a table, loading the rows off the FX
 * thread. The constructor loads the FXML, then builds the placeholder nodes, the four table
 * columns and the date masks, in that order, because each step uses controls the loader injected.
 * setData, the pesquisar search action and the reload panel all end in loadBD. loadBD empties the
 * table, cancels the previous BuscandoHistorico and starts a new one, whose callbacks set the
 * items or choose the placeholder shown while the table is empty.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.EstatisticoProduto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoHistoricoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResProduto;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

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
import javafx.scene.control.DatePicker;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.util.Callback;

public class ProdutoDetalheHistorico {

	/**
	 * call() runs on a worker thread and queries the history for produto within the dates
	 * currently in dataDe and dataAte, converted from LocalDate to Date by DataHoraUtils.
	 * succeeded and failed run on the FX thread and return early when the public cancel flag is
	 * set, so a superseded search never replaces newer rows.
	 */
	class BuscandoHistorico extends Task<ArrayList<ProdutoHistoricoTO>> {

		public boolean cancel = false;

		public BuscandoHistorico() {

			// Built on the caller's thread in loadBD after the items were cleared, so the progress
			// placeholder is visible while the query runs.
			tblHistorico.setPlaceholder(progress);
		}

		@Override
		protected ArrayList<ProdutoHistoricoTO> call() throws Exception {

			EstatisticoProduto dao = new EstatisticoProduto();

			return dao.getHistorico(produto, DataHoraUtils.localdateToDate(dataDe.getValue()), DataHoraUtils.localdateToDate(dataAte.getValue()));
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			if (cancel)
				return;

			ArrayList<ProdutoHistoricoTO> result = getValue();

			if (result != null) {

				// The no-content panel is set as the placeholder before the items, so it appears
				// only when the result list is empty. A null result shows the reload panel
				// instead.
				tblHistorico.setPlaceholder(noContent);
				ObservableList<ProdutoHistoricoTO> observableList = FXCollections.observableArrayList(result);

				tblHistorico.setItems(observableList);
			} else
				tblHistorico.setPlaceholder(reload);
		}

		@Override
		protected void failed() {
			super.failed();

			if (cancel)
				return;

			// errors counts failures for the life of this view. The first failure only shows the
			// reload placeholder, and later ones are also reported through ExceptionView.
			++errors;

			if (errors > 1)
				ExceptionView.relatar(getException(), ProdutoDetalheHistorico.class.getName());

			tblHistorico.setPlaceholder(reload);
		}
	}

	private WeakAdapter weak = new WeakAdapter();

	private Node noContent, reload;
	private ProgressIndicator progress;

	private ProdutoTO produto;

	@FXML
	private DatePicker dataDe, dataAte;

	@FXML
	private TableView<ProdutoHistoricoTO> tblHistorico;

	private TableColumn<ProdutoHistoricoTO, String> colOperacao;
	private TableColumn<ProdutoHistoricoTO, Date> colDataHora;
	private TableColumn<ProdutoHistoricoTO, Integer> colQuantidade;
	private TableColumn<ProdutoHistoricoTO, String> colDescricao;
	private Parent root;
	private BuscandoHistorico taskPesquisa;

	public ProdutoDetalheHistorico() {

		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("produto/produto_detalhe_historico.fxml");
		fxmlLoader.setController(this);

		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
		initTable();
		initPanelPesquisa();
	}

	private void init() {

		// Placeholder for an empty result, built from the history-specific image and texts. The
		// reload panel below reruns loadBD with the current dates.
		this.noContent = new PanelNoContent(Res.getClasspathImage("no_content_historico_produto.png"), Res.getString("nenhum_historico_produto"),
				Res.getString("nenhum_historico_produto_dica")).getRoot();
		this.progress = ResGraphic.getProgressPesquisa();
		this.reload = new NoContentRecarregar() {

			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);

				loadBD();
			}
		}.getRoot();
	}

	private void initPanelPesquisa() {

		// Both pickers get the date mask, registered with the shared WeakAdapter.
		MaskFieldUtil.dateField(weak, dataDe);
		MaskFieldUtil.dateField(weak, dataAte);
	}

	private void initTable() {
		// Each column reads its value by property name through PropertyValueFactory, so operacao,
		// dataHora, quantidade and descricao must match properties or getters of
		// ProdutoHistoricoTO. This column has an empty header and shows the operation code
		// converted by ResProduto.getOperacaoEstoque.
		colOperacao = new TableColumn<>("");
		colOperacao.setMinWidth(150);
		colOperacao.setMaxWidth(200d);
		colOperacao.getStyleClass().add("header-left");
		colOperacao.setCellValueFactory(new PropertyValueFactory<>("operacao"));
		colOperacao.setCellFactory(new Callback<TableColumn<ProdutoHistoricoTO, String>, TableCell<ProdutoHistoricoTO, String>>() {

			@Override
			public TableCell<ProdutoHistoricoTO, String> call(TableColumn<ProdutoHistoricoTO, String> param) {

				final TableCell<ProdutoHistoricoTO, String> cell = new TableCell<ProdutoHistoricoTO, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						// Cells are reused while scrolling, so every empty or null case clears
						// both text and graphic; otherwise the cell would keep the previous row's
						// content.
						if (!empty && item != null) {
							setText(ResProduto.getOperacaoEstoque(item));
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

		colDataHora = new TableColumn<>(Res.getString("data"));
		colDataHora.setMinWidth(150);
		colDataHora.setMaxWidth(150);
		colDataHora.setCellValueFactory(new PropertyValueFactory<>("dataHora"));
		colDataHora.setCellFactory(new Callback<TableColumn<ProdutoHistoricoTO, Date>, TableCell<ProdutoHistoricoTO, Date>>() {

			@Override
			public TableCell<ProdutoHistoricoTO, Date> call(TableColumn<ProdutoHistoricoTO, Date> param) {

				final TableCell<ProdutoHistoricoTO, Date> cell = new TableCell<ProdutoHistoricoTO, Date>() {
					@Override
					public void updateItem(Date item, boolean empty) {
						super.updateItem(item, empty);
						if (!empty && item != null) {
							getStyleClass().add("table-cell-center");
							// Shows the date and time formatted by DataHoraUtils.datetimeToString,
							// centred in the cell.
							setText(DataHoraUtils.datetimeToString(item));
						} else {
							setGraphic(null);
							setText(null);
						}
					}
				};

				return cell;
			}
		});

		colQuantidade = new TableColumn<>(Res.getString("quantidade"));
		colQuantidade.getStyleClass().add("header-center");
		colQuantidade.setMinWidth(150);
		colQuantidade.setMaxWidth(150);
		colQuantidade.setCellValueFactory(new PropertyValueFactory<>("quantidade"));
		colQuantidade.setCellFactory(new Callback<TableColumn<ProdutoHistoricoTO, Integer>, TableCell<ProdutoHistoricoTO, Integer>>() {

			@Override
			public TableCell<ProdutoHistoricoTO, Integer> call(TableColumn<ProdutoHistoricoTO, Integer> param) {

				final TableCell<ProdutoHistoricoTO, Integer> cell = new TableCell<ProdutoHistoricoTO, Integer>() {
					@Override
					public void updateItem(Integer item, boolean empty) {
						super.updateItem(item, empty);
						// The unit comes from the row's ProdutoHistoricoTO, so the cell stays
						// blank until the row item is set. A quantity of 3 gives
						// integerToString(3), a space, then the text of getUnidade(3, unidade), so
						// the unit word can depend on the amount.
						if (!empty && item != null && getTableRow().getItem() != null) {

							final ProdutoHistoricoTO historico = getTableRow().getItem();

							setText(NumberUtils.integerToString(item) + " " + ResProduto.getUnidade(item, historico.getUnidade()));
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

		// Unlike the other columns, this one sets no minimum or maximum width.
		colDescricao = new TableColumn<>(Res.getString("descricao"));
		colDescricao.getStyleClass().add("header-left");
		colDescricao.setCellValueFactory(new PropertyValueFactory<>("descricao"));
		colDescricao.setCellFactory(new Callback<TableColumn<ProdutoHistoricoTO, String>, TableCell<ProdutoHistoricoTO, String>>() {

			@Override
			public TableCell<ProdutoHistoricoTO, String> call(TableColumn<ProdutoHistoricoTO, String> param) {

				final TableCell<ProdutoHistoricoTO, String> cell = new TableCell<ProdutoHistoricoTO, String>() {
					@Override
					public void updateItem(String item, boolean empty) {
						super.updateItem(item, empty);
						if (!empty) {

							// A non-blank descricao is shown as is. Otherwise the text falls back
							// to what ResProduto.descricaoEstoque builds from the row's estoque,
							// and it stays blank when the row or its estoque is missing.
							if (item != null && !TextUtils.isEmpty(item))
								setText(item);
							else {

								if (getTableRow().getItem() == null || (getTableRow().getItem()).getEstoque() == null) {

									setText(null);
									setGraphic(null);
									return;
								}

								setText(ResProduto.descricaoEstoque((getTableRow().getItem()).getEstoque()));
							}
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

		// The columns appear in the table in the order of this call.
		tblHistorico.getColumns().addAll(colOperacao, colDataHora, colQuantidade, colDescricao);
	}

	public Parent getRoot() {
		return root;
	}

	@FXML
	protected void pesquisar(ActionEvent event) {

		loadBD();
	}

	public void setData(ProdutoTO produto) {

		this.produto = produto;

		loadBD();
	}

	private void loadBD() {

		// Clearing the items first removes the old rows at once and lets the progress placeholder
		// show while the new query runs.
		tblHistorico.setItems(FXCollections.observableArrayList());

		if (taskPesquisa != null) {

			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}

		taskPesquisa = new BuscandoHistorico();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	private int errors = 0;

	public void onShow() {
	}

	public void onPause() {
	}

	public void onClosed() {

		// Cancels only a task that is still running, and sets the flag first so its callbacks
		// return early.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {

			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}

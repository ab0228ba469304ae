/*
 * Shows a sale client's open package sessions in a table, one row per session with the service
 * name, the sessions left and a button that appears only while the row is hovered. Pressing the
 * button opens a dialog holding a VendaCadastrarAdicionarSessaoFuncionarios for that row's
 * service. On confirm, the row's count drops by one, the row is set back into the list so the
 * table redraws it, and the built VendaServicoTO goes to the listener given through setAction.
 * setVenda builds the list that setData and the confirm step search, so it must run first. The
 * hover bindings are shared state kept in the WeakAdapter under the key "pesquisa".
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import java.io.IOException;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class VendaCadastrarAdicionarSessao extends VBox {

	/**
	 * Holds the per-row hover bindings under the key "pesquisa", so setVenda can drop them all
	 * with one dispose call when the list changes.
	 */
	private WeakAdapter weak = new WeakAdapter();

	/**
	 * Stays null until setVenda receives a sale with a client; it is then replaced by a fresh list
	 * of that client's open sessions.
	 */
	private ObservableList<ClientePacoteSessaoAbertoTO> observableList;

	@FXML
	private TableView<ClientePacoteSessaoAbertoTO> tblSessoes;

	private TableColumn<ClientePacoteSessaoAbertoTO, ServicoTO> colServico;

	private TableColumn<ClientePacoteSessaoAbertoTO, Object> colCrud;

	private TableColumn<ClientePacoteSessaoAbertoTO, Integer> colQuantidade;

	private VendaTO venda;

	private OnAction action;

	public VendaCadastrarAdicionarSessao() {
		super();
		// The FXML uses this object as both root and controller, so tblSessoes is injected before
		// initTable runs; an IOException is rethrown unchecked.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_adicionar_sessao.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		initTable();
	}

	private void initTable() {

		// Shown whenever the list is empty or no items have been set.
		tblSessoes.setPlaceholder(ResGraphic.getLabelText(Res.getString("nao_possui_sessoes_aberto")));

		colServico = new TableColumn<ClientePacoteSessaoAbertoTO, ServicoTO>(Res.getString("servico"));
		colServico.getStyleClass().add("header-left");
		colServico.setCellValueFactory(new PropertyValueFactory<ClientePacoteSessaoAbertoTO, ServicoTO>("servico"));
		// Empty cells clear their text and graphic because JavaFX reuses cells across rows, and a
		// reused cell would otherwise keep a stale service name.
		colServico.setCellFactory(
				new Callback<TableColumn<ClientePacoteSessaoAbertoTO, ServicoTO>, TableCell<ClientePacoteSessaoAbertoTO, ServicoTO>>() {
					public TableCell<ClientePacoteSessaoAbertoTO, ServicoTO> call(
							TableColumn<ClientePacoteSessaoAbertoTO, ServicoTO> param) {
						TableCell<ClientePacoteSessaoAbertoTO, ServicoTO> cell = new TableCell<ClientePacoteSessaoAbertoTO, ServicoTO>() {
							@Override
							public void updateItem(ServicoTO item, boolean empty) {
								super.updateItem(item, empty);
								if (empty || item == null) {
									setText(null);
									setGraphic(null);
								} else {
									setText(item.getNome());
									getStyleClass().add("table-cell-left");
								}
							}
						};
						return cell;
					}
				});

		colQuantidade = new TableColumn<ClientePacoteSessaoAbertoTO, Integer>(Res.getString("sessoes"));
		colQuantidade.getStyleClass().add("header-right");
		colQuantidade.setMinWidth(70);
		colQuantidade.setMaxWidth(70);
		colQuantidade.setCellValueFactory(new PropertyValueFactory<ClientePacoteSessaoAbertoTO, Integer>("quantidade"));
		colQuantidade.setCellFactory(
				new Callback<TableColumn<ClientePacoteSessaoAbertoTO, Integer>, TableCell<ClientePacoteSessaoAbertoTO, Integer>>() {
					public TableCell<ClientePacoteSessaoAbertoTO, Integer> call(
							TableColumn<ClientePacoteSessaoAbertoTO, Integer> param) {
						TableCell<ClientePacoteSessaoAbertoTO, Integer> cell = new TableCell<ClientePacoteSessaoAbertoTO, Integer>() {
							@Override
							public void updateItem(Integer item, boolean empty) {
								super.updateItem(item, empty);
								if (empty || item == null) {
									setText(null);
									setGraphic(null);
								} else {
									// The count is formatted by NumberUtils; a null or empty cell
									// is blanked the same way as in the service column.
									setText(NumberUtils.integerToString(item));
									getStyleClass().add("table-cell-right");
								}
							}
						};
						return cell;
					}
				});

		// This column has no cell value factory, so its cells always get a null item; ColCrud
		// reads the row's item instead.
		colCrud = new TableColumn<>("");
		colCrud.setMinWidth(50);
		colCrud.setMaxWidth(50);
		colCrud.setCellFactory(
				new Callback<TableColumn<ClientePacoteSessaoAbertoTO, Object>, TableCell<ClientePacoteSessaoAbertoTO, Object>>() {
					public TableCell<ClientePacoteSessaoAbertoTO, Object> call(
							TableColumn<ClientePacoteSessaoAbertoTO, Object> param) {
						ColCrud visualizarCadastrar = new ColCrud();
						return visualizarCadastrar;
					}
				});

		// The columns appear in this order: service, action button, session count.
		tblSessoes.getColumns().addAll(colServico, colCrud, colQuantidade);
	}

	/**
	 * Action cell holding a single button in a StackPane; the pane is visible only while its row
	 * is hovered.
	 */
	private class ColCrud extends TableCell<ClientePacoteSessaoAbertoTO, Object> {

		StackPane panel;

		public ColCrud() {

			Button btn = ResGraphic.getButtonOnlyImageTransparent(30,
					Res.getClasspathImage("ic_arrow_curve_right20x20x.png"), Res.getString("adicionar_sessao_servico_venda"));
			btn.setOnAction(event -> {
				// The row item is read when the button is clicked, not when the cell is built,
				// because the cell may have moved to another row since then.
				ClientePacoteSessaoAbertoTO sessao = getTableRow().getItem();
				setDataSessao(sessao);
			});
			panel = new StackPane(btn);
			panel.setAlignment(Pos.CENTER);
			// Stays hidden until updateItem binds its visibility to the row's hover state.
			panel.setVisible(false);
		}

		@Override
		public void updateItem(Object item, boolean empty) {
			super.updateItem(item, empty);

			// The item is always null here, so an empty or missing row item decides whether the
			// button is shown.
			if (empty || getTableRow() == null || getTableRow().getItem() == null) {
				setGraphic(null);
				setText(null);
			} else {

				// Registered under "pesquisa" so that setVenda can release the binding when a new
				// list replaces this one.
				weak.booleanBind("pesquisa", panel.visibleProperty(), getTableRow().hoverProperty());
				setGraphic(panel);
			}

		}

	}

	/**
	 * onConfirmar receives the VendaServicoTO built for one session after the count has already
	 * been lowered; onCancelar fires when the dialog is cancelled.
	 */
	public static interface OnAction {

		void onConfirmar(VendaServicoTO vendaServico);

		void onCancelar();
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	private void setDataSessao(ClientePacoteSessaoAbertoTO sessao) {
		// A row whose sessions are all used stays listed (removerItem gives one back through
		// setData), but it cannot be used again.
		if (sessao.getQuantidade() <= 0) {
			return;
		}

		BubbleDialog dialog = new BubbleDialog();

		VendaCadastrarAdicionarSessaoFuncionarios view = new VendaCadastrarAdicionarSessaoFuncionarios();
		view.setAction(new VendaCadastrarAdicionarSessaoFuncionarios.OnAction() {

			@Override
			public void onConfirmar(VendaServicoTO vendaServico) {
				// The session object in the list is changed in place, so a count of 3 becomes 2.
				sessao.setQuantidade(sessao.getQuantidade() - 1);

				int indice = observableList.indexOf(sessao);
				// Setting the same object at its own index fires a replace change, which makes the
				// table redraw the row with the new count.
				observableList.set(indice, sessao);

				if (action != null) {
					action.onConfirmar(vendaServico);
				}

				dialog.close();
			}

			@Override
			public void onCancelar() {

				if (action != null) {
					action.onCancelar();
				}

				dialog.close();
			}
		});
		// Passes the session's service so the dialog shows as many helper rows as that service
		// calls for.
		view.setData(sessao.getServico());

		// Either callback above closes this dialog after it notifies the listener.
		ResDialog.showDialogCustomPane(dialog, view);

	}

	/**
	 * Clears the old hover bindings, then lists the client's open sessions when both the sale and
	 * its client are non-null. Otherwise the table keeps whatever list it already had.
	 */
	public void setVenda(VendaTO venda) {
		this.venda = venda;

		weak.dispose("pesquisa");

		if (venda != null && venda.getCliente() != null) {

			observableList = FXCollections.observableArrayList(venda.getCliente().getSessoesAberto());
			tblSessoes.setItems(observableList);
		}
	}

	/**
	 * Finds the entry by equals and sets it back so the table redraws its row. A session that is
	 * not in the list (index -1) is ignored.
	 */
	public void setData(ClientePacoteSessaoAbertoTO sessao) {

		int indice = observableList.indexOf(sessao);
		if (indice >= 0) {
			observableList.set(indice, sessao);
		}

	}

}

/*
 * Builds a JavaFX panel where the user drags service-category tiles between a row of available
 * categories (panelCategorias) and a circular pane of categories assigned to the employee
 * (panelCategoriasAdd). The constructor loads the FXML with this object as controller and then
 * builds the twelve tiles and every drag handler. setData resets the layout so all twelve tiles
 * are available, then starts a background search that moves the employee's saved categories into
 * the assigned pane. Drops onto the assigned container or onto the remove label move a tile
 * locally and, when an employee is set, start a background task that saves or deletes that
 * category. Each drag carries the tile's category text as a string and, as RTF, a marker ("added"
 * or "notAdded") telling which side the tile started on.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.ResDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.CategoriaServicoItemPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import jfxtras.scene.layout.CircularPane;

public class FuncionarioDetalheCategoriaServico {

	/**
	 * Every handler that init registers on the tiles and drop targets is passed through this
	 * adapter before being set.
	 */
	private WeakAdapter weak = new WeakAdapter();

	private Parent root;
	@FXML
	private HBox panelCategorias;
	@FXML
	private StackPane contCategoriasAdd;
	/**
	 * Created in init rather than injected from FXML, and placed inside contCategoriasAdd
	 * alongside the placeholder.
	 */
	private CircularPane panelCategoriasAdd;
	@FXML
	private ProgressIndicator progressCategoriasAdd;
	@FXML
	private Label lblTodasAdded;
	@FXML
	private Label lblHelpWithContent;
	@FXML
	private Label lblRemover;

	/**
	 * Each tile is created once and its root node is then moved between the two panes, so a
	 * category's state is simply which pane holds its root.
	 */
	private CategoriaServicoItemPanel barbearia;
	private CategoriaServicoItemPanel cabelo;
	private CategoriaServicoItemPanel depilacao;
	private CategoriaServicoItemPanel estetica_facial;
	private CategoriaServicoItemPanel estetica_corporal;
	private CategoriaServicoItemPanel manicure_pedicure;
	private CategoriaServicoItemPanel maquiagem;
	private CategoriaServicoItemPanel massagem_relaxamento;
	private CategoriaServicoItemPanel podologia;
	private CategoriaServicoItemPanel sobrancelha;
	private CategoriaServicoItemPanel spa;
	private CategoriaServicoItemPanel outros;

	/**
	 * Placeholder shown inside contCategoriasAdd while no category is assigned; during a valid
	 * drag it switches to its drag image through showDrag.
	 */
	private PanelNoContent noContentAdd;

	private FuncionarioTO funcionario;

	/**
	 * FXML loading must finish before init, because init reads the injected fields such as
	 * contCategoriasAdd and lblRemover; a load IOException is rethrown unchecked.
	 */
	public FuncionarioDetalheCategoriaServico() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader
				.getFxmlLoader("funcionario/funcionario_detalhe_categoria_servico.fxml");
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	private void init() {
		// Barbearia
		barbearia = new CategoriaServicoItemPanel(Res.getString("barbearia"));
		addEventsDrag(barbearia);
		addEventsMouse(barbearia);

		// Cabelo
		cabelo = new CategoriaServicoItemPanel(Res.getString("cabelo"));
		addEventsDrag(cabelo);
		addEventsMouse(cabelo);

		// Depilacao
		depilacao = new CategoriaServicoItemPanel(Res.getString("depilacao"));
		addEventsDrag(depilacao);
		addEventsMouse(depilacao);

		// Estetica_facial
		estetica_facial = new CategoriaServicoItemPanel(
				Res.getString("estetica_facial"));
		addEventsDrag(estetica_facial);
		addEventsMouse(estetica_facial);

		// Estetica_corporal
		estetica_corporal = new CategoriaServicoItemPanel(
				Res.getString("estetica_corporal"));
		addEventsDrag(estetica_corporal);
		addEventsMouse(estetica_corporal);

		// Manicure_pedicure
		manicure_pedicure = new CategoriaServicoItemPanel(
				Res.getString("manicure_pedicure"));
		addEventsDrag(manicure_pedicure);
		addEventsMouse(manicure_pedicure);

		// Maquiagem
		maquiagem = new CategoriaServicoItemPanel(Res.getString("maquiagem"));
		addEventsDrag(maquiagem);
		addEventsMouse(maquiagem);

		// Massagem_relaxamento
		massagem_relaxamento = new CategoriaServicoItemPanel(
				Res.getString("massagem_relaxamento"));
		addEventsDrag(massagem_relaxamento);
		addEventsMouse(massagem_relaxamento);

		// Podologia
		podologia = new CategoriaServicoItemPanel(Res.getString("podologia"));
		addEventsDrag(podologia);
		addEventsMouse(podologia);

		// Sobrancelha
		sobrancelha = new CategoriaServicoItemPanel(
				Res.getString("sobrancelha"));
		addEventsDrag(sobrancelha);
		addEventsMouse(sobrancelha);

		// Spa
		spa = new CategoriaServicoItemPanel(Res.getString("spa"));
		addEventsDrag(spa);
		addEventsMouse(spa);

		// Outros
		outros = new CategoriaServicoItemPanel(Res.getString("outros"));
		addEventsDrag(outros);
		addEventsMouse(outros);

		// The assigned pane lays tiles around a full 360 degree circle with a 5.0 gap and animates
		// layout changes over 500 ms.
		panelCategoriasAdd = new CircularPane();
		panelCategoriasAdd.setAnimationDuration(Duration.millis(500));
		panelCategoriasAdd.setGap(5.0);
		panelCategoriasAdd.setArc(360.0);
		contCategoriasAdd.getChildren().add(panelCategoriasAdd);

		contCategoriasAdd.setOnDragEntered(weak
				.addEventHandler(new EventHandler<DragEvent>() {
					@Override
					public void handle(final DragEvent event) {
						// Only drags marked "notAdded", meaning tiles from the available row,
						// highlight the container and switch the placeholder to its drag image.
						if (event.getGestureSource() != contCategoriasAdd
								&& event.getDragboard().hasString()
								&& event.getDragboard().hasRtf()) {
							if (("notAdded").equals(event.getDragboard()
									.getRtf())) {
								contCategoriasAdd.getStyleClass().add(
										"cont-dragged");
								noContentAdd.showDrag();
							}
						}

						event.consume();
					}
				}));

		contCategoriasAdd.setOnDragExited(weak
				.addEventHandler(new EventHandler<DragEvent>() {
					@Override
					public void handle(final DragEvent event) {
						contCategoriasAdd.getStyleClass()
								.remove("cont-dragged");
						noContentAdd.showData();
						event.consume();
					}
				}));

		contCategoriasAdd.setOnDragOver(weak
				.addEventHandler(new EventHandler<DragEvent>() {
					@Override
					public void handle(final DragEvent event) {
						// Any drag carrying a string is accepted here, including tiles already
						// assigned; the drop handler then ignores those because their marker is
						// "added".
						if (event.getGestureSource() != contCategoriasAdd
								&& event.getDragboard().hasString()) {

							event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
						}
						event.consume();
					}
				}));

		contCategoriasAdd.setOnDragDropped(weak
				.addEventHandler(new EventHandler<DragEvent>() {

					@Override
					public void handle(DragEvent event) {
						Dragboard db = event.getDragboard();
						boolean success = false;
						if (db.hasString() && db.hasRtf()) {
							if (("notAdded").equals(db.getRtf())) {

								// Permission is checked before the layout changes, so a denied
								// user sees only the toast and nothing moves.
								if (!Main
										.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR_SERVICO)) {
									Toast.make(
											Res.getString("permissao_negada_contate_adminitrador"),
											Toast.LENGTH_SHORT).show();
									return;
								}

								// The dragged string is the tile's category text; getCodigo turns
								// it back into the code that addCategoria and the DAO expect.
								String categoria = ResCategoriaServico
										.getCodigo(db.getString());

								// The layout is updated first and the save runs afterwards; with
								// no employee set the change stays local and is read later through
								// getAdded.
								addCategoria(categoria);

								if (!BHObjectUtils.isNull(funcionario)) {

									// The task copies the current employee when it is built, so a
									// later setData does not change which employee this save
									// targets.
									CadastrarCategoria task = new CadastrarCategoria(
											categoria);
									Thread th = new Thread(task);
									th.start();
								}

								success = true;
							}
						}
						event.setDropCompleted(success);

						event.consume();
					}
				}));

		lblRemover.setOnDragEntered(weak
				.addEventHandler(new EventHandler<DragEvent>() {
					@Override
					public void handle(final DragEvent event) {
						// Any category drag carrying both formats highlights the label, even an
						// unassigned tile, although only "added" tiles are acted on when dropped.
						if (event.getGestureSource() != lblRemover
								&& event.getDragboard().hasString()
								&& event.getDragboard().hasRtf()) {
							lblRemover.getStyleClass().add("cont-dragged");
						}

						event.consume();
					}
				}));

		lblRemover.setOnDragExited(weak
				.addEventHandler(new EventHandler<DragEvent>() {
					@Override
					public void handle(final DragEvent event) {
						lblRemover.getStyleClass().remove("cont-dragged");

						event.consume();
					}
				}));

		lblRemover.setOnDragOver(weak
				.addEventHandler(new EventHandler<DragEvent>() {
					@Override
					public void handle(final DragEvent event) {
						if (event.getGestureSource() != lblRemover
								&& event.getDragboard().hasString()
								&& event.getDragboard().hasRtf()) {

							event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
						}
						event.consume();
					}
				}));

		lblRemover.setOnDragDropped(weak
				.addEventHandler(new EventHandler<DragEvent>() {

					@Override
					public void handle(DragEvent event) {
						Dragboard db = event.getDragboard();
						boolean success = false;
						if (db.hasString() && db.hasRtf()) {
							if (("added").equals(db.getRtf())) {
								// Unlike the add path, permission is checked only when an employee
								// is set, so with no employee a removal is always applied locally.
								if (!BHObjectUtils.isNull(funcionario)
										&& !Main.allow(UsuarioPermissaoTO.FUNCIONARIO_ALTERAR_SERVICO)) {
									Toast.make(
											Res.getString("permissao_negada_contate_adminitrador"),
											Toast.LENGTH_SHORT).show();
									return;
								}

								String categoria = ResCategoriaServico
										.getCodigo(db.getString());

								removeCategoria(categoria);

								if (!BHObjectUtils.isNull(funcionario)) {
									RemoverCategoria task = new RemoverCategoria(
											categoria);
									Thread th = new Thread(task);
									th.start();
								}

								success = true;
							}
						}
						event.setDropCompleted(success);

						event.consume();
					}
				}));

		noContentAdd = new PanelNoContent(
				Res.getClasspathImage("no_content_categoria_servico.png"),
				Res.getString("nenhum_categoria_servico_funcionario"));
		noContentAdd.setDataDrag(Res
				.getClasspathImage("no_content_categoria_servico_dragged.png"),
				Res.getString("nenhum_categoria_servico_funcionario"), "");
		progressCategoriasAdd.setVisible(false);
	}

	public Parent getRoot() {
		return root;
	}

	public void onShow() {
	}

	public void onPause() {
	}

	/**
	 * Order matters: store the employee, reset all tiles to the available row, stop the previous
	 * search, then start a new one.
	 */
	public void setData(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
		limpaContent();

		// Setting the flag makes the old task's succeeded and failed return early, so results for
		// a previous employee never land on the new layout.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoCategorias();

		// Drops the binding to the previous task's running state so the spinner follows only the
		// new search.
		progressCategoriasAdd.visibleProperty().unbind();
		progressCategoriasAdd.visibleProperty().bind(
				taskPesquisa.runningProperty());

		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	/**
	 * An unknown code yields no tile and nothing happens. Example: adding "spa" moves its root
	 * from the row to the circle; if that empties the row, all twelve are assigned and allAdded
	 * runs after withContent.
	 */
	private void addCategoria(String categoria) {
		CategoriaServicoItemPanel catPanel = getCategoriaPanel(categoria);
		if (catPanel != null) {
			if (panelCategorias.getChildren().contains(catPanel.getRoot())) {
				panelCategorias.getChildren().remove(catPanel.getRoot());
			}

			if (!panelCategoriasAdd.getChildren().contains(catPanel.getRoot()))
				panelCategoriasAdd.getChildren().add(catPanel.getRoot());

			withContent();
			if (panelCategorias.getChildren().isEmpty()) {
				allAdded();
			}
		}
	}

	/**
	 * Mirror of addCategoria; when the last assigned tile is removed, noContent restores the
	 * placeholder.
	 */
	private void removeCategoria(String categoria) {
		CategoriaServicoItemPanel catPanel = getCategoriaPanel(categoria);
		if (catPanel != null) {
			if (panelCategoriasAdd.getChildren().contains(catPanel.getRoot())) {
				panelCategoriasAdd.getChildren().remove(catPanel.getRoot());
			}

			if (!panelCategorias.getChildren().contains(catPanel.getRoot()))
				panelCategorias.getChildren().add(catPanel.getRoot());

			notAllAdded();

			if (panelCategoriasAdd.getChildren().isEmpty()) {
				noContent();
			}
		}
	}

	/**
	 * Membership in the circular pane is the only record of assignment, used both by getAdded and
	 * by the drag marker.
	 */
	private boolean isAdded(CategoriaServicoItemPanel catPanel) {
		return panelCategoriasAdd.getChildren().contains(catPanel.getRoot());
	}

	/**
	 * Maps a category code to its tile, for example "podologia" to podologia; any other string,
	 * including null, returns null.
	 */
	public CategoriaServicoItemPanel getCategoriaPanel(String categoria) {
		if (("barbearia").equals(categoria))
			return barbearia;
		if (("cabelo").equals(categoria))
			return cabelo;
		if (("depilacao").equals(categoria))
			return depilacao;
		if (("estetica_facial").equals(categoria))
			return estetica_facial;
		if (("estetica_corporal").equals(categoria))
			return estetica_corporal;
		if (("manicure_pedicure").equals(categoria))
			return manicure_pedicure;
		if (("maquiagem").equals(categoria))
			return maquiagem;
		if (("massagem_relaxamento").equals(categoria))
			return massagem_relaxamento;
		if (("podologia").equals(categoria))
			return podologia;
		if (("sobrancelha").equals(categoria))
			return sobrancelha;
		if (("spa").equals(categoria))
			return spa;
		if (("outros").equals(categoria))
			return outros;
		return null;
	}

	/**
	 * Restores the starting state: the assigned pane is emptied, the placeholder is shown, and all
	 * twelve tiles return to the row in a fixed order.
	 */
	private void limpaContent() {
		panelCategorias.getChildren().clear();
		panelCategoriasAdd.getChildren().clear();

		notAllAdded();

		noContentAdd.showData();

		if (!contCategoriasAdd.getChildren().contains(noContentAdd.getRoot()))
			contCategoriasAdd.getChildren().add(noContentAdd.getRoot());

		panelCategorias.getChildren().add(barbearia.getRoot());
		panelCategorias.getChildren().add(cabelo.getRoot());
		panelCategorias.getChildren().add(depilacao.getRoot());
		panelCategorias.getChildren().add(estetica_facial.getRoot());
		panelCategorias.getChildren().add(estetica_corporal.getRoot());
		panelCategorias.getChildren().add(manicure_pedicure.getRoot());
		panelCategorias.getChildren().add(maquiagem.getRoot());
		panelCategorias.getChildren().add(massagem_relaxamento.getRoot());
		panelCategorias.getChildren().add(podologia.getRoot());
		panelCategorias.getChildren().add(sobrancelha.getRoot());
		panelCategorias.getChildren().add(spa.getRoot());
		panelCategorias.getChildren().add(outros.getRoot());
	}

	/**
	 * Codes come back in this fixed order, not drop order: after dropping spa then cabelo the
	 * result is ["cabelo", "spa"]; with nothing assigned it is empty.
	 */
	public ArrayList<String> getAdded() {
		ArrayList<String> added = new ArrayList<String>();
		if (isAdded(barbearia))
			added.add("barbearia");
		if (isAdded(cabelo))
			added.add("cabelo");
		if (isAdded(depilacao))
			added.add("depilacao");
		if (isAdded(estetica_facial))
			added.add("estetica_facial");
		if (isAdded(estetica_corporal))
			added.add("estetica_corporal");
		if (isAdded(manicure_pedicure))
			added.add("manicure_pedicure");
		if (isAdded(maquiagem))
			added.add("maquiagem");
		if (isAdded(massagem_relaxamento))
			added.add("massagem_relaxamento");
		if (isAdded(podologia))
			added.add("podologia");
		if (isAdded(sobrancelha))
			added.add("sobrancelha");
		if (isAdded(spa))
			added.add("spa");
		if (isAdded(outros))
			added.add("outros");
		return added;
	}

	private void addEventsDrag(final CategoriaServicoItemPanel categoria) {
		categoria.getRoot().setOnDragDetected(
				weak.addEventHandler(new EventDraggedDetectedCategoria(
						categoria)));
	}

	/**
	 * The click handler reads the funcionario field at click time, so the dialog shows services
	 * for whichever employee is currently set.
	 */
	private void addEventsMouse(final CategoriaServicoItemPanel categoria) {
		categoria.getRoot().setOnMouseClicked(
				weak.addEventHandler(new EventHandler<MouseEvent>() {

					@Override
					public void handle(MouseEvent event) {
						FuncionarioDetalheCategoriaServicoServicos servicosView = new FuncionarioDetalheCategoriaServicoServicos(
								funcionario, ResCategoriaServico
										.getCodigo(categoria.getCategoria()));
						ResDialog.showDialogCustomPane(servicosView.getRoot());
					}
				}));
	}

	/**
	 * Starts the drag for one tile, packaging its category text and current side so the drop
	 * targets can decide whether to add or remove.
	 */
	public class EventDraggedDetectedCategoria implements
			EventHandler<MouseEvent> {
		private CategoriaServicoItemPanel categoria;

		public EventDraggedDetectedCategoria(
				CategoriaServicoItemPanel categoria) {
			this.categoria = categoria;
		}

		@Override
		public void handle(MouseEvent event) {
			// The cast assumes the node carrying this handler, the tile's root, is a StackPane.
			StackPane source = (StackPane) event.getSource();

			// drag was detected, start a drag-and-drop gesture
			// allow any transfer mode
			Dragboard db = source.startDragAndDrop(TransferMode.ANY);

			// put a string on dragboard
			ClipboardContent content = new ClipboardContent();
			content.putString(categoria.getCategoria());

			// The marker reflects where the tile sits when the drag begins; the add target acts
			// only on "notAdded" and the remove label only on "added".
			if (isAdded(categoria))
				content.putRtf("added");
			else
				content.putRtf("notAdded");

			db.setContent(content);
			// A snapshot of the tile is used as the image that follows the pointer.
			db.setDragView(categoria.getRoot().snapshot(
					new SnapshotParameters(), null));

			event.consume();
		}
	}

	/**
	 * Hides both help labels while nothing is assigned, since there is nothing to drag out.
	 */
	private void noContent() {
		if (!contCategoriasAdd.getChildren().contains(noContentAdd.getRoot()))
			contCategoriasAdd.getChildren().add(noContentAdd.getRoot());

		lblHelpWithContent.setVisible(false);
		lblRemover.setVisible(false);
	}

	private void withContent() {
		if (contCategoriasAdd.getChildren().contains(noContentAdd.getRoot()))
			contCategoriasAdd.getChildren().remove(noContentAdd.getRoot());

		lblHelpWithContent.setVisible(true);
		lblRemover.setVisible(true);
	}

	/**
	 * Because several methods set lblHelpWithContent, the last call wins; addCategoria relies on
	 * calling this after withContent so the hint stays hidden once every tile is assigned.
	 */
	private void allAdded() {
		lblTodasAdded.setVisible(true);
		lblHelpWithContent.setVisible(false);
	}

	private void notAllAdded() {
		lblTodasAdded.setVisible(false);
		lblHelpWithContent.setVisible(true);
	}

	/**
	 * Saves one category for the employee shown when the task is built.
	 */
	class CadastrarCategoria extends Task<Boolean> {
		private String categoria;
		private FuncionarioTO funcionario;

		public CadastrarCategoria(String categoria) {
			this.categoria = categoria;
			this.funcionario = FuncionarioDetalheCategoriaServico.this.funcionario;
		}

		/**
		 * Runs on the thread started by the drop handler with a new DAO; the returned Boolean is
		 * not read by this panel.
		 */
		@Override
		protected Boolean call() throws Exception {
			Funcionario dao = new Funcionario();
			return dao.cadastrarCategoriaServico(funcionario, categoria);
		}

		/**
		 * On failure the error is reported with the employee id and category; the tile stays where
		 * it was dropped.
		 */
		@Override
		protected void failed() {
			super.failed();
			ExceptionView
					.relatar(
							getException(),
							FuncionarioDetalheCategoriaServico.class.getName(),
							"Cadastrou uma nova categoria de serviço ao funcionário.",
							"Funcionário " + funcionario.getId() + "Categoria "
									+ categoria);
		}
	}

	/**
	 * Deletes one category for the employee captured when the task is built, mirroring
	 * CadastrarCategoria.
	 */
	class RemoverCategoria extends Task<Boolean> {
		private String categoria;
		private FuncionarioTO funcionario;

		public RemoverCategoria(String categoria) {
			this.categoria = categoria;
			this.funcionario = FuncionarioDetalheCategoriaServico.this.funcionario;
		}

		@Override
		protected Boolean call() throws Exception {
			Funcionario dao = new Funcionario();
			return dao.removerCategoriaServico(funcionario, categoria);
		}

		@Override
		protected void failed() {
			super.failed();
			ExceptionView
					.relatar(
							getException(),
							FuncionarioDetalheCategoriaServico.class.getName(),
							"Removeu uma categoria de serviço do funcionário.",
							"Funcionário " + funcionario.getId() + "Categoria "
									+ categoria);
		}
	}

	/**
	 * The latest search; setData replaces it and onClosed cancels it.
	 */
	private BuscandoCategorias taskPesquisa;

	/**
	 * Unlike the save tasks, this search reads the outer funcionario field when it runs; with no
	 * employee it returns an empty list, which leads to noContent.
	 */
	class BuscandoCategorias extends Task<ArrayList<String>> {
		public boolean cancel = false;

		@Override
		protected ArrayList<String> call() throws Exception {
			if (!BHObjectUtils.isNull(funcionario)) {
				Funcionario dao = new Funcionario();
				return dao.getCategoriasServico(funcionario);
			}
			return new ArrayList<String>();
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			if (cancel)
				return;

			ArrayList<String> result = getValue();
			// A null or empty result is treated the same as an employee with no categories.
			if (result != null && !result.isEmpty()) {
				for (String categoria : result)
					addCategoria(categoria);
			} else {
				noContent();
			}
		}

		@Override
		protected void failed() {
			super.failed();

			if (cancel)
				return;

			ExceptionView.relatar(getException(),
					FuncionarioDetalheCategoriaServico.class.getName());
			noContent();
		}
	}

	/**
	 * Cancels only a search that is still running, setting the flag as well so a late result is
	 * ignored.
	 */
	public void onClosed() {
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}

/*
 * Lets the user choose which employees a salon user is linked to, each employee shown as a toggle
 * button. setData starts BuscandoFuncionarios on its own thread; it reads the user's linked
 * employees and the employee list, then builds the buttons and preselects the linked ones, or
 * ticks "all" when none are linked. When a user is set, toggling a button starts a link or unlink
 * task, and ticking "all" starts one unlink-everything task. Without a user, only
 * funcionariosSelected changes, and getFuncionarios returns it. setPlaceHolderFuncionarios keeps
 * at most one of three placeholders in contFuncionarios.
 */
package br.com.calveno.v3.desktop.view.usuario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.top.FuncionarioTOP;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.funcionario.FuncionarioPesquisarItemToggle;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.NoContentRecarregar;
import br.com.calveno.v3.desktop.view.utils.PanelNoContent;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;
import br.com.calveno.v3.desktop.view.utils.Toast;

import java.io.IOException;
import java.util.ArrayList;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

public class UsuarioDetalheFuncionario {

	/**
	 * Button handlers are registered under the key "pesquisa" and disposed by each new search.
	 */
	private WeakAdapter weak = new WeakAdapter();

	@FXML
	private CheckBox chckTodos;

	@FXML
	private ProgressIndicator progressTodos;

	@FXML
	private FlowPane panelFuncionarios;

	private Parent noContentFuncionarios;
	private ProgressIndicator progressFuncionarios;
	private Node reloadFuncionarios;

	@FXML
	private VBox contFuncionarios;

	/**
	 * Local mirror of the selected buttons; it is cleared whenever the buttons are rebuilt.
	 */
	private ArrayList<FuncionarioTO> funcionariosSelected = new ArrayList<FuncionarioTO>();

	private Parent root;

	private SalaoUsuarioTO salaoUsuario;

	public UsuarioDetalheFuncionario() {

		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("usuario/usuario_detalhe_funcionario.fxml");
		fxmlLoader.setController(this);

		try {
			root = fxmlLoader.load();

		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
	}

	private void init() {

		progressTodos.setVisible(false);

		// Each placeholder is built once and then only added or removed, so reference comparison
		// identifies it.
		noContentFuncionarios = new PanelNoContent(Res.getClasspathImage("no_content_funcionario.png"), "",
				Res.getString("nenhum_funcionario_cadastrado_usuario")).getRoot();
		ParentUtils.addStyle(noContentFuncionarios, "h0");

		progressFuncionarios = ResGraphic.getProgressPesquisa();

		// The reload placeholder starts the search again.
		reloadFuncionarios = new NoContentRecarregar() {

			@Override
			protected void reload(ActionEvent event) {
				super.reload(event);

				loadBDFuncionarios();
			}
		}.getRoot();
	}

	public Parent getRoot() {
		return root;
	}

	public void setData(SalaoUsuarioTO salaoUsuario) {
		this.salaoUsuario = salaoUsuario;

		loadBDFuncionarios();
	}

	private BuscandoFuncionarios taskPesquisa;
	/**
	 * Counts non-cancelled search failures for the view's lifetime and is never reset.
	 */
	private int errorsFuncionario = 0;
	private RemovendoFuncionario taskAlterandoTodos;

	private void loadBDFuncionarios() {
		// The public flag lets succeeded ignore a result that arrives after a newer search has
		// started.
		if (taskPesquisa != null) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
		taskPesquisa = new BuscandoFuncionarios();
		Thread th = new Thread(taskPesquisa);
		th.start();
	}

	class BuscandoFuncionarios extends Task<ArrayList<FuncionarioTO>> {

		public boolean cancel = false;
		private ArrayList<FuncionarioTO> funcionarios;

		/**
		 * Runs on the caller's thread and touches the scene, so it must be built on the JavaFX
		 * thread, as setData and reload are.
		 */
		public BuscandoFuncionarios() {

			panelFuncionarios.getChildren().clear();

			setPlaceHolderFuncionarios(progressFuncionarios);

			weak.dispose("pesquisa");
		}

		@Override
		protected ArrayList<FuncionarioTO> call() throws Exception {
			// Without a user, funcionarios stays null, which succeeded treats as "none linked".
			if (!BHObjectUtils.isNull(salaoUsuario)) {
				Usuario daoUsuario = new Usuario();
				funcionarios = daoUsuario.getFuncionarios(salaoUsuario);
			}

			Funcionario dao = new Funcionario();
			// A new FuncionarioTOP is passed unchanged as the search criteria.
			FuncionarioTOP pesquisa = new FuncionarioTOP();

			return dao.pesquisar(pesquisa);
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			if (cancel) {
				return;
			}

			ArrayList<FuncionarioTO> result = getValue();
			if (result == null) {
				setPlaceHolderFuncionarios(reloadFuncionarios);

			} else {
				setFuncionarios(result);

				// No linked employees, or no user, ticks "all" and disables the individual
				// buttons.
				if (funcionarios == null || funcionarios.isEmpty()) {
					chckTodos.setSelected(true);

					contFuncionarios.setDisable(true);

				} else {
					// Setting the checkbox and enabling on every pass gives the same state as
					// setting them once.
					for (FuncionarioTO funcionario : funcionarios) {
						selectFuncionario(funcionario);

						chckTodos.setSelected(false);

						contFuncionarios.setDisable(false);
					}
				}
			}

		}

		@Override
		protected void failed() {
			super.failed();

			// Only failures of tasks that were not cancelled are counted. A report is sent only
			// after more than one.
			if (!cancel) {
				errorsFuncionario++;
			}

			// For example, the first failure makes the count 1 and sends no report; the second
			// makes it 2 and sends one.
			if (errorsFuncionario > 1) {
				ExceptionView.relatar(getException(), UsuarioDetalheFuncionario.class.getName());
			}
			setPlaceHolderFuncionarios(reloadFuncionarios);
		}
	}

	private void selectFuncionario(FuncionarioTO funcionario) {
		// Matches by the id string that setFuncionarios gave each button; setSelected fires no
		// action event, so no link task starts.
		for (Node node : panelFuncionarios.getChildren()) {
			if (node instanceof ToggleButton) {
				String id = node.getId();
				if (funcionario.getId().equals(id)) {
					((ToggleButton) node).setSelected(true);
					funcionariosSelected.add(funcionario);
				}
			}
		}
	}

	private void setFuncionarios(ArrayList<FuncionarioTO> result) {

		if (result.isEmpty()) {
			setPlaceHolderFuncionarios(noContentFuncionarios);
		} else {
			setPlaceHolderFuncionarios(null);
		}

		// Buttons and selection are reset together, so the list only refers to current buttons.
		panelFuncionarios.getChildren().clear();
		funcionariosSelected.clear();

		for (FuncionarioTO funcionario : result) {
			FuncionarioPesquisarItemToggle view = new FuncionarioPesquisarItemToggle(funcionario);

			ToggleButton btn = ResGraphic.getToggleButton(80, 61, view,
					funcionario.getNome(), "btn-transparent");
			// This id is what selectFuncionario later looks for.
			btn.setId(funcionario.getId());

			btn.setOnAction(weak.addEventHandler("pesquisa", event -> {

				if (btn.isSelected()) {
					funcionariosSelected.add(funcionario);

					// Each click starts its own thread, and nothing orders or limits concurrent
					// clicks.
					if (!BHObjectUtils.isNull(salaoUsuario)) {
						CadastrandoFuncionario task = new CadastrandoFuncionario(funcionario);
						Thread th = new Thread(task);
						th.start();
					}

				} else {
					funcionariosSelected.remove(funcionario);

					if (!BHObjectUtils.isNull(salaoUsuario)) {
						RemovendoFuncionario task = new RemovendoFuncionario(funcionario);
						Thread th = new Thread(task);
						th.start();
					}
				}

			}));

			panelFuncionarios.getChildren().add(btn);
		}
	}

	private void setPlaceHolderFuncionarios(Node noContent) {
		// Each block adds its node when it is the requested one and removes it otherwise, so null
		// clears all three; e.g. passing progressFuncionarios adds the spinner and removes the
		// empty and reload panels.
		if (noContent == noContentFuncionarios && !contFuncionarios.getChildren().contains(noContentFuncionarios)) {
			contFuncionarios.getChildren().add(noContentFuncionarios);
		} else if (contFuncionarios.getChildren().contains(noContentFuncionarios)) {
			contFuncionarios.getChildren().remove(noContentFuncionarios);
		}

		// PROGRESS
		if (noContent == progressFuncionarios && !contFuncionarios.getChildren().contains(progressFuncionarios)) {
			contFuncionarios.getChildren().add(progressFuncionarios);
		} else if (contFuncionarios.getChildren().contains(progressFuncionarios)) {
			contFuncionarios.getChildren().remove(progressFuncionarios);
		}

		// RELOAD
		if (noContent == reloadFuncionarios && !contFuncionarios.getChildren().contains(reloadFuncionarios)) {
			contFuncionarios.getChildren().add(reloadFuncionarios);
		} else if (contFuncionarios.getChildren().contains(reloadFuncionarios)) {
			contFuncionarios.getChildren().remove(reloadFuncionarios);
		}
	}

	@FXML
	protected void alterarTodos(ActionEvent event) {
		
		// Ticking "all" with a user starts a single unlink-all task, but only when no earlier one
		// is still running; in every ticked case all buttons are cleared. Unticking only
		// re-enables the buttons and links nothing.
		if (chckTodos.isSelected()) {
			if (!BHObjectUtils.isNull(salaoUsuario)) {
				if(taskAlterandoTodos == null || taskAlterandoTodos.isDone()) {
					taskAlterandoTodos = new RemovendoFuncionario(null);
					Thread th = new Thread(taskAlterandoTodos);
					th.start();
					// Drops the binding to any earlier task before following the new one.
					progressTodos.visibleProperty().unbind();
					progressTodos.visibleProperty().bind(taskAlterandoTodos.runningProperty());
				}

			} else {
				contFuncionarios.setDisable(true);
			}

			funcionariosSelected.clear();
			for (Node node : panelFuncionarios.getChildren()) {
				if (node instanceof ToggleButton) {
					((ToggleButton) node).setSelected(false);
				}
			}

		} else {
			contFuncionarios.setDisable(false);
		}
	}

	class CadastrandoFuncionario extends Task<Boolean> {

		private FuncionarioTO funcionario;

		public CadastrandoFuncionario(FuncionarioTO value) {
			funcionario = value;
		}

		@Override
		protected Boolean call() throws Exception {

			Usuario dao = new Usuario();
			return dao.cadastrarFuncionario(salaoUsuario, funcionario);
		}

		@Override
		protected void failed() {
			super.failed();

			ExceptionView.relatar(getException(), UsuarioDetalheFuncionario.class.getName(), "Vinculou um novo funcionário ao usuario.", "Usuário " + salaoUsuario.getId() + "Funcionário " + funcionario.getId());
		}
	}

	class RemovendoFuncionario extends Task<Boolean> {

		private FuncionarioTO funcionario;

		public RemovendoFuncionario(FuncionarioTO value) {
			funcionario = value;
		}

		@Override
		protected Boolean call() throws Exception {

			Usuario daoUser = new Usuario();
			return daoUser.removerFuncionario(salaoUsuario, funcionario);
		}

		@Override
		protected void succeeded() {
			super.succeeded();

			boolean result = getValue();
			if (result) {
				// a null funcionario means all of them were unlinked
				if(funcionario == null) {
					// A successful unlink-all returns the view to the same disabled state as "none
					// linked".
					contFuncionarios.setDisable(true);
				}
			} else {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void failed() {
			super.failed();

			if (funcionario != null) {
				// The link still exists after a failure, so its button is selected again; a failed
				// unlink-all has no single button to restore.
				selectFuncionario(funcionario);
			}
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			ExceptionView.relatar(getException(), UsuarioDetalheFuncionario.class.getName(), "Desvinculou funcionário do usuario.", "Usuário " + salaoUsuario.getId() + (funcionario == null ? "" : "Funcionário " + funcionario.getId()));
		}
	}

	public ArrayList<FuncionarioTO> getFuncionarios() {
		// Returns the live list, so callers see later toggles.
		return funcionariosSelected;
	}

	public void onPause() {

	}

	public void onClosed() {
		// Only a running search is cancelled; a finished one is left alone.
		if (taskPesquisa != null && taskPesquisa.isRunning()) {
			taskPesquisa.cancel = true;
			taskPesquisa.cancel();
		}
	}
}

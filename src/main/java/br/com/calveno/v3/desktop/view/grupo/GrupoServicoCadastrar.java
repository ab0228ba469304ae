/*
 * Create-dialog controller for a new service group. The constructor loads the FXML layout with
 * this object as controller, then fills the category list, sets how its cells look, moves focus on
 * selection and registers the required-field validators. On confirm, if every registered validator
 * passes, a background Task builds a new group from the form and calls cadastrar on a
 * GrupoServico. Back on the FX thread, a null result shows an error toast, while any other result
 * passes the new group to the OnAction callback. Only one task runs at a time, and a spinner is
 * bound to its running state.
 */
package br.com.calveno.v3.desktop.view.grupo;

import br.com.calveno.v3.desktop.modelo.GrupoServico;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCategoriaServico;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ListCategoriaServicoItem;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.util.Callback;

public class GrupoServicoCadastrar {

	/**
	 * Owner-supplied callback; confirmar and cancelar skip it while no action is set.
	 */
	interface OnAction {
		public void doConfirmar(GrupoServicoTO grupo);

		public void doCancelar();
	}

	/**
	 * Constructed in confirmar on the FX thread, so the form is read there and only cadastrar runs
	 * on the worker thread.
	 */
	class CadastrandoGrupo extends Task<String> {
		/**
		 * getDados creates a fresh group per task, so each confirm sends a new object rather than
		 * reusing an earlier one.
		 */
		private final GrupoServicoTO grupo = getDados();

		@Override
		protected String call() throws Exception {
			GrupoServico dao = new GrupoServico();
			return dao.cadastrar(grupo);
		}

		/**
		 * Runs on the FX thread. Only the null check is made on the returned string, and the
		 * callback receives the group built from the form, not that string.
		 */
		@Override
		protected void succeeded() {
			super.succeeded();
			String result = getValue();
			if (result == null) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else if (action != null) {
				action.doConfirmar(grupo);
			}
		}
	}

	/**
	 * One reusable ListCategoriaServicoItem per cell shows the description; cells are capped at 70
	 * pixels high.
	 */
	class ListCategoriaServicoFactory extends ListCell<String> {
		ListCategoriaServicoItem view = new ListCategoriaServicoItem();

		public ListCategoriaServicoFactory() {
			setPrefHeight(70);
			setMaxHeight(70);
		}

		@Override
		protected void updateItem(String item, boolean empty) {
			super.updateItem(item, empty);
			if (item != null && !empty) {
				view.setData(item);
				setGraphic(view.getRoot());
			} else {
				setGraphic(null);
				setText(null);
			}
		}
	}

	private WeakAdapter weak = new WeakAdapter();
	private Parent root;

	@FXML
	private ListView<String> listCategorias;

	@FXML
	private TextField txtCodigo;

	@FXML
	private TextArea txtDescricao;

	@FXML
	private ProgressIndicator progressConfirmar;

	private OnAction action;

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	private CadastrandoGrupo taskCadastrandoGrupo;

	public GrupoServicoCadastrar() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("grupo/grupo_servico_cadastrar.fxml");
		fxmlLoader.setController(this);
		try {
			// The @FXML fields are only injected by this load, so init has to follow it; a load
			// failure surfaces as a RuntimeException.
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	private void init() {
		ObservableList<String> categorias = FXCollections.observableArrayList(ResCategoriaServico.getCategoriasDescricao());
		listCategorias.setItems(categorias);
		weak.addChangeListener(listCategorias.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// Defers the focus request until the selection event finishes, so choosing a
				// category moves the cursor to the code field.
				Platform.runLater(new Runnable() {

					@Override
					public void run() {
						txtCodigo.requestFocus();
					}
				});
			}
		});
		listCategorias.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {

			@Override
			public ListCell<String> call(ListView<String> listView) {
				return new ListCategoriaServicoFactory();
			}
		});
		validationSupport.registerValidator(new ErrorValidator(listCategorias, new InfoPopup(null, Res.getString("campo_obrigatorio_grupo_categoria")), new ErrorValidator.ErrorValidatorRule() {

			@Override
			public boolean hasError() {
				// A negative index means nothing is selected, which blocks confirmar.
				if (listCategorias.getSelectionModel().getSelectedIndex() < 0)
					return true;
				return false;
			}
		}));
		MaskFieldUtil.maxField(weak, txtCodigo, 30);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtCodigo, Res.getString("campo_obrigatorio_grupo_codigo")));
		MaskFieldUtil.maxField(weak, txtCodigo, 255);
		// Hidden while still unbound; confirmar later binds visibility to the running task.
		progressConfirmar.setVisible(false);
	}

	public Parent getRoot() {
		return root;
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	private GrupoServicoTO getDados() {
		GrupoServicoTO grupo = new GrupoServicoTO();
		// Turns the chosen description into the category code that is saved.
		grupo.setCategoria(ResCategoriaServico.getCodigo(listCategorias.getSelectionModel().getSelectedItem()));
		grupo.setCodigo(txtCodigo.getText());
		grupo.setDescricao(txtDescricao.getText());
		return grupo;
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		if (validationSupport.hasError())
			return;
		// Skips starting while a task is still running, so double clicks create only one group.
		if (taskCadastrandoGrupo == null || taskCadastrandoGrupo.isDone()) {
			taskCadastrandoGrupo = new CadastrandoGrupo();
			Thread th = new Thread(taskCadastrandoGrupo);
			th.start();
			// Unbinds from the previous task so the spinner tracks only the newest one.
			progressConfirmar.visibleProperty().unbind();
			progressConfirmar.visibleProperty().bind(taskCadastrandoGrupo.runningProperty());
		}
	}

	@FXML
	protected void cancelar(ActionEvent event) {
		if (action != null)
			action.doCancelar();
	}
}

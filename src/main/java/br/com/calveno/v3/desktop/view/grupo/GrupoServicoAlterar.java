/*
 * Edit-dialog controller for an existing service group. The constructor loads the FXML layout with
 * this object as controller, sets up the category list, focus handling and validators, then fills
 * the fields from the given group. On confirm, if every registered validator passes, the form
 * values are written back into that same group object and a background Task calls alterar on a
 * GrupoServico. Back on the FX thread, the result either shows an error toast or hands the group
 * to the OnAction callback. A spinner follows the task's running state, and a new task starts only
 * after the previous one has finished.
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

public class GrupoServicoAlterar {

	/**
	 * Callback the owner sets through setAction; confirm and cancel notify nobody while it is
	 * unset.
	 */
	interface OnAction {
		public void doConfirmar(GrupoServicoTO grupo);

		public void doCancelar();
	}

	/**
	 * Built inside confirmar on the FX thread, so the field initializer reads the form controls
	 * there before the worker thread starts; call then does only the persistence off the UI
	 * thread.
	 */
	class CadastrandoGrupo extends Task<Boolean> {
		private GrupoServicoTO grupo = getDados();

		@Override
		protected Boolean call() throws Exception {
			GrupoServico dao = new GrupoServico();
			return dao.alterar(grupo);
		}

		/**
		 * Task runs succeeded on the FX application thread, so the toast and the callback need no
		 * runLater. A false result shows the error and makes no callback; true passes the updated
		 * group to doConfirmar.
		 */
		@Override
		protected void succeeded() {
			super.succeeded();
			Boolean result = getValue();
			if (!result) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else if (action != null) {
				action.doConfirmar(grupo);
			}
		}
	}

	/**
	 * Renders each category description through a single ListCategoriaServicoItem, reused whenever
	 * the list recycles this cell for another item; row height is fixed at 70.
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

	/**
	 * Group being edited; getDados writes the form values into this same instance, so the caller's
	 * object changes as soon as confirm builds a task.
	 */
	private GrupoServicoTO grupo;

	private CadastrandoGrupo taskCadastrandoGrupo;

	public GrupoServicoAlterar(GrupoServicoTO grupo) {
		this.grupo = grupo;
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("grupo/grupo_servico_alterar.fxml");
		fxmlLoader.setController(this);
		// Loading with this as controller injects the @FXML fields, so init and initData can only
		// run afterwards; an IOException is rethrown unchecked.
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
		initData();
	}

	private void init() {
		ObservableList<String> categorias = FXCollections.observableArrayList(ResCategoriaServico.getCategoriasDescricao());
		listCategorias.setItems(categorias);
		weak.addChangeListener(listCategorias.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// Queued with runLater so focus moves only after the selection change has been
				// handled, letting the user type the code right after picking a category.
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
				// Index -1 means no category is selected, which counts as an error and makes
				// confirmar return early.
				if (listCategorias.getSelectionModel().getSelectedIndex() < 0)
					return true;
				return false;
			}
		}));
		MaskFieldUtil.maxField(weak, txtCodigo, 30);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtCodigo, Res.getString("campo_obrigatorio_grupo_codigo")));
		MaskFieldUtil.maxField(weak, txtCodigo, 255);
		// Set while visibility is still unbound; once confirmar runs, visibility follows the
		// task's running property instead.
		progressConfirmar.setVisible(false);
	}

	private void initData() {
		// Maps the stored category code to its description to find the list entry; this selection
		// also fires the focus listener registered in init.
		listCategorias.getSelectionModel().select(ResCategoriaServico.getDescricao(grupo.getCategoria()));
		txtCodigo.setText(grupo.getCodigo());
		txtDescricao.setText(grupo.getDescricao());
	}

	public Parent getRoot() {
		return root;
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	private GrupoServicoTO getDados() {
		// Converts the selected description back to its category code.
		grupo.setCategoria(ResCategoriaServico.getCodigo(listCategorias.getSelectionModel().getSelectedItem()));
		grupo.setCodigo(txtCodigo.getText());
		grupo.setDescricao(txtDescricao.getText());
		return grupo;
	}

	@FXML
	protected void confirmar(ActionEvent event) {
		if (validationSupport.hasError())
			return;
		// Repeated clicks while a save is running do nothing; isDone also holds after failure or
		// cancellation, so a retry is allowed then.
		if (taskCadastrandoGrupo == null || taskCadastrandoGrupo.isDone()) {
			taskCadastrandoGrupo = new CadastrandoGrupo();
			Thread th = new Thread(taskCadastrandoGrupo);
			th.start();
			// Releases the binding to the previous task before attaching the new one.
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

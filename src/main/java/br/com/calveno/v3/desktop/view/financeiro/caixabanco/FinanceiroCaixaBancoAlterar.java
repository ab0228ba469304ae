/*
 * Edits an existing FinanceiroCaixaBancoTO. The constructor runs init, which sets up the type
 * list, validators and field limits, and then initDados, which fills the fields from the given
 * object. Choosing the "banco" type shows the bank, branch and account fields; any other type
 * hides and empties them. Confirming in the title bar validates the form, copies the fields back
 * into the same object, passes it to FinanceiroCaixaBanco.alterar, notifies the optional OnAction
 * listener and closes the screen; cancelling only closes it. getTitleBar must run before
 * onKeyShortcut, since the title bar is created there.
 */
package br.com.calveno.v3.desktop.view.financeiro.caixabanco;

import br.com.calveno.v3.desktop.modelo.FinanceiroCaixaBanco;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCaixaBanco;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ListCaixaBancoTipoItem;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;

public class FinanceiroCaixaBancoAlterar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Optional callback, called after a successful save; when null, nobody is notified.
	 */
	private OnAction action;

	@FXML
	private ListView<String> listTipo;
	@FXML
	private TextField txtNome;
	@FXML
	private Label lblBanco;
	@FXML
	private Label lblAgencia;
	@FXML
	private Label lblConta;
	@FXML
	private TextField txtBanco;
	@FXML
	private TextField txtAgencia;
	@FXML
	private TextField txtConta;

	/**
	 * List cell that draws each type string through one reused ListCaixaBancoTipoItem at a fixed
	 * height of 70 pixels.
	 */
	class ListTipoFactory extends ListCell<String> {
		ListCaixaBancoTipoItem view;

		public ListTipoFactory() {
			super();
			view = new ListCaixaBancoTipoItem();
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

	public interface OnAction {
		public void onAction(FinanceiroCaixaBancoTO caixaBanco);
	}

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	/**
	 * The record being edited. getDados writes the form into this same object, so the caller's
	 * instance holds the new values after a confirm.
	 */
	private FinanceiroCaixaBancoTO caixaBanco;

	private TitleBarConfirmacao title;

	public FinanceiroCaixaBancoAlterar(FinanceiroCaixaBancoTO caixaBanco) {
		super("financeiro.node", "financeiro/financeiro_ct_alterar.fxml");
		this.caixaBanco = caixaBanco;
		init();
		initDados();
	}

	@Override
	protected void onShow() {
		super.onShow();
		txtNome.requestFocus();
	}

	private void init() {
		ObservableList<String> tipos = FXCollections.observableArrayList(ResCaixaBanco.getTipos());
		listTipo.setItems(tipos);
		listTipo.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {
			@Override
			public ListCell<String> call(ListView<String> listView) {
				ListTipoFactory cell = new ListTipoFactory();
				return cell;
			}
		});

		// The type is required: this rule reports an error while no row is selected, that is,
		// while the index is -1.
		validationSupport.registerValidator(
				new ErrorValidator(listTipo, new InfoPopup(null, Res.getString("campo_obrigatorio_caixa_banco_tipo")),
						new ErrorValidator.ErrorValidatorRule() {
							@Override
							public boolean hasError() {
								if (listTipo.getSelectionModel().getSelectedIndex() < 0)
									return true;
								else
									return false;
							}
						}));
		// Each selection change shows or hides the bank fields for the new type and then moves
		// focus back to the name field. runLater delays the focus request until the list has
		// finished handling the click.
		weak.addChangeListener(listTipo.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				changeTipo(ResCaixaBanco.getTipoCodigo(newValue));
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						txtNome.requestFocus();
					}
				});
			}
		});
		// The name is limited to 50 characters and must not be empty; bank, branch and account are
		// each limited to 30.
		MaskFieldUtil.maxField(weak, txtNome, 50);
		validationSupport.registerValidator(
				ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_caixa_banco_nome")));
		MaskFieldUtil.maxField(weak, txtBanco, 30);
		MaskFieldUtil.maxField(weak, txtAgencia, 30);
		MaskFieldUtil.maxField(weak, txtConta, 30);
	}

	/**
	 * Only the code "banco" shows the bank fields. Any other code, null included, hides them and
	 * clears their text, so getDados then stores empty strings for them.
	 */
	private void changeTipo(String tipo) {
		if ("banco".equals(tipo)) {
			lblBanco.setVisible(true);
			lblAgencia.setVisible(true);
			lblConta.setVisible(true);
			txtBanco.setVisible(true);
			txtAgencia.setVisible(true);
			txtConta.setVisible(true);
		} else {
			lblBanco.setVisible(false);
			lblAgencia.setVisible(false);
			lblConta.setVisible(false);
			txtBanco.setVisible(false);
			txtAgencia.setVisible(false);
			txtConta.setVisible(false);
			txtBanco.setText("");
			txtAgencia.setText("");
			txtConta.setText("");
		}
	}

	/**
	 * Runs after init, so selecting the stored type also fires the selection listener; changeTipo
	 * is then called again directly with the stored code. An empty name, bank, branch or account
	 * value leaves that field untouched.
	 */
	private void initDados() {
		listTipo.getSelectionModel().select(ResCaixaBanco.getTipoDescricao(caixaBanco.getTipo()));
		changeTipo(caixaBanco.getTipo());

		if (!TextUtils.isEmpty(caixaBanco.getNome()))
			txtNome.setText(caixaBanco.getNome());
		if (!TextUtils.isEmpty(caixaBanco.getBanco()))
			txtBanco.setText(caixaBanco.getBanco());
		if (!TextUtils.isEmpty(caixaBanco.getAgencia()))
			txtAgencia.setText(caixaBanco.getAgencia());
		if (!TextUtils.isEmpty(caixaBanco.getCc()))
			txtConta.setText(caixaBanco.getCc());
	}

	/**
	 * Only called after validation passes, so a type is selected when its code is looked up.
	 */
	private FinanceiroCaixaBancoTO getDados() {
		caixaBanco.setTipo(ResCaixaBanco.getTipoCodigo(listTipo.getSelectionModel().getSelectedItem()));
		caixaBanco.setNome(txtNome.getText());
		caixaBanco.setBanco(txtBanco.getText());
		caixaBanco.setAgencia(txtAgencia.getText());
		caixaBanco.setCc(txtConta.getText());
		return caixaBanco;
	}

	@Override
	public Node getTitleBar() {
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {
			@Override
			public void onConfirmar() {
				// Any failing validator stops the save and leaves the screen open.
				if (validationSupport.hasError()) {
					return;
				}
				FinanceiroCaixaBancoTO caixaBanco = getDados();

				FinanceiroCaixaBanco dao = new FinanceiroCaixaBanco();
				dao.alterar(caixaBanco);

				if (action != null) {
					action.onAction(caixaBanco);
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

	/**
	 * Uses the title bar that getTitleBar assigns; if called before getTitleBar, title is still
	 * null.
	 */
	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		return title.onKeyShortcut();
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

}

/*
 * Creates a new FinanceiroCaixaBancoTO. The constructor calls init, which fills the type list,
 * registers the validators for required type and required name, sets field limits and the monetary
 * mask on the opening balance, and hides the bank fields until a type is picked. Picking "banco"
 * shows the bank, branch and account fields; any other type hides and empties them. Confirming in
 * the title bar validates the form, builds a new object from the fields, passes it to
 * FinanceiroCaixaBanco.cadastrar, notifies the optional OnAction listener and closes the screen;
 * cancelling only closes it. onKeyShortcut needs getTitleBar to have run first.
 */
package br.com.calveno.v3.desktop.view.financeiro.caixabanco;

import br.com.calveno.v3.desktop.modelo.FinanceiroCaixaBanco;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResCaixaBanco;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ListCaixaBancoTipoItem;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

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

public class FinanceiroCaixaBancoCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Optional callback that receives the saved record; when null, it is skipped.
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
	@FXML
	private TextField txtSaldoInicial;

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

	private TitleBarConfirmacao title;

	public FinanceiroCaixaBancoCadastrar() {
		super("financeiro.node", "financeiro/financeiro_ct_cadastrar.fxml");
		init();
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

		// The type is required: this rule reports an error while the selected index is -1.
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
		// A selection change toggles the bank fields for the chosen type's code and then refocuses
		// the name field. runLater delays that focus request until the list has finished handling
		// the event.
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
		// No type is selected yet, so passing an empty code hides the bank fields from the start.
		changeTipo("");
		// The name is limited to 50 characters and must not be empty; bank, branch and account are
		// each limited to 30.
		MaskFieldUtil.maxField(weak, txtNome, 50);
		validationSupport.registerValidator(
				ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_caixa_banco_nome")));
		MaskFieldUtil.maxField(weak, txtBanco, 30);
		MaskFieldUtil.maxField(weak, txtAgencia, 30);
		MaskFieldUtil.maxField(weak, txtConta, 30);
		// The opening balance gets a monetary mask and an info popup; getDados reads its text back
		// through NumberUtils.getDouble.
		MaskFieldUtil.monetaryField(weak, txtSaldoInicial, true);
		InfoPopupFactory.showInfo(weak, txtSaldoInicial, Res.getString("financeiro_caixa_banco_saldo_atual_info"));
	}

	/**
	 * Only "banco" shows the bank fields. Any other code, including the empty one used at startup,
	 * hides them and clears their text, so they are saved as empty strings.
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
	 * Builds a fresh object on every call, filled entirely from the current field contents. It
	 * runs only after validation, so a type is selected.
	 */
	private FinanceiroCaixaBancoTO getDados() {
		FinanceiroCaixaBancoTO caixaBanco = new FinanceiroCaixaBancoTO();
		caixaBanco.setTipo(ResCaixaBanco.getTipoCodigo(listTipo.getSelectionModel().getSelectedItem()));
		caixaBanco.setNome(txtNome.getText());
		caixaBanco.setBanco(txtBanco.getText());
		caixaBanco.setAgencia(txtAgencia.getText());
		caixaBanco.setCc(txtConta.getText());
		caixaBanco.setSaldoInicial(NumberUtils.getDouble(txtSaldoInicial.getText()));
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
				dao.cadastrar(caixaBanco);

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
	 * Relies on the title field that getTitleBar assigns; before that call, title is null.
	 */
	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		return title.onKeyShortcut();
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

}

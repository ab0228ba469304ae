/*
 * Creates a new forma de pagamento from a blank form. The constructor calls init(), which fills
 * the tipo list with a custom cell, installs masks on the name and percentage fields, and
 * registers required-field validators for tipo, nome and caixa/banco. On confirm in the title bar
 * the validators run, getDados() builds a fresh transfer object from the controls, the DAO's
 * cadastrar stores it, the optional OnAction listener receives it, and the view closes.
 * getTitleBar() must run before onKeyShortcut(), because only getTitleBar() creates the title bar.
 */
package br.com.calveno.v3.desktop.view.financeiro.formapagamento;

import br.com.calveno.v3.desktop.modelo.FinanceiroFormaPagamento;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.combo.loader.FinanceiroCaixaBancoComboLoader;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.main.MainLoggedTitleBar;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.utils.ListFormaPagamentoTipoItem;
import br.com.calveno.v3.desktop.view.utils.TitleBarConfirmacao;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.util.Callback;

public class FinanceiroFormaPagamentoCadastrar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Callback for whoever opened the screen; it receives the new object after cadastrar has been
	 * called with it.
	 */
	public interface OnAction {
		void onAction(FinanceiroFormaPagamentoTO formaPagamento);
	}

	private OnAction action;

	@FXML
	private ListView<String> listTipo;
	@FXML
	private TextField txtNome;
	@FXML
	private ComboBox<FinanceiroCaixaBancoTO> cmbCaixaBanco;
	@FXML
	private TextField txtJuros;
	@FXML
	private TextField txtDesconto;
	@FXML
	private TextField txtDescontoComissao;

	/**
	 * One ListFormaPagamentoTipoItem per cell, reused across the items the cell shows; pref and
	 * max height are both 70, so rows have a fixed height.
	 */
	class ListTipoFactory extends ListCell<String> {

		ListFormaPagamentoTipoItem view = new ListFormaPagamentoTipoItem();

		public ListTipoFactory() {
			setPrefHeight(70);
			setMaxHeight(getPrefHeight());
		}

		@Override
		protected void updateItem(String item, boolean empty) {
			super.updateItem(item, empty);

			// Recycled cells that become empty must drop their graphic and text so they stop
			// showing a previous tipo.
			if (item != null && empty == false) {
				view.setData(item);
				setGraphic(view.getRoot());
			} else {
				setGraphic(null);
				setText(null);
			}
		}
	}

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	private TitleBarConfirmacao title;

	public FinanceiroFormaPagamentoCadastrar() {
		super("financeiro.node", "financeiro/financeiro_fp_cadastrar.fxml");

		// There is no initDados step here, so no values are copied into the controls; the tipo
		// list also starts with no selection, and the tipo validator reports an error until the
		// user picks a tipo.
		init();
	}

	@Override
	protected void onShow() {
		super.onShow();
		txtNome.requestFocus();
	}

	private void init() {

		// TIPO
		ObservableList<String> tipos = FXCollections.observableArrayList(ResFormaPagamento.getTipos());
		listTipo.setItems(tipos);
		listTipo.setCellFactory(new Callback<ListView<String>, ListCell<String>>() {

			@Override
			public ListCell<String> call(ListView<String> listView) {

				ListTipoFactory cell = new ListTipoFactory();

				return cell;
			}
		});
		validationSupport.registerValidator(new ErrorValidator(listTipo,
				new InfoPopup(null, Res.getString("campo_obrigatorio_forma_pagamento_tipo")),
				new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						// Index -1 means no selection and is the only error case.
						if (listTipo.getSelectionModel().getSelectedIndex() < 0) {
							return true;
						}
						return false;
					}
				}));

		// NOME
		MaskFieldUtil.maxField(weak, txtNome, 50);
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNome,
				Res.getString("campo_obrigatorio_forma_pagamento_nome")));

		// CAIXA BANCO
		FinanceiroCaixaBancoComboLoader.loader(cmbCaixaBanco);
		validationSupport.registerValidator(new ErrorValidator(cmbCaixaBanco,
				new InfoPopup(null, Res.getString("campo_obrigatorio_forma_pagamento_caixa_banco")),
				new ErrorValidator.ErrorValidatorRule() {

					@Override
					public boolean hasError() {
						return BHObjectUtils.isNull(cmbCaixaBanco.getValue());
					}
				}));

		// JUROS
		MaskFieldUtil.percentField(weak, txtJuros);

		// DESCONTO
		MaskFieldUtil.percentField(weak, txtDesconto);

		// DESCONTO COMISSAO
		MaskFieldUtil.percentField(weak, txtDescontoComissao);
	}

	private FinanceiroFormaPagamentoTO getDados() {
		// A new object is built on each call, and tipo is stored as the code mapped from the
		// selected description.
		FinanceiroFormaPagamentoTO formaPagamento = new FinanceiroFormaPagamentoTO();
		formaPagamento.setTipo(ResFormaPagamento.getTipoCodigo(listTipo.getSelectionModel().getSelectedItem()));
		formaPagamento.setNome(txtNome.getText());
		formaPagamento.setCaixaBanco(cmbCaixaBanco.getValue());
		formaPagamento.setJuros(NumberUtils.getDouble(txtJuros.getText()));
		formaPagamento.setDesconto(NumberUtils.getDouble(txtDesconto.getText()));
		formaPagamento.setDescontoComissao(NumberUtils.getDouble(txtDescontoComissao.getText()));

		return formaPagamento;
	}

	@Override
	public Node getTitleBar() {
		// Kept in a field because onKeyShortcut delegates to it, so onKeyShortcut must only be
		// called after this method.
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {

			@Override
			public void onConfirmar() {
				// Any failing validator leaves the screen open and stores nothing.
				if (validationSupport.hasError()) {
					return;
				}

				FinanceiroFormaPagamentoTO formaPagamento = getDados();

				FinanceiroFormaPagamento dao = new FinanceiroFormaPagamento();
				dao.cadastrar(formaPagamento);

				// The listener is optional and is called after cadastrar returns.
				if (action != null) {
					action.onAction(formaPagamento);
				}

				close();
			}

			@Override
			public void onCancelar() {
				// Closes without reading the controls, so nothing is created.
				close();
			}
		});
		return title.getRoot();
	}

	@Override
	public EventHandler<KeyEvent> onKeyShortcut() {
		// Returns the title bar's own key handler, so the shortcuts map to its confirm and cancel.
		return title.onKeyShortcut();
	}

	/**
	 * May stay unset; onConfirmar checks for null.
	 */
	public void setAction(OnAction action) {
		this.action = action;
	}
}

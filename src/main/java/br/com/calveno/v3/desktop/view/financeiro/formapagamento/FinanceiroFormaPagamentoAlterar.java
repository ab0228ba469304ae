/*
 * Edits an existing forma de pagamento in a form. The constructor keeps the given transfer object,
 * init() fills the tipo list, installs the field masks and registers the required-field
 * validators, and initDados() copies the object's values into the controls. On confirm in the
 * title bar the validators run, getDados() writes the controls back into that same object, the
 * DAO's alterar saves it, the optional OnAction listener is told, and the view closes.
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
import br.com.calveno.v3.desktop.utils.TextUtils;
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

public class FinanceiroFormaPagamentoAlterar extends ViewLogged implements MainLoggedTitleBar, MainLoggedKeyShortcut {

	/**
	 * Callback for whoever opened the screen; it receives the object after it has been passed to
	 * alterar.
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
	 * List cell that shows each tipo description through its own ListFormaPagamentoTipoItem, which
	 * is reused for every item the cell is given; pref and max height are both 70, so every row
	 * has the same fixed height.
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

			// Cells are recycled, so an empty or null update must clear both graphic and text, or
			// a cell would keep showing a tipo it no longer holds.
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

	/**
	 * Object being edited; getDados fills this same instance and hands it to the DAO and the
	 * listener, so the caller's reference sees the edits after confirm.
	 */
	private FinanceiroFormaPagamentoTO formaPagamento;

	private TitleBarConfirmacao title;

	public FinanceiroFormaPagamentoAlterar(FinanceiroFormaPagamentoTO formaPagamento) {
		super("financeiro.node", "financeiro/financeiro_fp_alterar.fxml");

		this.formaPagamento = formaPagamento;

		// init must come first, because initDados selects a tipo by its description and needs the
		// list items that init sets.
		init();
		initDados();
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
						// No selection gives index -1, and that is the only case reported as a
						// missing tipo.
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
		FinanceiroCaixaBancoComboLoader.loader(cmbCaixaBanco, formaPagamento.getCaixaBanco());
		validationSupport.registerValidator(new ErrorValidator(cmbCaixaBanco,
				new InfoPopup(null, Res.getString("campo_obrigatorio_forma_pagamento_caixa_banco")),
				new ErrorValidator.ErrorValidatorRule() {

					@Override
					public boolean hasError() {
						// Required field: this is an error while the combo has no value.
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

	private void initDados() {
		// The stored tipo code is turned into its description, which is the string the list holds;
		// getDados reverses this with getTipoCodigo.
		listTipo.getSelectionModel().select(ResFormaPagamento.getTipoDescricao(formaPagamento.getTipo()));

		if (TextUtils.isEmpty(formaPagamento.getNome()) == false) {
			txtNome.setText(formaPagamento.getNome());
		}

		// A zero percentage leaves the field blank instead of showing a formatted zero; desconto
		// and desconto comissão below follow the same rule.
		if (formaPagamento.getJuros() != 0) {
			txtJuros.setText(NumberUtils.percentToString(formaPagamento.getJuros()));
		}

		if (formaPagamento.getDesconto() != 0) {
			txtDesconto.setText(NumberUtils.percentToString(formaPagamento.getDesconto()));
		}

		if (formaPagamento.getDescontoComissao() != 0) {
			txtDescontoComissao.setText(NumberUtils.percentToString(formaPagamento.getDescontoComissao()));
		}
	}

	/**
	 * Overwrites tipo, nome, caixa/banco and the three percentages of the held object with the
	 * current control values, parsing the percentages back from the masked text.
	 */
	private FinanceiroFormaPagamentoTO getDados() {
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
		// The title bar is built here and kept in the field because onKeyShortcut delegates to it,
		// so onKeyShortcut must only be called after this method.
		title = new TitleBarConfirmacao();
		title.setOnAction(new TitleBarConfirmacao.OnAction() {

			@Override
			public void onConfirmar() {
				// Any failing validator stops here, leaving the screen open and the object
				// unchanged.
				if (validationSupport.hasError()) {
					return;
				}

				FinanceiroFormaPagamentoTO formaPagamento = getDados();

				FinanceiroFormaPagamento dao = new FinanceiroFormaPagamento();
				dao.alterar(formaPagamento);

				// The listener is optional and only fires after alterar returns.
				if (action != null) {
					action.onAction(formaPagamento);
				}

				close();
			}

			@Override
			public void onCancelar() {
				// Cancelling closes without calling getDados, so the held object keeps its
				// original values.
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
	 * May be left unset; onConfirmar checks for null.
	 */
	public void setAction(OnAction action) {
		this.action = action;
	}
}

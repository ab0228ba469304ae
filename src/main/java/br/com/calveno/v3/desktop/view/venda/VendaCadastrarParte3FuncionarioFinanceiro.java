/*
 * Shows one employee selector in its own panel and checks that an employee is picked before
 * passing the choice to the OnAction callback. Cancel only notifies the callback. No background
 * work runs, so both callbacks are called directly from the button handlers on the FX thread.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * Asks which employee handles the financial side of the sale. The choice goes back to the caller
 * unsaved.
 */
public class VendaCadastrarParte3FuncionarioFinanceiro extends VBox {
	public interface OnAction {
		public void onConfirmar(FuncionarioTO funcionario);

		public void onCancelar();
	}

	@FXML
	private StackPane panelFuncionario;
	private SelectObjectControlFuncionario selectFuncionario;

	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

	@FXML
	private ProgressIndicator progressConfirmar;

	private OnAction action;

	/**
	 * The FXML must load before init runs, because init adds the selector into the injected
	 * panelFuncionario. A failed load is rethrown as a RuntimeException.
	 */
	public VendaCadastrarParte3FuncionarioFinanceiro() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_parte3_funcionario_financeiro.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		init();
	}

	private void init() {

		selectFuncionario = new SelectObjectControlFuncionario();
		// The rule reads the selector each time validation runs, so it checks the selection at
		// confirm time rather than at registration.
		validationSupport.registerValidator(selectFuncionario, Res.getString("campo_obrigatorio_venda_funcionario_financeiro"), new ErrorValidator.ErrorValidatorRule() {

			@Override
			public boolean hasError() {
				return BHObjectUtils.isNull(selectFuncionario.getValue());
			}
		});
		panelFuncionario.getChildren().add(selectFuncionario);
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	/**
	 * onConfirmar only receives a selection after validation passes, so it is never null there.
	 * Closing the view is left to the caller.
	 */
	@FXML
	protected void confirmar(ActionEvent event) {
		if (validationSupport.hasError()) {
			return;
		}

		// If no action is set, a valid confirm does nothing, and so does cancel.
		if (action != null) {
			action.onConfirmar(selectFuncionario.getValue());
		}
	}

	@FXML
	protected void cancelar(ActionEvent event) {
		if (action != null) {
			action.onCancelar();
		}
	}

	/**
	 * Focus goes straight to the employee selector.
	 */
	@Override
	public void requestFocus() {
		super.requestFocus();
		selectFuncionario.requestFocus();
	}
}

/*
 * Collects a required employee choice for the sale. The constructor loads the FXML layout with
 * this pane as root and controller, then adds a SelectObjectControlFuncionario to panelFuncionario
 * and registers a validator on it. Confirm passes the chosen FuncionarioTO to the OnAction
 * callback only while validation reports no error. Cancel just notifies the callback.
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

public class VendaCadastrarParte3FuncionarioGorjeta extends VBox {

	@FXML
	private StackPane panelFuncionario;
	
	private SelectObjectControlFuncionario selectFuncionario;
	
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	@FXML
	private ProgressIndicator progressConfirmar;
	
	private OnAction action;
	
	public VendaCadastrarParte3FuncionarioGorjeta() {
		// The load must come before init(), because panelFuncionario is injected by this load and
		// init() adds the selector to it. A missing or broken layout surfaces as an unchecked
		// exception from the constructor.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_parte3_funcionario_gorjeta.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		init();
	}
	
	private void init() {
		selectFuncionario = new SelectObjectControlFuncionario();
		
		// The rule reports an error whenever the selector has no value, so confirm is blocked
		// until an employee is picked.
		validationSupport.registerValidator(selectFuncionario, Res.getString("campo_obrigatorio_venda_funcionario_gorjeta"), new ErrorValidator.ErrorValidatorRule() {
			@Override
			public boolean hasError() {
				return BHObjectUtils.isNull(selectFuncionario.getValue()) ? true : false;
			}
		});
		
		panelFuncionario.getChildren().add(selectFuncionario);
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	@FXML
	protected void confirmar(ActionEvent event) {
		// With no selection, nothing reaches the callback.
		if(validationSupport.hasError()) {
			return;
		}
		
		// If setAction was never called, both buttons do nothing beyond validation.
		if(null != this.action) {
			this.action.onConfirmar(selectFuncionario.getValue());
		}
	}
	
	@FXML
	protected void cancelar(ActionEvent event) {
		if(null != this.action) {
			this.action.onCancelar();
		}
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		
		// Focus is passed on to the selector, so the keyboard lands on the employee choice when
		// the pane is focused.
		selectFuncionario.requestFocus();
		
	}
	public interface OnAction {
		void onConfirmar(FuncionarioTO funcionario);
		void onCancelar();
	}

}

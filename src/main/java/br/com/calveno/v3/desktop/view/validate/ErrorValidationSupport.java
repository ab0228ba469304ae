/*
 * Collects the field validators of a form and checks them in registration order. It stops at the
 * first failure and moves focus to that field. clearErrors resets every validator, and dispose
 * releases their listeners.
 */
package br.com.calveno.v3.desktop.view.validate;

import java.util.ArrayList;

import javafx.scene.Parent;

public class ErrorValidationSupport {

	private ArrayList<ErrorValidator> validators = new ArrayList<ErrorValidator>();

	public void registerValidator(Parent control, String mensagemError, ErrorValidator.ErrorValidatorRule rule) {
		registerValidator(control, mensagemError, null, rule);
	}

	public void registerValidator(Parent control, String mensagemError, String mensagemInfo, ErrorValidator.ErrorValidatorRule rule) {
		InfoPopup info = new InfoPopup(mensagemInfo, mensagemError);
		ErrorValidator validate = new ErrorValidator(control, info, rule);

		registerValidator(validate);
	}

	public void registerValidator(ErrorValidator validate) {
		// contains relies on equals, which ErrorValidator does not override, so only the very same
		// instance is skipped.
		if (!validators.contains(validate)) {
			validators.add(validate);
		}
	}

	public boolean hasError() {
		// Validators after the first failing one are not evaluated, so only that one gets marked.
		for (ErrorValidator validate : validators) {
			if (validate.hasError()) {
				validate.requestFocus();
				return true;
			}
		}

		return false;
	}

	public void clearErrors() {
		for (ErrorValidator validate : validators) {
			validate.clearError();
		}
	}

	public void dispose(){
		for (ErrorValidator error : validators) {
			if(error != null){
				error.dispose();
			}
		}
	}
}

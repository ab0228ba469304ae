/*
 * Attaches a validation rule to one control and shows the result as an "error-control" style class
 * plus a PopOver holding InfoPopup content. Validation runs when focus leaves controlFocus, on
 * each key release once an error is showing, and on every hasError() call. Depending on
 * validateOnKey, the rule runs inline or on a new thread through a JavaFX Task. The error field
 * holds the last result and decides whether the popup appears when focus returns.
 */
package br.com.calveno.v3.desktop.view.validate;

import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.scene.Parent;
import javafx.scene.input.KeyEvent;

import org.controlsfx.control.PopOver;

public class ErrorValidator {

	private WeakAdapter weak = new WeakAdapter();

	private Parent control;
	private Parent controlFocus;
	private ErrorValidatorRule rule;
	private InfoPopup info;
	private PopOver popUp;

	public ErrorValidator(Parent control, InfoPopup info, ErrorValidatorRule rule) {
		// One control receives the key events, the styling, the popup and the focus tracking.
		this(control, control, info, rule);
	}

	public ErrorValidator(Parent control, Parent controlFocus, InfoPopup info, ErrorValidatorRule rule) {
		this.control = control;
		this.controlFocus = controlFocus;
		this.rule = rule;
		this.info = info;

		init();
	}

	private void init() {
		popUp = InfoPopup.createPopup(info);

		// Key releases only re-check a field that is already in error. The marking clears as soon
		// as the input turns valid, but a field being typed for the first time is not flagged.
		control.addEventHandler(KeyEvent.KEY_RELEASED, weak.addEventHandler(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (error && isValidateOnKey()){
					processError();
				}
			}
		}));

		weak.addChangeListener((ObservableValue) controlFocus.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observableValue, Boolean oldValue, Boolean newValue) {
				if (newValue && error) {
					InfoPopup.show(popUp, info, control);
				}

				// Losing focus hides the popup and always validates, which is where a first error
				// is found.
				if (!newValue) {
					popUp.hide();

					processError();
				}
			}
		});
	}

	private void processError() {
		if (isValidateOnKey()) {
			error = rule.hasError();
			if (error) {
				withError();

			} else {
				withNoError();
			}
		} else {
			// With on-key validation off, the rule runs on a new thread. The result arrives in
			// ValidateError.succeeded, which Task calls on the JavaFX thread.
			ValidateError task = new ValidateError();
			Thread th = new Thread(task);
			th.start();
		}
	}

	private boolean validateOnKey = true;

	private boolean error;

	private void withError() {
		ParentUtils.addStyle(control, "error-control");
		info.showError();
	}

	private void withNoError() {
		ParentUtils.removeStyle(control, "error-control");

		// With no info text the popup has nothing left to show, so it is hidden. Otherwise only
		// the error line is removed and the info stays.
		if (!info.hasInfo()) {
			popUp.hide();
		} else {
			info.hideError();
		}
	}

	public void requestFocus() {

		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				control.requestFocus();
			}
		});
	}

	/**
	 * Returns error as it stands when processError returns. In the background mode the Task
	 * updates it later.
	 */
	public boolean hasError() {
		processError();

		return error;
	}

	public boolean isValidateOnKey() {
		return validateOnKey;
	}

	public void setValidateOnKey(boolean validateOnKey) {
		this.validateOnKey = validateOnKey;
	}

	/**
	 * Resets the state without running the rule.
	 */
	public void clearError() {
		error = false;
		withNoError();
	}

	public void dispose(){
		weak.dispose();
	}

	public interface ErrorValidatorRule {
		public boolean hasError();
	}

	class ValidateError extends Task<Boolean> {
		@Override
		protected Boolean call() throws Exception {
			return rule.hasError();
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			error = getValue();

			if (error) {
				withError();
			} else {
				withNoError();
			}
		}
	};
}

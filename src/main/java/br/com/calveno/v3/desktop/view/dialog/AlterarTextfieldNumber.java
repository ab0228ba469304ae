/*
 * Numeric editing dialog: the constructor loads the layout with this object as controller and sets
 * the label, and setReal or setPercent then applies a money or percent mask and an optional
 * starting value. On confirm the field text is parsed both as an int and as a double and given to
 * the caller's onConfirmar, whose Task runs on a new thread with a progress indicator; on success
 * popups are closed, helpers disposed and the same parse is reported through doConfirmar.
 */
package br.com.calveno.v3.desktop.view.dialog;

import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class AlterarTextfieldNumber {
	
	private WeakAdapter weak = new WeakAdapter();
	
	private Parent root;
	
	@FXML
	private Label lblOperacao;
	@FXML
	private TextField textfield;
	@FXML
	private ProgressIndicator progressConfirmar;
	
	private OnAction action;
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	private Task<?> task;
	
	/**
	 * No mask is applied here; without a later setReal or setPercent call the field takes plain
	 * text.
	 */
	public AlterarTextfieldNumber(String operacao) {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("dialog/alterar_textfield_number.fxml");
		fxmlLoader.setController(this);
		try {
			this.root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		init();
		
		lblOperacao.setText(operacao);
	}
	
	public void setReal() {
		// Passes 0, which fails the oldValue > 0 test, so only the money mask is applied and the
		// field stays empty.
		setReal(0);
	}

	public void setReal(double oldValue) {
		MaskFieldUtil.monetaryField(weak, textfield);
		// Only positive values are shown: setReal(0) or a negative value leaves the field and its
		// prompt blank.
		if (oldValue > 0) {
			textfield.setPromptText(NumberUtils.realToString(oldValue));
			textfield.setText(NumberUtils.realToString(oldValue));
		}
	}
	
	public void setPercent() {
		setPercent(0);
	}
	
	public void setPercent(double oldValue) {
		MaskFieldUtil.percentField(weak, textfield);
		// Example: setPercent(12.5) fills the field and prompt with
		// NumberUtils.percentToString(12.5), while setPercent() leaves both empty.
		if (oldValue > 0) {
			textfield.setPromptText(NumberUtils.percentToString(oldValue));
			textfield.setText(NumberUtils.percentToString(oldValue));
		}
	}
	
	private void init() {
		progressConfirmar.setVisible(false);
		
		// Selecting all text on focus lets the user type over the shown value; runLater waits
		// until the focus change in progress has been handled.
		weak.addChangeListener(textfield.focusedProperty(), new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							textfield.selectAll();
						}
					});
				}
			}
		});
	}

	public Parent getRoot() {
		return root;
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}

	public ErrorValidationSupport getValidationSupport() {
		return validationSupport;
	}
	
	public TextField getTextfield() {
		return textfield;
	}
	
	@FXML
	protected void confirmar(ActionEvent event) {
		if (validationSupport.hasError()) {
			return;
		}
		if (action == null) {
			return;
		}
		if (task == null) {
			// The same text is passed twice, parsed by getInteger and by getDouble, so the caller
			// can use whichever fits. The Task is requested only once; a finished Task cannot
			// restart, so later presses start nothing.
			task = action.onConfirmar(NumberUtils.getInteger(textfield.getText()), NumberUtils.getDouble(textfield.getText()));
		}
		if (task != null && !task.isRunning() && !task.isDone()) {
			task.setOnSucceeded(weak.addEventHandlerTemp("onconfirar", new EventHandler<WorkerStateEvent>() {
				@Override
				public void handle(WorkerStateEvent event) {
					InfoPopupFactory.closePopups();
					dispose();
					if (action != null) {
						// The text is parsed again on the JavaFX thread at success, so doConfirmar
						// receives the field's current value in both forms.
						action.doConfirmar(NumberUtils.getInteger(textfield.getText()), NumberUtils.getDouble(textfield.getText()));
					}
				}
			}));
			
			Thread th = new Thread(task);
			th.start();
			
			progressConfirmar.visibleProperty().unbind();
			// The indicator is visible only while the task runs; any earlier binding is dropped
			// first.
			progressConfirmar.visibleProperty().bind(task.runningProperty());
		}
	}
	
	@FXML
	protected void cancelar(ActionEvent event) {
		if (action != null) {
			action.doCancelar();
		}
	}

	protected void dispose() {
		weak.dispose();
		validationSupport.dispose();
	}

	/**
	 * onConfirmar supplies the saving Task from both parsed forms, doConfirmar follows its
	 * success, doCancelar answers the cancel button.
	 */
	public interface OnAction {
		public Task<?> onConfirmar(int newValueInt, double newValueDouble);
		public void doConfirmar(int newValueInt, double newValueDouble);
		public void doCancelar();
	}
}

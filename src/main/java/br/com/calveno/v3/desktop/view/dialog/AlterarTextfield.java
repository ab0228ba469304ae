/*
 * Single-line text editing dialog: the constructor loads its layout with this object as
 * controller, shows the label and puts the old value in the field as both text and prompt.
 * Focusing the field selects all of it. On confirm, the caller's onConfirmar builds a Task from
 * the text, which runs on a new thread with a progress indicator; on success popups are closed,
 * helpers disposed and the text reported through doConfirmar.
 */
package br.com.calveno.v3.desktop.view.dialog;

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

public class AlterarTextfield {
	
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
	
	public AlterarTextfield(String operacao, String oldValue) {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("dialog/alterar_textfield.fxml");
		fxmlLoader.setController(this);
		try {
			this.root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		init();
		
		lblOperacao.setText(operacao);
		// The old value is both the prompt, seen once the field is cleared, and the starting text.
		textfield.setPromptText(oldValue);
		textfield.setText(oldValue);
	}

	private void init() {
		progressConfirmar.setVisible(false);

		// Selecting everything on focus lets typing replace the old value at once.
		weak.addChangeListener(textfield.focusedProperty(), new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					// runLater postpones selectAll until the focus change in progress has been
					// processed.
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
	
	/**
	 * Lets callers add their own listeners to the dialog's WeakAdapter, which dispose() disposes
	 * after a successful confirm.
	 */
	public WeakAdapter getWeak() {
		return weak;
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
		// Requested from the caller only once; a Task cannot be rerun, so presses while it runs or
		// after it finished do nothing, and a null Task means no save starts.
		if (task == null) {
			task = action.onConfirmar(textfield.getText());
		}
		if (task != null && !task.isRunning() && !task.isDone()) {
			task.setOnSucceeded(weak.addEventHandler(new EventHandler<WorkerStateEvent>() {
				@Override
				public void handle(WorkerStateEvent event) {
					InfoPopupFactory.closePopups();
					dispose();
					if (action != null) {
						// Read again on the JavaFX thread at success, so doConfirmar gets the
						// field's text at that moment.
						action.doConfirmar(textfield.getText());
					}
				}
			}));
			
			Thread th = new Thread(task);
			th.start();
			
			progressConfirmar.visibleProperty().unbind();
			// Tied to the task's running state so the indicator hides by itself when the task
			// ends; the unbind drops a binding from an earlier press.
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
	 * onConfirmar supplies the saving Task, doConfirmar follows its success, doCancelar answers
	 * the cancel button.
	 */
	public interface OnAction {
		public Task<?> onConfirmar(String newValue);
		public void doConfirmar(String newValue);
		public void doCancelar();
	}
}

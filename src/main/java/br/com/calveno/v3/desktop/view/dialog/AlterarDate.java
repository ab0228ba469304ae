/*
 * Date-editing dialog: the constructor loads its layout with this object as controller, applies a
 * date mask to the picker and shows the label and old date. On confirm, the caller's onConfirmar
 * turns the picked date into a Task, which runs on a new thread while the progress indicator
 * shows; on success popups are closed, helpers disposed and the date reported through doConfirmar.
 */
package br.com.calveno.v3.desktop.view.dialog;

import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Date;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;

public class AlterarDate {
	
	private WeakAdapter weak = new WeakAdapter();
	
	private Parent root;
	
	@FXML
	private Label lblOperacao;
	@FXML
	private DatePicker datePicker;
	@FXML
	private ProgressIndicator progressConfirmar;
	
	private OnAction action;
	private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	private Task<?> task;
	
	public AlterarDate(String operacao, Date oldValue) {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("dialog/alterar_date.fxml");
		fxmlLoader.setController(this);
		try {
			this.root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		init();
		
		lblOperacao.setText(operacao);
		// With a null oldValue the picker starts with no value and no prompt.
		if (oldValue != null) {
			datePicker.setPromptText(DataHoraUtils.dateToString(oldValue));
			datePicker.setValue(DataHoraUtils.dateToLocalDate(oldValue));
		}
	}

	private void init() {
		progressConfirmar.setVisible(false);
		
		MaskFieldUtil.dateField(weak, datePicker);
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
	
	public DatePicker getDatePicker() {
		return datePicker;
	}
	
	@FXML
	protected void confirmar(ActionEvent event) {
		if (validationSupport.hasError()) {
			return;
		}
		if (action == null) {
			return;
		}
		// The Task is requested from the caller only once; since a Task cannot run twice, presses
		// while it runs or after it finished do nothing, and a null Task means no save starts.
		if (task == null) {
			task = action.onConfirmar(DataHoraUtils.localdateToDate(datePicker.getValue()));
		}
		if (task != null && !task.isRunning() && !task.isDone()) {
			// Success handlers run on the JavaFX thread, where the picker may be read; the date is
			// read again here, so doConfirmar gets the picker's value at that moment.
			task.setOnSucceeded(weak.addEventHandlerTemp("onconfirmar", new EventHandler<WorkerStateEvent>() {
				@Override
				public void handle(WorkerStateEvent event) {
					InfoPopupFactory.closePopups();
					dispose();
					if (action != null) {
						action.doConfirmar(DataHoraUtils.localdateToDate(datePicker.getValue()));
					}
				}
			}));
			
			Thread th = new Thread(task);
			th.start();
			
			progressConfirmar.visibleProperty().unbind();
			// Bound to the task's running state, so the indicator hides by itself when the task
			// ends; the earlier binding, if any, is dropped first.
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
		// Releases the helpers built with the dialog; the success handler calls it before
		// notifying the caller.
		weak.dispose();
		validationSupport.dispose();
	}

	/**
	 * onConfirmar supplies the saving Task, doConfirmar follows its success, doCancelar answers
	 * the cancel button.
	 */
	public interface OnAction {
		public Task<?> onConfirmar(Date newValue);
		public void doConfirmar(Date newValue);
		public void doCancelar();
	}
}

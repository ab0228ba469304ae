/*
 * Base for confirm/cancel dialogs whose body comes from subclasses: a shared frame layout is
 * loaded, and optionally a subclass layout is loaded into its StackPane, both with this object as
 * controller. Confirm runs the subclass checks, starts the subclass Task on a new thread with a
 * progress indicator, and on success closes popups, disposes helpers and passes getDados() to the
 * OnAction callback.
 */
package br.com.calveno.v3.desktop.view.dialog;

import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.io.IOException;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;

public abstract class AlterarCustomPanel<E> {
	
	protected WeakAdapter weak = new WeakAdapter();
	
	private Parent root;
	
	@FXML
	private StackPane pane;
	@FXML
	private ProgressIndicator progressConfirmar;
	
	private OnAction<E> action;
	protected ErrorValidationSupport validationSupport = new ErrorValidationSupport();
	
	private Task<?> task;
	
	public AlterarCustomPanel() {
		// Passes null as fxml; a subclass can then add its body through setCustomPanel.
		this(null);
	}
	
	public AlterarCustomPanel(String fxml) {
		// The frame is loaded first so pane and progressConfirmar exist before init runs and
		// before the custom layout is added; since the second loader also uses this controller,
		// @FXML fields declared in a subclass are filled by it.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("dialog/alterar_custom_pane.fxml");
		fxmlLoader.setController(this);
		try {
			this.root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		init();
		
		if (!TextUtils.isEmpty(fxml)) {
			FXMLLoader fxmlLoaderCustomPane = BubbleFXMLLoader.getFxmlLoader(fxml);
			fxmlLoaderCustomPane.setController(this);
			try {
				Parent customPane = (Parent) fxmlLoaderCustomPane.load();
				this.pane.getChildren().add(customPane);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	protected void setCustomPanel(Parent customPane) {
		this.pane.getChildren().add(customPane);
	}

	private void init() {
		progressConfirmar.setVisible(false);
	}

	public Parent getRoot() {
		return root;
	}
	
	public void setAction(OnAction<E> action) {
		this.action = action;
	}
	
	protected void beforeConfirm() {};
	
	protected abstract E getDados();
	
	protected abstract Task<?> getTask();
	
	protected boolean hasError() {
		return false;
	}
	
	@FXML
	protected void confirmar(ActionEvent event) {
		// Runs ahead of the error checks so a subclass can refresh validation state first; with
		// errors, or with no action set, nothing starts.
		beforeConfirm();
		if (validationSupport.hasError() || hasError()) {
			return;
		}
		if (action == null) {
			return;
		}
		// The Task is cached because a JavaFX Task runs only once: a press while it runs, or after
		// it finished, starts nothing unless the false-result path below cleared it.
		if (task == null) {
			task = getTask();
		}
		if (task != null && !task.isRunning() && !task.isDone()) {
			task.setOnSucceeded(weak.addEventHandler(new EventHandler<WorkerStateEvent>() {
				@Override
				public void handle(WorkerStateEvent event) {
					// A task answering false saved nothing: no doConfirmar, and a new press may retry.
					if (Boolean.FALSE.equals(task.getValue())) {
						task = null;
						return;
					}
					InfoPopupFactory.closePopups();
					dispose();
					if (action != null) {
						action.doConfirmar(getDados());
					}
				}
			}));
			
			Thread th = new Thread(task);
			th.start();
			
			progressConfirmar.visibleProperty().unbind();
			// Bound to runningProperty so the indicator hides by itself once the task ends in any
			// state; the unbind first drops a binding left by an earlier press.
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

	public interface OnAction<E> {
		public void doConfirmar(E dados);
		public void doCancelar();
	}
}

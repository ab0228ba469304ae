/*
 * Abstract scroll pane for choosing several objects, each shown as a removable chip. The FXML
 * places the editor text field as the last child of a FlowPane, and every chosen object becomes a
 * SelectedObjectControl inserted just before the editor and recorded in map. Subclasses supply the
 * converter and the candidate collection, and must call init to wire autocompletion, focus
 * styling, backspace removal and scrolling. dispose releases the listeners registered through
 * weak, and action hears each add and remove.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.FlowPane;
import javafx.util.StringConverter;

import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.controlsfx.control.textfield.TextFields;

public abstract class SelectMultiObjectControl<E> extends ScrollPane {

	protected WeakAdapter weak = new WeakAdapter();

	@FXML
	protected FlowPane flowContent;
	@FXML
	protected TextField editor;

	/**
	 * Keyed by the chosen object itself, so duplicate detection depends on E's equals and
	 * hashCode; being a HashMap, it does not keep selection order.
	 */
	private HashMap<E, E> map = new HashMap<>();

	public OnAction<E> action;

	public SelectMultiObjectControl() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/select_multi_object_control.fxml");
		// Root and controller must be set before load so that the FXML injects flowContent and
		// editor into this instance.
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);

		try {
			fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		loadStylesheet();
	}

	private void loadStylesheet() {
		Res.addStylesheet(this, "select_object_control.css");
	}

	public abstract StringConverter<E> getStringConverter();

	public abstract Collection<E> getCollection();

	protected void init() {
		// The suggestion provider ignores the typed request and returns the whole getCollection
		// each time, so any narrowing is left to the subclass.
		AutoCompletionBinding<E> bind = TextFields.bindAutoCompletion(editor, sr -> {
			return getCollection();
		}, getStringConverter());

		bind.setOnAutoCompleted(weak.addEventHandler(event -> {
			E objectSelected = event.getCompletion();
			addValue(objectSelected);
			// Clearing the editor after a pick makes the next search start from empty text.
			editor.setText("");
		}));

		weak.addChangeListener(editor.focusedProperty(), (obsL, oldValue, newValue) -> {
			if (newValue) {
				if (!getStyleClass().contains("select-control-focused"))
					getStyleClass().add("select-control-focused");
			} else {
				if (getStyleClass().contains("select-control-focused"))
					getStyleClass().remove("select-control-focused");
			}
		});

		editor.addEventHandler(KeyEvent.KEY_RELEASED, weak
				.addEventHandler((KeyEvent event) -> {
					// Backspace in an empty editor removes the last chip: the editor sits at index
					// size-1, so with children [A, B, editor] index 1 removes B; size > 1 ensures
					// at least one chip exists.
					if (event.getCode() == KeyCode.BACK_SPACE
							&& TextUtils.isEmpty(editor.getText())
							&& flowContent.getChildren().size() > 1) {
						@SuppressWarnings("unchecked")
						SelectedObjectControl<E> obj = (SelectedObjectControl<E>) flowContent
								.getChildren()
								.get(flowContent.getChildren().size() - 2);
						removeObject(obj);
					}
				}));
		
		// Whenever the chips wrap and the pane grows, the view scrolls down so the editor stays
		// visible.
		weak.addChangeListener(flowContent.heightProperty(), (obsList, oldValue, newValue) -> scrollToEnd());
	}

	private void scrollToEnd() {
		setVvalue(getVmax());
	}

	public TextField getEditor() {
		return editor;
	}

	public ArrayList<E> getValues() {
		return new ArrayList<E>(map.values());
	}

	public void addValue(E object) {
		// Adding an object that is already chosen does nothing and does not notify action.
		if (!map.containsKey(object)) {
			SelectedObjectControl<E> obj = new SelectedObjectControl<>(object, getStringConverter().toString(object));
			obj.setAction(new SelectedObjectControl.OnAction<E>() {

				@Override
				public void onRemove() {
					removeObject(obj);
				}

				@Override
				public void showDetalhe(E obj) {
					SelectMultiObjectControl.this.showDetalhe(obj);
				}
			});
			// Inserting at size-1 keeps the editor as the last child, which the backspace handler
			// relies on.
			flowContent.getChildren().add(flowContent.getChildren().size() - 1, obj);
			map.put(object, object);
			if (action != null) {
				action.onSelect(object);
			}
		}
	}

	public void clearData() {
		// The editor is re-added after clearing so it stays the only, and last, child; action is
		// not notified of these removals.
		flowContent.getChildren().clear();
		flowContent.getChildren().add(editor);
		map.clear();
	}

	private void removeObject(SelectedObjectControl<E> object) {
		flowContent.getChildren().remove(object);
		map.remove(object.getObj());
		if (action != null) {
			action.onRemove(object.getObj());
		}
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		// Focus given to the control is passed on to its text field.
		editor.requestFocus();
	}

	public abstract void showDetalhe(E obj);

	public void setAction(OnAction<E> action) {
		this.action = action;
	}

	public void dispose() {
		weak.dispose();
	}

	public interface OnAction<E> {

		void onRemove(E item);

		void onSelect(E item);
	}
}

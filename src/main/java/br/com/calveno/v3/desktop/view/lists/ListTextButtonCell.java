/*
 * Shows each string of a list as a label with a remove button and lets the user edit it in place
 * with a text field. The remove button passes the cell's index and text to the OnAction callback
 * given to setAction. Editing swaps the graphic to a TextField built on first use. Losing focus or
 * a second Enter release commits, and Escape cancels; both put the label-and-button box back.
 */
package br.com.calveno.v3.desktop.view.lists;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.utils.ResGraphic;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class ListTextButtonCell extends ListCell<String> {

	private WeakAdapter weak = new WeakAdapter();

	private HBox cont;
	private Label text;
	private Button btn;
	protected TextField editor;
	/**
	 * Armed by the first Enter release after an edit starts; only a later Enter release commits.
	 */
	private boolean enter;

	private OnAction action;

	public ListTextButtonCell() {
		getStyleClass().add("cell-editor");
		text = new Label();
		text.setMaxWidth(Double.MAX_VALUE);
		HBox.setHgrow(text, Priority.ALWAYS);
		btn = ResGraphic.getButtonOnlyImageTransparent(26, Res.getClasspathImage("ic_cancel20x20x.png"),
				Res.getString("remover"));
		btn.setOnAction(weak.addEventHandler(event -> {
			// With no callback set, pressing remove does nothing.
			if (action != null) {
				action.onRemove(getIndex(), getString());
			}
		}));
		HBox.setHgrow(btn, Priority.NEVER);
		cont = new HBox();
		cont.setAlignment(Pos.CENTER_LEFT);
		cont.setMaxWidth(-1);
		cont.getChildren().addAll(text, btn);
	}

	public void setAction(OnAction action) {
		this.action = action;
	}

	@Override
	public void startEdit() {
		super.startEdit();
		// Reset on every edit, so if Enter is pressed twice after editing starts, only the second
		// release commits.
		enter = false;
		// The editor is built once per cell and reused by later edits.
		if (editor == null) {
			createTextEditor();
		}
		editor.setText(getString());
		setGraphic(editor);
		editor.requestFocus();
		MaskFieldUtil.positionCaret(editor);
		editor.selectAll();
	}

	private void createTextEditor() {
		editor = new TextField();
		editor.setText(getString());
		editor.setMinWidth(this.getWidth() - this.getGraphicTextGap() * 2);
		weak.addChangeListenerTemp("textfocus", editor.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Leaving the field while still editing commits the typed text instead of dropping
				// it.
				if (!newValue && isEditing()) {
					commitEdit(editor.getText());
				}
			}
		});
		editor.setOnKeyReleased(weak.addEventHandlerTemp("textkeyreleased", new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {
				if (event.getCode() == KeyCode.ENTER) {
					if (enter) {
						commitEdit(editor.getText());
					}
					enter = true;
				} else if (event.getCode() == KeyCode.ESCAPE) {
					cancelEdit();
				}
			}
		}));
	}

	/**
	 * Gives an empty string when TextUtils.isEmpty reports the item empty, so the editor never
	 * receives the raw item in that case.
	 */
	protected String getString() {
		return TextUtils.isEmpty(getItem()) ? "" : getItem();
	}

	@Override
	public void commitEdit(String item) {
		super.commitEdit(item);
		text.setText(item);
		setGraphic(cont);
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		text.setText(getItem());
		setGraphic(cont);
	}

	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		// Empty rows and null items show no graphic at all.
		if (empty || item == null) {
			setGraphic(null);
		} else {
			if (isEditing()) {
				if (editor != null) {
					editor.setText(item);
				}
				setGraphic(editor);
			} else {
				text.setText(item);
				setGraphic(cont);
			}
		}
		// Clears the cell's own text so only the graphic is shown.
		setText(null);
	}

	public interface OnAction {
		public void onRemove(int index, String item);
	}
}

/*
 * A String TableCell that shows its value as plain text and swaps in a single reusable TextField
 * while editing. startEdit loads the current item into the editor and selects it all. Enter
 * commits and hands focus and selection back to the table row, losing focus commits the typed
 * text, and Escape cancels. The commit flag is the state shared by startEdit, commitEdit and the
 * focus listener, so that one edit is not committed twice.
 */
package br.com.calveno.v3.desktop.view.tables;

import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class SimpleTextEditTableCell<S> extends TableCell<S, String> {

	/**
	 * Listeners and handlers for the editor are registered through this adapter rather than
	 * directly on the TextField.
	 */
	private WeakAdapter weak = new WeakAdapter();

	protected TextField editor;
	
	private int maxLength;
	/**
	 * Cleared by startEdit and set by commitEdit, so the focus listener knows whether the current
	 * edit was already committed.
	 */
	private boolean commit = false;
	
	/**
	 * A limit of zero means no length limit, because createTextField applies maxField only when
	 * maxLength > 0.
	 */
	public SimpleTextEditTableCell() {
		this(0);
	}
	
	/**
	 * @param maxLength
	 * Quantidade maxima de digitos.
	 */
	public SimpleTextEditTableCell(int maxLength) {
		super();
		getStyleClass().add("cell-editor");
		this.maxLength = maxLength;
		// The editor is built once per cell and reused for every later edit of whatever item the
		// cell holds.
		createTextField();
	}

	@Override
    public void startEdit() {
        super.startEdit();
        commit = false;
        // A null item loads as an empty string, through getString.
        editor.setText(getString());
        setText(null);
        setGraphic(editor);
        editor.requestFocus();
        editor.selectAll();
    }
	
    private void createTextField() {
        editor = new TextField();
        if(maxLength>0){
        	MaskFieldUtil.maxField(weak, editor, maxLength);
        }
        editor.setText(getString());
        editor.setMinWidth(this.getWidth() - this.getGraphicTextGap()* 2);
        weak.addChangeListener(editor.focusedProperty(), new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable,
					Boolean oldValue, Boolean newValue) {
				// Losing focus, for example by clicking another row, commits the typed text. Enter
				// has already committed and then moves focus to the table, so the flag stops that
				// focus loss from committing a second time.
				if(newValue==false && commit==false){
					commitEdit(editor.getText());
				}
			}
		});
        editor.setOnAction(weak.addEventHandler((ActionEvent event)->{
	    	commitEdit(editor.getText());
	    	// Returns keyboard focus and selection to the edited row so navigation carries on from
	    	// it.
	    	getTableView().requestFocus();
	    	getTableView().getFocusModel().focus(getIndex());
	    	getTableView().getSelectionModel().select(getIndex()); 
	    }));
        editor.setOnKeyReleased(weak.addEventHandler(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {
	    		if (event.getCode() == KeyCode.ESCAPE ) { 
					cancelEdit();
	    		}
			}
		}));
    }

    protected String getString() {
        return getItem() == null ? "" : getItem();
    }
    
	@Override 
    public void commitEdit(String newValue) {
        super.commitEdit(newValue); 
        commit = true;
    }
    
	@Override 
    public void cancelEdit() {
        super.cancelEdit();
        // Shows the unchanged item again as plain text and drops the editor.
        setText(getItem());
        setGraphic(null);
    }

    @Override
    protected void updateItem(String item, boolean empty) {
        super.updateItem(item, empty);
        if (empty || item == null) {
            setText(null);
            setGraphic(null);
        } else {
            // An item update that arrives during an edit goes into the editor, and the editor
            // stays as the graphic instead of the label.
            if (isEditing()) {
                if (editor != null) {
                    editor.setText(item);
                }
                setText(null);
                setGraphic(editor);
            } else {
                setText(item);
                setGraphic(null);
            } 
        }
    }
}

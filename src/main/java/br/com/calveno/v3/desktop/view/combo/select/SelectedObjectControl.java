/*
 * An HBox that shows a label for one selected object, loaded from FXML with the control itself as
 * both root and controller. Clicks are passed to an OnAction callback. Without a callback,
 * removing and opening details do nothing.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

public class SelectedObjectControl<E> extends HBox {

    @FXML
    private Label label;
    @FXML
    private Button btnRemover;

    private E obj;
    private OnAction<E> action;
    /**
     * Remembers the state last given to disable(); it is separate from the HBox's own disable
     * property.
     */
    private boolean disable;

    public SelectedObjectControl(E obj, String label) {

        // label and btnRemover are injected during load(), so setText further down depends on the
        // load finishing first; any IOException is rethrown unchecked.
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/selected_object_control.fxml");
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }

        this.label.setText(label);
        this.obj = obj;
    }

    public E getObj() {
        return obj;
    }

    public void setAction(OnAction<E> action) {
        this.action = action;
    }

    @FXML
    protected void remover(ActionEvent event) {
        // The callback receives no object here, unlike showDetalhe, so the handler must already
        // know which entry to remove.
        if (action != null) {
            action.onRemove();
        }
    }

    @FXML
    protected void showDetalhe(MouseEvent event) {
        if (action != null) {
            action.showDetalhe(obj);
        }
    }

    public void disable(boolean value) {

        // A repeated value returns early. Only the remove button is switched, and the label stays
        // clickable for details.
        if (disable == value) {
            return;
        }

        disable = value;

        btnRemover.setDisable(disable);
    }

    /**
     * The callback set through setAction; onRemove is called for the remove button and showDetalhe
     * for a mouse event on the control.
     */
    public static interface OnAction<E> {
        void onRemove();

        void showDetalhe(E obj);
    }
}

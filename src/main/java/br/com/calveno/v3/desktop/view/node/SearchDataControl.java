/*
 * Removable value chip: an HBox loaded from FXML with itself as both root and controller, showing
 * a label and keeping a separate data key. Clicking its remove button calls the OnAction callback
 * set by the owner, which decides what removal means; SearchMultiDataControl uses it to drop the
 * chip. disable toggles only the remove button.
 */
package br.com.calveno.v3.desktop.view.node;

import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class SearchDataControl extends HBox {

    @FXML
    private Label label;
    @FXML
    private Button btnRemover;
    private String data;
    private OnAction action;
    private boolean disable;
    
    public SearchDataControl(String data, String label) {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/search_data_control.fxml");
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // Must run before the label is set, because the label and button fields are injected
            // during loading; an IOException is rethrown unchecked.
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        this.data = data;
        this.label.setText(label);
    }

    public String getData() {
        return data;
    }
    
    public void setAction(OnAction action) {
        this.action = action;
    }
    
    @FXML
    protected void remover(ActionEvent evt) {
        if (action != null) {
            action.onRemove();
        }
    }

    /**
     * The flag starts false, so disable(false) on a new chip returns early without touching the
     * button; repeated calls with the same value are also skipped.
     */
    public void disable(boolean value) {
        if (disable == value) {
            return;
        }
        this.disable = value;
        btnRemover.setDisable(disable);
    }
    
    public interface OnAction {
        
        void onRemove();
    }
}

/*
 * Multi-value search field: an HBox holding SearchDataControl chips followed by a text editor,
 * which always stays the last child. addValue inserts a chip just before the editor and records it
 * in a map keyed by data, so a data key can appear only once. Chips are removed either by their
 * own remove button or by backspace in an empty editor; both paths go through removeObject, which
 * updates the children and the map and notifies OnAction.onRemove. Pressing Enter in the editor
 * only reports its text through onTextAction; adding a chip is left to the caller.
 */
package br.com.calveno.v3.desktop.view.node;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.HashMap;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;

public class SearchMultiDataControl extends HBox {

    private WeakAdapter weak = new WeakAdapter();
    @FXML
    protected TextField editor;
    private OnAction action;
    /**
     * Maps each chip's data key to its label and mirrors the chips currently shown.
     */
    private HashMap<String, String> map = new HashMap<>();

    public SearchMultiDataControl() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/search_multi_data_control.fxml");
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Called after loading so the editor is injected before init attaches its handlers.
        loadStylesheet();
        init();
    }

    private void loadStylesheet() {
        Res.addStylesheet(this, "search_data_control.css");
    }

    public void setAction(OnAction action) {
        this.action = action;
    }
    
    protected void init() {
        // Backspace on an empty editor removes the last added value
        editor.addEventHandler(KeyEvent.KEY_RELEASED,
                weak.addEventHandler((KeyEvent event) -> {
                    // More than one child means at least one chip sits before the editor.
                    if (event.getCode() == KeyCode.BACK_SPACE && TextUtils.isEmpty(editor.getText()) && getChildren().size() > 1) {
                        // The child just before the editor is the last chip, e.g. children [chipA,
                        // chipB, editor] give index 1, chipB; every non-editor child is assumed to
                        // be a SearchDataControl.
                        SearchDataControl obj = (SearchDataControl) getChildren().get(getChildren().size() - 2);
                        removeObject(obj);
                    }
                }));
        editor.setOnAction(weak.addEventHandler((ActionEvent event) -> {
            if (action != null) {
                action.onTextAction(editor.getText());
            }
        }));
    }

    public void addValue(String data, String label) {
        // A duplicate data key is ignored even if its label differs, so the first label added
        // stays.
        if (!map.containsKey(data)) {
            SearchDataControl obj = new SearchDataControl(data, label);
            obj.setAction(new SearchDataControl.OnAction() {
                @Override
                public void onRemove() {
                    removeObject(obj);
                }
            });
            // Inserting at size minus one keeps the editor last, e.g. with [chipA, editor] the new
            // chip lands at index 1.
            getChildren().add(getChildren().size() - 1, obj);
            map.put(data, label);
        }
    }

    /**
     * Rebuilds the children with only the editor and empties the map and text; no onRemove
     * callback fires for the cleared values.
     */
    public void clearData() {
        getChildren().clear();
        getChildren().add(editor);
        map.clear();
        editor.setText("");
    }

    /**
     * Single removal path shared by the chip button and backspace, so the map and listeners stay
     * in step with the chips shown.
     */
    private void removeObject(SearchDataControl obj) {
        getChildren().remove(obj);
        map.remove(obj.getData());
        if (action != null) {
            action.onRemove(obj.getData());
        }
    }
    
    public void setText(String text) {
        editor.setText(text);
    }
    
    public TextField getEditor() {
        return editor;
    }
    
    /**
     * onTextAction receives the editor text when Enter is pressed; onRemove receives the data key
     * of a chip removed by the user.
     */
    public interface OnAction {

        void onTextAction(String text);

        void onRemove(String data);
    }
}

/*
 * A single-value picker built as an HBox from an FXML layout. The user types in the editor,
 * ControlsFX autocompletion offers items from the subclass's getCollection, and picking one turns
 * it into a SelectedObjectControl chip at child index 0 while the editor becomes read-only.
 * Backspace, the chip's own remove action, clearSelection or a new setValue take the chip out
 * again and unlock the editor. Subclasses supply the suggestions, each item's text, a register
 * action and a detail view, and call init to wire autocompletion. The register button shows while
 * the editor has focus or the mouse is over it.
 */
package br.com.calveno.v3.desktop.view.combo.select;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.Collection;

import javafx.animation.PauseTransition;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.util.Duration;
import javafx.util.StringConverter;

import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.controlsfx.control.textfield.TextFields;

public abstract class SelectObjectControl<E> extends HBox {

    /**
     * Listeners added by this class and its subclasses all go through this one adapter, and
     * dispose calls its dispose.
     */
    protected WeakAdapter weak = new WeakAdapter();

    @FXML
    protected TextField editor;
    /**
     * Backspace handler tied to the current chip; it is kept so that removeObject and the next
     * setValue can unregister it before another one is added.
     */
    private EventHandler<KeyEvent> keyEventBack;

    @FXML
    private Button btnCadastrar;
    /**
     * Together these decide the register button's visibility: it hides only when both are false,
     * so focus leaving the editor while the mouse is on the button keeps it shown.
     */
    private boolean focusInEditor, mouseInCadastrar;


    /**
     * Set by setValue and cleared by removeObject; null means nothing is selected.
     */
    private E objectSelected;
    /**
     * Last state passed to disable, copied onto each new chip.
     */
    private boolean disable;
    /**
     * Optional listener told of each selection and removal; every call checks it for null.
     */
    public OnAction<E> action;

    /**
     * Loading with this object as both root and controller injects editor and btnCadastrar before
     * the constructor returns, so subclass constructors can use them. An IOException is rethrown
     * unchecked.
     */
    public SelectObjectControl() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("utils/select_object_control.fxml");
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        loadStylesheet();
        btnCadastrar.setVisible(false);
    }

    private void loadStylesheet() {
        Res.addStylesheet(this, "select_object_control.css");
    }

    public abstract StringConverter<E> getStringConverter();

    public abstract Collection<E> getCollection();

    protected void init() {
        // The request text is ignored: each lookup returns whatever getCollection holds at that
        // moment, so the subclass must refill that collection as the user types.
        AutoCompletionBinding<E> bind = TextFields.bindAutoCompletion(editor, (AutoCompletionBinding.ISuggestionRequest request) -> getCollection(), getStringConverter());
        // Picking a suggestion goes through setValue, which builds the chip and clears the editor.
        bind.setOnAutoCompleted(weak.addEventHandler(event -> setValue(event.getCompletion())));

        // Gaining focus shows the button and adds the focused style class once; losing it removes
        // the class and hides the button unless the mouse is over it.
        weak.addChangeListener(editor.focusedProperty(), (ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            if (newValue) {
                focusInEditor = true;
                btnCadastrar.setVisible(true);
                if (!getStyleClass().contains("select-control-focused")) {
                    getStyleClass().add("select-control-focused");
                }
            } else {
                focusInEditor = false;
                if (!mouseInCadastrar) {
                    btnCadastrar.setVisible(false);
                }

                if (getStyleClass().contains("select-control-focused")) {
                    getStyleClass().remove("select-control-focused");
                }
            }
        });
    }

    /**
     * Undoes setValue for one chip: clears the value, drops the chip node, unlocks the editor,
     * removes the Backspace handler, then reports the chip's item to action.
     */
    private void removeObject(SelectedObjectControl<E> object) {
        objectSelected = null;
        getChildren().remove(object);
        editor.setEditable(true);
        editor.removeEventHandler(KeyEvent.KEY_RELEASED, keyEventBack);

        if (action != null) {
            action.onRemove(object.getObj());
        }
    }

    public E getValue() {
        // A chip at index 0 is still read as the value when objectSelected is null.
        if (objectSelected == null && getChildren().get(0) instanceof SelectedObjectControl) {
            SelectedObjectControl<E> obj = (SelectedObjectControl<E>) getChildren().get(0);
            return obj.getObj();
        }
        return objectSelected;
    }

    public void clearSelection() {
        // Only a chip at index 0 counts as a selection; otherwise nothing happens.
        if (getChildren().get(0) instanceof SelectedObjectControl) {
            SelectedObjectControl<E> obj = (SelectedObjectControl<E>) getChildren().get(0);
            removeObject(obj);
        }
    }

    public void setValue(E object) {
        // A previous chip is removed first, so its onRemove fires before the new onSelect.
        if (objectSelected != null) {
            if (getChildren().get(0) instanceof SelectedObjectControl) {
                removeObject((SelectedObjectControl) getChildren().get(0));
            }
        }

        // A null value only clears: no chip is added and no onSelect is sent.
        if (object == null) {
            return;
        }
        objectSelected = object;

        // The label is computed here, before the editor text is cleared below, so a converter that
        // reads the editor still sees the typed query.
        SelectedObjectControl<E> obj = new SelectedObjectControl<>(objectSelected, getStringConverter().toString(objectSelected));
        obj.setAction(new SelectedObjectControl.OnAction<E>() {
            @Override
            public void onRemove() {
                removeObject(obj);
            }

            @Override
            public void showDetalhe(E obj) {
                SelectObjectControl.this.showDetalhe(obj);
            }

        });
        obj.setDisable(disable);
        // Index 0 puts the chip before the editor; getValue, clearSelection and the removal in
        // setValue look for it there.
        getChildren().add(0, obj);

        // Only one Backspace handler may be registered at a time, so the old one is unhooked
        // before the new one replaces it.
        if (keyEventBack != null) {
            editor.removeEventHandler(KeyEvent.KEY_RELEASED, keyEventBack);
        }
        keyEventBack = new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // Backspace on the locked editor deletes the whole selection.
                if (event.getCode() == KeyCode.BACK_SPACE) {
                    removeObject(obj);
                }
            }
        };

        editor.addEventHandler(KeyEvent.KEY_RELEASED, keyEventBack);
        // The query is cleared and typing stays locked until the chip is removed.
        editor.setText("");
        editor.setEditable(false);

        if (action != null) {
            action.onSelect(object);
        }
    }

    public TextField getEditor() {
        return editor;
    }

    /**
     * A repeated call with the same value does nothing. A chip added later by setValue takes the
     * same disabled state.
     */
    public void disable(boolean value) {
        if (disable == value) {
            return;
        }

        disable = value;
        for (Node node : getChildren()) {
            node.setDisable(disable);
        }
    }

    public void setAction(OnAction<E> action) {
        this.action = action;
    }

    @FXML
    protected void cadastrar(ActionEvent event) {
        cadastrar();
    }

    public abstract void cadastrar();

    public abstract void showDetalhe(E obj);

    @FXML
    private void showBtnCadastrar(MouseEvent event) {
        mouseInCadastrar = true;
        btnCadastrar.setVisible(true);
    }

    @FXML
    private void hideBtnCadastrar(MouseEvent event) {
        mouseInCadastrar = false;
        if (!focusInEditor) {
            btnCadastrar.setVisible(false);
        }
    }

    /**
     * Focus passes on to the editor so typing can start at once.
     */
    @Override
    public void requestFocus() {
        super.requestFocus();
        editor.requestFocus();
    }

    public void dispose() {
        weak.dispose();
    }

    /**
     * Starts a load again after a pause of 5 s, on a daemon thread so it never keeps the program
     * open. The selects call it when their load failed; the retries have no limit.
     */
    public static void tentarDeNovo(Task<?> task) {
        PauseTransition pausa = new PauseTransition(Duration.seconds(5));
        pausa.setOnFinished(event -> {
            // A Task runs only once, so each retry needs a new task and a new thread.
            Thread th = new Thread(task);
            th.setDaemon(true);
            th.start();
        });
        pausa.play();
    }
    /**
     * onRemove receives the item from the removed chip, onSelect the newly chosen value.
     */
    public interface OnAction<E>{
        public void onRemove(E object);
        public void onSelect(E object);
    }
}

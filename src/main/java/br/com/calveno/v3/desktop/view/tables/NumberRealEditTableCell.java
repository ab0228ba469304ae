/*
 * Edits a Double column of a TableView in place as a monetary value: realToString text while idle,
 * a monetary-masked TextField while editing. startEdit seeds the field from getString. Enter
 * commits the text parsed by NumberUtils.getDouble and returns focus and selection to the row,
 * Escape cancels, and focus loss commits when nothing was committed yet. The commit flag shared by
 * startEdit, which clears it, and commitEdit, which sets it, makes each session commit through
 * only one of these routes.
 */
package br.com.calveno.v3.desktop.view.tables;

import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class NumberRealEditTableCell<S> extends TableCell<S, Double> {

  private WeakAdapter weak = new WeakAdapter();
  protected TextField editor;
  private boolean commit = false;

  public NumberRealEditTableCell() {
    getStyleClass().add("cell-editor");
    createTextField();
  }

  @Override
  public void startEdit() {
    super.startEdit();
    // Reset so focus loss in this session can commit regardless of earlier sessions.
    commit = false;
    editor.setText(getString());
    setText(null);
    setGraphic(editor);
    editor.requestFocus();
    MaskFieldUtil.positionCaret(editor, 1);
  }

  private void createTextField() {
    editor = new TextField();
    // Applies the monetary mask, giving MaskFieldUtil the adapter that also holds this cell's
    // listeners.
    MaskFieldUtil.monetaryField(weak, editor);
    editor.setText(getString());
    editor.setMinWidth(this.getWidth() - this.getGraphicTextGap() * 2);
    weak.addChangeListener(editor.focusedProperty(), new ChangeListener<Boolean>() {
      @Override
      public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
        // Guarded by the flag: after Enter commits, the table receives focus and this listener
        // fires again, but the set flag prevents a duplicate commitEdit.
        if (!newValue && !commit) {
          commitEdit(NumberUtils.getDouble(editor.getText()));
        }
      }
    });
    editor.setOnAction(
      weak.<ActionEvent>addEventHandler(event -> {
        commitEdit(NumberUtils.getDouble(editor.getText()));
        //devolve o foco e a selecao para a linha editada.
        getTableView().requestFocus();
        getTableView().getFocusModel().focus(getIndex());
        getTableView().getSelectionModel().select(getIndex());
      })
    );
    editor.setOnKeyReleased(
      weak.<KeyEvent>addEventHandler(new EventHandler<KeyEvent>() {
        @Override
        public void handle(KeyEvent event) {
          if (event.getCode() == KeyCode.ESCAPE) {
            cancelEdit();
          }
        }
      })
    );
  }

  /**
   * Null and 0.0 both fill the editor with realToString(0d); 19.9 fills it with
   * realToString(19.9).
   */
  protected String getString() {
    return
      getItem() != null && getItem() != 0
        ? NumberUtils.realToString(getItem().doubleValue())
        : NumberUtils.realToString(0d);
  }

  @Override
  public void commitEdit(Double value) {
    super.commitEdit(value);
    // Read by the focus listener and cleared only by startEdit.
    commit = true;
  }

  @Override
  public void cancelEdit() {
    super.cancelEdit();
    setText(NumberUtils.realToString(getItem())); // item deve ter o valor inicial em cancel.
    setGraphic(null);
  }

  @Override
  protected void updateItem(Double item, boolean empty) {
    super.updateItem(item, empty);
    // Empty or null shows nothing. During an edit the editor is refreshed with the new value and
    // kept as graphic; otherwise the value is formatted text.
    if (!empty && item != null) {
      if (isEditing()) {
        if (editor != null) {
          editor.setText(NumberUtils.realToString(item));
        }
        setText(null);
        setGraphic(editor);
      } else {
        setText(NumberUtils.realToString(item));
        setGraphic(null);
      }
    } else {
      setText(null);
      setGraphic(null);
    }
  }

}

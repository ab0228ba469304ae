/*
 * Static helpers that set up JavaFX tables: cell-level selection with an editing stylesheet and
 * style class, Ctrl+N and Ctrl+D shortcuts routed to a callback, and column headers whose text
 * wraps.
 */
package br.com.calveno.v3.desktop.view.utils;

import br.com.calveno.v3.desktop.res.Res;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.TextAlignment;

public class TableUtils {

    public static void makeEditable(TreeTableView<Object> table) {
        table.getSelectionModel().setCellSelectionEnabled(true);

        table.getStylesheets().add(Res.getClasspathStyle("tree-table-edit.css"));
        table.getStyleClass().add("tree-table-view-edit");
    }

    public static void makeCreate(TableView<Object> table, TableEventCreate event) {
        // KeyCodeCombination requires every modifier it does not list to be up, so Ctrl+Shift+N
        // does not match.
        final KeyCombination keyCreate = new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN);
        final KeyCombination keyRemove = new KeyCodeCombination(KeyCode.D, KeyCombination.CONTROL_DOWN);

        // Reacts on key release; each call adds a further handler, so calling this twice on one
        // table fires the callback twice per shortcut.
        table.addEventHandler(KeyEvent.KEY_RELEASED, (evt) -> {
            if (keyCreate.match(evt)) {
                if(event != null) event.onCreate();
            } else if (keyRemove.match(evt)) {
                if(event != null) event.onRemove();
            }
        });
    }

    public static void makeEditable(TableView<?> table) {
        table.getSelectionModel().setCellSelectionEnabled(true);

        table.getStylesheets().add(Res.getClasspathStyle("table-edit.css"));
        table.getStyleClass().add("table-view-edit");
    }

    public static void makeHeaderWrappable(TableColumn col) {
        makeHeaderWrappable(col, Pos.CENTER_RIGHT, TextAlignment.RIGHT);
    }

    public static void makeHeaderWrappable(TableColumn col, Pos pos, TextAlignment align) {
        // The header text is copied once here, so later changes to the column's text do not reach
        // the label.
        Label label = new Label(col.getText());
        label.setWrapText(true);
        label.setAlignment(pos);
        label.setTextAlignment(align);

        // Binding the label's widths to the column makes the text wrap at the current column width
        // instead of being cut off.
        label.minWidthProperty().bind(col.minWidthProperty());
        label.prefWidthProperty().bind(col.widthProperty());
        label.maxWidthProperty().bind(col.maxWidthProperty());
        label.setPadding(new Insets(2));

        col.setGraphic(label);
    }

    public interface TableEventCreate {
        void onCreate();
        void onRemove();
    }
}

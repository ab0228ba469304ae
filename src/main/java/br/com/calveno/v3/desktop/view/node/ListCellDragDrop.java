/*
 * List cell that starts a drag-and-drop of its item: when a drag is detected on a non-empty cell
 * it puts the item and its index on the dragboard under two custom data formats, using the cell's
 * graphic as the drag image. The cell reads items from the list given to init, so init must be
 * called with the list's backing items before any drag. Drop targets read the same two static
 * DataFormat fields to get the item and its original position.
 */
package br.com.calveno.v3.desktop.view.node;

import br.com.calveno.v3.desktop.utils.WeakAdapter;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.ListCell;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

public class ListCellDragDrop<T> extends ListCell<T> {

    private WeakAdapter weak = new WeakAdapter();
    /**
     * Kept static because JavaFX refuses to create a second DataFormat with the same identifier,
     * so every cell must share these instances.
     */
    public static DataFormat DATA_FORMAT_LIST = new DataFormat("mycell");
    public static DataFormat DATA_FORMAT_LIST_INDEX = new DataFormat("mycell-index");
    private ObservableList<T> items;

    public ListCellDragDrop() {

        // The drag-detected handler is registered through the WeakAdapter under the key
        // "dragdetected".
        setOnDragDetected(weak.addEventHandlerTemp("dragdetected", new EventDraggedDetected()));
    }

    public void init(ObservableList<T> itms) {
        this.items = itms;
    }

    public class EventDraggedDetected implements EventHandler<MouseEvent> {

        @Override
        public void handle(MouseEvent event) {
            // Empty cells have an index outside the item list, e.g. -1 or a row past the last
            // item, so no drag starts for them.
            if (getIndex() < 0 || getIndex() >= items.size()) {
                return;
            }
            // ANY lets the drop target accept the transfer as copy, move or link.
            Dragboard db = getListView().startDragAndDrop(TransferMode.ANY);
            T item = items.get(getIndex());
            ClipboardContent content = new ClipboardContent();
            content.put(DATA_FORMAT_LIST, item);
            content.put(DATA_FORMAT_LIST_INDEX, getIndex());
            db.setContent(content);
            if (getGraphic() != null) {
                // Only cells with a graphic get a custom drag image; text-only cells keep the
                // default one.
                db.setDragView(getGraphic().snapshot(new SnapshotParameters(), null));
            }
            event.consume();
        }
    }
}

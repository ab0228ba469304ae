/*
 * Shows a searchable list of service promotions and reports the user's choice through OnAction.
 * The constructor loads the FXML with this object as root and controller, then init registers a
 * selection listener; initData must be called to fill the list. initData copies the given
 * promotions into an observable list and feeds it to the ListView through a FilteredList, whose
 * predicate follows the search text, wrapped in a SortedList. Selecting a row calls select and
 * Escape calls cancelar; both do nothing while no action is set.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.main.MainLoggedKeyShortcut;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.servico.ServicoPromocaoItemList;

import java.io.IOException;
import java.util.ArrayList;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;

public class VendaCadastrarAdicionarServicoPromocao extends StackPane implements MainLoggedKeyShortcut {

    private WeakAdapter weak = new WeakAdapter();

    @FXML
    private ListView<ServicoPromocaoTO> listPromocoes;
    @FXML
    private TextField txtPesquisar;

    /**
     * The backing list, cleared and refilled by each initData call.
     */
    private ObservableList<ServicoPromocaoTO> observableList;
    /**
     * The current filter, replaced on every initData call; its predicate follows the text in
     * txtPesquisar.
     */
    private FilteredList<ServicoPromocaoTO> filteredData;

    private Parent root;

    private OnAction action;

    public VendaCadastrarAdicionarServicoPromocao() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_adicionar_servico_promocao.fxml");
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        init();
    }

    private void init() {
        observableList = FXCollections.observableArrayList();

        // Fires on every selection change, so select can receive null when nothing is selected.
        weak.addChangeListener((ObservableValue<ServicoPromocaoTO>) listPromocoes.getSelectionModel().selectedItemProperty(), new ChangeListener<ServicoPromocaoTO>() {
            @Override
            public void changed(ObservableValue<? extends ServicoPromocaoTO> observable, ServicoPromocaoTO oldValue, ServicoPromocaoTO newValue) {
                if (action != null) {
                    action.select(newValue);
                }
            }
        });
    }

    /**
     * Can be called again with a new list: the backing list is cleared and refilled, and a new
     * filter and sort chain is built and set on the ListView.
     */
    public void initData(ArrayList<ServicoPromocaoTO> lista) {
        observableList.clear();
        observableList.addAll(lista);

        // Shows every promotion until the search text changes.
        filteredData = new FilteredList<>(observableList, item -> true);

        // The predicate is rebuilt from the whole search text on each change, and
        // ServicoPromocaoTO.equalsString decides whether a promotion matches.
        weak.addChangeListenerTemp("txtpesquisar", txtPesquisar.textProperty(), (observable, oldValue, newValue) -> {
            filteredData.setPredicate(promocao -> ServicoPromocaoTO.equalsString(promocao, newValue));
        });

        // Created without a comparator, so it keeps the filtered order.
        SortedList<ServicoPromocaoTO> sortedData = new SortedList<>(filteredData);

        listPromocoes.setCellFactory(new Callback<ListView<ServicoPromocaoTO>, ListCell<ServicoPromocaoTO>>() {
            public ListCell<ServicoPromocaoTO> call(ListView<ServicoPromocaoTO> listView) {
                return new ListPromocaoFactory();
            }
        });

        listPromocoes.setItems(sortedData);
    }

    public Parent getRoot() {
        return root;
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    /**
     * Each cell keeps one ServicoPromocaoItemList and refills it for whichever promotion the cell
     * is reused for.
     */
    class ListPromocaoFactory extends ListCell<ServicoPromocaoTO> {
        ServicoPromocaoItemList view = new ServicoPromocaoItemList();

        @Override
        protected void updateItem(ServicoPromocaoTO item, boolean empty) {
            super.updateItem(item, empty);

            if (item != null && !empty) {
                view.setData(item);
                setGraphic(view.getRoot());
            } else {
                setGraphic(null);
                setText(null);
            }
        }
    }

    private EventHandler<KeyEvent> keyShortcut;

    @Override
    public EventHandler<KeyEvent> onKeyShortcut() {
        if (keyShortcut == null) {
            keyShortcut = new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent event) {
                    if (event.getCode() == KeyCode.ESCAPE) {
                        if (action != null) {
                            action.cancelar();
                        }
                    }
                }
            };
        }
        return keyShortcut;
    }

    /**
     * The callback supplied through setAction; select receives the chosen row and cancelar answers
     * Escape.
     */
    public static interface OnAction {
        public void select(ServicoPromocaoTO promocao);

        public void cancelar();
    }
}

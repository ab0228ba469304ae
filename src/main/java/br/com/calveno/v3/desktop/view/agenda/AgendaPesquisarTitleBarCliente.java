/*
 * Builds the client search bar of the agenda: it loads its FXML layout with itself as controller
 * and puts a client picker inside the injected panel. Selecting or removing a client writes into
 * the shared AgendaTOP search object and then hands that same object to the OnAction listener, if
 * one is set. Construction order matters, because init needs the panel that the FXML load injects.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControl;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlCliente;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

public class AgendaPesquisarTitleBarCliente {

    private Parent root;
    @FXML
    private StackPane panelCliente;

    private SelectObjectControlCliente selectCliente;

    /**
     * Shared search object, changed in place; the listener receives this same instance.
     */
    private AgendaTOP pesquisa;

    private OnAction action;

    public AgendaPesquisarTitleBarCliente(AgendaTOP pesquisa) {
        this.pesquisa = pesquisa;

        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_title_bar_cliente.fxml");
        // The controller must be set before load, or the @FXML panel would not be injected into
        // this instance.
        fxmlLoader.setController(this);
        try {
            this.root = fxmlLoader.load();
        } catch (IOException e) {
            // A missing or unreadable layout makes the constructor fail with an unchecked
            // exception.
            throw new RuntimeException(e);
        }
        init();
    }

    private void init() {
        selectCliente = new SelectObjectControlCliente();
        selectCliente.setAction(new SelectObjectControl.OnAction<ClienteTO>() {
            @Override
            public void onRemove(ClienteTO data) {
                // Removing clears both day and client, so the search is left with no client
                // filter.
                pesquisa.setDia(null);
                pesquisa.setCliente(null);
                if(action != null) {
                    action.onUpdate(pesquisa);
                }
            }

            @Override
            public void onSelect(ClienteTO data) {
                pesquisa.setDia(null);
                pesquisa.setCliente(data);
                if(action != null) {
                    action.onUpdate(pesquisa);
                }
            }
        });
        panelCliente.getChildren().add(selectCliente);
    }

    /**
     * Switches the search type and clears the day the other views left in pesquisa, so the
     * search is driven by the client alone. The client chosen earlier, if any, stays in pesquisa.
     */
    public void change() {
        pesquisa.setTipo("CLIENTE");
        pesquisa.setDia(null);
        refreshData();
    }

    /**
     * Reloads the picker, so clients registered since it was built are offered.
     */
    public void refreshData() {
        selectCliente.refreshData();
    }

    public Parent getRoot() {
        return root;
    }

    public void setAction(OnAction action) {
        this.action = action;
    }
    public interface OnAction {
        void onUpdate(AgendaTOP pesquisa);
    }
}

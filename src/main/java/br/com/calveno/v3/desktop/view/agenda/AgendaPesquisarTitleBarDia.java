/*
 * Loads the day search bar from FXML with itself as controller and holds the shared AgendaTOP
 * search. Its change() only sets the search type to "DIA" and leaves untouched the day and client
 * that other bars stored.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

public class AgendaPesquisarTitleBarDia {

    private Parent root;

    private AgendaTOP pesquisa;

    public AgendaPesquisarTitleBarDia(AgendaTOP pesquisa) {
        this.pesquisa = pesquisa;

        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_title_bar_dia.fxml");
        fxmlLoader.setController(this);
        try {
            this.root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void change() {
        pesquisa.setTipo("DIA");
    }

    public Parent getRoot() {
        return root;
    }
}

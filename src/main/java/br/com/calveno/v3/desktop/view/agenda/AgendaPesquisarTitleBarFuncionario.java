/*
 * Builds the employee search bar, where a date picker drives the day of the shared AgendaTOP
 * search. init runs after the FXML load has injected the picker. Through the weak adapter it
 * registers a listener that converts the picked LocalDate to a Date; when DataHoraUtils.isEquals
 * finds it differs from the stored day, the listener stores it and notifies the OnAction listener,
 * if one is set. change() sets the type, fills a missing day with the current moment and pushes
 * that day into the picker.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.DatePicker;

public class AgendaPesquisarTitleBarFuncionario {

    private WeakAdapter weak = new WeakAdapter();

    private Parent root;
    @FXML
    private DatePicker txtDia;

    private AgendaTOP pesquisa;

    private OnAction action;

    public AgendaPesquisarTitleBarFuncionario(AgendaTOP pesquisa) {
        this.pesquisa = pesquisa;

        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_title_bar_funcionario.fxml");
        fxmlLoader.setController(this);
        try {
            this.root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        init();
    }

    private void init() {
        MaskFieldUtil.dateField(weak, txtDia);
        weak.addChangeListener(txtDia.valueProperty(), (observable, oldValue, newValue) -> {
            Date data = DataHoraUtils.localdateToDate(newValue);
            // A null pesquisa, or a date equal to the stored one, leaves the search unchanged and
            // sends no update.
            if (pesquisa != null && !DataHoraUtils.isEquals(data, pesquisa.getDia())) {
                pesquisa.setDia(data);
                if(action != null) {
                    action.onUpdate(pesquisa);
                }
            }
        });
    }

    public void change() {
        pesquisa.setTipo("FUNCIONARIO");
        if (pesquisa.getDia() == null) {
            pesquisa.setDia(new Date());
        }
        txtDia.setValue(DataHoraUtils.dateToLocalDate(pesquisa.getDia()));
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

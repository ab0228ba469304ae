/*
 * Loads an FXML panel with this object as its controller, for a day on which the agenda is closed.
 * The label shows the weekday, and the FXML agendar action is forwarded to an OnAction listener.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.Date;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class AgendaPesquisarGridFechado {

    @FXML
    private Label txtFechado;

    private Parent root;

    private OnAction action;

    public AgendaPesquisarGridFechado() {
	FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_pesquisar_grid_fechado.fxml");
	fxmlLoader.setController(this);
	try {
	    // Load failure is rethrown unchecked, so construction fails instead of leaving root null.
	    root = fxmlLoader.load();
	} catch (IOException e) {
	    throw new RuntimeException(e);
	}
    }

    public Parent getRoot() {
	return root;
    }

    public void setDia(Date dia) {
	// txtFechado is injected during load in the constructor, so this works on any constructed
	// instance.
	txtFechado.setText(Res.getString("agenda_dia_fechado_x", DataHoraUtils.getDayOfWeek(dia)));
    }

    @FXML
    protected void agendar(ActionEvent event) {
	// With no listener set, the action does nothing.
	if (action != null)
	    action.agendar();
    }

    public void setAction(OnAction action) {
	this.action = action;
    }

    public static interface OnAction {
	public abstract void agendar();
    }

}

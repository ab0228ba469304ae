/*
 * Loads a small StackPane from its FXML, with itself as controller, and shows one label announcing
 * that an appointment is being registered for a given time.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;
import java.util.Date;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

public class AgendaCadastrarFuncionarioSnapshot {

	@FXML
	private Label txtHorario;

	private StackPane root;

	public AgendaCadastrarFuncionarioSnapshot() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader
				.getFxmlLoader("agenda/agenda_cadastrar_funcionario_snapshot.fxml");
		fxmlLoader.setController(this);
		try {
			// The IOException is rethrown unchecked, so the constructor declares no checked
			// exception.
			root = (StackPane) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void setData(Date entrada) {
		// The time formatted by DataHoraUtils.timeToString fills the placeholder in the
		// cadastrando_agenda_x resource text.
		txtHorario.setText(Res.getString("cadastrando_agenda_x", DataHoraUtils.timeToString(entrada)));
	}

	public StackPane getRoot() {
		return root;
	}

}

/*
 * Card for an absence entry, loaded from an FXML file that uses this object as both root and
 * controller; setData fills in the time range and the observation, and shows a repeat icon when
 * the entry repeats.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.res.ResAgenda;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class AgendaPesquisarLacunaAusencia extends StackPane {

	/**
	 * FXML-injected by fx:id; these fields are null until load() runs in the constructor.
	 */
	@FXML
	private Label txtHorario;
	@FXML
	private Label txtObservacao;
	@FXML
	private HBox panelOutros;

	private AgendaTO agenda;

	public AgendaPesquisarLacunaAusencia() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_pesquisar_lacuna_ausencia.fxml");
		fxmlLoader.setController(this);
		// Because this object is set as the root, the FXML must declare an fx:root StackPane. A
		// load failure is rethrown unchecked.
		fxmlLoader.setRoot(this);
		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}

		init();
	}

	private void init() {
		this.setOnMouseClicked(event -> {
		});
	}

	public void setData(AgendaTO agenda) {
		this.agenda = agenda;

		txtHorario.setText(DataHoraUtils.timeToString(agenda.getEntrada()) + " - " + DataHoraUtils.timeToString(agenda.getSaida()));
		if (!TextUtils.isEmpty(agenda.getObservacao())) {
			txtObservacao.setText(agenda.getObservacao());
		} else {
			txtObservacao.setText("");
		}

		// Cleared on each call so that reusing the card does not duplicate the repeat icon.
		panelOutros.getChildren().clear();

		if (agenda.getRepete()) {
			ImageView imgRepete = new ImageView();
			imgRepete.setImage(ResAgenda.getImageRepete(15));
			panelOutros.getChildren().add(imgRepete);
		}
	}

}

package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.util.Calendar;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.text.TextAlignment;

public class AgendaPesquisarHorarioLabel extends Label {
			
	public AgendaPesquisarHorarioLabel() {
		getStyleClass().add("fundo-azul-1");
		setStyle("-fx-text-fill:#FFFFFF");
		setAlignment(Pos.CENTER);
		setTextAlignment(TextAlignment.CENTER);
		setMaxWidth(Double.MAX_VALUE);
	}
	
	public void setHorario(int zoom, Calendar horario) {
		// Only full hours get a caption. Example: 09:00 shows its time, 09:15 stays blank.
		if (horario.get(Calendar.MINUTE) == 0) {
			// mostra o horário apenas nas horas cheias
			setText(DataHoraUtils.timeToString(horario.getTime()));
		} else {
			setText("");
		}
		// aplicar o tamanho da célula de acordo com a relação Zoom x Altura
		setMinHeight(AgendaViewUtils.getHorarioHeigth(zoom));
		setPrefHeight(AgendaViewUtils.getHorarioHeigth(zoom));
		setMaxHeight(AgendaViewUtils.getHorarioHeigth(zoom));
	}
}

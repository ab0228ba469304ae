/*
 * Grey, centred, full-width label used as each schedule slot's cell graphic; setHorario clears its
 * text and fixes its minimum, preferred and maximum height to the slot height for the zoom, so
 * every row is the same size.
 */
package br.com.calveno.v3.desktop.view.agenda;

import java.util.Calendar;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.text.TextAlignment;

public class AgendaPesquisarHorario extends Label {
			
	public AgendaPesquisarHorario() {
		setStyle("-fx-text-fill:#999999");
		setAlignment(Pos.CENTER);
		setTextAlignment(TextAlignment.CENTER);
		setMaxWidth(Double.MAX_VALUE);
	}
	
	public void setHorario(int zoom, Calendar horario) {
		setText("");
		// aplicar o tamanho da célula de acordo com a relação Zoom x Altura
		setMinHeight(AgendaViewUtils.getHorarioHeigth(zoom));
		setPrefHeight(AgendaViewUtils.getHorarioHeigth(zoom));
		setMaxHeight(AgendaViewUtils.getHorarioHeigth(zoom));
	}
}

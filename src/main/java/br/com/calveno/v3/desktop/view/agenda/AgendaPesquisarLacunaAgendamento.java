/*
 * Card showing one booking in the schedule grid, built from an FXML layout for which this class is
 * both root and controller. setData fills the time line, status icon, client, services, small
 * icons for repetition, reply, external origin and notes, and a detail tooltip. setZoom then adds
 * or removes parts to fit the zoom level and the number of grid lines the booking spans; it reads
 * the stored booking, so setData must run first. The tipo value "CLIENTE" adds the date to the
 * time line and shows the employee's name.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.res.ResAgenda;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BTooltip;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class AgendaPesquisarLacunaAgendamento extends StackPane {

	@FXML
	private VBox cont;	
	@FXML
	private VBox panelCabecalho;
	@FXML
	private Label txtHorario;
	@FXML
	private ImageView imgStatus;
	@FXML
	private Label txtCliente;
	@FXML
	private Label txtFuncionario;
	@FXML
	private Label txtServicos;
	@FXML
	private HBox panelOutros;
	@FXML
	private Label txtTooltip;
	
	// variáveis globais
	private AgendaTO agenda;
	/**
	 * Only compared with "CLIENTE"; any other value, null included, gives the layout without the
	 * employee.
	 */
	private String tipo;
	
	public AgendaPesquisarLacunaAgendamento(
		String tipo
	) {
		this.tipo = tipo;
		
		// The @FXML fields are injected during load, so they stay null until this constructor
		// finishes; a load failure is rethrown as an unchecked exception.
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_pesquisar_lacuna_agendamento.fxml");
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);
		
		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}		
	}

	/**
	 * When tipo is "CLIENTE", the booking must have an employee, since its name is read without a
	 * null check.
	 */
	public void setData(AgendaTO agenda) {
		this.agenda = agenda;
		
		if ("CLIENTE".equals(tipo)) {
			txtHorario.setText(
				DataHoraUtils.dateToString(agenda.getData()) + " " +
				DataHoraUtils.timeToString(agenda.getEntrada()) + " - " +
				DataHoraUtils.timeToString(agenda.getSaida())
			);			
		} else {
			txtHorario.setText(
				DataHoraUtils.timeToString(agenda.getEntrada()) + " - " +
				DataHoraUtils.timeToString(agenda.getSaida())
			);
		}
		
		imgStatus.setImage(ResAgenda.getStatusImage(agenda.getStatus(), 25));
		
		if (agenda.getCliente() != null) {
			txtCliente.setText(agenda.getCliente().getNome());
		} else {
			txtCliente.setText("");
		}
		
		if ("CLIENTE".equals(tipo)) {
			txtFuncionario.setText(agenda.getFuncionario().getNome());
			ParentUtils.addChildren(panelCabecalho, txtFuncionario);
		} else {
			ParentUtils.removeChildren(panelCabecalho, txtFuncionario);
		}
		
		txtServicos.setText(ResAgenda.getDescricaoQuick(agenda));
		
		// Cleared first so that calling setData again does not stack icons from the previous
		// booking.
		panelOutros.getChildren().clear();
		
		if (agenda.getRepete()) {
			ImageView imgRepete = new ImageView();
			imgRepete.setImage(ResAgenda.getImageRepete(15));
			panelOutros.getChildren().add(imgRepete);
		}
		
		if (!TextUtils.isEmpty(agenda.getResposta())) {
			ImageView imgResposta = new ImageView();
			imgResposta.setImage(ResAgenda.getImageResposta(15));
			panelOutros.getChildren().add(imgResposta);
		}

		if (agenda.getExterno()) {
			ImageView imgRepete = new ImageView();
			imgRepete.setImage(ResAgenda.getImageExterno(15));
			panelOutros.getChildren().add(imgRepete);
		}
		
		if (!TextUtils.isEmpty(agenda.getObservacao())) {
			ImageView imgObservacao = new ImageView();
			imgObservacao.setImage(ResAgenda.getImageObservacao(15));
			panelOutros.getChildren().add(imgObservacao);
		}
		
		// A new tooltip with its own detail view is built on every call.
		AgendaPesquisarDetalhe viewTooltip = new AgendaPesquisarDetalhe();
		viewTooltip.setData(agenda);
		Tooltip tooltip = BTooltip.getTooltipDetalhe(viewTooltip.getRoot());
		BTooltip.hackTooltipStartTiming(tooltip);
		txtTooltip.setTooltip(tooltip);
	}
	
	/**
	 * Three bands: zoom 2 or 3 is the most compact, 4 is medium, and any other value shows every
	 * part with a 25-pixel status icon. Example: at zoom 3 a one-line booking keeps only its
	 * status and client, with no time, services or icon row; at zoom 4 the same booking keeps the
	 * time and icon row but drops the services.
	 */
	public void setZoom(
		int zoom,
		int linesInGrid
	) {
		if (zoom >= 2 && zoom < 4) {

			imgStatus.setImage(ResAgenda.getStatusImage(agenda.getStatus(), 15));

			if (linesInGrid == 1) {
				ParentUtils.removeChildren(panelCabecalho, txtHorario);
			} else {
				// Index 0 puts the time line back at the top of the header.
				ParentUtils.addChildren(panelCabecalho, txtHorario, 0);
			}
			
			// In the compact and medium bands, the employee's name needs at least three grid
			// lines.
			if ("CLIENTE".equals(tipo) && linesInGrid >= 3) {
				txtFuncionario.setText(agenda.getFuncionario().getNome());
				ParentUtils.addChildren(panelCabecalho, txtFuncionario);
			} else {
				ParentUtils.removeChildren(panelCabecalho, txtFuncionario);
			}
			
			if (linesInGrid < 3) {
				ParentUtils.removeChildren(cont, txtServicos);
			} else {
				ParentUtils.addChildren(cont, txtServicos);
			}
			
			if (linesInGrid < 2) {
				ParentUtils.removeChildren(cont, panelOutros);
			} else {
				ParentUtils.addChildren(cont, panelOutros);
			}
		} else if (zoom == 4) {

			imgStatus.setImage(ResAgenda.getStatusImage(agenda.getStatus(), 20));
			
			ParentUtils.addChildren(panelCabecalho, txtHorario, 0);
			
			if ("CLIENTE".equals(tipo) && linesInGrid >= 3) {
				txtFuncionario.setText(agenda.getFuncionario().getNome());
				ParentUtils.addChildren(panelCabecalho, txtFuncionario);
			} else {
				ParentUtils.removeChildren(panelCabecalho, txtFuncionario);
			}
			
			if (linesInGrid < 2) {
				ParentUtils.removeChildren(cont, txtServicos);
			} else {
				ParentUtils.addChildren(cont, txtServicos);
			}
			
			ParentUtils.addChildren(cont, panelOutros);
		} else {

			imgStatus.setImage(ResAgenda.getStatusImage(agenda.getStatus(), 25));
			
			ParentUtils.addChildren(panelCabecalho, txtHorario, 0);
			
			if ("CLIENTE".equals(tipo)) {
				txtFuncionario.setText(agenda.getFuncionario().getNome());
				ParentUtils.addChildren(panelCabecalho, txtFuncionario);
			} else {
				ParentUtils.removeChildren(panelCabecalho, txtFuncionario);
			}
			
			ParentUtils.addChildren(cont, txtServicos);
			
			ParentUtils.addChildren(cont, panelOutros);
		}
	}
}

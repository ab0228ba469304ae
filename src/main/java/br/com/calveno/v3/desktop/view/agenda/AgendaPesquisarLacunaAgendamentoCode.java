/*
 * Builds a fixed-width card for one agenda entry and keeps it in step with the entry and with the
 * grid's zoom. The constructor builds the node tree once. setData fills it from an AgendaTO and
 * builds the hover tooltip. setZoom then adds or removes header and body nodes to fit the space
 * available. setZoom reads the stored agenda, so setData must run first. A tipo of "CLIENTE" adds
 * the date to the time line and shows the employee name.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.res.ResAgenda;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.utils.BTooltip;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class AgendaPesquisarLacunaAgendamentoCode extends StackPane {

	/**
	 * Holds all visible content; it sits beneath txtTooltip in this StackPane.
	 */
	private VBox cont;

	private VBox panelCabecalho;
	private Label txtHorario;
	private ImageView imgStatus;
	private Label txtCliente;
	private Label txtFuncionario;
	private Label txtServicos;
	private HBox panelOutros;
	/**
	 * Empty label stretched over the whole card; the detail tooltip is attached to it rather than
	 * to the content nodes.
	 */
	private Label txtTooltip;

	private AgendaTO agenda;
	/**
	 * Only the exact value "CLIENTE" selects the client layout; any other value, null included,
	 * gives the time-only header with no employee.
	 */
	private String tipo;

	public AgendaPesquisarLacunaAgendamentoCode(String tipo) {
		this.tipo = tipo;
		
		ParentUtils.addStyle(this, "agendamento");
		// Preferred and maximum width are both 190, so wrapping labels make the card taller
		// instead of wider.
		setPrefWidth(190);
		setMaxWidth(190);
		
		cont = new VBox();
		cont.setMaxWidth(Double.MAX_VALUE);
		cont.setMaxHeight(Double.MAX_VALUE);
		
		txtTooltip = new Label();
		txtTooltip.setMaxWidth(Double.MAX_VALUE);
		txtTooltip.setMaxHeight(Double.MAX_VALUE);

		// txtTooltip is added after cont, so it is drawn on top of it in the StackPane.
		this.getChildren().addAll(cont, txtTooltip);
		
		cont.setPadding(new Insets(0, 5, 0, 5));

		HBox panelData = new HBox();
		panelData.setAlignment(Pos.CENTER_LEFT);
		panelData.setFillHeight(false);
		{
			panelCabecalho = new VBox();
			// The header takes any spare width, which pushes imgStatus to the right edge.
			HBox.setHgrow(panelCabecalho, Priority.ALWAYS);
			{
				txtHorario = new Label();
				txtHorario.setStyle("-fx-font-size: 0.9em;");
				ParentUtils.addStyle(txtHorario, "agendamento-text1");
				
				txtCliente = new Label();
				txtCliente.setWrapText(true);
				txtCliente.setStyle("-fx-font-weight: bold; -fx-font-size: 0.8em;");
				ParentUtils.addStyle(txtCliente, "agendamento-text1");
				
				txtFuncionario = new Label();
				txtFuncionario.setStyle("-fx-font-size: 0.9em;");
				ParentUtils.addStyle(txtFuncionario, "agendamento-text1");
				
				// txtFuncionario starts in the header; setData and setZoom remove it or add it
				// back depending on tipo and zoom.
				panelCabecalho.getChildren().addAll(txtHorario, txtCliente, txtFuncionario);
			}
			
			imgStatus = new ImageView();
			
			panelData.getChildren().addAll(panelCabecalho, imgStatus);
		}
		
		txtServicos = new Label();
		txtServicos.setWrapText(true);
		txtServicos.setStyle("-fx-font-style: italic; -fx-font-size: 0.9em;");
		ParentUtils.addStyle(txtServicos, "agendamento-text2");
		
		panelOutros = new HBox();
		
		cont.getChildren().addAll(panelData, txtServicos, panelOutros);
	}

	public void setData(AgendaTO agenda) {
		this.agenda = agenda;
		
		// For example, with "CLIENTE" the line reads date, entrada, " - ", saida; otherwise only
		// entrada " - " saida.
		if ("CLIENTE".equals(tipo)) {
			txtHorario.setText(DataHoraUtils.dateToString(agenda.getData()) + " " + DataHoraUtils.timeToString(agenda.getEntrada()) + " - " + DataHoraUtils.timeToString(agenda.getSaida()));
		} else {
			txtHorario.setText(DataHoraUtils.timeToString(agenda.getEntrada()) + " - " + DataHoraUtils.timeToString(agenda.getSaida()));
		}
		
		imgStatus.setImage(ResAgenda.getStatusImage(agenda.getStatus(), 25));
		
		// With no client, the label is blanked so that text from earlier data does not remain.
		if(agenda.getCliente() != null){
			txtCliente.setText(agenda.getCliente().getNome());
		}else{
			txtCliente.setText("");
		}
		
		if ("CLIENTE".equals(tipo)) {
			// The client layout reads getFuncionario() directly, so the entry must carry an
			// employee.
			txtFuncionario.setText(agenda.getFuncionario().getNome());
			ParentUtils.addChildren(panelCabecalho, txtFuncionario);
		} else {
			ParentUtils.removeChildren(panelCabecalho, txtFuncionario);
		}
		
		txtServicos.setText(ResAgenda.getDescricaoQuick(agenda));
		
		// The icon row is rebuilt on every call; clearing it first stops icons from earlier data
		// from piling up.
		if(!panelOutros.getChildren().isEmpty()){
			panelOutros.getChildren().clear();
		}
		
		// Icons are appended in a fixed order: repeat, response, external, observation.
		if(agenda.getRepete()){
			ImageView imgRepete = new ImageView();
			imgRepete.setImage(ResAgenda.getImageRepete(15));
			panelOutros.getChildren().add(imgRepete);
		}
		
		if(!TextUtils.isEmpty(agenda.getResposta())){
			ImageView imgResposta = new ImageView();
			imgResposta.setImage(ResAgenda.getImageResposta(15));
			panelOutros.getChildren().add(imgResposta);
		}
		
		if(agenda.getExterno()){
			ImageView imgRepete = new ImageView();
			imgRepete.setImage(ResAgenda.getImageExterno(15));
			panelOutros.getChildren().add(imgRepete);
		}
		
		if(!TextUtils.isEmpty(agenda.getObservacao())){
			ImageView imgObservacao = new ImageView();
			imgObservacao.setImage(ResAgenda.getImageObservacao(15));
			panelOutros.getChildren().add(imgObservacao);
		}
		
		// The detail view is a shared instance. Its current content is captured as an image right
		// away, so later setData calls for other cards do not change this card's tooltip.
		AgendaPesquisarDetalhe viewTooltip = AgendaPesquisarDetalhe.getInstance();
		viewTooltip.setData(agenda);
		
		StackPane pane = new StackPane();
		// Gives the snapshot a white background inside the tooltip.
		pane.setStyle("-fx-background-color:#FFFFFF");
		pane.getChildren().add(new ImageView(viewTooltip.getRoot().snapshot(new SnapshotParameters(), null)));
		
		Tooltip tooltip = BTooltip.getTooltipDetalhe(pane);
		BTooltip.hackTooltipStartTiming(tooltip);
		txtTooltip.setTooltip(tooltip);
	}

	/**
	 * zoom 2–3 is the compact layout, 4 is medium, and any other value is the full layout. For
	 * example, zoom 3 with linesInGrid 1 keeps only the client name and a 15px status icon. With
	 * linesInGrid 2 it adds back the time line (at index 0) and the icon row, but not the
	 * services.
	 */
	public void setZoom(int zoom, int linesInGrid) {
		if(zoom >= 2 && zoom < 4){
			imgStatus.setImage(ResAgenda.getStatusImage(agenda.getStatus(), 15));
			
			if(linesInGrid == 1){
				ParentUtils.removeChildren(panelCabecalho, txtHorario);
			}else{
				// Index 0 keeps the time line above the client name.
				ParentUtils.addChildren(panelCabecalho, txtHorario, 0);
			}
			
			if("CLIENTE".equals(tipo) && linesInGrid >= 3){
				txtFuncionario.setText(agenda.getFuncionario().getNome());
				ParentUtils.addChildren(panelCabecalho, txtFuncionario);
			}else{
				ParentUtils.removeChildren(panelCabecalho, txtFuncionario);
			}
			
			if(linesInGrid < 3){
				ParentUtils.removeChildren(cont, txtServicos);
			}else{
				ParentUtils.addChildren(cont, txtServicos);
			}
			
			if(linesInGrid < 2){
				ParentUtils.removeChildren(cont, panelOutros);
			}else{
				ParentUtils.addChildren(cont, panelOutros);
			}
		}else if(zoom == 4){
			imgStatus.setImage(ResAgenda.getStatusImage(agenda.getStatus(), 20));
			
			ParentUtils.addChildren(panelCabecalho, txtHorario, 0);
			
			if("CLIENTE".equals(tipo) && linesInGrid >= 3){
				txtFuncionario.setText(agenda.getFuncionario().getNome());
				ParentUtils.addChildren(panelCabecalho, txtFuncionario);
			}else{
				ParentUtils.removeChildren(panelCabecalho, txtFuncionario);
			}
			
			if(linesInGrid < 2){
				ParentUtils.removeChildren(cont, txtServicos);
			}else{
				ParentUtils.addChildren(cont, txtServicos);
			}
			
			// At zoom 4 the icon row is always shown.
			ParentUtils.addChildren(cont, panelOutros);
		}else{
			// The same layout setData builds, with the full-size 25px status icon.
			imgStatus.setImage(ResAgenda.getStatusImage(agenda.getStatus(), 25));
			
			ParentUtils.addChildren(panelCabecalho, txtHorario, 0);
			
			if("CLIENTE".equals(tipo)){
				txtFuncionario.setText(agenda.getFuncionario().getNome());
				ParentUtils.addChildren(panelCabecalho, txtFuncionario);
			}else{
				ParentUtils.removeChildren(panelCabecalho, txtFuncionario);
			}
			
			ParentUtils.addChildren(cont, txtServicos);
			ParentUtils.addChildren(cont, panelOutros);
		}
	}

}

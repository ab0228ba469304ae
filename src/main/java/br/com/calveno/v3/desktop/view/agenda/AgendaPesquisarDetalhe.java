/*
 * Detail view of one appointment. It loads a VBox from FXML with itself as controller and embeds a
 * client item. setData fills the date, times and status, and shows only those optional sections
 * (services, repetition, online booking, observation, reply) that have content. One shared
 * instance is reused through getInstance, which also gives its root a styled Scene whenever it has
 * none.
 */
package br.com.calveno.v3.desktop.view.agenda;

import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResAgenda;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.cliente.ClientePesquisarItem;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class AgendaPesquisarDetalhe {

	@FXML
	private StackPane panelContCliente;
	private ClientePesquisarItem panelCliente;
	@FXML
	private Label txtDataHora;
	@FXML
	private ImageView imgStatus;
	@FXML
	private Label txtStatus;
	@FXML
	private HBox panelServicos;
	@FXML
	private Label txtServicos;
	@FXML
	private HBox panelRepeticao;
	@FXML
	private Label txtRepeticao;
	@FXML
	private HBox panelObservacao;
	@FXML
	private Label txtObservacao;
	@FXML
	private HBox panelExterno;
	@FXML
	private Label txtExterno;
	@FXML
	private HBox panelResposta;
	@FXML
	private Label txtResposta;

	private VBox root;

	/**
	 * Created on the first getInstance call and reused afterwards, so each setData replaces the
	 * previous appointment's content.
	 */
	private static AgendaPesquisarDetalhe instance;

	public AgendaPesquisarDetalhe() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("agenda/agenda_pesquisar_detalhe.fxml");
		fxmlLoader.setController(this);
		try {
			root = (VBox) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	private void init() {
		panelCliente = new ClientePesquisarItem();
		// The client item's content is attached once here; setData only refreshes its data.
		panelContCliente.getChildren().add(panelCliente.getPageContent());
	}

	public void setData(AgendaTO agenda) {
		panelCliente.setData(agenda.getCliente());
		// The text is built as long date, then entry time and exit time joined by a dash.
		txtDataHora.setText(DataHoraUtils.dateToStringLong(agenda.getData()) + ", " + DataHoraUtils.timeToString(agenda.getEntrada()) + " - " + DataHoraUtils.timeToString(agenda.getSaida()));
		imgStatus.setImage(ResAgenda.getStatusImage(agenda.getStatus(), 30));
		txtStatus.setText(ResAgenda.getStatusDescricao(agenda.getStatus()));

		// Every optional section is removed first, so a reused instance shows only the sections
		// that apply to the current appointment.
		ParentUtils.removeChildren(root, panelServicos);
		ParentUtils.removeChildren(root, panelRepeticao);
		ParentUtils.removeChildren(root, panelExterno);
		ParentUtils.removeChildren(root, panelObservacao);
		ParentUtils.removeChildren(root, panelResposta);

		// The services section needs a non-null, non-empty list; the others depend on a flag or on
		// non-empty text.
		if(agenda.getServicos() != null && !agenda.getServicos().isEmpty()) {
			txtServicos.setText(ResAgenda.getDescricaoQuick(agenda));
			ParentUtils.addChildren(root, panelServicos);
		}

		if(agenda.getRepete()) {
			txtRepeticao.setText(ResAgenda.getRepeticaoDescricao(agenda));
			ParentUtils.addChildren(root, panelRepeticao);
		}

		if(agenda.getExterno()) {
			txtExterno.setText(Res.getString("agendado_online"));
			ParentUtils.addChildren(root, panelExterno);
		}

		if(!TextUtils.isEmpty(agenda.getObservacao())) {
			txtObservacao.setText(agenda.getObservacao());
			ParentUtils.addChildren(root, panelObservacao);
		}

		if(!TextUtils.isEmpty(agenda.getResposta())) {
			txtResposta.setText(agenda.getResposta());
			ParentUtils.addChildren(root, panelResposta);
		}
	}

	public VBox getRoot() {
		return root;
	}

	public static AgendaPesquisarDetalhe getInstance() {
		if(instance == null) {
			instance = new AgendaPesquisarDetalhe();
		}
		// Gives the root a Scene with the shared styles whenever it has none, so its CSS applies
		// even before it is placed anywhere else; the Scene is reached only through the root.
		if(instance.getRoot().getScene() == null) {
			Scene scene = new Scene(instance.getRoot());
			Res.addStylePatterns(scene);
		}
		return instance;
	}

}

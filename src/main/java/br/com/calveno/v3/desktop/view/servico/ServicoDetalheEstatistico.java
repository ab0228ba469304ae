/*
 * Statistics area of a service screen that shows one of four chart subviews, picked in a combo
 * box, in a single content pane. The combo's selection listener and setData both go through
 * setExibindo. That method closes the subview being left, builds the chosen one on first use,
 * hands it the current service and puts its root in the pane. Subviews are kept once built, so
 * later switches reuse them and reload their data. The previous and next buttons only move the
 * combo selection, with wrap-around, and let the listener do the switch; onPause and onClosed
 * forward to every subview built so far.
 */
package br.com.calveno.v3.desktop.view.servico;

import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.StackPane;

public class ServicoDetalheEstatistico {
	private WeakAdapter weak = new WeakAdapter();

	private ServicoTO servico;
	@FXML
	private ComboBox<String> cmbExibindo;
	@FXML
	private StackPane contentExibindo;
	
	/**
	 * Localized labels filled in init; they are both the combo items and the keys setExibindo
	 * compares against, so they must differ from each other.
	 */
	private String EVOLUCAO_REALIZACAO;
	private String EVOLUCAO_LUCRATIVIDADE;
	private String TOP_CLIENTES;
	private String TOP_FUNCIONARIOS;
	/**
	 * Label of the subview now in the pane; starts as the first label.
	 */
	private String exibindo;
	private Parent root;
	
	private ServicoDetalheEstatisticoEvolucaoRealizacao viewEvolucaoRealizacao;
	private ServicoDetalheEstatisticoEvolucaoLucratividade viewEvolucaoLucratividade;
	private ServicoDetalheEstatisticoTopClientes viewTopClientes;
	private ServicoDetalheEstatisticoTopFuncionarios viewTopFuncionarios;
	
	public ServicoDetalheEstatistico() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("servico/servico_detalhe_estatistico.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}
	
	private void init() {
		EVOLUCAO_REALIZACAO = Res.getString("evolucao_realizacao_servico");
		EVOLUCAO_LUCRATIVIDADE =  Res.getString("evolucao_lucratividade_servico");
		TOP_CLIENTES = Res.getString("clientes_mais_realizaram_esse_servico");
		TOP_FUNCIONARIOS = Res.getString("funcionarios_mais_executaram_esse_servico");
		exibindo = EVOLUCAO_REALIZACAO;
		
		cmbExibindo.getItems().addAll(EVOLUCAO_REALIZACAO, EVOLUCAO_LUCRATIVIDADE, TOP_CLIENTES, TOP_FUNCIONARIOS);
		// The first item is selected before the listener is attached, so no subview is built here
		// and the pane stays empty until setData.
		cmbExibindo.getSelectionModel().select(0);
		weak.addChangeListener(cmbExibindo.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// A cleared selection yields null and leaves the current subview shown.
				if (newValue == null) {
					return;
				}
				setExibindo(oldValue, newValue, false);
			}
		});
	}
	
	public Parent getRoot() {
		return root;
	}
	
	public void setData(ServicoTO servico) {
		// A null service is ignored, so the earlier service and subview stay as they were.
		if (servico == null) {
			return;
		}
		this.servico = servico;
		// Forced so the subview already named by exibindo is given the new service even though it
		// is the same view.
		setExibindo(null, exibindo, true);
	}
	
	private void setExibindo(String oldView, String newView, boolean forceUpdate) {
		// Skips work only when the same view is requested, something is already in the pane, and
		// no reload is forced.
		if (exibindo.equals(newView) && contentExibindo.getChildren().size() > 0 && !forceUpdate) {
			return;
		}
		
		// The subview being left is closed through its onClosed before the pane is replaced.
		if (oldView != null) {
			if (EVOLUCAO_REALIZACAO.equals(oldView)) {
				if (viewEvolucaoRealizacao != null) { viewEvolucaoRealizacao.onClosed(); }
			}
			if (EVOLUCAO_LUCRATIVIDADE.equals(oldView)) {
				if (viewEvolucaoLucratividade != null) { viewEvolucaoLucratividade.onClosed(); }
			} else if (TOP_CLIENTES.equals(oldView)) {
				if (viewTopClientes != null) { viewTopClientes.onClosed(); }
			} else if (TOP_FUNCIONARIOS.equals(oldView)) {
				if (viewTopFuncionarios != null) { viewTopFuncionarios.onClosed(); }
			}
		}
		
		// The pane holds only the chosen subview's root.
		contentExibindo.getChildren().clear();
		if (EVOLUCAO_REALIZACAO.equals(newView)) {
			// Each subview is created on first use and reused afterwards; setData is called on
			// every switch so it reloads for the current service.
			if (viewEvolucaoRealizacao == null) { viewEvolucaoRealizacao = new ServicoDetalheEstatisticoEvolucaoRealizacao(); }
			viewEvolucaoRealizacao.setData(servico);
			contentExibindo.getChildren().add(viewEvolucaoRealizacao.getRoot());
		} else if (EVOLUCAO_LUCRATIVIDADE.equals(newView)) {
			if (viewEvolucaoLucratividade == null) { viewEvolucaoLucratividade = new ServicoDetalheEstatisticoEvolucaoLucratividade(); }
			viewEvolucaoLucratividade.setData(servico);
			contentExibindo.getChildren().add(viewEvolucaoLucratividade.getRoot());
		} else if (TOP_CLIENTES.equals(newView)) {
			if (viewTopClientes == null) { viewTopClientes = new ServicoDetalheEstatisticoTopClientes(); }
			viewTopClientes.setData(servico);
			contentExibindo.getChildren().add(viewTopClientes.getRoot());
		} else if(TOP_FUNCIONARIOS.equals(newView)) {
			if (viewTopFuncionarios == null) { viewTopFuncionarios = new ServicoDetalheEstatisticoTopFuncionarios(); }
			viewTopFuncionarios.setData(servico);
			contentExibindo.getChildren().add(viewTopFuncionarios.getRoot());
		}
		exibindo = newView;
	}	
	
	@FXML protected void visualizarAnterior(ActionEvent event) {
		// Wraps around: with four items, index 0 goes to index 3.
		if (cmbExibindo.getSelectionModel().getSelectedIndex() == 0) {
			cmbExibindo.getSelectionModel().selectLast();
		} else {
			cmbExibindo.getSelectionModel().selectPrevious();
		}
	}
	
	@FXML protected void visualizarProximo(ActionEvent event) {
		// With four items, index 3 plus one equals the size, so the selection wraps back to index
		// 0.
		if (cmbExibindo.getSelectionModel().getSelectedIndex() + 1 == cmbExibindo.getItems().size()) {
			cmbExibindo.getSelectionModel().selectFirst();
		} else {
			cmbExibindo.getSelectionModel().selectNext();
		}
	}
	
	/**
	 * Only subviews built so far are forwarded to; unbuilt ones stay null.
	 */
	public void onPause() {
		if (viewEvolucaoRealizacao != null) { viewEvolucaoRealizacao.onPause(); }
		if (viewEvolucaoLucratividade != null) { viewEvolucaoLucratividade.onPause(); }
		if (viewTopClientes != null) { viewTopClientes.onPause(); }
		if (viewTopFuncionarios != null) { viewTopFuncionarios.onPause(); }
	}
	
	public void onClosed() {
		if (viewEvolucaoRealizacao != null) { viewEvolucaoRealizacao.onClosed(); }
		if (viewEvolucaoLucratividade != null) { viewEvolucaoLucratividade.onClosed(); }
		if (viewTopClientes != null) { viewTopClientes.onClosed(); }
		if (viewTopFuncionarios != null) { viewTopFuncionarios.onClosed(); }
	}
}

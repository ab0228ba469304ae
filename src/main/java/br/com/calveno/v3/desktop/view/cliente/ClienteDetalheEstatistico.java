/*
 * Hosts a client statistics panel whose combo box picks one of eight chart or ranking subviews and
 * shows it inside a StackPane. The constructor loads the FXML with this object as controller, then
 * init fills the combo with localized labels and listens for selection changes. Both setData and
 * the listener go through setExibindo, which closes the previous subview, creates the chosen one
 * on first use, gives it the current client and swaps it into the pane. onPause and onClosed pass
 * lifecycle calls on to every subview created so far.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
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

public class ClienteDetalheEstatistico {

	/**
	 * Registers the combo selection listener in init; the listener is not added directly to the
	 * property.
	 */
	private WeakAdapter weak = new WeakAdapter();
	
	/**
	 * Client given to each subview; it stays null until setData gets a non-null argument.
	 */
	private ClienteTO cliente;
	
	@FXML private ComboBox<String> cmbExibindo;
	@FXML private StackPane contentExibindo;
	
	/**
	 * Localized labels, filled in init, that act as both combo items and keys in setExibindo; they
	 * are compared with equals, so if two resolve to the same text the earlier branch always wins.
	 */
	private String EVOLUCAO_VENDAS;
	private String EVOLUCAO_GASTO;
	private String FORMA_GANHO_MAIS_LUCRATIVO;
	private String TOP_FUNCIONARIOS;
	private String TOP_SERVICOS;
	private String TOP_PACOTES;
	private String TOP_PRODUTOS;
	private String TOP_FORMA_PAGAMENTO;
	
	/**
	 * Label of the subview last put in the pane; the early return in setExibindo compares against
	 * it.
	 */
	private String exibindo;
	
	private Parent root;
	
	/**
	 * Subviews are created lazily on first selection and then kept and reused, so each one's
	 * setData can be called many times.
	 */
	private ClienteDetalheEstatisticoEvolucaoVendas viewEvolucaoVendas;
	private ClienteDetalheEstatisticoEvolucaoGasto viewEvolucaoGasto;
	private ClienteDetalheEstatisticoFormaGanhoMaisLucrativa viewFormaGanhoMaisLucrativa;
	private ClienteDetalheEstatisticoTopFuncionarios viewTopFuncionarios;
	private ClienteDetalheEstatisticoTopServicos viewTopServicos;
	private ClienteDetalheEstatisticoTopPacotes viewTopPacotes;
	private ClienteDetalheEstatisticoTopProdutos viewTopProdutos;
	private ClienteDetalheEstatisticoTopFormasPagamento viewTopFormasPagamento;
	
	public ClienteDetalheEstatistico() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_estatistico.fxml");
		fxmlLoader.setController(this);
		try {
			root = (Parent) fxmlLoader.load();
		} catch (IOException e) { throw new RuntimeException(e); }
		loadStylesheet();
		init();
	}
	
	private void loadStylesheet() {
		Res.addStylesheet(root, "view_detalhe_cliente_estatistico.css");
	}
	
	private void init() {
		EVOLUCAO_VENDAS = Res.getString("evolucao_presenca_no_estabelecimento");
		EVOLUCAO_GASTO = Res.getString("evolucao_gasto_no_estabelecimento");
		FORMA_GANHO_MAIS_LUCRATIVO = Res.getString("forma_ganho_mais_lucrativa");
		TOP_FUNCIONARIOS = Res.getString("funcionarios_que_mais_atendem");
		TOP_SERVICOS = Res.getString("servicos_mais_realizados");
		TOP_PACOTES = Res.getString("pacotes_mais_comprados");
		TOP_PRODUTOS = Res.getString("produtos_mais_comprados");
		TOP_FORMA_PAGAMENTO = Res.getString("formas_pagamento_mais_utilizadas");
		// Starts on the first label, matching the select(0) below.
		exibindo = EVOLUCAO_VENDAS;
		cmbExibindo.getItems().addAll(
			EVOLUCAO_VENDAS,
			EVOLUCAO_GASTO,
			FORMA_GANHO_MAIS_LUCRATIVO,
			TOP_FUNCIONARIOS,
			TOP_SERVICOS,
			TOP_PACOTES,
			TOP_PRODUTOS,
			TOP_FORMA_PAGAMENTO
		);
		// Selection happens before the listener is attached, so it triggers nothing; the pane
		// stays empty until setData.
		cmbExibindo.getSelectionModel().select(0);
		weak.addChangeListener(cmbExibindo.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// A null new value, as when the selection is cleared, leaves the current subview
				// in place.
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
	
	/**
	 * A null client is ignored. The same id keeps the current view without forcing it; a new
	 * client forces the shown subview to reload.
	 */
	public void setData(ClienteTO cliente) {
		if (cliente == null) {
			return;
		}
		// With the same id and a subview already shown, the early return in setExibindo fires, so
		// only the stored object is replaced.
		if (this.cliente != null && cliente != null && this.cliente.getId().equals(cliente.getId())) {
			this.cliente = cliente;
			setExibindo(null, exibindo, false);
		}
		else {
			this.cliente = cliente;
			setExibindo(null, exibindo, true);
		}
	}
	
	/**
	 * oldView is null when called from setData, so no subview is closed in that case; closing only
	 * happens on a combo change.
	 */
	private void setExibindo(String oldView, String newView, boolean forceUpdate) {
		// Skips rebuilding only if the label is unchanged, the pane already holds a node and no
		// reload is forced; an empty pane always gets filled.
		if (exibindo.equals(newView) && contentExibindo.getChildren().size() > 0 && !forceUpdate) {
			return;
		}
		if (oldView != null) {
			if (EVOLUCAO_VENDAS.equals(oldView)) {
				if (viewEvolucaoVendas != null)viewEvolucaoVendas.onClosed();
			}
			else if (EVOLUCAO_GASTO.equals(oldView)) {
				if (viewEvolucaoGasto != null) viewEvolucaoGasto.onClosed();
			}
			else if (FORMA_GANHO_MAIS_LUCRATIVO.equals(oldView)) {
				if (viewFormaGanhoMaisLucrativa != null) viewFormaGanhoMaisLucrativa.onClosed();
			}
			else if (TOP_FUNCIONARIOS.equals(oldView)) {
				if (viewTopFuncionarios != null) viewTopFuncionarios.onClosed();
			}
			else if (TOP_SERVICOS.equals(oldView)) {
				if (viewTopServicos != null) viewTopServicos.onClosed();
			}
			else if (TOP_PACOTES.equals(oldView)) {
				if (viewTopPacotes != null) viewTopPacotes.onClosed();
			}
			else if (TOP_PRODUTOS.equals(oldView)) {
				if (viewTopProdutos != null) viewTopProdutos.onClosed();
			}
			else if (TOP_FORMA_PAGAMENTO.equals(oldView)) {
				if (viewTopFormasPagamento != null) viewTopFormasPagamento.onClosed();
			}
		}
		// Cleared before adding so the pane holds at most one subview root.
		contentExibindo.getChildren().clear();
		if (EVOLUCAO_VENDAS.equals(newView)) {
			if (viewEvolucaoVendas == null) viewEvolucaoVendas = new ClienteDetalheEstatisticoEvolucaoVendas();
			viewEvolucaoVendas.setData(cliente);
			contentExibindo.getChildren().add(viewEvolucaoVendas.getRoot());
		}
		else if (EVOLUCAO_GASTO.equals(newView)) {
			if (viewEvolucaoGasto == null) viewEvolucaoGasto = new ClienteDetalheEstatisticoEvolucaoGasto();
			viewEvolucaoGasto.setData(cliente);
			contentExibindo.getChildren().add(viewEvolucaoGasto.getRoot());
		}
		else if (FORMA_GANHO_MAIS_LUCRATIVO.equals(newView)) {
			if (viewFormaGanhoMaisLucrativa == null) viewFormaGanhoMaisLucrativa = new ClienteDetalheEstatisticoFormaGanhoMaisLucrativa();
			viewFormaGanhoMaisLucrativa.setData(cliente);
			contentExibindo.getChildren().add(viewFormaGanhoMaisLucrativa.getRoot());
		}
		else if (TOP_FUNCIONARIOS.equals(newView)) {
			if (viewTopFuncionarios == null) viewTopFuncionarios = new ClienteDetalheEstatisticoTopFuncionarios();
			viewTopFuncionarios.setData(cliente);
			contentExibindo.getChildren().add(viewTopFuncionarios.getRoot());
		}
		else if (TOP_SERVICOS.equals(newView)) {
			if (viewTopServicos == null) viewTopServicos = new ClienteDetalheEstatisticoTopServicos();
			viewTopServicos.setData(cliente);
			contentExibindo.getChildren().add(viewTopServicos.getRoot());
		}
		else if (TOP_PACOTES.equals(newView)) {
			if (viewTopPacotes == null) viewTopPacotes = new ClienteDetalheEstatisticoTopPacotes();
			viewTopPacotes.setData(cliente);
			contentExibindo.getChildren().add(viewTopPacotes.getRoot());
		}
		else if (TOP_PRODUTOS.equals(newView)) {
			if (viewTopProdutos == null) viewTopProdutos = new ClienteDetalheEstatisticoTopProdutos();
			viewTopProdutos.setData(cliente);
			contentExibindo.getChildren().add(viewTopProdutos.getRoot());
		}
		else if (TOP_FORMA_PAGAMENTO.equals(newView)) {
			if (viewTopFormasPagamento == null) viewTopFormasPagamento = new ClienteDetalheEstatisticoTopFormasPagamento();
			viewTopFormasPagamento.setData(cliente);
			contentExibindo.getChildren().add(viewTopFormasPagamento.getRoot());
		}
		// Updated last, so the check above always compares against what was displayed before this
		// call.
		exibindo = newView;
	}
	
	/**
	 * Steps back with wraparound: with eight items, index 0 goes to 7; otherwise to the previous
	 * index, which fires the listener.
	 */
	@FXML
	protected void visualizarAnterior(ActionEvent event) {
		if (cmbExibindo.getSelectionModel().getSelectedIndex() == 0) {
			cmbExibindo.getSelectionModel().selectLast();
		}
		else {
			cmbExibindo.getSelectionModel().selectPrevious();
		}
	}
	
	/**
	 * Steps forward with wraparound: with eight items, index 7 gives 7 + 1 == 8, so it goes to
	 * index 0.
	 */
	@FXML
	protected void visualizarProximo(ActionEvent event) {
		if (cmbExibindo.getSelectionModel().getSelectedIndex() + 1 == cmbExibindo.getItems().size()) {
			cmbExibindo.getSelectionModel().selectFirst();
		}
		else {
			cmbExibindo.getSelectionModel().selectNext();
		}
	}
	
	/**
	 * Pauses every subview created so far, hidden ones included.
	 */
	public void onPause() {
		if (viewEvolucaoVendas != null) {
			viewEvolucaoVendas.onPause();
		}
		if (viewEvolucaoGasto != null) {
			viewEvolucaoGasto.onPause();
		}
		if (viewFormaGanhoMaisLucrativa != null) {
			viewFormaGanhoMaisLucrativa.onPause();
		}
		if (viewTopFuncionarios != null) {
			viewTopFuncionarios.onPause();
		}
		if (viewTopServicos != null) {
			viewTopServicos.onPause();
		}
		if (viewTopPacotes != null) {
			viewTopPacotes.onPause();
		}
		if (viewTopProdutos != null) {
			viewTopProdutos.onPause();
		}
		if (viewTopFormasPagamento != null) {
			viewTopFormasPagamento.onPause();
		}
	}
	
	/**
	 * Closes every created subview but keeps the references and the pane content.
	 */
	public void onClosed() {
		if (viewEvolucaoVendas != null) {
			viewEvolucaoVendas.onClosed();
		}
		if (viewEvolucaoGasto != null) {
			viewEvolucaoGasto.onClosed();
		}
		if (viewFormaGanhoMaisLucrativa != null) {
			viewFormaGanhoMaisLucrativa.onClosed();
		}
		if (viewTopFuncionarios != null) {
			viewTopFuncionarios.onClosed();
		}
		if (viewTopServicos != null) {
			viewTopServicos.onClosed();
		}
		if (viewTopPacotes != null) {
			viewTopPacotes.onClosed();
		}
		if (viewTopProdutos != null) {
			viewTopProdutos.onClosed();
		}
		if (viewTopFormasPagamento != null) {
			viewTopFormasPagamento.onClosed();
		}
	}
	
}

/*
 * Statistics tab for one product: a combo box chooses one of three panels (sales evolution, top
 * clients, top employees), and the chosen panel is shown alone in contentExibindo. The FXML is
 * loaded with this object as controller, then init fills the combo and listens for selection
 * changes. setData stores the product and forces a rebuild of the panel named by exibindo. A combo
 * change closes the old panel and shows the new one. Panels are created on first display and
 * reused after that.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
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

public class ProdutoDetalheEstatistico {

	private WeakAdapter weak = new WeakAdapter();

	private ProdutoTO produto;
	@FXML
	private ComboBox<String> cmbExibindo;
	@FXML
	private StackPane contentExibindo;
	/**
	 * Resource texts serve both as combo items and as keys in setExibindo. If two texts were
	 * equal, the first matching branch would always win.
	 */
	private String EVOLUCAO_VENDA;
	private String TOP_CLIENTES;
	private String TOP_FUNCIONARIOS;
	private String exibindo;
	private Parent root;
	private ProdutoDetalheEstatisticoEvolucaoVenda viewEvolucaoVenda;
	private ProdutoDetalheEstatisticoTopClientes viewTopClientes;
	private ProdutoDetalheEstatisticoTopFuncionarios viewTopFuncionarios;

	public ProdutoDetalheEstatistico() {
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("produto/produto_detalhe_estatistico.fxml");
		// The controller must be set before load so the @FXML fields are injected. init runs after
		// load because it uses cmbExibindo. An IOException is rethrown unchecked.
		fxmlLoader.setController(this);
		try {
			root = fxmlLoader.load();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		init();
	}

	private void init() {
		EVOLUCAO_VENDA = Res.getString("evolucao_venda_produto");
		TOP_CLIENTES = Res.getString("clientes_mais_compraram_esse_produto");
		TOP_FUNCIONARIOS = Res.getString("funcionarios_mais_venderam_esse_produto");
		exibindo = EVOLUCAO_VENDA;//Sempre inicia com a EVOLUCAO_VENDA
		cmbExibindo.getItems().addAll(EVOLUCAO_VENDA, TOP_CLIENTES, TOP_FUNCIONARIOS);
		cmbExibindo.getSelectionModel().select(0);

		weak.addChangeListener(cmbExibindo.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {

			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// A null selection, such as after the items are cleared, leaves the shown panel as
				// it is.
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

	public void setData(ProdutoTO produto) {
		if (produto == null) {
			return;
		}
		this.produto = produto;
		// forceUpdate rebuilds the current panel even when it is already shown. With oldView null,
		// no panel is closed first.
		setExibindo(null, exibindo, true);
	}

	private void setExibindo(String oldView, String newView, boolean forceUpdate) {
		// Skips work when the same panel is already shown, unless forced. Example: showing
		// EVOLUCAO_VENDA and picking TOP_CLIENTES closes the evolution panel and clears the pane.
		// It then creates the clients panel if it is null, loads the product into it, adds it and
		// sets exibindo.
		if (exibindo.equals(newView) && contentExibindo.getChildren().size() > 0 && !forceUpdate) {
			return;
		}
		
		//Fecha a view antiga antes de adicionar uma nova
		if(oldView != null){
			if(EVOLUCAO_VENDA.equals(oldView)){
				if(viewEvolucaoVenda != null){
					viewEvolucaoVenda.onClosed();
				}
			}else if(TOP_CLIENTES.equals(oldView)){
				if(viewTopClientes != null){
					viewTopClientes.onClosed();
				}
			}else if(TOP_FUNCIONARIOS.equals(oldView)){
				if(viewTopFuncionarios != null){
					viewTopFuncionarios.onClosed();
				}
			}
		}
		
		contentExibindo.getChildren().clear();
		if (EVOLUCAO_VENDA.equals(newView)) {
			if (viewEvolucaoVenda == null) {
				viewEvolucaoVenda = new ProdutoDetalheEstatisticoEvolucaoVenda();
			}
			viewEvolucaoVenda.setData(produto);
			contentExibindo.getChildren().add(viewEvolucaoVenda.getRoot());
		} else if (TOP_CLIENTES.equals(newView)) {
			if (viewTopClientes == null) {
				viewTopClientes = new ProdutoDetalheEstatisticoTopClientes();
			}
			viewTopClientes.setData(produto);
			contentExibindo.getChildren().add(viewTopClientes.getRoot());
		} else if (TOP_FUNCIONARIOS.equals(newView)) {
			if (viewTopFuncionarios == null) {
				viewTopFuncionarios = new ProdutoDetalheEstatisticoTopFuncionarios();
			}
			viewTopFuncionarios.setData(produto);
			contentExibindo.getChildren().add(viewTopFuncionarios.getRoot());
		}
		exibindo = newView;
	}

	@FXML
	protected void visualizarAnterior(ActionEvent event) {
		// Wraps around: from index 0 the selection moves to the last item.
		if (cmbExibindo.getSelectionModel().getSelectedIndex() == 0) {
			cmbExibindo.getSelectionModel().selectLast();
		} else {
			cmbExibindo.getSelectionModel().selectPrevious();
		}
	}

	@FXML
	protected void visualizarProximo(ActionEvent event) {
		// Wraps forward: with three items, index 2 plus 1 equals the size, so the first item is
		// selected.
		if (cmbExibindo.getSelectionModel().getSelectedIndex() + 1 == cmbExibindo.getItems().size()) {
			cmbExibindo.getSelectionModel().selectFirst();
		} else {
			cmbExibindo.getSelectionModel().selectNext();
		}
	}
	
	/**
	 * Only panels created so far are paused. Panels never shown are still null and are skipped,
	 * and onClosed follows the same rule.
	 */
	public void onPause(){
		if(viewEvolucaoVenda != null){
			viewEvolucaoVenda.onPause();
		}
		if(viewTopClientes != null){
			viewTopClientes.onPause();
		}
		if(viewTopFuncionarios != null){
			viewTopFuncionarios.onPause();
		}
	}
	
	public void onClosed(){
		if(viewEvolucaoVenda != null){
			viewEvolucaoVenda.onClosed();
		}
		if(viewTopClientes != null){
			viewTopClientes.onClosed();
		}
		if(viewTopFuncionarios != null){
			viewTopFuncionarios.onClosed();
		}
	}
}

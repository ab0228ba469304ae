/*
 * Renders one product row of a search list from an FXML layout, with this object as its
 * controller. setData dereferences the product directly, so it must be given one, and it writes
 * description, group, sale price and stock with no placeholder styling. getRoot returns the loaded
 * node to place in the list.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.ResGrupoProduto;
import br.com.calveno.v3.desktop.res.ResProduto;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class ProdutoPesquisarItemList {

	@FXML private Label txtDescricao;
	@FXML private Label txtGrupo;
	@FXML private Label txtPrecoVenda;
	@FXML private Label txtEstoque;
	
	private Parent root;
	
	/**
	 * A layout load failure is rethrown unchecked, so a broken FXML fails at construction.
	 */
	public ProdutoPesquisarItemList() {
		
		FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("produto/produto_pesquisar_item_list.fxml");
		fxmlLoader.setController(this);
        try {
            root = (Parent) fxmlLoader.load(); 
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
	}
		
	public void setData(ProdutoTO data) {
		
		txtDescricao.setText(data.getDescricao());
		txtGrupo.setText(ResGrupoProduto.getCodigo(data.getGrupo()));
		txtPrecoVenda.setText(NumberUtils.realToString(data.getPrecoVenda()));
		txtEstoque.setText(ResProduto.descricaoEstoque(data.getEstoqueAtual()));
	}
	
	public Parent getRoot() {
		return root;
	}
}

/*
 * Loads a small FXML row with this object as controller and shows one ServicoProdutoConsumoTO's
 * product description and quantity; callers construct it, call setData, then place getPageContent.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

public class VendaPesquisarVendasItemServicoConsumo {
    
    @FXML
    private Label txtProduto;
    
    @FXML
    private Label txtQuantidade;
    
    /**
     * Loaded root; the FXML root must be a VBox or the constructor's assignment throws
     * ClassCastException.
     */
    private VBox pageContent;
    
    public VendaPesquisarVendasItemServicoConsumo() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_pesquisar_vendas_item_servico_consumo.fxml");
        fxmlLoader.setController(this);
        try {
            pageContent = fxmlLoader.load();
        } catch (IOException ex) {
        	throw new RuntimeException(ex);
        }
    }
    
    /**
     * Both labels are overwritten on each call, so one instance can be refilled.
     */
    public void setData(ServicoProdutoConsumoTO data) {
    	txtProduto.setText(data.getProduto().getDescricao());
    	txtQuantidade.setText(NumberUtils.integerToString(data.getQuantidade()));
    }
    
    public Parent getPageContent() {
        return pageContent;
    }

}

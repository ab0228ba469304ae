/*
 * Builds one display row from an FXML layout and fills it from a VendaServicoTO, VendaPacoteTO or
 * VendaProdutoTO. The constructor loads the layout with this object as controller, which injects
 * the labeled fields. A setData overload, chosen at compile time by argument type, then writes
 * icon, name, names text, quantity text and total. getPageContent returns that same loaded root,
 * so later setData calls update the node already placed.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class VendaPesquisarVendasItemItens {
    
    @FXML
    private ImageView imgTipo;
    
    @FXML
    private Label txtItem;
    
    @FXML
    private Label txtFuncionarios;
    
    @FXML
    private Label txtQuantidade;
    
    @FXML
    private Label txtValor;
    
    /**
     * Root returned by the loader; the FXML root must be a GridPane or the assignment in the
     * constructor throws ClassCastException.
     */
    private GridPane pageContent;
    
    public VendaPesquisarVendasItemItens() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_pesquisar_vendas_item_itens.fxml");
        fxmlLoader.setController(this);
        try {
            pageContent = fxmlLoader.load();
        } catch (IOException ex) {
        	// A failed load aborts construction as an unchecked exception, so no row with
        	// uninjected labels is returned.
        	throw new RuntimeException(ex);
        }
    }
    
    public void setData(VendaServicoTO servico) {
    	imgTipo.setImage(Res.getClasspathImage("ic_venda_item_servico.png"));
    	txtItem.setText(servico.getServico().getNome());
    	txtFuncionarios.setText(VendaUtils.getNomesFuncionarios(servico));
    	// Package-session services show the Res text for key sessao_de_pacote and mark the value
    	// with the strike and negative classes; the else branch clears the text and removes those
    	// classes so a row filled earlier from a package session does not keep them.
    	if (servico.getPacote()) {
            txtQuantidade.setText(Res.getString("sessao_de_pacote"));
            ParentUtils.addStyle(txtQuantidade, "text-valor-negativo");
            ParentUtils.addStyle(txtValor, "text-strike-line");
            ParentUtils.addStyle(txtValor, "text-valor-negativo");
        } else {
            txtQuantidade.setText("");
            ParentUtils.removeStyle(txtQuantidade, "text-valor-negativo");
            ParentUtils.removeStyle(txtValor, "text-strike-line");
            ParentUtils.removeStyle(txtValor, "text-valor-negativo");
        }
    	txtValor.setText(NumberUtils.realToString(servico.getTotal()));
    }
    
    public void setData(VendaPacoteTO pacote) {
    	imgTipo.setImage(Res.getClasspathImage("ic_venda_item_pacote.png"));
    	txtItem.setText(pacote.getPacote().getNome());
    	txtFuncionarios.setText(VendaUtils.getNomesFuncionarios(pacote));
    	txtQuantidade.setText("");
    	txtValor.setText(NumberUtils.realToString(pacote.getTotal()));
    }
    
    public void setData(VendaProdutoTO produto) {
    	imgTipo.setImage(Res.getClasspathImage("ic_venda_item_produto.png"));
    	txtItem.setText(produto.getProduto().getDescricao());
    	txtFuncionarios.setText(VendaUtils.getNomesFuncionarios(produto));
    	// Shows quantity times unit value, e.g. quantity 3 and value 12.5 give "3 x " followed by
    	// realToString of 12.5; the total label reads getTotal rather than multiplying here.
    	txtQuantidade.setText(NumberUtils.integerToString(produto.getQuantidade())+" x "+NumberUtils.realToString(produto.getValor()));
    	txtValor.setText(NumberUtils.realToString(produto.getTotal()));
    }
    
    public Parent getPageContent() {
        return pageContent;
    }

}

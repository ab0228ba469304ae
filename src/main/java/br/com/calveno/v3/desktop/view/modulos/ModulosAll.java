/*
 * Builds the module menu: when the FXML view is loaded, initialize fills the injected FlowPane
 * with one tile per module the current user may access. Each module class decides its own
 * visibility through its static canI, and a new tile instance is created only after that check
 * passes. The order of the checks is the order tiles appear in the pane, so reordering them
 * changes the menu layout. Permissions are read only during initialization.
 */
package br.com.calveno.v3.desktop.view.modulos;

import br.com.calveno.v3.desktop.view.main.ViewLogged;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.FlowPane;

public class ModulosAll extends ViewLogged implements Initializable {
    
    @FXML
    private FlowPane modulos;

    public ModulosAll() {
        // Passes the root node key and the FXML path of this view to ViewLogged.
        super("root.node", "modulos/modulos_all.fxml");
    }

    @Override
    public void initialize(URL url, ResourceBundle bundle) {
        if (ModuloAgenda.canI()) {
            modulos.getChildren().add(new ModuloAgenda().getRoot());
        }
        if (ModuloCliente.canI()) {
            modulos.getChildren().add(new ModuloCliente().getRoot());
        }
        if (ModuloFuncionario.canI()) {
            modulos.getChildren().add(new ModuloFuncionario().getRoot());
        }
        if (ModuloServico.canI()) {
            modulos.getChildren().add(new ModuloServico().getRoot());
        }
        if (ModuloProduto.canI()) {
            modulos.getChildren().add(new ModuloProduto().getRoot());
        }
        if (ModuloVenda.canI()) {
            modulos.getChildren().add(new ModuloVenda().getRoot());
        }
        if (ModuloFornecedor.canI()) {
            modulos.getChildren().add(new ModuloFornecedor().getRoot());
        }
        if (ModuloCompra.canI()) {
            modulos.getChildren().add(new ModuloCompra().getRoot());
        }
        if (ModuloPagamentoComissao.canI()) {
            modulos.getChildren().add(new ModuloPagamentoComissao().getRoot());
        }
        if (ModuloFinanceiro.canI()) {
            modulos.getChildren().add(new ModuloFinanceiro().getRoot());
        }
        if (ModuloRelatorio.canI()) {
            modulos.getChildren().add(new ModuloRelatorio().getRoot());
        }
        if (ModuloMarketing.canI()) {
            modulos.getChildren().add(new ModuloMarketing().getRoot());
        }
    }
}

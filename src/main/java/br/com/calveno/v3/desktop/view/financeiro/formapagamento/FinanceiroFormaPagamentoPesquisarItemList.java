/*
 * Builds a compact entry for one payment method from FXML, with itself as controller, showing only
 * the type icon at 30 pixels and the name.
 */
package br.com.calveno.v3.desktop.view.financeiro.formapagamento;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

public class FinanceiroFormaPagamentoPesquisarItemList {

    @FXML
    private ImageView imgTipo;

    @FXML
    private Label txtNome;

    private Parent root;

    public FinanceiroFormaPagamentoPesquisarItemList() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_fp_pesquisar_item_list.fxml");
        // Setting the controller before load fills the @FXML fields; load failures become
        // unchecked exceptions.
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Can be called again on the same entry to show another item.
     */
    public void setData(FinanceiroFormaPagamentoTO data) {
        imgTipo.setImage(ResFormaPagamento.getTipoImage(data.getTipo(), 30));
        txtNome.setText(data.getNome());
    }

    public Parent getRoot() {
        return root;
    }
}

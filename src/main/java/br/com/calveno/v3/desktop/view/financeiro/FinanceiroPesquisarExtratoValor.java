/*
 * Shows one financial record's value together with a signed discount or interest percentage,
 * loading its layout from FXML with itself as controller. The constructor loads the view, setData
 * fills both labels and swaps the colour style class on the second one, and getRoot returns the
 * loaded node for placement in a scene.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;

public class FinanceiroPesquisarExtratoValor {
    @FXML
    private Label txtValor;
    @FXML
    private Label txtDescontoJuros;
    private Parent root;

    public FinanceiroPesquisarExtratoValor() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("financeiro/financeiro_pesquisar_extrato_valor.fxml");
        fxmlLoader.setController(this);
        try {
            // Any IOException from loading is rethrown unchecked, so a missing or broken layout
            // fails at construction time.
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Discount takes precedence over interest: with desconto 5 and juros 2, only "-" plus the
     * formatted 5 is shown, with the negative class. The contains checks let the same label be
     * refilled repeatedly without duplicating style classes or leaving the opposite colour behind.
     */
    public void setData(FinanceiroTO financeiro) {
        txtValor.setText(NumberUtils.realToString(financeiro.getValor()));
        if (financeiro.getDesconto() > 0) {
            txtDescontoJuros.setText(new StringBuilder("-")
                                             .append(NumberUtils.percentToString(financeiro.getDesconto()))
                                             .toString());
            if (!txtDescontoJuros.getStyleClass().contains("text-valor-negativo")) {
                txtDescontoJuros.getStyleClass().add("text-valor-negativo");
            }
            if (txtDescontoJuros.getStyleClass().contains("text-valor-positivo")) {
                txtDescontoJuros.getStyleClass().remove("text-valor-positivo");
            }
        } else if (financeiro.getJuros() > 0) {
            txtDescontoJuros.setText(new StringBuilder("+").append(NumberUtils.percentToString(financeiro.getJuros()))
                                             .toString());
            if (txtDescontoJuros.getStyleClass().contains("text-valor-negativo")) {
                txtDescontoJuros.getStyleClass().remove("text-valor-negativo");
            }
            if (!txtDescontoJuros.getStyleClass().contains("text-valor-positivo")) {
                txtDescontoJuros.getStyleClass().add("text-valor-positivo");
            }
        } else {
            // Reached when neither discount nor interest is above zero, including negative values;
            // the label is blanked and stripped of both colour classes.
            txtDescontoJuros.setText("");
            txtDescontoJuros.getStyleClass().removeAll("text-valor-negativo", "text-valor-positivo");
        }
    }

    public Parent getRoot() {
        return root;
    }
}

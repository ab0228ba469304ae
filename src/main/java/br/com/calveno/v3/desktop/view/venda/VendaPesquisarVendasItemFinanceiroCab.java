/*
 * Header for a sale's payment list that shows at most one message panel. setData detaches all
 * three panels, then picks the first case that applies: an employee vale, an employee tip, a
 * customer debt or a customer credit. It fills that panel's label with the amount and, in the
 * employee cases, the employee's nickname. When no employee is set and the totals are equal, no
 * panel is shown.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class VendaPesquisarVendasItemFinanceiroCab extends VBox {
    //views
    @FXML
    private HBox panelFuncionarioFinanceiro;
    @FXML
    private Label txtFuncionarioFinanceiro;
    @FXML
    private HBox panelFuncionarioGorjeta;
    @FXML
    private Label txtFuncionarioGorjeta;
    @FXML
    private HBox panelDebitoCredito;
    @FXML
    private Label txtDebitoCredito;
    
    /**
     * Loads the same way as the payment entry view: this object is both FXML root and controller.
     */
    public VendaPesquisarVendasItemFinanceiroCab(){
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_pesquisar_vendas_item_financeiro_cab.fxml");
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Detaching every panel first lets one instance be refilled for another sale without keeping
     * the previous message.
     */
    public void setData(VendaTO venda) {
        if (getChildren().contains(panelFuncionarioFinanceiro)) {
            getChildren().remove(panelFuncionarioFinanceiro);
        }
        if (getChildren().contains(panelFuncionarioGorjeta)) {
            getChildren().remove(panelFuncionarioGorjeta);
        }
        if (getChildren().contains(panelDebitoCredito)) {
            getChildren().remove(panelDebitoCredito);
        }
        
        // A set vale employee takes precedence even when a tip employee is also set; the vale is
        // totalPagar minus totalFinanceiro, so 100.00 to pay and 80.00 paid shows 20.00.
        if (!BHObjectUtils.isNull(venda.getFuncionarioFinanceiro())) {
            txtFuncionarioFinanceiro.setText(Res.getString("foi_gerado_vale_de_x_para_x",
                    NumberUtils.realToString(venda.getTotalPagar() - venda.getTotalFinanceiro()),
                    FuncionarioUtils.getApelido(venda.getFuncionarioFinanceiro())));
            if(!getChildren().contains(panelFuncionarioFinanceiro)) {
                getChildren().add(panelFuncionarioFinanceiro);
            }
        } else if (!BHObjectUtils.isNull(venda.getFuncionarioGorjeta())) {
            // The tip is the overpayment, totalFinanceiro minus totalPagar: 80.00 to pay and
            // 100.00 paid shows 20.00.
            txtFuncionarioGorjeta.setText(Res.getString("foi_dado_gorjeta_de_x_para_x",
                    NumberUtils.realToString(venda.getTotalFinanceiro() - venda.getTotalPagar()),
                    FuncionarioUtils.getApelido(venda.getFuncionarioGorjeta())));
            if(!getChildren().contains(panelFuncionarioGorjeta)) {
                getChildren().add(panelFuncionarioGorjeta);
            }
        } else if (venda.getTotalPagar() > venda.getTotalFinanceiro()) {
            // With neither employee set, the customer owes the difference: 100.00 to pay and 70.00
            // paid shows a 30.00 debt.
            txtDebitoCredito.setText(Res.getString("cliente_ficou_pendencia_x",
                    NumberUtils.realToString(venda.getTotalPagar() - venda.getTotalFinanceiro())));
            if(!getChildren().contains(panelDebitoCredito)) {
                getChildren().add(panelDebitoCredito);
            }
        } else if (venda.getTotalPagar() < venda.getTotalFinanceiro()) {
            // The reverse case is a credit; totals that are equal, compared as raw doubles with no
            // rounding, leave every panel detached.
            txtDebitoCredito.setText(Res.getString("cliente_ficou_x_credito",
                    NumberUtils.realToString(venda.getTotalFinanceiro() - venda.getTotalPagar())));
            if(!getChildren().contains(panelDebitoCredito)) {
                getChildren().add(panelDebitoCredito);
            }
        }
    }
}

/*
 * Shows one financial entry as a VBox that is both its own FXML root and controller. setData sets
 * the form-of-payment icon, name, value and due date. It shows the cheque details grid only when
 * the form of payment is a cheque. The grid is taken out of the children at the start of each call
 * and added back only for cheques, so the view can be reused for different entries.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.obj.FormaPagamentoUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

public class ClienteDetalheHistoricoVendaItemFinanceiro extends VBox {

    @FXML
    private ImageView imgTipo;

    @FXML
    private Label txtFormaPagamento;

    @FXML
    private Label txtValor;

    @FXML
    private Label txtVencimento;

    @FXML
    private GridPane panelCheque;

    @FXML
    private Label txtBanco;

    @FXML
    private Label txtAgencia;

    @FXML
    private Label txtConta;

    @FXML
    private Label txtCheque;

    @FXML
    private Label txtCpfCnpj;

    @FXML
    private Label txtRg;

    public ClienteDetalheHistoricoVendaItemFinanceiro() {

        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico_venda_item_financeiro.fxml");
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    public void setData(FinanceiroTO financeiro) {

        // Removed first so a non-cheque entry shown after a cheque never keeps the grid.
        if (getChildren().contains(panelCheque)) {
            getChildren().remove(panelCheque);
        }

        // The entry and its form of payment must be non-null, since both are dereferenced here
        // without checks.
        FinanceiroFormaPagamentoTO formaPagamento = financeiro.getFormaPagamento();

        imgTipo.setImage(ResFormaPagamento.getTipoImage(formaPagamento.getTipo(), 40));
        txtFormaPagamento.setText(formaPagamento.getNome());
        txtValor.setText(NumberUtils.realToString(financeiro.getValor()));

        // The due date is shown only for forms of payment that have one; otherwise the label is
        // blanked.
        if (FormaPagamentoUtils.hasVencimento(formaPagamento)) {
            txtVencimento.setText(Res.getString("vencimento_x", DataHoraUtils.dateToString(financeiro.getVencimento())));
        } else {
            txtVencimento.setText("");
        }

        // Every cheque label is cleared first, so a reused row keeps no earlier cheque's text.
        txtBanco.setText("");
        txtAgencia.setText("");
        txtConta.setText("");
        txtCheque.setText("");
        txtCpfCnpj.setText("");
        txtRg.setText("");
        if (FormaPagamentoUtils.isCheque(formaPagamento)) {
            // add appends, so after the first removal the cheque grid sits as the last child of
            // this VBox.
            if (!getChildren().contains(panelCheque)) {
                getChildren().add(panelCheque);
            }

            //BANCO
            if (!TextUtils.isEmpty(financeiro.getBanco())) {
                txtBanco.setText(financeiro.getBanco());
            }

            //AGENCIA
            if (!TextUtils.isEmpty(financeiro.getAgencia())) {
                txtAgencia.setText(financeiro.getAgencia());
            }

            //CC
            if (!TextUtils.isEmpty(financeiro.getCc())) {
                txtConta.setText(financeiro.getCc());
            }

            //CHEQUE n
            if (!TextUtils.isEmpty(financeiro.getCheque())) {
                txtCheque.setText(financeiro.getCheque());
            }

            //CPF CNPJ
            if (!TextUtils.isEmpty(financeiro.getCpfCnpj())) {
                txtCpfCnpj.setText(financeiro.getCpfCnpj());
            }

            //RG
            if (!TextUtils.isEmpty(financeiro.getRg())) {
                txtRg.setText(financeiro.getRg());
            }

        }

    }

}

/*
 * Fills one sale row of the client history tree from a VBox loaded from FXML, with this object as
 * controller. setData writes the date, payment status, one icon per form of payment, a marker when
 * the totals differ, the total, a description and the observation. A tree cell keeps one instance
 * and calls setData again for each sale, so each call resets what it changes.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResFormaPagamento;
import br.com.calveno.v3.desktop.res.ResVenda;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.ParentUtils;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ClienteDetalheHistoricoVendaItem {

    @FXML
    private Label txtData;
    
    @FXML
    private HBox panelFinanceiro;
    
    @FXML
    private Label txtStatusPagamento;    

    @FXML
    private Label txtServicos;

    @FXML
    private Label txtValor;

    @FXML
    private Label txtObservacao;
    
    private VBox pageContent;

    public ClienteDetalheHistoricoVendaItem() {
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("cliente/cliente_detalhe_historico_venda_item.fxml");
        fxmlLoader.setController(this);
        try {
            pageContent = (VBox) fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    public void setData(VendaTO venda) {
        
        txtData.setText(DataHoraUtils.dateToString(venda.getEmissao()));
        
        // The same view is reused for other sales, so old icons and labels are cleared and the
        // status label is added back as the first child.
        panelFinanceiro.getChildren().clear();
        
        
        String status = VendaUtils.getStatusPagamento(venda);
        // Unpaid and partially paid sales get the negative-value style. Other statuses remove it,
        // in case a reused row had it.
        if (VendaTO.VENDA_SEM_PAGAMENTO.equals(status) || VendaTO.VENDA_PAGO_PARCIAL.equals(status)) {
            ParentUtils.addStyle(txtStatusPagamento, "text-valor-negativo");
        } else {
            ParentUtils.removeStyle(txtStatusPagamento, "text-valor-negativo");
        }        
        txtStatusPagamento.setText(status);        
        panelFinanceiro.getChildren().add(txtStatusPagamento);
        
        
        // Entries that are null or have no form of payment get no icon.
        for(FinanceiroTO financeiro : venda.getFinanceiros()) {
            if(financeiro != null && financeiro.getFormaPagamento() != null) {
                ImageView fp = new ImageView();
                fp.setImage(ResFormaPagamento.getTipoImage(financeiro.getFormaPagamento().getTipo(), 40));
                panelFinanceiro.getChildren().add(fp);
            }
        }
        
        // Compares the two totals as rounded cents so floating-point noise does not count as a
        // difference. For example, 10.004 and 10.00 both give 1000, but 10.01 gives 1001 and is
        // flagged.
        if(Math.round(venda.getTotalGeral() * 100) != Math.round(venda.getTotalFinanceiro() * 100)) {
            // Precedence when the totals differ: a voucher label if there is a finance employee,
            // else a tip icon if there is a tip employee, else the negotiation icon.
            if(!BHObjectUtils.isNull(venda.getFuncionarioFinanceiro())) {
                Label valePara = new Label(Res.getString("gerou_vale_para_x", venda.getFuncionarioFinanceiro().getNome()));
                panelFinanceiro.getChildren().add(valePara);
            } else if(!BHObjectUtils.isNull(venda.getFuncionarioGorjeta())) {
                ImageView gorjeta = new ImageView(Res.getClasspathImage("ic_funcionario_gorjeta30x30x.png"));
                panelFinanceiro.getChildren().add(gorjeta);
            } else {
                ImageView neg = new ImageView();
                neg.setImage(ResFormaPagamento.getTipoImage("Negocia\u00e7\u00e3o", 40));
                panelFinanceiro.getChildren().add(neg);
            }
        }
        
        txtValor.setText(NumberUtils.realToString(venda.getTotalGeral()));
        txtServicos.setText(ResVenda.getDescricaoQuick(venda));
        // An empty observation is written as blank so a reused row keeps no earlier sale's text.
        if (!TextUtils.isEmpty(venda.getObservacao())) {
            txtObservacao.setText(venda.getObservacao());
        } else {
            txtObservacao.setText("");
        }
    }

    public Parent getPageContent() {
        return pageContent;
    }

}

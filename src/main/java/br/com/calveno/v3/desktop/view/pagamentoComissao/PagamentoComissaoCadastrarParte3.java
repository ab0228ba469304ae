/*
 * Builds an HBox from FXML that hosts a FinanceiroCadastrarPagamento panel for one
 * PagamentoComissaoTO and keeps two labels showing the total to pay and the total already paid.
 * The constructor loads the FXML first, then init creates the panel and fills the labels, then
 * initData loads the payment's saved financial entries into the panel. Whenever the panel reports
 * a paid-value change, the labels are recomputed. Finishing copies the panel's entries back into
 * the same transfer object and hands it to the OnAction callback, unless validation reports an
 * error.
 */
package br.com.calveno.v3.desktop.view.pagamentoComissao;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResPagamentoComissao;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroCadastrarPagamento;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.BPrintUtils;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class PagamentoComissaoCadastrarParte3 extends HBox {

    @FXML
    private Label txtTotalPagar;
    @FXML
    private StackPane contFinanceiro;
    private FinanceiroCadastrarPagamento financeiro;
    @FXML
    private HBox panelRodape;
    @FXML
    private Label txtTotalPago;
    @FXML
    private Button btnFinalizar;

    private PagamentoComissaoTO pagamentoComissao;
    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
    private OnAction action;

    public PagamentoComissaoCadastrarParte3(PagamentoComissaoTO pagamentoComissao) {
        this.pagamentoComissao = pagamentoComissao;
        // load() injects the @FXML fields, so it must run before init(), which uses contFinanceiro
        // and the labels; setRoot(this) needs the FXML to declare an fx:root element.
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pagamento_comissao/pagamento_comissao_cadastrar_parte3.fxml");
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException ex) {
            // Wrapped in an unchecked exception so the constructor needs no throws clause.
            throw new RuntimeException(ex);
        }

        init();
        initData();
    }

    private void init() {
        //Financeiro
        financeiro = new FinanceiroCadastrarPagamento();
        // onAdicionar supplies a prefilled entry built from the current pagamentoComissao;
        // onAlterarValorPago ignores the passed value and recomputes both totals from the panel.
        financeiro.setAction(new FinanceiroCadastrarPagamento.OnAction() {
            @Override
            public FinanceiroTO onAdicionar() {
                return FinanceiroUtils.getDataForPagamentoComissao(pagamentoComissao);
            }

            @Override
            public void onAlterarValorPago(double valor) {
                updateValues();
            }
        });
        contFinanceiro.getChildren().add(financeiro);

        updateFields();
    }

    /**
     * A null or empty list leaves the panel with no entries; otherwise each saved entry is added
     * in list order.
     */
    private void initData() {
        if (pagamentoComissao.getFinanceiros() == null || pagamentoComissao.getFinanceiros().isEmpty()) {
            return;
        }

        for (FinanceiroTO fin : pagamentoComissao.getFinanceiros()) {
            financeiro.adicionar(fin);
        }
    }

    /**
     * Replaces the held transfer object, and when the panel has no entries it calls adicionar() so
     * the user starts with one.
     */
    public void setData(PagamentoComissaoTO pagamentoComissao) {
        this.pagamentoComissao = pagamentoComissao;
        //Financeiro
        financeiro.setTotalPagar(pagamentoComissao.getTotalPagar());
        if (financeiro.getFinanceiros().isEmpty()) {
            financeiro.adicionar();
        }

        updateFields();
    }

    private void updateFields() {
        updateValues();
    }

    /**
     * The total to pay is pushed into the panel before the total paid is read, so the paid figure
     * is computed against the current total.
     */
    private void updateValues() {
        //Financeiro
        financeiro.setTotalPagar(pagamentoComissao.getTotalPagar());
        double totalPago = financeiro.getTotalPago();

        txtTotalPagar.setText(Res.getString("total_pagar_de_x", NumberUtils.realToString(pagamentoComissao.getTotalPagar())));
        txtTotalPago.setText(Res.getString("total_pago_x", NumberUtils.realToString(totalPago)));
    }

    /**
     * Does nothing when no callback is set; otherwise returns the current object unchanged.
     */
    public void alterarParte1() {
        if (action != null) {
            action.onAlterarParte1(pagamentoComissao);
        }
    }

    public void alterarParte2() {
        if (action != null) {
            action.onAlterarParte2(pagamentoComissao);
        }
    }

    public void voltar() {
        alterarParte2();
    }

    /**
     * Stops silently if either the local validation or the panel reports an error.
     */
    public void avancar() {
        if (validationSupport.hasError() || financeiro.hasError()) {
            return;
        }

        if (action != null) {
            action.onAvancar(getDados());
        }
    }

    /**
     * Mutates and returns the same instance, so print also writes the panel's current entries into
     * the held object.
     */
    private PagamentoComissaoTO getDados() {
        pagamentoComissao.setFinanceiros(financeiro.getFinanceiros());
        return pagamentoComissao;
    }

    @FXML
    protected void finalizar(ActionEvent event) {
        avancar();
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    @FXML
    protected void print(ActionEvent event) {
        // Declared final so the anonymous print callback can capture it; the report gets a
        // one-element bean list plus the summary string as the "periodo" parameter.
        final PagamentoComissaoTO pagComissao = getDados();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("periodo", ResPagamentoComissao.getResumo(pagComissao));

        BPrintUtils.print("impressao/pagamento_comissao.jasper", params, new BPrintUtils.DoProcessPrint() {
            @Override
            public JRBeanCollectionDataSource getPrintData() {
                ArrayList<PagamentoComissaoTO> list = new ArrayList<PagamentoComissaoTO>();
                list.add(pagComissao);
                return new JRBeanCollectionDataSource(list);
            }
        });
    }

    public interface OnAction {

        public void onAlterarParte1(PagamentoComissaoTO pagamentoComissao);

        public void onAlterarParte2(PagamentoComissaoTO pagamentoComissao);

        public void onAvancar(PagamentoComissaoTO pagamentoComissao);
    }
}

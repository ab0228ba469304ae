/*
 * Dialog panel that records a payment toward a supplier's open amount. The constructor loads its
 * FXML through AlterarCustomPanel, embeds a FinanceiroCadastrarPagamento editor, sets the amount
 * to pay and adds one payment line. Every change of the paid value refreshes the paid and open
 * labels. getDados builds a "pago" entry from the editor's lines, hasError defers to the editor,
 * and getTask returns a Transferindo task that sends the entry to the DAO.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.obj.FornecedorUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroCadastrarPagamento;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

public class FornecedorDetalheFinanceiroPendenciaPagar extends AlterarCustomPanel<FornecedorPendenciaTO> {

    @FXML
    private Label txtTotalPendencia;
    @FXML
    private StackPane contFinanceiro;

    private FinanceiroCadastrarPagamento financeiro;
    @FXML
    private Label txtTotalPago;
    @FXML
    private Label txtTotalAberto;

    private FornecedorTO fornecedor;
    /**
     * The open amount passed by the caller, not an entry.
     */
    private double pendencia;
    /**
     * Created on the first getDados call and reused, so later calls refill the same object.
     */
    private FornecedorPendenciaTO pendenciaPag;

    class Transferindo extends Task<String> {

        // getDados is called on the FX thread, when the task is built.
        private final FornecedorPendenciaTO dados = getDados();

        @Override
        protected String call() throws Exception {
            Fornecedor dao = new Fornecedor();
            return dao.cadastrarPendencia(fornecedor, dados);
        }

        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(), FornecedorDetalheFinanceiroPendenciaPagar.class.getName(),
                    "Pagou pendencia com Fornecedor .", new StringBuilder().append("Fornecedor ")
                            .append(fornecedor.getId()).append(" - ")
                            .append(fornecedor.getNomeFantasia())
                            .append(" /// ").append("Total pago: ")
                            .append(financeiro.getTotalPago()).toString());
        }
    }

    public FornecedorDetalheFinanceiroPendenciaPagar(FornecedorTO fornecedor, double pendencia) {
        super("fornecedor/fornecedor_detalhe_financeiro_pendencia_pagar.fxml");
        this.fornecedor = fornecedor;
        this.pendencia = pendencia;
        init();
        initData();
    }

    private void init() {
        financeiro = new FinanceiroCadastrarPagamento();
        financeiro.setAction(new FinanceiroCadastrarPagamento.OnAction() {
            @Override
            public FinanceiroTO onAdicionar() {
                // Each new payment line starts from data prepared for this supplier's pending
                // payment.
                return FinanceiroUtils.getDataForPendenciaPagar(fornecedor);
            }

            @Override
            public void onAlterarValorPago(double valor) {
                updateValues();
            }
        });
        contFinanceiro.getChildren().add(financeiro);
    }
    
    public void initData() {
        // Without a supplier, the labels stay as loaded and no payment line is added.
        if(fornecedor == null){
            return;
        }
        txtTotalPendencia.setText(Res.getString("total_x_em_x", Res.getString("pendencia"), NumberUtils.realToString(pendencia)));
        financeiro.setTotalPagar(pendencia);
        financeiro.adicionar();
        updateValues();
    }

    private void updateValues() {
        double totalPago = financeiro.getTotalPago();

        txtTotalPago.setText(Res.getString("total_pago_x", NumberUtils.realToString(totalPago)));

        // The open amount shows only while the payment is short. With pendencia 100 and 60 paid it
        // shows 40; with 100 or more paid the label is blank.
        if (pendencia > totalPago) {
            txtTotalAberto.setText(Res.getString("x_em_aberto", NumberUtils.realToString(pendencia - totalPago)));
        } else {
            txtTotalAberto.setText("");
        }
    }

    @Override
    protected FornecedorPendenciaTO getDados() {
        if (pendenciaPag == null) {
            pendenciaPag = new FornecedorPendenciaTO();
        }
        // The type, date and lines are overwritten on every call, then calculaTotal fills the
        // totals from the lines.
        pendenciaPag.setTipo("pago");
        pendenciaPag.setData(DataHoraUtils.getCurDate());
        pendenciaPag.setFinanceiros(financeiro.getFinanceiros());
        FornecedorUtils.calculaTotal(pendenciaPag);
        return pendenciaPag;
    }

    @Override
    protected boolean hasError() {
        return financeiro.hasError();
    }

    @Override
    protected Task<?> getTask() {
        return new Transferindo();
    }
}

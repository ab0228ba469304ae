/*
 * A dialog form that registers a new gorjeta of kind "recebido" for one employee, with a date, a
 * description and an embedded FinanceiroCadastrarPagamento panel. It overrides the getDados,
 * hasError and getTask hooks of AlterarCustomPanel. CadastrandoGorjeta snapshots the form through
 * getDados when it is built and sends it to the DAO on a background thread. Date and description
 * are checked by validators registered in init, and the payment panel checks itself through
 * hasError.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.financeiro.FinanceiroCadastrarPagamento;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.StackPane;

public class FuncionarioDetalheGorjetaCadastrar extends AlterarCustomPanel<FuncionarioGorjetaTO> {

    @FXML
    private DatePicker txtData;
    @FXML
    private TextArea txtDescricao;
    @FXML
    private StackPane contFinanceiro;
    private FinanceiroCadastrarPagamento financeiro;
    @FXML
    private Label txtTotalPago;
    @FXML
    private Label txtTotalAberto;

    /**
     * Sends the snapshot to Funcionario.cadastrarGorjeta. On failure, it reports the employee, the
     * date, the description and the panel's current total, reading the gorjeta field that getDados
     * filled.
     */
    class CadastrandoGorjeta extends Task<String> {

        // Read on the FX thread, when confirmar() builds the task.
        private final FuncionarioGorjetaTO dados = getDados();

        @Override
        protected String call() throws Exception {
            Funcionario dao = new Funcionario();
            return dao.cadastrarGorjeta(funcionario, dados);
        }

        @Override
        protected void failed() {
            super.failed();
            ExceptionView.relatar(getException(), FuncionarioDetalheGorjetaCadastrar.class.getName()
                    , "Funcionario recebeu uma gorjeta."
                    , new StringBuilder("Funcionario ").append(funcionario.getId()).append(" - ").append(funcionario.getNome()).append(" /// ")
                            .append("Data ").append(DataHoraUtils.dateToString(gorjeta.getData())).append(" /// ")
                            .append("Descricao ").append(gorjeta.getDescricao()).append(" /// ")
                            .append("Total recebido: ").append(financeiro.getTotalPago()).toString()
            );
        }

    }

    private FuncionarioTO funcionario;

    /**
     * init must run before initData, because initData uses the financeiro panel that init creates.
     */
    public FuncionarioDetalheGorjetaCadastrar(FuncionarioTO funcionario) {
        super("funcionario/funcionario_detalhe_gorjeta_cadastrar.fxml");
        this.funcionario = funcionario;
        init();
        initData();
    }

    private void init() {

        MaskFieldUtil.dateField(weak, txtData);
        InfoPopupFactory.showInfo(weak, txtData, Res.getString("funcionario_cadastrar_gorjeta_data"));
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyDatePicker(txtData, Res.getString("funcionario_cadastrar_gorjeta_data_error"), Res.getString("funcionario_cadastrar_gorjeta_data")));

        MaskFieldUtil.changeFocusOnTabTextArea(weak, txtDescricao);
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtDescricao, Res.getString("funcionario_cadastrar_gorjeta_descricao")));

        // The panel asks onAdicionar for each new entry's default data, which is built for this
        // employee, and calls onAlterarValorPago whenever the paid value changes, keeping the
        // total label current.
        financeiro = new FinanceiroCadastrarPagamento();
        financeiro.setAction(new FinanceiroCadastrarPagamento.OnAction() {
            @Override
            public FinanceiroTO onAdicionar() {
                return FinanceiroUtils.getDataForGorjetaCadastrar(funcionario);
            }

            @Override
            public void onAlterarValorPago(double valor) {
                updateValues();
            }
        });
        contFinanceiro.getChildren().add(financeiro);
    }

    public void initData() {
        // With no employee, the date stays empty and no payment entry is added.
        if (funcionario == null) {
            return;
        }
        // The form starts with today's date and one payment entry; updateValues then shows its
        // total.
        txtData.setValue(DataHoraUtils.dateToLocalDate(DataHoraUtils.getCurDate()));
        financeiro.adicionar();
        updateValues();
    }

    /**
     * Only txtTotalPago is updated here; txtTotalAberto is not touched.
     */
    private void updateValues() {
        double totalPago = financeiro.getTotalPago();
        txtTotalPago.setText(Res.getString("total_recebido_gorjeta_x", NumberUtils.realToString(totalPago)));
    }

    private FuncionarioGorjetaTO gorjeta;

    /**
     * Reuses one instance across calls, so each call overwrites the previous snapshot. The type is
     * always "recebido", and FuncionarioUtils.calculaTotal runs after the payment entries are set.
     */
    @Override
    protected FuncionarioGorjetaTO getDados() {
        if (gorjeta == null) {
            gorjeta = new FuncionarioGorjetaTO();
        }
        gorjeta.setTipo("recebido");
        gorjeta.setData(DataHoraUtils.localdateToDate(txtData.getValue()));
        gorjeta.setDescricao(txtDescricao.getText());
        gorjeta.setFinanceiros(financeiro.getFinanceiros());
        FuncionarioUtils.calculaTotal(gorjeta);
        return gorjeta;
    }

    @Override
    protected boolean hasError() {
        return financeiro.hasError();
    }

    @Override
    protected Task<?> getTask() {
        return new CadastrandoGorjeta();
    }

}

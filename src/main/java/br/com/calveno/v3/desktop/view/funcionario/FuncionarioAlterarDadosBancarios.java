/*
 * Lets a user edit an employee's CPF/CNPJ, bank, branch and account in a panel loaded from an FXML
 * layout. The constructor keeps the given FuncionarioTO, sets up masks and validation, and then
 * fills the fields from that object. To save, getTask builds a task that calls getDados to copy
 * the field texts back into the same object and sends it to Funcionario.alterarDadosBancarios. If
 * the task fails, it reports the exception together with the values that were sent.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.Valida;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

public class FuncionarioAlterarDadosBancarios extends AlterarCustomPanel<FuncionarioTO> {

    @FXML
    private TextField txtCpfCnpj;
    
    @FXML
    private TextField txtBanco;
    
    @FXML
    private TextField txtAgencia;
    
    @FXML
    private TextField txtConta;
    
    private FuncionarioTO funcionario;
    
    /**
     * The same FuncionarioTO reference is kept and later changed by getDados, so after a save the
     * caller's object also holds the edited values.
     */
    public FuncionarioAlterarDadosBancarios(FuncionarioTO funcionario) {
        super("funcionario/funcionario_alterar_dados_bancarios.fxml");
        
        this.funcionario = funcionario;
        init();
        initDados();
    }
    
    private void init() {
        MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
        // An empty CPF/CNPJ field counts as valid, which makes the field optional. Any text that
        // is present must pass Valida.cpfCnpj.
        validationSupport.registerValidator(txtCpfCnpj, Res.getString("cpf_cnpj_invalido"), new ErrorValidator.ErrorValidatorRule() {
            @Override
            public boolean hasError() {
                if (TextUtils.isEmpty(txtCpfCnpj.getText())) {
                    return false;
                }
                return !Valida.cpfCnpj(txtCpfCnpj.getText());
            }
        });
        
        // Bank, branch and account are each capped at 30 characters.
        MaskFieldUtil.maxField(weak, txtBanco, 30);
        MaskFieldUtil.maxField(weak, txtAgencia, 30);
        MaskFieldUtil.maxField(weak, txtConta, 30);
    }
    
    /**
     * Only values that TextUtils reports as non-empty are copied in. Other fields keep whatever
     * the FXML layout gave them.
     */
    private void initDados() {
        if (!TextUtils.isEmpty(funcionario.getCpfCnpj())) {
            txtCpfCnpj.setText(funcionario.getCpfCnpj());
        }
        if (!TextUtils.isEmpty(funcionario.getBanco())) {
            txtBanco.setText(funcionario.getBanco());
        }
        if (!TextUtils.isEmpty(funcionario.getAgencia())) {
            txtAgencia.setText(funcionario.getAgencia());
        }
        if (!TextUtils.isEmpty(funcionario.getCc())) {
            txtConta.setText(funcionario.getCc());
        }
    }
    
    @Override
    protected FuncionarioTO getDados() {
        funcionario.setCpfCnpj(txtCpfCnpj.getText());
        funcionario.setBanco(txtBanco.getText());
        funcionario.setAgencia(txtAgencia.getText());
        funcionario.setCc(txtConta.getText());
        return funcionario;
    }
    
    @Override
    protected Task<?> getTask() {
        return new AlterandoDadosContrato();
    }

    class AlterandoDadosContrato extends Task<Boolean> {

        // Read on the FX thread, when confirmar() builds the task.
        private final FuncionarioTO dados = getDados();

        @Override
        protected Boolean call() throws Exception {
            Funcionario dao = new Funcionario();
            return dao.alterarDadosBancarios(dados);
        }
        
        @Override
        protected void failed() {
            // The report reads from funcionario, which already holds the edited values because
            // getDados ran when the task was built.
            super.failed();
            ExceptionView.relatar(getException(), FuncionarioAlterarDadosBancarios.class.getName(), "Alterou dados bancarios de um funcionário.",
                    new StringBuilder("Funcionário ").append(funcionario.getId())
                    .append(" /// ").append("Novo cpf/cnpj: ").append(funcionario.getCpfCnpj())
                    .append(" /// ").append("Banco: ").append(funcionario.getBanco())
                    .append(" /// ").append("Agencia").append(funcionario.getAgencia())
                    .append(" /// ").append("Conta: ").append(funcionario.getCc()).toString());
        }
    }
    
}

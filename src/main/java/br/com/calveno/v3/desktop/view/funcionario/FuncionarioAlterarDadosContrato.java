/*
 * Lets a user edit an employee's contract data: function, situation, hire and dismissal dates, and
 * salary. The constructor runs init, then initDados, then dispensado. Run in that order,
 * dispensado has the last word on which controls are enabled: a dismissed employee is fully
 * locked, and only the reactivate button is shown. Saving goes through getTask, whose task calls
 * getDados and sends the result to alterarDadosContrato. The reactivate button runs Reativando on
 * a new thread. That task marks the employee active up front, checks the subscription's employee
 * limit, calls alterarDadosSituacao, and restores the previous situation if the result is false or
 * the task fails.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.SalaoAssinatura;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResSituacaoFuncionario;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;
import br.com.calveno.v3.desktop.view.utils.Toast;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class FuncionarioAlterarDadosContrato extends AlterarCustomPanel<FuncionarioTO> {

    @FXML
    private TextField txtFuncao;
    
    @FXML
    private ComboBox<String> cmbSituacao;
    
    @FXML
    private Button btnReativar;
    
    @FXML
    private ProgressIndicator progressReativando;
    
    @FXML
    private Label lblDemissao;
    
    @FXML
    private DatePicker txtDemissao;
    
    @FXML
    private DatePicker txtAdmissao;
    
    @FXML
    private TextField txtSalario;
    
    private FuncionarioTO funcionario;
    
    private Reativando taskReativando;
    
    /**
     * dispensado must run after initDados. For a dismissed employee, both the situation listener
     * and initDados leave the dismissal picker enabled. dispensado then disables it along with
     * every other input.
     */
    public FuncionarioAlterarDadosContrato(FuncionarioTO funcionario) {
        super("funcionario/funcionario_alterar_dados_contrato.fxml");
                
        this.funcionario = funcionario;
        init();
        initDados();
        dispensado();
    }
    
    private void init() {
        MaskFieldUtil.maxField(weak, txtFuncao, 150);
        
        // The combo's options come only from ResSituacaoFuncionario.getSituacoes, so a stored
        // situation outside that list will not match any item.
        ObservableList<String> olistSituacao = FXCollections.observableArrayList(ResSituacaoFuncionario.getSituacoes());
        cmbSituacao.setItems(olistSituacao);
        EventUtils.filterComboBoxString(weak, cmbSituacao);
        
        // The dismissal picker is enabled only when the selected situation is a dismissed one. A
        // null selection leaves the current state unchanged.
        weak.addChangeListener(cmbSituacao.getSelectionModel().selectedItemProperty(), new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (newValue == null) {
                    return;
                }
                
                if (ResSituacaoFuncionario.isDispensado(newValue)) {
                    txtDemissao.setDisable(false);
                } else {
                    txtDemissao.setDisable(true);
                }
            }
        });
        
        MaskFieldUtil.dateField(weak, txtDemissao);
        MaskFieldUtil.dateField(weak, txtAdmissao);
        MaskFieldUtil.monetaryField(weak, txtSalario);
        
        // The indicator stays hidden until reativar binds its visibility to a running task.
        progressReativando.setVisible(false);
    }
    
    private void initDados() {
        if (!TextUtils.isEmpty(funcionario.getFuncao())) {
            txtFuncao.setText(funcionario.getFuncao());
        }
        if (!TextUtils.isEmpty(funcionario.getSituacao())) {
            cmbSituacao.getSelectionModel().select(funcionario.getSituacao());
        }
        // If the employee is not dismissed, the dismissal picker is disabled. It is still filled
        // below when a date exists, so a stored date appears but cannot be edited.
        if (!ResSituacaoFuncionario.isDispensado(funcionario.getSituacao())) {
            txtDemissao.setDisable(true);
        }
        if (funcionario.getDataDemissao() != null) {
            txtDemissao.setValue(DataHoraUtils.dateToLocalDate(funcionario.getDataDemissao()));
        }
        if (funcionario.getDataAdmissao() != null) {
            txtAdmissao.setValue(DataHoraUtils.dateToLocalDate(funcionario.getDataAdmissao()));
        }
        // A salary of exactly 0 leaves the field blank, so zero and no salary look the same here.
        if (funcionario.getSalario()!= 0) {
            txtSalario.setText(NumberUtils.realToString(funcionario.getSalario()));
        }
    }
    
    /**
     * The dismissed branch also disables the situation combo, so leaving that state is only
     * possible through the reactivate button. The other branch unlocks the inputs but keeps the
     * dismissal picker disabled, since only a dismissed situation uses it.
     */
    private void dispensado() {
        if (ResSituacaoFuncionario.isDispensado(funcionario.getSituacao())) {
            txtFuncao.setDisable(true);
            txtAdmissao.setDisable(true);
            txtDemissao.setDisable(true);
            txtSalario.setDisable(true);
            cmbSituacao.setDisable(true);
            btnReativar.setVisible(true);
        } else {
            txtFuncao.setDisable(false);
            txtAdmissao.setDisable(false);
            txtDemissao.setDisable(true);
            txtSalario.setDisable(false);
            cmbSituacao.setDisable(false);
            btnReativar.setVisible(false);
        }
    }
    
    @Override
    protected FuncionarioTO getDados() {
        funcionario.setSituacao(ResSituacaoFuncionario.getAtivo());
        funcionario.setFuncao(txtFuncao.getText());
        // Dates are parsed from the editor text rather than the picker value, so text typed but
        // not yet committed is still used. A disabled picker's text is read as well, which means a
        // stored dismissal date is sent back unchanged.
        funcionario.setDataAdmissao(DataHoraUtils.stringToDate(txtAdmissao.getEditor().getText()));
        funcionario.setDataDemissao(DataHoraUtils.stringToDate(txtDemissao.getEditor().getText()));
        funcionario.setSalario(NumberUtils.getDouble(txtSalario.getText()));
        // Whatever situation was set earlier in this method is replaced here by the combo
        // selection.
        funcionario.setSituacao(cmbSituacao.getSelectionModel().getSelectedItem());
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
            return dao.alterarDadosContrato(dados);
        }
        
        @Override
        protected void failed() {
            super.failed();
            // Values come from funcionario after getDados ran when the task was built.
            ExceptionView.relatar(getException(), FuncionarioAlterarDadosContrato.class.getName(), "Alterou dados de contrato de um funcionário.",
                    new StringBuilder("Funcionário ").append(funcionario.getId())
                    .append(" /// ").append("Novo função: ").append(funcionario.getFuncao())
                    .append(" /// ").append("Situação: ").append(funcionario.getSituacao())
                    .append(" /// ").append("Admissão: ").append(DataHoraUtils.dateToString(funcionario.getDataAdmissao()))
                    .append(" /// ").append("Demissão: ").append(DataHoraUtils.dateToString(funcionario.getDataDemissao()))
                    .append(" /// ").append("Salário: ").append(funcionario.getSalario()).toString());
        }
    }
    
    /**
     * The constructor runs on the calling thread in reativar, before call. It saves the current
     * situation for rollback and switches funcionario to active, so alterarDadosSituacao receives
     * the active value.
     */
    class Reativando extends Task<Boolean> {

        private String situacao;
        
        public Reativando() {
            situacao = funcionario.getSituacao();
            funcionario.setSituacao(ResSituacaoFuncionario.getAtivo());
        }
        
        @Override
        protected Boolean call() throws Exception {
            SalaoAssinatura daoAllow = new SalaoAssinatura();
            // When the subscription allows no more employees, the task throws the limit error.
            // failed() turns that error into the plan-limit message.
            boolean permite = daoAllow.allowCadastrarFuncionario();
            if (!permite) {
                throw new ErrorDAOException(ErrorDAO.LIMITE_QUANTIDADE_FUNCIONARIOS);
            }
            
            Funcionario dao = new Funcionario();
            return dao.alterarDadosSituacao(funcionario);
        }
        
        @Override
        protected void succeeded() {
            super.succeeded();
            
            Boolean result = getValue();
            // On true, the combo is set to the new situation and dispensado unlocks the inputs and
            // hides the button. On false or null, the old situation is put back and the generic
            // error toast is shown.
            if (result != null && result) {
                //sucesso
                cmbSituacao.getSelectionModel().select(funcionario.getSituacao());
                dispensado();
            } else {
                funcionario.setSituacao(situacao);
                Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4L).show();
            }
        }
        
        @Override
        protected void failed() {
            super.failed();
            
            // The rollback happens before any message is chosen, so the object is restored on
            // every failure path.
            funcionario.setSituacao(situacao);
            
            // Only the employee-limit error gets the plan message, and it returns early without
            // printing a stack trace. Every other exception is printed and produces the generic
            // toast.
            if (getException() instanceof ErrorDAOException) {
                ErrorDAOException error = (ErrorDAOException) getException();
                if (error.getError().equalsError(ErrorDAO.LIMITE_QUANTIDADE_FUNCIONARIOS)) {
                    Toast.make(Res.getString("error_cadastrar_funcionario_plano"), 8L).show();
                    return;
                }
            }
            
            getException().printStackTrace();
            Toast.make(Res.getString("ocorreu_erro_interno_rede"), 4L).show();
        }
    }
    
    @FXML
    protected void reativar(ActionEvent event) {
        // A new reactivation starts only if there is no previous task or the previous one has
        // finished, so clicks while a task is running are ignored. The indicator is unbound from
        // the old task and rebound to the new task's running property, so it shows only while this
        // run is active.
        if (taskReativando == null || taskReativando.isDone()) {
            taskReativando = new Reativando();
            progressReativando.visibleProperty().unbind();
            progressReativando.visibleProperty().bind(taskReativando.runningProperty());
            Thread th = new Thread(taskReativando);
            th.start();
        }
    }
}

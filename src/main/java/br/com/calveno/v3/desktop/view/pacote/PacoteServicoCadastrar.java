/*
 * Form for adding one service to a package: shows the service name, takes a session count and a
 * value per session prefilled from the service's price, and requires both as numbers. Confirming
 * builds a PacoteServicoTO through a Task and passes it to the OnAction set by the caller;
 * cancelling calls doCancelar. The task's call only returns true.
 */
package br.com.calveno.v3.desktop.view.pacote;

import br.com.calveno.v3.desktop.modelo.to.PacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class PacoteServicoCadastrar {

    /**
     * Callbacks for the caller; each is invoked only when an action has been set.
     */
    interface OnAction {
        void doConfirmar(PacoteServicoTO pacoteServico);
        void doCancelar();
    }

    /**
     * Builds the item on the FX thread when the task is created and hands it to the action in
     * succeeded. A false result shows a network error toast instead.
     */
    class CadastrandoPacoteServico extends Task<Boolean> {
        private PacoteServicoTO pacoteServico = getDados();

        @Override
        protected Boolean call() throws Exception {
            return true;
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            boolean result = getValue();
            if (!result) {
                Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
            } else if (action != null) {
                action.doConfirmar(pacoteServico);
            }
        }
    }

    /**
     * Passed to the mask helpers in init.
     */
    private WeakAdapter weak = new WeakAdapter();
    
    private Parent root;

    @FXML
    private Label txtServico;
    @FXML
    private TextField txtQuantidade;
    @FXML
    private TextField txtValor;
    @FXML
    private ProgressIndicator progressConfirmar;

    private OnAction action;
    private ServicoTO servico;
    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
    
    private CadastrandoPacoteServico taskCadastrandoPacoteServico;

    public PacoteServicoCadastrar(ServicoTO servico) {
        this.servico = servico;

        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("pacote/pacote_servico_cadastrar.fxml");
        fxmlLoader.setController(this);

        try {
            root = fxmlLoader.load();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        init();
    }

    private void init() {
        txtServico.setText(servico.getNome());

        // Quantity accepts integers only and is required; the validator shows the session message
        // when empty.
        MaskFieldUtil.integerField(weak, txtQuantidade);
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyNumericTextField(txtQuantidade, Res.getString("digite_quantidade_sessoes")));

        MaskFieldUtil.monetaryField(weak, txtValor);
        // The value starts as the service's price, formatted as money, and is required too.
        txtValor.setText(NumberUtils.realToString(servico.getValor()));
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyNumericTextField(txtValor, Res.getString("digite_valor_sessao")));

        // Hidden until confirmar binds it to a task's running state.
        progressConfirmar.setVisible(false);
    }

    public Parent getRoot() {
        return root;
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    /**
     * Parses both fields with NumberUtils; it runs from the task's field initializer, on the
     * thread that calls confirmar.
     */
    private PacoteServicoTO getDados() {
        PacoteServicoTO pacoteServico = new PacoteServicoTO();
        pacoteServico.setServico(servico);
        pacoteServico.setQuantidade(NumberUtils.getInteger(txtQuantidade.getText()));
        pacoteServico.setValor(NumberUtils.getDouble(txtValor.getText()));

        return pacoteServico;
    }

    @FXML
    protected void confirmar(ActionEvent event) {
        // Any validation error stops confirmation before a task is made.
        if (validationSupport.hasError()) return;

        // Only one task at a time: clicks while one is still running are ignored.
        if (taskCadastrandoPacoteServico == null || taskCadastrandoPacoteServico.isDone()) {
            taskCadastrandoPacoteServico = new CadastrandoPacoteServico();
            Thread th = new Thread(taskCadastrandoPacoteServico);
            th.start();

            // The indicator is rebound to the new task, so it shows only while that task runs.
            progressConfirmar.visibleProperty().unbind();
            progressConfirmar.visibleProperty().bind(taskCadastrandoPacoteServico.runningProperty());
        }
    }

    @FXML
    protected void cancelar(ActionEvent event) {
        if (action != null) action.doCancelar();
    }
}

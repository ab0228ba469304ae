/*
 * Edits an employee's address in a dialog panel and can fill street, district, city and state from
 * a postal code lookup. init() sets masks and length limits and installs a focus listener on the
 * CEP field. When that field loses focus, a BuscandoCep task runs CEP.busca on a new thread and,
 * on success, writes the result into the form. initDados() copies the stored address into the
 * controls, and getDados() writes them back into the same FuncionarioTO. getTask() returns
 * AlterandoEndereco, which saves that object through Funcionario.alterarEndereco and reports
 * failures with the address it tried to save.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.utils.CEP;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class FuncionarioAlterarEndereco extends AlterarCustomPanel<FuncionarioTO> {

    @FXML
    private TextField txtCep;
    @FXML
    private ProgressIndicator progressCep;
    @FXML
    private TextField txtLogradouro;
    @FXML
    private TextField txtNumero;
    @FXML
    private TextField txtComplemento;
    @FXML
    private TextField txtBairro;
    @FXML
    private ComboBox<String> cmbUf;
    @FXML
    private TextField txtCidade;
    /**
     * The object being edited. getDados mutates and returns this same instance, so it is also the
     * task's dados.
     */
    private FuncionarioTO funcionario;

    /**
     * The task's Boolean value is whatever alterarEndereco returns for the collected address.
     */
    class AlterandoEndereco extends Task<Boolean> {

        // Read on the FX thread, when confirmar() builds the task.
        private final FuncionarioTO dados = getDados();

        @Override
        protected Boolean call() throws Exception {
            Funcionario dao = new Funcionario();
            return dao.alterarEndereco(dados);
        }

        @Override
        protected void failed() {
            super.failed();
            // failed() runs on the FX application thread. Because funcionario is the object dados
            // points to, the detail lists the address that was sent.
            ExceptionView.relatar(getException(), FuncionarioAlterarEndereco.class.getName(),
                    "Alterou endereco de um funcionario.",
                    new StringBuilder("Funcionario ")
                            .append(funcionario.getId())
                            .append(" /// ").append("Novo cep: ").append(funcionario.getCep())
                            .append(" /// ").append("Logradouro: ").append(funcionario.getLogradouro())
                            .append(" /// ").append("Numero: ").append(funcionario.getNumero())
                            .append(" /// ").append("Complemento: ").append(funcionario.getComplemento())
                            .append(" /// ").append("Bairro: ").append(funcionario.getBairro())
                            .append(" /// ").append("Cidade: ").append(funcionario.getCidade())
                            .append(" /// ").append("UF: ").append(funcionario.getUf())
                            .toString());
        }
    }

    /**
     * The most recently started lookup. The focus listener writes it and succeeded() compares
     * against it, and both run on the FX application thread.
     */
    private BuscandoCep cepTask;

    /**
     * Looks up one code: call() runs on the thread started by the focus listener, while
     * succeeded() runs back on the FX thread, where it may update controls.
     */
    class BuscandoCep extends Task<CEP> {

        private String cep;

        public BuscandoCep(String cep) {
            this.cep = cep;
        }

        @Override
        protected CEP call() throws Exception {
            return CEP.busca(cep);
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // A lookup that finishes after a newer one has started is discarded here, so a slow
            // answer for an old code cannot overwrite fields filled for the current one.
            if (this != cepTask)
                return;
            CEP cepObj = getValue();
            // A null or not-found result leaves every field as typed. When a match is found, focus
            // moves to the number, which the lookup does not fill.
            if (cepObj != null && cepObj.isEncontrado()) {
                txtLogradouro.setText(cepObj.getLogradouroCompleto());
                txtBairro.setText(cepObj.getBairro());
                txtCidade.setText(cepObj.getCidade());
                cmbUf.getSelectionModel().select(cepObj.getEstado());
                txtNumero.requestFocus();
            }
        }
    }

    /**
     * funcionario must be set before initDados reads it, and init runs first so the masks and
     * limits are already in place when the stored values are written.
     */
    public FuncionarioAlterarEndereco(FuncionarioTO funcionario) {
        super("funcionario/funcionario_alterar_endereco.fxml");
        this.funcionario = funcionario;
        init();
        initDados();
    }

    private void init() {
        MaskFieldUtil.cepField(weak, txtCep);

        progressCep.setVisible(false);
        weak.addChangeListener(txtCep.focusedProperty(), new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
                // Only a loss of focus starts a lookup. A code that is empty after noSpecialChars
                // starts none, so tabbing through an empty field leaves the address untouched.
                if (!newPropertyValue) {
                    String cep = txtCep.getText();
                    cep = TextUtils.noSpecialChars(cep);
                    if (!TextUtils.isEmpty(cep)) {
                        BuscandoCep task = new BuscandoCep(cep);
                        cepTask = task;
                        // The indicator follows only the newest lookup. An earlier one still
                        // running is not cancelled, but its result is ignored.
                        progressCep.visibleProperty().unbind();
                        progressCep.visibleProperty().bind(task.runningProperty());
                        Thread th = new Thread(task);
                        th.start();
                    }
                }
            }
        });

        // Length limits for the address parts: street 90, number 30, complement 60, district 60,
        // city 70.
        MaskFieldUtil.maxField(weak, txtLogradouro, 90);
        MaskFieldUtil.maxField(weak, txtNumero, 30);
        MaskFieldUtil.maxField(weak, txtComplemento, 60);
        MaskFieldUtil.maxField(weak, txtBairro, 60);
        MaskFieldUtil.maxField(weak, txtCidade, 70);

    }

    private void initDados() {
        // Only non-empty stored values are written, so empty ones leave the controls as loaded.
        // The UF is chosen by its text among cmbUf's items.
        if (!TextUtils.isEmpty(funcionario.getCep())) {
            txtCep.setText(funcionario.getCep());
        }
        if (!TextUtils.isEmpty(funcionario.getLogradouro())) {
            txtLogradouro.setText(funcionario.getLogradouro());
        }
        if (!TextUtils.isEmpty(funcionario.getNumero())) {
            txtNumero.setText(funcionario.getNumero());
        }
        if (!TextUtils.isEmpty(funcionario.getComplemento())) {
            txtComplemento.setText(funcionario.getComplemento());
        }
        if (!TextUtils.isEmpty(funcionario.getBairro())) {
            txtBairro.setText(funcionario.getBairro());
        }
        if (!TextUtils.isEmpty(funcionario.getUf())) {
            cmbUf.getSelectionModel().select(funcionario.getUf());
        }
        if (!TextUtils.isEmpty(funcionario.getCidade())) {
            txtCidade.setText(funcionario.getCidade());
        }
    }

    @Override
    protected FuncionarioTO getDados() {
        // The CEP is saved as the field's text, without the noSpecialChars stripping used for the
        // lookup.
        funcionario.setCep(txtCep.getText());
        funcionario.setLogradouro(txtLogradouro.getText());
        funcionario.setNumero(txtNumero.getText());
        funcionario.setComplemento(txtComplemento.getText());
        funcionario.setBairro(txtBairro.getText());
        // When no state is chosen, getSelectedItem returns null, and null is what gets stored.
        funcionario.setUf(cmbUf.getSelectionModel().getSelectedItem());
        funcionario.setCidade(txtCidade.getText());
        return funcionario;
    }

    @Override
    protected Task<?> getTask() {
        // A new task per call. Its field initializer runs getDados, so the form is read when the
        // task is built.
        return new AlterandoEndereco();
    }
}

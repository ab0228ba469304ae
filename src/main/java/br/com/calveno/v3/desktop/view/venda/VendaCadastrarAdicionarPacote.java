/*
 * Form that edits one package line of a sale (a package, up to three employees and a value) and
 * hands the filled VendaPacoteTO to an OnAction listener. The constructor loads the FXML with this
 * object as both root and controller, wires the selectors and validators in init, then copies an
 * existing VendaPacoteTO into the controls in initData. Confirming runs the validators and then
 * starts an AdicionandoPacote task that reads the form; when it succeeds, the form is cleared and
 * onConfirmar is called. Cancelling clears the form and calls onCancelar. The vendaPacote field is
 * the shared object that getPacote fills and clearFields replaces.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.VendaPacoteTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControl;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlPacote;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class VendaCadastrarAdicionarPacote extends GridPane {

    /**
     * Callback for the form's owner; setAction may be left unset, since both call sites check
     * action for null first.
     */
    public interface OnAction {
        void onConfirmar(VendaPacoteTO vendaPacote);

        void onCancelar();
    }

    /**
     * Passed to MaskFieldUtil so the listeners it attaches can be released together in dispose.
     */
    private WeakAdapter weak = new WeakAdapter();

    @FXML
    private StackPane panelPacote;
    private SelectObjectControlPacote selectPacote;
    @FXML
    private StackPane panelFuncionarios;
    private SelectMultiObjectControlFuncionario selectFuncionarios;
    @FXML
    private TextField txtValor;
    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
    @FXML
    private ProgressIndicator progressConfirmar;

    /**
     * Object that getPacote writes the form into; clearFields swaps in a fresh instance after each
     * confirm or cancel, so an object already handed to the listener is not filled again.
     */
    private VendaPacoteTO vendaPacote;
    private OnAction action;
    /**
     * Most recently started task; confirmar starts a new one only when this is null or done, so
     * clicks while a task runs are ignored.
     */
    private AdicionandoPacote taskAdicionandoPacote;

    public VendaCadastrarAdicionarPacote() {
        this(new VendaPacoteTO());
    }

    public VendaCadastrarAdicionarPacote(VendaPacoteTO vendaPacote) {
        this.vendaPacote = vendaPacote;

        // Root and controller are this object, so the @FXML panels, text field and progress
        // indicator are injected during load; init and initData must come after it because they
        // use those fields. A load IOException is rethrown unchecked.
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_adicionar_pacote.fxml");
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        init();

        initData();
    }

    private void init() {
        selectPacote = new SelectObjectControlPacote();
        // Picking a package copies its price into the value field and removing it writes zero; a
        // null selection leaves the field as it is.
        selectPacote.setAction(new SelectObjectControl.OnAction<PacoteTO>() {

            @Override
            public void onRemove(PacoteTO data) {
                txtValor.setText(NumberUtils.realToString(0D));
            }

            @Override
            public void onSelect(PacoteTO data) {
                if(data == null) {
                    return;
                }
                txtValor.setText(NumberUtils.realToString(data.getValor()));
            }
        });
        // The package is required: confirmar stops while no package is selected.
        validationSupport.registerValidator(selectPacote, Res.getString("campo_obrigatorio_venda_pacote"), new ErrorValidator.ErrorValidatorRule() {

            @Override
            public boolean hasError() {
                return BHObjectUtils.isNull(selectPacote.getValue());
            }
        });
        panelPacote.getChildren().add(selectPacote);

        selectFuncionarios = new SelectMultiObjectControlFuncionario();
        panelFuncionarios.getChildren().add(selectFuncionarios);
        // Copies at most the first three selected employees into a throwaway TO, in the same slots
        // getPacote uses, and flags an error when VendaUtils.temMesmoFuncionario returns true for
        // it. Example: with A, B, C and D selected, only A, B and C are passed.
        validationSupport.registerValidator(panelFuncionarios, Res.getString("error_mesmo_funcionario_venda_pacote"), new ErrorValidator.ErrorValidatorRule() {

            @Override
            public boolean hasError() {
                VendaPacoteTO temp = new VendaPacoteTO();
                int indice = 0;
                for(FuncionarioTO funcionario : selectFuncionarios.getValues()) {
                    if(indice == 0) {
                        temp.setFuncionario1(funcionario);
                    } else if(indice == 1) {
                        temp.setFuncionario2(funcionario);
                    } else if(indice == 2) {
                        temp.setFuncionario3(funcionario);
                    }
                    indice++;
                    // The TO has only three employee slots, so the loop ends after the third and
                    // further selections are never read.
                    if(indice > 2) {
                        break;
                    }
                }
                return VendaUtils.temMesmoFuncionario(temp);
            }
        });

        MaskFieldUtil.monetaryField(weak, txtValor);

        // Set while visibility is still unbound; once confirmar binds it to a task's running state
        // it can no longer be set directly.
        progressConfirmar.setVisible(false);
    }

    private void initData() {
        // A null TO leaves every control as loaded.
        if(vendaPacote == null) {
            return;
        }
        if(BHObjectUtils.isNull(vendaPacote.getPacote())) {
            // nao adiciona
        } else {
            selectPacote.setValue(vendaPacote.getPacote());
        }
        if(BHObjectUtils.isNull(vendaPacote.getFuncionario1())) {
            // nao adiciona
        } else {
            selectFuncionarios.addValue(vendaPacote.getFuncionario1());
        }
        if(BHObjectUtils.isNull(vendaPacote.getFuncionario2())) {
            // nao adiciona
        } else {
            selectFuncionarios.addValue(vendaPacote.getFuncionario2());
        }
        if(BHObjectUtils.isNull(vendaPacote.getFuncionario3())) {
            // nao adiciona
        } else {
            selectFuncionarios.addValue(vendaPacote.getFuncionario3());
        }
        // Zero or negative values are not shown and the field keeps what it had; running after the
        // package is set means a stored positive value is what the field ends with.
        if(vendaPacote.getValor() > 0) {
            txtValor.setText(NumberUtils.realToString(vendaPacote.getValor()));
        }
    }

    /**
     * Asks both selectors to refreshData; the value field is not touched.
     */
    public void reset() {
        selectPacote.refreshData();
        selectFuncionarios.refreshData();
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    @FXML
    protected void confirmar(ActionEvent event) {
        // Any failing rule (no package, or the employee check) blocks the confirm with no task
        // started.
        if(validationSupport.hasError()) {
            return;
        }
        if(taskAdicionandoPacote == null || taskAdicionandoPacote.isDone()) {
            taskAdicionandoPacote = new AdicionandoPacote();
            Thread th = new Thread(taskAdicionandoPacote);
            th.start();
            // Drops the previous task's binding so the indicator shows only while this new task
            // runs.
            progressConfirmar.visibleProperty().unbind();
            progressConfirmar.visibleProperty().bind(taskAdicionandoPacote.runningProperty());
        }
    }

    @FXML
    protected void cancelar(ActionEvent event) {
        clearFields();
        if(action != null) {
            action.onCancelar();
        }
    }

    /**
     * Replacing vendaPacote here means the next getPacote writes into a new object rather than the
     * one already given to onConfirmar.
     */
    private void clearFields() {
        selectPacote.setValue(null);
        selectFuncionarios.clearData();
        txtValor.setText(NumberUtils.realToString(0D));
        vendaPacote = new VendaPacoteTO();
    }

    private VendaPacoteTO getPacote() {
        vendaPacote.setPacote(selectPacote.getValue());
        // Slots are nulled first so a shorter selection keeps no old employees: editing a line
        // from three employees down to one leaves funcionario2 and funcionario3 null.
        vendaPacote.setFuncionario1(null);
        vendaPacote.setFuncionario2(null);
        vendaPacote.setFuncionario3(null);

        int indice = 0;
        for(FuncionarioTO funcionario : selectFuncionarios.getValues()) {
            if(indice == 0) {
                vendaPacote.setFuncionario1(funcionario);
            } else if(indice == 1) {
                vendaPacote.setFuncionario2(funcionario);
            } else if(indice == 2) {
                vendaPacote.setFuncionario3(funcionario);
            }
            indice++;
            if(indice > 2) {
                break;
            }
        }

        // A package line is always recorded with quantity 1; only the value comes from the form.
        vendaPacote.setQuantidade(1);
        vendaPacote.setValor(NumberUtils.getDouble(txtValor.getText()));
        return vendaPacote;
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        selectPacote.requestFocus();
    }

    public void dispose() {
        weak.dispose();
        selectFuncionarios.dispose();
        selectPacote.dispose();
        validationSupport.dispose();
    }

    class AdicionandoPacote extends Task<Integer> {

        // The form is read when the task is created, on the FX thread. The filled TO is kept in this
        // task's own field, so it survives clearFields replacing the outer field.
        private VendaPacoteTO vendaPacote = getPacote();

        @Override
        protected Integer call() throws Exception {
            // No work is done off the FX thread; succeeded, which JavaFX runs on the FX thread
            // after this returns, does the clearing and the callback.
            return 0;
        }

        @Override
        protected void succeeded() {
            super.succeeded();
            // The form is cleared before onConfirmar, so the listener already sees an empty form
            // while handling the confirmed TO.
            clearFields();
            if(action != null) {
                action.onConfirmar(vendaPacote);
            }
        }
    }
}

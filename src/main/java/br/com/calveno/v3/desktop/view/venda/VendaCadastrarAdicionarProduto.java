/*
 * Form that edits one product line of a sale (a product, up to three employees, a quantity and a
 * value) and hands the filled VendaProdutoTO to an OnAction listener. The constructor loads the
 * FXML with this object as root and controller, wires selectors, masks and validators in init,
 * then copies an existing VendaProdutoTO into the controls in initData. Confirming runs the
 * validators and then starts an AdicionandoProduto task that reads the form; when it succeeds, the
 * form is cleared and onConfirmar is called. Cancelling clears the form and calls onCancelar. The
 * vendaProduto field is the shared object that getProduto fills and clearFields replaces.
 */
package br.com.calveno.v3.desktop.view.venda;

import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaProdutoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFuncionario;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControl;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlProduto;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class VendaCadastrarAdicionarProduto extends GridPane {

    /**
     * Callback for the form's owner; setAction may be left unset, since both call sites check
     * action for null first.
     */
    public interface OnAction {
        void onConfirmar(VendaProdutoTO vendaProduto);

        void onCancelar();
    }

    /**
     * Passed to both MaskFieldUtil calls so the listeners they attach can be released together in
     * dispose.
     */
    private WeakAdapter weak = new WeakAdapter();

    @FXML
    private StackPane panelProduto;
    private SelectObjectControlProduto selectProduto;
    @FXML
    private StackPane panelFuncionarios;
    private SelectMultiObjectControlFuncionario selectFuncionarios;
    @FXML
    private TextField txtQuantidade;
    @FXML
    private TextField txtValor;
    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
    @FXML
    private ProgressIndicator progressConfirmar;

    /**
     * Object that getProduto writes the form into; clearFields swaps in a fresh instance after
     * each confirm or cancel, so an object already given to the listener is not filled again.
     */
    private VendaProdutoTO vendaProduto;
    private OnAction action;
    /**
     * Most recently started task; confirmar starts a new one only when this is null or done, so
     * clicks while a task runs are ignored.
     */
    private AdicionandoProduto taskAdicionandoProduto;

    public VendaCadastrarAdicionarProduto() {
        this(new VendaProdutoTO());
    }

    public VendaCadastrarAdicionarProduto(VendaProdutoTO vendaProduto) {
        this.vendaProduto = vendaProduto;

        // Root and controller are this object, so the @FXML fields are injected during load; init
        // and initData must come after it because they use them. A load IOException is rethrown
        // unchecked.
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("venda/venda_cadastrar_adicionar_produto.fxml");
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
        selectProduto = new SelectObjectControlProduto();
        // Removing the product zeroes quantity and value; picking one sets quantity to 1 and
        // copies its getPrecoVenda price into the value. A null selection changes nothing.
        selectProduto.setAction(new SelectObjectControl.OnAction<ProdutoTO>() {

            @Override
            public void onRemove(ProdutoTO data) {
                txtQuantidade.setText(NumberUtils.integerToString(0D));
                txtValor.setText(NumberUtils.realToString(0D));
            }

            @Override
            public void onSelect(ProdutoTO data) {
                if(data == null) {
                    return;
                }
                txtQuantidade.setText(NumberUtils.integerToString(1D));
                txtValor.setText(NumberUtils.realToString(data.getPrecoVenda()));
            }
        });
        // The product is required: confirmar stops while no product is selected.
        validationSupport.registerValidator(selectProduto, Res.getString("campo_obrigatorio_venda_produto"), new ErrorValidator.ErrorValidatorRule() {

            @Override
            public boolean hasError() {
                return BHObjectUtils.isNull(selectProduto.getValue());
            }
        });
        panelProduto.getChildren().add(selectProduto);

        selectFuncionarios = new SelectMultiObjectControlFuncionario();
        panelFuncionarios.getChildren().add(selectFuncionarios);
        // Copies at most the first three selected employees into a throwaway TO, in the same slots
        // getProduto uses, and flags an error when VendaUtils.temMesmoFuncionario returns true for
        // it. Example: with A, B, C and D selected, only A, B and C are passed.
        validationSupport.registerValidator(panelFuncionarios, Res.getString("error_mesmo_funcionario_venda_produto"), new ErrorValidator.ErrorValidatorRule() {

            @Override
            public boolean hasError() {
                VendaProdutoTO temp = new VendaProdutoTO();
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

        MaskFieldUtil.integerField(weak, txtQuantidade);
        // Registers a factory-built rule on the quantity field with its own required-field
        // message, alongside the product and employee rules.
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyNumericTextField(txtQuantidade, Res.getString("campo_obrigatorio_venda_produto_quantidade")));
        // A new form starts at quantity 1; clearFields later writes 0 instead, so a cleared form
        // shows zero until a product is picked.
        txtQuantidade.setText(NumberUtils.integerToString(1D));

        MaskFieldUtil.monetaryField(weak, txtValor);

        // Set while visibility is still unbound; once confirmar binds it to a task's running state
        // it can no longer be set directly.
        progressConfirmar.setVisible(false);
    }

    private void initData() {
        // A null TO leaves every control as set up by init.
        if(vendaProduto == null) {
            return;
        }
        if(BHObjectUtils.isNull(vendaProduto.getProduto())) {
            // nao adiciona
        } else {
            selectProduto.setValue(vendaProduto.getProduto());
        }
        if(BHObjectUtils.isNull(vendaProduto.getFuncionario1())) {
            // nao adiciona
        } else {
            selectFuncionarios.addValue(vendaProduto.getFuncionario1());
        }
        if(BHObjectUtils.isNull(vendaProduto.getFuncionario2())) {
            // nao adiciona
        } else {
            selectFuncionarios.addValue(vendaProduto.getFuncionario2());
        }
        if(BHObjectUtils.isNull(vendaProduto.getFuncionario3())) {
            // nao adiciona
        } else {
            selectFuncionarios.addValue(vendaProduto.getFuncionario3());
        }
        // Only positive quantities and values are copied in, and only after the product is set, so
        // stored positive numbers are what the fields end with; otherwise the fields keep what
        // they had.
        if(vendaProduto.getQuantidade() > 0) {
            txtQuantidade.setText(NumberUtils.integerToString(vendaProduto.getQuantidade()));
        }
        if(vendaProduto.getValor() > 0) {
            txtValor.setText(NumberUtils.realToString(vendaProduto.getValor()));
        }
    }

    /**
     * Asks both selectors to refreshData; quantity and value fields are not touched.
     */
    public void reset() {
        selectProduto.refreshData();
        selectFuncionarios.refreshData();
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    @FXML
    protected void confirmar(ActionEvent event) {
        // Any failing rule (no product, the employee check, or the quantity rule) blocks the
        // confirm with no task started.
        if(validationSupport.hasError()) {
            return;
        }
        if(taskAdicionandoProduto == null || taskAdicionandoProduto.isDone()) {
            taskAdicionandoProduto = new AdicionandoProduto();
            Thread th = new Thread(taskAdicionandoProduto);
            th.start();
            // Drops the previous task's binding so the indicator shows only while this new task
            // runs.
            progressConfirmar.visibleProperty().unbind();
            progressConfirmar.visibleProperty().bind(taskAdicionandoProduto.runningProperty());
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
     * Replacing vendaProduto here means the next getProduto writes into a new object rather than
     * the one already given to onConfirmar.
     */
    private void clearFields() {
        selectProduto.setValue(null);
        selectFuncionarios.clearData();
        txtQuantidade.setText(NumberUtils.integerToString(0D));
        txtValor.setText(NumberUtils.realToString(0D));
        vendaProduto = new VendaProdutoTO();
    }

    private VendaProdutoTO getProduto() {
        vendaProduto.setProduto(selectProduto.getValue());
        // Slots are nulled first so a shorter selection keeps no old employees: editing a line
        // from three employees down to one leaves funcionario2 and funcionario3 null.
        vendaProduto.setFuncionario1(null);
        vendaProduto.setFuncionario2(null);
        vendaProduto.setFuncionario3(null);

        int indice = 0;
        for(FuncionarioTO funcionario : selectFuncionarios.getValues()) {
            if(indice == 0) {
                vendaProduto.setFuncionario1(funcionario);
            } else if(indice == 1) {
                vendaProduto.setFuncionario2(funcionario);
            } else if(indice == 2) {
                vendaProduto.setFuncionario3(funcionario);
            }
            indice++;
            if(indice > 2) {
                break;
            }
        }

        // Quantity and value are parsed from the masked text fields at the moment the task is
        // created.
        vendaProduto.setQuantidade(NumberUtils.getInteger(txtQuantidade.getText()));
        vendaProduto.setValor(NumberUtils.getDouble(txtValor.getText()));
        return vendaProduto;
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        selectProduto.requestFocus();
    }

    public void dispose() {
        weak.dispose();
        selectFuncionarios.dispose();
        selectProduto.dispose();
        validationSupport.dispose();
    }

    class AdicionandoProduto extends Task<Integer> {

        // The form is read when the task is created, on the FX thread. The filled TO is kept in this
        // task's own field, so it survives clearFields replacing the outer field.
        private VendaProdutoTO vendaProduto = getProduto();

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
                action.onConfirmar(vendaProduto);
            }
        }
    }
}

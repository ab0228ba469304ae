/*
 * Builds the form for adding one product line to a purchase, loading its layout from FXML with
 * this object as both root and controller, then wiring the product selector, validators and field
 * masks. A CompraProdutoTO passed to the constructor seeds the fields. On confirmation the form is
 * validated and copied into that item, and a background task is started. When the task succeeds,
 * the form is cleared and the item is handed to the OnAction listener. Cancelling also clears the
 * form before notifying the listener.
 */
package br.com.calveno.v3.desktop.view.compra;

import br.com.calveno.v3.desktop.modelo.to.CompraProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.obj.BHObjectUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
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

public class CompraCadastrarAdicionarProduto extends GridPane {

    /**
     * Listener set by the host. onConfirmar receives the filled item only after the background
     * task succeeds, and onCancelar is called after the form has been cleared.
     */
    public interface OnAction {
        public void onConfirmar(CompraProdutoTO produto);
        public void onCancelar();
    }

    /**
     * call does no work and returns 0. Confirmation finishes in succeeded, which JavaFX runs on
     * the application thread, so it can safely clear the controls and call the listener.
     */
    class AdicionandoProduto extends Task<Integer> {
        private CompraProdutoTO compraProduto;
        @Override
        protected Integer call() throws Exception {
            return 0;
        }
        @Override
        protected void succeeded() {
            super.succeeded();
            // Clearing happens before the callback, so the listener runs with an already emptied
            // form.
            clearFields();
            if(action != null)
                action.onConfirmar(compraProduto);
        }
    }

    private WeakAdapter weak = new WeakAdapter();
    @FXML private StackPane panelProduto;
        private SelectObjectControlProduto selectProduto;
    @FXML private TextField txtQuantidade;
    @FXML private TextField txtValor;
    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
    @FXML private ProgressIndicator progressConfirmar;
    private CompraProdutoTO compraProduto;
    private OnAction action;
    /**
     * Holds the most recently started task. confirmar checks it so that clicking again while the
     * task is still running starts nothing new.
     */
    private AdicionandoProduto taskAdicionandoProduto;

    public CompraCadastrarAdicionarProduto() {
        this(new CompraProdutoTO());
    }

    /**
     * init must run after load because it uses the FXML-injected fields. initData then copies the
     * given item into the controls, and getProduto later writes the form back into that same
     * object.
     */
    public CompraCadastrarAdicionarProduto(CompraProdutoTO compraProduto) {
        this.compraProduto = compraProduto;
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("compra/compra_cadastrar_adicionar_produto.fxml");
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        init();
        initData();
    }

    private void init() {
        selectProduto = new SelectObjectControlProduto();
        selectProduto.setAction(new SelectObjectControl.OnAction<ProdutoTO>() {
            @Override
            public void onRemove(ProdutoTO data) {
                // Removing the product resets quantity and value to zero.
                txtQuantidade.setText(NumberUtils.integerToString(0.0));
                txtValor.setText(NumberUtils.realToString(0.0));
            }
            @Override
            public void onSelect(ProdutoTO data) {
                if(data == null)
                    return;
                // Selecting a product defaults the quantity to 1 and the unit value to the
                // product's cost price. A null selection leaves both fields as they are.
                txtQuantidade.setText(NumberUtils.integerToString(1.0));
                txtValor.setText(NumberUtils.realToString(data.getPrecoCusto()));
            }
        });
        validationSupport.registerValidator(selectProduto, Res.getString("campo_obrigatorio_compra_produto"), new ErrorValidator.ErrorValidatorRule() {
                    @Override
                    public boolean hasError() {
                        // Reports an error while no product is chosen.
                        return BHObjectUtils.isNull(selectProduto.getValue());
                    }
                });
        panelProduto.getChildren().add(selectProduto);

        MaskFieldUtil.integerField(weak, txtQuantidade);
        validationSupport.registerValidator(
                ErrorValidatorFactory.newEmptyNumericTextField(txtQuantidade, Res.getString("campo_obrigatorio_compra_produto_quantidade"))
        );
        // Default quantity for a new line, used whenever initData has no positive quantity to put
        // in its place.
        txtQuantidade.setText(NumberUtils.integerToString(1.0));
        MaskFieldUtil.monetaryField(weak, txtValor);
        // Starts hidden. confirmar later binds its visibility to the task's running state.
        progressConfirmar.setVisible(false);
    }

    private void initData() {
        // A null item leaves the defaults set by init.
        if(compraProduto == null)
            return;
        if(!BHObjectUtils.isNull(compraProduto.getProduto()))
            selectProduto.setValue(compraProduto.getProduto());
        // Quantity and value are written after the product, so positive stored values take
        // precedence over anything the selection may fill in. A zero or negative stored value
        // keeps the default instead.
        if(compraProduto.getQuantidade() > 0)
            txtQuantidade.setText(NumberUtils.integerToString(compraProduto.getQuantidade()));
        if(compraProduto.getValor() > 0)
            txtValor.setText(NumberUtils.realToString(compraProduto.getValor()));
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    @FXML
    protected void confirmar(ActionEvent event) {
        // Stops here if the product or the quantity fails validation.
        if(validationSupport.hasError())
            return;
        if(taskAdicionandoProduto == null || taskAdicionandoProduto.isDone()) {
            taskAdicionandoProduto = new AdicionandoProduto();
            // The form is read here; the task keeps its own reference, because clearFields later
            // replaces the outer compraProduto with a new instance.
            taskAdicionandoProduto.compraProduto = getProduto();
            Thread th = new Thread(taskAdicionandoProduto);
            th.start();
            progressConfirmar.visibleProperty().unbind();
            // Rebinds the indicator to the new task, so it is shown only while that task runs.
            progressConfirmar.visibleProperty().bind(taskAdicionandoProduto.runningProperty());
        }
    }

    @FXML
    protected void cancelar(ActionEvent event) {
        clearFields();
        if(action != null)
            action.onCancelar();
    }

    /**
     * Resets the form to the same zeros as onRemove and starts a fresh item. The next confirmation
     * therefore fills a new object rather than the one already handed out.
     */
    private void clearFields() {
        selectProduto.setValue(null);
        txtQuantidade.setText(NumberUtils.integerToString(0.0));
        txtValor.setText(NumberUtils.realToString(0.0));
        compraProduto = new CompraProdutoTO();
    }

    /**
     * Overwrites the current item with the selected product, the quantity parsed as an integer and
     * the value parsed as a double, then returns that same instance.
     */
    private CompraProdutoTO getProduto() {
        compraProduto.setProduto(selectProduto.getValue());
        compraProduto.setQuantidade(NumberUtils.getInteger(txtQuantidade.getText()));
        compraProduto.setValor(NumberUtils.getDouble(txtValor.getText()));
        return compraProduto;
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        // Focus moves on to the product selector, the first field a user fills in.
        selectProduto.requestFocus();
    }
}

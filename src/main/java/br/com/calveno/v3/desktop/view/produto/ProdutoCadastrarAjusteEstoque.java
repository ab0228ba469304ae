/*
 * Dialog controller that sets a product's stock to a new value. The constructor loads the layout
 * with this object as controller. init then shows the product description, fills in the current
 * stock and registers a validator that requires a number. Confirming starts an AlterandoEstoque
 * task on a new thread, which saves the adjustment through Produto and, on success, hands the new
 * stock to the OnAction callback. A false result or an exception shows a toast instead, and cancel
 * only notifies the callback.
 */
package br.com.calveno.v3.desktop.view.produto;

import br.com.calveno.v3.desktop.modelo.Produto;
import br.com.calveno.v3.desktop.modelo.to.ProdutoAjusteEstoqueTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import java.io.IOException;
import java.util.Date;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class ProdutoCadastrarAjusteEstoque {

    /**
     * Callbacks for the dialog's owner. doConfirmar gets the saved stock value only after a
     * successful save, and doCancelar is called when cancel is pressed.
     */
    interface OnAction {
        void doConfirmar(int novoEstoque);

        void doCancelar();
    }

    /**
     * Saves one adjustment in the background. As with any Task, call runs on the worker thread,
     * while succeeded and failed run on the FX thread.
     */
    class AlterandoEstoque extends Task<Boolean> {

        /**
         * Kept in a field so succeeded can pass the saved stock value to the callback. Read on the
         * FX thread when the task is created.
         */
        private ProdutoAjusteEstoqueTO ajuste = getDados();

        @Override
        protected Boolean call() throws Exception {
            Produto dao = new Produto();
            // Sends the product given to the constructor together with the adjustment captured
            // when the task was created, so later edits to the field do not change what is saved.
            return dao.cadastrarAjusteEstoque(produto, ajuste);
        }

        @Override
        protected void succeeded() {
            super.succeeded();

            boolean result = getValue();

            // A false result shows a toast and does not call the callback. If call throws,
            // succeeded never runs and failed shows the toast instead.
            if (!result) {
                Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
            } else {
                if (action != null) {
                    action.doConfirmar(ajuste.getNovoEstoque());
                }
            }
        }

        @Override
        protected void failed() {
            super.failed();

            // Shows the same message as a false result, so the user sees one error for both ways
            // the save can fail.
            Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passed to MaskFieldUtil and InfoPopupFactory when they attach behaviour to txtEstoque.
     */
    private WeakAdapter weak = new WeakAdapter();

    private Parent root;
    @FXML
    private Label txtProduto;
    @FXML
    private TextField txtEstoque;
    @FXML
    private ProgressIndicator progressConfirmar;

    private OnAction action;

    private ProdutoTO produto;

    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();

    private AlterandoEstoque taskAlterandoEstoque;

    public ProdutoCadastrarAjusteEstoque(ProdutoTO produto) {
        this.produto = produto;

        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("produto/produto_cadastrar_ajuste_estoque.fxml");
        // Setting this object as controller before load lets the loader fill the @FXML fields that
        // init uses.
        fxmlLoader.setController(this);
        try {
            root = (Parent) fxmlLoader.load();
        } catch (IOException e) {
            // A layout that cannot be loaded becomes an unchecked exception, so construction fails
            // at once.
            throw new RuntimeException(e);
        }

        init();
    }

    private void init() {
        txtProduto.setText(produto.getDescricao());
        MaskFieldUtil.integerField(weak, txtEstoque);
        // Fills the field with the stock currently held in the product's ProdutoEstoqueTO, so the
        // user edits from the existing value.
        txtEstoque.setText(NumberUtils.integerToString(produto.getEstoqueAtual().getEstoque()));
        InfoPopupFactory.showInfo(weak, txtEstoque, Res.getString("produto_estoque_info"));

        // An empty field makes hasError true, which makes confirmar return without starting a
        // task.
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyNumericTextField(txtEstoque, Res.getString("digite_novo_estoque")));

        // Hidden until confirmar binds it to a task's running state.
        progressConfirmar.setVisible(false);
    }

    public Parent getRoot() {
        return root;
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    private ProdutoAjusteEstoqueTO getDados() {
        ProdutoAjusteEstoqueTO ajuste = new ProdutoAjusteEstoqueTO();
        ajuste.setNovoEstoque(NumberUtils.getInteger(txtEstoque.getText()));
        // Stamps the adjustment with the moment the task object is created.
        ajuste.setDataHora(new Date());
        return ajuste;
    }

    @FXML
    protected void confirmar(ActionEvent event) {
        if (validationSupport.hasError()) {
            return;
        }

        // Only one adjustment task runs at a time
        if (taskAlterandoEstoque == null || taskAlterandoEstoque.isDone()) {
            taskAlterandoEstoque = new AlterandoEstoque();

            // Each confirm that starts a task uses a new thread. A click while a task is still
            // running does nothing.
            Thread th = new Thread(taskAlterandoEstoque);
            th.start();

            // Releases any binding to an earlier task before binding to the new one, so the
            // indicator is visible only while this task runs.
            progressConfirmar.visibleProperty().unbind();
            progressConfirmar.visibleProperty().bind(taskAlterandoEstoque.runningProperty());
        }
    }

    @FXML
    protected void cancelar(ActionEvent event) {
        // With no callback set, cancel has no effect of its own.
        if (action != null) {
            action.doCancelar();
        }
    }
}

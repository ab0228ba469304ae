/*
 * Edit dialog for an existing product group. The constructor loads its FXML layout with this
 * object as controller, registers the required-code validator and copies the group's code and
 * description into the fields. Confirming writes the fields back into that same group object and
 * saves it on a background Task while a spinner shows. A true result passes the group to the
 * caller's OnAction, and a false result shows a toast. Cancel only notifies the caller.
 */
package br.com.calveno.v3.desktop.view.grupo;

import br.com.calveno.v3.desktop.modelo.GrupoProduto;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import java.io.IOException;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public class GrupoProdutoAlterar {
    
    interface OnAction {
        void doConfirmar(GrupoProdutoTO grupo);
        void doCancelar();
    }

    /** weak param */
    private WeakAdapter weak = new WeakAdapter();
    private Parent root;
    @FXML private TextField txtCodigo;
    @FXML private TextArea txtDescricao;
    @FXML private ProgressIndicator progressConfirmar;

    /**
     * Null until setAction is called; both callbacks are skipped while it is unset, so the save
     * still runs but nobody is told.
     */
    private OnAction action;
    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
    /**
     * The caller's own instance: getDados writes the edited text into it, so the list that
     * supplied it holds the new values under the same reference.
     */
    private GrupoProdutoTO grupo;

    //process
    private CadastrandoGrupo taskCadastrandoGrupo;

    public GrupoProdutoAlterar(GrupoProdutoTO grupo) {
        this.grupo = grupo;
        FXMLLoader fxmlLoader = BubbleFXMLLoader.getFxmlLoader("grupo/grupo_produto_alterar.fxml");
        fxmlLoader.setController(this);
        try {
            root = fxmlLoader.load();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        init();
        initData();
    }

    private void init() {
        // VALIDATION CODIGO
        MaskFieldUtil.maxField(weak, txtCodigo, 30);
        // While the code field is empty the validator reports an error, and confirmar checks
        // hasError before saving.
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(
                txtCodigo,
                Res.getString("campo_obrigatorio_grupo_codigo")));
        MaskFieldUtil.maxField(weak, txtCodigo, 255);

        progressConfirmar.setVisible(false);
    }

    private void initData() {
        txtCodigo.setText(grupo.getCodigo());
        txtDescricao.setText(grupo.getDescricao());
    }

    public Parent getRoot() {
        return root;
    }

    public void setAction(OnAction action) {
        this.action = action;
    }

    /**
     * Called when confirmar creates the task, on the JavaFX thread, since it reads the text
     * fields.
     */
    private GrupoProdutoTO getDados() {
        grupo.setCodigo(txtCodigo.getText());
        grupo.setDescricao(txtDescricao.getText());

        return grupo;
    }

    @FXML
    protected void confirmar(ActionEvent event) {

        if (validationSupport.hasError()) {
            return;
        }

        //dados ok
        if (taskCadastrandoGrupo == null ||
                taskCadastrandoGrupo.isDone()) {
            // Only one save at a time: a click while the previous task is still running is
            // ignored.
            taskCadastrandoGrupo = new CadastrandoGrupo();
            Thread th = new Thread(taskCadastrandoGrupo);
            th.start();
            // process
            progressConfirmar.visibleProperty().unbind();
            // The binding to the earlier task was released just above. The spinner now follows
            // this task's running state and hides once the task ends.
            progressConfirmar.visibleProperty().bind(taskCadastrandoGrupo.runningProperty());
        }
    }

    /**
     * The field initializer runs on the JavaFX thread inside confirmar. call() runs on the new
     * thread, and succeeded() is delivered back on the JavaFX thread.
     */
    class CadastrandoGrupo extends Task<Boolean> {
        private GrupoProdutoTO grupo = getDados();

        @Override protected Boolean call() throws Exception {
            GrupoProduto dao = new GrupoProduto();
            return dao.alterar(grupo);
        }

        @Override protected void succeeded() {
            super.succeeded();
            boolean result = getValue();
            if (!result) {
                // ERRO
                Toast.make(Res.getString("ocorreu_erro_interno_rede"),
                        Toast.LENGTH_LONG).show();
            } else {
                // CLOSE
                if (action != null) {
                    // Same instance the constructor received, now carrying the edited values.
                    action.doConfirmar(grupo);
                }
            }
        }
    }

    @FXML
    protected void cancelar(ActionEvent event) {
        if (action != null) {
            action.doCancelar();
        }
    }
}

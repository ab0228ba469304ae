/*
 * Shows a form for creating a financial group. The constructor loads the FXML with this object as
 * controller and registers a validator that requires the code field. On confirm, a background Task
 * builds a new transfer object from the fields and passes it to GrupoFinanceiro.cadastrar. A
 * non-null result hands that object to OnAction.doConfirmar, while null shows a toast. A new task
 * starts only when none is running, and the progress indicator follows its running state.
 */
package br.com.calveno.v3.desktop.view.grupo;

import br.com.calveno.v3.desktop.modelo.GrupoFinanceiro;
import br.com.calveno.v3.desktop.modelo.to.GrupoFinanceiroTO;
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

public class GrupoFinanceiroCadastrar {

    private WeakAdapter weak = new WeakAdapter();
    private Parent root;

    @FXML
    private TextField txtCodigo;

    @FXML
    private TextArea txtDescricao;

    @FXML
    private ProgressIndicator progressConfirmar;
    
    private OnAction action;
    private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
    
    public GrupoFinanceiroCadastrar(){
        FXMLLoader fxmlLoader = BubbleFXMLLoader
                .getFxmlLoader("grupo/grupo_financeiro_cadastrar.fxml");
        // setController must come before load so the @FXML fields are injected here; init relies
        // on them.
        fxmlLoader.setController(this);
        try {
            this.root = (Parent) fxmlLoader.load();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        
        init();
    }

    private void init(){
        
        MaskFieldUtil.maxField(weak, this.txtCodigo, 30);
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtCodigo, Res.getString("campo_obrigatorio_grupo_codigo")));
        
        MaskFieldUtil.maxField(weak, this.txtCodigo, 255);
        
        // Set before any binding; after confirmar binds visibleProperty, setting it directly would
        // throw.
        progressConfirmar.setVisible(false);
    }
    
    public Parent getRoot() {
        return root;
    }
    
    public void setAction(OnAction action) {
        this.action = action;
    }

    private GrupoFinanceiroTO getDados() {
        // A fresh object on each call, so each confirm sends its own snapshot of the current field
        // text.
        GrupoFinanceiroTO grupo = new GrupoFinanceiroTO();
        grupo.setCodigo(this.txtCodigo.getText());
        grupo.setDescricao(this.txtDescricao.getText());
        
        return grupo;
    }
    
    private CadastrandoGrupo taskCadastrandoGrupo;
    
    class CadastrandoGrupo extends Task<String> {
        
        // Built on the FX thread when the task is created, so the form is read before the task runs.
        private final GrupoFinanceiroTO grupo = getDados();
        
        @Override
        protected String call() throws Exception {
            GrupoFinanceiro dao = new GrupoFinanceiro();
            return dao.cadastrar(grupo);
        };
        
        @Override
        protected void succeeded() {
            super.succeeded();
            // Only whether the returned string is null matters; its value is not stored into
            // grupo, so the callback receives the object exactly as read from the form.
            String result = getValue();
            if(result == null){
                Toast.make(Res.getString("ocorreu_erro_interno_rede"),Toast.LENGTH_LONG).show();
            }else{
                if(action != null){
                    action.doConfirmar(grupo);
                }
            }
        }
    }
    
    @FXML
    protected void confirmar(ActionEvent event) {
        
        //valida formulario antes de submeter o cadastro
        if(validationSupport.hasError()){
            return;
        }
        
        // Stops double submission. Example: two quick clicks create one task; once that task has
        // finished, even if it failed, the next click starts a new one.
        if(taskCadastrandoGrupo == null || taskCadastrandoGrupo.isDone()){
            taskCadastrandoGrupo = new CadastrandoGrupo();
            Thread th = new Thread(taskCadastrandoGrupo);
            th.start();   

            // The previous task's binding is released before binding to the new task's running
            // state.
            progressConfirmar.visibleProperty().unbind();
            progressConfirmar.visibleProperty().bind(taskCadastrandoGrupo.runningProperty());
        }
    }
    
    @FXML
    protected void cancelar(ActionEvent event) {
        if(action != null){
            action.doCancelar();
        }
    }
    
    /**
     * Callbacks for the dialog's owner: doConfirmar runs only after a non-null result, and
     * doCancelar runs from the cancel button.
     */
    interface OnAction {
        void doConfirmar(GrupoFinanceiroTO grupo);
        void doCancelar();
    }
}

/*
 * Shows an edit form for an existing financial group. The constructor loads the FXML with this
 * object as controller, then fills the code and description fields from the given transfer object.
 * On confirm, the form is validated, the field text is written back into that same object, and a
 * background Task sends it to GrupoFinanceiro.alterar. A true result hands the edited object to
 * OnAction.doConfirmar on the FX thread, while false shows a toast. A new save starts only when no
 * earlier one is still running, and the progress indicator follows the running task.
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

public class GrupoFinanceiroAlterar {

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
    /**
     * The object being edited: it fills the form and later receives the edited values, so any
     * other holder of this reference sees the changes.
     */
    private GrupoFinanceiroTO grupo;
    
    public GrupoFinanceiroAlterar(GrupoFinanceiroTO grupo){
        
        this.grupo = grupo;
        
        FXMLLoader fxmlLoader = BubbleFXMLLoader
                .getFxmlLoader("grupo/grupo_financeiro_alterar.fxml");
        // setController must come before load so the @FXML fields are injected into this instance;
        // init and initData below need them to be non-null.
        fxmlLoader.setController(this);
        try {
            this.root = (Parent) fxmlLoader.load();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        
        init();
        initData();
    }

    private void init(){
        
        MaskFieldUtil.maxField(weak, this.txtCodigo, 30);
        // Makes validationSupport report an error while the code field is empty, which stops
        // confirmar; the message text comes from the resource bundle.
        validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtCodigo, Res.getString("campo_obrigatorio_grupo_codigo")));
        
        MaskFieldUtil.maxField(weak, this.txtCodigo, 255);
        
        // Set directly here, before confirmar binds visibleProperty to a task; once the property
        // is bound, setting it directly would throw.
        progressConfirmar.setVisible(false);
    }
    
    private void initData(){
        
        this.txtCodigo.setText(grupo.getCodigo());
        this.txtDescricao.setText(grupo.getDescricao());
    }
    
    public Parent getRoot() {
        return root;
    }
    
    public void setAction(OnAction action) {
        this.action = action;
    }

    private GrupoFinanceiroTO getDados() {
       
        // Writes into the object passed to the constructor rather than into a copy, and does so
        // before the save runs, so the object keeps the edited text even when the save returns
        // false.
        grupo.setCodigo(this.txtCodigo.getText());
        grupo.setDescricao(this.txtDescricao.getText());
        
        return grupo;
    }
    
    private CadastrandoGrupo taskCadastrandoGrupo;
    
    class CadastrandoGrupo extends Task<Boolean> {
        
        private GrupoFinanceiroTO grupo;
        
        CadastrandoGrupo() {
            // Runs on the FX thread inside confirmar, so the form is read before the background
            // thread starts.
            this.grupo = getDados();
        }
        
        @Override
        protected Boolean call() throws Exception {
            GrupoFinanceiro dao = new GrupoFinanceiro();
            return dao.alterar(grupo);
        };
        
        @Override
        protected void succeeded() {
            super.succeeded();
            // succeeded runs on the FX thread, so the toast and the callback can touch the UI
            // directly.
            boolean result = getValue();
            if(!result){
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
        
        // A click while a save is still running does nothing; a finished task, whether it
        // succeeded, failed or was cancelled, is replaced by a new one.
        if(taskCadastrandoGrupo == null || taskCadastrandoGrupo.isDone()){
            taskCadastrandoGrupo = new CadastrandoGrupo();
            Thread th = new Thread(taskCadastrandoGrupo);
            th.start();   

            // The binding to the previous task's running state is dropped before binding to the
            // new task.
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
     * Callbacks for the dialog's owner: doConfirmar is called only after alterar returns true, and
     * doCancelar is called from the cancel button.
     */
    interface OnAction {
        void doConfirmar(GrupoFinanceiroTO grupo);
        void doCancelar();
    }
}

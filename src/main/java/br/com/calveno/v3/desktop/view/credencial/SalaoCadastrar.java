/*
 * Drives the salon sign-up form. init attaches masks, length limits, hint popups and validators to
 * the FXML fields, plus a focus-loss listener on the CEP field that looks up the address on a
 * background thread and fills the street, district, city and UF fields. confirmar validates the
 * form, snapshots it into a SalaoTO, and opens a SalaoCadastrarChegouPor dialog. That dialog's
 * callback records how the salon arrived and starts a CadastrandoSalao task, which registers the
 * salon remotely, stores the salon, token and root user locally, and opens the main screen or
 * shows a toast. Both tasks report back through Task callbacks, which run on the JavaFX thread.
 */
package br.com.calveno.v3.desktop.view.credencial;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.SalaoPublico;
import br.com.calveno.v3.desktop.modelo.to.RepresentanteTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoCadastroTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.res.ResStringStatics;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.utils.CEP;
import br.com.calveno.v3.desktop.utils.Decodificador;
import br.com.calveno.v3.desktop.utils.EventUtils;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.utils.WeakAdapter;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainOut;
import br.com.calveno.v3.desktop.view.main.ViewOut;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;
import br.com.calveno.v3.desktop.view.validate.InfoPopupFactory;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;

public class SalaoCadastrar extends ViewOut {
   
   /**
    * Shared by every MaskFieldUtil, InfoPopupFactory and EventUtils call in init and by the CEP
    * focus listener; they all register through this one adapter.
    */
   private WeakAdapter weak = new WeakAdapter();
   
   @FXML
   private TextField txtUsuario;
   @FXML
   private PasswordField txtSenha;
   @FXML
   private PasswordField txtSenhaConfirmar;
   @FXML
   private TextField txtCpfCnpj;
   @FXML
   private TextField txtNome;
   @FXML
   private TextField txtResponsavel;
   @FXML
   private TextField txtTelefone;
   @FXML
   private TextField txtEmail;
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
   @FXML
   private ProgressIndicator progressConfirmar;
   
   /**
    * Collects every rule registered in init, and confirmar asks it for hasError before anything
    * leaves the form. Fields with no rule here (CPF/CNPJ, complemento, UF) never block a
    * submission.
    */
   private ErrorValidationSupport validationSupport = new ErrorValidationSupport();
   
   public SalaoCadastrar() {
      super("credencial/salao_cadastrar.fxml");
      
      // Runs after the superclass constructor, which receives the FXML path; init relies on the
      // @FXML fields already being set.
      init();
   }
   
   private void init() {
      MaskFieldUtil.maxField(weak, txtUsuario, 50);
      MaskFieldUtil.usuarioField(weak, txtUsuario);
      InfoPopupFactory.showInfo(weak, txtUsuario, Res.getString("usuario_salao_dica"));
      validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtUsuario, Res.getString("campo_obrigatorio_usuario_usuario"), Res.getString("usuario_salao_dica")));
      // Asks SalaoPublico whether the user name is taken. An ErrorDAOException is printed and
      // treated as not taken, so the form can still be submitted, and CadastrandoSalao repeats the
      // check before registering.
      ErrorValidator errorUsuarioExiste = new ErrorValidator(txtUsuario, new InfoPopup(null, Res.getString("usuario_salao_ja_existe")), new ErrorValidator.ErrorValidatorRule() {            
            @Override
            public boolean hasError() {
               SalaoPublico dao = new SalaoPublico();
               try {
                  return dao.existe(txtUsuario.getText());
               } catch (ErrorDAOException e) {
                  e.printStackTrace();
                  return false;
               }
            }
         });
      // This rule makes a DAO call each time it is evaluated, so it is excluded from key-by-key
      // validation.
      errorUsuarioExiste.setValidateOnKey(false);
      validationSupport.registerValidator(errorUsuarioExiste);
      
      // Reports an error when the password is null or shorter than six characters: "abc12" (5)
      // fails and "abc123" (6) passes.
      validationSupport.registerValidator(txtSenha, Res.getString("error_usuario_senha_minimo_seis_chars"), new ErrorValidator.ErrorValidatorRule() {
         
         @Override
         public boolean hasError() {
            String senha = txtSenha.getText();
            if (senha != null && senha.length()>=6) {
               return false;
            }
            return true;
         }
      });
      
      // Reports an error unless both fields are non-null and equal. Two empty fields pass this
      // rule but are still caught by the six-character rule above.
      validationSupport.registerValidator(txtSenhaConfirmar, Res.getString("error_usuario_senha_nao_confere"), new ErrorValidator.ErrorValidatorRule() {
       
         @Override
         public boolean hasError() {
            String senha = txtSenha.getText();
            String senhaConfirmar = txtSenhaConfirmar.getText();
            if (senha != null && senhaConfirmar != null && senha.equals(senhaConfirmar)) {
               return false;
            }
            return true;
         }
      });
      
      MaskFieldUtil.maxField(weak, txtNome, 100);
      validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNome, Res.getString("campo_obrigatorio_salao_nome")));
      
      MaskFieldUtil.maxField(weak, txtResponsavel, 100);
      validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtResponsavel, Res.getString("campo_obrigatorio_salao_responsavel")));
      
      MaskFieldUtil.cpfCnpjField(weak, txtCpfCnpj);
      
      MaskFieldUtil.telefoneField(weak, txtTelefone);
      // Tests the text left after TextUtils.justNumbers rather than the raw masked text, so the
      // empty-field factory used elsewhere is not used here.
      validationSupport.registerValidator(txtTelefone, Res.getString("campo_obrigatorio_salao_telefone"), new ErrorValidator.ErrorValidatorRule() {
         
         @Override
         public boolean hasError() {
            return TextUtils.isEmpty(TextUtils.justNumbers(txtTelefone.getText()));
         }
      });
      
      MaskFieldUtil.maxField(weak, txtEmail, 200);
      validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtEmail, Res.getString("campo_obrigatorio_salao_email")));
      
      MaskFieldUtil.cepField(weak, txtCep);
      progressCep.setVisible(false);
      // A lookup starts only when the field loses focus and the text is non-empty after
      // noSpecialChars. Each lookup replaces cepTask, and the progress indicator is unbound from
      // any earlier task and bound to the new one's running state, so it follows only the latest
      // lookup. Each task runs on its own thread.
      weak.addChangeListener(txtCep.focusedProperty(), new ChangeListener<Boolean>() {
         @Override
         public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
            if (!newPropertyValue) {
               String cep = txtCep.getText();
               cep = TextUtils.noSpecialChars(cep);
               if (!TextUtils.isEmpty(cep)) {
                  BuscandoCep task  = new BuscandoCep(cep);
                  cepTask = task;
                  progressCep.visibleProperty().unbind();
                  progressCep.visibleProperty().bind(task.runningProperty());
                  Thread th = new Thread(task);
                  th.start();
               }
            }
         }
      });
      // An empty CEP, street, number, district or city all report the same address message.
      validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtCep, Res.getString("campo_obrigatorio_salao_endereco")));

      MaskFieldUtil.maxField(weak, txtLogradouro, 90);
      validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtLogradouro, Res.getString("campo_obrigatorio_salao_endereco")));
      
      MaskFieldUtil.maxField(weak, txtNumero, 30);
      validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtNumero, Res.getString("campo_obrigatorio_salao_endereco")));
      
      MaskFieldUtil.maxField(weak, txtComplemento, 60);
      
      MaskFieldUtil.maxField(weak, txtBairro, 60);
      validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtBairro, Res.getString("campo_obrigatorio_salao_endereco")));
      
      MaskFieldUtil.maxField(weak, txtCidade, 70);
      validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtCidade, Res.getString("campo_obrigatorio_salao_endereco")));
      
      ObservableList<String> olistUF = FXCollections.observableArrayList(ResStringStatics.getArrayUF());
      cmbUf.setItems(olistUF);
      EventUtils.filterComboBoxString(weak, cmbUf);
      
      // Stays hidden until confirmar binds it to a registration task's running state.
      progressConfirmar.setVisible(false);
   }
   
   /**
    * Copies every form field into a new SalaoTO. The password is stored as the output of
    * Decodificador.codificar, not as typed. UF is the combo's selected item and is null when
    * nothing is chosen.
    */
   private SalaoTO getDados() {
      SalaoTO salao = new SalaoTO();
      salao.setUsuario(txtUsuario.getText());
      salao.setSenha(Decodificador.codificar(txtSenha.getText()));
      salao.setCpfCnpj(txtCpfCnpj.getText());
      salao.setNome(txtNome.getText());
      salao.setResponsavel(txtResponsavel.getText());
      salao.setTelefone(txtTelefone.getText());
      salao.setEmail(txtEmail.getText());
      salao.setCep(txtCep.getText());
      salao.setLogradouro(txtLogradouro.getText());
      salao.setNumero(txtNumero.getText());
      salao.setComplemento(txtComplemento.getText());
      salao.setBairro(txtBairro.getText());
      salao.setUf(cmbUf.getSelectionModel().getSelectedItem());
      salao.setCidade(txtCidade.getText());
      return salao;
   }
   
   /**
    * Holds the last registration task started; confirmar checks it to ignore clicks while a
    * registration is still running.
    */
   private CadastrandoSalao taskCadastrandoSalao;
   @FXML
   protected void confirmar(ActionEvent event) {
      // Proceeds only when no registration has started or the last one is done, whether it
      // succeeded, failed or was cancelled.
      if (taskCadastrandoSalao==null || taskCadastrandoSalao.isDone()) {
         if (validationSupport.hasError()) {
            return;
         }
         
         // The form is snapshotted before the dialog opens, so edits made while the dialog is open
         // are not sent.
         final SalaoTO salao = getDados();
         
         final BubbleDialog dialog = new BubbleDialog();
         SalaoCadastrarChegouPor viewChegouPor = new SalaoCadastrarChegouPor();
         viewChegouPor.setAction(new SalaoCadastrarChegouPor.OnAction() {
            @Override
            public void done(String chegouPor, int representante) {
               salao.setChegouPor(chegouPor);
               if (representante>0) {
                  RepresentanteTO rep = new RepresentanteTO();
                  rep.setId(representante);
                  salao.setRepresentante(rep);
               }
               
               taskCadastrandoSalao = new CadastrandoSalao(salao);
               Thread th = new Thread(taskCadastrandoSalao);
               th.start();
               
               // The indicator is unbound from any earlier task before binding to this one, so it
               // reflects only the registration just started.
               progressConfirmar.visibleProperty().unbind();
               progressConfirmar.visibleProperty().bind(taskCadastrandoSalao.runningProperty());
               
               dialog.close();
            }
         });
         Scene scene = new Scene(viewChegouPor.getRoot());
         Res.addStylePatterns(scene);
         dialog.setScene(scene);
         dialog.show();
         dialog.centraliza();
      }   
   }

   @FXML
   protected void cancelar(ActionEvent event) {
      MainOut.voltar();
   }
   
   /**
    * Holds the most recent CEP lookup. BuscandoCep.succeeded compares itself with this field, so a
    * slower, older lookup cannot overwrite fields filled by a newer one.
    */
   private BuscandoCep cepTask;

   /**
    * Looks up one CEP off the JavaFX thread. Its succeeded callback runs on the JavaFX thread, so
    * it can write to the form directly.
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
         if (this != cepTask) {
            return;
         }
         CEP cepObj = getValue();
         // Fields are filled only for a CEP that was found; otherwise whatever the user typed
         // stays. Focus then moves to the number field, which the lookup cannot supply.
         if (cepObj!=null && cepObj.isEncontrado()) {
            txtLogradouro.setText(cepObj.getLogradouroCompleto());
            txtBairro.setText(cepObj.getBairro());
            txtCidade.setText(cepObj.getCidade());
            cmbUf.getSelectionModel().select(cepObj.getEstado());
            txtNumero.requestFocus();
         }
      }
   }
   
   /**
    * Registers the salon on a background thread and, on success, sets up local credentials and the
    * user session.
    */
   class CadastrandoSalao extends Task<Boolean> {
      private SalaoTO salao;
      public CadastrandoSalao(SalaoTO salao) {
         this.salao = salao;
      }
      
      @Override
      protected Boolean call() throws Exception {
         // Verifica se o usuario eh existente
         SalaoPublico daoPublico = new SalaoPublico();
         // The existence check is repeated because the form validator treats lookup errors as not
         // taken. A taken name is thrown as USUARIO_JA_EXISTE so that failed can show its specific
         // message.
         boolean existe = daoPublico.existe(salao.getUsuario());
         if (existe) {
            throw new ErrorDAOException(ErrorDAO.USUARIO_JA_EXISTE);
         }
         
         // Cadastra o novo Salao
         SalaoAuth dao = new SalaoAuth();
         SalaoCadastroTO cad = dao.cadastrar(salao);
         // Success requires a result with a positive id. A null result or an id of 0 returns
         // false, which succeeded turns into the generic network toast.
         if (cad!=null && cad.getId()>0) {
            // The id is set first because saveNewSalao, saveNewTokenSync and configConn all
            // receive the salon or its id afterwards.
            salao.setId(cad.getId());
            
            // salva o Token
            SalaoUsuarioTokenTO tokenCredencial = cad.getToken();
            Main.saveNewSalao(salao);
            Main.saveNewTokenSync(salao, tokenCredencial);
            
            ConfigBubbleWS.setToken(tokenCredencial);
            CalveNoH2Conn.configConn(salao.getId(), tokenCredencial.getSyncNode());
            
            SalaoUsuarioTO salaoUsuario = cad.getUsuario();
            // The user created together with the salon is marked root before becoming the current
            // user.
            salaoUsuario.setRoot(true);
            
            Preferences.save(tokenCredencial);
            Main.setUsuario(salaoUsuario, salaoUsuario.getPermissoes());
            
            return true;
         }
         
         return false;
      }
      
      @Override
      protected void succeeded() {
         super.succeeded();
         // call returns true or false on every path that does not throw, so this unboxing always
         // has a value.
         boolean result = getValue();
         if (!result) {
            Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
            return;
         }
         Main.show();
      }
      
      @Override
      protected void failed() {
         super.failed();
         // Only an ErrorDAOException carrying USUARIO_JA_EXISTE gets its own message. Any other
         // exception, including one thrown while saving the token or configuring H2 after remote
         // registration succeeded, shows the generic network toast.
         if (getException() instanceof ErrorDAOException) {
            ErrorDAOException error = (ErrorDAOException) getException();
            if (error.getError().equalsError(ErrorDAO.USUARIO_JA_EXISTE)) {
               Toast.make(Res.getString("usuario_salao_ja_existe"), Toast.LENGTH_LONG).show();
               return;
            }
         }
         Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
      }
   }
}

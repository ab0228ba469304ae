/*
 * Edits a salon's contact data (two e-mails and two phones), seeded from the given SalaoTO and
 * written back into it by getDados. getTask runs SalaoPerfil.alterarDadosContato on a background
 * task. On a true result it passes the edited object to the OnAction listener if one is set; a
 * false result or an exception shows a network-error toast.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

public class SalaoAlterarDadosContato extends AlterarCustomPanel<SalaoTO> {

	@FXML
	private TextField txtEmail;
	
	@FXML
	private TextField txtEmail2;
	
	@FXML
	private TextField txtTelefone;
	
	@FXML
	private TextField txtTelefone2;
	
	interface OnAction {
		void doConfirmar(SalaoTO salao);
	}

	private OnAction action;
	private SalaoTO salao;

	public SalaoAlterarDadosContato(SalaoTO salao) {
		super("salao/salao_alterar_dados_contato.fxml");
		this.salao = salao;
		
		init();
		initData();
	}
	
	private void init(){
		MaskFieldUtil.maxField(weak, txtEmail, 200);
		// Only the first e-mail is required; the second e-mail and both phones are just
		// length-limited.
		validationSupport.registerValidator(ErrorValidatorFactory.newEmptyTextField(txtEmail, Res.getString("perfil_email_error1")));
		
		MaskFieldUtil.maxField(weak, txtEmail2, 200);
		MaskFieldUtil.maxField(weak, txtTelefone, 20);
		MaskFieldUtil.maxField(weak, txtTelefone2, 20);
	}	
	
	private void initData(){
		txtEmail.setText(salao.getEmail());
		txtEmail2.setText(salao.getEmail2());
		
		// Stored phones are shown through Mask.telefoneCelular. getDados stores the field text as
		// it stands, display formatting included.
		txtTelefone.setText( Mask.telefoneCelular(salao.getTelefone()));
		txtTelefone2.setText( Mask.telefoneCelular(salao.getTelefone2()));
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	
	class AlterandoDadosCab extends Task<Boolean> {
		
		// Read on the FX thread, where getTask creates the task.
		private SalaoTO salao = getDados();

		@Override
		protected Boolean call() throws Exception {
			SalaoPerfil dao = new SalaoPerfil();
			return dao.alterarDadosContato(salao);
		}
		
		@Override
		protected void succeeded() {		
			super.succeeded();
			
			boolean result = getValue();
			if ( ! result) {
				Toast.make( Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			} else {				
				if (action != null) {
					action.doConfirmar(salao);					
				}
			}		
					
		}

		@Override
		protected void failed() {
			super.failed();
			// Failures print the stack trace before showing the same toast as a refused save.
			getException().printStackTrace();
			Toast.make( Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected SalaoTO getDados() {
		// Overwrites the four contact fields of the constructor's object in place and returns that
		// same object.
		salao.setEmail(txtEmail.getText());
		salao.setEmail2(txtEmail2.getText());
		salao.setTelefone(txtTelefone.getText());
		salao.setTelefone2(txtTelefone2.getText());
		return salao;
	}

	@Override
	protected Task<?> getTask() {		
		return new AlterandoDadosCab();
	}

}

/*
 * Edits a salon's URL in a dialog panel. init masks the field and registers two validators, one
 * rejecting empty text and one asking SalaoPlus whether the URL is already taken. getDados copies
 * the text into the given SalaoTO, and getTask saves it in the background through SalaoPerfil,
 * calling the OnAction callback on success and showing a specific message when the DAO reports the
 * URL as a duplicate.
 */
package br.com.calveno.v3.desktop.view.salao;

import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.SalaoPlus;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.MaskFieldUtil;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.Toast;
import br.com.calveno.v3.desktop.view.validate.ErrorValidator;
import br.com.calveno.v3.desktop.view.validate.ErrorValidatorFactory;
import br.com.calveno.v3.desktop.view.validate.InfoPopup;

import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.TextField;

public class SalaoAlterarDadosUrl extends AlterarCustomPanel<SalaoTO> {

	@FXML private TextField txtUrl;

	private OnAction action;
	private SalaoTO salao;
	
	public SalaoAlterarDadosUrl(SalaoTO salao) {
		super("salao/salao_alterar_dados_url.fxml");
		this.salao = salao;
		
		init();
		initData();
	}
	
	private void init() {
		// Aplica a máscara de usuário ao campo da url.
		MaskFieldUtil.usuarioField(weak, txtUrl);
		
		validationSupport.registerValidator(ErrorValidatorFactory.
				newEmptyTextField(txtUrl, Res.getString("campo_obrigatorio_plus_url"), Res.getString("url_salao_plus_dica")));

		// Reports an error when SalaoPlus says the URL already exists; if the lookup throws, the
		// stack trace is printed and false is returned, so a failed lookup lets the value pass.
		ErrorValidator errorUsuarioExiste = new ErrorValidator(txtUrl, new InfoPopup(null, Res.getString("url_salao_plus_ja_existe")), 
				new ErrorValidator.ErrorValidatorRule() {
					@Override
					public boolean hasError() {
						SalaoPlus dao = new SalaoPlus();
						try {
							return dao.hasUrl(txtUrl.getText());
						} catch (ErrorDAOException e) {
							e.printStackTrace();
						}
						return false;
					}
				});
		// Key-by-key validation is turned off for this rule, which makes a DAO lookup each time it
		// is checked.
		errorUsuarioExiste.setValidateOnKey(false);
		validationSupport.registerValidator(errorUsuarioExiste);
	}

	private void initData() {
		txtUrl.setText(salao.getUrl());
	}
	
	public void setAction(OnAction action) {
		this.action = action;
	}
	
	@Override
	protected SalaoTO getDados() {
		salao.setUrl(txtUrl.getText());
		return salao;
	}

	@Override
	protected Task<?> getTask() {
		return new AlterandoDadosUrl();
	}
	
	class AlterandoDadosUrl extends Task<Boolean> {

		// Read on the FX thread, where getTask creates the task.
		private SalaoTO salao = getDados();
		
		@Override
		protected Boolean call() throws Exception {
			SalaoPerfil dao = new SalaoPerfil();
			return dao.alterarDadosUrl(salao);
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			
			boolean result = getValue();
			if(!result) {
				Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
			}else {
				if(action != null) {
					action.doConfirmar(salao);
				}	
			}
		}
		
		@Override
		protected void failed() {
			super.failed();
			// A DAO duplicate error gets its own message and returns early, skipping the stack
			// trace; any other failure prints the stack trace and shows the generic error toast.
			if(getException() instanceof ErrorDAOException) {
				ErrorDAOException error = (ErrorDAOException)getException();
				if(error.getError().equalsError(ErrorDAO.USUARIO_JA_EXISTE)) {
					Toast.make(Res.getString("url_salao_plus_ja_existe"), Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			getException().printStackTrace();
			Toast.make(Res.getString("ocorreu_erro_interno_rede"), Toast.LENGTH_LONG).show();
		}
	}
	
	interface OnAction {
		void doConfirmar(SalaoTO salao);
	}
}

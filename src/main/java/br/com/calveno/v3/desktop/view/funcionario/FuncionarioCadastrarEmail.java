/*
 * Adds an email to an employee who already exists, shown as the custom panel of an
 * AlterarCustomPanel dialog. getDados takes the contact from the popup view and returns null when
 * there is no contact or its address is blank. getTask builds a CadastrandoEmail, which reads that
 * contact when it is created. It sends the contact through Funcionario.cadastrarEmail in the
 * background and stores the returned id on the contact. On failure, the exception is reported
 * together with the employee id and the email details.
 */
package br.com.calveno.v3.desktop.view.funcionario;

import br.com.calveno.v3.desktop.modelo.Funcionario;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ContatoEmailAddPopup;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.concurrent.Task;

public class FuncionarioCadastrarEmail extends AlterarCustomPanel<ContatoEmailTO> {
	
	private ContatoEmailAddPopup view;
	private FuncionarioTO funcionario;
	
	public FuncionarioCadastrarEmail(FuncionarioTO funcionario) {
		this.funcionario = funcionario;
		init();
	}
	
	private void init() {
		view = new ContatoEmailAddPopup();
		setCustomPanel(view.getRoot());
	}

	@Override
	protected ContatoEmailTO getDados() {
		ContatoEmailTO contato = view.getContato();
		if(contato!=null) {
			// A contact with an empty address counts as no input, the same as a null contact.
			if(TextUtils.isEmpty(contato.getEmail())) {
				return null;
			}
			return contato;
		}else {
			return null;
		}
	}

	@Override
	protected Task<?> getTask() {
		return new CadastrandoEmail();
	}
	
	class CadastrandoEmail extends Task<String> {
		
		// Read on the FX thread, when confirmar() builds the task.
		ContatoEmailTO contato = getDados();
		
		@Override
		protected String call() throws Exception {
			Funcionario dao = new Funcionario();
			// With no usable contact, nothing is sent and the task succeeds with a null id.
			if(contato!=null) {
				return dao.cadastrarEmail(funcionario, contato); 
			}else {
				return null;
			}
		}

		@Override
		protected void succeeded() {
			super.succeeded();
			String id = getValue();
			if(contato!=null) {
				// The id returned by cadastrarEmail is written back onto the same TO object.
				contato.setId(id);
			}
		}

		@Override
		protected void failed() {
			super.failed();
			// Reports the exception together with the employee id, email type and address, to help
			// trace which insert failed.
			ExceptionView.relatar(getException(), 
					FuncionarioCadastrarEmail.class.getName(), 
					"Cadastrou um email para um funcionario.", 
					new StringBuilder()
					.append("Funcionario ").append(funcionario.getId()).append(" /// ")
					.append("Novo email: ").append(contato.getTipo()).append(" /// ")
					.append("Email: ").append(contato.getEmail())
					.toString());
		}
		
	}

}

/*
 * A dialog panel that adds one email to an existing client. It embeds a ContatoEmailAddPopup, and
 * getDados returns that popup's contact, or null when the address is blank. getTask supplies a
 * CadastrandoEmail that saves the contact through Cliente.cadastrarEmail and writes the returned
 * id onto it. Failures go to ExceptionView together with the client id and the email data.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ContatoEmailAddPopup;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.concurrent.Task;

public class ClienteCadastrarEmail extends AlterarCustomPanel<ContatoEmailTO>{
	
	private ContatoEmailAddPopup view;
	private ClienteTO cliente;
	
	public ClienteCadastrarEmail(ClienteTO cliente) {
		this.cliente = cliente;
		init();
	}
	
	private void init(){
		view = new ContatoEmailAddPopup();
		setCustomPanel(view.getRoot());
	}
	
	@Override
	protected ContatoEmailTO getDados() {
		ContatoEmailTO contato = view.getContato();
		
		// Returns null both when the popup gives no contact and when its email text is empty.
		if (contato == null || TextUtils.isEmpty(contato.getEmail()))
			return null;
		
		return contato;
	}
	
	@Override
	protected Task<?> getTask() {
		return new CadastrandoEmail();
	}
	
	class CadastrandoEmail extends Task<String>  {
		
		/**
		 * This field initializer runs once, when getTask builds the task, so call and succeeded
		 * both use the same contact.
		 */
		ContatoEmailTO contato = getDados();
		
		@Override
		protected String call() throws Exception {
			Cliente dao = new Cliente();
			// The popup is read when the task is built, on the FX thread. A null result skips the
			// save and yields a null id.
			if (contato != null)
				return dao.cadastrarEmail(cliente, contato);
			
			return null;
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			
			String id = getValue();

			// The id is the value cadastrarEmail returned in call.
			if (contato != null)
				contato.setId(id);
		}
		
		@Override
		protected void failed() {
			super.failed();

			// The report adds the client id, the email type and the address as context.
			ExceptionView.relatar(getException(), ClienteCadastrarEmail.class.getName(), "Cadastrou um email para um cliente.",
					"Cliente " + cliente.getId() + " /// " +
					"Novo email: " + contato.getTipo() + " /// " +
					"Email: " + contato.getEmail());
		}
	}
}

/*
 * A dialog panel that adds one phone number to an existing client. It embeds a
 * ContatoTelefoneAddPopup, and getDados returns that popup's contact, or null when the number
 * holds no digits. getTask supplies a CadastrandoTelefone that saves the contact through
 * Cliente.cadastrarTelefone and stores the returned id on it. Failures are reported through
 * ExceptionView with the client id and the phone data.
 */
package br.com.calveno.v3.desktop.view.cliente;

import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ContatoTelefoneAddPopup;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.concurrent.Task;

public class ClienteCadastrarTelefone extends AlterarCustomPanel<ContatoTelefoneTO> {
	
	private ContatoTelefoneAddPopup view;
	private ClienteTO cliente;
	
	public ClienteCadastrarTelefone(ClienteTO cliente) {
		this.cliente = cliente;
		init();
	}
	
	private void init(){
		view = new ContatoTelefoneAddPopup();
		setCustomPanel(view.getRoot());
	}

	@Override
	protected ContatoTelefoneTO getDados() {
		ContatoTelefoneTO contato = view.getContato();
		
		// Rejects the contact when there is none, when the number is empty, or when
		// TextUtils.justNumbers leaves nothing of it.
		if (contato == null || TextUtils.isEmpty(contato.getNumero()) || TextUtils.isEmpty(TextUtils.justNumbers(contato.getNumero())))
			return null;
		
		return contato;
	}
	
	@Override
	protected Task<?> getTask() {
		return new CadastrandoTelefone();
	}
	
	class CadastrandoTelefone extends Task<String>  {
		
		/**
		 * Captured once, when getTask builds the task, so the save and the id update act on the
		 * same object.
		 */
		ContatoTelefoneTO contato = getDados();
		
		@Override
		protected String call() throws Exception {
			Cliente dao = new Cliente();
			// The popup is read when the task is built, on the FX thread. A null contact skips the
			// save, and the task's value is then null.
			if (contato != null)
				return dao.cadastrarTelefone(cliente, contato);
			
			return null;
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			
			String id = getValue();

			// Writes back the id that cadastrarTelefone returned.
			if (contato != null)
				contato.setId(id);
		}
		
		@Override
		protected void failed() {
			super.failed();

			// The report includes the client id, the phone type, the number and its complement.
			ExceptionView.relatar(getException(), ClienteCadastrarTelefone.class.getName(), "Cadastrou um telefone para um cliente.",
					"Cliente " + cliente.getId() + " /// " +
					"Novo telefone: " + contato.getTipo() + " /// " +
					"Numero: " + contato.getNumero() + " /// " +
					"Complemento: " + contato.getComplemento());
		}
	}
}

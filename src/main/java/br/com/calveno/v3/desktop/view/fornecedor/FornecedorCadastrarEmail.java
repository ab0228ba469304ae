/*
 * Adds one e-mail to an existing supplier. A ContatoEmailAddPopup supplies the panel that
 * AlterarCustomPanel hosts, getDados turns the popup's input into a ContatoEmailTO or null, and
 * getTask returns a CadastrandoEmail that sends it through Fornecedor.cadastrarEmail on a worker
 * thread. On success the returned id is written back into the same contact object. On failure the
 * exception is reported through ExceptionView with the supplier id, the e-mail type and the
 * address.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ContatoEmailAddPopup;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.concurrent.Task;

public class FornecedorCadastrarEmail extends AlterarCustomPanel<ContatoEmailTO> {
	
	private ContatoEmailAddPopup view;
	private FornecedorTO fornecedor;

	public FornecedorCadastrarEmail(FornecedorTO fornecedor) {
		this.fornecedor = fornecedor;
		init();
	}
	
	private void init() {
		view = new ContatoEmailAddPopup();
		setCustomPanel(view.getRoot());
	}

	/**
	 * Returns null when the popup gives no contact or an empty e-mail, in which case the task
	 * skips the call and sets no id.
	 */
	@Override
	protected ContatoEmailTO getDados() {
		ContatoEmailTO contato = view.getContato();
		if (contato == null || TextUtils.isEmpty(contato.getEmail()))
			return null;
		
		return contato;
	}

	@Override
	protected Task<?> getTask() {
		return new CadastrandoEmail();
	}
	
	class CadastrandoEmail extends Task<String> {
		
		ContatoEmailTO contato = getDados();
		
		@Override
		protected String call() throws Exception {
			Fornecedor dao = new Fornecedor();
			// getDados, and so the popup's fields, is read on the FX thread when the task is built.
			if (contato != null)
				return dao.cadastrarEmail(fornecedor, contato);
			else
				return null;
		}
		
		@Override
		protected void succeeded() {
			super.succeeded();
			
			String id = getValue();
			if (contato != null)
				contato.setId(id);
		}
		
		@Override
		protected void failed() {
			super.failed();
			
			ExceptionView.relatar(getException(), FornecedorCadastrarEmail.class.getName(), "Cadastrou um email para um fornecedor.", 
					new StringBuilder("Fornecedor ").append(fornecedor.getId())
					.append(" /// ").append("Novo email: ").append(contato.getTipo())
					.append(" /// ").append("Email: ").append(contato.getEmail()).toString());
		}
		
	}
}

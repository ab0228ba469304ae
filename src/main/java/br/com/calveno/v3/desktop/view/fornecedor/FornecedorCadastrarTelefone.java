/*
 * Adds one phone number to an existing supplier. A ContatoTelefoneAddPopup supplies the panel that
 * AlterarCustomPanel hosts, getDados turns the popup's input into a ContatoTelefoneTO or null, and
 * getTask returns a CadastrandoTelefone that sends it through Fornecedor.cadastrarTelefone on a
 * worker thread. On success the returned id is stored in the same contact object. On failure
 * ExceptionView receives the exception together with the supplier id, phone type, number and
 * complement.
 */
package br.com.calveno.v3.desktop.view.fornecedor;

import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.utils.TextUtils;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.utils.ContatoTelefoneAddPopup;
import br.com.calveno.v3.desktop.view.utils.ExceptionView;

import javafx.concurrent.Task;

public class FornecedorCadastrarTelefone extends AlterarCustomPanel<ContatoTelefoneTO> {
	
	private ContatoTelefoneAddPopup view;
	private FornecedorTO fornecedor;

	public FornecedorCadastrarTelefone(FornecedorTO fornecedor) {
		this.fornecedor = fornecedor;
		init();
	}
	
	private void init() {
		view = new ContatoTelefoneAddPopup();
		setCustomPanel(view.getRoot());
	}

	@Override
	protected ContatoTelefoneTO getDados() {
		ContatoTelefoneTO contato = view.getContato();
		if (contato == null || TextUtils.isEmpty(contato.getNumero()) || TextUtils.isEmpty(TextUtils.justNumbers(contato.getNumero())))
			return null;
		
		return contato;
	}

	@Override
	protected Task<?> getTask() {
		return new CadastrandoTelefone();
	}
	
	class CadastrandoTelefone extends Task<String> {
		
		ContatoTelefoneTO contato = getDados();
		
		@Override
		protected String call() throws Exception {
			Fornecedor dao = new Fornecedor();
			// getDados, and so the popup's fields, is read on the FX thread when the task is built.
			if (contato != null)
				return dao.cadastrarTelefone(fornecedor, contato);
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
			
			ExceptionView.relatar(getException(), FornecedorCadastrarTelefone.class.getName(), "Cadastrou um telefone para um fornecedor.", 
					new StringBuilder("Fornecedor ").append(fornecedor.getId())
					.append(" /// ").append("Novo telefone: ").append(contato.getTipo())
					.append(" /// ").append("Numero: ").append(contato.getNumero())
					.append(" /// ").append("Complemento: ").append(contato.getComplemento()).toString());
		}
		
	}
}

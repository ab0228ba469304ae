/*
 * Handles supplier records, their phone numbers, e-mail addresses and pending items by delegating
 * to a DAO obtained from its factory in the constructor. Most methods are single pass-through
 * calls. The five-argument alterar composes them: it updates the supplier and then applies phone
 * and e-mail additions, edits and removals through this class's own methods, so every write still
 * reaches the same DAO.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.FornecedorDAO;
import br.com.calveno.v3.desktop.modelo.dao.FornecedorDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;

import java.util.ArrayList;

public class Fornecedor {

	private FornecedorDAO dao;

	public Fornecedor() {
		this.dao = FornecedorDAOFactory.getFornecedorDAO();
	}

	public String cadastrar(FornecedorTO dados) {
		return this.dao.cadastrar(dados);
	}

	public String cadastrarTelefone(FornecedorTO fornecedor,
			ContatoTelefoneTO telefone) {
		return this.dao.cadastrarTelefone(fornecedor, telefone);
	}

	public String cadastrarEmail(FornecedorTO fornecedor, ContatoEmailTO email) {
		return this.dao.cadastrarEmail(fornecedor, email);
	}

	public String cadastrarPendencia(FornecedorTO fornecedor,
			FornecedorPendenciaTO pendencia) {
		return this.dao.cadastrarPendencia(fornecedor, pendencia);
	}

	public boolean alterar(FornecedorTO dados) {
		return this.dao.alterar(dados);
	}

	/**
	 * Runs in a fixed order: supplier update, phones to add or edit, phones to remove, e-mails to
	 * add or edit, e-mails to remove. Any list may be null and is then skipped, but its elements
	 * must not be null because getId is called on each. Only the result of the supplier update is
	 * returned and the contact calls' results are discarded, so true does not show that every
	 * contact change succeeded.
	 */
	public boolean alterar(FornecedorTO dados,
			ArrayList<ContatoTelefoneTO> telefonesAdd,
			ArrayList<ContatoTelefoneTO> telefonesRemove,
			ArrayList<ContatoEmailTO> emailsAdd,
			ArrayList<ContatoEmailTO> emailsRemove) {

		boolean alterou = this.dao.alterar(dados);

		if (telefonesAdd != null) {
			for (ContatoTelefoneTO telefone : telefonesAdd) {
				// A null id marks a new phone, which is registered under dados. Any other id means
				// an existing phone that is updated.
				if (telefone.getId() == null) {
					this.cadastrarTelefone(dados, telefone);
				} else {
					this.alterarTelefone(telefone);
				}
			}
		}

		if (telefonesRemove != null) {
			for (ContatoTelefoneTO telefone : telefonesRemove) {
				this.removerTelefone(telefone);
			}
		}

		if (emailsAdd != null) {
			for (ContatoEmailTO email : emailsAdd) {
				// The same id rule as for phones applies.
				if (email.getId() == null) {
					this.cadastrarEmail(dados, email);
				} else {
					this.alterarEmail(email);
				}
			}
		}

		if (emailsRemove != null) {
			for (ContatoEmailTO email : emailsRemove) {
				this.removerEmail(email);
			}
		}

		return alterou;
	}

	public boolean alterarDadosSobre(FornecedorTO dados) {
		return this.dao.alterarDadosSobre(dados);
	}

	public boolean alterarEndereco(FornecedorTO dados) {
		return this.dao.alterarEndereco(dados);
	}

	public boolean alterarDadosRamoAtividade(FornecedorTO dados) {
		return this.dao.alterarDadosRamoAtividade(dados);
	}

	public boolean alterarTelefone(ContatoTelefoneTO dados) {
		return this.dao.alterarTelefone(dados);
	}

	public boolean alterarEmail(ContatoEmailTO dados) {
		return this.dao.alterarEmail(dados);
	}

	public boolean remover(FornecedorTO dados) {
		return this.dao.remover(dados);
	}

	public boolean removerTelefone(ContatoTelefoneTO dados) {
		return this.dao.removerTelefone(dados);
	}

	public boolean removerEmail(ContatoEmailTO dados) {
		return this.dao.removerEmail(dados);
	}

	public boolean removerPendencia(FornecedorPendenciaTO pendencia) {
		return this.dao.removerPendencia(pendencia);
	}

	public ArrayList<FornecedorTO> pesquisar() {
		return this.dao.pesquisar();
	}

	public ArrayList<FornecedorPendenciaTO> getPendencias(FornecedorTO fornecedor) {
		return this.dao.getPendencias(fornecedor);
	}

}

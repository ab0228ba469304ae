/*
 * Manages employee records and their related data (phones, e-mails, service categories and their
 * exceptions, per-service commissions, vales and gorjetas) by delegating to one DAO set by the
 * constructor. Nearly every method is a direct pass-through that returns the DAO result. The
 * five-argument alterar combines the basic update with contact changes routed through this class's
 * own add, update and remove methods, all of which reach that same DAO.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.desktop.modelo.dao.FuncionarioDAO;
import br.com.calveno.v3.desktop.modelo.dao.FuncionarioDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.FuncionarioTOP;

import java.util.ArrayList;

public class Funcionario {

	private FuncionarioDAO dao;

	public Funcionario() {
		this.dao = FuncionarioDAOFactory.getFuncionarioDAO();
	}

	public String cadastrar(FuncionarioTO dados) {
		return this.dao.cadastrar(dados);
	}

	public String cadastrarTelefone(FuncionarioTO funcionario,
			ContatoTelefoneTO telefone) {
		return this.dao.cadastrarTelefone(funcionario, telefone);
	}

	public String cadastrarEmail(FuncionarioTO funcionario, ContatoEmailTO email) {
		return this.dao.cadastrarEmail(funcionario, email);
	}

	/**
	 * Takes the category as a plain String, unlike the exception variant below, which takes a
	 * ServicoTO.
	 */
	public boolean cadastrarCategoriaServico(FuncionarioTO funcionario, String categoria) {
		return this.dao.cadastrarCategoriaServico(funcionario, categoria);
	}
	
	public boolean cadastrarCategoriaServicoExcecao(FuncionarioTO funcionario, ServicoTO servico) {
		return this.dao.cadastrarCategoriaServicoExcecao(funcionario, servico);
	}

	public String cadastrarVale(FuncionarioTO funcionario, FuncionarioValeTO vale) {
		return this.dao.cadastrarVale(funcionario, vale);
	}

	public String cadastrarGorjeta(FuncionarioTO funcionario,
			FuncionarioGorjetaTO gorjeta) {
		return this.dao.cadastrarGorjeta(funcionario, gorjeta);
	}

	/**
	 * Updates only the employee record itself; the overload below also applies contact changes.
	 */
	public boolean alterar(FuncionarioTO dados) {
		return this.dao.alterar(dados);
	}

	/**
	 * Runs in a fixed order: employee update, phones to add or edit, phones to remove, e-mails to
	 * add or edit, e-mails to remove. A null list is skipped, but its elements must not be null
	 * because getId is called on each. Only the employee update's result is returned and the
	 * contact calls' results are discarded, so true does not show that every contact change
	 * succeeded.
	 */
	public boolean alterar(FuncionarioTO dados,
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

	public boolean alterarTelefone(ContatoTelefoneTO dados) {
		return this.dao.alterarTelefone(dados);
	}

	public boolean alterarEmail(ContatoEmailTO dados) {
		return this.dao.alterarEmail(dados);
	}

	public boolean alterarNome(FuncionarioTO dados) {
		return this.dao.alterarNome(dados);
	}

	public boolean alterarFoto(FuncionarioTO dados) {
		return this.dao.alterarFoto(dados);
	}

	public boolean alterarDadosPessoais(FuncionarioTO dados) {
		return this.dao.alterarDadosPessoais(dados);
	}

	public boolean alterarEndereco(FuncionarioTO dados) {
		return this.dao.alterarEndereco(dados);
	}

	public boolean alterarDadosContrato(FuncionarioTO dados) {
		return this.dao.alterarDadosContrato(dados);
	}

	public boolean alterarDadosSituacao(FuncionarioTO dados) {
		return this.dao.alterarDadosSituacao(dados);
	}

	public boolean alterarDadosBancarios(FuncionarioTO dados) {
		return this.dao.alterarDadosBancarios(dados);
	}

	public boolean alterarDadosExternos(FuncionarioTO dados) {
		return this.dao.alterarDadosExternos(dados);
	}

	/**
	 * The commission is a raw double that is forwarded as is, with no range or sign check made
	 * before the DAO call.
	 */
	public boolean alterarComissao(FuncionarioTO funcionario,
			ServicoTO servico, double comissao) {
		return this.dao.alterarComissao(funcionario, servico, comissao);
	}

	public boolean remover(FuncionarioTO dados) {
		return this.dao.remover(dados);
	}

	public boolean removerTelefone(ContatoTelefoneTO dados) {
		return this.dao.removerTelefone(dados);
	}

	public boolean removerEmail(ContatoEmailTO dados){
		return this.dao.removerEmail(dados);
	}

	public boolean removerCategoriaServico(FuncionarioTO funcionario, String categoria){
		return this.dao.removerCategoriaServico(funcionario, categoria);
	}
	
	public boolean removerCategoriaServicoExcecao(FuncionarioTO funcionario, ServicoTO servico){
		return this.dao.removerCategoriaServicoExcecao(funcionario, servico);
	}

	public boolean removerVale(FuncionarioValeTO vale) {
		return this.dao.removerVale(vale);
	}

	public boolean removerGorjeta(FuncionarioGorjetaTO gorjeta) {
		return this.dao.removerGorjeta(gorjeta);
	}

	/**
	 * Delegates with a null filter, so the DAO gets null rather than an empty FuncionarioTOP.
	 */
	public ArrayList<FuncionarioTO> pesquisar() {
		return this.pesquisar(null);
	}
	
	public ArrayList<FuncionarioTO> pesquisar(FuncionarioTOP filtros) {
		return this.dao.pesquisar(filtros);
	}
	
	public ArrayList<String> getCategoriasServico(FuncionarioTO funcionario) {
		return this.dao.getCategoriasServico(funcionario);
	}
	
	/**
	 * Returns plain strings, even though exceptions are registered from a ServicoTO.
	 */
	public ArrayList<String> getCategoriasServicoExcecao(FuncionarioTO funcionario) {
		return this.dao.getCategoriasServicoExcecao(funcionario);
	}
	
	public ArrayList<FuncionarioServicoComissaoTO> getComissaoServico(FuncionarioTO dados) {
		return this.dao.getComissaoServico(dados);
	}

	public ArrayList<FuncionarioValeTO> getVales(FuncionarioTO dados) {
		return this.dao.getVales(dados);
	}

	public ArrayList<FuncionarioGorjetaTO> getGorjetas(FuncionarioTO dados) {
		return this.dao.getGorjetas(dados);
	}

}

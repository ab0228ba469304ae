/*
 * Gives the rest of the program one object for user work (token or name-and-password login,
 * registration, updates, permission and employee links, removal and search) by passing each call,
 * with its arguments unchanged, to a UsuarioDAO and returning its result untouched. The DAO is
 * fetched once per Usuario in the constructor, so all calls on one instance go through the same
 * DAO object.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.UsuarioDAO;
import br.com.calveno.v3.desktop.modelo.dao.UsuarioDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.modelo.top.UsuarioTOP;

import java.util.ArrayList;

public class Usuario {

	/**
	 * Assigned only in the constructor and never replaced, so every method on this instance
	 * reaches the same DAO.
	 */
	private UsuarioDAO dao;
	
	public Usuario() {
		dao = UsuarioDAOFactory.getUsuarioDAO();
	}
	
	/**
	 * A checked ErrorDAOException raised by the DAO passes straight through to the caller. Only
	 * this method and entrar declare it; the others give their outcome solely through the returned
	 * boolean, String or list.
	 */
	public SalaoUsuarioTO autenticar(SalaoUsuarioTokenTO token) throws ErrorDAOException {
		return dao.autenticar(token);
	}
	
	public boolean cadastrarToken(SalaoUsuarioTO usuario, SalaoUsuarioTokenTO token) {
		return dao.cadastrarToken(usuario, token);
	}
	
	/**
	 * Returns the DAO's String result as is, while cadastrarToken, cadastrarPermissao and
	 * cadastrarFuncionario return boolean.
	 */
	public String cadastrar(SalaoUsuarioTO usuario) {
		return dao.cadastrar(usuario);
	}
	
	public boolean cadastrarPermissao(SalaoUsuarioTO usuario, String permissao) {
		return dao.cadastrarPermissao(usuario, permissao);
	}
	
	public boolean cadastrarFuncionario(SalaoUsuarioTO usuario, FuncionarioTO funcionario) {
		return dao.cadastrarFuncionario(usuario, funcionario);
	}
	
	public boolean alterarUsuario(SalaoUsuarioTO usuario) {
		return dao.alterarUsuario(usuario);
	}
	
	public boolean alterarSenha(SalaoUsuarioTO usuario) {
		return dao.alterarSenha(usuario);
	}
	
	public boolean alterarNome(SalaoUsuarioTO usuario) {
		return dao.alterarNome(usuario);
	}
	
	public boolean alterarRoot(SalaoUsuarioTO usuario) {
		return dao.alterarRoot(usuario);
	}
	
	public boolean alterarDadosContato(SalaoUsuarioTO usuario) {
		return dao.alterarDadosContato(usuario);
	}
	
	public boolean remover(SalaoUsuarioTO usuario) {
		return dao.remover(usuario);
	}
	
	public boolean removerPermissao(SalaoUsuarioTO usuario, String permissao) {
		return dao.removerPermissao(usuario, permissao);
	}
	
	public boolean removerFuncionario(SalaoUsuarioTO usuario, FuncionarioTO funcionario) {
		return dao.removerFuncionario(usuario, funcionario);
	}
	
	public boolean existe(String usuario) {
		return dao.existe(usuario);
	}
	
	public SalaoUsuarioTO entrar(String usuario, String senha) throws ErrorDAOException {
		return dao.entrar(usuario, senha);
	}
	
	/**
	 * Shortcut that calls the filtered search with a null filter; what a null filter selects is
	 * decided by the DAO.
	 */
	public ArrayList<SalaoUsuarioTO> pesquisar() {
		return pesquisar(null);
	}
	
	public ArrayList<SalaoUsuarioTO> pesquisar(UsuarioTOP pesquisa) {
		return dao.pesquisar(pesquisa);
	}
	
	public ArrayList<String> getPermissoes(SalaoUsuarioTO usuario) {
		return dao.getPermissoes(usuario);
	}
	
	public ArrayList<FuncionarioTO> getFuncionarios(SalaoUsuarioTO usuario) {
		return dao.getFuncionarios(usuario);
	}
	
}

/*
 * Declares user persistence: account writes, links to tokens, permissions and employees, login
 * checks and filtered queries. Only autenticar and entrar declare ErrorDAOException, and both
 * return a SalaoUsuarioTO. Of the writes, cadastrar returns a String and all the others return a
 * boolean.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.modelo.top.UsuarioTOP;

import java.util.ArrayList;

public interface UsuarioDAO {
	
	/*"DML - Data Manipulation Language"*/
	public SalaoUsuarioTO autenticar(SalaoUsuarioTokenTO usuarioTokenTO) throws ErrorDAOException;
	/**
	 * Tokens, permissions and linked employees are each tied to the SalaoUsuarioTO passed with
	 * them. Permissions are plain String values, which is why getPermissoes returns a list of
	 * strings.
	 */
	public boolean cadastrarToken(SalaoUsuarioTO usuarioTO, SalaoUsuarioTokenTO usuarioTokenTO);
	public String cadastrar(SalaoUsuarioTO usuarioTO);
	public boolean cadastrarPermissao(SalaoUsuarioTO usuarioTO, String permissaoModulo);
	public boolean cadastrarFuncionario(SalaoUsuarioTO usuarioTO, FuncionarioTO funcionarioTO);
	public boolean alterarUsuario(SalaoUsuarioTO usuarioTO);
	public boolean alterarSenha(SalaoUsuarioTO usuarioTO);
	public boolean alterarNome(SalaoUsuarioTO usuarioTO);
	public boolean alterarRoot(SalaoUsuarioTO usuarioTO);
	public boolean alterarDadosContato(SalaoUsuarioTO usuarioTO);
	public boolean remover(SalaoUsuarioTO usuarioTO);
	public boolean removerPermissao(SalaoUsuarioTO usuarioTO, String permissaoModulo);
	public boolean removerFuncionario(SalaoUsuarioTO usuarioTO, FuncionarioTO funcionarioTO);
	
	/*"Login"*/
	public SalaoUsuarioTO entrar(String login, String senha) throws ErrorDAOException;
	/**
	 * existe takes only a login, returns a boolean and declares no exception, unlike entrar above
	 * it.
	 */
	public boolean existe(String login);
	
	/*"Consultas"*/
	public ArrayList<SalaoUsuarioTO> pesquisar(UsuarioTOP usuarioTOP);
	public ArrayList<String> getPermissoes(SalaoUsuarioTO usuarioTO);
	public ArrayList<FuncionarioTO> getFuncionarios(SalaoUsuarioTO usuarioTO);
	
}

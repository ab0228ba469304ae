/*
 * Declares user and credential operations built around SalaoUsuarioTO, SalaoUsuarioTokenTO and
 * SalaoUsuarioAlterarSenhaTO; every method declares ErrorDAOException, so callers must handle it
 * on each call.
 */
package br.com.calveno.v3.desktop.modelo.dao;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.to.SalaoCadastroTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioAlterarSenhaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;

import java.util.ArrayList;

public interface SalaoAuthDAO {

    public ArrayList<SalaoUsuarioTO> getUsuarios(String identificador) throws ErrorDAOException;

    /**
     * Takes the same v3key and senha as autenticar plus a url, and returns a SalaoUsuarioTokenTO
     * rather than a SalaoUsuarioTO.
     */
    public SalaoUsuarioTokenTO entrar(String v3key, String senha, String url) throws ErrorDAOException;

    public SalaoUsuarioTO autenticar(String v3key, String senha) throws ErrorDAOException;

    public SalaoCadastroTO cadastrar(SalaoTO to) throws ErrorDAOException;

    /**
     * Its SalaoUsuarioAlterarSenhaTO result is the type that reenviarSolicitacaoNovaSenha,
     * validarSolicitacaoNovaSenha and alterarSenha accept, so those methods work on an object of
     * that kind.
     */
    public SalaoUsuarioAlterarSenhaTO solicitarNovaSenha(SalaoUsuarioTO to, String email) throws ErrorDAOException;

    public boolean reenviarSolicitacaoNovaSenha(SalaoUsuarioAlterarSenhaTO to) throws ErrorDAOException;

    public SalaoUsuarioAlterarSenhaTO validarSolicitacaoNovaSenha(SalaoUsuarioAlterarSenhaTO to) throws ErrorDAOException;

    public SalaoUsuarioTokenTO alterarSenha(SalaoUsuarioAlterarSenhaTO solicitacao, String cpf, String novaSenha) throws ErrorDAOException;

    public boolean existeUsuario(String v3key) throws ErrorDAOException;

    public SalaoUsuarioTO getUsuario() throws ErrorDAOException;

    public int cadastrarUsuario(SalaoUsuarioTO u) throws ErrorDAOException;

    public boolean removerUsuario(SalaoUsuarioTO u) throws ErrorDAOException;

    /**
     * Takes the previous name in nomeOLD alongside the updated user; alterarUsuarioSenha likewise
     * takes a second value, old.
     */
    public boolean alterarUsuario(SalaoUsuarioTO u, String nomeOLD) throws ErrorDAOException;

    public boolean alterarUsuarioSenha(SalaoUsuarioTO u, String old) throws ErrorDAOException;

}

/*
 * Covers salon account access: sign-in, salon registration, user listing and lookup, the
 * password-reset steps and user management, with each call forwarded to a SalaoAuthDAO from its
 * factory and any ErrorDAOException passed up to the caller. The reset methods share one
 * SalaoUsuarioAlterarSenhaTO: solicitarNovaSenha returns it, and reenviarSolicitacaoNovaSenha,
 * validarSolicitacaoNovaSenha and alterarSenha take it back, so a caller keeps that object between
 * steps.
 */
package br.com.calveno.v3.desktop.modelo;

import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoAuthDAO;
import br.com.calveno.v3.desktop.modelo.dao.SalaoAuthDAOFactory;
import br.com.calveno.v3.desktop.modelo.to.SalaoCadastroTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioAlterarSenhaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;

import java.util.ArrayList;

public class SalaoAuth {
    
    private SalaoAuthDAO dao;
    
    public SalaoAuth() {
        dao = SalaoAuthDAOFactory.getDAO();
    }
    
    /**
     * The credentials and syncNode go to the DAO as given; no field is checked or trimmed here.
     */
    public SalaoUsuarioTokenTO entrar(String email, String senha, String syncNode) throws ErrorDAOException {
        return dao.entrar(email, senha, syncNode);
    }
    
    public SalaoCadastroTO cadastrar(SalaoTO salao) throws ErrorDAOException {
        return dao.cadastrar(salao);
    }
    
    public ArrayList<SalaoUsuarioTO> getUsuarios(String salao) throws ErrorDAOException {
        return dao.getUsuarios(salao);
    }
    
    public SalaoUsuarioAlterarSenhaTO solicitarNovaSenha(SalaoUsuarioTO usuario, String enviadoPor) throws ErrorDAOException {
        return dao.solicitarNovaSenha(usuario, enviadoPor);
    }
    
    public boolean reenviarSolicitacaoNovaSenha(SalaoUsuarioAlterarSenhaTO solicitacao) throws ErrorDAOException {
        return dao.reenviarSolicitacaoNovaSenha(solicitacao);
    }
    
    public SalaoUsuarioAlterarSenhaTO validarSolicitacaoNovaSenha(SalaoUsuarioAlterarSenhaTO solicitacao) throws ErrorDAOException {
        return dao.validarSolicitacaoNovaSenha(solicitacao);
    }
    
    /**
     * Returns the same token type as entrar and likewise takes a syncNode along with the new
     * password.
     */
    public SalaoUsuarioTokenTO alterarSenha(SalaoUsuarioAlterarSenhaTO solicitacao, String senha, String syncNode) throws ErrorDAOException {
        return dao.alterarSenha(solicitacao, senha, syncNode);
    }
    
    public boolean existeUsuario(String usuario) throws ErrorDAOException {
        return dao.existeUsuario(usuario);
    }
    
    /**
     * Takes no argument, so which user is returned is decided inside the DAO.
     */
    public SalaoUsuarioTO getUsuario() throws ErrorDAOException {
        return dao.getUsuario();
    }
    
    /**
     * Returns an int from the DAO rather than a boolean; the DAO defines what that number means.
     */
    public int cadastrarUsuario(SalaoUsuarioTO usuario) throws ErrorDAOException {
        return dao.cadastrarUsuario(usuario);
    }
    
    public boolean removerUsuario(SalaoUsuarioTO salaoUsuario) throws ErrorDAOException {
        return dao.removerUsuario(salaoUsuario);
    }
    
    public boolean alterarUsuario(SalaoUsuarioTO salaoUsuario, String usuario) throws ErrorDAOException {
        return dao.alterarUsuario(salaoUsuario, usuario);
    }
    
    public boolean alterarUsuarioSenha(SalaoUsuarioTO salaoUsuario, String senha) throws ErrorDAOException {
        return dao.alterarUsuarioSenha(salaoUsuario, senha);
    }

}

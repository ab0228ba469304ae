/*
 * Null-tolerant predicates that tell whether salon, salon user, search filter and token objects
 * carry an id, any search term or credentials.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.modelo.top.SalaoTOP;
import br.com.calveno.v3.desktop.utils.TextUtils;

public class SalaoObjectUtils {
	
	public static final int DIAS_EXPIRACAO_AVISO = 10;
	public static final int DIAS_EXPIRACAO_URGENCIA = 5;
	
	public static boolean isSalaoEmptyId(SalaoTO salao) {
		// A null salon and an id of zero or less both count as empty.
		return (salao == null || salao.getId() <= 0);
	}
	
	public static boolean isSalaoUsuarioEmptyId(SalaoUsuarioTO salaoUsuario) {
		return (salaoUsuario == null || salaoUsuario.getId() <= 0);
	}
	
	public static boolean isSalaoTOPEmpty(SalaoTOP pesquisa) {
		// The filter counts as empty only when user, name, email and cpfCnpj are all blank by
		// TextUtils.isEmpty.
		return (pesquisa == null || (TextUtils.isEmpty(pesquisa.getUsuario()) && 
									 TextUtils.isEmpty(pesquisa.getNome())    && 
									 TextUtils.isEmpty(pesquisa.getEmail())   && 
									 TextUtils.isEmpty(pesquisa.getCpfCnpj())));
	}
	
	public static boolean hasTokenExt(SalaoUsuarioTokenTO token) {
		// Needs the sync node on top of the id and access tokens that hasTokenLocal checks.
		return (token != null && !TextUtils.isEmpty(token.getIdToken()) && 
				                 !TextUtils.isEmpty(token.getAccessToken()) &&
								 !TextUtils.isEmpty(token.getSyncNode()));
	}
	
	public static boolean hasTokenLocal(SalaoUsuarioTokenTO token) {
		return (token != null && !TextUtils.isEmpty(token.getIdToken()) && 
				                 !TextUtils.isEmpty(token.getAccessToken()));
	}
	
	/**
	 * Checks idCalveNo, not the numeric id.
	 */
	public static boolean hasSalaoUsuario(SalaoUsuarioTO salaoUsuario) {
		return (salaoUsuario != null && salaoUsuario.getIdCalveNo() != null);
	}
	
}

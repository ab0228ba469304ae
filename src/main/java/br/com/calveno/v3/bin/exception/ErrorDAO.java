/*
 * Catalogue of business errors, each pairing a numeric code with a user-facing Portuguese message.
 * ErrorDAOException carries one of them, and callers compare them with equalsError. The codes are
 * all distinct, and ERRO_INTERNO uses 0.
 */
package br.com.calveno.v3.bin.exception;

public enum ErrorDAO {
	PARAMETROS_INVALIDOS(1,"Parametros invalidos"), 
	SALAO_NAO_ENCONTRADO(2,"Salao nao encontrado"), 
	ACESSO_NEGADO(3,"Acesso negado"), 
	ACESSO_NEGADO_AO_SALAO(4,"Acesso negado ao salao escolhido"), 
	TOKEN_EXPIRADO(5,"Seu token exta expirado. É necessário atualiza-lo, para isso faça login novamente."), 
	USUARIO_JA_EXISTE(6,"O nome de usuário já existe. Por favor, escolha outro."), 
	ERRO_INTERNO(0,"Ocorreu um erro interno. Tente novamente mais tarde."),
	USUARIO_SENHA_INVALIDO(-1, "Usuário ou senha inválido."),
	SOLICITACAO_SENHA_INVALIDA_VENCIDA(-2, "Solicitação de alteração de senha inválida ou vencida."),
	LIMITE_QUANTIDADE_FUNCIONARIOS(7, "O plano do estabelecimento não permite mais funcionários.");
	
	private int code;
	private String message;
	
	private ErrorDAO() {
	}
	
	private ErrorDAO(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	public int getCode() {
		return code;
	}
	/**
	 * Enum constants are shared by the whole program, so a new code is seen by every holder of
	 * this constant and also changes what equalsError matches.
	 */
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Matches by code rather than identity, returning true if any argument has this constant's
	 * code, e.g. ERRO_INTERNO.equalsError(ACESSO_NEGADO, ERRO_INTERNO) is true. No arguments or a
	 * null array give false, and a null element throws NullPointerException.
	 */
	public boolean equalsError(ErrorDAO... error) {
		if(error != null && error.length > 0) {
			for(int x = 0; x < error.length; x++) {
				if(this.getCode() == error[x].getCode()) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
}

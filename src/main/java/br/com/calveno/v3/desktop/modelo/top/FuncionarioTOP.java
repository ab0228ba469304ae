/*
 * Holds the employee search criteria: id, name, sex, a list of statuses, role and a flag for
 * having a schedule. The getters for name, sex, role and status never return null.
 */
package br.com.calveno.v3.desktop.modelo.top;

public class FuncionarioTOP {

	private String id;
	private String nome;
	private String sexo;
	private String[] situacao;
	private String funcao;
	private boolean somenteTemAgenda;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNome() {
		if (nome == null) {
			return "";
		}
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSexo() {
		if (sexo == null) {
			return "";
		}
		return sexo;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public String[] getSituacao() {
		if (situacao == null) {
			return new String[0];
		}
		return situacao;
	}

	/**
	 * The varargs array is stored as passed. Calling it with no arguments stores an empty array.
	 */
	public void setSituacao(String... situacao) {
		this.situacao = situacao;
	}

	public boolean temSituacao() {
		if (getSituacao() != null && getSituacao().length > 0 && getSituacao()[0] != null
				&& !"".equals(getSituacao()[0]) && !"Todos".equals(getSituacao()[0])) {
			return true;
		}
		return false;
	}

	public String getFuncao() {
		if (funcao == null) {
			return "";
		}
		return funcao;
	}

	public void setFuncao(String funcao) {
		this.funcao = funcao;
	}

	public boolean getSomenteTemAgenda() {
		return somenteTemAgenda;
	}

	public void setSomenteTemAgenda(boolean somenteTemAgenda) {
		this.somenteTemAgenda = somenteTemAgenda;
	}

}

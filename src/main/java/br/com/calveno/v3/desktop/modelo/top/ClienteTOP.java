/*
 * Holds the search criteria for clients: text fields, date ranges given as from/to pairs, an
 * absence period, a referral filter and flags. It only stores values and has no logic apart from
 * the null handling in some getters. The getters for name, neighbourhood, city, state, sex and
 * mobile carrier return "" when the value is null. The getters for id, profession, the absence
 * unit and comoChegou return null as is. Dates stay null when not set, the int is 0 and the
 * booleans are false, so a caller must treat null and 0 as "no filter".
 */
package br.com.calveno.v3.desktop.modelo.top;

import br.com.calveno.v3.desktop.modelo.to.ClienteTO;

import java.util.Date;

public class ClienteTOP {

	private String id;
	private String nome;
	private String bairro;
	private String cidade;
	private String uf;
	private String sexo;
	private Date cadastroDe;
	private Date cadastroAte;
	private Date aniversarioDe;
	private Date aniversarioAte;
	private String operadoraCelular;
	private String profissao;
	/**
	 * Text and count make a pair. The count is 0 until it is set.
	 */
	private String ausenteDiaMesAno;
	private int ausenteQtdDiaMesAno;
	private boolean ausenteConsiderarSemPresenca;
	private Date presencaDe;
	private Date presencaAte;
	private String comoChegou;
	/**
	 * The client object is stored whole, by reference. It works together with somenteQuemIndicou
	 * and the indicou date range.
	 */
	private ClienteTO indicado;
	private boolean somenteQuemIndicou;
	private Date indicouDe;
	private Date indicouAte;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNome() {
		// Returning "" lets a caller concatenate or compare the value without a null check.
		// profissao and comoChegou do not get this treatment.
		if (nome == null) {
			return "";
		}
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getBairro() {
		if (bairro == null) {
			return "";
		}
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCidade() {
		if (cidade == null) {
			return "";
		}
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getUf() {
		if (uf == null) {
			return "";
		}
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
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

	public Date getCadastroDe() {
		return cadastroDe;
	}

	public void setCadastroDe(Date cadastroDe) {
		this.cadastroDe = cadastroDe;
	}

	public Date getCadastroAte() {
		return cadastroAte;
	}

	public void setCadastroAte(Date cadastroAte) {
		this.cadastroAte = cadastroAte;
	}

	public Date getAniversarioDe() {
		return aniversarioDe;
	}

	public void setAniversarioDe(Date aniversarioDe) {
		this.aniversarioDe = aniversarioDe;
	}

	public Date getAniversarioAte() {
		return aniversarioAte;
	}

	public void setAniversarioAte(Date aniversarioAte) {
		this.aniversarioAte = aniversarioAte;
	}

	public String getOperadoraCelular() {
		if (operadoraCelular == null) {
			return "";
		}
		return operadoraCelular;
	}

	public void setOperadoraCelular(String operadoraCelular) {
		this.operadoraCelular = operadoraCelular;
	}

	public String getProfissao() {
		return profissao;
	}

	public void setProfissao(String profissao) {
		this.profissao = profissao;
	}

	public String getAusenteDiaMesAno() {
		return ausenteDiaMesAno;
	}

	public void setAusenteDiaMesAno(String ausenteDiaMesAno) {
		this.ausenteDiaMesAno = ausenteDiaMesAno;
	}

	public int getAusenteQtdDiaMesAno() {
		return ausenteQtdDiaMesAno;
	}

	public void setAusenteQtdDiaMesAno(int ausenteQtdDiaMesAno) {
		this.ausenteQtdDiaMesAno = ausenteQtdDiaMesAno;
	}

	public boolean getAusenteConsiderarSemPresenca() {
		return ausenteConsiderarSemPresenca;
	}

	public void setAusenteConsiderarSemPresenca(boolean ausenteConsiderarSemPresenca) {
		this.ausenteConsiderarSemPresenca = ausenteConsiderarSemPresenca;
	}

	public Date getPresencaDe() {
		return presencaDe;
	}

	public void setPresencaDe(Date presencaDe) {
		this.presencaDe = presencaDe;
	}

	public Date getPresencaAte() {
		return presencaAte;
	}

	public void setPresencaAte(Date presencaAte) {
		this.presencaAte = presencaAte;
	}

	public String getComoChegou() {
		return comoChegou;
	}

	public void setComoChegou(String comoChegou) {
		this.comoChegou = comoChegou;
	}

	public ClienteTO getIndicado() {
		return indicado;
	}

	public void setIndicado(ClienteTO indicado) {
		this.indicado = indicado;
	}

	public boolean getSomenteQuemIndicou() {
		return somenteQuemIndicou;
	}

	public void setSomenteQuemIndicou(boolean somenteQuemIndicou) {
		this.somenteQuemIndicou = somenteQuemIndicou;
	}

	public Date getIndicouDe() {
		return indicouDe;
	}

	public void setIndicouDe(Date indicouDe) {
		this.indicouDe = indicouDe;
	}

	public Date getIndicouAte() {
		return indicouAte;
	}

	public void setIndicouAte(Date indicouAte) {
		this.indicouAte = indicouAte;
	}

}

package br.com.calveno.v3.bin.modelo.to;

import java.util.Date;

/**
 * A published version of the app. A local id lower than the official one means an update is due.
 */
public class BinVersaoTO {
	private int id;
	private String apelido;
	private String versao;
	private Date data;
	private boolean obrigatorio;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getApelido() {
		return apelido;
	}

	public void setApelido(String apelido) {
		this.apelido = apelido;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public boolean getObrigatorio() {
		return obrigatorio;
	}

	public void setObrigatorio(boolean obrigatorio) {
		this.obrigatorio = obrigatorio;
	}
}

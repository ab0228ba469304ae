/*
 * Describes a serializable service group by id, code, description and category. It offers the same
 * search pair as the product group: equalsString tests the code, then the description, then the
 * category for the text. equalsStringField returns the first of those fields that matched.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.TextUtils;

import java.io.Serializable;

public class GrupoServicoTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String codigo;
	private String descricao;
	private String categoria;

	public GrupoServicoTO() {

	}

	public GrupoServicoTO(String codigo) {
		setCodigo(codigo);
	}

	/**
	 * Leaves id and categoria null; they must be set afterwards when needed.
	 */
	public GrupoServicoTO(String codigo, String descricao) {
		setCodigo(codigo);
		setDescricao(descricao);
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * A null group never matches; the category is the only field here that the product group
	 * lacks.
	 */
	public static boolean equalsString(GrupoServicoTO servico, String string) {
		if (servico == null) {
			return false;
		}

		if (TextUtils.contains(servico.getCodigo(), string)) {
			return true;
		}

		if (TextUtils.contains(servico.getDescricao(), string)) {
			return true;
		}

		if (TextUtils.contains(servico.getCategoria(), string)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the matched field's value in the fixed order code, description, category. A null
	 * group or no match gives the empty string. PacoteTO calls this only after equalsString has
	 * returned true for the same group.
	 */
	public static String equalsStringField(GrupoServicoTO servico, String string) {
		if (servico == null) {
			return "";
		}

		if (TextUtils.contains(servico.getCodigo(), string)) {
			return servico.getCodigo();
		}

		if (TextUtils.contains(servico.getDescricao(), string)) {
			return servico.getDescricao();
		}

		if (TextUtils.contains(servico.getCategoria(), string)) {
			return servico.getCategoria();
		}

		return "";
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
}

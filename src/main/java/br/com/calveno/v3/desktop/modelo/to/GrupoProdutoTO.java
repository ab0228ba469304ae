/*
 * Describes a serializable product group by id, code and description. Its static search pair works
 * as follows: equalsString reports whether the code or the description contains the searched text,
 * and equalsStringField returns that matching text.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.TextUtils;

import java.io.Serializable;

public class GrupoProdutoTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String codigo;
	private String descricao;

	public GrupoProdutoTO() {

	}

	public GrupoProdutoTO(String codigo) {
		setCodigo(codigo);
	}

	/**
	 * The setters only store their value, so this is the same as assigning the fields directly.
	 */
	public GrupoProdutoTO(String id, String codigo, String descricao) {
		this.id = id;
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
	 * A null group never matches; the code is tested before the description.
	 */
	public static boolean equalsString(GrupoProdutoTO produto, String string) {
		if (produto == null) {
			return false;
		}

		if (TextUtils.contains(produto.getCodigo(), string)) {
			return true;
		}

		if (TextUtils.contains(produto.getDescricao(), string)) {
			return true;
		}

		return false;
	}

	/**
	 * Checks the code before the description, so the code is returned when both match. A null
	 * group or no match yields the empty string rather than null.
	 */
	public static String equalsStringField(GrupoProdutoTO produto, String string) {
		if (produto == null) {
			return "";
		}

		if (TextUtils.contains(produto.getCodigo(), string)) {
			return produto.getCodigo();
		}

		if (TextUtils.contains(produto.getDescricao(), string)) {
			return produto.getDescricao();
		}

		return "";
	}
}

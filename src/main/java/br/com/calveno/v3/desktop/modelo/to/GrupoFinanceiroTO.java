/*
 * Serializable transfer object that carries a financial group's id, codigo and descricao, and also
 * holds a fixed set of predefined groups built with the three-argument constructor. Two static
 * helpers test a group's codigo and then its descricao against a search string through
 * TextUtils.contains. One reports whether either field matched; the other returns the text of the
 * field that matched. Both treat a null group as no match.
 */
package br.com.calveno.v3.desktop.modelo.to;

import br.com.calveno.v3.desktop.utils.TextUtils;

import java.io.Serializable;

public class GrupoFinanceiroTO implements Serializable {
	/**
	 * Kept fixed at 1L so the serialized form keeps the same version; changing it makes Java
	 * serialization reject objects written under the old value.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * For the predefined groups this is a two-digit string, and the values are not contiguous:
	 * they run "01" to "07", then "15" and "16".
	 */
	private String id;
	private String codigo;
	private String descricao;

	/**
	 * Predefined groups built as (id, codigo, descricao). These fields are not final, so
	 * reassigning one changes it for every caller.
	 */
	public static GrupoFinanceiroTO VENDA = new GrupoFinanceiroTO("01", "Venda",
			"Financeiro gerado a partir de uma venda.");
	public static GrupoFinanceiroTO COMPRA = new GrupoFinanceiroTO("02", "Compra",
			"Financeiro gerado a partir de uma compra.");

	public static GrupoFinanceiroTO COMISSAO = new GrupoFinanceiroTO("03", "Comissão",
			"Financeiro gerado a partir de um pagamento de comissão.");

	public static GrupoFinanceiroTO SALARIO = new GrupoFinanceiroTO("04", "Salário",
			"Financeiro gerado a partir de uma folha de pagamento.");

	public static GrupoFinanceiroTO VALE = new GrupoFinanceiroTO("05", "Vale",
			"Financeiro gerado a partir de um vale para funcionário.");

	public static GrupoFinanceiroTO DIVIDA_CLIENTE = new GrupoFinanceiroTO("06", "Dívida Cliente",
			"Financeiro gerado de uma negociação de dívida com um cliente.");

	public static GrupoFinanceiroTO DIVIDA_FORNECEDOR = new GrupoFinanceiroTO("07", "Dívida Fornecedor",
			"Financeiro gerado de uma negociação de dívida com um fornecedor.");

	public static GrupoFinanceiroTO GORJETA = new GrupoFinanceiroTO("15", "Gorjeta",
			"Financeiro gerado a partir de uma gorjeta recebida para um funcionário.");

	public static GrupoFinanceiroTO ADIANTAMENTO_CLIENTE = new GrupoFinanceiroTO("16", "Adiantamento Cliente",
			"Financeiro gerado de um adiantamento para futuros serviços de um cliente.");

	/**
	 * Leaves all three fields null until the setters fill them.
	 */
	public GrupoFinanceiroTO() {

	}

	/**
	 * Leaves id and descricao null.
	 */
	public GrupoFinanceiroTO(String codigo) {
		setCodigo(codigo);
	}

	/**
	 * Assigns through the public setters, so VENDA ends up with id "01", codigo "Venda" and its
	 * sentence as descricao.
	 */
	public GrupoFinanceiroTO(String id, String codigo, String descricao) {
		setId(id);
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
	 * Searches codigo and descricao only; id is not matched.
	 */
	public static boolean equalsString(GrupoFinanceiroTO grupo, String string) {
		if (grupo == null) {
			return false;
		}

		// A match on codigo returns at once, so descricao is examined only when codigo does not
		// match.
		if (TextUtils.contains(grupo.getCodigo(), string)) {
			return true;
		}

		if (TextUtils.contains(grupo.getDescricao(), string)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the text of the first field that matches, checking codigo before descricao. It
	 * returns "" for a null group or when nothing matches.
	 */
	public static String equalsStringField(GrupoFinanceiroTO financeiro, String string) {
		if (financeiro == null) {
			return "";
		}

		if (TextUtils.contains(financeiro.getCodigo(), string)) {
			return financeiro.getCodigo();
		}

		if (TextUtils.contains(financeiro.getDescricao(), string)) {
			return financeiro.getDescricao();
		}

		// Callers get the same "" for a null group and for a group with no matching field, so they
		// cannot tell the two apart.
		return "";
	}
}

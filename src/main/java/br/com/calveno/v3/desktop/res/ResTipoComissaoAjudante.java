/*
 * Translates helper commission types between stored codes and resource labels. It also describes
 * how a service's commission is shared among up to four helpers. The is* checks compare labels,
 * not codes, so getCodigo takes a label while getDescricao(String) takes a code;
 * getDescricao(ServicoTO) converts the stored code to a label before branching. Helper names come
 * from the service's four helper fields, with default resource labels used when a field is empty.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;

public class ResTipoComissaoAjudante {

	public static String getNaoPossuiAjudante() {
		return Res.getString("tipo_comissao_ajudante1");
	}

	public static String getTotalDividido() {
		return Res.getString("tipo_comissao_ajudante2");
	}

	public static String getIndividual() {
		return Res.getString("tipo_comissao_ajudante3");
	}

	public static String getSubtraidoComissao() {
		return Res.getString("tipo_comissao_ajudante4");
	}

	/**
	 * A null or unmatched label returns an empty string, because each is* check is false for it.
	 */
	public static String getCodigo(String descricao) {

		if (isNaoPossuiAjudante(descricao)) {
			return "nao_possui";
		} else if (isTotalDividido(descricao)) {
			return "total_dividido";
		} else if (isIndividual(descricao)) {
			return "individual";
		} else if (isSubtraidoComissao(descricao)) {
			return "subtraido_comissao";
		}

		return "";

	}

	public static String getDescricao(String codigo) {

		if ("nao_possui".equals(codigo)) {
			return getNaoPossuiAjudante();
		} else if ("total_dividido".equals(codigo)) {
			return getTotalDividido();
		} else if ("individual".equals(codigo)) {
			return getIndividual();
		} else if ("subtraido_comissao".equals(codigo)) {
			return getSubtraidoComissao();
		}

		return "";

	}

	public static boolean isNaoPossuiAjudante(String tipo) {
		return getNaoPossuiAjudante().equals(tipo);
	}

	public static boolean isTotalDividido(String tipo) {
		return getTotalDividido().equals(tipo);
	}

	public static boolean isIndividual(String tipo) {
		return getIndividual().equals(tipo);
	}

	public static boolean isSubtraidoComissao(String tipo) {
		return getSubtraidoComissao().equals(tipo);
	}

	/**
	 * The options follow resource keys 1 to 4, the same order as the four label getters above.
	 */
	public static ArrayList<String> getOpcoes() {

		ArrayList<String> opcoes = new ArrayList<String>();
		opcoes.add(Res.getString("tipo_comissao_ajudante1"));
		opcoes.add(Res.getString("tipo_comissao_ajudante2"));
		opcoes.add(Res.getString("tipo_comissao_ajudante3"));
		opcoes.add(Res.getString("tipo_comissao_ajudante4"));
		return opcoes;

	}

	/**
	 * Each getTxtAjudante method returns the service's own name for that helper slot when it is
	 * set, and otherwise the matching numbered default label. A null service gives an empty
	 * string.
	 */
	public static String getTxtAjudante1(ServicoTO servico) {

		if (servico == null) {
			return "";
		} else if (TextUtils.isEmpty(servico.getServicoAjudante())) {
			return Res.getString("ajudante1");
		}

		return servico.getServicoAjudante();

	}

	public static String getTxtAjudante2(ServicoTO servico) {

		if (servico == null) {
			return "";
		} else if (TextUtils.isEmpty(servico.getServicoAjudante2())) {
			return Res.getString("ajudante2");
		}

		return servico.getServicoAjudante2();

	}

	public static String getTxtAjudante3(ServicoTO servico) {

		if (servico == null) {
			return "";
		} else if (TextUtils.isEmpty(servico.getServicoAjudante3())) {
			return Res.getString("ajudante3");
		}

		return servico.getServicoAjudante3();

	}

	public static String getTxtAjudante4(ServicoTO servico) {

		if (servico == null) {
			return "";
		} else if (TextUtils.isEmpty(servico.getServicoAjudante4())) {
			return Res.getString("ajudante4");
		}

		return servico.getServicoAjudante4();

	}

	/**
	 * Services that ServicoUtils.hasAjudante reports as having no helpers get a fixed message
	 * before the commission type is read.
	 */
	public static String getDescricao(ServicoTO servico) {

		if (servico == null) {
			return "";
		} else if (!ServicoUtils.hasAjudante(servico)) {
			return Res.getString("nao_necessita_ajudantes");
		}
		// The service holds the stored code; the is* checks compare labels.
		String tipo = getDescricao(servico.getTipoComissaoAjudante());
		if (isNaoPossuiAjudante(tipo)) {
			return getNaoPossuiAjudante();
		} else if (isTotalDividido(tipo)) {
			return Res.getString("sera_dividido_entre_ajudantes") + " " + getFuncoesAjudantes(servico);
		} else if (isIndividual(tipo)) {
			return getFuncoesComissoesAjudantes(servico) + ". " + Res.getString("sobre_valor_total_servico");
		} else if (isSubtraidoComissao(tipo)) {
			// This type adds the service's own commission, formatted by
			// NumberUtils.percentToString, after the list of helper shares.
			return getFuncoesComissoesAjudantes(servico) + ". " + Res.getString("sobre_x_comissao_funcionario", "" + NumberUtils.percentToString(servico.getComissao()));
		}

		// An empty or unknown stored code maps to an empty label, matches none of the checks and
		// ends here.
		return "";

	}

	/**
	 * Joins only the non-empty helper names with ", ". Names A, blank, C, blank give "A, C", and
	 * four blank names give an empty string.
	 */
	public static String getFuncoesAjudantes(ServicoTO servico) {

		if (servico == null) {
			return "";
		}

		String funcoes = "";

		if (!TextUtils.isEmpty(servico.getServicoAjudante())) {
			funcoes += servico.getServicoAjudante();
		}

		if (!TextUtils.isEmpty(servico.getServicoAjudante2())) {

			if (!"".equals(funcoes)) {
				funcoes += ", ";
			}

			funcoes += servico.getServicoAjudante2();

		}

		if (!TextUtils.isEmpty(servico.getServicoAjudante3())) {

			if (!"".equals(funcoes)) {
				funcoes += ", ";
			}

			funcoes += servico.getServicoAjudante3();

		}

		if (!TextUtils.isEmpty(servico.getServicoAjudante4())) {

			if (!"".equals(funcoes)) {
				funcoes += ", ";
			}

			funcoes += servico.getServicoAjudante4();

		}

		return funcoes;

	}

	/**
	 * Lists each helper whose commission is above zero, followed by its formatted percentage. A
	 * zero or negative share is left out even when that helper has a name.
	 */
	public static String getFuncoesComissoesAjudantes(ServicoTO servico) {

		if (servico == null) {
			return "";
		}

		String funcoes = "";

		if (servico.getComissaoAjudante() > 0) {

			if (!TextUtils.isEmpty(servico.getServicoAjudante())) {
				funcoes += servico.getServicoAjudante();
			} else {
				// An unnamed first helper uses the label as it is. Later unnamed slots use it
				// lower-cased with the slot number appended, so unnamed slots 1 and 2 read as the
				// label and then the lower-cased label followed by 2.
				funcoes += Res.getString("ajudante");
			}

			funcoes += " " + NumberUtils.percentToString(servico.getComissaoAjudante());

		}

		if (servico.getComissaoAjudante2() > 0) {

			if (!"".equals(funcoes)) {
				funcoes += ", ";
			}

			if (!TextUtils.isEmpty(servico.getServicoAjudante2())) {
				funcoes += servico.getServicoAjudante2();
			} else {
				funcoes += Res.getString("ajudante").toLowerCase() + "2";
			}

			funcoes += " " + NumberUtils.percentToString(servico.getComissaoAjudante2());

		}

		if (servico.getComissaoAjudante3() > 0) {

			if (!"".equals(funcoes)) {
				funcoes += ", ";
			}

			if (!TextUtils.isEmpty(servico.getServicoAjudante3())) {
				funcoes += servico.getServicoAjudante3();
			} else {
				funcoes += Res.getString("ajudante").toLowerCase() + "3";
			}

			funcoes += " " + NumberUtils.percentToString(servico.getComissaoAjudante3());

		}

		if (servico.getComissaoAjudante4() > 0) {

			if (!"".equals(funcoes)) {
				funcoes += ", ";
			}

			if (!TextUtils.isEmpty(servico.getServicoAjudante4())) {
				funcoes += servico.getServicoAjudante4();
			} else {
				funcoes += Res.getString("ajudante").toLowerCase() + "4";
			}

			funcoes += " " + NumberUtils.percentToString(servico.getComissaoAjudante4());

		}

		return funcoes;

	}

}

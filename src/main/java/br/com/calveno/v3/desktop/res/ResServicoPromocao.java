package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.util.ArrayList;

public class ResServicoPromocao {

	/**
	 * Unknown or null codes yield an empty string rather than a label.
	 */
	public static String getDescricao(String codigo) {

		if ("todos_dias".equals(codigo)) {
			return Res.getString("valido_para_todos_dias");
		} else if ("todo_dia_semana".equals(codigo)) {
			return Res.getString("valido_para_todo");
		} else if ("somente_dia".equals(codigo)) {
			return Res.getString("valido_somente_dia");
		}

		return "";

	}

	public static String getCodigo(String descricao) {

		if (Res.getString("valido_para_todos_dias").equals(descricao)) {
			return "todos_dias";
		} else if (Res.getString("valido_para_todo").equals(descricao)) {
			return "todo_dia_semana";
		} else if (Res.getString("valido_somente_dia").equals(descricao)) {
			return "somente_dia";
		}

		return "todos_dias";

	}

	public static ArrayList<String> getValidoParaLista() {

		ArrayList<String> lista = new ArrayList<String>();
		lista.add(Res.getString("valido_para_todos_dias"));
		lista.add(Res.getString("valido_para_todo"));
		lista.add(Res.getString("valido_somente_dia"));

		return lista;

	}

	public static boolean isPorcentagem(String tipo) {
		return "porcentagem".equals(tipo);
	}

	public static boolean isValor(String tipo) {
		return "valor".equals(tipo);
	}

	public static String getAlvo(ServicoPromocaoTO promocao) {

		if (promocao == null) {
			return "";
		}

		// A service wins over a group, and each one counts only when it has an id. A service
		// object without an id falls through to the group check. With neither, the promotion is
		// described as applying to everything.
		if (promocao.getServico() != null && promocao.getServico().getId() != null) {
			return Res.getString("alvo_promocao_servico", promocao.getServico().getNome());
		} else if (promocao.getGrupo() != null && promocao.getGrupo().getId() != null) {
			return Res.getString("alvo_promocao_grupo", promocao.getGrupo().getCodigo());
		}

		return Res.getString("alvo_promocao_todos");

	}

	public static String getDetalhe(ServicoPromocaoTO promocao) {

		if (promocao == null) {
			return "";
		}

		if ("todos_dias".equals(promocao.getValidoPara())) {

			if (promocao.getInicio() != null && promocao.getFinalizacao() != null) {
				return Res.getString("valido_entre_dia_x", DataHoraUtils.dateToString(promocao.getInicio()), DataHoraUtils.dateToString(promocao.getFinalizacao()));
			} else if (promocao.getInicio() != null) {
				return Res.getString("valido_para_todos_dias_a_partir_x", DataHoraUtils.dateToString(promocao.getInicio()));
			} else if (promocao.getFinalizacao() != null) {
				return Res.getString("valido_ate_dia_x", DataHoraUtils.dateToString(promocao.getFinalizacao()));
			}

			return Res.getString("valido_para_todos_dias");

		} else if ("todo_dia_semana".equals(promocao.getValidoPara())) {

			// Weekday promotions follow the same date cases, but every case needs at least one
			// weekday. With none ticked, this branch returns nothing and the method falls through
			// to the empty string.
			if (promocao.hasDiaSemana() && promocao.getInicio() != null && promocao.getFinalizacao() != null) {
				return Res.getString("valido_para_x_entre_dia_x", getDiasSemana(promocao), DataHoraUtils.dateToString(promocao.getInicio()), DataHoraUtils.dateToString(promocao.getFinalizacao()));
			} else if (promocao.hasDiaSemana() && promocao.getInicio() != null) {
				return Res.getString("valido_para_x_a_partir_x", getDiasSemana(promocao), DataHoraUtils.dateToString(promocao.getInicio()));
			} else if (promocao.hasDiaSemana() && promocao.getFinalizacao() != null) {
				return Res.getString("valido_para_x_ate_dia_x", getDiasSemana(promocao), DataHoraUtils.dateToString(promocao.getFinalizacao()));
			} else if (promocao.hasDiaSemana()) {
				return Res.getString("valido_para_x", getDiasSemana(promocao));
			}

		} else if ("somente_dia".equals(promocao.getValidoPara())) {
			// This single-day case reads getData, not the start or end dates.
			return Res.getString("valido_somente_para_x", DataHoraUtils.dateToString(promocao.getData()));
		}

		return "";

	}

	/**
	 * Joins the abbreviations of the ticked days in Sunday-to-Saturday order. With no day ticked
	 * or a null promotion, it returns an empty string.
	 */
	private static String getDiasSemana(ServicoPromocaoTO promocao) {

		if (promocao == null || !promocao.hasDiaSemana()) {
			return "";
		}

		String dias = "";

		if (promocao.getDomingo()) {
			dias = Res.getString("dom_abreviado");
		}

		if (promocao.getSegunda()) {
			// A separator is added only once some text exists. Ticking Monday and Wednesday gives
			// the two abbreviations joined by ", " with no leading comma.
			if (!"".equals(dias)) {
				dias += ", ";
			}
			dias += Res.getString("seg_abreviado");
		}

		if (promocao.getTerca()) {
			if (!"".equals(dias)) {
				dias += ", ";
			}
			dias += Res.getString("ter_abreviado");
		}

		if (promocao.getQuarta()) {
			if (!"".equals(dias)) {
				dias += ", ";
			}
			dias += Res.getString("qua_abreviado");
		}

		if (promocao.getQuinta()) {
			if (!"".equals(dias)) {
				dias += ", ";
			}
			dias += Res.getString("qui_abreviado");
		}

		if (promocao.getSexta()) {
			if (!"".equals(dias)) {
				dias += ", ";
			}
			dias += Res.getString("sex_abreviado");
		}

		if (promocao.getSabado()) {
			if (!"".equals(dias)) {
				dias += ", ";
			}
			dias += Res.getString("sab_abreviado");
		}

		return dias;

	}

}

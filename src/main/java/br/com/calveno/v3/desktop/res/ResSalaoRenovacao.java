/*
 * Builds renewal text: getPeriodo localizes a period code, and getDescricao combines the date one
 * period after today with the localized plan and period names.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.obj.SalaoRenovacaoUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.util.Calendar;

public class ResSalaoRenovacao {

	public static String getPeriodo(String periodo) {
		if ("mensal".equals(periodo)) {
			return Res.getString("periodo_mensal");
		} else if ("semestral".equals(periodo)) {
			return Res.getString("periodo_semestral");
		} else if ("anual".equals(periodo)) {
			return Res.getString("periodo_anual");
		}

		return "";
	}

	public static String getDescricao(String periodo, String plano) {
		// Without both a period and a plan no date can be computed, so the fixed text without
		// parameters is used.
		if (periodo == null || "".equals(periodo) || plano == null || "".equals(plano)) {
			return Res.getString("renovacao_descricao_simples");
		}
		
		// Starts from the current moment; a period none of the checks recognise leaves it
		// unchanged, so the text then shows today's date. Calendar.add lowers the day of month
		// when the target month is shorter.
		Calendar periodoData = Calendar.getInstance();
		if (SalaoRenovacaoUtils.isMensal(periodo)) {
			periodoData.add(Calendar.MONTH, 1);
		} else if (SalaoRenovacaoUtils.isSemestral(periodo)) {
			periodoData.add(Calendar.MONTH, 6);
		} else if (SalaoRenovacaoUtils.isAnual(periodo)) {
			periodoData.add(Calendar.YEAR, 1);
		}
		
		return Res.getString("renovacao_descricao", DataHoraUtils.dateToString(periodoData.getTime()), ResSalaoPlano.getPlano(plano), ResSalaoRenovacao.getPeriodo(periodo));
	}

}

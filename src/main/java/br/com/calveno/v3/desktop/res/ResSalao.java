/*
 * Translates salon settings between stored codes and the localized labels shown in the desktop UI,
 * and builds summary text from a SalaoTO. Online-agenda visibility and price type each have a
 * label list for a selection control, a label-to-code lookup and a code-to-label lookup, all keyed
 * on the same Res strings, so these must be changed together. The remaining methods assemble
 * service modes, audience, expiry warnings and a weekly opening-hours summary, returning an empty
 * string for a null salon.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ResSalao {

	/**
	 * Stored visibility codes; the check methods call equals on these constants, so a null
	 * argument simply gives false.
	 */
	public static final String VISIBILIDADE_PUBLICO = "publico";
	public static final String VISIBILIDADE_PRIVADO = "private";

	public static boolean isPublico(String visibilidade) {
		return VISIBILIDADE_PUBLICO.equals(visibilidade);
	}

	public static boolean isPrivado(String visibilidade) {
		return VISIBILIDADE_PRIVADO.equals(visibilidade);
	}
	
	public static String getVisibilidade(String visibilidade) {
		if (isPublico(visibilidade)) {
			return Res.getString("visibilidade_publico");
		} else if (isPrivado(visibilidade)) {
			return Res.getString("visibilidade_privado");
		}
		return "";
	}

	/**
	 * Order is disabled, private, public; a new list is built on each call, so callers may modify
	 * it.
	 */
	public static ArrayList<String> getArrayAgendaOnline() {
		ArrayList<String> tipo = new ArrayList<>();
		tipo.add(Res.getString("agenda_online_desabilitado"));
		tipo.add(Res.getString("agenda_online_privado"));
		tipo.add(Res.getString("agenda_online_publico"));
		return tipo;
	}
	
	/**
	 * Reverse lookup of a label from getArrayAgendaOnline; the disabled label, like any unknown
	 * text, gives null, so null stands for the online agenda being off.
	 */
	public static String getVisibilidadeAgendaOnline(String descricao) {
		if (Res.getString("agenda_online_privado").equals(descricao)) {
			return VISIBILIDADE_PRIVADO;
		} else if (Res.getString("agenda_online_publico").equals(descricao)) {
			return VISIBILIDADE_PUBLICO;
		}
		return null;
	}
	
	/**
	 * Any code other than the two constants, null included, maps to the disabled label, mirroring
	 * the null returned by the lookup above.
	 */
	public static String getVisibilidadeAgendaOnlineDescricao(String codigo) {
		if (ResSalao.VISIBILIDADE_PRIVADO.equals(codigo)) {
			return Res.getString("agenda_online_privado");
		} else if (ResSalao.VISIBILIDADE_PUBLICO.equals(codigo)) {
			return Res.getString("agenda_online_publico");
		}
		
		return Res.getString("agenda_online_desabilitado");
	}
	
	/**
	 * Takes the displayed label, not the code, and returns its hint text; unknown labels give an
	 * empty string.
	 */
	public static String getVisibilidadeAgendaOnlineDica(String descricao) {
		if (Res.getString("agenda_online_desabilitado").equals(descricao)) {
			return Res.getString("agenda_online_desabilitado_dica");
		} else if (Res.getString("agenda_online_privado").equals(descricao)) {
			return Res.getString("agenda_online_privado_dica");
		} else if (Res.getString("agenda_online_publico").equals(descricao)) {
			return Res.getString("agenda_online_publico_dica");
		}
		return "";
	}
	
	/**
	 * Stored price-type codes; the labels agenda_online_tipo_preco1 to 3 correspond to them in
	 * this order.
	 */
	public static final String TIPO_PRECO_FIXO = "fixo";
	public static final String TIPO_PRECO_PARTIR = "a_partir";
	public static final String TIPO_PRECO_ESCONDER = "esconder";
	
	public static ArrayList<String> getArrayTipoPreco() {
		ArrayList<String> tipo = new ArrayList<>();
		tipo.add(Res.getString("agenda_online_tipo_preco1"));
		tipo.add(Res.getString("agenda_online_tipo_preco2"));
		tipo.add(Res.getString("agenda_online_tipo_preco3"));
		return tipo;
	}
	
	/**
	 * An unknown label gives an empty string here, not null as in the visibility lookup.
	 */
	public static String getTipoPreco(String descricao) {
		if (Res.getString("agenda_online_tipo_preco1").equals(descricao)) {
			return TIPO_PRECO_FIXO;
		} else if (Res.getString("agenda_online_tipo_preco2").equals(descricao)) {
			return TIPO_PRECO_PARTIR;
		} else if (Res.getString("agenda_online_tipo_preco3").equals(descricao)) {
			return TIPO_PRECO_ESCONDER;
		}
		return "";
	}
	
	public static String getTipoPrecoDescricao(String codigo) {
		if (TIPO_PRECO_FIXO.equals(codigo)) {
			return Res.getString("agenda_online_tipo_preco1");
		} else if (TIPO_PRECO_PARTIR.equals(codigo)) {
			return Res.getString("agenda_online_tipo_preco2");
		} else if (TIPO_PRECO_ESCONDER.equals(codigo)) {
			return Res.getString("agenda_online_tipo_preco3");
		}
		// Unknown or null codes fall back to the fixed-price label, so a round trip through
		// getTipoPreco turns any unrecognised code into TIPO_PRECO_FIXO.
		return Res.getString("agenda_online_tipo_preco1");
	}
	
	/**
	 * Values are returned as strings in this fixed order, in a new list on each call.
	 */
	public static ArrayList<String> getArrayIntervaloAgenda() {
		ArrayList<String> duracao = new ArrayList<>();
		duracao.add("10");
		duracao.add("15");
		duracao.add("30");
		duracao.add("60");
		return duracao;
	}
	
	public static String getAtendimento(SalaoTO salao) {
		if (salao == null) {
			return "";
		}
		
		String atendimento = "";
		
		if (salao.getAtendimentoLocal()) {
			atendimento += Res.getString("atendimento_local");
		}
		
		if (salao.getAtendimentoDomicilio()) {
			// The comma is added only when the local label was already written: both flags give
			// "local, domicilio" labels, one flag gives its label alone, neither gives "".
			if (!TextUtils.isEmpty(atendimento)) {
				atendimento += ", ";
			}
			atendimento += Res.getString("atendimento_domicilio");
		}
		
		return atendimento;
	}

	public static String getTipoPublico(SalaoTO salao) {
		if (salao == null) {
			return "";
		}
		
		String tipoPublico = "";
		
		// The type text is used as stored, while the audience code is localized through
		// getPublico; with both present the result is "type - audience label", with one of them
		// there is no dash.
		if (!TextUtils.isEmpty(salao.getTipo())) {
			tipoPublico += salao.getTipo();
		}
		
		String publico = getPublico(salao.getPublico());
		if (!TextUtils.isEmpty(publico)) {
			if (!TextUtils.isEmpty(tipoPublico)) {
				tipoPublico += " - ";
			}
			tipoPublico += publico;
		}
		
		return tipoPublico;
	}

	public static String getPublico(String publico) {
		if (TextUtils.isEmpty(publico)) {
			return "";
		}
		
		// Exact matches only; getPublicoCodigo below is the inverse mapping and must list the same
		// five codes.
		if ("livre".equals(publico)) {
			return Res.getString("publico_livre");
		} else if ("feminino".equals(publico)) {
			return Res.getString("publico_feminino");
		} else if ("masculino".equals(publico)) {
			return Res.getString("publico_masculino");
		} else if ("infantil".equals(publico)) {
			return Res.getString("publico_infantil");
		} else if ("noivas".equals(publico)) {
			return Res.getString("publico_noivas");
		}
		
		return "";
	}

	public static String getPublicoCodigo(String publico) {
		if (TextUtils.isEmpty(publico)) {
			return "";
		}
		
		// Compares against the localized labels, so it works only with text produced by getPublico
		// in the same locale; unknown text gives "".
		if (Res.getString("publico_livre").equals(publico)) {
			return "livre";
		} else if (Res.getString("publico_feminino").equals(publico)) {
			return "feminino";
		} else if (Res.getString("publico_masculino").equals(publico)) {
			return "masculino";
		} else if (Res.getString("publico_infantil").equals(publico)) {
			return "infantil";
		} else if (Res.getString("publico_noivas").equals(publico)) {
			return "noivas";
		}
		
		return "";
	}
	
	public static String getExpiracaoDescricao(Date expiracao) {
		if (expiracao == null) {
			return "";
		}
		
		// Branches on the day difference between today and the expiry: negative means expired, 0
		// means today, 1 to 9 uses the warning text with the count (3 passes 3), and 10 or more
		// uses the general text with the count.
		int dateDiff = DataHoraUtils.dataDiff(new Date(), expiracao);
		if (dateDiff < 0) {
			return Res.getString("calveno_expiracao_expirado");
		} else if (dateDiff == 0) {
			return Res.getString("calveno_expiracao_hoje");
		} else if (dateDiff < 10) {
			return Res.getString("calveno_expiracao_aviso", dateDiff);
		}
		
		return Res.getString("calveno_expiracao_x", dateDiff);
	}

	// Agrupa dias consecutivos com o mesmo horario em uma unica linha (ex.: "Seg - Sex: 08:00 - 18:00")
	public static String getHorarioAtendimento(SalaoTO salao) {
		if (salao == null) {
			return "";
		}
		
		String horario = "";
		
		// State of the group being built: its first and last day labels and its opening and
		// closing times; gravou becomes true once any open day has started a group. Both calendars
		// hold the current time until a day sets them.
		String diaIniTemp = "";
		String diaFimTemp = "";
		Calendar iniTemp = Calendar.getInstance();
		Calendar fimTemp = Calendar.getInstance();
		boolean gravou = false;
		// Sunday can only start the first group, since nothing is pending before it.
		if (!salao.getDomFechado() && salao.getDomInicio() != null && salao.getDomFim() != null) {
			diaIniTemp = "Dom";
			iniTemp.setTime(salao.getDomInicio());
			fimTemp.setTime(salao.getDomFim());
			gravou = true;
		}
		// Every later day repeats this pattern: if its times equal the current group's, it only
		// moves the end label; otherwise the pending group is written and this day starts a new
		// one. Closed days or days missing a time are skipped without writing anything. Trace:
		// Sunday closed, Monday to Friday 08:00-18:00, Saturday 08:00-12:00 gives Monday starting
		// a group, Tuesday to Friday extending it to "Sex", Saturday writing "Seg - Sex" and
		// starting its own group.
		if (!salao.getSegFechado() && salao.getSegInicio() != null && salao.getSegFim() != null) {
			if (DataHoraUtils.compareTime(iniTemp.getTime(), salao.getSegInicio()) == 0 && DataHoraUtils.compareTime(fimTemp.getTime(), salao.getSegFim()) == 0) {
				diaFimTemp = "Seg";
			} else {
				// Without this check the first open day would write a group that was never
				// started.
				if (gravou) {
					horario += concatHorarioTemp(diaIniTemp, diaFimTemp, iniTemp.getTime(), fimTemp.getTime());
				}
				diaIniTemp = "Seg";
				diaFimTemp = "";
				iniTemp.setTime(salao.getSegInicio());
				fimTemp.setTime(salao.getSegFim());
			}
			gravou = true;
		}
		if (!salao.getTerFechado() && salao.getTerInicio() != null && salao.getTerFim() != null) {
			if (DataHoraUtils.compareTime(iniTemp.getTime(), salao.getTerInicio()) == 0 && DataHoraUtils.compareTime(fimTemp.getTime(), salao.getTerFim()) == 0) {
				diaFimTemp = "Ter";
			} else {
				if (gravou) {
					horario += concatHorarioTemp(diaIniTemp, diaFimTemp, iniTemp.getTime(), fimTemp.getTime());
				}
				diaIniTemp = "Ter";
				diaFimTemp = "";
				iniTemp.setTime(salao.getTerInicio());
				fimTemp.setTime(salao.getTerFim());
			}
			gravou = true;
		}
		if (!salao.getQuaFechado() && salao.getQuaInicio() != null && salao.getQuaFim() != null) {
			if (DataHoraUtils.compareTime(iniTemp.getTime(), salao.getQuaInicio()) == 0 && DataHoraUtils.compareTime(fimTemp.getTime(), salao.getQuaFim()) == 0) {
				diaFimTemp = "Qua";
			} else {
				if (gravou) {
					horario += concatHorarioTemp(diaIniTemp, diaFimTemp, iniTemp.getTime(), fimTemp.getTime());
				}
				diaIniTemp = "Qua";
				diaFimTemp = "";
				iniTemp.setTime(salao.getQuaInicio());
				fimTemp.setTime(salao.getQuaFim());
			}
			gravou = true;
		}
		if (!salao.getQuiFechado() && salao.getQuiInicio() != null && salao.getQuiFim() != null) {
			if (DataHoraUtils.compareTime(iniTemp.getTime(), salao.getQuiInicio()) == 0 && DataHoraUtils.compareTime(fimTemp.getTime(), salao.getQuiFim()) == 0) {
				diaFimTemp = "Qui";
			} else {
				if (gravou) {
					horario += concatHorarioTemp(diaIniTemp, diaFimTemp, iniTemp.getTime(), fimTemp.getTime());
				}
				diaIniTemp = "Qui";
				diaFimTemp = "";
				iniTemp.setTime(salao.getQuiInicio());
				fimTemp.setTime(salao.getQuiFim());
			}
			gravou = true;
		}
		if (!salao.getSexFechado() && salao.getSexInicio() != null && salao.getSexFim() != null) {
			if (DataHoraUtils.compareTime(iniTemp.getTime(), salao.getSexInicio()) == 0 && DataHoraUtils.compareTime(fimTemp.getTime(), salao.getSexFim()) == 0) {
				diaFimTemp = "Sex";
			} else {
				if (gravou) {
					horario += concatHorarioTemp(diaIniTemp, diaFimTemp, iniTemp.getTime(), fimTemp.getTime());
				}
				diaIniTemp = "Sex";
				diaFimTemp = "";
				iniTemp.setTime(salao.getSexInicio());
				fimTemp.setTime(salao.getSexFim());
			}
			gravou = true;
		}
		if (!salao.getSabFechado() && salao.getSabInicio() != null && salao.getSabFim() != null) {
			if (DataHoraUtils.compareTime(iniTemp.getTime(), salao.getSabInicio()) == 0 && DataHoraUtils.compareTime(fimTemp.getTime(), salao.getSabFim()) == 0) {
				diaFimTemp = "Sab";
			} else {
				if (gravou) {
					horario += concatHorarioTemp(diaIniTemp, diaFimTemp, iniTemp.getTime(), fimTemp.getTime());
				}
				diaIniTemp = "Sab";
				diaFimTemp = "";
				iniTemp.setTime(salao.getSabInicio());
				fimTemp.setTime(salao.getSabFim());
			}
			gravou = true;
		}
		
		// Writes the last pending group; an empty start label means no day was open, so the result
		// stays "".
		if (!"".equals(diaIniTemp)) {
			horario += concatHorarioTemp(diaIniTemp, diaFimTemp, iniTemp.getTime(), fimTemp.getTime());
		}
		
		return horario;
	}

	/**
	 * Formats one group as "Ini: start - end" or "Ini - Fim: start - end", using
	 * DataHoraUtils.timeToString, and ends it with a space and a newline, so the full summary
	 * always ends with a newline.
	 */
	private static String concatHorarioTemp(String diaIni, String diaFim, Date iniTep, Date fimTemp) {
		String temp = "";
		temp += diaIni;
		if (!"".equals(diaFim)) {
			temp += " - " + diaFim;
		}
		temp += ": " + DataHoraUtils.timeToString(iniTep) + " - " + DataHoraUtils.timeToString(fimTemp) + " "; 
		temp += "\n";
		return temp;
	}

}

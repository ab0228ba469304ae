/*
 * Works out whether an agenda entry is open, confirmed or cancelled from its status text, and
 * whether it falls on a given date, counting its repetition and end rules. It also builds a sale
 * from a client's agenda entries. isEqualsRepete first accepts an exact match on the start date.
 * Otherwise it needs a repeating entry whose start is not after the date, picks the branch for the
 * repetition kind, and hands every branch that matches to isEqualTermina. gerarVenda changes the
 * client passed in: each packaged service it books lowers an open session's quantity, so two calls
 * on the same client use up sessions twice.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2CustomFunction;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AgendaUtils {

	/**
	 * Returns true only when the status is exactly "AGUARDANDO". A null agenda or an empty status
	 * gives false, and the comparison is case-sensitive.
	 */
	public static boolean isAgendaEmAberto(AgendaTO agenda) {
		if(agenda == null ||
				TextUtils.isEmpty(agenda.getStatus()) ||
				!"AGUARDANDO".equals(agenda.getStatus())) {
			return false;
		}
		return true;
	}

	/**
	 * Three statuses count as confirmed: "CONCLUIDO", "CONFIRMADO" and "EM ATENDIMENTO". Any other
	 * value, including null or empty, gives false.
	 */
	public static boolean isAgendaConfirmada(AgendaTO agenda) {
		if(agenda == null ||
				TextUtils.isEmpty(agenda.getStatus()) ||
				(	!"CONCLUIDO".equals(agenda.getStatus()) &&
					!"CONFIRMADO".equals(agenda.getStatus()) &&
					!"EM ATENDIMENTO".equals(agenda.getStatus()))
			) {
			return false;
		}
		return true;
	}

	public static boolean isAgendaCancelada(AgendaTO agenda) {
		if(agenda == null ||
				TextUtils.isEmpty(agenda.getStatus()) ||
				!"CANCELADO".equals(agenda.getStatus())) {
			return false;
		}
		return true;
	}

	/**
	 * A null agenda or date gives false. The start date matches on its own, as judged by
	 * DataHoraUtils.isEquals, even for entries that do not repeat. Every other date needs a
	 * repetition branch to match and then the end rule in isEqualTermina to allow it.
	 */
	public static boolean isEqualsRepete(AgendaTO agenda, Date data) {
		if (agenda == null || data == null) { return false; }

		if (DataHoraUtils.isEquals(data, agenda.getData())) {
			return true;
		}

		if(!agenda.getRepete()){ return false; } // SERVIÇO NÃO REPETE SOMENTE E A DATA INFORMADA NÃO É A DATA DE INICIO DO AGENDAMENTO.
		if(DataHoraUtils.isBigger(agenda.getData(), data)){ return false; } // DATA DE AGENDA ESTA MAIOR QUE A DATA A SER COMPARADA.

		// REPETE todos_dia
		if("todos_dia".equals(agenda.getRepeticao())) {
			// Daily repetition has no weekday test, so every date from the start onward matches
			// until the end rule stops it.
			return isEqualTermina(agenda, data);
		}

	    // The Calendars use the default time zone. The date's DAY_OF_WEEK is read in the weekly
	    // and fortnightly branches, and the agenda Calendar is used only in the monthly branch.
	    Calendar dataCalendar = Calendar.getInstance();
	    dataCalendar.setTime(data);

	    Calendar dataAgendaCalendar = Calendar.getInstance();
	    dataAgendaCalendar.setTime(agenda.getData());

		// REPETE SEMANAL NOS DIAS SELECIONADOS
		if (	"semanal".equals(agenda.getRepeticao()) &&
				(	(agenda.getRepeteDom() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) ||
					(agenda.getRepeteSeg() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) ||
					(agenda.getRepeteTer() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) ||
					(agenda.getRepeteQua() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) ||
					(agenda.getRepeteQui() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) ||
					(agenda.getRepeteSex() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) ||
					(agenda.getRepeteSab() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
				)
			) {
			// Weekly repetition matches any selected weekday, however many weeks have passed. With
			// no weekday flag set, only the start date itself can match.
			return isEqualTermina(agenda, data);
		}

		// REPETE QUINZENAL NOS DIAS SELECIONADOS
		if (	"quinzenal".equals(agenda.getRepeticao()) &&
				DataHoraUtils.weeksDiff(agenda.getData(), dataCalendar.getTime())%2 == 0 &&
				(	(agenda.getRepeteDom() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) ||
					(agenda.getRepeteSeg() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) ||
					(agenda.getRepeteTer() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) ||
					(agenda.getRepeteQua() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) ||
					(agenda.getRepeteQui() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) ||
					(agenda.getRepeteSex() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) ||
					(agenda.getRepeteSab() && dataCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
				)
			) {
			// Fortnightly repetition adds the parity test on weeksDiff. If it returns 2 for a
			// selected weekday, 2 % 2 == 0 and the date matches; if it returns 1, the date is
			// rejected.
			return isEqualTermina(agenda, data);
		}

		// REPETE MENSAL MESMO DIA DO MES
		if (	"mensal".equals(agenda.getRepeticao()) &&
				dataAgendaCalendar.get(Calendar.DAY_OF_MONTH) == dataCalendar.get(Calendar.DAY_OF_MONTH)
			) {
			// Monthly repetition compares only the day of the month. A start on the 31st never
			// matches a date in a 30-day month, because that day does not exist there.
			return isEqualTermina(agenda, data);
		}

		// Unknown repetition values, and dates the chosen branch rejects, end here.
		return false;	//NÃO DEU IGUAL
	}

	/**
	 * agenda must not be null. An empty or "sempre" end rule always allows the date. "data" allows
	 * it when terminaData is null or is not less than the date. "ciclo" asks
	 * CalveNoH2CustomFunction.terminaCiclo, passing the dates as SQL values and each weekday flag
	 * as 1 or 0. Any other value gives false.
	 */
	public static boolean isEqualTermina(AgendaTO agenda, Date data) {
		// TERMINA SEMPRE
		if(TextUtils.isEmpty(agenda.getTermina()) || "sempre".equals(agenda.getTermina())) {
			return true;
		}
		// TERMINA POR DATA
		if(	"data".equals(agenda.getTermina()) &&
			(agenda.getTerminaData() == null || !DataHoraUtils.isLess(agenda.getTerminaData(), data))
		) {
			return true;
		}
		// TERMINA POR REPETICAO VEZES
		if ("ciclo".equals(agenda.getTermina())) {
			// The result is inverted: the date is allowed only when terminaCiclo returns false.
			if (!CalveNoH2CustomFunction.terminaCiclo(agenda.getTerminaCiclo(), agenda.getRepeticao(), DataHoraUtils.dateToSQL(agenda.getData()), DataHoraUtils.dateToSQL(data),
						agenda.getRepeteDom() ? (short) 1 : (short) 0,
						agenda.getRepeteSeg() ? (short) 1 : (short) 0,
						agenda.getRepeteTer() ? (short) 1 : (short) 0,
						agenda.getRepeteQua() ? (short) 1 : (short) 0,
						agenda.getRepeteQui() ? (short) 1 : (short) 0,
						agenda.getRepeteSex() ? (short) 1 : (short) 0,
						agenda.getRepeteSab() ? (short) 1 : (short) 0
					)
				) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when cliente or agendas is null. Each service of each agenda becomes one sale
	 * line with quantity 1 and the service's price. A matching open session turns the line into a
	 * package line and uses up one unit. For example, two agendas each booking service X at 50,
	 * with one open session of X, give quantity 2 and value 50.
	 */
	public static VendaTO gerarVenda(ClienteTO cliente, Date data, ArrayList<AgendaTO> agendas) {
		if (cliente == null || agendas == null) { return null; }
		VendaTO venda = new VendaTO();

		venda.setEmissao(data);
		venda.setCliente(cliente);

		// An empty list is stored on the client, so the session loop below never iterates over
		// null.
		if (cliente.getSessoesAberto() == null) {
			cliente.setSessoesAberto(new ArrayList<ClientePacoteSessaoAbertoTO>());
		}

		int totalQuantidadeServico = 0;
		double totalValorServico = 0;

		for (AgendaTO agenda : agendas) {
			for (ServicoTO s : agenda.getServicos()) {
				VendaServicoTO novoServicoVenda = new VendaServicoTO();

				// DEFINE O SERVICO AGENDADO E O FUNCIONARIO
				novoServicoVenda.setServico(s);
				novoServicoVenda.setFuncionario(agenda.getFuncionario());

				// SE NÃO É PACOTE O SERVIÇO JÁ TEM O PREÇO DE UM VALOR UNITARIO
				novoServicoVenda.setQuantidade(1);
				novoServicoVenda.setValor(s.getValor());

				// VERIFICA SE É UM PACOTE PARA DECREMENTAR A QUANTIDADE DO SERVIÇO
				NOVO_SERVICO_VENDA:
				for (ClientePacoteSessaoAbertoTO sessao : cliente.getSessoesAberto()) {
					// Sessions are checked in list order, and the first one for the same service
					// id that still has quantity above 0 is used.
					if (	sessao.getServico() != null &&
							sessao.getServico().getId().equals(s.getId()) &&
							sessao.getQuantidade() > 0
							){
						novoServicoVenda.setPacote(true);
						sessao.setQuantidade(sessao.getQuantidade() - 1);
						// The labelled break ends the session loop, so each sale line takes at
						// most one unit from one session.
						break NOVO_SERVICO_VENDA;
					}
				}

				// CALCULA O TOTAL DA VENDA
				totalQuantidadeServico += novoServicoVenda.getQuantidade();
				// Package lines keep their price on the line but add nothing to totalValorServico.
				// They still count in totalQuantidadeServico.
				if (!novoServicoVenda.getPacote()) {
					totalValorServico += novoServicoVenda.getValor();
				}

				// ADICIONA NO SERVIÇO_VENDA
				venda.addServico(novoServicoVenda);
			}
		}

		venda.setTotalQuantidadeServico(totalQuantidadeServico);
		venda.setTotalValorServico(totalValorServico);
		return venda;
	}
}

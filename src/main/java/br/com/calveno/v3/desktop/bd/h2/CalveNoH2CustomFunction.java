/*
 * Supplies static methods that H2 calls as SQL functions. promocaoValidaPara decides whether a
 * promotion applies on a given date. terminaCiclo decides whether a repeating schedule has passed
 * its cycle limit by a date. lucroLiquidoServico works out a service's net profit through
 * ServicoUtils. The short day flags count as set only when equal to 1.
 */
package br.com.calveno.v3.desktop.bd.h2;

import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.obj.ServicoUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Date;
import java.util.Calendar;

public class CalveNoH2CustomFunction {
		
	public static boolean promocaoValidaPara(
			Date dataQuery, String validoPara, Date data, Date inicio,
			short validoDom, short validoSeg, short validoTer,
			short validoQua, short validoQui, short validoSex,
			short validoSab) {
		if(validoPara == null || "".equals(validoPara)){
			return false;
		}
		if(dataQuery == null){
			return false;
		}
		Calendar calendarQuery = Calendar.getInstance();
		calendarQuery.setTime(dataQuery);
		Calendar calendarData = Calendar.getInstance();
		// If data is null, calendarData keeps the current time, so "somente_dia" compares the
		// query date with now.
		if(data != null){
			calendarData.setTime(data);
		}
		
		Calendar calendarInicio = Calendar.getInstance();
		if(inicio != null){
			calendarInicio.setTime(inicio);
			// A query date before inicio, as DataHoraUtils.isLess decides, rules the promotion out
			// whatever validoPara is. A null inicio skips this check.
			if(DataHoraUtils.isLess(calendarQuery, calendarInicio)){
				return false;
			}
		}
		
		// Any validoPara other than the three handled values falls through to false.
		if("todos_dias".equals(validoPara)){
			return true;
		}else if("todo_dia_semana".equals(validoPara)){
			// A Tuesday query with validoTer 1 returns true; with validoTer 0 it falls through to
			// false.
			int dayOfWeek = calendarQuery.get(Calendar.DAY_OF_WEEK);
			if((Calendar.SUNDAY == dayOfWeek && validoDom == 1)
					|| (Calendar.MONDAY == dayOfWeek && validoSeg == 1)
					|| (Calendar.TUESDAY == dayOfWeek && validoTer == 1)
					|| (Calendar.WEDNESDAY == dayOfWeek && validoQua == 1)
					|| (Calendar.THURSDAY == dayOfWeek && validoQui == 1)
					|| (Calendar.FRIDAY == dayOfWeek && validoSex == 1)
					|| (Calendar.SATURDAY == dayOfWeek && validoSab == 1)){
				return true;
			}
		}else if("somente_dia".equals(validoPara)){
			if(DataHoraUtils.isEquals(calendarQuery, calendarData)){
				return true;
			}
		}
		return false;
	}
	
	public static boolean terminaCiclo(
			int terminaCiclo, String tipo, Date dataAgenda, Date dataQuery,
			short repeteDom, short repeteSeg, short repeteTer, short repeteQua,
			short repeteQui, short repeteSex, short repeteSab) {
		// The function returns false for a limit of zero or less, null dates, an agenda date after
		// the query date, or an unknown tipo.
		if(terminaCiclo <= 0){
			return false;
		}
		if(dataAgenda == null || dataQuery == null){
			return false;
		}
		Calendar calendarAgenda = Calendar.getInstance();
		calendarAgenda.setTime(dataAgenda);
		Calendar calendarQuery = Calendar.getInstance();
		calendarQuery.setTime(dataQuery);
		
		if(DataHoraUtils.isBigger(calendarAgenda, calendarQuery)){
			return false;
		}
		
		// This mode counts one cycle per day. With terminaCiclo 2, agenda Monday and query
		// Thursday, ciclo reaches 3 when the loop hits Thursday, and 3 > 2 returns true. With
		// query Wednesday it stops at 2 and returns false.
		if("todos_dia".equals(tipo)){
			int ciclo = 0;
			while(!DataHoraUtils.isEquals(calendarAgenda, calendarQuery)){
				// The early break caps the walk once the limit is exceeded, so distant query dates
				// cost at most terminaCiclo + 2 steps.
				if(ciclo > terminaCiclo){
					break;
				}
				ciclo++;
				calendarAgenda.add(Calendar.DAY_OF_YEAR, 1);
			}
			if(ciclo > terminaCiclo){
				return true;
			}
		}else if("semanal".equals(tipo)){
			int ciclo = 0;
			while(!DataHoraUtils.isEquals(calendarAgenda, calendarQuery)){
				if(ciclo > terminaCiclo){
					break;
				}
				// Only days whose weekday flag is 1 count, starting with dataAgenda itself. The
				// query day is not counted, because the loop exits as soon as it reaches it.
				if((Calendar.SUNDAY == calendarAgenda.get(Calendar.DAY_OF_WEEK) && repeteDom == 1)
						|| (Calendar.MONDAY == calendarAgenda.get(Calendar.DAY_OF_WEEK) && repeteSeg == 1)
						|| (Calendar.TUESDAY == calendarAgenda.get(Calendar.DAY_OF_WEEK) && repeteTer == 1)
						|| (Calendar.WEDNESDAY == calendarAgenda.get(Calendar.DAY_OF_WEEK) && repeteQua == 1)
						|| (Calendar.THURSDAY == calendarAgenda.get(Calendar.DAY_OF_WEEK) && repeteQui == 1)
						|| (Calendar.FRIDAY == calendarAgenda.get(Calendar.DAY_OF_WEEK) && repeteSex == 1)
						|| (Calendar.SATURDAY == calendarAgenda.get(Calendar.DAY_OF_WEEK) && repeteSab == 1)){
					ciclo++;
				}
				calendarAgenda.add(Calendar.DAY_OF_YEAR, 1);
			}
			if(ciclo > terminaCiclo){
				return true;
			}
		}else if("quinzenal".equals(tipo)){
			int ciclo = 0;
			// Unlike the daily and weekly modes, this tests for "before" rather than equality,
			// because stepping two weeks at a time may never land exactly on the query date.
			while(DataHoraUtils.compareDatas(calendarAgenda, calendarQuery) < 0){
				if(ciclo > terminaCiclo){
					break;
				}
				ciclo++;
				calendarAgenda.add(Calendar.WEEK_OF_YEAR, 2);
			}
			if(ciclo > terminaCiclo){
				return true;
			}
		}else if("mensal".equals(tipo)){
			int ciclo = 0;
			// With terminaCiclo 1, agenda January 10 and query March 15, the steps reach February
			// 10 (ciclo 1) and March 10 (ciclo 2). The date is still before the query and 2 > 1,
			// so the loop breaks and returns true.
			while(DataHoraUtils.compareDatas(calendarAgenda, calendarQuery) < 0){
				if(ciclo > terminaCiclo){
					break;
				}
				ciclo++;
				calendarAgenda.add(Calendar.MONTH, 1);
			}
			if(ciclo > terminaCiclo){
				return true;
			}
		}else{
			return false;
		}
		return false;
	}
	
	public static double lucroLiquidoServico(
										Double valor, Double imposto, Double comissao,
										Integer quantidadeAjudante, String tipoComissaoAjudante,
										Double comissaoAjudante1, Double comissaoAjudante2,
										Double comissaoAjudante3, Double comissaoAjudante4,
										Double custoProduto
										){
		// Null numbers become zero so the ServicoTO setters and the arithmetic below get values.
		// tipoComissaoAjudante is passed on as it arrives, null included.
		if(valor == null){
			valor = new Double(0);
		}
		if(imposto == null){
			imposto = new Double(0);
		}
		if(comissao == null){
			comissao = new Double(0);
		}
		if(quantidadeAjudante == null){
			quantidadeAjudante = new Integer(0);
		}
		if(comissaoAjudante1 == null){
			comissaoAjudante1 = new Double(0);
		}
		if(comissaoAjudante2 == null){
			comissaoAjudante2 = new Double(0);
		}
		if(comissaoAjudante3 == null){
			comissaoAjudante3 = new Double(0);
		}
		if(comissaoAjudante4 == null){
			comissaoAjudante4 = new Double(0);
		}
		if(custoProduto == null){
			custoProduto = new Double(0);
		}
		ServicoTO servico = new ServicoTO();
		servico.setValor(valor);
		servico.setImposto(imposto);
		servico.setComissao(comissao);
		servico.setQuantidadeAjudante(quantidadeAjudante);
		servico.setTipoComissaoAjudante(tipoComissaoAjudante);
		servico.setComissaoAjudante(comissaoAjudante1);
		servico.setComissaoAjudante2(comissaoAjudante2);
		servico.setComissaoAjudante3(comissaoAjudante3);
		servico.setComissaoAjudante4(comissaoAjudante4);
		// Commission amounts are read from this calculated object, while the tax amount is read
		// from the original servico.
		ServicoTO comissaoCalc = ServicoUtils.getComissaoCalculada(servico);
		
		double valorBruto = servico.getValor();
		
		double valorImposto = ServicoUtils.getValorImposto(servico);
		double valorComissao = ServicoUtils.getValorComissao(comissaoCalc);
		double valorComissaoAjudante = ServicoUtils.getValorComissaoAjudante(comissaoCalc);
		double valorComissaoAjudante2 = ServicoUtils.getValorComissaoAjudante2(comissaoCalc);
		double valorComissaoAjudante3 = ServicoUtils.getValorComissaoAjudante3(comissaoCalc);
		double valorComissaoAjudante4 = ServicoUtils.getValorComissaoAjudante4(comissaoCalc);
		
		// Net profit is gross value minus tax, minus the main commission, minus the four helper
		// commissions, minus product cost. Product cost is taken straight from the argument and
		// never set on ServicoTO.
		return valorBruto - valorImposto - valorComissao - valorComissaoAjudante
				- valorComissaoAjudante2 - valorComissaoAjudante3 - valorComissaoAjudante4
				- custoProduto;
	}
}

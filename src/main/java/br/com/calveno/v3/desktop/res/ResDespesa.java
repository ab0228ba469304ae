/*
 * Describes expenses for the UI. It tests the stored type and status codes "boleto", "conta_fixa",
 * "em_aberto" and "pago", and converts them to localized labels and back. It also builds due-date
 * and status text for a FinanceiroDespesaTO, and isVencido feeds both getVencimentoDescricao and
 * the object overload of getStatusDescricao. As a result, an open boleto past its due date reads
 * as overdue while its stored status stays "em_aberto". getTiposView offers finer types in the
 * view, and getTipoCodigoByView collapses them to the two stored codes.
 */
package br.com.calveno.v3.desktop.res;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.util.ArrayList;
import java.util.Date;

public class ResDespesa {

	public static boolean isBoleto(String codigo) {
		return "boleto".equals(codigo);
	}
	
	public static boolean isContaFixa(String codigo) {
		return "conta_fixa".equals(codigo);
	}
	
	public static boolean isEmAberto(String codigo) {
		return "em_aberto".equals(codigo);
	}
	
	public static boolean isPago(String codigo) {
		return "pago".equals(codigo);
	}
	
	/**
	 * An expense is overdue only when its status is open and DataHoraUtils.isVencido reports the
	 * due date as passed. A paid expense is never overdue, whatever its date.
	 */
	public static boolean isVencido(FinanceiroDespesaTO despesa) {
		if(despesa == null)
			return false;
		
		if(isEmAberto(despesa.getStatus()) && DataHoraUtils.isVencido(despesa.getVencimento()))
			return true;
		
		return false;
	}
	
	/**
	 * For boletos, the checks run in order: overdue, due today, due tomorrow (a one-day difference
	 * from now), then the plain formatted date. A fixed bill ignores the date and shows its
	 * monthly due day, and any other type gives "".
	 */
	public static String getVencimentoDescricao(FinanceiroDespesaTO despesa) {		
		if(despesa == null)
			return "";
		
		if(isBoleto(despesa.getTipo())) {
			// Overdue is tested first so a past date is not formatted as an ordinary due date.
			if(isVencido(despesa))
				return Res.getString("venceu_x_dias", DataHoraUtils.dataDiff(despesa.getVencimento(), new Date()));
			
			if(DataHoraUtils.isEquals(new Date(), despesa.getVencimento()))
				return Res.getString("vencimento_x", Res.getString("hoje").toUpperCase());
			
			if(DataHoraUtils.dataDiff(new Date(), despesa.getVencimento()) == 1)
				return Res.getString("vencimento_x", Res.getString("amanha").toUpperCase());
			
			return Res.getString("vencimento_x", DataHoraUtils.dateToString(despesa.getVencimento()));
		}
		else if(isContaFixa(despesa.getTipo()))
			return Res.getString("vencimento_todo_dia_x", despesa.getDiaVencimento());
		
		return "";
	}
	
	public static String getStatusDescricao(String codigo) {
		if("em_aberto".equals(codigo))
			return Res.getString("financeiro_despesa_status_aberto");
		
		if("pago".equals(codigo))
			return Res.getString("financeiro_despesa_status_pago");
		
		return "";
	}
	
	/**
	 * Only boletos get the overdue label. A fixed bill with a past vencimento still shows its
	 * stored status, through the code-based overload.
	 */
	public static String getStatusDescricao(FinanceiroDespesaTO despesa) {
		if(despesa == null)
			return "";
		
		if(isBoleto(despesa.getTipo()) && isVencido(despesa))
			return Res.getString("financeiro_despesa_status_vencido");
		
		return getStatusDescricao(despesa.getStatus());
	}
	
	public static String getTipoDescricao(String codigo) {
		if("boleto".equals(codigo))
			return Res.getString("financeiro_despesa_boleto");
		
		if("conta_fixa".equals(codigo))
			return Res.getString("financeiro_despesa_conta_fixa");
		
		return "";
	}
	
	public static String getTipoCodigo(String descricao) {
		if(Res.getString("financeiro_despesa_boleto").equals(descricao))
			return "boleto";
		
		if(Res.getString("financeiro_despesa_conta_fixa").equals(descricao))
			return "conta_fixa";
		
		return "";
	}
	
	/**
	 * The six specific utility labels and the generic fixed-bills label all collapse to
	 * "conta_fixa", so the specific kind chosen cannot be recovered from the stored code. Text
	 * that matches nothing gives "".
	 */
	public static String getTipoCodigoByView(String descricao) {
		if(Res.getString("despesa_tipo_view_boleto").equals(descricao))
			return "boleto";
		
		if(Res.getString("despesa_tipo_view_agua").equals(descricao) ||
				Res.getString("despesa_tipo_view_luz").equals(descricao) ||
				Res.getString("despesa_tipo_view_aluguel").equals(descricao) ||
				Res.getString("despesa_tipo_view_telefone").equals(descricao) ||
				Res.getString("despesa_tipo_view_internet").equals(descricao) ||
				Res.getString("despesa_tipo_view_tv").equals(descricao) ||
				Res.getString("despesa_tipo_view_contas_fixas").equals(descricao)
				)
			return "conta_fixa";
		
		return "";
	}
	
	/**
	 * These are the labels getTipoCodigo accepts. Labels from getTiposView need
	 * getTipoCodigoByView instead.
	 */
	public static ArrayList<String> getTipos() {
		ArrayList<String> tipos = new ArrayList<>();
		tipos.add(Res.getString("financeiro_despesa_boleto"));
		tipos.add(Res.getString("financeiro_despesa_conta_fixa"));
		return tipos;
	}
	
	public static ArrayList<String> getTiposView() {
		ArrayList<String> tiposView = new ArrayList<>();
		tiposView.add(Res.getString("despesa_tipo_view_boleto"));
		tiposView.add(Res.getString("despesa_tipo_view_agua"));
		tiposView.add(Res.getString("despesa_tipo_view_luz"));
		tiposView.add(Res.getString("despesa_tipo_view_aluguel"));
		tiposView.add(Res.getString("despesa_tipo_view_telefone"));
		tiposView.add(Res.getString("despesa_tipo_view_internet"));
		tiposView.add(Res.getString("despesa_tipo_view_tv"));
		tiposView.add(Res.getString("despesa_tipo_view_contas_fixas"));
		return tiposView;
	}
	
	/**
	 * Only the two stored statuses are listed. Overdue is derived from the due date and cannot be
	 * selected.
	 */
	public static ArrayList<String> getStatus() {
		ArrayList<String> tipos = new ArrayList<>();
		tipos.add(Res.getString("financeiro_despesa_status_aberto"));
		tipos.add(Res.getString("financeiro_despesa_status_pago"));
		return tipos;
	}
}

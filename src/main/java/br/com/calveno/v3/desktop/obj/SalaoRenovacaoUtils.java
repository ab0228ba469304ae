/*
 * Prices a salon plan renewal by billing period, discounting the plan value for longer periods.
 */
package br.com.calveno.v3.desktop.obj;

public class SalaoRenovacaoUtils {
	
	public static final String URL_PAGAMENTO = "http://www.servidor.example/calveno/v3/salao/fatura/pagar/";
	
	public static boolean isMensal(String periodo) {
		return (periodo != null && "mensal".equals(periodo));
	}
	
	public static boolean isSemestral(String periodo) {
		return (periodo != null && "semestral".equals(periodo));
	}
	
	public static boolean isAnual(String periodo) {
		return (periodo != null && "anual".equals(periodo));
	}
	
	/**
	 * A contracted value of zero or less falls back to the plan price; semester takes 15% off and
	 * annual 25%, so micro at 39.90 annually gives 29.925. An unknown period or empty input gives
	 * 0.
	 */
	public static double getValor(String periodo, String plano, double valorContratado) {
		if (periodo == null || "".equals(periodo) || plano == null || "".equals(plano))
			return 0;
		
		double valor = valorContratado;
		
		if (valor <= 0)
			valor = SalaoPlanoUtils.getValor(plano);
		
		if (isMensal(periodo))
			return valor;
		
		if (isSemestral(periodo))
			return valor - (valor * 0.15);
		
		if (isAnual(periodo))
			return valor - (valor * 0.25);
		
		return 0;
	}
	
}

/*
 * Recognizes the four salon plan names and maps each to a staff limit and a price. Matching is
 * exact and case-sensitive, so any other string, including a differently cased name, counts as no
 * plan and maps to 0 in both lookups.
 */
package br.com.calveno.v3.desktop.obj;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.utils.TextUtils;

public class SalaoPlanoUtils {
	
	public static boolean hasPlano(SalaoTO salao) {
		return (salao != null && !TextUtils.isEmpty(salao.getPlano()) && (isMicro(salao.getPlano()) || isPequeno(salao.getPlano()) || isMedio(salao.getPlano()) || isGrande(salao.getPlano())));
	}
	
	public static boolean isMicro(String plano) {
		return (plano != null && "micro".equals(plano));
	}
	
	public static boolean isPequeno(String plano) {
		return (plano != null && "pequeno".equals(plano));
	}
	
	public static boolean isMedio(String plano) {
		return (plano != null && "medio".equals(plano));
	}
	
	public static boolean isGrande(String plano) {
		return (plano != null && "grande".equals(plano));
	}
	
	// -1 means no limit
	public static int getQuantidadeFuncionarios(String plano) {
		if (plano == null || "".equals(plano))
			return 0;
		
		if (isMicro(plano))
			return 2;
		
		if (isPequeno(plano))
			return 6;
		
		if (isMedio(plano))
			return 12;
		
		if (isGrande(plano))
			return -1;
		
		return 0;
	}
	
	public static double getValor(String plano) {
		if (plano == null || "".equals(plano))
			return 0;
		
		if (isMicro(plano))
			return 39.90;
		
		if (isPequeno(plano))
			return 79.90;
		
		if (isMedio(plano))
			return 99.90;
		
		if (isGrande(plano))
			return 129.90;
		
		return 0;
	}
	
}

/*
 * Formats a duration in minutes as localized text: under 60 as minutes, exactly 60 as one hour,
 * otherwise hours plus any remainder. For example, 135 gives 2 hours and 15 minutes.
 */
package br.com.calveno.v3.desktop.res;

public class ResDataHora {

	public static String getDuracao(int minutos) {
		if(minutos < 60)
			return Res.getString("x_minutos", minutos+"");
		else if(minutos == 60)
			return Res.getString("x_hora", (minutos/60)+"");
		else{
			if(minutos % 60 == 0)
				return Res.getString("x_horas", (minutos/60)+"");
			else
				return Res.getString("x_horas_x_minutos", (minutos/60)+"", (minutos%60)+"");
		}
	}
}

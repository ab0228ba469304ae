/*
 * Backs the SQL function quinzenal: it returns true when DataHoraUtils.weeksDiff is even, such as
 * 0 or 2, and false when either date is null.
 */
package br.com.calveno.v3.desktop.bd.h2;

import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Date;

public class CalveNoH2FunctionDate {
	public static boolean isQuinzenal(Date dateDe, Date dateAte) throws Exception{
		if(dateDe == null || dateAte == null){
			return false;
		}
		if(DataHoraUtils.weeksDiff(dateDe, dateAte) % 2 == 0){
			return true;
		}
		return false;
	}
}

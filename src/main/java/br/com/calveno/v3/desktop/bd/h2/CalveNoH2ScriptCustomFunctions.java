/*
 * Registers four H2 aliases that map SQL function names to static Java methods, so queries can
 * call quinzenal, termina_ciclo, promocao_valida_para and lucro_liquido_servico.
 * CalveNoH2Conn.createDatabase calls init with a statement on an open connection. Each alias is
 * created in its own try, so one failure is logged and the others still run. IF NOT EXISTS leaves
 * an existing alias in place when init runs again.
 */
package br.com.calveno.v3.desktop.bd.h2;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class CalveNoH2ScriptCustomFunctions {
	public static void init(DatabaseMetaData dbmd, Statement stmt){
		//H2 custom functions
		createFunctionIsQuinzenal(dbmd, stmt);
		createFunctionTerminaCiclo(dbmd, stmt);
		createFunctionPromocaoValidaPara(dbmd, stmt);
		createFunctionLucroLiquidoServico(dbmd, stmt);
	}
	private static void createFunctionIsQuinzenal(DatabaseMetaData dbmd, Statement stmt){
		try {
			stmt.executeUpdate("CREATE ALIAS IF NOT EXISTS quinzenal FOR \"br.com.calveno.v3.desktop.bd.h2.CalveNoH2FunctionDate.isQuinzenal\"");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	private static void createFunctionTerminaCiclo(DatabaseMetaData dbmd, Statement stmt){
		try {
			stmt.executeUpdate("CREATE ALIAS IF NOT EXISTS termina_ciclo FOR \"br.com.calveno.v3.desktop.bd.h2.CalveNoH2CustomFunction.terminaCiclo\"");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	private static void createFunctionPromocaoValidaPara(DatabaseMetaData dbmd, Statement stmt){
		try {
			stmt.executeUpdate("CREATE ALIAS IF NOT EXISTS promocao_valida_para FOR \"br.com.calveno.v3.desktop.bd.h2.CalveNoH2CustomFunction.promocaoValidaPara\"");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	private static void createFunctionLucroLiquidoServico(DatabaseMetaData dbmd, Statement stmt){
		try {
			stmt.executeUpdate("CREATE ALIAS IF NOT EXISTS lucro_liquido_servico FOR \"br.com.calveno.v3.desktop.bd.h2.CalveNoH2CustomFunction.lucroLiquidoServico\"");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}

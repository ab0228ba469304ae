/*
 * Builds the H2 SQL pieces that read cash and bank accounts and work out each account's balance,
 * and copies a result row into a FinanceiroCaixaBancoTO. fields writes a select list with
 * alias-prefixed column names, and setFinanceiroCaixaBanco reads them back by that prefix, so both
 * must get the same alias. leftJoinEstoque adds four left-joined subqueries to a query on
 * financeiro_caixa_banco, and selectSaldo adds up their columns, so it only works in a query that
 * includes that join. For a non-null date the join holds 14 placeholders, which setStmLeftJoin
 * fills in the same order.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class FinanceiroCaixaBancoH2RS {

	public static String fields(){
		return FinanceiroCaixaBancoH2RS.fields("financeiro_caixa_banco");
	}

	/**
	 * For alias "cb" this gives "cb.id as cb_id,cb.tipo as cb_tipo,..."; the prefixed names keep
	 * columns apart when several tables share one select.
	 */
	public static String fields(String alias){
		return alias + ".id as " + alias + "_id," +
			   alias + ".tipo as " + alias + "_tipo," +
			   alias + ".nome as " + alias + "_nome," +
			   alias + ".banco as " + alias + "_banco," +
			   alias + ".agencia as " + alias + "_agencia," +
			   alias + ".conta as " + alias + "_conta," +
			   alias + ".saldo_inicial as " + alias + "_saldo_inicial";
	}

	public static void setFinanceiroCaixaBanco(FinanceiroCaixaBancoTO financeiroCaixaBanco, ResultSet rs){
		FinanceiroCaixaBancoH2RS.setFinanceiroCaixaBanco(financeiroCaixaBanco, rs, "financeiro_caixa_banco");
	}

	/**
	 * A SQLException is rethrown unchecked. A NULL saldo_inicial reads as 0.
	 */
	public static void setFinanceiroCaixaBanco(FinanceiroCaixaBancoTO financeiroCaixaBanco, ResultSet rs, String alias){
		try {
			financeiroCaixaBanco.setId(rs.getString(alias + "_id"));
			financeiroCaixaBanco.setTipo(rs.getString(alias + "_tipo"));
			financeiroCaixaBanco.setNome(rs.getString(alias + "_nome"));
			financeiroCaixaBanco.setBanco(rs.getString(alias + "_banco"));
			financeiroCaixaBanco.setAgencia(rs.getString(alias + "_agencia"));
			// The conta column goes into setCc.
			financeiroCaixaBanco.setCc(rs.getString(alias + "_conta"));
			financeiroCaixaBanco.setSaldoInicial(rs.getDouble(alias + "_saldo_inicial"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	//DO NOT CHANGE THIS METHOD
	public static String selectSaldo(){
		// Starts from the latest adjustment's saldo, else saldo_inicial, else 0, then adds net
		// movement and incoming transfers and subtracts outgoing ones, each NULL taken as 0.
		// Example: saldo_inicial 1000, no adjustment, movement 95, 200 out and 50 in gives 945.
		return "CASEWHEN(ajuste.saldo IS NULL," +
					"CASEWHEN(financeiro_caixa_banco.saldo_inicial IS NULL, 0, financeiro_caixa_banco.saldo_inicial), " +
					"ajuste.saldo" +
				") " + 
				" + " +
				"CASEWHEN(total_movimentacao IS NULL, 0, total_movimentacao) " + 
				" - " +
				"CASEWHEN(total_transferencia_saida IS NULL, 0," +
						"total_transferencia_saida" + 
				") " +
				" + " +
				"CASEWHEN(total_transferencia_entrada IS NULL, 0, total_transferencia_entrada)";
	}

	/**
	 * Binds the date to the 14 placeholders that leftJoinEstoque adds for a non-null date, in
	 * their SQL order: two for the adjustment, then four each for movement, outgoing and incoming
	 * transfers. Starting at indice 3 it fills 3 to 16 and returns 17, the next free index; SQL
	 * built without a date has no placeholders for it to fill.
	 */
	public static int setStmLeftJoin(PreparedStatement stm, int indice, Date data) throws SQLException{
		/* Ajuste */
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		/* Total movimentacao */
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		/* Total transferencia saida */
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		/* Total transferencia entrada */
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		return indice;
	}

	/**
	 * Without a date no placeholders are added and every adjustment, movement and transfer row
	 * counts.
	 */
	public static String leftJoinEstoque(){
		return FinanceiroCaixaBancoH2RS.leftJoinEstoque(null);
	}

	/**
	 * Each subquery finds an account's latest balance adjustment by self-joining
	 * financeiro_caixa_banco_ajuste_saldo and keeping each a1 that has no later a2; movement and
	 * transfers then count only after that adjustment's data_hora, since selectSaldo starts from
	 * that adjustment's saldo.
	 */
	public static String leftJoinEstoque(Date data){
		String sql = 	"left join (" +
							"select " +
								"a1.id_caixa_banco," +
								"a1.saldo " +
							"from financeiro_caixa_banco_ajuste_saldo a1 " +
								"LEFT JOIN financeiro_caixa_banco_ajuste_saldo a2 " +
								"ON (" +
									"a1.id_caixa_banco = a2.id_caixa_banco AND " +
									"a1.data_hora < a2.data_hora";
		
		// Limiting a2 to the date stops a later adjustment from hiding an earlier one: with
		// adjustments on day 1 and day 10 and date day 5, day 1 is kept and day 10 is cut by the
		// a1 filter. Two adjustments sharing the latest data_hora are both kept.
		if(data != null)
			sql += " and CAST(a2.data_hora as DATE) <= ?";
		
		sql += 		") WHERE a2.data_hora IS NULL";
		
		if(data != null)
			sql += " and CAST(a1.data_hora as DATE) <= ?";
		
	    sql += 		") ajuste " +
	    		"ON ajuste.id_caixa_banco = financeiro_caixa_banco.id ";
	    /* total movimentacao */
		sql +=	"left join (" +
						"select " +
							"financeiro.id_caixa_banco," +
							"sum((valor - (valor * desconto / 100) + (valor * juros / 100)) * CASEWHEN(tipo = 'P',-1,1)) as total_movimentacao " +
						"from financeiro " +
						"left join (" +
							"select " +
								"a1.id_caixa_banco," +
								"a1.data_hora " +
							"from financeiro_caixa_banco_ajuste_saldo a1 " +
								"LEFT JOIN financeiro_caixa_banco_ajuste_saldo a2 " +
								"ON (" +
									"a1.id_caixa_banco = a2.id_caixa_banco AND " +
									"a1.data_hora < a2.data_hora";
		
		if(data != null)
			sql += " and CAST(a2.data_hora as DATE) <= ?";
		
		sql += 		") WHERE a2.data_hora IS NULL";
		
		if(data != null)
			sql += " and CAST(a1.data_hora as DATE) <= ?";
		
	    sql += 		") ajuste " +
	    		"ON ajuste.id_caixa_banco = financeiro.id_caixa_banco ";
	    // Rows count when baixa is after the adjustment, or always for an account with no
	    // adjustment; each adds valor less desconto percent plus juros percent, negated for tipo
	    // 'P', so valor 100, desconto 10, juros 5 gives 95, or -95.
	    sql +=	"where (financeiro.baixa > ajuste.data_hora";
		
		if(data != null)
			sql += " and CAST(financeiro.baixa as DATE) <= ?";
		
		sql +=	") OR (ajuste.id_caixa_banco IS NULL ";
		
		if(data != null)
			sql += " and CAST(financeiro.baixa as DATE) <= ?";
		
		sql +=	") ";
		sql += 	"group by financeiro.id_caixa_banco) movimentacao " +
	    		"ON movimentacao.id_caixa_banco = financeiro_caixa_banco.id ";
		/* total transferencia saida */
		sql +=	"left join (" +
				"select " +
					"financeiro_caixa_banco_transferencia.id_caixa_banco_saida as id_caixa_banco," +
					"sum(valor) as total_transferencia_saida " +
					"from financeiro_caixa_banco_transferencia " +
					"left join (" +
						"select " +
							"a1.id_caixa_banco," +
							"a1.data_hora " +
						"from financeiro_caixa_banco_ajuste_saldo a1 " +
							"LEFT JOIN financeiro_caixa_banco_ajuste_saldo a2 " +
							"ON (" +
								"a1.id_caixa_banco = a2.id_caixa_banco AND " +
								"a1.data_hora < a2.data_hora";
		
		if(data != null)
			sql += " and CAST(a2.data_hora as DATE) <= ?";
		
		sql += 		") WHERE a2.data_hora IS NULL";
		
		if(data != null)
			sql += " and CAST(a1.data_hora as DATE) <= ?";
		
		sql += 	") ajuste " +
				"ON ajuste.id_caixa_banco = financeiro_caixa_banco_transferencia.id_caixa_banco_saida ";
		// Outgoing transfers are summed per id_caixa_banco_saida under the same after-adjustment
		// rule, and the block below does the same for id_caixa_banco_entrada.
		sql += "where (financeiro_caixa_banco_transferencia.data_hora > ajuste.data_hora";
		
		if(data != null)
			sql += " and CAST(financeiro_caixa_banco_transferencia.data_hora as DATE) <= ?";
		
		sql +=	") OR (ajuste.id_caixa_banco IS NULL ";
		
		if(data != null)
			sql += " and CAST(financeiro_caixa_banco_transferencia.data_hora as DATE) <= ?";
		
		sql +=	") ";
		sql += "group by financeiro_caixa_banco_transferencia.id_caixa_banco_saida) transferencia_saida " +
				"ON transferencia_saida.id_caixa_banco = financeiro_caixa_banco.id ";
		/* total transferencia entrada */
		sql +=	"left join (" +
		"select " +
			"financeiro_caixa_banco_transferencia.id_caixa_banco_entrada as id_caixa_banco," +
		"sum(valor) as total_transferencia_entrada " +
		"from financeiro_caixa_banco_transferencia " +
		"left join (" +
			"select " +
				"a1.id_caixa_banco," +
				"a1.data_hora " +
			"from financeiro_caixa_banco_ajuste_saldo a1 " +
				"LEFT JOIN financeiro_caixa_banco_ajuste_saldo a2 " +
				"ON (" +
					"a1.id_caixa_banco = a2.id_caixa_banco AND " +
					"a1.data_hora < a2.data_hora";
		
		if(data != null)
			sql += " and CAST(a2.data_hora as DATE) <= ?";
		
		sql += 		") WHERE a2.data_hora IS NULL";
		
		if(data != null)
			sql += " and CAST(a1.data_hora as DATE) <= ?";
		
		sql += ") ajuste " +
		"ON ajuste.id_caixa_banco = financeiro_caixa_banco_transferencia.id_caixa_banco_entrada ";
		sql += "where (financeiro_caixa_banco_transferencia.data_hora > ajuste.data_hora";
		
		if(data != null)
			sql += " and CAST(financeiro_caixa_banco_transferencia.data_hora as DATE) <= ?";
		
		sql +=	") OR (ajuste.id_caixa_banco IS NULL ";
		
		if(data != null)
			sql += " and CAST(financeiro_caixa_banco_transferencia.data_hora as DATE) <= ?";
		
		sql +=	") ";
		sql += "group by financeiro_caixa_banco_transferencia.id_caixa_banco_entrada) transferencia_entrada " +
		"ON transferencia_entrada.id_caixa_banco = financeiro_caixa_banco.id ";	
		return sql;
	}
}

/*
 * Maps cash and bank account rows to FinanceiroCaixaBancoTO, and builds the SQL that computes each
 * account's balance. leftJoinEstoque adds four LEFT JOINs to financeiro_caixa_banco: the account's
 * latest balance adjustment, the sum of financeiro entries settled after it, and the sums of
 * outgoing and incoming transfers after it. selectSaldo is an expression over the columns those
 * joins expose, so both belong in the same query. When a date is passed, each join adds "?"
 * placeholders that cut records off at that date, and setStmLeftJoin binds the same date to all of
 * them in order.
 */
package br.com.calveno.v3.desktop.modelo.dao.rs;

import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class FinanceiroCaixaBancoDerbyRS {
	
	public static String fields(){
		return fields("financeiro_caixa_banco");
	}
	
	public static String fields(String alias){
		return alias+".id as "+alias+"_id,"+
		   alias+".tipo as "+alias+"_tipo,"+
		   alias+".nome as "+alias+"_nome,"+
		   alias+".banco as "+alias+"_banco,"+
		   alias+".agencia as "+alias+"_agencia,"+
		   alias+".conta as "+alias+"_conta,"+
		   alias+".saldo_inicial as "+alias+"_saldo_inicial";
	}
	
	public static void setFinanceiroCaixaBanco(FinanceiroCaixaBancoTO financeiroCaixaBanco, ResultSet rs) {
		setFinanceiroCaixaBanco(financeiroCaixaBanco, rs, "financeiro_caixa_banco");
	}
	
	/**
	 * The conta column goes to setCc; a NULL saldo_inicial is read as 0 by getDouble.
	 */
	public static void setFinanceiroCaixaBanco(FinanceiroCaixaBancoTO financeiroCaixaBanco, ResultSet rs, String alias) {
		try {
			financeiroCaixaBanco.setId(rs.getString(alias+"_id"));
			financeiroCaixaBanco.setTipo(rs.getString(alias+"_tipo"));
			financeiroCaixaBanco.setNome(rs.getString(alias+"_nome"));
			financeiroCaixaBanco.setBanco(rs.getString(alias+"_banco"));
			financeiroCaixaBanco.setAgencia(rs.getString(alias+"_agencia"));
			financeiroCaixaBanco.setCc(rs.getString(alias+"_conta"));
			financeiroCaixaBanco.setSaldoInicial(rs.getDouble(alias+"_saldo_inicial"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Starts from the latest adjustment's saldo, or saldo_inicial if there is none, or 0; then
	 * adds movements, subtracts outgoing transfers and adds incoming ones, each NULL read as 0.
	 * Example: saldo_inicial 100, no adjustment, movements 50, out 30, in 20 gives 100+50-30+20 =
	 * 140.
	 */
	public static String selectSaldo(){
		return "CASE WHEN ajuste.saldo IS NULL THEN CASE WHEN financeiro_caixa_banco.saldo_inicial IS NULL THEN 0 ELSE financeiro_caixa_banco.saldo_inicial END ELSE ajuste.saldo END + CASE WHEN total_movimentacao IS NULL THEN 0 ELSE total_movimentacao END - CASE WHEN total_transferencia_saida IS NULL THEN 0 ELSE total_transferencia_saida END + CASE WHEN total_transferencia_entrada IS NULL THEN 0 ELSE total_transferencia_entrada END";
	}
	
	/**
	 * Binds the 14 placeholders that leftJoinEstoque(data) adds for a non-null date: 2 in the
	 * adjustment join and 4 in each of the other three. Placeholders before them must already be
	 * bound; starting at indice 3 it fills 3 to 16 and returns 17 for the next parameter.
	 */
	public static int setStmLeftJoin(PreparedStatement stm, int indice, Date data) throws SQLException{
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		stm.setDate(indice++, DataHoraUtils.dateToSQL(data));
		
		return indice;
	}
	
	/**
	 * With no date there are no placeholders, and the balance covers all records, so
	 * setStmLeftJoin is not called.
	 */
	public static String leftJoinEstoque(){
		return leftJoinEstoque(null);
	}
	
	public static String leftJoinEstoque(Date data){
		String sql;

		// Self-join picks each account's latest adjustment: a1 is kept only when no a2 of the same
		// account has a later data_hora. With a date, both a1 and a2 are limited to adjustments on
		// or before it, giving the latest one up to that date.
		sql = "left join (select a1.id_caixa_banco,a1.saldo from financeiro_caixa_banco_ajuste_saldo a1 LEFT JOIN financeiro_caixa_banco_ajuste_saldo a2 ON (a1.id_caixa_banco = a2.id_caixa_banco AND a1.data_hora < a2.data_hora";
		if(data != null)
			sql += " and CAST(a2.data_hora as DATE) <= ?";
		sql += ") WHERE a2.data_hora IS NULL";
		
		if(data != null)
			sql += " and CAST(a1.data_hora as DATE) <= ?";
		sql += ") ajuste ON ajuste.id_caixa_banco = financeiro_caixa_banco.id ";

		// Each entry counts as valor minus desconto percent plus juros percent, negated for tipo
		// 'P'. Example: valor 200, desconto 10, juros 5 gives 200-20+10 = 190, or -190 for 'P'.
		// The same latest-adjustment subquery is rebuilt here to find its data_hora.
		sql += "left join (select financeiro.id_caixa_banco,sum((valor - (valor * desconto / 100) + (valor * juros / 100)) * CASE WHEN tipo = 'P' THEN -1 ELSE 1 END) as total_movimentacao from financeiro left join (select a1.id_caixa_banco,a1.data_hora from financeiro_caixa_banco_ajuste_saldo a1 LEFT JOIN financeiro_caixa_banco_ajuste_saldo a2 ON (a1.id_caixa_banco = a2.id_caixa_banco AND a1.data_hora < a2.data_hora";
		if(data != null)
			sql += " and CAST(a2.data_hora as DATE) <= ?";
		sql += ") WHERE a2.data_hora IS NULL";
		
		if(data != null)
			sql += " and CAST(a1.data_hora as DATE) <= ?";
		// Only entries settled after the adjustment count; for accounts with no adjustment, all of
		// their entries count. With a date, both branches also require baixa on or before it.
		sql += ") ajuste ON ajuste.id_caixa_banco = financeiro.id_caixa_banco where (financeiro.baixa > ajuste.data_hora";
		if(data != null)
			sql += " and CAST(financeiro.baixa as DATE) <= ?";
		sql += ") OR (ajuste.id_caixa_banco IS NULL ";
		if(data != null)
			sql += " and CAST(financeiro.baixa as DATE) <= ?";
		sql += ") group by financeiro.id_caixa_banco) movimentacao ON movimentacao.id_caixa_banco = financeiro_caixa_banco.id ";
		
		// Outgoing transfers are summed per id_caixa_banco_saida, using the same after-adjustment
		// and date rules as the movements.
		sql += "left join (select financeiro_caixa_banco_transferencia.id_caixa_banco_saida as id_caixa_banco,sum(valor) as total_transferencia_saida from financeiro_caixa_banco_transferencia left join (select a1.id_caixa_banco,a1.data_hora from financeiro_caixa_banco_ajuste_saldo a1 LEFT JOIN financeiro_caixa_banco_ajuste_saldo a2 ON (a1.id_caixa_banco = a2.id_caixa_banco AND a1.data_hora < a2.data_hora";
		if(data != null)
			sql += " and CAST(a2.data_hora as DATE) <= ?";
		sql += ") WHERE a2.data_hora IS NULL";
		
		if(data != null)
			sql += " and CAST(a1.data_hora as DATE) <= ?";
		sql += ") ajuste ON ajuste.id_caixa_banco = financeiro_caixa_banco_transferencia.id_caixa_banco_saida where (financeiro_caixa_banco_transferencia.data_hora > ajuste.data_hora";
		if(data != null)
			sql += " and CAST(financeiro_caixa_banco_transferencia.data_hora as DATE) <= ?";
		sql += ") OR (ajuste.id_caixa_banco IS NULL ";
		if(data != null)
			sql += " and CAST(financeiro_caixa_banco_transferencia.data_hora as DATE) <= ?";
		sql += ") group by financeiro_caixa_banco_transferencia.id_caixa_banco_saida) transferencia_saida ON transferencia_saida.id_caixa_banco = financeiro_caixa_banco.id ";
		
		// Incoming transfers mirror the outgoing block, keyed on id_caixa_banco_entrada.
		sql += "left join (select financeiro_caixa_banco_transferencia.id_caixa_banco_entrada as id_caixa_banco,sum(valor) as total_transferencia_entrada from financeiro_caixa_banco_transferencia left join (select a1.id_caixa_banco,a1.data_hora from financeiro_caixa_banco_ajuste_saldo a1 LEFT JOIN financeiro_caixa_banco_ajuste_saldo a2 ON (a1.id_caixa_banco = a2.id_caixa_banco AND a1.data_hora < a2.data_hora";
		if(data != null)
			sql += " and CAST(a2.data_hora as DATE) <= ?";
		sql += ") WHERE a2.data_hora IS NULL";
		
		if(data != null)
			sql += " and CAST(a1.data_hora as DATE) <= ?";
		sql += ") ajuste ON ajuste.id_caixa_banco = financeiro_caixa_banco_transferencia.id_caixa_banco_entrada where (financeiro_caixa_banco_transferencia.data_hora > ajuste.data_hora";
		if(data != null)
			sql += " and CAST(financeiro_caixa_banco_transferencia.data_hora as DATE) <= ?";
		sql += ") OR (ajuste.id_caixa_banco IS NULL ";
		if(data != null)
			sql += " and CAST(financeiro_caixa_banco_transferencia.data_hora as DATE) <= ?";
		sql += ") group by financeiro_caixa_banco_transferencia.id_caixa_banco_entrada) transferencia_entrada ON transferencia_entrada.id_caixa_banco = financeiro_caixa_banco.id ";
		
		return sql;
	}
}

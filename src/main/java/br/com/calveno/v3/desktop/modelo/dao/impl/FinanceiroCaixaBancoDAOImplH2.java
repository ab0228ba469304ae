/*
 * Persists bank and cash accounts in the financeiro_caixa_banco table, covering insert, update,
 * soft removal and listing of the active ones with a computed current balance. Each method opens
 * its own connection, runs one prepared statement and closes it in finally. On an SQLException
 * each prints the trace and returns null or false.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.FinanceiroCaixaBancoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.FinanceiroCaixaBancoH2RS;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroCaixaBancoTO;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class FinanceiroCaixaBancoDAOImplH2 implements FinanceiroCaixaBancoDAO {

	@Override
	public String cadastrar(FinanceiroCaixaBancoTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		// The new id is set on the given object before the insert, so the object keeps it even
		// when the insert fails and null is returned.
		dados.setId(GUUID.newUUID());
		String sql  = "INSERT INTO financeiro_caixa_banco (id,tipo,nome,banco,agencia,conta,saldo_inicial) VALUES (?,?,?,?,?,?,?)";
	
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getTipo());
			stm.setString(indice++, dados.getNome());
			stm.setString(indice++, dados.getBanco());
			stm.setString(indice++, dados.getAgencia());
			stm.setString(indice++, dados.getCc());
			stm.setDouble(indice++, dados.getSaldoInicial());
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		
		return dados.getId();
	}

	@Override
	public boolean alterar(FinanceiroCaixaBancoTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		// The opening balance and the inactive flag are not part of the update, so once an account
		// is created, the only way to change them is through other statements.
		String sql  = "UPDATE financeiro_caixa_banco SET tipo = ?,nome = ?,banco = ?,agencia = ?,conta = ? WHERE id = ?";
	
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getTipo());
			stm.setString(indice++, dados.getNome());
			stm.setString(indice++, dados.getBanco());
			stm.setString(indice++, dados.getAgencia());
			stm.setString(indice++, dados.getCc());
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
			
		}finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		
		return true;
	}

	@Override
	public boolean remover(FinanceiroCaixaBancoTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		// Removal only marks the row inactive. The row stays in the table, and pesquisar leaves it
		// out.
		String sql  = "UPDATE financeiro_caixa_banco SET inativo = ? where id = ?";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setBoolean(indice++, true);
			stm.setString(indice++, dados.getId());
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		return true;
	}

	@Override
	public ArrayList<FinanceiroCaixaBancoTO> pesquisar() {
		ArrayList<FinanceiroCaixaBancoTO> resultado = new ArrayList<FinanceiroCaixaBancoTO>();
    	Connection conn = null;
    	PreparedStatement stm = null;
    	ResultSet rs = null;
    	
    	String sqlFinanceiroCaixaBanco = "Select "+FinanceiroCaixaBancoH2RS.fields()+", "+
										 FinanceiroCaixaBancoH2RS.selectSaldo()+" as saldo_atual "+
										 "from financeiro_caixa_banco "+
										 FinanceiroCaixaBancoH2RS.leftJoinEstoque();
    	
    	String sqlWhere = "where ";
    	String sqlOrderBy = "order by financeiro_caixa_banco.tipo,financeiro_caixa_banco.nome";
    	
		int indiceWhere = 0;
		
		
		sqlWhere+= "financeiro_caixa_banco.inativo = 0 and ";

	
    	// The pre-increment makes indiceWhere 1, so this branch always runs. It cuts the four
    	// characters "and " from the end, turning "where financeiro_caixa_banco.inativo = 0 and "
    	// into "where financeiro_caixa_banco.inativo = 0 ", which keeps the space before "order
    	// by".
    	if(++indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
			
		}else {
			sqlWhere = "";
		}
		
		sqlFinanceiroCaixaBanco+=sqlWhere;
    	sqlFinanceiroCaixaBanco+=sqlOrderBy;
    	
    	try {
    		conn = CalveNoH2Conn.getConn();
	    	
	    	stm = conn.prepareStatement(sqlFinanceiroCaixaBanco);
	    	
	    	rs = stm.executeQuery();
	    	while(rs.next()) {
	    		FinanceiroCaixaBancoTO financeiroCaixaBanco = new FinanceiroCaixaBancoTO();
	    		FinanceiroCaixaBancoH2RS.setFinanceiroCaixaBanco(financeiroCaixaBanco,rs);
	    		// The current balance comes from the saldo_atual column that the helper's select
	    		// expression adds to the query. It is read separately from the fields the row
	    		// mapper fills.
	    		financeiroCaixaBanco.setSaldo(rs.getDouble("saldo_atual"));
	    		resultado.add(financeiroCaixaBanco);
	    	}
	    	
	    	
    	}catch(SQLException ex) {
    		// On an error, null is returned instead of the rows read before it.
    		ex.printStackTrace();
    		return null;
    		
    	}finally {
    		CalveNoH2Conn.fecharConexao(conn, stm, rs);
    	}
    	
		return resultado;
	}

}

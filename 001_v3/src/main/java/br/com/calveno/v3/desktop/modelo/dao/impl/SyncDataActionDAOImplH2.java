package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.data.SD100Arquivo;
import br.com.calveno.v3.sync.data.SD100ClienteAcessoPlus;
import br.com.calveno.v3.sync.data.SD100FinanceiroCaixaBanco;
import br.com.calveno.v3.sync.data.SD100Foto;
import br.com.calveno.v3.sync.data.SD100GrupoFinanceiro;
import br.com.calveno.v3.sync.data.SD100GrupoProduto;
import br.com.calveno.v3.sync.data.SD100GrupoServico;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

// Sync handlers that apply H2 insert, update and delete statements for synchronized tables.
public class SyncDataActionDAOImplH2 implements SyncDataActionDAO {

	@Override
	public boolean sd100_arquivo(SyncData vo, List<?> rowData, List<?> oldData) {

		SD100Arquivo rowVo = null;
		SD100Arquivo oldVo = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD100Arquivo)
			rowVo = (SD100Arquivo) rowData.get(0);

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD100Arquivo)
			oldVo = (SD100Arquivo) oldData.get(0);

		// Returns false without touching the database when there is no new row and no old-row
		// list.
		if (rowVo == null && oldData == null)
			return false;

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		// INSERT
		if ("I".equals(vo.getEventType()))
			
			sql = "INSERT INTO arquivo (id,nome,tamanho,object_key) VALUES (?,?,?,?)";
			

		// UPDATE
		if ("U".equals(vo.getEventType()))
			
			sql = "UPDATE arquivo SET nome = ?,tamanho = ?,object_key = ? WHERE id = ?";
			

		// DELETE
		if ("D".equals(vo.getEventType()))
			
			sql = "DELETE FROM arquivo WHERE id = ?";
			

		// Any event type other than I, U or D leaves sql null, so the method returns before a
		// connection is opened.
		if (sql == null)
			return false;

		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			// Sets the H2 session variable @SYNC_ID to this sync record's id. H2 user variables
			// belong to the session, so this must run on the same connection as the write and
			// before executeUpdate.
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(vo.getId()).toString());
			stm = conn.prepareStatement(sql);
			
			// Placeholder positions depend on the event. For arquivo, INSERT binds id=1, nome=2,
			// tamanho=3, object_key=4. UPDATE binds nome=1, tamanho=2, object_key=3, then WHERE
			// id=4 from the old row. DELETE binds only id=1.
			int indice = 1; // contador indice

			// INSERT/UPDATE
			if ("I".equals(vo.getEventType()) || "U".equals(vo.getEventType())) {

				// INSERT
				if ("I".equals(vo.getEventType()))
					stm.setString(indice++, rowVo.getId());
				
 
				stm.setString(indice++, rowVo.getNome());
				stm.setObject(indice++, rowVo.getTamanho());
				stm.setString(indice++, rowVo.getObject_key());
			}
			
			// DELETE/UPDATE
			if ("U".equals(vo.getEventType()) || "D".equals(vo.getEventType()))
				stm.setString(indice++, oldVo.getId());

			stm.executeUpdate();

		} catch (SQLException e) {
			// SQLState 23505 is the standard unique-constraint violation. A row that already
			// exists counts as applied and returns true. Any other SQL error is printed and
			// returns false.
			if ("23505".equals(e.getSQLState()))
				return true;
			e.printStackTrace();
			return false;
		} finally {
			// The helper closes the connection and the prepared statement. The plain statement
			// used for @SYNC_ID is closed separately, and a failure there is only printed without
			// changing the return value.
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one cliente_acesso_plus change. Here email is both the only column and the key.
	 * UPDATE binds the new email at 1 and the old email at 2 in the WHERE. DELETE binds the old
	 * email at 1. Inserting an email that already exists returns true through the 23505 check.
	 */
	@Override
	public boolean sd100_cliente_acesso_plus(SyncData vo, List<?> rowData, List<?> oldData) {

		SD100ClienteAcessoPlus rowVo = null;
		SD100ClienteAcessoPlus oldVo = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD100ClienteAcessoPlus)
			rowVo = (SD100ClienteAcessoPlus) rowData.get(0);

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD100ClienteAcessoPlus)
			oldVo = (SD100ClienteAcessoPlus) oldData.get(0);

		if (rowVo == null && oldData == null)
			return false;

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		// INSERT
		if ("I".equals(vo.getEventType()))
			
			sql = "INSERT INTO cliente_acesso_plus (email) VALUES (?)";
			

		// UPDATE
		if ("U".equals(vo.getEventType()))
			
			sql = "UPDATE cliente_acesso_plus SET email = ? WHERE email = ?";
			

		// DELETE
		if ("D".equals(vo.getEventType()))
			
			sql = "DELETE FROM cliente_acesso_plus WHERE email = ?";
			

		if (sql == null)
			return false;

		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(vo.getId()).toString());
			stm = conn.prepareStatement(sql);
			
			int indice = 1; // contador indice

			// INSERT/UPDATE
			if ("I".equals(vo.getEventType()) || "U".equals(vo.getEventType())) {
 
				stm.setString(indice++, rowVo.getEmail());
			}
			
			// DELETE/UPDATE
			if ("U".equals(vo.getEventType()) || "D".equals(vo.getEventType()))
				stm.setString(indice++, oldVo.getEmail());

			stm.executeUpdate();

		} catch (SQLException e) {
			if ("23505".equals(e.getSQLState()))
				return true;
			e.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one financeiro_caixa_banco change. INSERT has nine placeholders with id first.
	 * UPDATE also has nine, but the eight value columns come first and the old row's id is bound
	 * at 9.
	 */
	@Override
	public boolean sd100_financeiro_caixa_banco(SyncData vo, List<?> rowData, List<?> oldData) {

		SD100FinanceiroCaixaBanco rowVo = null;
		SD100FinanceiroCaixaBanco oldVo = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD100FinanceiroCaixaBanco)
			rowVo = (SD100FinanceiroCaixaBanco) rowData.get(0);

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD100FinanceiroCaixaBanco)
			oldVo = (SD100FinanceiroCaixaBanco) oldData.get(0);

		if (rowVo == null && oldData == null)
			return false;

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		// INSERT
		if ("I".equals(vo.getEventType()))
			
			sql = "INSERT INTO financeiro_caixa_banco (id,nome,tipo,saldo_inicial,saldo,banco,agencia,conta,inativo) VALUES (?,?,?,?,?,?,?,?,?)";
			

		// UPDATE
		if ("U".equals(vo.getEventType()))
			
			sql = "UPDATE financeiro_caixa_banco SET nome = ?,tipo = ?,saldo_inicial = ?,saldo = ?,banco = ?,agencia = ?,conta = ?,inativo = ? WHERE id = ?";
			

		// DELETE
		if ("D".equals(vo.getEventType()))
			
			sql = "DELETE FROM financeiro_caixa_banco WHERE id = ?";
			

		if (sql == null)
			return false;

		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(vo.getId()).toString());
			stm = conn.prepareStatement(sql);
			
			int indice = 1; // contador indice

			// INSERT/UPDATE
			if ("I".equals(vo.getEventType()) || "U".equals(vo.getEventType())) {

				// INSERT
				if ("I".equals(vo.getEventType()))
					stm.setString(indice++, rowVo.getId());
				
 
				stm.setString(indice++, rowVo.getNome());
				stm.setString(indice++, rowVo.getTipo());
				// The balances and inativo use setObject, so the bound SQL type follows the object
				// each getter returns.
				stm.setObject(indice++, rowVo.getSaldo_inicial());
				stm.setObject(indice++, rowVo.getSaldo());
				stm.setString(indice++, rowVo.getBanco());
				stm.setString(indice++, rowVo.getAgencia());
				stm.setString(indice++, rowVo.getConta());
				stm.setObject(indice++, rowVo.getInativo());
			}
			
			// DELETE/UPDATE
			if ("U".equals(vo.getEventType()) || "D".equals(vo.getEventType()))
				stm.setString(indice++, oldVo.getId());

			stm.executeUpdate();

		} catch (SQLException e) {
			if ("23505".equals(e.getSQLState()))
				return true;
			e.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one foto change. INSERT binds id, nome and the five object keys at 1 to 7 in the
	 * listed order. UPDATE binds those six values at 1 to 6 and the old id at 7.
	 */
	@Override
	public boolean sd100_foto(SyncData vo, List<?> rowData, List<?> oldData) {

		SD100Foto rowVo = null;
		SD100Foto oldVo = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD100Foto)
			rowVo = (SD100Foto) rowData.get(0);

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD100Foto)
			oldVo = (SD100Foto) oldData.get(0);

		if (rowVo == null && oldData == null)
			return false;

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		// INSERT
		if ("I".equals(vo.getEventType()))
			
			sql = "INSERT INTO foto (id,nome,object_key,object_key50x50,object_key100x100,object_key200x150,object_key250x110) VALUES (?,?,?,?,?,?,?)";
			

		// UPDATE
		if ("U".equals(vo.getEventType()))
			
			sql = "UPDATE foto SET nome = ?,object_key = ?,object_key50x50 = ?,object_key100x100 = ?,object_key200x150 = ?,object_key250x110 = ? WHERE id = ?";
			

		// DELETE
		if ("D".equals(vo.getEventType()))
			
			sql = "DELETE FROM foto WHERE id = ?";
			

		if (sql == null)
			return false;

		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(vo.getId()).toString());
			stm = conn.prepareStatement(sql);
			
			int indice = 1; // contador indice

			// INSERT/UPDATE
			if ("I".equals(vo.getEventType()) || "U".equals(vo.getEventType())) {

				// INSERT
				if ("I".equals(vo.getEventType()))
					stm.setString(indice++, rowVo.getId());
				
 
				// The object_key columns must be bound in the same order as they are listed in the
				// SQL strings above. Reordering one without the other stores keys in the wrong
				// size columns.
				stm.setString(indice++, rowVo.getNome());
				stm.setString(indice++, rowVo.getObject_key());
				stm.setString(indice++, rowVo.getObject_key50x50());
				stm.setString(indice++, rowVo.getObject_key100x100());
				stm.setString(indice++, rowVo.getObject_key200x150());
				stm.setString(indice++, rowVo.getObject_key250x110());
			}
			
			// DELETE/UPDATE
			if ("U".equals(vo.getEventType()) || "D".equals(vo.getEventType()))
				stm.setString(indice++, oldVo.getId());

			stm.executeUpdate();

		} catch (SQLException e) {
			if ("23505".equals(e.getSQLState()))
				return true;
			e.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one grupo_financeiro change. INSERT binds id, codigo, descricao, inativo at 1 to 4.
	 * UPDATE binds codigo, descricao, inativo at 1 to 3 and the old id at 4.
	 */
	@Override
	public boolean sd100_grupo_financeiro(SyncData vo, List<?> rowData, List<?> oldData) {

		SD100GrupoFinanceiro rowVo = null;
		SD100GrupoFinanceiro oldVo = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD100GrupoFinanceiro)
			rowVo = (SD100GrupoFinanceiro) rowData.get(0);

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD100GrupoFinanceiro)
			oldVo = (SD100GrupoFinanceiro) oldData.get(0);

		if (rowVo == null && oldData == null)
			return false;

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		// INSERT
		if ("I".equals(vo.getEventType()))
			
			sql = "INSERT INTO grupo_financeiro (id,codigo,descricao,inativo) VALUES (?,?,?,?)";
			

		// UPDATE
		if ("U".equals(vo.getEventType()))
			
			sql = "UPDATE grupo_financeiro SET codigo = ?,descricao = ?,inativo = ? WHERE id = ?";
			

		// DELETE
		if ("D".equals(vo.getEventType()))
			
			sql = "DELETE FROM grupo_financeiro WHERE id = ?";
			

		if (sql == null)
			return false;

		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(vo.getId()).toString());
			stm = conn.prepareStatement(sql);
			
			int indice = 1; // contador indice

			// INSERT/UPDATE
			if ("I".equals(vo.getEventType()) || "U".equals(vo.getEventType())) {

				// INSERT
				if ("I".equals(vo.getEventType()))
					stm.setString(indice++, rowVo.getId());
				
 
				stm.setString(indice++, rowVo.getCodigo());
				stm.setString(indice++, rowVo.getDescricao());
				stm.setObject(indice++, rowVo.getInativo());
			}
			
			// DELETE/UPDATE
			if ("U".equals(vo.getEventType()) || "D".equals(vo.getEventType()))
				stm.setString(indice++, oldVo.getId());

			stm.executeUpdate();

		} catch (SQLException e) {
			if ("23505".equals(e.getSQLState()))
				return true;
			e.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one grupo_produto change, with the same placeholder layout as grupo_financeiro.
	 * INSERT puts id at 1. UPDATE puts the old id at 4 after codigo, descricao and inativo.
	 */
	@Override
	public boolean sd100_grupo_produto(SyncData vo, List<?> rowData, List<?> oldData) {

		SD100GrupoProduto rowVo = null;
		SD100GrupoProduto oldVo = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD100GrupoProduto)
			rowVo = (SD100GrupoProduto) rowData.get(0);

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD100GrupoProduto)
			oldVo = (SD100GrupoProduto) oldData.get(0);

		if (rowVo == null && oldData == null)
			return false;

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		// INSERT
		if ("I".equals(vo.getEventType()))
			
			sql = "INSERT INTO grupo_produto (id,codigo,descricao,inativo) VALUES (?,?,?,?)";
			

		// UPDATE
		if ("U".equals(vo.getEventType()))
			
			sql = "UPDATE grupo_produto SET codigo = ?,descricao = ?,inativo = ? WHERE id = ?";
			

		// DELETE
		if ("D".equals(vo.getEventType()))
			
			sql = "DELETE FROM grupo_produto WHERE id = ?";
			

		if (sql == null)
			return false;

		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(vo.getId()).toString());
			stm = conn.prepareStatement(sql);
			
			int indice = 1; // contador indice

			// INSERT/UPDATE
			if ("I".equals(vo.getEventType()) || "U".equals(vo.getEventType())) {

				// INSERT
				if ("I".equals(vo.getEventType()))
					stm.setString(indice++, rowVo.getId());
				
 
				stm.setString(indice++, rowVo.getCodigo());
				stm.setString(indice++, rowVo.getDescricao());
				stm.setObject(indice++, rowVo.getInativo());
			}
			
			// DELETE/UPDATE
			if ("U".equals(vo.getEventType()) || "D".equals(vo.getEventType()))
				stm.setString(indice++, oldVo.getId());

			stm.executeUpdate();

		} catch (SQLException e) {
			if ("23505".equals(e.getSQLState()))
				return true;
			e.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one grupo_servico change. INSERT has five placeholders: id, codigo, descricao,
	 * categoria, inativo. UPDATE binds the four values at 1 to 4 and the old id at 5. DELETE binds
	 * the old id at 1.
	 */
	@Override
	public boolean sd100_grupo_servico(SyncData vo, List<?> rowData, List<?> oldData) {

		SD100GrupoServico rowVo = null;
		SD100GrupoServico oldVo = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD100GrupoServico)
			rowVo = (SD100GrupoServico) rowData.get(0);

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD100GrupoServico)
			oldVo = (SD100GrupoServico) oldData.get(0);

		if (rowVo == null && oldData == null)
			return false;

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		// INSERT
		if ("I".equals(vo.getEventType()))
			
			sql = "INSERT INTO grupo_servico (id,codigo,descricao,categoria,inativo) VALUES (?,?,?,?,?)";
			

		// UPDATE
		if ("U".equals(vo.getEventType()))
			
			sql = "UPDATE grupo_servico SET codigo = ?,descricao = ?,categoria = ?,inativo = ? WHERE id = ?";
			

		// DELETE
		if ("D".equals(vo.getEventType()))
			
			sql = "DELETE FROM grupo_servico WHERE id = ?";
			

		if (sql == null)
			return false;

		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(vo.getId()).toString());
			stm = conn.prepareStatement(sql);
			
			int indice = 1; // contador indice

			// INSERT/UPDATE
			if ("I".equals(vo.getEventType()) || "U".equals(vo.getEventType())) {

				// INSERT
				if ("I".equals(vo.getEventType()))
					stm.setString(indice++, rowVo.getId());
				
 
				stm.setString(indice++, rowVo.getCodigo());
				stm.setString(indice++, rowVo.getDescricao());
				stm.setString(indice++, rowVo.getCategoria());
				stm.setObject(indice++, rowVo.getInativo());
			}
			
			// DELETE/UPDATE
			if ("U".equals(vo.getEventType()) || "D".equals(vo.getEventType()))
				stm.setString(indice++, oldVo.getId());

			// An UPDATE or DELETE that matches no row does not throw, so the method still returns
			// true.
			stm.executeUpdate();

		} catch (SQLException e) {
			if ("23505".equals(e.getSQLState()))
				return true;
			e.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}

/*
 * Applies one replicated change event at a time to the local H2 database. Each public method
 * handles one table: it reads the event type from SyncData ("I", "U" or "D"), takes the first
 * element of the new-row list and of the old-row list when that element is the table's SD type,
 * and runs at most one INSERT, UPDATE or DELETE. Before the change, each method stores the event's
 * id in the session variable @SYNC_ID on the same connection, either through a plain Statement or
 * through definirSyncId. INSERT and UPDATE bind values from the new row; UPDATE and DELETE find
 * the target row with key values from the old row, bound after the new values so the running
 * parameter counter lines up with the WHERE clause. Each method returns true when the statement
 * runs or fails with SQLState 23505, and false for an unknown event type, for a missing new row
 * with a null old-row list, or for any other SQLException.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataActionDAO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.data.SD100Arquivo;
import br.com.calveno.v3.sync.data.SD100ClienteAcessoPlus;
import br.com.calveno.v3.sync.data.SD100FinanceiroCaixaBanco;
import br.com.calveno.v3.sync.data.SD100Foto;
import br.com.calveno.v3.sync.data.SD100GrupoFinanceiro;
import br.com.calveno.v3.sync.data.SD100GrupoProduto;
import br.com.calveno.v3.sync.data.SD100GrupoServico;
import br.com.calveno.v3.sync.data.SD200Cliente;
import br.com.calveno.v3.sync.data.SD200FinanceiroCaixaBancoAjusteSaldo;
import br.com.calveno.v3.sync.data.SD200FinanceiroCaixaBancoTransferencia;
import br.com.calveno.v3.sync.data.SD200FinanceiroDespesa;
import br.com.calveno.v3.sync.data.SD200FinanceiroFormaPagamento;
import br.com.calveno.v3.sync.data.SD200Fornecedor;
import br.com.calveno.v3.sync.data.SD200Funcionario;
import br.com.calveno.v3.sync.data.SD200Pacote;
import br.com.calveno.v3.sync.data.SD200Produto;
import br.com.calveno.v3.sync.data.SD200Servico;
import br.com.calveno.v3.sync.data.SD300Agenda;
import br.com.calveno.v3.sync.data.SD300ClienteAcompanhamento;
import br.com.calveno.v3.sync.data.SD300ClienteEmail;
import br.com.calveno.v3.sync.data.SD300ClienteNotificacao;
import br.com.calveno.v3.sync.data.SD300ClientePacote;
import br.com.calveno.v3.sync.data.SD300ClienteReceita;
import br.com.calveno.v3.sync.data.SD300ClienteTelefone;
import br.com.calveno.v3.sync.data.SD300Compra;
import br.com.calveno.v3.sync.data.SD300FolhaPagamento;
import br.com.calveno.v3.sync.data.SD300FornecedorEmail;
import br.com.calveno.v3.sync.data.SD300FornecedorTelefone;
import br.com.calveno.v3.sync.data.SD300FuncionarioCategoriaServico;
import br.com.calveno.v3.sync.data.SD300FuncionarioCategoriaServicoExcecao;
import br.com.calveno.v3.sync.data.SD300FuncionarioEmail;
import br.com.calveno.v3.sync.data.SD300FuncionarioServicoComissao;
import br.com.calveno.v3.sync.data.SD300FuncionarioTelefone;
import br.com.calveno.v3.sync.data.SD300PacoteServico;
import br.com.calveno.v3.sync.data.SD300PagamentoComissao;
import br.com.calveno.v3.sync.data.SD300ProdutoAjusteEstoque;
import br.com.calveno.v3.sync.data.SD300ServicoProdutoConsumo;
import br.com.calveno.v3.sync.data.SD300ServicoPromocao;
import br.com.calveno.v3.sync.data.SD300Usuario;
import br.com.calveno.v3.sync.data.SD300Venda;
import br.com.calveno.v3.sync.data.SD300VendaComanda;
import br.com.calveno.v3.sync.data.SD400AgendaRepeticaoExcecao;
import br.com.calveno.v3.sync.data.SD400AgendaServico;
import br.com.calveno.v3.sync.data.SD400ClienteDebitoCredito;
import br.com.calveno.v3.sync.data.SD400CompraItem;
import br.com.calveno.v3.sync.data.SD400CompraProduto;
import br.com.calveno.v3.sync.data.SD400FolhaPagamentoDesconto;
import br.com.calveno.v3.sync.data.SD400FolhaPagamentoEncargo;
import br.com.calveno.v3.sync.data.SD400FornecedorPendencia;
import br.com.calveno.v3.sync.data.SD400FuncionarioGorjeta;
import br.com.calveno.v3.sync.data.SD400FuncionarioVale;
import br.com.calveno.v3.sync.data.SD400UsuarioFuncionario;
import br.com.calveno.v3.sync.data.SD400UsuarioLog;
import br.com.calveno.v3.sync.data.SD400UsuarioPermissao;
import br.com.calveno.v3.sync.data.SD400VendaComandaProduto;
import br.com.calveno.v3.sync.data.SD400VendaComandaServico;
import br.com.calveno.v3.sync.data.SD400VendaPacote;
import br.com.calveno.v3.sync.data.SD400VendaProduto;
import br.com.calveno.v3.sync.data.SD400VendaServico;
import br.com.calveno.v3.sync.data.SD500Financeiro;
import br.com.calveno.v3.sync.data.SD500PagamentoComissaoPacote;
import br.com.calveno.v3.sync.data.SD500PagamentoComissaoProduto;
import br.com.calveno.v3.sync.data.SD500PagamentoComissaoServico;
import br.com.calveno.v3.sync.data.SD500VendaServicoProdutoConsumo;
import br.com.calveno.v3.sync.data.SD600FinanceiroChequeHistorico;
import br.com.calveno.v3.sync.data.SD600FinanceiroChequeRecuperado;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class SyncDataActionDAOImplH2 implements SyncDataActionDAO {


	/**
	 * Applies one change to the arquivo table, keyed by id. For "I" the placeholders are filled as
	 * id=1, nome=2, tamanho=3, object_key=4. For "U" the SET list takes nome=1, tamanho=2,
	 * object_key=3 and the old row's id goes to 4. For "D" the old id is the only value, at 1. The
	 * id column is never rewritten by an update, so a different id in the new row has no effect on
	 * the stored row.
	 */
	@Override
	public boolean sd100_arquivo(SyncData vo, List<?> rowData, List<?> oldData) {

		SD100Arquivo rowVo = null;
		SD100Arquivo oldVo = null;

		// Only the first list element is read, and only when it is an SD100Arquivo. A list of
		// another type, an empty list or null leaves rowVo null, and any further elements are
		// ignored.
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD100Arquivo)
			rowVo = (SD100Arquivo) rowData.get(0);

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD100Arquivo)
			oldVo = (SD100Arquivo) oldData.get(0);

		// Stops before touching the database when there is no usable new row and the old-row list
		// itself is null. A delete event, which normally has no new row, therefore needs a
		// non-null oldData list to get past this point.
		if (rowVo == null && oldData == null)
			return false;

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		// The event type is compared below with literal strings through "I".equals and the like.
		// The check is case-sensitive, and a null type matches none of the three branches, so sql
		// stays null.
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
			

		// Any event type other than "I", "U" or "D" ends here with false, before a connection is
		// requested.
		if (sql == null)
			return false;

		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			// Stores the sync event id in the H2 session variable @SYNC_ID on this connection
			// before the change runs. Anything on the same session that reads the variable during
			// the INSERT, UPDATE or DELETE then sees this event's id. Here the id is appended as
			// text into the SQL.
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(vo.getId()).toString());
			stm = conn.prepareStatement(sql);
			
			// indice is the next 1-based JDBC parameter position. Every bind post-increments it,
			// so the order of the set calls below must match the order of placeholders in sql
			// exactly.
			int indice = 1; // contador indice

			// INSERT/UPDATE
			if ("I".equals(vo.getEventType()) || "U".equals(vo.getEventType())) {

				// INSERT
				if ("I".equals(vo.getEventType()))
					stm.setString(indice++, rowVo.getId());
				
 
				// For "U", nome is the first value bound, at position 1. For "I" it follows the id
				// bound just above and lands at 2, because id appears only in the INSERT column
				// list.
				stm.setString(indice++, rowVo.getNome());
				// setObject passes the boxed value as it is and lets the driver choose the SQL
				// type, unlike the setString calls used for text columns.
				stm.setObject(indice++, rowVo.getTamanho());
				stm.setString(indice++, rowVo.getObject_key());
			}
			
			// DELETE/UPDATE
			if ("U".equals(vo.getEventType()) || "D".equals(vo.getEventType()))
				stm.setString(indice++, oldVo.getId());

			// The row count returned by executeUpdate is not checked. An UPDATE or DELETE that
			// matches no row still ends with true. Before this call, for "U" and "D", the old id
			// was bound last: at 4 for an update, at 1 for a delete.
			stm.executeUpdate();

		} catch (SQLException e) {
			// SQLState 23505 is the standard code for a unique-constraint violation. It is treated
			// as success, so replaying an INSERT whose row already exists does not report failure.
			if ("23505".equals(e.getSQLState()))
				return true;
			// Any other SQL failure is printed and reported as false. Exceptions other than
			// SQLException are not caught here; they leave the method after the finally block
			// runs.
			e.printStackTrace();
			return false;
		} finally {
			// The connection and the prepared statement go to CalveNoH2Conn.fecharConexao. The
			// separate Statement used for @SYNC_ID is closed just after, inside its own try, so an
			// error while closing it is only printed and does not change the return value.
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to cliente_acesso_plus. Its single column, email, is both the data and
	 * the row's key. For "U" the new email is bound at 1 and the old email at 2, so the statement
	 * renames the row from the old address to the new one. "D" binds only the old email, at 1. "I"
	 * binds only the new one.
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
			// The same @SYNC_ID assignment as the other handlers. It runs on conn before the
			// prepared change executes, so the variable is already set when executeUpdate fires.
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(vo.getId()).toString());
			stm = conn.prepareStatement(sql);
			
			int indice = 1; // contador indice

			// INSERT/UPDATE
			if ("I".equals(vo.getEventType()) || "U".equals(vo.getEventType())) {
 
				// There is no insert-only key bind here because the key is the email itself. "I"
				// binds just this one value, and "U" continues with the old email at position 2.
				stm.setString(indice++, rowVo.getEmail());
			}
			
			// DELETE/UPDATE
			if ("U".equals(vo.getEventType()) || "D".equals(vo.getEventType()))
				stm.setString(indice++, oldVo.getEmail());

			stm.executeUpdate();

		} catch (SQLException e) {
			// A duplicate email on INSERT raises 23505 and is taken as already applied. On UPDATE,
			// a new email that collides with a unique value also yields 23505; it likewise returns
			// true, and the row is left as it was.
			if ("23505".equals(e.getSQLState()))
				return true;
			e.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to financeiro_caixa_banco, keyed by id. INSERT binds nine values, id=1
	 * through inativo=9. UPDATE binds the eight non-key columns, nome=1 through inativo=8, and
	 * then the old id at 9. DELETE binds the old id at 1 and does not read the new row.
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
			// Runs before prepareStatement, on the same connection, so @SYNC_ID holds this event's
			// id for the single statement executed below.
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
				// saldo_inicial, saldo and inativo go through setObject, so their boxed types
				// reach the driver unchanged. The text fields in between use setString.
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

			// With eight new values bound for "U", the old id was placed at position 9, the single
			// placeholder in WHERE id = ?. For "D" it sits at position 1.
			stm.executeUpdate();

		} catch (SQLException e) {
			if ("23505".equals(e.getSQLState()))
				return true;
			e.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to foto, keyed by id. Besides nome it stores object_key and four more
	 * object_key columns whose names carry a size suffix. INSERT fills seven placeholders, id=1
	 * through object_key250x110=7. UPDATE fills the six non-key columns at 1–6 and the old id at
	 * 7.
	 */
	@Override
	public boolean sd100_foto(SyncData vo, List<?> rowData, List<?> oldData) {

		SD100Foto rowVo = null;
		SD100Foto oldVo = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD100Foto)
			rowVo = (SD100Foto) rowData.get(0);

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD100Foto)
			oldVo = (SD100Foto) oldData.get(0);

		// Returns false with no database work when rowData yields no SD100Foto and oldData is
		// null.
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
				
 
				stm.setString(indice++, rowVo.getNome());
				stm.setString(indice++, rowVo.getObject_key());
				// The four suffixed keys are bound in the same order as the column lists in both
				// SQL strings. All are strings, so swapping two set calls would store one key in
				// another's column without any SQL error.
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
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to grupo_financeiro, keyed by id, with codigo, descricao and inativo as
	 * data. For "U": codigo=1, descricao=2, inativo=3, old id=4. For "I" the same three shift to
	 * positions 2–4 after id=1.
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

			// Runs exactly one statement, and there is no explicit commit call here. Whether the
			// change is committed at once follows the auto-commit setting of the connection that
			// CalveNoH2Conn.getConn returned.
			stm.executeUpdate();

		} catch (SQLException e) {
			if ("23505".equals(e.getSQLState()))
				return true;
			e.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to grupo_produto, with the same column layout as grupo_financeiro: id
	 * key, then codigo, descricao and inativo. For "D" only one value is bound, the old id at
	 * position 1, and the new-row list is not read.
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
				// inativo is bound with setObject, so the row's boxed flag reaches the driver
				// without being turned into text.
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
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to grupo_servico, keyed by id, carrying codigo, descricao, categoria and
	 * inativo. "I" uses positions 1–5, starting with id. "U" uses 1–4 for the data and 5 for the
	 * old id. "D" uses 1 for the old id.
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
				// categoria is text and is bound between descricao and inativo, matching the
				// column order in both SQL strings.
				stm.setString(indice++, rowVo.getCategoria());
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
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}


	/**
	 * Applies one change to the cliente table, keyed by id, with 22 data columns from nome to
	 * inativo. INSERT binds 23 values with id first. UPDATE binds the 22 data columns at 1–22 and
	 * the old id at 23. DELETE binds only the old id.
	 */
	@Override
	public boolean sd200_cliente(SyncData data, List<?> rowData, List<?> oldData) {
	
		SD200Cliente newItem = null;
		SD200Cliente oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200Cliente) {
			newItem = (SD200Cliente) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200Cliente) {
			oldItem = (SD200Cliente) oldData.get(0);
		}
		
		// Returns false only when no SD200Cliente was found in rowData and oldData is null. An
		// empty oldData list passes this check.
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente (id,nome,logradouro,numero,complemento,bairro,cep,cidade,uf,sexo,data_cadastro,como_chegou,indicado,observacao,cpf_cnpj,profissao,bloqueio_sms,id_foto_perfil,aniversario_dia,aniversario_mes,aniversario_ano,possui_filhos,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente SET nome = ?,logradouro = ?,numero = ?,complemento = ?,bairro = ?,cep = ?,cidade = ?,uf = ?,sexo = ?,data_cadastro = ?,como_chegou = ?,indicado = ?,observacao = ?,cpf_cnpj = ?,profissao = ?,bloqueio_sms = ?,id_foto_perfil = ?,aniversario_dia = ?,aniversario_mes = ?,aniversario_ano = ?,possui_filhos = ?,inativo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente WHERE id = ?";

		
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			// Here the id is joined with + rather than a StringBuilder. The resulting text is the
			// same SET statement the other handlers build.
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			stm.setString(indice++, newItem.getNome());
			stm.setString(indice++, newItem.getLogradouro());
			stm.setString(indice++, newItem.getNumero());
			stm.setString(indice++, newItem.getComplemento());
			stm.setString(indice++, newItem.getBairro());
			stm.setString(indice++, newItem.getCep());
			stm.setString(indice++, newItem.getCidade());
			stm.setString(indice++, newItem.getUf());
			stm.setString(indice++, newItem.getSexo());
			// data_cadastro arrives as text in the row object. It goes through
			// DataHoraUtils.csvDatetimeToSQL, whose result is bound as a Timestamp, so both date
			// and time are kept.
			stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData_cadastro()));
			stm.setString(indice++, newItem.getComo_chegou());
			stm.setString(indice++, newItem.getIndicado());
			stm.setString(indice++, newItem.getObservacao());
			stm.setString(indice++, newItem.getCpf_cnpj());
			stm.setString(indice++, newItem.getProfissao());
			// bloqueio_sms and the three aniversario parts use setObject, while possui_filhos
			// further down is bound with setString, so its getter returns a String. Each bind
			// method follows the getter's type, not the column name.
			stm.setObject(indice++, newItem.getBloqueio_sms());
			stm.setString(indice++, newItem.getId_foto_perfil());
			stm.setObject(indice++, newItem.getAniversario_dia());
			stm.setObject(indice++, newItem.getAniversario_mes());
			stm.setObject(indice++, newItem.getAniversario_ano());
			stm.setString(indice++, newItem.getPossui_filhos());
			stm.setObject(indice++, newItem.getInativo());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			// For "U" this is position 23, for "D" position 1. The old row's id is used even when
			// the new row carries a different id.
			stm.setString(indice++, oldItem.getId());

			}
			
			stm.executeUpdate();

		} catch (SQLException ex) {
			// 23505: unique violation, the row is already there
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		return true;
	}

	/**
	 * Applies one change to financeiro_caixa_banco_ajuste_saldo, keyed by id, holding
	 * id_caixa_banco, data_hora and saldo. Trace for "U": id_caixa_banco=1, data_hora=2, saldo=3,
	 * old id=4. For "I", id takes 1 and the rest shift to 2–4.
	 */
	@Override
	public boolean sd200_financeiro_caixa_banco_ajuste_saldo(SyncData data, List<?> rowData, List<?> oldData) {
	
		SD200FinanceiroCaixaBancoAjusteSaldo newItem = null;
		SD200FinanceiroCaixaBancoAjusteSaldo oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200FinanceiroCaixaBancoAjusteSaldo) {
			newItem = (SD200FinanceiroCaixaBancoAjusteSaldo) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200FinanceiroCaixaBancoAjusteSaldo) {
			oldItem = (SD200FinanceiroCaixaBancoAjusteSaldo) oldData.get(0);
		}
		
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO financeiro_caixa_banco_ajuste_saldo (id,id_caixa_banco,data_hora,saldo) VALUES (?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE financeiro_caixa_banco_ajuste_saldo SET id_caixa_banco = ?,data_hora = ?,saldo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM financeiro_caixa_banco_ajuste_saldo WHERE id = ?";

		
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			stm.setString(indice++, newItem.getId_caixa_banco());
			// data_hora is converted from its text form with csvDatetimeToSQL and bound as a
			// Timestamp. Date-only fields in other handlers use csvDateToSQL and setDate instead.
			stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData_hora()));
			stm.setObject(indice++, newItem.getSaldo());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			stm.setString(indice++, oldItem.getId());

			}
			
			stm.executeUpdate();

		} catch (SQLException ex) {
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		return true;
	}

	/**
	 * Applies one change to financeiro_caixa_banco_transferencia, keyed by id, with an outgoing
	 * and an incoming caixa_banco id, a timestamp and a value. INSERT: id=1,
	 * id_caixa_banco_saida=2, id_caixa_banco_entrada=3, data_hora=4, valor=5. UPDATE moves the
	 * four data values to 1–4 and puts the old id at 5.
	 */
	@Override
	public boolean sd200_financeiro_caixa_banco_transferencia(SyncData data, List<?> rowData, List<?> oldData) {
	
		SD200FinanceiroCaixaBancoTransferencia newItem = null;
		SD200FinanceiroCaixaBancoTransferencia oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200FinanceiroCaixaBancoTransferencia) {
			newItem = (SD200FinanceiroCaixaBancoTransferencia) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200FinanceiroCaixaBancoTransferencia) {
			oldItem = (SD200FinanceiroCaixaBancoTransferencia) oldData.get(0);
		}
		
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO financeiro_caixa_banco_transferencia (id,id_caixa_banco_saida,id_caixa_banco_entrada,data_hora,valor) VALUES (?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE financeiro_caixa_banco_transferencia SET id_caixa_banco_saida = ?,id_caixa_banco_entrada = ?,data_hora = ?,valor = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM financeiro_caixa_banco_transferencia WHERE id = ?";

		
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			// saida is bound before entrada, matching both column lists. Both are strings, so
			// reversing the two calls would swap the direction of the transfer without any SQL
			// error.
			stm.setString(indice++, newItem.getId_caixa_banco_saida());
			stm.setString(indice++, newItem.getId_caixa_banco_entrada());
			stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData_hora()));
			stm.setObject(indice++, newItem.getValor());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			stm.setString(indice++, oldItem.getId());

			}
			
			stm.executeUpdate();

		} catch (SQLException ex) {
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		return true;
	}

	/**
	 * Applies one change to financeiro_despesa, keyed by id, with eleven data columns. INSERT
	 * fills 12 placeholders. UPDATE fills tipo=1 through inativo=11 and the old id at 12. DELETE
	 * fills only the old id.
	 */
	@Override
	public boolean sd200_financeiro_despesa(SyncData data, List<?> rowData, List<?> oldData) {
	
		SD200FinanceiroDespesa newItem = null;
		SD200FinanceiroDespesa oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200FinanceiroDespesa) {
			newItem = (SD200FinanceiroDespesa) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200FinanceiroDespesa) {
			oldItem = (SD200FinanceiroDespesa) oldData.get(0);
		}
		
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO financeiro_despesa (id,tipo,descricao,status,vencimento,dia_vencimento,valor,not_calveno_dias,not_email_dias,not_sms_dias,id_arquivo,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE financeiro_despesa SET tipo = ?,descricao = ?,status = ?,vencimento = ?,dia_vencimento = ?,valor = ?,not_calveno_dias = ?,not_email_dias = ?,not_sms_dias = ?,id_arquivo = ?,inativo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM financeiro_despesa WHERE id = ?";

		
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			stm.setString(indice++, newItem.getTipo());
			stm.setString(indice++, newItem.getDescricao());
			stm.setString(indice++, newItem.getStatus());
			// vencimento is date-only: it goes through DataHoraUtils.csvDateToSQL and setDate. The
			// day-of-month field dia_vencimento right after it is bound as a plain object.
			stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getVencimento()));
			stm.setObject(indice++, newItem.getDia_vencimento());
			stm.setObject(indice++, newItem.getValor());
			// The three not_*_dias values are bound in calveno, email, sms order, the same order
			// as in both column lists.
			stm.setObject(indice++, newItem.getNot_calveno_dias());
			stm.setObject(indice++, newItem.getNot_email_dias());
			stm.setObject(indice++, newItem.getNot_sms_dias());
			stm.setString(indice++, newItem.getId_arquivo());
			stm.setObject(indice++, newItem.getInativo());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			stm.setString(indice++, oldItem.getId());

			}
			
			stm.executeUpdate();

		} catch (SQLException ex) {
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		return true;
	}

	/**
	 * Applies one change to financeiro_forma_pagamento, keyed by id. INSERT binds 11 values
	 * starting with id. UPDATE binds tipo=1, nome=2, id_caixa_banco=3, juros=4, desconto=5,
	 * desconto_comissao=6, tipo_vencimento=7, dia_vencimento=8, quantidade_dias_vencimento=9,
	 * inativo=10, and the old id at 11.
	 */
	@Override
	public boolean sd200_financeiro_forma_pagamento(SyncData data, List<?> rowData, List<?> oldData) {
	
		SD200FinanceiroFormaPagamento newItem = null;
		SD200FinanceiroFormaPagamento oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200FinanceiroFormaPagamento) {
			newItem = (SD200FinanceiroFormaPagamento) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200FinanceiroFormaPagamento) {
			oldItem = (SD200FinanceiroFormaPagamento) oldData.get(0);
		}
		
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO financeiro_forma_pagamento (id,tipo,nome,id_caixa_banco,juros,desconto,desconto_comissao,tipo_vencimento,dia_vencimento,quantidade_dias_vencimento,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE financeiro_forma_pagamento SET tipo = ?,nome = ?,id_caixa_banco = ?,juros = ?,desconto = ?,desconto_comissao = ?,tipo_vencimento = ?,dia_vencimento = ?,quantidade_dias_vencimento = ?,inativo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM financeiro_forma_pagamento WHERE id = ?";

		
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			stm.setString(indice++, newItem.getTipo());
			stm.setString(indice++, newItem.getNome());
			stm.setString(indice++, newItem.getId_caixa_banco());
			stm.setObject(indice++, newItem.getJuros());
			stm.setObject(indice++, newItem.getDesconto());
			stm.setObject(indice++, newItem.getDesconto_comissao());
			// tipo_vencimento is text, while the two day counts after it go through setObject. The
			// order of these calls is the only thing that pairs each value with its column.
			stm.setString(indice++, newItem.getTipo_vencimento());
			stm.setObject(indice++, newItem.getDia_vencimento());
			stm.setObject(indice++, newItem.getQuantidade_dias_vencimento());
			stm.setObject(indice++, newItem.getInativo());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			stm.setString(indice++, oldItem.getId());

			}
			
			stm.executeUpdate();

		} catch (SQLException ex) {
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		return true;
	}

	/**
	 * Applies one change to fornecedor, keyed by id, with eighteen data columns. All of them are
	 * bound as strings except the final inativo flag. INSERT binds 19 values, UPDATE binds 18 plus
	 * the old id at 19, and DELETE binds 1.
	 */
	@Override
	public boolean sd200_fornecedor(SyncData data, List<?> rowData, List<?> oldData) {
	
		SD200Fornecedor newItem = null;
		SD200Fornecedor oldItem = null;
		
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD200Fornecedor) {
			newItem = (SD200Fornecedor) rowData.get(0);
		}
		
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD200Fornecedor) {
			oldItem = (SD200Fornecedor) oldData.get(0);
		}
		
		if(newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO fornecedor (id,nome_fantasia,razao_social,cpf_cnpj,inscricao_estadual,tipo,ramo_atividade,marcas,contato,site,bairro,cep,cidade,uf,logradouro,numero,complemento,observacao,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE fornecedor SET nome_fantasia = ?,razao_social = ?,cpf_cnpj = ?,inscricao_estadual = ?,tipo = ?,ramo_atividade = ?,marcas = ?,contato = ?,site = ?,bairro = ?,cep = ?,cidade = ?,uf = ?,logradouro = ?,numero = ?,complemento = ?,observacao = ?,inativo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM fornecedor WHERE id = ?";

		
		if(sql == null) return false;
		
		try {
			
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
			
			if ("I".equals(data.getEventType())) { stm.setString(indice++, newItem.getId()); }
			stm.setString(indice++, newItem.getNome_fantasia());
			stm.setString(indice++, newItem.getRazao_social());
			stm.setString(indice++, newItem.getCpf_cnpj());
			stm.setString(indice++, newItem.getInscricao_estadual());
			stm.setString(indice++, newItem.getTipo());
			stm.setString(indice++, newItem.getRamo_atividade());
			stm.setString(indice++, newItem.getMarcas());
			stm.setString(indice++, newItem.getContato());
			stm.setString(indice++, newItem.getSite());
			// The address fields are bound in the order bairro, cep, cidade, uf, logradouro,
			// numero, complemento. That is the order in the fornecedor SQL, not the order used for
			// cliente; each handler's set calls follow their own column list.
			stm.setString(indice++, newItem.getBairro());
			stm.setString(indice++, newItem.getCep());
			stm.setString(indice++, newItem.getCidade());
			stm.setString(indice++, newItem.getUf());
			stm.setString(indice++, newItem.getLogradouro());
			stm.setString(indice++, newItem.getNumero());
			stm.setString(indice++, newItem.getComplemento());
			stm.setString(indice++, newItem.getObservacao());
			stm.setObject(indice++, newItem.getInativo());

			}
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			
			stm.setString(indice++, oldItem.getId());

			}
			
			stm.executeUpdate();

		} catch (SQLException ex) {
			if("23505".equals(ex.getSQLState())) {
				return true;
			}else {
				ex.printStackTrace();
				return false;
			}
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { 
				if(stmt != null) stmt.close();
			} catch (SQLException e) { 
				e.printStackTrace();
			}
		}		
		
		return true;
	}


	/**
	 * Applies one change to funcionario, keyed by id, with 31 data columns. INSERT binds 32
	 * placeholders with id first. UPDATE binds nome=1 through inativo=31 and the old id at 32.
	 * DELETE binds the old id at 1.
	 */
	@Override
	public boolean sd200_funcionario(SyncData data, List<?> rowData, List<?> oldData) {

		SD200Funcionario newItem = null;
		SD200Funcionario oldItem = null;

		if (rowData != null && !rowData.isEmpty() && (rowData.get(0) instanceof SD200Funcionario)) {

			newItem = (SD200Funcionario) rowData.get(0);

		}

		if (oldData != null && !oldData.isEmpty() && (oldData.get(0) instanceof SD200Funcionario)) {

			oldItem = (SD200Funcionario) oldData.get(0);

		}

		if (newItem == null && oldData == null) {

			return false;

		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;

		String sql = null;

		/*
		 * No evento de insert altera o sql p/ o insert
		 */
		if ("I".equals(data.getEventType())) {

			sql = "INSERT INTO funcionario (id,nome,id_foto_perfil,apelido,logradouro,numero,complemento,bairro,cep,cidade,uf,sexo,data_admissao,salario,data_demissao,situacao,funcao,cor,agenda,banco,agencia,conta,cpf_cnpj,visibilidade,aniversario_dia,aniversario_mes,aniversario_ano,nome_externo,descricao,experiencia,habilidades,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		}

		/*
		 * No evento de update altera o sql p/ o update
		 */
		if ("U".equals(data.getEventType())) {

			sql = "UPDATE funcionario SET nome = ?,id_foto_perfil = ?,apelido = ?,logradouro = ?,numero = ?,complemento = ?,bairro = ?,cep = ?,cidade = ?,uf = ?,sexo = ?,data_admissao = ?,salario = ?,data_demissao = ?,situacao = ?,funcao = ?,cor = ?,agenda = ?,banco = ?,agencia = ?,conta = ?,cpf_cnpj = ?,visibilidade = ?,aniversario_dia = ?,aniversario_mes = ?,aniversario_ano = ?,nome_externo = ?,descricao = ?,experiencia = ?,habilidades = ?,inativo = ? WHERE id = ?";

		}

		/*
		 * No evento de delete altera o sql p/ q delete
		 */
		if ("D".equals(data.getEventType())) {

			sql = "DELETE FROM funcionario WHERE id = ?";

		}

		if (sql == null) {

			return false;

		}

		try {

			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			// Sets @SYNC_ID on the same connection that prepares and runs the change two steps
			// later; the order matters because the variable is per session.
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			/*
			 * Se for insert ou update
			 */
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				/*
				 * Se for insert
				 */
				if ("I".equals(data.getEventType())) {

					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getNome());

				stm.setString(indice++, newItem.getId_foto_perfil());

				stm.setString(indice++, newItem.getApelido());

				stm.setString(indice++, newItem.getLogradouro());

				stm.setString(indice++, newItem.getNumero());

				stm.setString(indice++, newItem.getComplemento());

				stm.setString(indice++, newItem.getBairro());

				stm.setString(indice++, newItem.getCep());

				stm.setString(indice++, newItem.getCidade());

				stm.setString(indice++, newItem.getUf());

				stm.setString(indice++, newItem.getSexo());

				// data_admissao and data_demissao are date-only. Both are converted by
				// DataHoraUtils.csvDateToSQL before setDate.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData_admissao()));

				stm.setObject(indice++, newItem.getSalario());

				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData_demissao()));

				stm.setString(indice++, newItem.getSituacao());

				stm.setString(indice++, newItem.getFuncao());

				// cor and agenda use setObject, so their boxed values pass through unchanged. The
				// bank fields after them are text.
				stm.setObject(indice++, newItem.getCor());

				stm.setObject(indice++, newItem.getAgenda());

				stm.setString(indice++, newItem.getBanco());

				stm.setString(indice++, newItem.getAgencia());

				stm.setString(indice++, newItem.getConta());

				stm.setString(indice++, newItem.getCpf_cnpj());

				stm.setString(indice++, newItem.getVisibilidade());

				stm.setObject(indice++, newItem.getAniversario_dia());

				stm.setObject(indice++, newItem.getAniversario_mes());

				stm.setObject(indice++, newItem.getAniversario_ano());

				stm.setString(indice++, newItem.getNome_externo());

				stm.setString(indice++, newItem.getDescricao());

				stm.setString(indice++, newItem.getExperiencia());

				stm.setString(indice++, newItem.getHabilidades());

				stm.setObject(indice++, newItem.getInativo());
			}

			/*
			 * Se for update ou delete
			 */
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				// For "U" the old id lands at position 32, for "D" at position 1.
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {

			/*
			 * Violacao de chave unica: registro ja existe
			 */
			if ("23505".equals(ex.getSQLState())) {

				return true;
			} else {

				ex.printStackTrace();

				return false;
			}
		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

			try {

				if (stmt != null) stmt.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies one change to pacote, keyed by id, with nome, id_grupo, comissao, valor and inativo.
	 * Trace for "I": id=1, nome=2, id_grupo=3, comissao=4, valor=5, inativo=6. For "U" the five
	 * data values take 1–5 and the old id takes 6.
	 */
	@Override
	public boolean sd200_pacote(SyncData data, List<?> rowData, List<?> oldData) {

		SD200Pacote newItem = null;
		SD200Pacote oldItem = null;

		if (rowData != null && !rowData.isEmpty() && (rowData.get(0) instanceof SD200Pacote)) {

			newItem = (SD200Pacote) rowData.get(0);

		}

		if (oldData != null && !oldData.isEmpty() && (oldData.get(0) instanceof SD200Pacote)) {

			oldItem = (SD200Pacote) oldData.get(0);

		}

		if (newItem == null && oldData == null) {

			return false;

		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;

		String sql = null;

		/*
		 * No evento de insert altera o sql p/ o insert
		 */
		if ("I".equals(data.getEventType())) {

			sql = "INSERT INTO pacote (id,nome,id_grupo,comissao,valor,inativo) VALUES (?,?,?,?,?,?)";

		}

		/*
		 * No evento de update altera o sql p/ o update
		 */
		if ("U".equals(data.getEventType())) {

			sql = "UPDATE pacote SET nome = ?,id_grupo = ?,comissao = ?,valor = ?,inativo = ? WHERE id = ?";

		}

		/*
		 * No evento de delete altera o sql p/ q delete
		 */
		if ("D".equals(data.getEventType())) {

			sql = "DELETE FROM pacote WHERE id = ?";

		}

		if (sql == null) {

			return false;

		}

		try {

			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			/*
			 * Se for insert ou update
			 */
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				/*
				 * Se for insert
				 */
				if ("I".equals(data.getEventType())) {

					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getNome());

				stm.setString(indice++, newItem.getId_grupo());

				// comissao and valor are numeric and bound with setObject, in the same order as in
				// both SQL strings.
				stm.setObject(indice++, newItem.getComissao());

				stm.setObject(indice++, newItem.getValor());

				stm.setObject(indice++, newItem.getInativo());
			}

			/*
			 * Se for update ou delete
			 */
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {

			/*
			 * Violacao de chave unica: registro ja existe
			 */
			if ("23505".equals(ex.getSQLState())) {

				return true;
			} else {

				ex.printStackTrace();

				return false;
			}
		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

			try {

				if (stmt != null) stmt.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies one change to produto, keyed by id, with 18 data columns. INSERT binds 19 values.
	 * UPDATE binds codigo=1 through inativo=18 and the old id at 19. DELETE binds 1.
	 */
	@Override
	public boolean sd200_produto(SyncData data, List<?> rowData, List<?> oldData) {

		SD200Produto newItem = null;
		SD200Produto oldItem = null;

		if (rowData != null && !rowData.isEmpty() && (rowData.get(0) instanceof SD200Produto)) {

			newItem = (SD200Produto) rowData.get(0);

		}

		if (oldData != null && !oldData.isEmpty() && (oldData.get(0) instanceof SD200Produto)) {

			oldItem = (SD200Produto) oldData.get(0);

		}

		if (newItem == null && oldData == null) {

			return false;

		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;

		String sql = null;

		/*
		 * No evento de insert altera o sql p/ o insert
		 */
		if ("I".equals(data.getEventType())) {

			sql = "INSERT INTO produto (id,codigo,id_grupo,marca,cor,composicao,volume,descricao,codigo_barras,preco_custo,preco_venda,rentabilidade,estoque,estoque_minimo,comissao,data_cadastro,vencimento,not_vencimento,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		}

		/*
		 * No evento de update altera o sql p/ o update
		 */
		if ("U".equals(data.getEventType())) {

			sql = "UPDATE produto SET codigo = ?,id_grupo = ?,marca = ?,cor = ?,composicao = ?,volume = ?,descricao = ?,codigo_barras = ?,preco_custo = ?,preco_venda = ?,rentabilidade = ?,estoque = ?,estoque_minimo = ?,comissao = ?,data_cadastro = ?,vencimento = ?,not_vencimento = ?,inativo = ? WHERE id = ?";

		}

		/*
		 * No evento de delete altera o sql p/ q delete
		 */
		if ("D".equals(data.getEventType())) {

			sql = "DELETE FROM produto WHERE id = ?";

		}

		if (sql == null) {

			return false;

		}

		try {

			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			/*
			 * Se for insert ou update
			 */
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				/*
				 * Se for insert
				 */
				if ("I".equals(data.getEventType())) {

					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getCodigo());

				stm.setString(indice++, newItem.getId_grupo());

				stm.setString(indice++, newItem.getMarca());

				stm.setString(indice++, newItem.getCor());

				stm.setString(indice++, newItem.getComposicao());

				stm.setString(indice++, newItem.getVolume());

				stm.setString(indice++, newItem.getDescricao());

				stm.setString(indice++, newItem.getCodigo_barras());

				// The six numeric fields from preco_custo to comissao go through setObject,
				// keeping whatever boxed type the row object returns.
				stm.setObject(indice++, newItem.getPreco_custo());

				stm.setObject(indice++, newItem.getPreco_venda());

				stm.setObject(indice++, newItem.getRentabilidade());

				stm.setObject(indice++, newItem.getEstoque());

				stm.setObject(indice++, newItem.getEstoque_minimo());

				stm.setObject(indice++, newItem.getComissao());

				// data_cadastro keeps date and time (csvDatetimeToSQL into setTimestamp).
				// vencimento just below keeps only the date (csvDateToSQL into setDate). Swapping
				// the helpers would bind a different JDBC type for each column.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData_cadastro()));

				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getVencimento()));

				stm.setObject(indice++, newItem.getNot_vencimento());

				stm.setObject(indice++, newItem.getInativo());
			}

			/*
			 * Se for update ou delete
			 */
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {

			/*
			 * Violacao de chave unica: registro ja existe
			 */
			if ("23505".equals(ex.getSQLState())) {

				return true;
			} else {

				ex.printStackTrace();

				return false;
			}
		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

			try {

				if (stmt != null) stmt.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies one change to servico, keyed by id, with 23 data columns, including up to four
	 * helper commissions and four helper service ids. INSERT binds 24 values. UPDATE binds nome=1
	 * through inativo=23, then the old id at 24.
	 */
	@Override
	public boolean sd200_servico(SyncData data, List<?> rowData, List<?> oldData) {

		SD200Servico newItem = null;
		SD200Servico oldItem = null;

		if (rowData != null && !rowData.isEmpty() && (rowData.get(0) instanceof SD200Servico)) {

			newItem = (SD200Servico) rowData.get(0);

		}

		if (oldData != null && !oldData.isEmpty() && (oldData.get(0) instanceof SD200Servico)) {

			oldItem = (SD200Servico) oldData.get(0);

		}

		if (newItem == null && oldData == null) {

			return false;

		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;

		String sql = null;

		/*
		 * No evento de insert altera o sql p/ o insert
		 */
		if ("I".equals(data.getEventType())) {

			sql = "INSERT INTO servico (id,nome,id_grupo,valor,imposto,comissao,tipo_comissao_ajudante,quantidade_ajudante,comissao_ajudante,comissao_ajudante2,comissao_ajudante3,comissao_ajudante4,servico_ajudante,servico_ajudante2,servico_ajudante3,servico_ajudante4,not_retorno_dias,visibilidade,tipo_preco,duracao,nome_externo,descricao,procedimento,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		}

		/*
		 * No evento de update altera o sql p/ o update
		 */
		if ("U".equals(data.getEventType())) {

			sql = "UPDATE servico SET nome = ?,id_grupo = ?,valor = ?,imposto = ?,comissao = ?,tipo_comissao_ajudante = ?,quantidade_ajudante = ?,comissao_ajudante = ?,comissao_ajudante2 = ?,comissao_ajudante3 = ?,comissao_ajudante4 = ?,servico_ajudante = ?,servico_ajudante2 = ?,servico_ajudante3 = ?,servico_ajudante4 = ?,not_retorno_dias = ?,visibilidade = ?,tipo_preco = ?,duracao = ?,nome_externo = ?,descricao = ?,procedimento = ?,inativo = ? WHERE id = ?";

		}

		/*
		 * No evento de delete altera o sql p/ q delete
		 */
		if ("D".equals(data.getEventType())) {

			sql = "DELETE FROM servico WHERE id = ?";

		}

		if (sql == null) {

			return false;

		}

		try {

			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			/*
			 * Se for insert ou update
			 */
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				/*
				 * Se for insert
				 */
				if ("I".equals(data.getEventType())) {

					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getNome());

				stm.setString(indice++, newItem.getId_grupo());

				stm.setObject(indice++, newItem.getValor());

				stm.setObject(indice++, newItem.getImposto());

				stm.setObject(indice++, newItem.getComissao());

				stm.setString(indice++, newItem.getTipo_comissao_ajudante());

				stm.setObject(indice++, newItem.getQuantidade_ajudante());

				// comissao_ajudante through comissao_ajudante4 are bound first, then
				// servico_ajudante through servico_ajudante4, matching the column lists. The two
				// groups are not interleaved.
				stm.setObject(indice++, newItem.getComissao_ajudante());

				stm.setObject(indice++, newItem.getComissao_ajudante2());

				stm.setObject(indice++, newItem.getComissao_ajudante3());

				stm.setObject(indice++, newItem.getComissao_ajudante4());

				stm.setString(indice++, newItem.getServico_ajudante());

				stm.setString(indice++, newItem.getServico_ajudante2());

				stm.setString(indice++, newItem.getServico_ajudante3());

				stm.setString(indice++, newItem.getServico_ajudante4());

				stm.setObject(indice++, newItem.getNot_retorno_dias());

				stm.setString(indice++, newItem.getVisibilidade());

				stm.setString(indice++, newItem.getTipo_preco());

				stm.setObject(indice++, newItem.getDuracao());

				stm.setString(indice++, newItem.getNome_externo());

				stm.setString(indice++, newItem.getDescricao());

				stm.setString(indice++, newItem.getProcedimento());

				stm.setObject(indice++, newItem.getInativo());
			}

			/*
			 * Se for update ou delete
			 */
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {

			/*
			 * Violacao de chave unica: registro ja existe
			 */
			if ("23505".equals(ex.getSQLState())) {

				return true;
			} else {

				ex.printStackTrace();

				return false;
			}
		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

			try {

				if (stmt != null) stmt.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies one change to agenda, keyed by id, with 27 data columns covering the booking, an
	 * external client and a weekly repeat pattern. INSERT binds 28 values. UPDATE binds
	 * id_funcionario=1 through inativo=27 and the old id at 28.
	 */
	@Override
	public boolean sd300_agenda(SyncData data, List<?> rowData, List<?> oldData) {

		SD300Agenda newItem = null;
		SD300Agenda oldItem = null;

		if (rowData != null && !rowData.isEmpty() && (rowData.get(0) instanceof SD300Agenda)) {

			newItem = (SD300Agenda) rowData.get(0);

		}

		if (oldData != null && !oldData.isEmpty() && (oldData.get(0) instanceof SD300Agenda)) {

			oldItem = (SD300Agenda) oldData.get(0);

		}

		if (newItem == null && oldData == null) {

			return false;

		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;

		String sql = null;

		/*
		 * No evento de insert altera o sql p/ o insert
		 */
		if ("I".equals(data.getEventType())) {

			sql = "INSERT INTO agenda (id,id_funcionario,id_cliente,id_venda,ausencia,data,entrada,saida,observacao,status,resposta,id_cliente_ext,nome_cliente_ext,email_cliente_ext,telefone_cliente_ext,repete,repeticao,repete_dom,repete_seg,repete_ter,repete_qua,repete_qui,repete_sex,repete_sab,termina,termina_data,termina_ciclo,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		}

		/*
		 * No evento de update altera o sql p/ o update
		 */
		if ("U".equals(data.getEventType())) {

			sql = "UPDATE agenda SET id_funcionario = ?,id_cliente = ?,id_venda = ?,ausencia = ?,data = ?,entrada = ?,saida = ?,observacao = ?,status = ?,resposta = ?,id_cliente_ext = ?,nome_cliente_ext = ?,email_cliente_ext = ?,telefone_cliente_ext = ?,repete = ?,repeticao = ?,repete_dom = ?,repete_seg = ?,repete_ter = ?,repete_qua = ?,repete_qui = ?,repete_sex = ?,repete_sab = ?,termina = ?,termina_data = ?,termina_ciclo = ?,inativo = ? WHERE id = ?";

		}

		/*
		 * No evento de delete altera o sql p/ q delete
		 */
		if ("D".equals(data.getEventType())) {

			sql = "DELETE FROM agenda WHERE id = ?";

		}

		if (sql == null) {

			return false;

		}

		try {

			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			/*
			 * Se for insert ou update
			 */
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				/*
				 * Se for insert
				 */
				if ("I".equals(data.getEventType())) {

					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_funcionario());

				stm.setString(indice++, newItem.getId_cliente());

				stm.setString(indice++, newItem.getId_venda());

				stm.setObject(indice++, newItem.getAusencia());

				// The booking day goes through csvDateToSQL and setDate. entrada and saida below
				// go through csvTimeToSQL and setTime, so the day and the times of day are bound
				// as separate JDBC types.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));

				stm.setTime(indice++, DataHoraUtils.csvTimeToSQL(newItem.getEntrada()));

				stm.setTime(indice++, DataHoraUtils.csvTimeToSQL(newItem.getSaida()));

				stm.setString(indice++, newItem.getObservacao());

				stm.setString(indice++, newItem.getStatus());

				stm.setString(indice++, newItem.getResposta());

				// id_cliente_ext is bound with setObject, unlike the other id columns in this
				// handler, which are bound as strings.
				stm.setObject(indice++, newItem.getId_cliente_ext());

				stm.setString(indice++, newItem.getNome_cliente_ext());

				stm.setString(indice++, newItem.getEmail_cliente_ext());

				stm.setString(indice++, newItem.getTelefone_cliente_ext());

				stm.setObject(indice++, newItem.getRepete());

				stm.setString(indice++, newItem.getRepeticao());

				// The seven repete_* day flags run from domingo to sabado, in the same order as
				// the SQL column lists.
				stm.setObject(indice++, newItem.getRepete_dom());

				stm.setObject(indice++, newItem.getRepete_seg());

				stm.setObject(indice++, newItem.getRepete_ter());

				stm.setObject(indice++, newItem.getRepete_qua());

				stm.setObject(indice++, newItem.getRepete_qui());

				stm.setObject(indice++, newItem.getRepete_sex());

				stm.setObject(indice++, newItem.getRepete_sab());

				stm.setString(indice++, newItem.getTermina());

				// termina_data is date-only and is converted the same way as data above.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getTermina_data()));

				stm.setObject(indice++, newItem.getTermina_ciclo());

				stm.setObject(indice++, newItem.getInativo());
			}

			/*
			 * Se for update ou delete
			 */
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {

			/*
			 * Violacao de chave unica: registro ja existe
			 */
			if ("23505".equals(ex.getSQLState())) {

				return true;
			} else {

				ex.printStackTrace();

				return false;
			}
		} finally {

			CalveNoH2Conn.fecharConexao(conn, stm);

			try {

				if (stmt != null) stmt.close();
			} catch (SQLException e) {

				e.printStackTrace();
			}
		}

		return true;
	}

	
	/**
	 * Applies one change to cliente_acompanhamento, keyed by id, with id_cliente, a date and a
	 * description. "U" binds id_cliente=1, data=2, descricao=3, old id=4. "I" binds id=1 and then
	 * the same three at 2–4.
	 */
	@Override
	public boolean sd300_cliente_acompanhamento(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClienteAcompanhamento dat1 = null;
		SD300ClienteAcompanhamento dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClienteAcompanhamento) dat1 = (SD300ClienteAcompanhamento)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClienteAcompanhamento) dat2 = (SD300ClienteAcompanhamento)oldData.get(0);
		// Returns false before any database work when dat1 is null and the old-row list is null.
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_acompanhamento (id,id_cliente,data,descricao) VALUES (?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_acompanhamento SET id_cliente = ?,data = ?,descricao = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_acompanhamento WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			// Sets @SYNC_ID on this connection before the prepared change runs. The id is appended
			// into the SQL text.
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_acompanhamento.id_cliente*/ 
				// data is bound with csvDateToSQL and setDate, so only the date part is passed.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(dat1.getData())); /* ,cliente_acompanhamento.data*/ 
				stm.setString(indice++, dat1.getDescricao()); /* ,cliente_acompanhamento.descricao*/ 
			}
			// dat2 supplies the key for "U" and "D". indice is 4 here for "U" and 1 for "D".
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
	/**
	 * Applies one change to cliente_email, keyed by id, with id_cliente, tipo and email. Trace for
	 * "I": id=1, id_cliente=2, tipo=3, email=4. For "D" the only value is dat2's id, at 1.
	 */
	@Override
	public boolean sd300_cliente_email(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClienteEmail dat1 = null;
		SD300ClienteEmail dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClienteEmail) dat1 = (SD300ClienteEmail)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClienteEmail) dat2 = (SD300ClienteEmail)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_email (id,id_cliente,tipo,email) VALUES (?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_email SET id_cliente = ?,tipo = ?,email = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_email WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_email.id_cliente*/ 
				stm.setString(indice++, dat1.getTipo()); /* ,cliente_email.tipo*/ 
				stm.setString(indice++, dat1.getEmail()); /* ,cliente_email.email*/ 
			}
			// The new row's id is never used for "U". The row is matched by the old id, and its id
			// column is left as it was.
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
	/**
	 * Applies one change to cliente_notificacao, keyed by id, with twelve data columns describing
	 * a message, its status and a reference. INSERT binds 13 values. UPDATE binds id_cliente=1
	 * through verificador=12 and the old id at 13.
	 */
	@Override
	public boolean sd300_cliente_notificacao(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClienteNotificacao dat1 = null;
		SD300ClienteNotificacao dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClienteNotificacao) dat1 = (SD300ClienteNotificacao)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClienteNotificacao) dat2 = (SD300ClienteNotificacao)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_notificacao (id,id_cliente,data_hora,tipo,assunto,mensagem,status,id_ext,referencia,id_referencia,retorno_status,retorno_mensagem,verificador) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_notificacao SET id_cliente = ?,data_hora = ?,tipo = ?,assunto = ?,mensagem = ?,status = ?,id_ext = ?,referencia = ?,id_referencia = ?,retorno_status = ?,retorno_mensagem = ?,verificador = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_notificacao WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_notificacao.id_cliente*/ 
				// data_hora is the only non-text value in this handler. It is converted with
				// csvDatetimeToSQL and bound as a Timestamp.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(dat1.getData_hora())); /* ,cliente_notificacao.data_hora*/ 
				stm.setString(indice++, dat1.getTipo()); /* ,cliente_notificacao.tipo*/ 
				stm.setString(indice++, dat1.getAssunto()); /* ,cliente_notificacao.assunto*/ 
				stm.setString(indice++, dat1.getMensagem()); /* ,cliente_notificacao.mensagem*/ 
				stm.setString(indice++, dat1.getStatus()); /* ,cliente_notificacao.status*/ 
				stm.setString(indice++, dat1.getId_ext()); /* ,cliente_notificacao.id_ext*/ 
				stm.setString(indice++, dat1.getReferencia()); /* ,cliente_notificacao.referencia*/ 
				stm.setString(indice++, dat1.getId_referencia()); /* ,cliente_notificacao.id_referencia*/ 
				stm.setString(indice++, dat1.getRetorno_status()); /* ,cliente_notificacao.retorno_status*/ 
				stm.setString(indice++, dat1.getRetorno_mensagem()); /* ,cliente_notificacao.retorno_mensagem*/ 
				stm.setString(indice++, dat1.getVerificador()); /* ,cliente_notificacao.verificador*/ 
			}
			// For "U" this is position 13, for "D" position 1.
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
	/**
	 * Applies one change to cliente_pacote, keyed by id, linking a client, a service and a
	 * package, with emitido, realizado and cancelado. INSERT binds 7 values. UPDATE binds 6 and
	 * the old id at 7.
	 */
	@Override
	public boolean sd300_cliente_pacote(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClientePacote dat1 = null;
		SD300ClientePacote dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClientePacote) dat1 = (SD300ClientePacote)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClientePacote) dat2 = (SD300ClientePacote)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_pacote (id,id_cliente,id_servico,id_pacote,emitido,realizado,cancelado) VALUES (?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_pacote SET id_cliente = ?,id_servico = ?,id_pacote = ?,emitido = ?,realizado = ?,cancelado = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_pacote WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_pacote.id_cliente*/ 
				stm.setString(indice++, dat1.getId_servico()); /* ,cliente_pacote.id_servico*/ 
				stm.setString(indice++, dat1.getId_pacote()); /* ,cliente_pacote.id_pacote*/ 
				// emitido and realizado are bound as strings, while cancelado below uses
				// setObject.
				stm.setString(indice++, dat1.getEmitido()); /* ,cliente_pacote.emitido*/ 
				stm.setString(indice++, dat1.getRealizado()); /* ,cliente_pacote.realizado*/ 
				stm.setObject(indice++, dat1.getCancelado()); /* ,cliente_pacote.cancelado*/ 
			}
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
	/**
	 * Applies one change to cliente_receita, keyed by id, with id_cliente, a date, a description
	 * and an id_arquivo reference. "U" binds id_cliente=1, data=2, descricao=3, id_arquivo=4 and
	 * the old id at 5.
	 */
	@Override
	public boolean sd300_cliente_receita(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClienteReceita dat1 = null;
		SD300ClienteReceita dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClienteReceita) dat1 = (SD300ClienteReceita)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClienteReceita) dat2 = (SD300ClienteReceita)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_receita (id,id_cliente,data,descricao,id_arquivo) VALUES (?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_receita SET id_cliente = ?,data = ?,descricao = ?,id_arquivo = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_receita WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_receita.id_cliente*/ 
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(dat1.getData())); /* ,cliente_receita.data*/ 
				stm.setString(indice++, dat1.getDescricao()); /* ,cliente_receita.descricao*/ 
				// id_arquivo is bound as text. This handler does not look up the referenced
				// arquivo row.
				stm.setString(indice++, dat1.getId_arquivo()); /* ,cliente_receita.id_arquivo*/ 
			}
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
	/**
	 * Applies one change to cliente_telefone, keyed by id, with id_cliente, tipo, numero and
	 * complemento, all text. INSERT binds 5 values, UPDATE binds 4 plus the old id at 5, and
	 * DELETE binds 1.
	 */
	@Override
	public boolean sd300_cliente_telefone(SyncData data, List<?> rowData, List<?> oldData) {
		SD300ClienteTelefone dat1 = null;
		SD300ClienteTelefone dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300ClienteTelefone) dat1 = (SD300ClienteTelefone)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300ClienteTelefone) dat2 = (SD300ClienteTelefone)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO cliente_telefone (id,id_cliente,tipo,numero,complemento) VALUES (?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE cliente_telefone SET id_cliente = ?,tipo = ?,numero = ?,complemento = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM cliente_telefone WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_cliente()); /* ,cliente_telefone.id_cliente*/ 
				stm.setString(indice++, dat1.getTipo()); /* ,cliente_telefone.tipo*/ 
				stm.setString(indice++, dat1.getNumero()); /* ,cliente_telefone.numero*/ 
				stm.setString(indice++, dat1.getComplemento()); /* ,cliente_telefone.complemento*/ 
			}
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}
	/**
	 * Applies one change to compra, keyed by id, with eleven data columns: supplier, emission
	 * timestamp, payment condition, invoice number, note, five totals and a discount. INSERT binds
	 * 12 values. UPDATE binds id_fornecedor=1 through desconto=11 and the old id at 12.
	 */
	@Override
	public boolean sd300_compra(SyncData data, List<?> rowData, List<?> oldData) {
		SD300Compra dat1 = null;
		SD300Compra dat2 = null;
		if(rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD300Compra) dat1 = (SD300Compra)rowData.get(0);
		if(oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD300Compra) dat2 = (SD300Compra)oldData.get(0);
		if(dat1==null&&oldData==null) return false;
		Connection conn = null; PreparedStatement stm = null; Statement stmt = null;
		String sql = null;
		if("I".equals(data.getEventType())) sql = "INSERT INTO compra (id,id_fornecedor,emissao,condicao_pagamento,nf,observacao,total_quantidade_item,total_quantidade_produto,total_valor_item,total_valor_produto,total_financeiro,desconto) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
		if("U".equals(data.getEventType())) sql = "UPDATE compra SET id_fornecedor = ?,emissao = ?,condicao_pagamento = ?,nf = ?,observacao = ?,total_quantidade_item = ?,total_quantidade_produto = ?,total_valor_item = ?,total_valor_produto = ?,total_financeiro = ?,desconto = ? WHERE id = ?";
		if("D".equals(data.getEventType())) sql = "DELETE FROM compra WHERE id = ?";
		if(sql==null) return false;
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute(new StringBuilder("SET @SYNC_ID = ").append(data.getId()).toString());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				if("I".equals(data.getEventType())) stm.setString(indice++, dat1.getId());
				stm.setString(indice++, dat1.getId_fornecedor()); /* ,compra.id_fornecedor*/ 
				// emissao keeps date and time through csvDatetimeToSQL and setTimestamp.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(dat1.getEmissao())); /* ,compra.emissao*/ 
				// condicao_pagamento is bound with setObject here. The venda handler binds its
				// condicao_pagamento with setString.
				stm.setObject(indice++, dat1.getCondicao_pagamento()); /* ,compra.condicao_pagamento*/ 
				stm.setString(indice++, dat1.getNf()); /* ,compra.nf*/ 
				stm.setString(indice++, dat1.getObservacao()); /* ,compra.observacao*/ 
				// The five totals are bound in the SQL's order (quantities, then values, then
				// financeiro), followed by desconto.
				stm.setObject(indice++, dat1.getTotal_quantidade_item()); /* ,compra.total_quantidade_item*/ 
				stm.setObject(indice++, dat1.getTotal_quantidade_produto()); /* ,compra.total_quantidade_produto*/ 
				stm.setObject(indice++, dat1.getTotal_valor_item()); /* ,compra.total_valor_item*/ 
				stm.setObject(indice++, dat1.getTotal_valor_produto()); /* ,compra.total_valor_produto*/ 
				stm.setObject(indice++, dat1.getTotal_financeiro()); /* ,compra.total_financeiro*/ 
				stm.setObject(indice++, dat1.getDesconto()); /* ,compra.desconto*/ 
			}
			if("U".equals(data.getEventType()) || "D".equals(data.getEventType())) stm.setString(indice++, dat2.getId()); 
			stm.executeUpdate();
		}
		catch (SQLException ex) { if("23505".equals(ex.getSQLState())) return true; ex.printStackTrace(); return false; } 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try { if(stmt != null) stmt.close(); } catch (SQLException e) { e.printStackTrace(); }
		}
		return true;
	}


	/**
	 * Applies one change to folha_pagamento, keyed by id, with id_funcionario, a timestamp and
	 * five amounts. INSERT binds 8 values. UPDATE binds id_funcionario=1, data=2, salario=3,
	 * total_encargo=4, total_desconto=5, total_desconto_vale=6, total_financeiro=7, and the old id
	 * at 8.
	 */
	public boolean sd300_folha_pagamento(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FolhaPagamento newItem = null;
		SD300FolhaPagamento oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FolhaPagamento) {
				newItem = (SD300FolhaPagamento)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FolhaPagamento) {
				oldItem = (SD300FolhaPagamento)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO folha_pagamento (id,id_funcionario,data,salario,total_encargo,total_desconto,total_desconto_vale,total_financeiro) VALUES (?,?,?,?,?,?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE folha_pagamento SET id_funcionario = ?,data = ?,salario = ?,total_encargo = ?,total_desconto = ?,total_desconto_vale = ?,total_financeiro = ? WHERE id = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM folha_pagamento WHERE id = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			// Sets @SYNC_ID before the prepared change is created and run on the same connection.
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				if ( "I".equals(data.getEventType()) ) {
					stm.setString(indice++, newItem.getId());
				}
				stm.setString(indice++, newItem.getId_funcionario());
				// data is converted with csvDatetimeToSQL and bound as a Timestamp. The data
				// fields of cliente_acompanhamento and cliente_receita are bound with setDate
				// instead.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData()));
				stm.setObject(indice++, newItem.getSalario());
				stm.setObject(indice++, newItem.getTotal_encargo());
				stm.setObject(indice++, newItem.getTotal_desconto());
				stm.setObject(indice++, newItem.getTotal_desconto_vale());
				stm.setObject(indice++, newItem.getTotal_financeiro());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to fornecedor_email, keyed by id, with id_fornecedor, tipo and email. "I"
	 * binds id=1, id_fornecedor=2, tipo=3, email=4. "U" binds the last three at 1–3 and the old id
	 * at 4.
	 */
	public boolean sd300_fornecedor_email(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FornecedorEmail newItem = null;
		SD300FornecedorEmail oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FornecedorEmail) {
				newItem = (SD300FornecedorEmail)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FornecedorEmail) {
				oldItem = (SD300FornecedorEmail)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO fornecedor_email (id,id_fornecedor,tipo,email) VALUES (?,?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE fornecedor_email SET id_fornecedor = ?,tipo = ?,email = ? WHERE id = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM fornecedor_email WHERE id = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				if ( "I".equals(data.getEventType()) ) {
					stm.setString(indice++, newItem.getId());
				}
				stm.setString(indice++, newItem.getId_fornecedor());
				stm.setString(indice++, newItem.getTipo());
				stm.setString(indice++, newItem.getEmail());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to fornecedor_telefone, keyed by id, with id_fornecedor, tipo, numero and
	 * complemento. INSERT binds 5 values, UPDATE binds 4 plus the old id at 5, and DELETE binds
	 * only the old id.
	 */
	public boolean sd300_fornecedor_telefone(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FornecedorTelefone newItem = null;
		SD300FornecedorTelefone oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FornecedorTelefone) {
				newItem = (SD300FornecedorTelefone)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FornecedorTelefone) {
				oldItem = (SD300FornecedorTelefone)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO fornecedor_telefone (id,id_fornecedor,tipo,numero,complemento) VALUES (?,?,?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE fornecedor_telefone SET id_fornecedor = ?,tipo = ?,numero = ?,complemento = ? WHERE id = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM fornecedor_telefone WHERE id = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			// @SYNC_ID is set through a separate Statement on the same connection. That Statement
			// is closed in the finally block after the prepared statement has been handed to
			// fecharConexao.
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				if ( "I".equals(data.getEventType()) ) {
					stm.setString(indice++, newItem.getId());
				}
				stm.setString(indice++, newItem.getId_fornecedor());
				stm.setString(indice++, newItem.getTipo());
				stm.setString(indice++, newItem.getNumero());
				stm.setString(indice++, newItem.getComplemento());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to funcionario_categoria_servico. The table has no id column; its rows
	 * are found by the pair id_funcionario and categoria. "I" and "U" bind the new pair first, and
	 * "U" and "D" then bind the old pair, so an update can move a row to a different employee or
	 * category.
	 */
	public boolean sd300_funcionario_categoria_servico(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FuncionarioCategoriaServico newItem = null;
		SD300FuncionarioCategoriaServico oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FuncionarioCategoriaServico) {
				newItem = (SD300FuncionarioCategoriaServico)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FuncionarioCategoriaServico) {
				oldItem = (SD300FuncionarioCategoriaServico)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO funcionario_categoria_servico (id_funcionario,categoria) VALUES (?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE funcionario_categoria_servico SET id_funcionario = ?,categoria = ? WHERE id_funcionario = ? and categoria = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM funcionario_categoria_servico WHERE id_funcionario = ? and categoria = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				// There is no insert-only key here: the new pair is both the inserted row and the
				// SET values of the UPDATE.
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getCategoria());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				// Trace for "U": new id_funcionario=1, new categoria=2, old id_funcionario=3, old
				// categoria=4. For "D" the old pair takes positions 1 and 2.
				stm.setString(indice++, oldItem.getId_funcionario());
				stm.setString(indice++, oldItem.getCategoria());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			// On UPDATE, a new pair that already exists under a unique constraint also raises
			// 23505, and that case is reported as true as well.
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to funcionario_categoria_servico_excecao, keyed by the pair
	 * id_funcionario and id_servico. For "I" only positions 1 and 2 are used. For "U" the new pair
	 * fills 1–2 and the old pair 3–4. For "D" the old pair fills 1–2.
	 */
	public boolean sd300_funcionario_categoria_servico_excecao(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FuncionarioCategoriaServicoExcecao newItem = null;
		SD300FuncionarioCategoriaServicoExcecao oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FuncionarioCategoriaServicoExcecao) {
				newItem = (SD300FuncionarioCategoriaServicoExcecao)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FuncionarioCategoriaServicoExcecao) {
				oldItem = (SD300FuncionarioCategoriaServicoExcecao)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO funcionario_categoria_servico_excecao (id_funcionario,id_servico) VALUES (?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE funcionario_categoria_servico_excecao SET id_funcionario = ?,id_servico = ? WHERE id_funcionario = ? and id_servico = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM funcionario_categoria_servico_excecao WHERE id_funcionario = ? and id_servico = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getId_servico());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId_funcionario());
				stm.setString(indice++, oldItem.getId_servico());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to funcionario_email, keyed by id, with id_funcionario, tipo and email.
	 * The id is bound first only on insert, and the old id is bound last on update, at position 4.
	 */
	public boolean sd300_funcionario_email(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FuncionarioEmail newItem = null;
		SD300FuncionarioEmail oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FuncionarioEmail) {
				newItem = (SD300FuncionarioEmail)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FuncionarioEmail) {
				oldItem = (SD300FuncionarioEmail)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO funcionario_email (id,id_funcionario,tipo,email) VALUES (?,?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE funcionario_email SET id_funcionario = ?,tipo = ?,email = ? WHERE id = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM funcionario_email WHERE id = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				if ( "I".equals(data.getEventType()) ) {
					stm.setString(indice++, newItem.getId());
				}
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getTipo());
				stm.setString(indice++, newItem.getEmail());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to funcionario_servico_comissao, keyed by id_funcionario and id_servico,
	 * with a comissao value. "I" binds id_funcionario=1, id_servico=2, comissao=3. "U" binds the
	 * same three as SET values and adds the old pair at 4 and 5. "D" binds the old pair at 1 and
	 * 2.
	 */
	public boolean sd300_funcionario_servico_comissao(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FuncionarioServicoComissao newItem = null;
		SD300FuncionarioServicoComissao oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FuncionarioServicoComissao) {
				newItem = (SD300FuncionarioServicoComissao)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FuncionarioServicoComissao) {
				oldItem = (SD300FuncionarioServicoComissao)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO funcionario_servico_comissao (id_funcionario,id_servico,comissao) VALUES (?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE funcionario_servico_comissao SET id_funcionario = ?,id_servico = ?,comissao = ? WHERE id_funcionario = ? and id_servico = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM funcionario_servico_comissao WHERE id_funcionario = ? and id_servico = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getId_servico());
				// comissao goes through setObject. It is the only non-key column of this table.
				stm.setObject(indice++, newItem.getComissao());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId_funcionario());
				stm.setString(indice++, oldItem.getId_servico());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to funcionario_telefone, keyed by id, with id_funcionario, tipo, numero
	 * and complemento, all text. Update trace: id_funcionario=1, tipo=2, numero=3, complemento=4,
	 * old id=5.
	 */
	public boolean sd300_funcionario_telefone(SyncData data, List<?> rowData, List<?> oldData) {
		SD300FuncionarioTelefone newItem = null;
		SD300FuncionarioTelefone oldItem = null;
		if ( rowData != null &&
			!rowData.isEmpty() &&
			rowData.get(0) instanceof SD300FuncionarioTelefone) {
				newItem = (SD300FuncionarioTelefone)rowData.get(0);
		}
		if ( oldData != null &&
			 !oldData.isEmpty() &&
			oldData.get(0) instanceof SD300FuncionarioTelefone) {
				oldItem = (SD300FuncionarioTelefone)oldData.get(0);
		}
		if ( newItem == null &&
			 oldData == null ) {
				return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ( "I".equals(data.getEventType()) ) {
			sql = "INSERT INTO funcionario_telefone (id,id_funcionario,tipo,numero,complemento) VALUES (?,?,?,?,?)";
		}
		if ( "U".equals(data.getEventType()) ) {
			sql = "UPDATE funcionario_telefone SET id_funcionario = ?,tipo = ?,numero = ?,complemento = ? WHERE id = ?";
		}
		if ( "D".equals(data.getEventType()) ) {
			sql = "DELETE FROM funcionario_telefone WHERE id = ?";
		}
		if ( sql == null ) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ( "I".equals(data.getEventType()) || "U".equals(data.getEventType()) ) {
				if ( "I".equals(data.getEventType()) ) {
					stm.setString(indice++, newItem.getId());
				}
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getTipo());
				stm.setString(indice++, newItem.getNumero());
				stm.setString(indice++, newItem.getComplemento());
			}
			if ( "U".equals(data.getEventType()) || "D".equals(data.getEventType()) ) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		}
		catch ( SQLException ex ) {
			if ( "23505".equals(ex.getSQLState()) ) {
				return true;
			}
			ex.printStackTrace();
			return false;
		}
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			}
			catch ( SQLException e ) {
				e.printStackTrace();
			}
		}
		return true;
	}


	/**
	 * Applies one change to pacote_servico, keyed by id_pacote and id_servico, with quantidade and
	 * valor. The key pair is bound from the new row only for "I". For "U" only quantidade and
	 * valor change, and the row is found by the old pair, so the key itself is never rewritten.
	 */
	@Override
	public boolean sd300_pacote_servico(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300PacoteServico item = null, oldItem = null;
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300PacoteServico) {
			item = (SD300PacoteServico) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300PacoteServico) {
			oldItem = (SD300PacoteServico) oldRowList.get(0);
		}
		// This guard tests both extracted items. It returns false only when neither list yielded
		// an SD300PacoteServico.
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO pacote_servico (id_pacote,id_servico,quantidade,valor) "
					+ "VALUES (?,?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE pacote_servico SET quantidade = ?,valor = ? WHERE id_pacote = ? and id_servico = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM pacote_servico WHERE id_pacote = ? and id_servico = ?";
		}
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					// Trace for "I": id_pacote=1, id_servico=2, quantidade=3, valor=4.
					stm.setString(indice++, item.getId_pacote());
					stm.setString(indice++, item.getId_servico());
				}
				stm.setObject(indice++, item.getQuantidade());
				stm.setObject(indice++, item.getValor());
			}
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				// Trace for "U": quantidade=1, valor=2, then old id_pacote=3 and old id_servico=4.
				// For "D" the old pair takes 1 and 2.
				stm.setString(indice++, oldItem.getId_pacote());
				stm.setString(indice++, oldItem.getId_servico());
			}
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to pagamento_comissao, keyed by id, with an employee, a payment
	 * timestamp, the date range of services covered and five totals. INSERT binds 10 values.
	 * UPDATE binds id_funcionario=1 through total_financeiro=9 and the old id at 10.
	 */
	@Override
	public boolean sd300_pagamento_comissao(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300PagamentoComissao item = null, oldItem = null;
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300PagamentoComissao) {
			item = (SD300PagamentoComissao) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300PagamentoComissao) {
			oldItem = (SD300PagamentoComissao) oldRowList.get(0);
		}
		// Returns false only when neither list yields an SD300PagamentoComissao.
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO pagamento_comissao (id,id_funcionario,data,servicos_de,servicos_ate,total_comissao,"
					+ "total_desconto,total_desconto_vale,total_repasse_gorjeta,total_financeiro) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE pagamento_comissao SET id_funcionario = ?,data = ?,servicos_de = ?,servicos_ate = ?,"
					+ "total_comissao = ?,total_desconto = ?,total_desconto_vale = ?,total_repasse_gorjeta = ?,"
					+ "total_financeiro = ? WHERE id = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM pagamento_comissao WHERE id = ?";
		}
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					stm.setString(indice++, item.getId());
				}
				stm.setString(indice++, item.getId_funcionario());
				// data keeps date and time through setTimestamp. servicos_de and servicos_ate
				// below are date-only range bounds bound with setDate.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData()));
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getServicos_de()));
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getServicos_ate()));
				stm.setObject(indice++, item.getTotal_comissao());
				stm.setObject(indice++, item.getTotal_desconto());
				stm.setObject(indice++, item.getTotal_desconto_vale());
				stm.setObject(indice++, item.getTotal_repasse_gorjeta());
				stm.setObject(indice++, item.getTotal_financeiro());
			}
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to produto_ajuste_estoque, keyed by id_produto and data_hora, with
	 * estoque as the only data column. The key is bound from the new row only for "I". "U" changes
	 * estoque alone and finds the row by the old product id and old timestamp.
	 */
	@Override
	public boolean sd300_produto_ajuste_estoque(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300ProdutoAjusteEstoque item = null, oldItem = null;
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300ProdutoAjusteEstoque) {
			item = (SD300ProdutoAjusteEstoque) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300ProdutoAjusteEstoque) {
			oldItem = (SD300ProdutoAjusteEstoque) oldRowList.get(0);
		}
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO produto_ajuste_estoque (id_produto,data_hora,estoque) " + "VALUES (?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE produto_ajuste_estoque SET estoque = ? WHERE id_produto = ? and data_hora = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM produto_ajuste_estoque WHERE id_produto = ? and data_hora = ?";
		}
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					stm.setString(indice++, item.getId_produto());
					// The key timestamp is converted with csvDatetimeToSQL. The old row's
					// data_hora below goes through the same helper, so both the inserted key and
					// the WHERE values are bound as Timestamps.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData_hora()));
				}
				stm.setObject(indice++, item.getEstoque());
			}
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				stm.setString(indice++, oldItem.getId_produto());
				// Trace for "U": estoque=1, old id_produto=2, old data_hora=3. Trace for "D": old
				// id_produto=1, old data_hora=2. A changed data_hora in the new row is not applied
				// by the UPDATE.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(oldItem.getData_hora()));
			}
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to servico_produto_consumo, keyed by id_servico and id_produto, with
	 * quantidade. "I" binds id_servico=1, id_produto=2, quantidade=3. "U" binds quantidade=1 and
	 * the old pair at 2 and 3. "D" binds the old pair at 1 and 2.
	 */
	@Override
	public boolean sd300_servico_produto_consumo(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300ServicoProdutoConsumo item = null, oldItem = null;
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300ServicoProdutoConsumo) {
			item = (SD300ServicoProdutoConsumo) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300ServicoProdutoConsumo) {
			oldItem = (SD300ServicoProdutoConsumo) oldRowList.get(0);
		}
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO servico_produto_consumo (id_servico,id_produto,quantidade) " + "VALUES (?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE servico_produto_consumo SET quantidade = ? WHERE id_servico = ? and id_produto = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM servico_produto_consumo WHERE id_servico = ? and id_produto = ?";
		}
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					stm.setString(indice++, item.getId_servico());
					stm.setString(indice++, item.getId_produto());
				}
				stm.setObject(indice++, item.getQuantidade());
			}
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				stm.setString(indice++, oldItem.getId_servico());
				stm.setString(indice++, oldItem.getId_produto());
			}
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to servico_promocao, keyed by id, with 19 data columns: service and group
	 * targets, registration date, name, an auto flag, validity, seven weekday flags, three dates,
	 * tipo, valor and inativo. INSERT binds 20 values. UPDATE binds 19 and the old id at 20.
	 */
	@Override
	public boolean sd300_servico_promocao(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300ServicoPromocao item = null, oldItem = null;
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300ServicoPromocao) {
			item = (SD300ServicoPromocao) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300ServicoPromocao) {
			oldItem = (SD300ServicoPromocao) oldRowList.get(0);
		}
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO servico_promocao (id,id_servico,id_grupo,cadastrado,nome,auto,valido_para,"
					+ "domingo,segunda,terca,quarta,quinta,sexta,sabado,data,inicio,finalizacao,tipo,valor,inativo) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE servico_promocao SET id_servico = ?,id_grupo = ?,cadastrado = ?,nome = ?,auto = ?,"
					+ "valido_para = ?,domingo = ?,segunda = ?,terca = ?,quarta = ?,quinta = ?,sexta = ?,sabado = ?,"
					+ "data = ?,inicio = ?,finalizacao = ?,tipo = ?,valor = ?,inativo = ? WHERE id = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM servico_promocao WHERE id = ?";
		}
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					stm.setString(indice++, item.getId());
				}
				stm.setString(indice++, item.getId_servico());
				stm.setString(indice++, item.getId_grupo());
				// cadastrado here, and data, inicio and finalizacao below, all go through
				// csvDateToSQL with setDate.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getCadastrado()));
				stm.setString(indice++, item.getNome());
				stm.setObject(indice++, item.getAuto());
				stm.setString(indice++, item.getValido_para());
				// The weekday flags run domingo, segunda, terca, quarta, quinta, sexta, sabado,
				// the same order as the SQL lists.
				stm.setObject(indice++, item.getDomingo());
				stm.setObject(indice++, item.getSegunda());
				stm.setObject(indice++, item.getTerca());
				stm.setObject(indice++, item.getQuarta());
				stm.setObject(indice++, item.getQuinta());
				stm.setObject(indice++, item.getSexta());
				stm.setObject(indice++, item.getSabado());
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData()));
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getInicio()));
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getFinalizacao()));
				stm.setString(indice++, item.getTipo());
				stm.setObject(indice++, item.getValor());
				stm.setObject(indice++, item.getInativo());
			}
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Applies one change to usuario, keyed by id, with login, senha, employee link, name, photo,
	 * contact fields and three flags. INSERT binds 11 values. UPDATE binds usuario=1 through
	 * inativo=10 and the old id at 11.
	 */
	@Override
	public boolean sd300_usuario(SyncData syncData, List<?> rowList, List<?> oldRowList) {
		SD300Usuario item = null, oldItem = null;
		if (rowList != null && !rowList.isEmpty() && rowList.get(0) instanceof SD300Usuario) {
			item = (SD300Usuario) rowList.get(0);
		}
		if (oldRowList != null && !oldRowList.isEmpty() && oldRowList.get(0) instanceof SD300Usuario) {
			oldItem = (SD300Usuario) oldRowList.get(0);
		}
		if (item == null && oldItem == null) {
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		if ("I".equals(syncData.getEventType())) {
			sql = "INSERT INTO usuario (id,usuario,senha,id_funcionario,nome,id_foto,telefone,email,root,principal,"
					+ "inativo) " + "VALUES (?,?,?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(syncData.getEventType())) {
			sql = "UPDATE usuario SET usuario = ?,senha = ?,id_funcionario = ?,nome = ?,id_foto = ?,telefone = ?,"
					+ "email = ?,root = ?,principal = ?,inativo = ? WHERE id = ?";
		}
		if ("D".equals(syncData.getEventType())) {
			sql = "DELETE FROM usuario WHERE id = ?";
		}
		if (sql == null) {
			return false;
		}
		try {
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + syncData.getId());
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if ("I".equals(syncData.getEventType()) || "U".equals(syncData.getEventType())) {
				if ("I".equals(syncData.getEventType())) {
					stm.setString(indice++, item.getId());
				}
				stm.setString(indice++, item.getUsuario());
				// senha is bound as the string the row object holds. This method does not
				// transform it.
				stm.setString(indice++, item.getSenha());
				stm.setString(indice++, item.getId_funcionario());
				stm.setString(indice++, item.getNome());
				stm.setString(indice++, item.getId_foto());
				stm.setString(indice++, item.getTelefone());
				stm.setString(indice++, item.getEmail());
				// root, principal and inativo use setObject, so their boxed flag values reach the
				// driver unchanged.
				stm.setObject(indice++, item.getRoot());
				stm.setObject(indice++, item.getPrincipal());
				stm.setObject(indice++, item.getInativo());
			}
			if ("U".equals(syncData.getEventType()) || "D".equals(syncData.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
			stm.executeUpdate();
		} catch (SQLException ex) {
			// Estou, propositalmente, ignorando as exceptions chave
			// duplicado...
			if ("23505".equals(ex.getSQLState())) {
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	
	/**
	 * Applies one change to venda, keyed by id, with fourteen data columns: code, client, emission
	 * timestamp, payment condition, totals, discount, debit/credit, note and two employee ids.
	 * INSERT binds 15 values. UPDATE binds codigo=1 through id_funcionario_gorjeta=14 and the old
	 * id at 15.
	 */
	@Override
	public boolean sd300_venda(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD300Venda newItem = null;
		SD300Venda oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD300Venda)
			newItem	= (SD300Venda) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD300Venda)
			oldItem	= (SD300Venda) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		// The INSERT text is split across concatenated literals. Its placeholders are nine plus
		// six, fifteen in all, matching the fifteen columns.
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO venda (id,codigo,id_cliente,"
						+ "emissao,condicao_pagamento,total_quantidade_servico,"
						+ "total_quantidade_produto,total_valor_servico,"
						+ "total_valor_produto,total_financeiro,desconto,"
						+ "debito_credito,observacao,id_funcionario_financeiro,"
						+ "id_funcionario_gorjeta) VALUES (?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE venda SET codigo = ?,id_cliente = ?,emissao = ?,"
							+ "condicao_pagamento = ?,total_quantidade_servico = ?,"
							+ "total_quantidade_produto = ?,total_valor_servico = ?,"
							+ "total_valor_produto = ?,total_financeiro = ?,"
							+ "desconto = ?,debito_credito = ?,observacao = ?,"
							+ "id_funcionario_financeiro = ?,"
							+ "id_funcionario_gorjeta = ? WHERE id = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM venda WHERE id = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
											
				if ("I".equals(data.getEventType()))
					stm.setString(indice++, newItem.getId());
				
				stm.setString(indice++, newItem.getCodigo());
				stm.setString(indice++, newItem.getId_cliente());
				// emissao keeps date and time through csvDatetimeToSQL and setTimestamp.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL((newItem.getEmissao())));
				stm.setString(indice++, newItem.getCondicao_pagamento());
				stm.setObject(indice++, newItem.getTotal_quantidade_servico());
				stm.setObject(indice++, newItem.getTotal_quantidade_produto());
				stm.setObject(indice++, newItem.getTotal_valor_servico());
				stm.setObject(indice++, newItem.getTotal_valor_produto());
				stm.setObject(indice++, newItem.getTotal_financeiro());
				stm.setObject(indice++, newItem.getDesconto());
				// debito_credito is bound with setObject among the numeric fields, just before the
				// text observacao.
				stm.setObject(indice++, newItem.getDebito_credito());
				stm.setString(indice++, newItem.getObservacao());
				stm.setString(indice++, newItem.getId_funcionario_financeiro());
				stm.setString(indice++, newItem.getId_funcionario_gorjeta());
			}			
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType()))
				stm.setString(indice++, oldItem.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Applies one change to venda_comanda, keyed by id, with codigo and id_cliente. "I" binds
	 * id=1, codigo=2, id_cliente=3. "U" binds codigo=1, id_cliente=2, old id=3. "D" binds the old
	 * id at 1.
	 */
	@Override
	public boolean sd300_venda_comanda(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD300VendaComanda newItem = null;
		SD300VendaComanda oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD300VendaComanda)
			newItem	= (SD300VendaComanda) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD300VendaComanda)
			oldItem	= (SD300VendaComanda) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO venda_comanda (id,codigo,"
						+ "id_cliente) VALUES (?,?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE venda_comanda SET codigo = ?,id_cliente = ? "
						+ "WHERE id = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM venda_comanda WHERE id = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
											
				if ("I".equals(data.getEventType()))
					stm.setString(indice++, newItem.getId());
				
				stm.setString(indice++, newItem.getCodigo());
				stm.setString(indice++, newItem.getId_cliente());
			}			
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType()))
				stm.setString(indice++, oldItem.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Applies one change to agenda_repeticao_excecao, keyed by id_agenda and data, with no other
	 * column. "I" binds the new pair at 1 and 2. "U" binds the new pair at 1–2 and the old pair at
	 * 3–4, so it can move the exception to another date. "D" binds the old pair at 1–2.
	 */
	@Override
	public boolean sd400_agenda_repeticao_excecao(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400AgendaRepeticaoExcecao newItem = null;
		SD400AgendaRepeticaoExcecao oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD400AgendaRepeticaoExcecao)
			newItem	= (SD400AgendaRepeticaoExcecao) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD400AgendaRepeticaoExcecao)
			oldItem	= (SD400AgendaRepeticaoExcecao) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO agenda_repeticao_excecao (id_agenda,data) "
						+ "VALUES (?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE agenda_repeticao_excecao SET id_agenda = ?,data = ? "
						+ "WHERE id_agenda = ? and data = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM agenda_repeticao_excecao WHERE id_agenda = ? and data = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				
				stm.setString(indice++, newItem.getId_agenda());
				// data goes through csvDateToSQL and setDate. The old pair below uses the same
				// conversion, so the WHERE comparison is made against a java.sql.Date value as
				// well.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));
			}			
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				
				stm.setString(indice++, oldItem.getId_agenda());
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(oldItem.getData()));
			}
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Applies one change to agenda_servico, keyed by id_agenda and id_servico. Trace for "U": new
	 * id_agenda=1, new id_servico=2, old id_agenda=3, old id_servico=4. "I" uses only positions
	 * 1–2, and "D" binds only the old pair at 1–2.
	 */
	@Override
	public boolean sd400_agenda_servico(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400AgendaServico newItem = null;
		SD400AgendaServico oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD400AgendaServico)
			newItem	= (SD400AgendaServico) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD400AgendaServico)
			oldItem	= (SD400AgendaServico) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO agenda_servico (id_agenda,id_servico) "
						+ "VALUES (?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE agenda_servico SET id_agenda = ?,id_servico = ? "
						+ "WHERE id_agenda = ? and id_servico = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM agenda_servico WHERE id_agenda = ? and id_servico = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
				stm.setString(indice++, newItem.getId_agenda());
				stm.setString(indice++, newItem.getId_servico());
			}			
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId_agenda());
				stm.setString(indice++, oldItem.getId_servico());
			}
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Applies one change to cliente_debito_credito, keyed by id, recording a client, tipo,
	 * timestamp, valor, description and a sale id. INSERT binds 7 values. UPDATE binds
	 * id_cliente=1 through id_venda=6 and the old id at 7.
	 */
	@Override
	public boolean sd400_cliente_debito_credito(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400ClienteDebitoCredito newItem = null;
		SD400ClienteDebitoCredito oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD400ClienteDebitoCredito)
			newItem	= (SD400ClienteDebitoCredito) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD400ClienteDebitoCredito)
			oldItem	= (SD400ClienteDebitoCredito) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO cliente_debito_credito (id,"
						+ "id_cliente,tipo,data_hora,"
						+ "valor,descricao,id_venda) VALUES "
						+ "(?,?,?,?,?,?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE cliente_debito_credito SET id_cliente = ?,"
						+ "tipo = ?,data_hora = ?,"
						+ "valor = ?,descricao = ?,"
						+ "id_venda = ? WHERE id = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM cliente_debito_credito WHERE id = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
											
				if ("I".equals(data.getEventType()))
					stm.setString(indice++, newItem.getId());
				
				stm.setString(indice++, newItem.getId_cliente());
				stm.setString(indice++, newItem.getTipo());
				// data_hora keeps date and time through csvDatetimeToSQL and setTimestamp.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL((newItem.getData_hora())));
				stm.setObject(indice++, newItem.getValor());
				stm.setString(indice++, newItem.getDescricao());
				stm.setString(indice++, newItem.getId_venda());
			}			
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType()))
				stm.setString(indice++, oldItem.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Applies one change to compra_item, keyed by id, with id_compra, descricao, quantidade and
	 * valor. "I": id=1, id_compra=2, descricao=3, quantidade=4, valor=5. "U": the four data values
	 * at 1–4 and the old id at 5.
	 */
	@Override
	public boolean sd400_compra_item(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400CompraItem newItem = null;
		SD400CompraItem oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD400CompraItem)
			newItem	= (SD400CompraItem) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD400CompraItem)
			oldItem	= (SD400CompraItem) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO compra_item (id,id_compra,"
						+ "descricao,quantidade,valor"
						+ ") VALUES (?,?,?,?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE compra_item SET id_compra = ?,descricao = ?,"
						+ "quantidade = ?,valor = ? WHERE id = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM compra_item WHERE id = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
											
				if ("I".equals(data.getEventType()))
					stm.setString(indice++, newItem.getId());
				
				stm.setString(indice++, newItem.getId_compra());
				stm.setString(indice++, newItem.getDescricao());
				stm.setObject(indice++, newItem.getQuantidade());
				stm.setObject(indice++, newItem.getValor());
			}			
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType()))
				stm.setString(indice++, oldItem.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Applies one change to compra_produto, keyed by id, with id_compra, id_produto, quantidade,
	 * quantidade_rentavel and valor. INSERT binds 6 values. UPDATE binds the five data values at
	 * 1–5 and the old id at 6.
	 */
	@Override
	public boolean sd400_compra_produto(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400CompraProduto newItem = null;
		SD400CompraProduto oldItem = null;
		
		if (rowData!=null && !rowData.isEmpty() && rowData.get(0) instanceof SD400CompraProduto)
			newItem	= (SD400CompraProduto) rowData.get(0);
		
		if (oldData!=null && !oldData.isEmpty() && oldData.get(0) instanceof SD400CompraProduto)
			oldItem	= (SD400CompraProduto) oldData.get(0);
		
		if (newItem==null && oldData==null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
		
		if ("I".equals(data.getEventType()))
			sql = "INSERT INTO compra_produto (id,id_compra,"
						+ "id_produto,quantidade,quantidade_rentavel,"
						+ "valor) VALUES "
						+ "(?,?,?,?,?,?)";
			
		if ("U".equals(data.getEventType()))
			sql = "UPDATE compra_produto SET id_compra = ?,"
						+ "id_produto = ?,"
						+ "quantidade = ?,"
						+ "quantidade_rentavel = ?,"
						+ "valor = ? WHERE id = ?";
		
		if ("D".equals(data.getEventType()))
			sql = "DELETE FROM compra_produto WHERE id = ?";
		
		if (sql==null)
			return false;
		
		try {
		
			conn = CalveNoH2Conn.getConn();
			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = "+data.getId());
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
											
				if ("I".equals(data.getEventType()))
					stm.setString(indice++, newItem.getId());
				
				stm.setString(indice++, newItem.getId_compra());
				stm.setString(indice++, newItem.getId_produto());
				stm.setObject(indice++, newItem.getQuantidade());
				// quantidade_rentavel is bound right after quantidade, as in both column lists.
				stm.setObject(indice++, newItem.getQuantidade_rentavel());
				stm.setObject(indice++, newItem.getValor());
			}			
			
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType()))
				stm.setString(indice++, oldItem.getId());
			
			stm.executeUpdate();
			
		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				//Chave duplicada: registro já existe, tratado como sucesso
				return true;
			}
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}


	/**
	 * Applies one change to folha_pagamento_desconto, keyed by id, with the payroll id, descricao,
	 * valor and a vale flag. Update trace: id_folha_pagamento=1, descricao=2, valor=3, vale=4, old
	 * id=5.
	 */
	@Override
	public boolean sd400_folha_pagamento_desconto(SyncData data, List<?> rowData, List<?> oldData) {

		SD400FolhaPagamentoDesconto newItem = null;
		SD400FolhaPagamentoDesconto oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400FolhaPagamentoDesconto) {
			newItem = (SD400FolhaPagamentoDesconto) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400FolhaPagamentoDesconto) {
			oldItem = (SD400FolhaPagamentoDesconto) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO folha_pagamento_desconto (id,id_folha_pagamento,descricao,valor,vale) VALUES (?,?,?,?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE folha_pagamento_desconto SET id_folha_pagamento = ?,descricao = ?,valor = ?,vale = ? WHERE id = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM folha_pagamento_desconto WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_folha_pagamento());
				stm.setString(indice++, newItem.getDescricao());
				stm.setObject(indice++, newItem.getValor());
				stm.setObject(indice++, newItem.getVale());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
				return true;
			}

			ex.printStackTrace();

			return false;

		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);

			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies one change to folha_pagamento_encargo, keyed by id, with the payroll id, descricao
	 * and valor. INSERT binds 4 values, UPDATE binds 3 plus the old id at 4, and DELETE binds 1.
	 */
	@Override
	public boolean sd400_folha_pagamento_encargo(SyncData data, List<?> rowData, List<?> oldData) {

		SD400FolhaPagamentoEncargo newItem = null;
		SD400FolhaPagamentoEncargo oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400FolhaPagamentoEncargo) {
			newItem = (SD400FolhaPagamentoEncargo) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400FolhaPagamentoEncargo) {
			oldItem = (SD400FolhaPagamentoEncargo) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO folha_pagamento_encargo (id,id_folha_pagamento,descricao,valor) VALUES (?,?,?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE folha_pagamento_encargo SET id_folha_pagamento = ?,descricao = ?,valor = ? WHERE id = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM folha_pagamento_encargo WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_folha_pagamento());
				stm.setString(indice++, newItem.getDescricao());
				stm.setObject(indice++, newItem.getValor());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
				return true;
			}

			ex.printStackTrace();

			return false;

		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);

			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies one change to fornecedor_pendencia, keyed by id, with supplier, purchase, valor,
	 * tipo and a date. INSERT binds 6 values. UPDATE binds id_fornecedor=1 through data=5 and the
	 * old id at 6.
	 */
	@Override
	public boolean sd400_fornecedor_pendencia(SyncData data, List<?> rowData, List<?> oldData) {

		SD400FornecedorPendencia newItem = null;
		SD400FornecedorPendencia oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400FornecedorPendencia) {
			newItem = (SD400FornecedorPendencia) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400FornecedorPendencia) {
			oldItem = (SD400FornecedorPendencia) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO fornecedor_pendencia (id,id_fornecedor,id_compra,valor,tipo,data) VALUES (?,?,?,?,?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE fornecedor_pendencia SET id_fornecedor = ?,id_compra = ?,valor = ?,tipo = ?,data = ? WHERE id = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM fornecedor_pendencia WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_fornecedor());
				stm.setString(indice++, newItem.getId_compra());
				stm.setObject(indice++, newItem.getValor());
				stm.setString(indice++, newItem.getTipo());
				// data goes through csvDateToSQL with setDate.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
				return true;
			}

			ex.printStackTrace();

			return false;

		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);

			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies one change to funcionario_gorjeta, keyed by id, with employee, tipo, date, valor,
	 * description and three link ids to a sale, a commission payment and a payroll. INSERT binds 9
	 * values. UPDATE binds 8 and the old id at 9.
	 */
	@Override
	public boolean sd400_funcionario_gorjeta(SyncData data, List<?> rowData, List<?> oldData) {

		SD400FuncionarioGorjeta newItem = null;
		SD400FuncionarioGorjeta oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400FuncionarioGorjeta) {
			newItem = (SD400FuncionarioGorjeta) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400FuncionarioGorjeta) {
			oldItem = (SD400FuncionarioGorjeta) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO funcionario_gorjeta (id,id_funcionario,tipo,data,valor,descricao,id_venda,id_pagamento_comissao,id_folha_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE funcionario_gorjeta SET id_funcionario = ?,tipo = ?,data = ?,valor = ?,descricao = ?,id_venda = ?,id_pagamento_comissao = ?,id_folha_pagamento = ? WHERE id = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM funcionario_gorjeta WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getTipo());
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));
				stm.setObject(indice++, newItem.getValor());
				stm.setString(indice++, newItem.getDescricao());
				// The three link ids are bound as strings in sale, commission payment, payroll
				// order, matching the SQL.
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_pagamento_comissao());
				stm.setString(indice++, newItem.getId_folha_pagamento());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
				return true;
			}

			ex.printStackTrace();

			return false;

		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);

			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies one change to funcionario_vale, with the same column set and binding order as
	 * funcionario_gorjeta: id key and eight data columns. INSERT uses 9 placeholders, and UPDATE
	 * puts the old id at 9.
	 */
	@Override
	public boolean sd400_funcionario_vale(SyncData data, List<?> rowData, List<?> oldData) {

		SD400FuncionarioVale newItem = null;
		SD400FuncionarioVale oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400FuncionarioVale) {
			newItem = (SD400FuncionarioVale) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400FuncionarioVale) {
			oldItem = (SD400FuncionarioVale) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO funcionario_vale (id,id_funcionario,tipo,data,valor,descricao,id_venda,id_pagamento_comissao,id_folha_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE funcionario_vale SET id_funcionario = ?,tipo = ?,data = ?,valor = ?,descricao = ?,id_venda = ?,id_pagamento_comissao = ?,id_folha_pagamento = ? WHERE id = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM funcionario_vale WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}

				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getTipo());
				// data goes through csvDateToSQL with setDate.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));
				stm.setObject(indice++, newItem.getValor());
				stm.setString(indice++, newItem.getDescricao());
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_pagamento_comissao());
				stm.setString(indice++, newItem.getId_folha_pagamento());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
				return true;
			}

			ex.printStackTrace();

			return false;

		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);

			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies one change to usuario_funcionario, keyed by id_usuario and id_funcionario. "I" binds
	 * the new pair at 1–2. "U" binds the new pair at 1–2 and the old pair at 3–4, so a link can be
	 * re-pointed. "D" binds the old pair at 1–2.
	 */
	@Override
	public boolean sd400_usuario_funcionario(SyncData data, List<?> rowData, List<?> oldData) {

		SD400UsuarioFuncionario newItem = null;
		SD400UsuarioFuncionario oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400UsuarioFuncionario) {
			newItem = (SD400UsuarioFuncionario) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400UsuarioFuncionario) {
			oldItem = (SD400UsuarioFuncionario) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO usuario_funcionario (id_usuario,id_funcionario) VALUES (?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE usuario_funcionario SET id_usuario = ?,id_funcionario = ? WHERE id_usuario = ? and id_funcionario = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM usuario_funcionario WHERE id_usuario = ? and id_funcionario = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				stm.setString(indice++, newItem.getId_usuario());
				stm.setString(indice++, newItem.getId_funcionario());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				stm.setString(indice++, oldItem.getId_usuario());
				stm.setString(indice++, oldItem.getId_funcionario());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
				return true;
			}

			ex.printStackTrace();

			return false;

		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);

			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Appends one usuario_log entry. Only the "I" event builds SQL, so "U" and "D" return false
	 * without opening a connection. The insert has no key column in its list, and no old row is
	 * read. Values bind as origem=1, id_origem=2, id_usuario=3, atributo=4, descricao=5,
	 * data_hora=6, maquina=7.
	 */
	@Override
	public boolean sd400_usuario_log(SyncData data, List<?> rowData, List<?> oldData) {

		SD400UsuarioLog newItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400UsuarioLog) {
			newItem = (SD400UsuarioLog) rowData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO usuario_log (origem,id_origem,id_usuario,atributo,descricao,data_hora,maquina) VALUES (?,?,?,?,?,?,?)";
		}

		// Any event type other than "I" stops here with false.
		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				stm.setString(indice++, newItem.getOrigem());
				stm.setString(indice++, newItem.getId_origem());
				stm.setString(indice++, newItem.getId_usuario());
				stm.setString(indice++, newItem.getAtributo());
				stm.setString(indice++, newItem.getDescricao());
				// data_hora keeps date and time through csvDatetimeToSQL and setTimestamp.
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getData_hora()));
				stm.setString(indice++, newItem.getMaquina());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
				return true;
			}

			ex.printStackTrace();

			return false;

		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);

			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Applies one change to usuario_permissao, keyed by id_usuario and permissao. Trace for "U":
	 * new id_usuario=1, new permissao=2, old id_usuario=3, old permissao=4. "D" binds only the old
	 * pair, at 1 and 2.
	 */
	@Override
	public boolean sd400_usuario_permissao(SyncData data, List<?> rowData, List<?> oldData) {

		SD400UsuarioPermissao newItem = null;
		SD400UsuarioPermissao oldItem = null;

		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400UsuarioPermissao) {
			newItem = (SD400UsuarioPermissao) rowData.get(0);
		}

		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400UsuarioPermissao) {
			oldItem = (SD400UsuarioPermissao) oldData.get(0);
		}

		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO usuario_permissao (id_usuario,permissao) VALUES (?,?)";
		}

		if ("U".equals(data.getEventType())) {
			sql = "UPDATE usuario_permissao SET id_usuario = ?,permissao = ? WHERE id_usuario = ? and permissao = ?";
		}

		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM usuario_permissao WHERE id_usuario = ? and permissao = ?";
		}

		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();

			stmt = conn.createStatement();
			stmt.execute("SET @SYNC_ID = " + data.getId());

			stm = conn.prepareStatement(sql);

			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {

				stm.setString(indice++, newItem.getId_usuario());
				stm.setString(indice++, newItem.getPermissao());
			}

			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {

				stm.setString(indice++, oldItem.getId_usuario());
				stm.setString(indice++, oldItem.getPermissao());
			}

			stm.executeUpdate();

		} catch (SQLException ex) {
			if ("23505".equals(ex.getSQLState())) {
				// integrity constraint violation
				// UNIQUE
				// retorna sucesso pois significa que o registro já foi “inserido”
				return true;
			}

			ex.printStackTrace();

			return false;

		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);

			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}


	private static PreparedStatement definirSyncId(Connection conn, SyncData data) throws SQLException {
		// If prepareStatement itself throws, no statement exists yet, and the exception goes
		// straight to the caller.
		PreparedStatement ps = conn.prepareStatement("SET @SYNC_ID = ?");
		try {
			ps.setObject(1, data.getId());
			ps.execute();
		} catch (SQLException e) {
			ps.close();
			throw e;
		}
		return ps;
	}



	@Override
	public boolean sd400_venda_comanda_produto(SyncData data, List<?> rowData, List<?> oldData) {

		SD400VendaComandaProduto newItem = null;
		SD400VendaComandaProduto oldItem = null;
		
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaComandaProduto) {
			newItem = (SD400VendaComandaProduto) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaComandaProduto) {
			oldItem = (SD400VendaComandaProduto) oldData.get(0);
		}
		
		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO venda_comanda_produto (id,id_comanda,id_produto,id_funcionario1,id_funcionario2,id_funcionario3,quantidade,valor) VALUES (?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE venda_comanda_produto SET id_comanda = ?,id_produto = ?,id_funcionario1 = ?,id_funcionario2 = ?,id_funcionario3 = ?,quantidade = ?,valor = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM venda_comanda_produto WHERE id = ?";
		}
		
		if (sql == null) {
			return false;
		}

		try {
			conn = CalveNoH2Conn.getConn();
		
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			// The PreparedStatement returned by definirSyncId is held in the Statement variable
			// stmt and closed in the finally block. The change itself runs on a second prepared
			// statement on the same connection, after @SYNC_ID has been set.
			stm = conn.prepareStatement(sql);
			int indice = 1;

			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
					
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
				
				stm.setString(indice++, newItem.getId_comanda());
				stm.setString(indice++, newItem.getId_produto());
				// id_funcionario1 to id_funcionario3 are bound in numeric order, as in both SQL
				// lists.
				stm.setString(indice++, newItem.getId_funcionario1());
				stm.setString(indice++, newItem.getId_funcionario2());
				stm.setString(indice++, newItem.getId_funcionario3());
				stm.setObject(indice++, newItem.getQuantidade());
				stm.setObject(indice++, newItem.getValor());
			}
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {	
				stm.setString(indice++, oldItem.getId());
			}
			
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    // A duplicate key from the INSERT ends as true. Both the sync-id statement and the
		    // change statement are released in finally either way.
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}


	/**
	 * Applies one change to venda_comanda_servico, keyed by id, with comanda, service, main
	 * employee, four helper ids and valor. INSERT binds 9 values. UPDATE binds 8 and the old id at
	 * 9.
	 */
	@Override
	public boolean sd400_venda_comanda_servico(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400VendaComandaServico newItem = null;
		SD400VendaComandaServico oldItem = null;
		
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaComandaServico) {
			newItem = (SD400VendaComandaServico) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaComandaServico) {
			oldItem = (SD400VendaComandaServico) oldData.get(0);
		}
			
		if (newItem == null && oldData == null) {
			return false;
		}
	
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;
	
		
		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO venda_comanda_servico (id,id_comanda,id_servico,id_funcionario,id_ajudante,id_ajudante2,id_ajudante3,id_ajudante4,valor) VALUES (?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE venda_comanda_servico SET id_comanda = ?,id_servico = ?,id_funcionario = ?,id_ajudante = ?,id_ajudante2 = ?,id_ajudante3 = ?,id_ajudante4 = ?,valor = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM venda_comanda_servico WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}	


		try {
			conn = CalveNoH2Conn.getConn();
		
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			// definirSyncId has already run on conn, so @SYNC_ID holds this event's id when this
			// statement executes. If definirSyncId threw, stmt stays null and the catch below
			// handles the SQLException.
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
					
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
			
				stm.setString(indice++, newItem.getId_comanda());
				stm.setString(indice++, newItem.getId_servico());
				stm.setString(indice++, newItem.getId_funcionario());
				// The four helper ids are bound id_ajudante, id_ajudante2, id_ajudante3,
				// id_ajudante4, followed by valor.
				stm.setString(indice++, newItem.getId_ajudante());
				stm.setString(indice++, newItem.getId_ajudante2());
				stm.setString(indice++, newItem.getId_ajudante3());
				stm.setString(indice++, newItem.getId_ajudante4());
				stm.setObject(indice++, newItem.getValor());
			}	
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
			
	
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}


	/**
	 * Applies one change to venda_pacote, keyed by id, with sale, package, three employee ids,
	 * quantidade, valor and comissao. Trace for "I": id=1, id_venda=2, id_pacote=3,
	 * id_funcionario1 to id_funcionario3 at 4–6, quantidade=7, valor=8, comissao=9. "U" drops id,
	 * moves the rest to 1–8, and adds the old id at 9.
	 */
	@Override
	public boolean sd400_venda_pacote(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400VendaPacote newItem = null;
		SD400VendaPacote oldItem = null; 
		
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaPacote) {
			newItem = (SD400VendaPacote) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaPacote) {
			oldItem = (SD400VendaPacote) oldData.get(0);
		}		
		
		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO venda_pacote (id,id_venda,id_pacote,id_funcionario1,id_funcionario2,id_funcionario3,quantidade,valor,comissao) VALUES (?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE venda_pacote SET id_venda = ?,id_pacote = ?,id_funcionario1 = ?,id_funcionario2 = ?,id_funcionario3 = ?,quantidade = ?,valor = ?,comissao = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM venda_pacote WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}	

		try {
			conn = CalveNoH2Conn.getConn();
		
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
									
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
							
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_pacote());
				stm.setString(indice++, newItem.getId_funcionario1());
				stm.setString(indice++, newItem.getId_funcionario2());
				stm.setString(indice++, newItem.getId_funcionario3());
				stm.setObject(indice++, newItem.getQuantidade());
				stm.setObject(indice++, newItem.getValor());
				stm.setObject(indice++, newItem.getComissao());
			}	
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
			
	
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}


	/**
	 * Applies one change to venda_produto, keyed by id. Unlike venda_pacote, the numeric fields
	 * quantidade, valor and comissao come before the three employee ids here, and the set calls
	 * follow that order. UPDATE binds 8 values and the old id at 9.
	 */
	@Override
	public boolean sd400_venda_produto(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400VendaProduto newItem = null;
		SD400VendaProduto oldItem = null; 
		
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaProduto) {
			newItem = (SD400VendaProduto) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaProduto) {
			oldItem = (SD400VendaProduto) oldData.get(0);
		}		
		
		if (newItem == null && oldData == null) {
			return false;
		}

		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO venda_produto (id,id_venda,id_produto,quantidade,valor,comissao,id_funcionario1,id_funcionario2,id_funcionario3) VALUES (?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE venda_produto SET id_venda = ?,id_produto = ?,quantidade = ?,valor = ?,comissao = ?,id_funcionario1 = ?,id_funcionario2 = ?,id_funcionario3 = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM venda_produto WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}	

		try {
			conn = CalveNoH2Conn.getConn();
		
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
									
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
							
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_produto());
				stm.setObject(indice++, newItem.getQuantidade());
				stm.setObject(indice++, newItem.getValor());
				stm.setObject(indice++, newItem.getComissao());
				// The employee ids are bound after comissao, at positions 7–9 for "I" and 6–8 for
				// "U".
				stm.setString(indice++, newItem.getId_funcionario1());
				stm.setString(indice++, newItem.getId_funcionario2());
				stm.setString(indice++, newItem.getId_funcionario3());
			}	
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
	
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}


	/**
	 * Applies one change to venda_servico, keyed by id, with 18 data columns: sale, service,
	 * promotion, quantity, value, main employee and four helpers, helper commission type, five
	 * commission values, pacote and imposto. INSERT binds 19 values. UPDATE binds 18 and the old
	 * id at 19.
	 */
	@Override
	public boolean sd400_venda_servico(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD400VendaServico newItem = null;
		SD400VendaServico oldItem = null; 
		
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD400VendaServico) {
			newItem = (SD400VendaServico) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD400VendaServico) {
			oldItem = (SD400VendaServico) oldData.get(0);
		}		
		
		if (newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO venda_servico (id,id_venda,id_servico,id_servico_promocao,quantidade,valor,id_funcionario,id_ajudante,id_ajudante2,id_ajudante3,id_ajudante4,"
					+ "tipo_comissao_ajudante,comissao_funcionario,comissao_ajudante,comissao_ajudante2,comissao_ajudante3,comissao_ajudante4,pacote,imposto) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE venda_servico SET id_venda = ?,id_servico = ?,id_servico_promocao = ?,quantidade = ?,valor = ?,id_funcionario = ?,id_ajudante = ?,id_ajudante2 = ?,id_ajudante3 = ?,"
					+ "id_ajudante4 = ?,tipo_comissao_ajudante = ?,comissao_funcionario = ?,comissao_ajudante = ?,comissao_ajudante2 = ?,comissao_ajudante3 = ?,comissao_ajudante4 = ?,pacote = ?,"
					+ "imposto = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM venda_servico WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}	

		try {
			conn = CalveNoH2Conn.getConn();
		
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
									
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
							
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_servico());
				// id_servico_promocao is bound as a string right after id_servico.
				stm.setString(indice++, newItem.getId_servico_promocao());
				stm.setObject(indice++, newItem.getQuantidade());
				stm.setObject(indice++, newItem.getValor());			
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getId_ajudante());
				stm.setString(indice++, newItem.getId_ajudante2());
				stm.setString(indice++, newItem.getId_ajudante3());
				stm.setString(indice++, newItem.getId_ajudante4());
				stm.setString(indice++, newItem.getTipo_comissao_ajudante());
				// comissao_funcionario comes first, then comissao_ajudante through
				// comissao_ajudante4, all with setObject.
				stm.setObject(indice++, newItem.getComissao_funcionario());
				stm.setObject(indice++, newItem.getComissao_ajudante());
				stm.setObject(indice++, newItem.getComissao_ajudante2());
				stm.setObject(indice++, newItem.getComissao_ajudante3());
				stm.setObject(indice++, newItem.getComissao_ajudante4());
				// pacote and imposto close the list. For "U" the old id follows at position 19.
				stm.setObject(indice++, newItem.getPacote());
				stm.setObject(indice++, newItem.getImposto());
			}	
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
	
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}


	/**
	 * Applies one change to financeiro, keyed by id, with 30 data columns: type, payment form,
	 * account, group, three dates, description, status, amounts, origin, eleven link columns from
	 * id_cliente to id_fornecedor_pendencia, and cheque details. INSERT binds 31 values. UPDATE
	 * binds tipo=1 through rg=30 and the old id at 31.
	 */
	@Override
	public boolean sd500_financeiro(SyncData data, List<?> rowData, List<?> oldData) {
		
		SD500Financeiro newItem = null;
		SD500Financeiro oldItem = null;
		
		if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD500Financeiro) {
			newItem = (SD500Financeiro) rowData.get(0);
		}
		if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD500Financeiro) {
			oldItem = (SD500Financeiro) oldData.get(0);
		}
		
		if (newItem == null && oldData == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		Statement stmt = null;
		String sql = null;

		if ("I".equals(data.getEventType())) {
			sql = "INSERT INTO financeiro (id,tipo,id_forma_pagamento,id_caixa_banco,id_grupo,emissao, vencimento, baixa, descricao,status,valor,juros,desconto,origem,id_cliente,"
					+ "id_funcionario,id_fornecedor,id_venda,id_compra,id_cliente_debito_credito,id_folha_pagamento,id_pagamento_comissao,id_funcionario_vale,id_funcionario_gorjeta,"
					+ "id_fornecedor_pendencia,banco,agencia,conta,cheque,cpf_cnpj,rg) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		}
		if ("U".equals(data.getEventType())) {
			sql = "UPDATE financeiro SET tipo = ?,id_forma_pagamento = ?,id_caixa_banco = ?,id_grupo = ?,emissao = ?, vencimento = ?,baixa = ?,descricao = ?,status = ?,valor = ?,juros = ?,"
					+ "desconto = ?,origem = ?,id_cliente = ?,id_funcionario = ?,id_fornecedor = ?,id_venda = ?,id_compra = ?,id_cliente_debito_credito = ?,id_folha_pagamento = ?,"
					+ "id_pagamento_comissao = ?,id_funcionario_vale = ?,id_funcionario_gorjeta = ?,id_fornecedor_pendencia = ?,banco = ?,agencia = ?,conta = ?,cheque = ?,cpf_cnpj = ?,"
					+ "rg = ? WHERE id = ?";
		}
		if ("D".equals(data.getEventType())) {
			sql = "DELETE FROM financeiro WHERE id = ?";
		}

		if (sql == null) {
			return false;
		}	

		try {
			conn = CalveNoH2Conn.getConn();
			
			// Cria um objeto Statement para configurar a variavel de controle de retaguarda de sincronizacao.
			stmt = definirSyncId(conn, data);
			
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
									
				if ("I".equals(data.getEventType())) {
					stm.setString(indice++, newItem.getId());
				}
						
				stm.setString(indice++, newItem.getTipo());
				stm.setString(indice++, newItem.getId_forma_pagamento());
				stm.setString(indice++, newItem.getId_caixa_banco());
				stm.setString(indice++, newItem.getId_grupo());
				// emissao and vencimento go through csvDateToSQL and setDate. baixa keeps date and
				// time through csvDatetimeToSQL and setTimestamp.
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getEmissao()));
				stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getVencimento()));
				stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(newItem.getBaixa()));
				stm.setString(indice++, newItem.getDescricao());
				stm.setString(indice++, newItem.getStatus());
				stm.setObject(indice++, newItem.getValor());
				stm.setObject(indice++, newItem.getJuros());
				stm.setObject(indice++, newItem.getDesconto());
				stm.setString(indice++, newItem.getOrigem());			
				// The link ids from id_cliente to id_fornecedor_pendencia are all bound as
				// strings, in the SQL's order, at positions 15–25 for "I" and 14–24 for "U". None
				// of them is checked here.
				stm.setString(indice++, newItem.getId_cliente());
				stm.setString(indice++, newItem.getId_funcionario());
				stm.setString(indice++, newItem.getId_fornecedor());
				stm.setString(indice++, newItem.getId_venda());
				stm.setString(indice++, newItem.getId_compra());
				stm.setString(indice++, newItem.getId_cliente_debito_credito());
				stm.setString(indice++, newItem.getId_folha_pagamento());
				stm.setString(indice++, newItem.getId_pagamento_comissao());
				stm.setString(indice++, newItem.getId_funcionario_vale());
				stm.setString(indice++, newItem.getId_funcionario_gorjeta());
				stm.setString(indice++, newItem.getId_fornecedor_pendencia());			
				// The cheque fields banco, agencia, conta, cheque, cpf_cnpj and rg end the list.
				// For "U" the old id then takes position 31.
				stm.setString(indice++, newItem.getBanco());
				stm.setString(indice++, newItem.getAgencia());
				stm.setString(indice++, newItem.getConta());
				stm.setString(indice++, newItem.getCheque());	
				stm.setString(indice++, newItem.getCpf_cnpj());
				stm.setString(indice++, newItem.getRg());
			}	
			if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
				stm.setString(indice++, oldItem.getId());
			}
	
			stm.executeUpdate();
		} 
		catch (SQLException ex) {
		    if ("23505".equals(ex.getSQLState())) {
		    	return true;
		    }
		    ex.printStackTrace();
			return false;
		} 
		finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}


    /**
     * Applies one change to pagamento_comissao_pacote, keyed by the triple id_pagamento_comissao,
     * id_venda_pacote and id_funcionario, with six amounts. The triple is bound from the new row
     * only for "I", at positions 1–3, with the amounts at 4–9. "U" sets the six amounts at 1–6 and
     * finds the row by the old triple at 7–9. "D" binds the old triple at 1–3.
     */
    @Override
    public boolean sd500_pagamento_comissao_pacote(SyncData data, List<?> rowData, List<?> oldData) {
        SD500PagamentoComissaoPacote newItem = null;
        SD500PagamentoComissaoPacote oldItem = null;
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD500PagamentoComissaoPacote) {
            newItem = (SD500PagamentoComissaoPacote) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD500PagamentoComissaoPacote) {
            oldItem = (SD500PagamentoComissaoPacote) oldData.get(0);
        }
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO pagamento_comissao_pacote (id_pagamento_comissao,id_venda_pacote,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";
        }
        if ("U".equals(data.getEventType())) {
            sql =
                "UPDATE pagamento_comissao_pacote SET quantidade = ?,valor = ?,comissao = ?,desconto_imposto = ?,desconto_produto = ?,desconto_forma_pagamento = ? WHERE id_pagamento_comissao = ? and id_venda_pacote = ? and id_funcionario = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM pagamento_comissao_pacote WHERE id_pagamento_comissao = ? and id_venda_pacote = ? and id_funcionario = ?";
        }

        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            int indice = 1;

            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                if ("I".equals(data.getEventType())) {
                    stm.setString(indice++, newItem.getId_pagamento_comissao());
                    stm.setString(indice++, newItem.getId_venda_pacote());
                    stm.setString(indice++, newItem.getId_funcionario());
                }
                // quantidade, valor, comissao and the three desconto_* amounts are bound in that
                // order in every case. On insert they follow the key; on update they come first.
                stm.setObject(indice++, newItem.getQuantidade());
                stm.setObject(indice++, newItem.getValor());
                stm.setObject(indice++, newItem.getComissao());
                stm.setObject(indice++, newItem.getDesconto_imposto());
                stm.setObject(indice++, newItem.getDesconto_produto());
                stm.setObject(indice++, newItem.getDesconto_forma_pagamento());
            }

            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId_pagamento_comissao());
                stm.setString(indice++, oldItem.getId_venda_pacote());
                stm.setString(indice++, oldItem.getId_funcionario());
            }

            stm.executeUpdate();

        } catch (SQLException ex) {
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Applies one change to pagamento_comissao_produto, with the same layout as the package
     * commission handler but with id_venda_produto as the middle key column. INSERT uses positions
     * 1–9, UPDATE puts the old triple at 7–9, and DELETE puts it at 1–3. An update cannot change
     * the key triple.
     */
    @Override
    public boolean sd500_pagamento_comissao_produto(SyncData data, List<?> rowData, List<?> oldData) {
        SD500PagamentoComissaoProduto newItem = null;
        SD500PagamentoComissaoProduto oldItem = null;
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD500PagamentoComissaoProduto) {
            newItem = (SD500PagamentoComissaoProduto) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD500PagamentoComissaoProduto) {
            oldItem = (SD500PagamentoComissaoProduto) oldData.get(0);
        }
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO pagamento_comissao_produto (id_pagamento_comissao,id_venda_produto,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";
        }
        if ("U".equals(data.getEventType())) {
            sql =
                "UPDATE pagamento_comissao_produto SET quantidade = ?,valor = ?,comissao = ?,desconto_imposto = ?,desconto_produto = ?,desconto_forma_pagamento = ? WHERE id_pagamento_comissao = ? and id_venda_produto = ? and id_funcionario = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM pagamento_comissao_produto WHERE id_pagamento_comissao = ? and id_venda_produto = ? and id_funcionario = ?";
        }

        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            int indice = 1;

            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                if ("I".equals(data.getEventType())) {
                    stm.setString(indice++, newItem.getId_pagamento_comissao());
                    stm.setString(indice++, newItem.getId_venda_produto());
                    stm.setString(indice++, newItem.getId_funcionario());
                }
                stm.setObject(indice++, newItem.getQuantidade());
                stm.setObject(indice++, newItem.getValor());
                stm.setObject(indice++, newItem.getComissao());
                stm.setObject(indice++, newItem.getDesconto_imposto());
                stm.setObject(indice++, newItem.getDesconto_produto());
                stm.setObject(indice++, newItem.getDesconto_forma_pagamento());
            }

            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId_pagamento_comissao());
                stm.setString(indice++, oldItem.getId_venda_produto());
                stm.setString(indice++, oldItem.getId_funcionario());
            }

            stm.executeUpdate();

        } catch (SQLException ex) {
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Applies one change to pagamento_comissao_servico, keyed by id_pagamento_comissao,
     * id_venda_servico and id_funcionario. Trace for "U": quantidade=1, valor=2, comissao=3,
     * desconto_imposto=4, desconto_produto=5, desconto_forma_pagamento=6, old
     * id_pagamento_comissao=7, old id_venda_servico=8, old id_funcionario=9.
     */
    @Override
    public boolean sd500_pagamento_comissao_servico(SyncData data, List<?> rowData, List<?> oldData) {
        SD500PagamentoComissaoServico newItem = null;
        SD500PagamentoComissaoServico oldItem = null;
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD500PagamentoComissaoServico) {
            newItem = (SD500PagamentoComissaoServico) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD500PagamentoComissaoServico) {
            oldItem = (SD500PagamentoComissaoServico) oldData.get(0);
        }
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO pagamento_comissao_servico (id_pagamento_comissao,id_venda_servico,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";
        }
        if ("U".equals(data.getEventType())) {
            sql =
                "UPDATE pagamento_comissao_servico SET quantidade = ?,valor = ?,comissao = ?,desconto_imposto = ?,desconto_produto = ?,desconto_forma_pagamento = ? WHERE id_pagamento_comissao = ? and id_venda_servico = ? and id_funcionario = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM pagamento_comissao_servico WHERE id_pagamento_comissao = ? and id_venda_servico = ? and id_funcionario = ?";
        }

        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            int indice = 1;

            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                if ("I".equals(data.getEventType())) {
                    stm.setString(indice++, newItem.getId_pagamento_comissao());
                    stm.setString(indice++, newItem.getId_venda_servico());
                    stm.setString(indice++, newItem.getId_funcionario());
                }
                stm.setObject(indice++, newItem.getQuantidade());
                stm.setObject(indice++, newItem.getValor());
                stm.setObject(indice++, newItem.getComissao());
                stm.setObject(indice++, newItem.getDesconto_imposto());
                stm.setObject(indice++, newItem.getDesconto_produto());
                stm.setObject(indice++, newItem.getDesconto_forma_pagamento());
            }

            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId_pagamento_comissao());
                stm.setString(indice++, oldItem.getId_venda_servico());
                stm.setString(indice++, oldItem.getId_funcionario());
            }

            stm.executeUpdate();

        } catch (SQLException ex) {
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Applies one change to venda_servico_produto_consumo, keyed by id_venda, id_venda_servico and
     * id_produto, with quantidade as the only data column. "I" binds the triple at 1–3 and
     * quantidade at 4. "U" binds quantidade at 1 and the old triple at 2–4. "D" binds the old
     * triple at 1–3.
     */
    @Override
    public boolean sd500_venda_servico_produto_consumo(SyncData data, List<?> rowData, List<?> oldData) {
        SD500VendaServicoProdutoConsumo newItem = null;
        SD500VendaServicoProdutoConsumo oldItem = null;
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD500VendaServicoProdutoConsumo) {
            newItem = (SD500VendaServicoProdutoConsumo) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD500VendaServicoProdutoConsumo) {
            oldItem = (SD500VendaServicoProdutoConsumo) oldData.get(0);
        }
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO venda_servico_produto_consumo (id_venda,id_venda_servico,id_produto,quantidade) VALUES (?,?,?,?)";
        }
        if ("U".equals(data.getEventType())) {
            sql =
                "UPDATE venda_servico_produto_consumo SET quantidade = ? WHERE id_venda = ? and id_venda_servico = ? and id_produto = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM venda_servico_produto_consumo WHERE id_venda = ? and id_venda_servico = ? and id_produto = ?";
        }

        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            int indice = 1;

            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                if ("I".equals(data.getEventType())) {
                    stm.setString(indice++, newItem.getId_venda());
                    stm.setString(indice++, newItem.getId_venda_servico());
                    stm.setString(indice++, newItem.getId_produto());
                }
                stm.setObject(indice++, newItem.getQuantidade());
            }

            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId_venda());
                stm.setString(indice++, oldItem.getId_venda_servico());
                stm.setString(indice++, oldItem.getId_produto());
            }

            stm.executeUpdate();

        } catch (SQLException ex) {
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Applies one change to financeiro_cheque_historico, keyed by id, with id_financeiro, operacao
     * and a date. "I": id=1, id_financeiro=2, operacao=3, data=4. "U": the three data values at
     * 1–3 and the old id at 4.
     */
    @Override
    public boolean sd600_financeiro_cheque_historico(SyncData data, List<?> rowData, List<?> oldData) {
        SD600FinanceiroChequeHistorico newItem = null;
        SD600FinanceiroChequeHistorico oldItem = null;
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD600FinanceiroChequeHistorico) {
            newItem = (SD600FinanceiroChequeHistorico) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD600FinanceiroChequeHistorico) {
            oldItem = (SD600FinanceiroChequeHistorico) oldData.get(0);
        }
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO financeiro_cheque_historico (id,id_financeiro,operacao,data) VALUES (?,?,?,?)";
        }
        if ("U".equals(data.getEventType())) {
            sql =
                "UPDATE financeiro_cheque_historico SET id_financeiro = ?,operacao = ?,data = ? WHERE id = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM financeiro_cheque_historico WHERE id = ?";
        }

        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            int indice = 1;

            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                if ("I".equals(data.getEventType())) {
                    stm.setString(indice++, newItem.getId());
                }
                stm.setString(indice++, newItem.getId_financeiro());
                stm.setString(indice++, newItem.getOperacao());
                // data goes through csvDateToSQL and setDate.
                stm.setDate(indice++, DataHoraUtils.csvDateToSQL(newItem.getData()));
            }

            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId());
            }

            stm.executeUpdate();

        } catch (SQLException ex) {
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;

    }

    /**
     * Applies one change to financeiro_cheque_recuperado, keyed by id_cheque_recuperado and
     * id_financeiro, with no other column. "I" binds the new pair at 1–2. "U" binds the new pair
     * at 1–2 and the old pair at 3–4, so the link can be re-pointed. "D" binds the old pair at
     * 1–2.
     */
    @Override
    public boolean sd600_financeiro_cheque_recuperado(SyncData data, List<?> rowData, List<?> oldData) {
        SD600FinanceiroChequeRecuperado newItem = null;
        SD600FinanceiroChequeRecuperado oldItem = null;
        if (rowData != null && !rowData.isEmpty() && rowData.get(0) instanceof SD600FinanceiroChequeRecuperado) {
            newItem = (SD600FinanceiroChequeRecuperado) rowData.get(0);
        }
        if (oldData != null && !oldData.isEmpty() && oldData.get(0) instanceof SD600FinanceiroChequeRecuperado) {
            oldItem = (SD600FinanceiroChequeRecuperado) oldData.get(0);
        }
        if (newItem == null && oldData == null) {
            return false;
        }
        Connection conn = null;
        PreparedStatement stm = null;
        Statement stmt = null;

        String sql = null;

        if ("I".equals(data.getEventType())) {
            sql = "INSERT INTO financeiro_cheque_recuperado (id_cheque_recuperado,id_financeiro) VALUES (?,?)";
        }
        if ("U".equals(data.getEventType())) {
            sql =
                "UPDATE financeiro_cheque_recuperado SET id_cheque_recuperado = ?,id_financeiro = ? WHERE id_cheque_recuperado = ? and id_financeiro = ?";
        }
        if ("D".equals(data.getEventType())) {
            sql =
                "DELETE FROM financeiro_cheque_recuperado WHERE id_cheque_recuperado = ? and id_financeiro = ?";
        }

        if (sql == null) {
            return false;
        }

        try {
            conn = CalveNoH2Conn.getConn();
            stmt = conn.createStatement();
            stmt.execute("SET @SYNC_ID = " + data.getId());
            stm = conn.prepareStatement(sql);

            int indice = 1;

            if ("I".equals(data.getEventType()) || "U".equals(data.getEventType())) {
                stm.setString(indice++, newItem.getId_cheque_recuperado());
                stm.setString(indice++, newItem.getId_financeiro());
            }

            if ("U".equals(data.getEventType()) || "D".equals(data.getEventType())) {
                stm.setString(indice++, oldItem.getId_cheque_recuperado());
                stm.setString(indice++, oldItem.getId_financeiro());
            }

            stm.executeUpdate();

        } catch (SQLException ex) {
            if ("23505".equals(ex.getSQLState())) {
                // This means the PK already exist, so just ignore since is already updated
                return true;
            }
            ex.printStackTrace();
            return false;
        } finally {
            CalveNoH2Conn.fecharConexao(conn, stm);
            try {
                if (stmt != null) stmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return true;

    }
}

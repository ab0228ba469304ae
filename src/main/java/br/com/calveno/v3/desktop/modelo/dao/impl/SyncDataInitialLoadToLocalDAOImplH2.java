/*
 * Copies an initial-load snapshot, one CSV payload per table inside the InitialLoadSD100 to
 * InitialLoadSD600 holders, into local H2 tables. For each non-null payload, a cadastrarSD method
 * gets a reader from SyncDataCSV and has SyncDataCSV parse it into typed rows. It then hands those
 * rows, with its connection, to a private helper that binds each one into a prepared INSERT,
 * converting date and time fields to java.sql values through DataHoraUtils. The class has no
 * fields: the only state a call shares is its connection and the session variable set on it first.
 * Each public method returns false when an exception escaped, and true otherwise.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataInitialLoadToLocalDAO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.sync.InitialLoadSD100;
import br.com.calveno.v3.sync.InitialLoadSD200;
import br.com.calveno.v3.sync.InitialLoadSD300;
import br.com.calveno.v3.sync.InitialLoadSD400;
import br.com.calveno.v3.sync.InitialLoadSD500;
import br.com.calveno.v3.sync.InitialLoadSD600;
import br.com.calveno.v3.sync.SyncDataCSV;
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

/**
 * Loads the initial snapshot into the local H2 database, one table per CSV payload. Each
 * cadastrarSD method fills one group of tables, named SD100 to SD600, on its own connection.
 * Column names in later groups match tables of earlier ones: cliente.id_foto_perfil and foto in
 * SD100, venda_servico.id_venda and venda in SD300, financeiro.id_venda_* and the SD300/SD400
 * tables. Every insert helper follows one pattern: bind a row, add it to the batch, and flush and
 * commit every 1000 rows.
 */
public class SyncDataInitialLoadToLocalDAOImplH2 implements SyncDataInitialLoadToLocalDAO {

	/**
	 * Loads the SD100 tables in the order written below. An SQLException inside a table helper is
	 * passed up to this method, which prints it and returns false without loading the remaining
	 * tables. A null or empty table is skipped and does not make it return false.
	 */
	@Override
	public boolean cadastrarSD100(InitialLoadSD100 sd100) {
		// Both locals start as null and are declared outside the try so that finally can reach
		// them. If getConn throws, stm is still null and the null check in finally skips its
		// close.
		Connection conn = null;
		Statement stm = null;
		try {
			// Opened once per call and handed to every helper. None of the helpers opens or closes
			// a connection of its own, so the auto-commit setting made below also governs every
			// commit inside them.
			conn = CalveNoH2Conn.getConn();
			stm = conn.createStatement();
			// Sets the H2 user variable @SYNC_DISABLED for this session. H2 user variables belong
			// to the session, so the value is seen only by statements on this same connection.
			// That is why every helper receives conn instead of opening its own.
			stm.execute("SET @SYNC_DISABLED = 1");
			// From here on, inserted rows become durable only through the commit calls inside each
			// helper.
			conn.setAutoCommit(false);

			// A null payload skips its table entirely, and no reader is created for it. Each
			// non-null payload is parsed into a list and handed to its helper on the shared
			// connection.
			if (sd100.getArquivo()!=null && !sd100Arquivo(conn, SyncDataCSV.sd100Arquivo(SyncDataCSV.createReaderInitialLoad(sd100.getArquivo())))) conn.rollback();
			// On each of these lines, evaluation runs in a fixed order: the null test on the
			// getter, then the reader, then the parse into a list, then the helper. An exception
			// in any of those steps skips every later table of the group, because control jumps
			// straight to the catch.
			if (sd100.getCliente_acesso_plus()!=null && !sd100Cliente_acesso_plus(conn, SyncDataCSV.sd100ClienteAcessoPlus(SyncDataCSV.createReaderInitialLoad(sd100.getCliente_acesso_plus())))) conn.rollback();
			// No column list in SD100 holds an id_ reference to another table. So the order of
			// these seven lines carries no reference meaning inside the group; it only fixes which
			// tables are already loaded when an exception stops the rest.
			if (sd100.getFinanceiro_caixa_banco()!=null && !sd100Financeiro_caixa_banco(conn, SyncDataCSV.sd100FinanceiroCaixaBanco(SyncDataCSV.createReaderInitialLoad(sd100.getFinanceiro_caixa_banco())))) conn.rollback();
			// Worked case: if the foto payload fails to parse, grupo_financeiro, grupo_produto and
			// grupo_servico are not attempted. Meanwhile arquivo, cliente_acesso_plus and
			// financeiro_caixa_banco, already committed by their helpers, stay in the database.
			if (sd100.getFoto()!=null && !sd100Foto(conn, SyncDataCSV.sd100Foto(SyncDataCSV.createReaderInitialLoad(sd100.getFoto())))) conn.rollback();
			// A payload that is present but parses to an empty list still reaches its helper,
			// which inserts nothing and returns false. The group goes on to the next table and can
			// still end with true.
			if (sd100.getGrupo_financeiro()!=null && !sd100Grupo_financeiro(conn, SyncDataCSV.sd100GrupoFinanceiro(SyncDataCSV.createReaderInitialLoad(sd100.getGrupo_financeiro())))) conn.rollback();
			if (sd100.getGrupo_produto()!=null && !sd100Grupo_produto(conn, SyncDataCSV.sd100GrupoProduto(SyncDataCSV.createReaderInitialLoad(sd100.getGrupo_produto())))) conn.rollback();
			// This is the last SD100 table. Reaching the end of the try without an exception is
			// what lets the method fall through to the final true.
			if (sd100.getGrupo_servico()!=null && !sd100Grupo_servico(conn, SyncDataCSV.sd100GrupoServico(SyncDataCSV.createReaderInitialLoad(sd100.getGrupo_servico())))) conn.rollback();
			
		} catch (Exception e) {
			// Reached for an SQLException from a table helper and for exceptions outside the
			// helpers, for example while opening the connection, creating the statement, or turning
			// a payload into a list. Tables and chunks committed before the failure stay in the
			// database.
			e.printStackTrace();
			// A false result does not say which table failed or how many of its rows were
			// committed first. The printed stack trace is the only record of the cause.
			return false;
		} finally {
			// Runs on success and on failure alike. Each helper commits its rows before it returns
			// true.
			CalveNoH2Conn.fecharConexao(conn);
			// This closes the statement that was used only for the SET command. A failure while
			// closing it is printed and does not change the result already decided.
			try {
				if (stm!=null) stm.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// True means no exception escaped the calls above. It does not mean every table received
		// rows.
		return true;
	}

	/**
	 * Inserts arquivo rows, 4 columns, bound in the order of the column list. Returns true only
	 * after the final commit. A null or empty list returns false, and an SQLException is thrown on
	 * to the caller.
	 */
	private boolean sd100Arquivo(Connection conn, List<SD100Arquivo> list) throws SQLException {
		// A null list and an empty one take the same path. No statement is prepared and the method
		// falls through to return false, so an empty arquivo payload never touches the table.
		if (list!=null && !list.isEmpty()) {
			// Declared before the try so the finally block can close it. It stays null only if
			// prepareStatement itself throws.
			PreparedStatement stm = null;

			// Four column names and four placeholders, so after each row the setters leave indice
			// at 5. Adding a column means changing three things together: the name list, a
			// placeholder, and a setter in the matching position.
			String sql = "INSERT INTO arquivo (id,nome,tamanho,object_key) VALUES (?,?,?,?)";

			try {
				// Prepared once and reused for every row of the list. Only the bound values change
				// from one row to the next.
				stm = conn.prepareStatement(sql);

				// Counts rows added since the loop began, not since the last flush. The modulo
				// test below turns this into a flush on every 1000th row.
				int i = 0;
				// Rows are bound and queued in list order, so executeBatch sends them in the order
				// the parser produced them.
				for (SD100Arquivo item : list) {

					// Parameter positions restart at 1 for each row, and each setter takes the
					// next one. The setter order must therefore match the column list in sql
					// exactly. One setter too many or too few shifts every later value into the
					// wrong column.
					int indice = 1;

					// id and nome are text. Of the four arquivo columns, only tamanho goes through
					// setObject.
					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getNome());
					// setObject passes the value with its own Java type and lets the driver choose
					// the SQL type. Text columns use setString instead.
					stm.setObject(indice++, item.getTamanho());
					// object_key is the fourth and last placeholder. After this setter indice is 5
					// and the row is complete.
					stm.setString(indice++, item.getObject_key());

					// Adds the four values now bound as one queued row. The next iteration
					// overwrites the parameters without disturbing rows already in the batch.
					stm.addBatch();
					i++;
					// Flushes and commits every 1000th row, so at most 1000 rows wait in the
					// batch. With 2500 rows the batch is sent after rows 1000 and 2000, and the
					// final call after the loop sends the last 500. Rows committed here stay in
					// the table if a later row in the same list fails.
					if (i % 1000 == 0) {							
						// executeBatch sends the queued rows and leaves the batch empty; the array
						// of update counts it returns is not used. If a row is rejected, the
						// BatchUpdateException, an SQLException, passes through finally and
						// reaches cadastrarSD100's catch.
						stm.executeBatch();
						// Worked chunks: the commit at i = 1000 covers rows 1 to 1000, and the one
						// at i = 2000 covers rows 1001 to 2000.
						conn.commit();						
					}					
				}

				// Sends whatever the loop left over. When the row count is an exact multiple of
				// 1000, for example 2000, the batch is already empty here and nothing new is sent
				// before the commit.
				stm.executeBatch();
				// The last commit covers the tail after the last multiple of 1000. For a list of
				// 2345 rows, that is rows 2001 to 2345.
				conn.commit();
				
				// Reached only after every row of the list was sent and committed. Returning true
				// here is also what keeps the caller from calling rollback for this table.
				return true;
			} 
			finally {
				// Closes only the statement, on success and on error. The connection belongs to
				// the calling cadastrarSD method.
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		// Reached only for a null or empty list, which prepares no statement.
		return false; 
	}

	/**
	 * Inserts cliente_acesso_plus rows. The table takes a single email column and no id, so each
	 * list item adds one email. Batching and return rules are as in sd100Arquivo.
	 */
	private boolean sd100Cliente_acesso_plus(Connection conn, List<SD100ClienteAcessoPlus> list) throws SQLException {
		// An absent or empty list leaves cliente_acesso_plus untouched and yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// A single placeholder: each item supplies one email, and indice ends at 2. Nothing
			// else is bound for this table.
			String sql = "INSERT INTO cliente_acesso_plus (email) VALUES (?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				// Repeated emails in the list are bound and queued like any other item. This
				// helper does not look for duplicates.
				for (SD100ClienteAcessoPlus item : list) {

					int indice = 1;

					stm.setString(indice++, item.getEmail());

					stm.addBatch();
					i++;
					// For a list of exactly 1000 emails, the whole list is sent and committed
					// here, when i reaches 1000.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				// With a single email, the modulo test never fires, so this call is the one that
				// sends it.
				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts financeiro_caixa_banco rows, 9 columns. saldo_inicial, saldo and inativo go through
	 * setObject, while banco, agencia and conta are bound as text.
	 */
	private boolean sd100Financeiro_caixa_banco(Connection conn, List<SD100FinanceiroCaixaBanco> list) throws SQLException {
		// A null or empty account list returns false before any statement is prepared.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nine names and nine placeholders; after inativo, the ninth setter, indice is 10.
			String sql = "INSERT INTO financeiro_caixa_banco (id,nome,tipo,saldo_inicial,saldo,banco,agencia,conta,inativo) VALUES (?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				// Each item becomes one financeiro_caixa_banco row. saldo_inicial and saldo are
				// both taken from the payload; neither is derived from the other here.
				for (SD100FinanceiroCaixaBanco item : list) {

					int indice = 1;

					// id, nome and tipo are the three leading text columns, positions 1 to 3.
					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getNome());
					stm.setString(indice++, item.getTipo());
					// saldo_inicial is fourth and saldo fifth. Both go through setObject, so the
					// Java types the parser produced decide how the driver sends them.
					stm.setObject(indice++, item.getSaldo_inicial());
					stm.setObject(indice++, item.getSaldo());
					// banco, agencia and conta, positions 6 to 8, are bound as strings, unlike the
					// two saldo values just before them.
					stm.setString(indice++, item.getBanco());
					stm.setString(indice++, item.getAgencia());
					stm.setString(indice++, item.getConta());
					// inativo closes the row at position 9.
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// A list of 1500 accounts flushes once here, at i = 1000. The remaining 500
					// wait for the call after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts foto rows, 7 columns, all bound as text. The plain object_key comes first, then the
	 * four sized keys in the order 50x50, 100x100, 200x150, 250x110, as in the column list.
	 */
	private boolean sd100Foto(Connection conn, List<SD100Foto> list) throws SQLException {
		// Without rows, no foto statement is prepared and the result is false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Seven placeholders, all filled with setString; indice ends at 8.
			String sql = "INSERT INTO foto (id,nome,object_key,object_key50x50,object_key100x100,object_key200x150,object_key250x110) VALUES (?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				// One foto row per item. Nothing here checks that the sized keys are filled in.
				for (SD100Foto item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getNome());
					// The plain object_key is third, ahead of the four sized keys at positions 4
					// to 7.
					stm.setString(indice++, item.getObject_key());
					stm.setString(indice++, item.getObject_key50x50());
					stm.setString(indice++, item.getObject_key100x100());
					stm.setString(indice++, item.getObject_key200x150());
					// object_key250x110 is the seventh and last value of the row.
					stm.setString(indice++, item.getObject_key250x110());

					stm.addBatch();
					i++;
					// With 3000 photos, the batch is flushed here three times, at 1000, 2000 and
					// 3000, leaving nothing for the final executeBatch.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts grupo_financeiro rows, 4 columns: id, codigo, descricao as text, and inativo through
	 * setObject.
	 */
	private boolean sd100Grupo_financeiro(Connection conn, List<SD100GrupoFinanceiro> list) throws SQLException {
		// An empty grupo_financeiro payload ends here with false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Four placeholders; indice reaches 5 after inativo.
			String sql = "INSERT INTO grupo_financeiro (id,codigo,descricao,inativo) VALUES (?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				// codigo and descricao are bound exactly as parsed. No trimming or case change
				// happens in this helper.
				for (SD100GrupoFinanceiro item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getCodigo());
					stm.setString(indice++, item.getDescricao());			
					// inativo is the only column of this table not bound with setString.
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// A list of 999 rows never meets this test. All 999 are sent by the
					// executeBatch after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}			

				stm.executeBatch();
				conn.commit();

				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts grupo_produto rows. Its columns and binding are the same as in grupo_financeiro.
	 */
	private boolean sd100Grupo_produto(Connection conn, List<SD100GrupoProduto> list) throws SQLException {
		// Without grupo_produto rows, the helper returns false and prepares nothing.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// The statement text is what names grupo_produto. A copy of this helper for another
			// table has to change this string and the list's element type together.
			String sql = "INSERT INTO grupo_produto (id,codigo,descricao,inativo) VALUES (?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD100GrupoProduto item : list) {

					int indice = 1;

					// The setter order id, codigo, descricao, inativo follows the column list
					// exactly.
					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getCodigo());
					stm.setString(indice++, item.getDescricao());
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// For 2001 rows there are commits at 1000 and 2000, then one more after the
					// loop for the single remaining row.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts grupo_servico rows, 5 columns. categoria sits between descricao and inativo, unlike
	 * the other two grupo tables.
	 */
	private boolean sd100Grupo_servico(Connection conn, List<SD100GrupoServico> list) throws SQLException {
		// A null or empty grupo_servico list leaves this helper through the final return false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Five placeholders. The extra categoria pushes inativo to position 5, so indice ends
			// at 6.
			String sql = "INSERT INTO grupo_servico (id,codigo,descricao,categoria,inativo) VALUES (?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD100GrupoServico item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getCodigo());
					stm.setString(indice++, item.getDescricao());
					// categoria, bound as text, must stay between descricao and inativo to match
					// the column list.
					stm.setString(indice++, item.getCategoria());
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// If executeBatch throws, earlier 1000-row chunks stay committed. The rows
					// queued since the last commit are left uncommitted when the helper exits
					// through finally.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}	

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Loads the ten SD200 tables in the written order, following the same steps as cadastrarSD100.
	 * It opens one connection, sets the session variable, turns auto-commit off, then calls one
	 * helper per non-null payload. Its tables carry id_caixa_banco, id_grupo and id_arquivo
	 * columns, which the helpers bind as plain values.
	 */
	@Override
	public boolean cadastrarSD200(InitialLoadSD200 sd200) {
		Connection conn = null;
		Statement stm = null;
		try {
			// A fresh connection for this group. Nothing opened by another cadastrarSD call is
			// reused.
			conn = CalveNoH2Conn.getConn();
			stm = conn.createStatement();
			// Must run on this connection before any insert, for the session reason given in
			// cadastrarSD100.
			stm.execute("SET @SYNC_DISABLED = 1");
			// Turned off after the SET, so the SET itself runs in auto-commit mode. Every insert
			// that follows becomes durable only through the helpers' commits.
			conn.setAutoCommit(false);

			// cliente is first. If its parse or insert throws, none of the nine later SD200 tables
			// is attempted.
			if (sd200.getCliente()!=null && !sd200Cliente(conn, SyncDataCSV.sd200Cliente(SyncDataCSV.createReaderInitialLoad(sd200.getCliente())))) conn.rollback();
			// Balance adjustments are loaded before transfers. Neither helper reads the other's
			// rows, or financeiro_caixa_banco.
			if (sd200.getFinanceiro_caixa_banco_ajuste_saldo()!=null && !sd200Financeiro_caixa_banco_ajuste_saldo(conn, SyncDataCSV.sd200FinanceiroCaixaBancoAjusteSaldo(SyncDataCSV.createReaderInitialLoad(sd200.getFinanceiro_caixa_banco_ajuste_saldo())))) conn.rollback();
			if (sd200.getFinanceiro_caixa_banco_transferencia()!=null && !sd200Financeiro_caixa_banco_transferencia(conn, SyncDataCSV.sd200FinanceiroCaixaBancoTransferencia(SyncDataCSV.createReaderInitialLoad(sd200.getFinanceiro_caixa_banco_transferencia())))) conn.rollback();
			// financeiro_despesa comes here. Its id_arquivo values are inserted as given, with no
			// lookup in arquivo.
			if (sd200.getFinanceiro_despesa()!=null && !sd200Financeiro_despesa(conn, SyncDataCSV.sd200FinanceiroDespesa(SyncDataCSV.createReaderInitialLoad(sd200.getFinanceiro_despesa())))) conn.rollback();
			// The id_caixa_banco of each payment method is likewise bound without a lookup of the
			// account.
			if (sd200.getFinanceiro_forma_pagamento()!=null && !sd200Financeiro_forma_pagamento(conn, SyncDataCSV.sd200FinanceiroFormaPagamento(SyncDataCSV.createReaderInitialLoad(sd200.getFinanceiro_forma_pagamento())))) conn.rollback();
			// fornecedor and funcionario follow. Their helpers bind address columns in different
			// orders, each matching its own column list.
			if (sd200.getFornecedor()!=null && !sd200Fornecedor(conn, SyncDataCSV.sd200Fornecedor(SyncDataCSV.createReaderInitialLoad(sd200.getFornecedor())))) conn.rollback();
			if (sd200.getFuncionario()!=null && !sd200Funcionario(conn, SyncDataCSV.sd200Funcionario(SyncDataCSV.createReaderInitialLoad(sd200.getFuncionario())))) conn.rollback();
			// pacote, produto and servico, the last three, all carry id_grupo, bound as text.
			if (sd200.getPacote()!=null && !sd200Pacote(conn, SyncDataCSV.sd200Pacote(SyncDataCSV.createReaderInitialLoad(sd200.getPacote())))) conn.rollback();
			if (sd200.getProduto()!=null && !sd200Produto(conn, SyncDataCSV.sd200Produto(SyncDataCSV.createReaderInitialLoad(sd200.getProduto())))) conn.rollback();
			// servico is the last SD200 table. A failure here still leaves the nine earlier tables
			// committed by their helpers.
			if (sd200.getServico()!=null && !sd200Servico(conn, SyncDataCSV.sd200Servico(SyncDataCSV.createReaderInitialLoad(sd200.getServico())))) conn.rollback();
			
		} catch (Exception e) {
			// Same meaning as in cadastrarSD100: an SQLException from a helper ends here too.
			e.printStackTrace();
			// Returned from inside the catch. The finally block still runs before the caller sees
			// false.
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
			try {
				// stm is null here only when getConn or createStatement threw.
				if (stm!=null) stm.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Inserts cliente rows, 23 columns. data_cadastro is a date-time, passed through
	 * csvDatetimeToSQL into setTimestamp. The three aniversario parts are separate columns bound
	 * with setObject. possui_filhos is bound as text, while bloqueio_sms and inativo use
	 * setObject.
	 */
	private boolean sd200Cliente(Connection conn, List<SD200Cliente> list) throws SQLException {
		// A null or empty client list skips all work and yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// 23 names and 23 placeholders, so after each row the setters leave indice at 24.
			// Counting the question marks against the names is the quickest check when a column
			// changes.
			String sql = "INSERT INTO cliente (id,nome,logradouro,numero,complemento,bairro,cep,cidade,uf,sexo,data_cadastro,como_chegou,indicado,observacao,cpf_cnpj,profissao,bloqueio_sms,id_foto_perfil,aniversario_dia,aniversario_mes,aniversario_ano,possui_filhos,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD200Cliente item : list) {

					int indice = 1;

					// The first ten values, id through sexo, are text in column order, positions 1
					// to 10.
					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getNome());
					stm.setString(indice++, item.getLogradouro());
					stm.setString(indice++, item.getNumero());
					stm.setString(indice++, item.getComplemento());
					stm.setString(indice++, item.getBairro());
					stm.setString(indice++, item.getCep());
					stm.setString(indice++, item.getCidade());
					stm.setString(indice++, item.getUf());
					stm.setString(indice++, item.getSexo());
					// data_cadastro, at 11, is the first non-text value. csvDatetimeToSQL yields
					// the java.sql.Timestamp that setTimestamp takes.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData_cadastro()));
					// como_chegou, indicado, observacao, cpf_cnpj and profissao follow as text, at
					// 12 to 16.
					stm.setString(indice++, item.getComo_chegou());
					stm.setString(indice++, item.getIndicado());
					stm.setString(indice++, item.getObservacao());
					stm.setString(indice++, item.getCpf_cnpj());
					stm.setString(indice++, item.getProfissao());
					// bloqueio_sms is at 17 and id_foto_perfil at 18. The photo id is text and is
					// inserted without reading foto.
					stm.setObject(indice++, item.getBloqueio_sms());
					stm.setString(indice++, item.getId_foto_perfil());
					// aniversario_dia, _mes and _ano take positions 19, 20 and 21 as three
					// separate values. Nothing here combines them into a date.
					stm.setObject(indice++, item.getAniversario_dia());
					stm.setObject(indice++, item.getAniversario_mes());
					stm.setObject(indice++, item.getAniversario_ano());
					stm.setString(indice++, item.getPossui_filhos());
					// inativo is placeholder 23, the last.
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// A list of 4000 clients commits four times inside the loop, and the final
					// executeBatch then sends an empty batch.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts financeiro_caixa_banco_ajuste_saldo rows, 4 columns. data_hora goes in as a
	 * timestamp and saldo through setObject.
	 */
	private boolean sd200Financeiro_caixa_banco_ajuste_saldo(Connection conn, List<SD200FinanceiroCaixaBancoAjusteSaldo> list) throws SQLException {
		// No adjustment rows means no statement and a false result.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Four placeholders; indice ends at 5.
			String sql = "INSERT INTO financeiro_caixa_banco_ajuste_saldo (id,id_caixa_banco,data_hora,saldo) VALUES (?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD200FinanceiroCaixaBancoAjusteSaldo item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					// id_caixa_banco is bound as text, with no lookup of the account.
					stm.setString(indice++, item.getId_caixa_banco());
					// data_hora, third, is converted to a java.sql.Timestamp before binding.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData_hora()));
					// saldo is bound as given. This helper does not update
					// financeiro_caixa_banco.saldo.
					stm.setObject(indice++, item.getSaldo());

					stm.addBatch();
					i++;
					// With 1001 adjustments, rows 1 to 1000 are committed here, and row 1001 goes
					// out after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts financeiro_caixa_banco_transferencia rows, 5 columns. id_caixa_banco_saida is bound
	 * before id_caixa_banco_entrada. Both are text, so swapping these two setters would raise no
	 * error but would store every transfer with its two accounts reversed.
	 */
	private boolean sd200Financeiro_caixa_banco_transferencia(Connection conn, List<SD200FinanceiroCaixaBancoTransferencia> list) throws SQLException {
		// An absent or empty transfer list returns false untouched.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Five placeholders; indice ends at 6.
			String sql = "INSERT INTO financeiro_caixa_banco_transferencia (id,id_caixa_banco_saida,id_caixa_banco_entrada,data_hora,valor) VALUES (?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD200FinanceiroCaixaBancoTransferencia item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_caixa_banco_saida());
					stm.setString(indice++, item.getId_caixa_banco_entrada());
					// data_hora, fourth, is the only converted value of a transfer.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData_hora()));
					// valor at 5 is bound as given. Neither account's saldo is changed by this
					// insert.
					stm.setObject(indice++, item.getValor());

					stm.addBatch();
					i++;
					// A list of 1999 transfers commits 1000 here and the other 999 after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts financeiro_despesa rows, 12 columns. vencimento is a date, through csvDateToSQL and
	 * setDate, while dia_vencimento is a separate value bound with setObject. The three not_*_dias
	 * columns also use setObject.
	 */
	private boolean sd200Financeiro_despesa(Connection conn, List<SD200FinanceiroDespesa> list) throws SQLException {
		// Without despesa rows, the method returns false before preparing.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Twelve placeholders; indice ends at 13.
			String sql = "INSERT INTO financeiro_despesa (id,tipo,descricao,status,vencimento,dia_vencimento,valor,not_calveno_dias,not_email_dias,not_sms_dias,id_arquivo,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD200FinanceiroDespesa item : list) {

					int indice = 1;

					// id, tipo, descricao and status lead the row, all text.
					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getTipo());
					stm.setString(indice++, item.getDescricao());
					stm.setString(indice++, item.getStatus());
					// vencimento, at 5, becomes the java.sql.Date that setDate takes, a date with
					// no time of day.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getVencimento()));
					// dia_vencimento at 6 is not derived from vencimento here; both come from the
					// payload.
					stm.setObject(indice++, item.getDia_vencimento());
					stm.setObject(indice++, item.getValor());
					// Three notification-day counts follow in the order calveno, email, sms, at
					// positions 8 to 10.
					stm.setObject(indice++, item.getNot_calveno_dias());
					stm.setObject(indice++, item.getNot_email_dias());
					stm.setObject(indice++, item.getNot_sms_dias());
					// id_arquivo at 11 is text, then inativo closes the row at 12.
					stm.setString(indice++, item.getId_arquivo());
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// Chunk rule as elsewhere: 3500 expenses give commits at 1000, 2000 and 3000,
					// and the last 500 are committed after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts financeiro_forma_pagamento rows, 11 columns. juros, desconto and desconto_comissao
	 * go through setObject. tipo_vencimento is text, followed by dia_vencimento and
	 * quantidade_dias_vencimento.
	 */
	private boolean sd200Financeiro_forma_pagamento(Connection conn, List<SD200FinanceiroFormaPagamento> list) throws SQLException {
		// A null or empty list of payment methods yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Eleven placeholders; indice ends at 12.
			String sql = "INSERT INTO financeiro_forma_pagamento (id,tipo,nome,id_caixa_banco,juros,desconto,desconto_comissao,tipo_vencimento,dia_vencimento,quantidade_dias_vencimento,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD200FinanceiroFormaPagamento item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getTipo());
					stm.setString(indice++, item.getNome());
					// id_caixa_banco at 4 is bound as text.
					stm.setString(indice++, item.getId_caixa_banco());
					// juros, desconto and desconto_comissao at 5 to 7 keep the Java types the
					// parser gave them.
					stm.setObject(indice++, item.getJuros());
					stm.setObject(indice++, item.getDesconto());
					stm.setObject(indice++, item.getDesconto_comissao());
					// tipo_vencimento at 8 is text.
					stm.setString(indice++, item.getTipo_vencimento());
					// dia_vencimento at 9 and quantidade_dias_vencimento at 10 are both inserted
					// as given. This helper does not choose between them.
					stm.setObject(indice++, item.getDia_vencimento());
					stm.setObject(indice++, item.getQuantidade_dias_vencimento());
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// Fewer than 1000 payment methods never trigger this flush; the call after the
					// loop sends them all.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts fornecedor rows, 19 columns, all text except inativo. Here the address runs bairro,
	 * cep, cidade, uf, logradouro, numero, complemento, which is not cliente's order. A setter
	 * block copied from sd200Cliente would put these values in the wrong columns.
	 */
	private boolean sd200Fornecedor(Connection conn, List<SD200Fornecedor> list) throws SQLException {
		// No supplier rows means no statement and false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nineteen placeholders; indice ends at 20.
			String sql = "INSERT INTO fornecedor (id,nome_fantasia,razao_social,cpf_cnpj,inscricao_estadual,tipo,ramo_atividade,marcas,contato,site,bairro,cep,cidade,uf,logradouro,numero,complemento,observacao,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD200Fornecedor item : list) {

					int indice = 1;

					// Ten text columns come first, id to site, at positions 1 to 10.
					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getNome_fantasia());
					stm.setString(indice++, item.getRazao_social());
					stm.setString(indice++, item.getCpf_cnpj());
					stm.setString(indice++, item.getInscricao_estadual());
					stm.setString(indice++, item.getTipo());
					stm.setString(indice++, item.getRamo_atividade());
					stm.setString(indice++, item.getMarcas());
					stm.setString(indice++, item.getContato());
					stm.setString(indice++, item.getSite());
					// The address starts with bairro at 11. logradouro does not appear until 15.
					stm.setString(indice++, item.getBairro());
					stm.setString(indice++, item.getCep());
					stm.setString(indice++, item.getCidade());
					stm.setString(indice++, item.getUf());
					stm.setString(indice++, item.getLogradouro());
					stm.setString(indice++, item.getNumero());
					stm.setString(indice++, item.getComplemento());
					// observacao is at 18 and inativo at 19.
					stm.setString(indice++, item.getObservacao());
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// 1000 suppliers exactly: sent and committed here, with an empty batch after
					// the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts funcionario rows, 32 columns, the widest table in SD200. data_admissao and
	 * data_demissao are dates bound with setDate, with salario between them. cor and agenda go
	 * through setObject.
	 */
	private boolean sd200Funcionario(Connection conn, List<SD200Funcionario> list) throws SQLException {
		// An empty funcionario payload ends with false before any work.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// 32 placeholders; indice ends at 33, the largest count among the SD200 tables.
			String sql = "INSERT INTO funcionario (id,nome,id_foto_perfil,apelido,logradouro,numero,complemento,bairro,cep,cidade,uf,sexo,data_admissao,salario,data_demissao,situacao,funcao,cor,agenda,banco,agencia,conta,cpf_cnpj,visibilidade,aniversario_dia,aniversario_mes,aniversario_ano,nome_externo,descricao,experiencia,habilidades,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD200Funcionario item : list) {

					int indice = 1;

					// Positions 1 to 12, id through sexo, are text. id_foto_perfil sits at 3,
					// earlier than in cliente.
					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getNome());
					stm.setString(indice++, item.getId_foto_perfil());
					stm.setString(indice++, item.getApelido());
					stm.setString(indice++, item.getLogradouro());
					stm.setString(indice++, item.getNumero());
					stm.setString(indice++, item.getComplemento());
					stm.setString(indice++, item.getBairro());
					stm.setString(indice++, item.getCep());
					stm.setString(indice++, item.getCidade());
					stm.setString(indice++, item.getUf());
					stm.setString(indice++, item.getSexo());
					// data_admissao at 13 is converted to a java.sql.Date.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData_admissao()));
					// salario at 14, placed between the two dates, goes through setObject.
					stm.setObject(indice++, item.getSalario());									
					// data_demissao at 15 uses the same date converter as data_admissao.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData_demissao()));
					stm.setString(indice++, item.getSituacao());
					stm.setString(indice++, item.getFuncao());
					// cor and agenda at 18 and 19, after situacao and funcao at 16 and 17.
					stm.setObject(indice++, item.getCor());
					stm.setObject(indice++, item.getAgenda());
					// banco, agencia, conta, cpf_cnpj and visibilidade fill 20 to 24 as text.
					stm.setString(indice++, item.getBanco());
					stm.setString(indice++, item.getAgencia());
					stm.setString(indice++, item.getConta());
					stm.setString(indice++, item.getCpf_cnpj());
					stm.setString(indice++, item.getVisibilidade());
					// The birthday parts sit at 25 to 27 here, not at cliente's 19 to 21.
					stm.setObject(indice++, item.getAniversario_dia());
					stm.setObject(indice++, item.getAniversario_mes());
					stm.setObject(indice++, item.getAniversario_ano());				
					// nome_externo, descricao, experiencia and habilidades fill 28 to 31.
					stm.setString(indice++, item.getNome_externo());
					stm.setString(indice++, item.getDescricao());
					stm.setString(indice++, item.getExperiencia());
					stm.setString(indice++, item.getHabilidades());
					// inativo is the thirty-second and last value.
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// Each commit here makes another 1000 employees durable, even if a later chunk
					// of this list fails.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts pacote rows, 6 columns. comissao, valor and inativo use setObject. id_grupo is text.
	 */
	private boolean sd200Pacote(Connection conn, List<SD200Pacote> list) throws SQLException {
		// Without pacote rows, the result is false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Six placeholders; indice ends at 7.
			String sql = "INSERT INTO pacote (id,nome,id_grupo,comissao,valor,inativo) VALUES (?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD200Pacote item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getNome());
					// id_grupo at 3 is bound as text, without checking any grupo table.
					stm.setString(indice++, item.getId_grupo());
					// comissao at 4 and valor at 5 are inserted as given, then inativo at 6.
					stm.setObject(indice++, item.getComissao());
					stm.setObject(indice++, item.getValor());
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// A list of 2000 pacotes flushes at 1000 and 2000, leaving an empty batch for
					// the end.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts produto rows, 19 columns. data_cadastro is a timestamp but vencimento is a plain
	 * date, so they use different converters. Prices, rentabilidade, stock figures and
	 * not_vencimento go through setObject.
	 */
	private boolean sd200Produto(Connection conn, List<SD200Produto> list) throws SQLException {
		// A null or empty product list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nineteen placeholders; indice ends at 20.
			String sql = "INSERT INTO produto (id,codigo,id_grupo,marca,cor,composicao,volume,descricao,codigo_barras,preco_custo,preco_venda,rentabilidade,estoque,estoque_minimo,comissao,data_cadastro,vencimento,not_vencimento,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD200Produto item : list) {

					int indice = 1;

					// Positions 1 to 9, id through codigo_barras, are text.
					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getCodigo());
					stm.setString(indice++, item.getId_grupo());
					stm.setString(indice++, item.getMarca());
					stm.setString(indice++, item.getCor());
					stm.setString(indice++, item.getComposicao());
					stm.setString(indice++, item.getVolume());
					stm.setString(indice++, item.getDescricao());
					stm.setString(indice++, item.getCodigo_barras());
					// Six numeric values fill 10 to 15, preco_custo to comissao. rentabilidade is
					// stored as given, not computed from the two prices here.
					stm.setObject(indice++, item.getPreco_custo());
					stm.setObject(indice++, item.getPreco_venda());
					stm.setObject(indice++, item.getRentabilidade());
					stm.setObject(indice++, item.getEstoque());
					stm.setObject(indice++, item.getEstoque_minimo());
					stm.setObject(indice++, item.getComissao());
					// data_cadastro at 16 is a timestamp.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData_cadastro()));
					// vencimento at 17 is a plain date.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getVencimento()));
					// not_vencimento at 18 and inativo at 19 close the row.
					stm.setObject(indice++, item.getNot_vencimento());
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// With 1200 products, rows 1 to 1000 are committed here and rows 1001 to 1200
					// after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts servico rows, 24 columns. The four helper commissions come as one run,
	 * comissao_ajudante to comissao_ajudante4 through setObject. Then come the four helper
	 * services, servico_ajudante to servico_ajudante4, as text. The suffix order inside each run
	 * must follow the column list.
	 */
	private boolean sd200Servico(Connection conn, List<SD200Servico> list) throws SQLException {
		// An absent or empty service list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// 24 placeholders; indice ends at 25.
			String sql = "INSERT INTO servico (id,nome,id_grupo,valor,imposto,comissao,tipo_comissao_ajudante,quantidade_ajudante,comissao_ajudante,comissao_ajudante2,comissao_ajudante3,comissao_ajudante4,servico_ajudante,servico_ajudante2,servico_ajudante3,servico_ajudante4,not_retorno_dias,visibilidade,tipo_preco,duracao,nome_externo,descricao,procedimento,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD200Servico item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getNome());
					stm.setString(indice++, item.getId_grupo());
					// valor, imposto and comissao take 4 to 6.
					stm.setObject(indice++, item.getValor());
					stm.setObject(indice++, item.getImposto());
					stm.setObject(indice++, item.getComissao());								
					// tipo_comissao_ajudante at 7 is text, and quantidade_ajudante at 8 is a value
					// bound with setObject.
					stm.setString(indice++, item.getTipo_comissao_ajudante());
					stm.setObject(indice++, item.getQuantidade_ajudante());
					// comissao_ajudante fills 9 and comissao_ajudante4 fills 12. Nothing here ties
					// the number of filled slots to quantidade_ajudante.
					stm.setObject(indice++, item.getComissao_ajudante());
					stm.setObject(indice++, item.getComissao_ajudante2());
					stm.setObject(indice++, item.getComissao_ajudante3());
					stm.setObject(indice++, item.getComissao_ajudante4());
					// The helper service ids take 13 to 16.
					stm.setString(indice++, item.getServico_ajudante());
					stm.setString(indice++, item.getServico_ajudante2());
					stm.setString(indice++, item.getServico_ajudante3());
					stm.setString(indice++, item.getServico_ajudante4());
					// not_retorno_dias at 17, then visibilidade and tipo_preco at 18 and 19.
					stm.setObject(indice++, item.getNot_retorno_dias());
					stm.setString(indice++, item.getVisibilidade());
					stm.setString(indice++, item.getTipo_preco());
					// duracao at 20 is followed by three text fields, 21 to 23.
					stm.setObject(indice++, item.getDuracao());
					stm.setString(indice++, item.getNome_externo());
					stm.setString(indice++, item.getDescricao());
					stm.setString(indice++, item.getProcedimento());				
					// inativo is the last of the 24.
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// Every thousandth service flushes the batch and commits.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();

				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Loads the SD300 tables in the order written below, with the same connection, session flag
	 * and failure rules as cadastrarSD100. Columns such as id_cliente, id_funcionario,
	 * id_fornecedor, id_servico, id_pacote and id_produto match tables of SD200.
	 */
	@Override
	public boolean cadastrarSD300(InitialLoadSD300 sd300) {
		Connection conn = null;
		Statement stm = null;
		try {
			// A fresh connection for SD300, closed again in finally.
			conn = CalveNoH2Conn.getConn();
			stm = conn.createStatement();
			// Must run on this connection before any insert, as in cadastrarSD100.
			stm.execute("SET @SYNC_DISABLED = 1");
			// Auto-commit goes off only after the SET has run on this connection.
			conn.setAutoCommit(false);

			// agenda is loaded first, though it carries id_venda values and venda is loaded near
			// the end of this list. Helpers bind such ids without reading the referenced table.
			if (sd300.getAgenda()!=null && !sd300Agenda(conn, SyncDataCSV.sd300Agenda(SyncDataCSV.createReaderInitialLoad(sd300.getAgenda())))) conn.rollback();
			// The cliente_* tables follow in a block, each depending on its own payload only.
			if (sd300.getCliente_acompanhamento()!=null && !sd300Cliente_acompanhamento(conn, SyncDataCSV.sd300ClienteAcompanhamento(SyncDataCSV.createReaderInitialLoad(sd300.getCliente_acompanhamento())))) conn.rollback();
			if (sd300.getCliente_email()!=null && !sd300Cliente_email(conn, SyncDataCSV.sd300ClienteEmail(SyncDataCSV.createReaderInitialLoad(sd300.getCliente_email())))) conn.rollback();
			if (sd300.getCliente_notificacao()!=null && !sd300Cliente_notificacao(conn, SyncDataCSV.sd300ClienteNotificacao(SyncDataCSV.createReaderInitialLoad(sd300.getCliente_notificacao())))) conn.rollback();
			if (sd300.getCliente_pacote()!=null && !sd300Cliente_pacote(conn, SyncDataCSV.sd300ClientePacote(SyncDataCSV.createReaderInitialLoad(sd300.getCliente_pacote())))) conn.rollback();
			if (sd300.getCliente_receita()!=null && !sd300Cliente_receita(conn, SyncDataCSV.sd300ClienteReceita(SyncDataCSV.createReaderInitialLoad(sd300.getCliente_receita())))) conn.rollback();
			if (sd300.getCliente_telefone()!=null && !sd300Cliente_telefone(conn, SyncDataCSV.sd300ClienteTelefone(SyncDataCSV.createReaderInitialLoad(sd300.getCliente_telefone())))) conn.rollback();
			// compra and folha_pagamento come next. SD400's compra_item, compra_produto and
			// folha_pagamento_* carry their ids.
			if (sd300.getCompra()!=null && !sd300Compra(conn, SyncDataCSV.sd300Compra(SyncDataCSV.createReaderInitialLoad(sd300.getCompra())))) conn.rollback();
			if (sd300.getFolha_pagamento()!=null && !sd300Folha_pagamento(conn, SyncDataCSV.sd300FolhaPagamento(SyncDataCSV.createReaderInitialLoad(sd300.getFolha_pagamento())))) conn.rollback();
			if (sd300.getFornecedor_email()!=null && !sd300Fornecedor_email(conn, SyncDataCSV.sd300FornecedorEmail(SyncDataCSV.createReaderInitialLoad(sd300.getFornecedor_email())))) conn.rollback();
			if (sd300.getFornecedor_telefone()!=null && !sd300Fornecedor_telefone(conn, SyncDataCSV.sd300FornecedorTelefone(SyncDataCSV.createReaderInitialLoad(sd300.getFornecedor_telefone())))) conn.rollback();
			// The funcionario_* tables sit together here. An exception in one skips all later
			// lines, including venda and venda_comanda.
			if (sd300.getFuncionario_categoria_servico()!=null && !sd300Funcionario_categoria_servico(conn, SyncDataCSV.sd300FuncionarioCategoriaServico(SyncDataCSV.createReaderInitialLoad(sd300.getFuncionario_categoria_servico())))) conn.rollback();
			if (sd300.getFuncionario_categoria_servico_excecao()!=null && !sd300Funcionario_categoria_servico_excecao(conn, SyncDataCSV.sd300FuncionarioCategoriaServicoExcecao(SyncDataCSV.createReaderInitialLoad(sd300.getFuncionario_categoria_servico_excecao())))) conn.rollback();
			if (sd300.getFuncionario_email()!=null && !sd300Funcionario_email(conn, SyncDataCSV.sd300FuncionarioEmail(SyncDataCSV.createReaderInitialLoad(sd300.getFuncionario_email())))) conn.rollback();
			if (sd300.getFuncionario_servico_comissao()!=null && !sd300Funcionario_servico_comissao(conn, SyncDataCSV.sd300FuncionarioServicoComissao(SyncDataCSV.createReaderInitialLoad(sd300.getFuncionario_servico_comissao())))) conn.rollback();
			if (sd300.getFuncionario_telefone()!=null && !sd300Funcionario_telefone(conn, SyncDataCSV.sd300FuncionarioTelefone(SyncDataCSV.createReaderInitialLoad(sd300.getFuncionario_telefone())))) conn.rollback();
			// pacote_servico and pagamento_comissao follow.
			if (sd300.getPacote_servico()!=null && !sd300Pacote_servico(conn, SyncDataCSV.sd300PacoteServico(SyncDataCSV.createReaderInitialLoad(sd300.getPacote_servico())))) conn.rollback();
			if (sd300.getPagamento_comissao()!=null && !sd300Pagamento_comissao(conn, SyncDataCSV.sd300PagamentoComissao(SyncDataCSV.createReaderInitialLoad(sd300.getPagamento_comissao())))) conn.rollback();
			if (sd300.getProduto_ajuste_estoque()!=null && !sd300Produto_ajuste_estoque(conn, SyncDataCSV.sd300ProdutoAjusteEstoque(SyncDataCSV.createReaderInitialLoad(sd300.getProduto_ajuste_estoque())))) conn.rollback();
			if (sd300.getServico_produto_consumo()!=null && !sd300Servico_produto_consumo(conn, SyncDataCSV.sd300ServicoProdutoConsumo(SyncDataCSV.createReaderInitialLoad(sd300.getServico_produto_consumo())))) conn.rollback();
			if (sd300.getServico_promocao()!=null && !sd300Servico_promocao(conn, SyncDataCSV.sd300ServicoPromocao(SyncDataCSV.createReaderInitialLoad(sd300.getServico_promocao())))) conn.rollback();
			// usuario is loaded before venda and venda_comanda, the last two lines.
			if (sd300.getUsuario()!=null && !sd300Usuario(conn, SyncDataCSV.sd300Usuario(SyncDataCSV.createReaderInitialLoad(sd300.getUsuario())))) conn.rollback();
			if (sd300.getVenda()!=null && !sd300Venda(conn, SyncDataCSV.sd300Venda(SyncDataCSV.createReaderInitialLoad(sd300.getVenda())))) conn.rollback();
			// venda_comanda is the last of the 24 SD300 tables.
			if (sd300.getVenda_comanda()!=null && !sd300Venda_comanda(conn, SyncDataCSV.sd300VendaComanda(SyncDataCSV.createReaderInitialLoad(sd300.getVenda_comanda())))) conn.rollback();
						
		} catch (Exception e) {
			// Same meaning as in cadastrarSD100: an SQLException from a helper ends here too.
			e.printStackTrace();
			// Any exception, even one from the last table, makes the whole group report false.
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
			try {
				if (stm!=null) stm.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Inserts agenda rows, 28 columns. data and termina_data are dates. entrada and saida are
	 * times, through csvTimeToSQL and setTime, stored apart from the date. id_cliente_ext is bound
	 * with setObject, while the other ext fields are text.
	 */
	private boolean sd300Agenda(Connection conn, List<SD300Agenda> list) throws SQLException {
		// Without agenda rows, the helper returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// 28 placeholders; indice ends at 29.
			String sql = "INSERT INTO agenda (id,id_funcionario,id_cliente,id_venda,ausencia,data,entrada,saida,observacao,status,resposta,id_cliente_ext,nome_cliente_ext,email_cliente_ext,telefone_cliente_ext,repete,repeticao,repete_dom,repete_seg,repete_ter,repete_qua,repete_qui,repete_sex,repete_sab,termina,termina_data,termina_ciclo,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300Agenda item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_funcionario());
					stm.setString(indice++, item.getId_cliente());
					// id_venda at 4 is text. ausencia at 5 goes through setObject.
					stm.setString(indice++, item.getId_venda());
					stm.setObject(indice++, item.getAusencia());
					
					// data at 6 is a date, with entrada at 7 and saida at 8 as times. Nothing here
					// checks that saida is after entrada.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData()));
					stm.setTime(indice++, DataHoraUtils.csvTimeToSQL(item.getEntrada()));
					stm.setTime(indice++, DataHoraUtils.csvTimeToSQL(item.getSaida()));
										
					// observacao, status and resposta take 9 to 11 as text.
					stm.setString(indice++, item.getObservacao());
					stm.setString(indice++, item.getStatus());
					stm.setString(indice++, item.getResposta());	
					
					// id_cliente_ext at 12 is the only id in this row bound with setObject.
					stm.setObject(indice++, item.getId_cliente_ext());
					stm.setString(indice++, item.getNome_cliente_ext());
					stm.setString(indice++, item.getEmail_cliente_ext());
					stm.setString(indice++, item.getTelefone_cliente_ext());
					
					// The repete flags follow the column list: repete, then repeticao as text,
					// then the seven day columns in the order dom, seg, ter, qua, qui, sex, sab.
					stm.setObject(indice++, item.getRepete());
					stm.setString(indice++, item.getRepeticao());
					stm.setObject(indice++, item.getRepete_dom());
					stm.setObject(indice++, item.getRepete_seg());
					stm.setObject(indice++, item.getRepete_ter());
					stm.setObject(indice++, item.getRepete_qua());
					stm.setObject(indice++, item.getRepete_qui());
					stm.setObject(indice++, item.getRepete_sex());
					stm.setObject(indice++, item.getRepete_sab());
					
					// termina at 25 is text.
					stm.setString(indice++, item.getTermina());
					
					// termina_data at 26 is a date.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getTermina_data()));
					
					// termina_ciclo at 27, then inativo at 28.
					stm.setObject(indice++, item.getTermina_ciclo());
					
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// A list of 5000 appointments commits five times here, and the call after the
					// loop sends an empty batch.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts cliente_acompanhamento rows, 4 columns. data is a date.
	 */
	private boolean sd300Cliente_acompanhamento(Connection conn, List<SD300ClienteAcompanhamento> list) throws SQLException {
		// An empty follow-up list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Four placeholders; indice ends at 5.
			String sql = "INSERT INTO cliente_acompanhamento (id,id_cliente,data,descricao) VALUES (?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300ClienteAcompanhamento item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_cliente());					
					// data, third, is converted to a java.sql.Date.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData()));
					stm.setString(indice++, item.getDescricao());
					
					stm.addBatch();
					i++;
					// 1000 rows per chunk, as in every helper here.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts cliente_email rows, 4 columns, all text.
	 */
	private boolean sd300Cliente_email(Connection conn, List<SD300ClienteEmail> list) throws SQLException {
		// A null or empty email list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Four placeholders; indice ends at 5.
			String sql = "INSERT INTO cliente_email (id,id_cliente,tipo,email) VALUES (?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300ClienteEmail item : list) {

					int indice = 1;

					// id, id_cliente, tipo and email are bound as text in column order.
					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_cliente());					
					stm.setString(indice++, item.getTipo());
					stm.setString(indice++, item.getEmail());
					
					stm.addBatch();
					i++;
					// Fewer than 1000 emails are all sent after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts cliente_notificacao rows, 13 columns. Only data_hora is converted, to a timestamp.
	 * Every other column, including the retorno fields and verificador, is bound as text.
	 */
	private boolean sd300Cliente_notificacao(Connection conn, List<SD300ClienteNotificacao> list) throws SQLException {
		// Without notification rows, no statement is prepared.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Thirteen placeholders; indice ends at 14.
			String sql = "INSERT INTO cliente_notificacao (id,id_cliente,data_hora,tipo,assunto,mensagem,status,id_ext,referencia,id_referencia,retorno_status,retorno_mensagem,verificador) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300ClienteNotificacao item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_cliente());					
					// data_hora at 3 is converted to a timestamp.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData_hora()));
										
					stm.setString(indice++, item.getTipo());
					stm.setString(indice++, item.getAssunto());
					stm.setString(indice++, item.getMensagem());
					
					// status at 7 and id_ext at 8 are text.
					stm.setString(indice++, item.getStatus());
					stm.setString(indice++, item.getId_ext());
					
					// referencia and id_referencia at 9 and 10 are bound as given, without
					// checking what they point to.
					stm.setString(indice++, item.getReferencia());
					stm.setString(indice++, item.getId_referencia());
					
					// retorno_status, retorno_mensagem and verificador fill 11 to 13.
					stm.setString(indice++, item.getRetorno_status());
					stm.setString(indice++, item.getRetorno_mensagem());
					stm.setString(indice++, item.getVerificador());

					stm.addBatch();
					i++;
					// 2500 notifications: flushes at 1000 and 2000 here, and the last 500 after
					// the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts cliente_pacote rows, 7 columns. emitido and realizado are bound as text and
	 * cancelado through setObject.
	 */
	private boolean sd300Cliente_pacote(Connection conn, List<SD300ClientePacote> list) throws SQLException {
		// An empty list of client packages yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Seven placeholders; indice ends at 8.
			String sql = "INSERT INTO cliente_pacote (id,id_cliente,id_servico,id_pacote,emitido,realizado,cancelado) VALUES (?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300ClientePacote item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_cliente());					
					// id_servico at 3 comes before id_pacote at 4. Swapping these two text setters
					// would raise no error.
					stm.setString(indice++, item.getId_servico());
					
					stm.setString(indice++, item.getId_pacote());
					// emitido and realizado, at 5 and 6, use setString, so their getters return
					// String.
					stm.setString(indice++, item.getEmitido());
					stm.setString(indice++, item.getRealizado());
					
					// cancelado at 7 goes through setObject.
					stm.setObject(indice++, item.getCancelado());

					stm.addBatch();
					i++;
					// Every 1000th client package commits the chunk so far.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts cliente_receita rows, 5 columns. data is a date, and id_arquivo matches the arquivo
	 * table of SD100.
	 */
	private boolean sd300Cliente_receita(Connection conn, List<SD300ClienteReceita> list) throws SQLException {
		// A null or empty prescription list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Five placeholders; indice ends at 6.
			String sql = "INSERT INTO cliente_receita (id,id_cliente,data,descricao,id_arquivo) VALUES (?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300ClienteReceita item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_cliente());					
					// data at 3 becomes a java.sql.Date.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData()));
					stm.setString(indice++, item.getDescricao());
					// id_arquivo at 5 is inserted as given.
					stm.setString(indice++, item.getId_arquivo());
					
					stm.addBatch();
					i++;
					// Fewer than 1000 rows are all committed after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts cliente_telefone rows, 5 columns, all text.
	 */
	private boolean sd300Cliente_telefone(Connection conn, List<SD300ClienteTelefone> list) throws SQLException {
		// An empty phone list returns false without preparing.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Five placeholders; indice ends at 6.
			String sql = "INSERT INTO cliente_telefone (id,id_cliente,tipo,numero,complemento) VALUES (?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300ClienteTelefone item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_cliente());					
					stm.setString(indice++, item.getTipo());
					// numero at 4 and complemento at 5 are text.
					stm.setString(indice++, item.getNumero());
					stm.setString(indice++, item.getComplemento());
					
					stm.addBatch();
					i++;
					// The chunk size stays 1000 here.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts compra rows, 12 columns. emissao here is a timestamp, whereas financeiro.emissao is
	 * a date. The quantity and value totals, total_financeiro and desconto go through setObject.
	 */
	private boolean sd300Compra(Connection conn, List<SD300Compra> list) throws SQLException {
		// Without compra rows, the result is false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Twelve placeholders; indice ends at 13.
			String sql = "INSERT INTO compra (id,id_fornecedor,emissao,condicao_pagamento,nf,observacao,total_quantidade_item,total_quantidade_produto,total_valor_item,total_valor_produto,total_financeiro,desconto) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300Compra item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_fornecedor());					
					// emissao at 3 becomes a timestamp.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getEmissao()));
										
					// condicao_pagamento at 4 goes through setObject here, while the venda helper
					// binds its condicao_pagamento as text.
					stm.setObject(indice++, item.getCondicao_pagamento());
					// nf at 5 and observacao at 6 are text.
					stm.setString(indice++, item.getNf());
					stm.setString(indice++, item.getObservacao());
					
					// The item and product quantity totals take 7 and 8, then the matching value
					// totals 9 and 10.
					stm.setObject(indice++, item.getTotal_quantidade_item());
					stm.setObject(indice++, item.getTotal_quantidade_produto());
					
					stm.setObject(indice++, item.getTotal_valor_item());
					stm.setObject(indice++, item.getTotal_valor_produto());
					
					// total_financeiro at 11 and desconto at 12 are stored as given. Nothing here
					// recomputes them from compra_item or compra_produto.
					stm.setObject(indice++, item.getTotal_financeiro());
					stm.setObject(indice++, item.getDesconto());
					
					stm.addBatch();
					i++;
					// With 1000 purchases exactly, everything is committed here.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts folha_pagamento rows, 8 columns. data here is a timestamp, not a date. The salary
	 * and totals use setObject.
	 */
	private boolean sd300Folha_pagamento(Connection conn, List<SD300FolhaPagamento> list) throws SQLException {
		// An empty payroll list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Eight placeholders; indice ends at 9.
			String sql = "INSERT INTO folha_pagamento (id,id_funcionario,data,salario,total_encargo,total_desconto,total_desconto_vale,total_financeiro) VALUES (?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300FolhaPagamento item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_funcionario());					
					// data at 3 is converted as a date-time.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData()));
										
					// salario and total_encargo take 4 and 5.
					stm.setObject(indice++, item.getSalario());
					stm.setObject(indice++, item.getTotal_encargo());
					
					stm.setObject(indice++, item.getTotal_desconto());
					stm.setObject(indice++, item.getTotal_desconto_vale());
					
					// total_financeiro at 8 is bound as given, not derived from the totals before
					// it.
					stm.setObject(indice++, item.getTotal_financeiro());					
					
					stm.addBatch();
					i++;
					// A payroll list longer than 1000 commits in 1000-row chunks.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts fornecedor_email rows, 4 columns, all text.
	 */
	private boolean sd300Fornecedor_email(Connection conn, List<SD300FornecedorEmail> list) throws SQLException {
		// A null or empty supplier email list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Four placeholders; indice ends at 5.
			String sql = "INSERT INTO fornecedor_email (id,id_fornecedor,tipo,email) VALUES (?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300FornecedorEmail item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					// id_fornecedor at 2 is text, with no supplier lookup.
					stm.setString(indice++, item.getId_fornecedor());					
					stm.setString(indice++, item.getTipo());
					stm.setString(indice++, item.getEmail());
					
					stm.addBatch();
					i++;
					// Fewer than 1000 rows reach the database only through the final executeBatch.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts fornecedor_telefone rows, 5 columns, all text.
	 */
	private boolean sd300Fornecedor_telefone(Connection conn, List<SD300FornecedorTelefone> list) throws SQLException {
		// Without supplier phones, no statement is prepared.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Five placeholders; indice ends at 6.
			String sql = "INSERT INTO fornecedor_telefone (id,id_fornecedor,tipo,numero,complemento) VALUES (?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300FornecedorTelefone item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_fornecedor());					
					stm.setString(indice++, item.getTipo());
					// numero and complemento take 4 and 5.
					stm.setString(indice++, item.getNumero());
					stm.setString(indice++, item.getComplemento());
					
					stm.addBatch();
					i++;
					// Each thousandth row triggers a flush and commit.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts funcionario_categoria_servico rows. The table has no id column, so each item adds
	 * one id_funcionario and categoria pair.
	 */
	private boolean sd300Funcionario_categoria_servico(Connection conn, List<SD300FuncionarioCategoriaServico> list) throws SQLException {
		// An empty list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Two placeholders; indice ends at 3.
			String sql = "INSERT INTO funcionario_categoria_servico (id_funcionario,categoria) VALUES (?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300FuncionarioCategoriaServico item : list) {

					int indice = 1;

					// id_funcionario then categoria, both text.
					stm.setString(indice++, item.getId_funcionario());					
					stm.setString(indice++, item.getCategoria());					
					
					stm.addBatch();
					i++;
					// Repeated pairs in the list are not filtered here; each becomes its own
					// insert.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts funcionario_categoria_servico_excecao rows, again without an id column: one
	 * id_funcionario and id_servico pair per item.
	 */
	private boolean sd300Funcionario_categoria_servico_excecao(Connection conn, List<SD300FuncionarioCategoriaServicoExcecao> list) throws SQLException {
		// A null or empty exception list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Two placeholders; indice ends at 3.
			String sql = "INSERT INTO funcionario_categoria_servico_excecao (id_funcionario,id_servico) VALUES (?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300FuncionarioCategoriaServicoExcecao item : list) {

					int indice = 1;

					// id_funcionario first, then id_servico.
					stm.setString(indice++, item.getId_funcionario());					
					stm.setString(indice++, item.getId_servico());					
					
					stm.addBatch();
					i++;
					// Same 1000-row chunks as the other pair tables.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts funcionario_email rows, 4 columns, all text.
	 */
	private boolean sd300Funcionario_email(Connection conn, List<SD300FuncionarioEmail> list) throws SQLException {
		// An empty employee email list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Four placeholders; indice ends at 5.
			String sql = "INSERT INTO funcionario_email (id,id_funcionario,tipo,email) VALUES (?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300FuncionarioEmail item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					// id_funcionario at 2, tipo at 3 and email at 4 are text.
					stm.setString(indice++, item.getId_funcionario());					
					stm.setString(indice++, item.getTipo());
					stm.setString(indice++, item.getEmail());
					
					stm.addBatch();
					i++;
					// Fewer than 1000 emails go out after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts funcionario_servico_comissao rows, 3 columns and no id. comissao goes through
	 * setObject.
	 */
	private boolean sd300Funcionario_servico_comissao(Connection conn, List<SD300FuncionarioServicoComissao> list) throws SQLException {
		// Without commission rows, the result is false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Three placeholders; indice ends at 4.
			String sql = "INSERT INTO funcionario_servico_comissao (id_funcionario,id_servico,comissao) VALUES (?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300FuncionarioServicoComissao item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_funcionario());					
					stm.setString(indice++, item.getId_servico());					
					// comissao at 3 is the only value not bound as text.
					stm.setObject(indice++, item.getComissao());					
					
					stm.addBatch();
					i++;
					// A list of 1000 rows exactly is committed in full here.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts funcionario_telefone rows, 5 columns, all text.
	 */
	private boolean sd300Funcionario_telefone(Connection conn, List<SD300FuncionarioTelefone> list) throws SQLException {
		// An empty employee phone list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Five placeholders; indice ends at 6.
			String sql = "INSERT INTO funcionario_telefone (id,id_funcionario,tipo,numero,complemento) VALUES (?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300FuncionarioTelefone item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_funcionario());					
					stm.setString(indice++, item.getTipo());
					// numero and complemento take 4 and 5 as text.
					stm.setString(indice++, item.getNumero());
					stm.setString(indice++, item.getComplemento());
					
					stm.addBatch();
					i++;
					// Every 1000 rows are flushed and committed.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts pacote_servico rows, 4 columns and no id. quantidade and valor use setObject.
	 */
	private boolean sd300Pacote_servico(Connection conn, List<SD300PacoteServico> list) throws SQLException {
		// A null or empty list of package services returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Four placeholders; indice ends at 5.
			String sql = "INSERT INTO pacote_servico (id_pacote,id_servico,quantidade,valor) VALUES (?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300PacoteServico item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_pacote());					
					stm.setString(indice++, item.getId_servico());					
					// quantidade at 3 and valor at 4 are stored per pair as given.
					stm.setObject(indice++, item.getQuantidade());
					stm.setObject(indice++, item.getValor());					
					
					stm.addBatch();
					i++;
					// 1500 rows: one commit here at 1000, and the last 500 after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts pagamento_comissao rows, 10 columns. data is a timestamp, while servicos_de and
	 * servicos_ate are plain dates. The five totals go through setObject.
	 */
	private boolean sd300Pagamento_comissao(Connection conn, List<SD300PagamentoComissao> list) throws SQLException {
		// Without commission payments, no statement is prepared.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Ten placeholders; indice ends at 11.
			String sql = "INSERT INTO pagamento_comissao (id,id_funcionario,data,servicos_de,servicos_ate,total_comissao,total_desconto,total_desconto_vale,total_repasse_gorjeta,total_financeiro) VALUES (?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300PagamentoComissao item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_funcionario());					
					// data at 3 is a date-time.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData()));
					
					// servicos_de at 4 and servicos_ate at 5 are dates. Nothing here checks that
					// the first is not after the second.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getServicos_de()));
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getServicos_ate()));
					
					// total_comissao and total_desconto take 6 and 7.
					stm.setObject(indice++, item.getTotal_comissao());
					stm.setObject(indice++, item.getTotal_desconto());
					
					stm.setObject(indice++, item.getTotal_desconto_vale());
					stm.setObject(indice++, item.getTotal_repasse_gorjeta());
					
					// total_financeiro at 10 is bound as given, not computed from the four totals
					// before it.
					stm.setObject(indice++, item.getTotal_financeiro());
					
					stm.addBatch();
					i++;
					// A commit every 1000 payments.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts produto_ajuste_estoque rows, 3 columns and no id. data_hora is a timestamp and
	 * estoque uses setObject.
	 */
	private boolean sd300Produto_ajuste_estoque(Connection conn, List<SD300ProdutoAjusteEstoque> list) throws SQLException {
		// An empty stock-adjustment list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Three placeholders; indice ends at 4.
			String sql = "INSERT INTO produto_ajuste_estoque (id_produto,data_hora,estoque) VALUES (?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300ProdutoAjusteEstoque item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_produto());					
					// data_hora at 2 is converted to a timestamp.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData_hora()));
					// estoque at 3 is recorded as given. This insert does not change
					// produto.estoque.
					stm.setObject(indice++, item.getEstoque());										
					
					stm.addBatch();
					i++;
					// 999 adjustments skip this block and are all sent after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts servico_produto_consumo rows, 3 columns and no id. quantidade uses setObject.
	 */
	private boolean sd300Servico_produto_consumo(Connection conn, List<SD300ServicoProdutoConsumo> list) throws SQLException {
		// A null or empty consumption list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Three placeholders; indice ends at 4.
			String sql = "INSERT INTO servico_produto_consumo (id_servico,id_produto,quantidade) VALUES (?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300ServicoProdutoConsumo item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_servico());					
					stm.setString(indice++, item.getId_produto());
					// quantidade at 3 is the only value not bound as text.
					stm.setObject(indice++, item.getQuantidade());										
					
					stm.addBatch();
					i++;
					// Every 1000 rows are committed here.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts servico_promocao rows, 20 columns. cadastrado, data, inicio and finalizacao are all
	 * dates. The seven day flags from domingo to sabado and auto go through setObject.
	 */
	private boolean sd300Servico_promocao(Connection conn, List<SD300ServicoPromocao> list) throws SQLException {
		// Without promotion rows, the result is false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Twenty placeholders; indice ends at 21.
			String sql = "INSERT INTO servico_promocao (id,id_servico,id_grupo,cadastrado,nome,auto,valido_para,domingo,segunda,terca,quarta,quinta,sexta,sabado,data,inicio,finalizacao,tipo,valor,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300ServicoPromocao item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getId_servico());					
					stm.setString(indice++, item.getId_grupo());
					// cadastrado at 4 is a date, placed between id_grupo and nome.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getCadastrado()));
					stm.setString(indice++, item.getNome());
					// auto at 6 goes through setObject, and valido_para at 7 is text.
					stm.setObject(indice++, item.getAuto());
					stm.setString(indice++, item.getValido_para());
					
					// The seven day flags fill 8 to 14, domingo first and sabado last.
					stm.setObject(indice++, item.getDomingo());
					stm.setObject(indice++, item.getSegunda());
					stm.setObject(indice++, item.getTerca());					
					stm.setObject(indice++, item.getQuarta());
					stm.setObject(indice++, item.getQuinta());
					stm.setObject(indice++, item.getSexta());
					stm.setObject(indice++, item.getSabado());
					
					// data at 15, inicio at 16 and finalizacao at 17 all go through the same date
					// converter.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData()));
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getInicio()));
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getFinalizacao()));
					
					// tipo at 18 is text.
					stm.setString(indice++, item.getTipo());
					
					// valor at 19 and inativo at 20 close the row.
					stm.setObject(indice++, item.getValor());
					stm.setObject(indice++, item.getInativo());

					stm.addBatch();
					i++;
					// 2000 promotions flush here at 1000 and 2000.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts usuario rows, 11 columns. senha is bound as text exactly as getSenha returns it.
	 * root, principal and inativo use setObject.
	 */
	private boolean sd300Usuario(Connection conn, List<SD300Usuario> list) throws SQLException {
		// An empty usuario list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Eleven placeholders; indice ends at 12.
			String sql = "INSERT INTO usuario (id,usuario,senha,id_funcionario,nome,id_foto,telefone,email,root,principal,inativo) VALUES (?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300Usuario item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getUsuario());
					// senha is third, between usuario and id_funcionario.
					stm.setString(indice++, item.getSenha());
					// id_funcionario at 4 is text. nome, id_foto, telefone and email follow at 5
					// to 8.
					stm.setString(indice++, item.getId_funcionario());
					stm.setString(indice++, item.getNome());
					stm.setString(indice++, item.getId_foto());					
					stm.setString(indice++, item.getTelefone());
					stm.setString(indice++, item.getEmail());
					// root at 9, principal at 10 and inativo at 11 go through setObject.
					stm.setObject(indice++, item.getRoot());
					stm.setObject(indice++, item.getPrincipal());
					stm.setObject(indice++, item.getInativo());					

					stm.addBatch();
					i++;
					// Users are committed in chunks of 1000 like every other table.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts venda rows, 15 columns. emissao is a timestamp. condicao_pagamento is bound as text
	 * here. The totals, desconto and debito_credito use setObject.
	 */
	private boolean sd300Venda(Connection conn, List<SD300Venda> list) throws SQLException {
		// Without venda rows, no statement is prepared.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Fifteen placeholders; indice ends at 16.
			String sql = "INSERT INTO venda (id,codigo,id_cliente,emissao,condicao_pagamento,total_quantidade_servico,total_quantidade_produto,total_valor_servico,total_valor_produto,total_financeiro,desconto,debito_credito,observacao,id_funcionario_financeiro,id_funcionario_gorjeta) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300Venda item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getCodigo());
					stm.setString(indice++, item.getId_cliente());
					// emissao at 4 becomes a timestamp.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getEmissao()));
					
					// condicao_pagamento at 5 is text here, unlike in compra.
					stm.setString(indice++, item.getCondicao_pagamento());
					
					// The service and product quantity totals take 6 and 7, and the matching value
					// totals take 8 and 9.
					stm.setObject(indice++, item.getTotal_quantidade_servico());
					stm.setObject(indice++, item.getTotal_quantidade_produto());
					
					stm.setObject(indice++, item.getTotal_valor_servico());
					stm.setObject(indice++, item.getTotal_valor_produto());
					
					// total_financeiro, desconto and debito_credito, at 10 to 12, are stored as
					// given. Nothing here recomputes them from venda_servico or venda_produto.
					stm.setObject(indice++, item.getTotal_financeiro());
					stm.setObject(indice++, item.getDesconto());
					stm.setObject(indice++, item.getDebito_credito());
					
					// observacao and the two funcionario ids take 13 to 15.
					stm.setString(indice++, item.getObservacao());
					stm.setString(indice++, item.getId_funcionario_financeiro());
					stm.setString(indice++, item.getId_funcionario_gorjeta());
					
					stm.addBatch();
					i++;
					// With 1000 sales exactly, all are committed here.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts venda_comanda rows, 3 columns, all text.
	 */
	private boolean sd300Venda_comanda(Connection conn, List<SD300VendaComanda> list) throws SQLException {
		// An empty comanda list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Three placeholders; indice ends at 4.
			String sql = "INSERT INTO venda_comanda (id,codigo,id_cliente) VALUES (?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD300VendaComanda item : list) {

					int indice = 1;

					// id, codigo and id_cliente are all text.
					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getCodigo());					
					stm.setString(indice++, item.getId_cliente());					
					
					stm.addBatch();
					i++;
					// Fewer than 1000 comandas are committed after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Loads the SD400 tables in the order written below, with the same connection, session flag
	 * and failure rules as cadastrarSD100. Columns such as id_agenda, id_venda, id_compra,
	 * id_comanda, id_folha_pagamento and id_usuario match tables of SD300.
	 */
	@Override
	public boolean cadastrarSD400(InitialLoadSD400 sd400) {
		Connection conn = null;
		Statement stm = null;
		try {
			// A fresh connection for SD400, closed in finally.
			conn = CalveNoH2Conn.getConn();
			stm = conn.createStatement();
			// Must run on this connection before any insert, as in cadastrarSD100.
			stm.execute("SET @SYNC_DISABLED = 1");
			// As in the other groups, auto-commit goes off after the SET.
			conn.setAutoCommit(false);

			// Agenda exceptions and agenda services open the list; both carry id_agenda from
			// SD300.
			if (sd400.getAgenda_repeticao_excecao()!=null && !sd400Agenda_repeticao_excecao(conn, SyncDataCSV.sd400AgendaRepeticaoExcecao(SyncDataCSV.createReaderInitialLoad(sd400.getAgenda_repeticao_excecao())))) conn.rollback();
			if (sd400.getAgenda_servico()!=null && !sd400Agenda_servico(conn, SyncDataCSV.sd400AgendaServico(SyncDataCSV.createReaderInitialLoad(sd400.getAgenda_servico())))) conn.rollback();
			// cliente_debito_credito is loaded here, before the compra_* and folha_pagamento_*
			// tables.
			if (sd400.getCliente_debito_credito()!=null && !sd400Cliente_debito_credito(conn, SyncDataCSV.sd400ClienteDebitoCredito(SyncDataCSV.createReaderInitialLoad(sd400.getCliente_debito_credito())))) conn.rollback();
			if (sd400.getCompra_item()!=null && !sd400Compra_item(conn, SyncDataCSV.sd400CompraItem(SyncDataCSV.createReaderInitialLoad(sd400.getCompra_item())))) conn.rollback();
			if (sd400.getCompra_produto()!=null && !sd400Compra_produto(conn, SyncDataCSV.sd400CompraProduto(SyncDataCSV.createReaderInitialLoad(sd400.getCompra_produto())))) conn.rollback();
			if (sd400.getFolha_pagamento_desconto()!=null && !sd400Folha_pagamento_desconto(conn, SyncDataCSV.sd400FolhaPagamentoDesconto(SyncDataCSV.createReaderInitialLoad(sd400.getFolha_pagamento_desconto())))) conn.rollback();
			if (sd400.getFolha_pagamento_encargo()!=null && !sd400Folha_pagamento_encargo(conn, SyncDataCSV.sd400FolhaPagamentoEncargo(SyncDataCSV.createReaderInitialLoad(sd400.getFolha_pagamento_encargo())))) conn.rollback();
			// fornecedor_pendencia comes before funcionario_gorjeta and funcionario_vale.
			if (sd400.getFornecedor_pendencia()!=null && !sd400Fornecedor_pendencia(conn, SyncDataCSV.sd400FornecedorPendencia(SyncDataCSV.createReaderInitialLoad(sd400.getFornecedor_pendencia())))) conn.rollback();
			if (sd400.getFuncionario_gorjeta()!=null && !sd400Funcionario_gorjeta(conn, SyncDataCSV.sd400FuncionarioGorjeta(SyncDataCSV.createReaderInitialLoad(sd400.getFuncionario_gorjeta())))) conn.rollback();
			if (sd400.getFuncionario_vale()!=null && !sd400Funcionario_vale(conn, SyncDataCSV.sd400FuncionarioVale(SyncDataCSV.createReaderInitialLoad(sd400.getFuncionario_vale())))) conn.rollback();
			// usuario_funcionario and usuario_permissao load between the employee tables and the
			// sale tables.
			if (sd400.getUsuario_funcionario()!=null && !sd400Usuario_funcionario(conn, SyncDataCSV.sd400UsuarioFuncionario(SyncDataCSV.createReaderInitialLoad(sd400.getUsuario_funcionario())))) conn.rollback();
			if (sd400.getUsuario_permissao()!=null && !sd400Usuario_permissao(conn, SyncDataCSV.sd400UsuarioPermissao(SyncDataCSV.createReaderInitialLoad(sd400.getUsuario_permissao())))) conn.rollback();
			// The comanda detail tables come before venda_pacote, venda_produto and venda_servico.
			if (sd400.getVenda_comanda_produto()!=null && !sd400Venda_comanda_produto(conn, SyncDataCSV.sd400VendaComandaProduto(SyncDataCSV.createReaderInitialLoad(sd400.getVenda_comanda_produto())))) conn.rollback();
			if (sd400.getVenda_comanda_servico()!=null && !sd400Venda_comanda_servico(conn, SyncDataCSV.sd400VendaComandaServico(SyncDataCSV.createReaderInitialLoad(sd400.getVenda_comanda_servico())))) conn.rollback();
			if (sd400.getVenda_pacote()!=null && !sd400Venda_pacote(conn, SyncDataCSV.sd400VendaPacote(SyncDataCSV.createReaderInitialLoad(sd400.getVenda_pacote())))) conn.rollback();
			if (sd400.getVenda_produto()!=null && !sd400Venda_produto(conn, SyncDataCSV.sd400VendaProduto(SyncDataCSV.createReaderInitialLoad(sd400.getVenda_produto())))) conn.rollback();
			// venda_servico is the last of the 17 SD400 tables.
			if (sd400.getVenda_servico()!=null && !sd400Venda_servico(conn, SyncDataCSV.sd400VendaServico(SyncDataCSV.createReaderInitialLoad(sd400.getVenda_servico())))) conn.rollback();
						
		} catch (Exception e) {
			// Same meaning as in cadastrarSD100: an SQLException from a helper ends here too.
			e.printStackTrace();
			// An exception from any SD400 table ends the whole group with false.
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
			try {
				if (stm!=null) stm.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Inserts agenda_repeticao_excecao rows, 2 columns: id_agenda and a date, with no id column.
	 */
	private boolean sd400Agenda_repeticao_excecao(Connection conn, List<SD400AgendaRepeticaoExcecao> list) throws SQLException {
		// A null or empty exception-date list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Two placeholders; indice ends at 3.
			String sql = "INSERT INTO agenda_repeticao_excecao (id_agenda,data) VALUES (?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400AgendaRepeticaoExcecao item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_agenda());					
					// data at 2 becomes a java.sql.Date.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData()));
					
					stm.addBatch();
					i++;
					// Every 1000 rows are committed here.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts agenda_servico rows: one id_agenda and id_servico pair per item.
	 */
	private boolean sd400Agenda_servico(Connection conn, List<SD400AgendaServico> list) throws SQLException {
		// Without agenda service pairs, the result is false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Two placeholders; indice ends at 3.
			String sql = "INSERT INTO agenda_servico (id_agenda,id_servico) VALUES (?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400AgendaServico item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_agenda());					
					// id_servico follows id_agenda, both text.
					stm.setString(indice++, item.getId_servico());
					
					stm.addBatch();
					i++;
					// Repeated pairs are not filtered; each list item is one insert.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts cliente_debito_credito rows, 7 columns. data_hora is a timestamp and valor uses
	 * setObject. id_venda is the last column.
	 */
	private boolean sd400Cliente_debito_credito(Connection conn, List<SD400ClienteDebitoCredito> list) throws SQLException {
		// An empty debit and credit list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Seven placeholders; indice ends at 8.
			String sql = "INSERT INTO cliente_debito_credito (id,id_cliente,tipo,data_hora,valor,descricao,id_venda) VALUES (?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400ClienteDebitoCredito item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_cliente());		
					stm.setString(indice++, item.getTipo());
					
					// data_hora at 4 is a timestamp, and valor at 5 is bound as given.
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getData_hora()));
					stm.setObject(indice++, item.getValor());
					stm.setString(indice++, item.getDescricao());					
										
					// id_venda at 7 is text and may point into venda, loaded in SD300.
					stm.setString(indice++, item.getId_venda());
					
					stm.addBatch();
					i++;
					// 1000-row chunks again.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts compra_item rows, 5 columns. quantidade and valor use setObject.
	 */
	private boolean sd400Compra_item(Connection conn, List<SD400CompraItem> list) throws SQLException {
		// Without purchase items, no statement is prepared.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Five placeholders; indice ends at 6.
			String sql = "INSERT INTO compra_item (id,id_compra,descricao,quantidade,valor) VALUES (?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400CompraItem item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_compra());		
					stm.setString(indice++, item.getDescricao());
					
					// quantidade at 4 and valor at 5 are not multiplied here; each is stored
					// separately.
					stm.setObject(indice++, item.getQuantidade());
					stm.setObject(indice++, item.getValor());					
										
					stm.addBatch();
					i++;
					// A list of 1000 items exactly commits here in full.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts compra_produto rows, 6 columns. quantidade, quantidade_rentavel and valor use
	 * setObject, in that order.
	 */
	private boolean sd400Compra_produto(Connection conn, List<SD400CompraProduto> list) throws SQLException {
		// An empty compra_produto list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Six placeholders; indice ends at 7.
			String sql = "INSERT INTO compra_produto (id,id_compra,id_produto,quantidade,quantidade_rentavel,valor) VALUES (?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400CompraProduto item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_compra());		
					stm.setString(indice++, item.getId_produto());
					
					stm.setObject(indice++, item.getQuantidade());
					// quantidade_rentavel at 5 sits between quantidade and valor, and is not
					// derived from quantidade here.
					stm.setObject(indice++, item.getQuantidade_rentavel());
					stm.setObject(indice++, item.getValor());					
										
					stm.addBatch();
					i++;
					// Every thousandth row flushes and commits.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts folha_pagamento_desconto rows, 5 columns. valor and vale go through setObject.
	 */
	private boolean sd400Folha_pagamento_desconto(Connection conn, List<SD400FolhaPagamentoDesconto> list) throws SQLException {
		// A null or empty discount list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Five placeholders; indice ends at 6.
			String sql = "INSERT INTO folha_pagamento_desconto (id,id_folha_pagamento,descricao,valor,vale) VALUES (?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400FolhaPagamentoDesconto item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_folha_pagamento());		
					stm.setString(indice++, item.getDescricao());
					
					// valor at 4 and vale at 5 go through setObject.
					stm.setObject(indice++, item.getValor());
					stm.setObject(indice++, item.getVale());					
										
					stm.addBatch();
					i++;
					// Chunks of 1000 rows.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts folha_pagamento_encargo rows, 4 columns. It is the same as folha_pagamento_desconto
	 * without the vale column.
	 */
	private boolean sd400Folha_pagamento_encargo(Connection conn, List<SD400FolhaPagamentoEncargo> list) throws SQLException {
		// Without payroll charges, the result is false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Four placeholders; indice ends at 5.
			String sql = "INSERT INTO folha_pagamento_encargo (id,id_folha_pagamento,descricao,valor) VALUES (?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400FolhaPagamentoEncargo item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_folha_pagamento());		
					stm.setString(indice++, item.getDescricao());
					
					// valor at 4 is the only non-text value.
					stm.setObject(indice++, item.getValor());					
										
					stm.addBatch();
					i++;
					// A commit every 1000 charges.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts fornecedor_pendencia rows, 6 columns. valor comes before tipo, and data is the last
	 * column, as a date.
	 */
	private boolean sd400Fornecedor_pendencia(Connection conn, List<SD400FornecedorPendencia> list) throws SQLException {
		// An empty pendency list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Six placeholders; indice ends at 7.
			String sql = "INSERT INTO fornecedor_pendencia (id,id_fornecedor,id_compra,valor,tipo,data) VALUES (?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400FornecedorPendencia item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_fornecedor());		
					stm.setString(indice++, item.getId_compra());
					
					// valor at 4 and tipo at 5 come before data at 6.
					stm.setObject(indice++, item.getValor());
					stm.setString(indice++, item.getTipo());
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData()));					
										
					stm.addBatch();
					i++;
					// Every 1000 pendencies are committed here.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts funcionario_gorjeta rows, 9 columns. data is a date, not a timestamp. The three link
	 * ids, id_venda, id_pagamento_comissao and id_folha_pagamento, close the list.
	 */
	private boolean sd400Funcionario_gorjeta(Connection conn, List<SD400FuncionarioGorjeta> list) throws SQLException {
		// Without tip rows, no statement is prepared.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nine placeholders; indice ends at 10.
			String sql = "INSERT INTO funcionario_gorjeta (id,id_funcionario,tipo,data,valor,descricao,id_venda,id_pagamento_comissao,id_folha_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400FuncionarioGorjeta item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_funcionario());		
					stm.setString(indice++, item.getTipo());
					
					// data at 4 is a date, and valor at 5 goes through setObject.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData()));
					stm.setObject(indice++, item.getValor());
					stm.setString(indice++, item.getDescricao());
					
					// id_venda, id_pagamento_comissao and id_folha_pagamento fill 7 to 9 as text.
					stm.setString(indice++, item.getId_venda());
					stm.setString(indice++, item.getId_pagamento_comissao());
					stm.setString(indice++, item.getId_folha_pagamento());
					
					stm.addBatch();
					i++;
					// 1000-row chunks.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts funcionario_vale rows. Its column list and binding are the same as in
	 * funcionario_gorjeta, column for column.
	 */
	private boolean sd400Funcionario_vale(Connection conn, List<SD400FuncionarioVale> list) throws SQLException {
		// An empty vale list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nine placeholders, in the same order as funcionario_gorjeta.
			String sql = "INSERT INTO funcionario_vale (id,id_funcionario,tipo,data,valor,descricao,id_venda,id_pagamento_comissao,id_folha_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400FuncionarioVale item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_funcionario());		
					stm.setString(indice++, item.getTipo());
					
					// data at 4 is a date.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData()));
					stm.setObject(indice++, item.getValor());
					stm.setString(indice++, item.getDescricao());
					
					// The three link ids fill 7 to 9.
					stm.setString(indice++, item.getId_venda());
					stm.setString(indice++, item.getId_pagamento_comissao());
					stm.setString(indice++, item.getId_folha_pagamento());					
					
					stm.addBatch();
					i++;
					// Every thousandth vale row flushes and commits.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts usuario_funcionario rows: one id_usuario and id_funcionario pair per item.
	 */
	private boolean sd400Usuario_funcionario(Connection conn, List<SD400UsuarioFuncionario> list) throws SQLException {
		// Without usuario_funcionario pairs, the result is false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Two placeholders; indice ends at 3.
			String sql = "INSERT INTO usuario_funcionario (id_usuario,id_funcionario) VALUES (?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400UsuarioFuncionario item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_usuario());					
					// id_funcionario follows id_usuario.
					stm.setString(indice++, item.getId_funcionario());					
										
					stm.addBatch();
					i++;
					// Chunks of 1000 pairs.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts usuario_permissao rows: one id_usuario and permissao pair per item.
	 */
	private boolean sd400Usuario_permissao(Connection conn, List<SD400UsuarioPermissao> list) throws SQLException {
		// An empty permission list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Two placeholders; indice ends at 3.
			String sql = "INSERT INTO usuario_permissao (id_usuario,permissao) VALUES (?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400UsuarioPermissao item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_usuario());					
					// permissao is inserted as text exactly as parsed.
					stm.setString(indice++, item.getPermissao());					
										
					stm.addBatch();
					i++;
					// A list of 1000 permissions exactly is committed in full here.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts venda_comanda_produto rows, 8 columns. The three funcionario ids come before
	 * quantidade and valor.
	 */
	private boolean sd400Venda_comanda_produto(Connection conn, List<SD400VendaComandaProduto> list) throws SQLException {
		// A null or empty comanda product list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Eight placeholders; indice ends at 9.
			String sql = "INSERT INTO venda_comanda_produto (id,id_comanda,id_produto,id_funcionario1,id_funcionario2,id_funcionario3,quantidade,valor) VALUES (?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400VendaComandaProduto item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_comanda());	
					stm.setString(indice++, item.getId_produto());
					
					// id_funcionario1 to id_funcionario3 take 4 to 6.
					stm.setString(indice++, item.getId_funcionario1());
					stm.setString(indice++, item.getId_funcionario2());
					stm.setString(indice++, item.getId_funcionario3());
					
					// quantidade at 7 and valor at 8 close the row.
					stm.setObject(indice++, item.getQuantidade());
					stm.setObject(indice++, item.getValor());
					
					stm.addBatch();
					i++;
					// Chunks of 1000.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts venda_comanda_servico rows, 9 columns. id_funcionario is followed by id_ajudante to
	 * id_ajudante4, all text, and valor is last.
	 */
	private boolean sd400Venda_comanda_servico(Connection conn, List<SD400VendaComandaServico> list) throws SQLException {
		// Without comanda services, no statement is prepared.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nine placeholders; indice ends at 10.
			String sql = "INSERT INTO venda_comanda_servico (id,id_comanda,id_servico,id_funcionario,id_ajudante,id_ajudante2,id_ajudante3,id_ajudante4,valor) VALUES (?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400VendaComandaServico item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_comanda());	
					stm.setString(indice++, item.getId_servico());
					
					// id_funcionario at 4, then the helpers from id_ajudante at 5 to id_ajudante4
					// at 8.
					stm.setString(indice++, item.getId_funcionario());
					stm.setString(indice++, item.getId_ajudante());
					stm.setString(indice++, item.getId_ajudante2());
					
					stm.setString(indice++, item.getId_ajudante3());
					stm.setString(indice++, item.getId_ajudante4());
					
					// valor at 9 is the only non-text value.
					stm.setObject(indice++, item.getValor());
					
					stm.addBatch();
					i++;
					if (i % 1000 == 0) {							
						// 1000-row chunks.
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts venda_pacote rows, 9 columns. The three funcionario ids come before quantidade,
	 * valor and comissao.
	 */
	private boolean sd400Venda_pacote(Connection conn, List<SD400VendaPacote> list) throws SQLException {
		// An empty venda_pacote list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nine placeholders; indice ends at 10.
			String sql = "INSERT INTO venda_pacote (id,id_venda,id_pacote,id_funcionario1,id_funcionario2,id_funcionario3,quantidade,valor,comissao) VALUES (?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400VendaPacote item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_venda());	
					stm.setString(indice++, item.getId_pacote());
					
					// The three funcionario ids take 4 to 6.
					stm.setString(indice++, item.getId_funcionario1());
					stm.setString(indice++, item.getId_funcionario2());
					stm.setString(indice++, item.getId_funcionario3());
					
					// quantidade at 7, valor at 8 and comissao at 9.
					stm.setObject(indice++, item.getQuantidade());
					stm.setObject(indice++, item.getValor());
					
					stm.setObject(indice++, item.getComissao());
					
					stm.addBatch();
					i++;
					if (i % 1000 == 0) {							
						// Every 1000 rows are committed.
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts venda_produto rows, 9 columns. quantidade, valor and comissao come before the three
	 * funcionario ids here, the reverse of venda_pacote. A setter block copied between the two
	 * would swap those values.
	 */
	private boolean sd400Venda_produto(Connection conn, List<SD400VendaProduto> list) throws SQLException {
		// Without venda_produto rows, the result is false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nine placeholders; indice ends at 10.
			String sql = "INSERT INTO venda_produto (id,id_venda,id_produto,quantidade,valor,comissao,id_funcionario1,id_funcionario2,id_funcionario3) VALUES (?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400VendaProduto item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_venda());	
					stm.setString(indice++, item.getId_produto());
					
					// quantidade at 4, valor at 5 and comissao at 6.
					stm.setObject(indice++, item.getQuantidade());
					stm.setObject(indice++, item.getValor());					
					stm.setObject(indice++, item.getComissao());
					
					// The three funcionario ids close the row at 7 to 9.
					stm.setString(indice++, item.getId_funcionario1());
					stm.setString(indice++, item.getId_funcionario2());
					stm.setString(indice++, item.getId_funcionario3());
					
					stm.addBatch();
					i++;
					if (i % 1000 == 0) {							
						// 1000-row chunks.
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts venda_servico rows, 19 columns. id_servico_promocao follows id_servico. Then come
	 * the five people ids, tipo_comissao_ajudante as text, the five commissions through setObject,
	 * and finally pacote and imposto.
	 */
	private boolean sd400Venda_servico(Connection conn, List<SD400VendaServico> list) throws SQLException {
		// A null or empty venda_servico list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nineteen placeholders; indice ends at 20.
			String sql = "INSERT INTO venda_servico (id,id_venda,id_servico,id_servico_promocao,quantidade,valor,id_funcionario,id_ajudante,id_ajudante2,id_ajudante3,id_ajudante4,tipo_comissao_ajudante,comissao_funcionario,comissao_ajudante,comissao_ajudante2,comissao_ajudante3,comissao_ajudante4,pacote,imposto) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD400VendaServico item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_venda());	
					stm.setString(indice++, item.getId_servico());
					// id_servico_promocao at 4 is text.
					stm.setString(indice++, item.getId_servico_promocao());
					
					// quantidade at 5 and valor at 6.
					stm.setObject(indice++, item.getQuantidade());
					stm.setObject(indice++, item.getValor());
					
					// id_funcionario at 7 and id_ajudante to id_ajudante4 at 8 to 11.
					stm.setString(indice++, item.getId_funcionario());
					stm.setString(indice++, item.getId_ajudante());
					
					stm.setString(indice++, item.getId_ajudante2());
					stm.setString(indice++, item.getId_ajudante3());
					stm.setString(indice++, item.getId_ajudante4());
					
					// tipo_comissao_ajudante at 12 is text.
					stm.setString(indice++, item.getTipo_comissao_ajudante());
					
					// comissao_funcionario at 13, then the four helper commissions at 14 to 17.
					stm.setObject(indice++, item.getComissao_funcionario());
					
					stm.setObject(indice++, item.getComissao_ajudante());					
					stm.setObject(indice++, item.getComissao_ajudante2());
					stm.setObject(indice++, item.getComissao_ajudante3());					
					stm.setObject(indice++, item.getComissao_ajudante4());
					
					// pacote at 18 and imposto at 19 close the row.
					stm.setObject(indice++, item.getPacote());
					stm.setObject(indice++, item.getImposto());
					
					stm.addBatch();
					i++;
					// A list of 2500 service lines flushes at 1000 and 2000, and the last 500 go
					// out after the loop.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Loads the SD500 tables in the order written below, with the same connection, session flag
	 * and failure rules as cadastrarSD100. financeiro carries id columns matching tables from
	 * every earlier group.
	 */
	@Override
	public boolean cadastrarSD500(InitialLoadSD500 sd500) {
		Connection conn = null;
		Statement stm = null;
		try {
			// A fresh connection for SD500.
			conn = CalveNoH2Conn.getConn();
			stm = conn.createStatement();
			// Must run on this connection before any insert, as in cadastrarSD100.
			stm.execute("SET @SYNC_DISABLED = 1");
			// Auto-commit off after the SET, as in every group.
			conn.setAutoCommit(false);

			// financeiro is first; its helper binds the link ids without reading the referenced
			// tables.
			if (sd500.getFinanceiro()!=null && !sd500Financeiro(conn, SyncDataCSV.sd500Financeiro(SyncDataCSV.createReaderInitialLoad(sd500.getFinanceiro())))) conn.rollback();
			// The three pagamento_comissao_* tables follow in the order pacote, produto, servico.
			if (sd500.getPagamento_comissao_pacote()!=null && !sd500Pagamento_comissao_pacote(conn, SyncDataCSV.sd500PagamentoComissaoPacote(SyncDataCSV.createReaderInitialLoad(sd500.getPagamento_comissao_pacote())))) conn.rollback();
			if (sd500.getPagamento_comissao_produto()!=null && !sd500Pagamento_comissao_produto(conn, SyncDataCSV.sd500PagamentoComissaoProduto(SyncDataCSV.createReaderInitialLoad(sd500.getPagamento_comissao_produto())))) conn.rollback();
			if (sd500.getPagamento_comissao_servico()!=null && !sd500Pagamento_comissao_servico(conn, SyncDataCSV.sd500PagamentoComissaoServico(SyncDataCSV.createReaderInitialLoad(sd500.getPagamento_comissao_servico())))) conn.rollback();
			// venda_servico_produto_consumo is the last of the five SD500 tables.
			if (sd500.getVenda_servico_produto_consumo()!=null && !sd500Venda_servico_produto_consumo(conn, SyncDataCSV.sd500VendaServicoProdutoConsumo(SyncDataCSV.createReaderInitialLoad(sd500.getVenda_servico_produto_consumo())))) conn.rollback();
									
		} catch (Exception e) {
			// Same meaning as in cadastrarSD100: an SQLException from a helper ends here too.
			e.printStackTrace();
			// Any exception in SD500 makes this call return false.
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
			try {
				if (stm!=null) stm.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Inserts financeiro rows, 31 columns, the widest table here. The 31 setters below must stay
	 * in step with the 31 names in sql. emissao and vencimento are dates but baixa is a timestamp.
	 * Ten link ids, from id_cliente to id_fornecedor_pendencia, come before the cheque fields
	 * banco to rg.
	 */
	private boolean sd500Financeiro(Connection conn, List<SD500Financeiro> list) throws SQLException {
		// An empty financeiro list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// The column list has a space before vencimento, which SQL ignores; the count stays 31
			// names for 31 placeholders.
			String sql = "INSERT INTO financeiro (id,tipo,id_forma_pagamento,id_caixa_banco,id_grupo,emissao, vencimento,baixa,descricao,status,valor,juros,desconto,origem,id_cliente,id_funcionario,id_fornecedor,id_venda,id_compra,id_cliente_debito_credito,id_folha_pagamento,id_pagamento_comissao,id_funcionario_vale,id_funcionario_gorjeta,id_fornecedor_pendencia,banco,agencia,conta,cheque,cpf_cnpj,rg) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD500Financeiro item : list) {

					int indice = 1;

					// id, tipo, id_forma_pagamento, id_caixa_banco and id_grupo fill 1 to 5.
					stm.setString(indice++, item.getId());
					stm.setString(indice++, item.getTipo());
					stm.setString(indice++, item.getId_forma_pagamento());					
					stm.setString(indice++, item.getId_caixa_banco());
					stm.setString(indice++, item.getId_grupo());
					
					// emissao at 6 and vencimento at 7 are dates, and baixa at 8 is a timestamp.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getEmissao()));
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getVencimento()));
					stm.setTimestamp(indice++, DataHoraUtils.csvDatetimeToSQL(item.getBaixa()));
					
					// descricao and status take 9 and 10.
					stm.setString(indice++, item.getDescricao());
					stm.setString(indice++, item.getStatus());
					
					// valor, juros and desconto fill 11 to 13 through setObject. origem at 14 is
					// text.
					stm.setObject(indice++, item.getValor());
					stm.setObject(indice++, item.getJuros());
					
					stm.setObject(indice++, item.getDesconto());
					stm.setString(indice++, item.getOrigem());
					
					// The ten link ids run from id_cliente at 15 to id_fornecedor_pendencia at 25.
					stm.setString(indice++, item.getId_cliente());
					stm.setString(indice++, item.getId_funcionario());
					
					stm.setString(indice++, item.getId_fornecedor());					
					stm.setString(indice++, item.getId_venda());
					stm.setString(indice++, item.getId_compra());										
					stm.setString(indice++, item.getId_cliente_debito_credito());
					
					stm.setString(indice++, item.getId_folha_pagamento());					
					stm.setString(indice++, item.getId_pagamento_comissao());
					
					stm.setString(indice++, item.getId_funcionario_vale());
					stm.setString(indice++, item.getId_funcionario_gorjeta());
					
					stm.setString(indice++, item.getId_fornecedor_pendencia());
					
					// The cheque fields, banco to rg, fill 26 to 31; indice ends at 32.
					stm.setString(indice++, item.getBanco());
					stm.setString(indice++, item.getAgencia());					
					stm.setString(indice++, item.getConta());
					stm.setString(indice++, item.getCheque());
					stm.setString(indice++, item.getCpf_cnpj());					
					stm.setString(indice++, item.getRg());

					stm.addBatch();
					i++;
					// 1000-row chunks.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}

	/**
	 * Inserts pagamento_comissao_pacote rows, 9 columns and no id. The numeric fields, from
	 * quantidade to desconto_forma_pagamento, go through setObject.
	 */
	private boolean sd500Pagamento_comissao_pacote(Connection conn, List<SD500PagamentoComissaoPacote> list) throws SQLException {
		// A null or empty list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nine placeholders; indice ends at 10.
			String sql = "INSERT INTO pagamento_comissao_pacote (id_pagamento_comissao,id_venda_pacote,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD500PagamentoComissaoPacote item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_pagamento_comissao());					
					stm.setString(indice++, item.getId_venda_pacote());
					stm.setString(indice++, item.getId_funcionario());
					
					// quantidade, valor and comissao take 4 to 6.
					stm.setObject(indice++, item.getQuantidade());
					stm.setObject(indice++, item.getValor());					
					stm.setObject(indice++, item.getComissao());
					
					// The three discounts fill 7 to 9.
					stm.setObject(indice++, item.getDesconto_imposto());
					stm.setObject(indice++, item.getDesconto_produto());
					stm.setObject(indice++, item.getDesconto_forma_pagamento());

					stm.addBatch();
					i++;
					// Chunks of 1000.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts pagamento_comissao_produto rows. It is the same as pagamento_comissao_pacote except
	 * that the second column is id_venda_produto.
	 */
	private boolean sd500Pagamento_comissao_produto(Connection conn, List<SD500PagamentoComissaoProduto> list) throws SQLException {
		// Without rows, no statement is prepared.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nine placeholders, in the same order as pagamento_comissao_pacote.
			String sql = "INSERT INTO pagamento_comissao_produto (id_pagamento_comissao,id_venda_produto,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD500PagamentoComissaoProduto item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_pagamento_comissao());					
					// id_venda_produto at 2 is text.
					stm.setString(indice++, item.getId_venda_produto());
					stm.setString(indice++, item.getId_funcionario());
					
					stm.setObject(indice++, item.getQuantidade());
					stm.setObject(indice++, item.getValor());					
					stm.setObject(indice++, item.getComissao());
					
					stm.setObject(indice++, item.getDesconto_imposto());
					stm.setObject(indice++, item.getDesconto_produto());
					stm.setObject(indice++, item.getDesconto_forma_pagamento());

					stm.addBatch();
					i++;
					// Every 1000 rows are committed.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts pagamento_comissao_servico rows. It is the same as pagamento_comissao_pacote except
	 * that the second column is id_venda_servico.
	 */
	private boolean sd500Pagamento_comissao_servico(Connection conn, List<SD500PagamentoComissaoServico> list) throws SQLException {
		// An empty list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Nine placeholders; indice ends at 10.
			String sql = "INSERT INTO pagamento_comissao_servico (id_pagamento_comissao,id_venda_servico,id_funcionario,quantidade,valor,comissao,desconto_imposto,desconto_produto,desconto_forma_pagamento) VALUES (?,?,?,?,?,?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD500PagamentoComissaoServico item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_pagamento_comissao());					
					// id_venda_servico at 2.
					stm.setString(indice++, item.getId_venda_servico());
					stm.setString(indice++, item.getId_funcionario());
					
					stm.setObject(indice++, item.getQuantidade());
					stm.setObject(indice++, item.getValor());
					
					stm.setObject(indice++, item.getComissao());
					
					stm.setObject(indice++, item.getDesconto_imposto());
					stm.setObject(indice++, item.getDesconto_produto());
					stm.setObject(indice++, item.getDesconto_forma_pagamento());

					stm.addBatch();
					i++;
					// 1000-row chunks.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts venda_servico_produto_consumo rows, 4 columns and no id. id_venda and
	 * id_venda_servico are both bound, and quantidade uses setObject.
	 */
	private boolean sd500Venda_servico_produto_consumo(Connection conn, List<SD500VendaServicoProdutoConsumo> list) throws SQLException {
		// A null or empty list returns false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Four placeholders; indice ends at 5.
			String sql = "INSERT INTO venda_servico_produto_consumo (id_venda,id_venda_servico,id_produto,quantidade) VALUES (?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD500VendaServicoProdutoConsumo item : list) {

					int indice = 1;

					// id_venda at 1 and id_venda_servico at 2 are both bound as given.
					stm.setString(indice++, item.getId_venda());					
					stm.setString(indice++, item.getId_venda_servico());
					stm.setString(indice++, item.getId_produto());
					
					// quantidade at 4 is the only non-text value.
					stm.setObject(indice++, item.getQuantidade());
					
					stm.addBatch();
					i++;
					// Chunks of 1000.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Loads the two SD600 tables, with the same connection, session flag and failure rules as
	 * cadastrarSD100. Both tables carry id_financeiro, which matches the financeiro table loaded
	 * by cadastrarSD500.
	 */
	@Override
	public boolean cadastrarSD600(InitialLoadSD600 sd600) {
		Connection conn = null;
		Statement stm = null;
		try {
			// A fresh connection for SD600.
			conn = CalveNoH2Conn.getConn();
			stm = conn.createStatement();
			// Must run on this connection before any insert, as in cadastrarSD100.
			stm.execute("SET @SYNC_DISABLED = 1");
			// Auto-commit off after the SET.
			conn.setAutoCommit(false);

			// Cheque history is loaded before recovered cheques. Neither helper reads the other
			// table.
			if (sd600.getFinanceiro_cheque_historico()!=null && !sd600Financeiro_cheque_historico(conn, SyncDataCSV.sd600FinanceiroChequeHistorico(SyncDataCSV.createReaderInitialLoad(sd600.getFinanceiro_cheque_historico())))) conn.rollback();
			// financeiro_cheque_recuperado is the last table of the whole SD100 to SD600 sequence.
			if (sd600.getFinanceiro_cheque_recuperado()!=null && !sd600Financeiro_cheque_recuperado(conn, SyncDataCSV.sd600FinanceiroChequeRecuperado(SyncDataCSV.createReaderInitialLoad(sd600.getFinanceiro_cheque_recuperado())))) conn.rollback();
						
		} catch (Exception e) {
			// Same meaning as in cadastrarSD100: an SQLException from a helper ends here too.
			e.printStackTrace();
			// An exception here ends SD600 with false.
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
			try {
				if (stm!=null) stm.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// True once both SD600 payloads were handled without an exception.
		return true;
	}

	/**
	 * Inserts financeiro_cheque_historico rows, 4 columns. operacao is text and data is a date.
	 */
	private boolean sd600Financeiro_cheque_historico(Connection conn, List<SD600FinanceiroChequeHistorico> list) throws SQLException {
		// An empty cheque history list yields false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Four placeholders; indice ends at 5.
			String sql = "INSERT INTO financeiro_cheque_historico (id,id_financeiro,operacao,data) VALUES (?,?,?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD600FinanceiroChequeHistorico item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId());					
					stm.setString(indice++, item.getId_financeiro());
					// operacao at 3 is text.
					stm.setString(indice++, item.getOperacao());
					
					// data at 4 is a date.
					stm.setDate(indice++, DataHoraUtils.csvDateToSQL(item.getData()));					
										
					stm.addBatch();
					i++;
					// Chunks of 1000.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

	/**
	 * Inserts financeiro_cheque_recuperado rows: one id_cheque_recuperado and id_financeiro pair
	 * per item, with no id column.
	 */
	private boolean sd600Financeiro_cheque_recuperado(Connection conn, List<SD600FinanceiroChequeRecuperado> list) throws SQLException {
		// Without recovered cheques, the result is false.
		if (list!=null && !list.isEmpty()) {
			PreparedStatement stm = null;

			// Two placeholders; indice ends at 3.
			String sql = "INSERT INTO financeiro_cheque_recuperado (id_cheque_recuperado,id_financeiro) VALUES (?,?)";

			try {
				stm = conn.prepareStatement(sql);

				int i = 0;
				for (SD600FinanceiroChequeRecuperado item : list) {

					int indice = 1;

					stm.setString(indice++, item.getId_cheque_recuperado());					
					// id_financeiro follows id_cheque_recuperado.
					stm.setString(indice++, item.getId_financeiro());					
										
					stm.addBatch();
					i++;
					// With 1000 rows exactly, all are committed here.
					if (i % 1000 == 0) {							
						stm.executeBatch();
						conn.commit();						
					}					
				}

				stm.executeBatch();
				conn.commit();
				
				return true;
			} 
			finally {
				CalveNoH2Conn.fecharConexao(stm);
			}
		}
		return false; 
	}	

}

/*
 * Persists suppliers and their phones, e-mails and pending entries in an H2 database through
 * hand-written SQL, and reads active suppliers back. Each insert gives the new row a fresh GUUID
 * id before the statement runs and returns that id. The supplier insert then adds its phones and
 * e-mails one at a time through the per-contact methods. A pending entry passes its financial
 * records on to FinanceiroDAOImplH2. Updates and deletes match rows by id and report only whether
 * SQL raised an error. Reads share one connection between the supplier query and the per-supplier
 * contact queries, which leave closing it to the caller.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.FornecedorDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.CompraH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FornecedorH2RS;
import br.com.calveno.v3.desktop.modelo.to.CompraTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * DAO for suppliers on H2. Each public method opens its own connection through CalveNoH2Conn.
 * SQLException is printed, never thrown: callers get null, false, or whatever list was built so
 * far.
 */
public class FornecedorDAOImplH2 implements FornecedorDAO {
	
	@Override
	public String cadastrar(FornecedorTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		// The id is set on the caller's object before anything runs, so it replaces any earlier id
		// and stays set even if the insert fails. The phone and e-mail inserts below need it to be
		// non-null.
		dados.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO fornecedor "
					+ "(id,nome_fantasia,razao_social,cpf_cnpj,inscricao_estadual,tipo,ramo_atividade,marcas,contato,site,"
							+ "cep,logradouro,numero,complemento,bairro,cidade,uf,observacao) VALUES "
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			// Placeholders are bound in the column order of the INSERT, with indice running from 1
			// to 18. A new column must go into both lists at the same position.
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getNomeFantasia());
			stm.setString(indice++, dados.getRazaoSocial());
			stm.setString(indice++, dados.getCpfCnpj());
			stm.setString(indice++, dados.getInscricaoEstadual());
			stm.setString(indice++, dados.getTipo());
			stm.setString(indice++, dados.getRamoAtividade());
			stm.setString(indice++, dados.getMarcas());
			stm.setString(indice++, dados.getContato());
			stm.setString(indice++, dados.getSite());
			
			stm.setString(indice++, dados.getCep());
			stm.setString(indice++, dados.getLogradouro());
			stm.setString(indice++, dados.getNumero());
			stm.setString(indice++, dados.getComplemento());
			stm.setString(indice++, dados.getBairro());
			stm.setString(indice++, dados.getCidade());
			stm.setString(indice++, dados.getUf());
			stm.setString(indice++, dados.getObservacao());
			
			stm.executeUpdate();
			
			// Contacts are inserted only after the supplier row exists, because each child row
			// stores id_fornecedor. Each call opens its own connection. A failed contact insert
			// returns null, which is ignored here, so the supplier id is still returned.
			for (ContatoTelefoneTO t: dados.getTelefones()) {
				cadastrarTelefone(dados,t);
			}
			
			for (ContatoEmailTO e: dados.getEmails()) {
				cadastrarEmail(dados,e);
			}
			
			return dados.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}
	
	/**
	 * Opens a connection and delegates to the overload that takes one. Returns the new phone id,
	 * or null when the supplier has no id, the connection cannot be opened or the insert fails.
	 */
	@Override
	public String cadastrarTelefone(FornecedorTO fornecedor, ContatoTelefoneTO telefone) {
		if (fornecedor == null || fornecedor.getId() == null)
			return null;
		Connection conn = null;
		String resultado = null;
		try {
			conn = CalveNoH2Conn.getConn();
			resultado = cadastrarTelefone(conn, fornecedor, telefone);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return resultado;
	}

	/**
	 * Inserts one phone row on a connection owned by the caller. Only the statement is closed
	 * here, so the caller can reuse the connection for further inserts and must close it.
	 */
	public String cadastrarTelefone(Connection conn, FornecedorTO fornecedor, ContatoTelefoneTO telefone) {
		if (fornecedor == null || fornecedor.getId() == null)
			return null;
		PreparedStatement stm = null;
		
		// The id is generated on the passed object, so after success the caller's
		// ContatoTelefoneTO already carries the stored id.
		telefone.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO fornecedor_telefone "
				+ "(id,id_fornecedor,tipo,numero,complemento) VALUES "
				+ "(?,?,?,?,?)";
		
		try {
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, telefone.getId());
			stm.setString(indice++, fornecedor.getId());
			stm.setString(indice++, telefone.getTipo());
			stm.setString(indice++, telefone.getNumero());
			stm.setString(indice++, telefone.getComplemento());
			
			stm.executeUpdate();
			
			return telefone.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
	}
	
	/**
	 * Mirrors the phone variant: opens a connection, delegates to the overload below and returns
	 * the e-mail id or null.
	 */
	@Override
	public String cadastrarEmail(FornecedorTO fornecedor, ContatoEmailTO email) {
		if (fornecedor == null || fornecedor.getId() == null)
			return null;
		Connection conn = null;
		String resultado = null;
		try {
			conn = CalveNoH2Conn.getConn();
			resultado = cadastrarEmail(conn, fornecedor, email);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return resultado;
	}
	
	/**
	 * Same contract as the phone overload: the caller keeps and closes the connection, and the
	 * e-mail object gets its new id written into it.
	 */
	public String cadastrarEmail(Connection conn, FornecedorTO fornecedor, ContatoEmailTO email) {
		if (fornecedor == null || fornecedor.getId() == null)
			return null;
		
		PreparedStatement stm = null;
		
		email.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO fornecedor_email "
				+ "(id,id_fornecedor,tipo,email) VALUES "
				+ "(?,?,?,?)";
		
		try {
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, email.getId());
			stm.setString(indice++, fornecedor.getId());
			stm.setString(indice++, email.getTipo());
			stm.setString(indice++, email.getEmail());
			
			stm.executeUpdate();
			
			return email.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
	}
	
	/**
	 * Inserts a pending entry for the supplier and then its financial records. Returns the entry
	 * id, or null when the supplier has no id or the entry insert fails.
	 */
	@Override
	public String cadastrarPendencia(FornecedorTO fornecedor, FornecedorPendenciaTO pendencia) {
		if (fornecedor == null || fornecedor.getId() == null)
			return null;
		Connection conn = null;
		PreparedStatement stm = null;
		
		pendencia.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO fornecedor_pendencia "
				+ "(id,id_fornecedor,tipo,data,valor,id_compra) VALUES "
				+ "(?,?,?,?,?,?)";
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, pendencia.getId());
			stm.setString(indice++, fornecedor.getId());
			stm.setString(indice++, pendencia.getTipo());
			// The date is converted by DataHoraUtils.dateToSQL, and the value is bound as a
			// primitive double.
			stm.setDate(indice++, DataHoraUtils.dateToSQL(pendencia.getData()));
			stm.setDouble(indice++, pendencia.getValor());
			
			// The purchase link is optional. A missing purchase, or one without an id, leaves
			// id_compra null.
			if (pendencia.getCompra() != null && pendencia.getCompra().getId() != null) {
				stm.setString(indice++, pendencia.getCompra().getId());
			} else {
				stm.setString(indice++, null);
			}
			
			stm.executeUpdate();
			
			FinanceiroDAOImplH2 daoFinanceiro = new FinanceiroDAOImplH2();
			// Each financial record is pointed back at this entry, whose id was set above, before
			// FinanceiroDAOImplH2 stores it. That DAO's result is not checked, and this method's
			// connection stays open until the loop ends.
			for (FinanceiroTO f: pendencia.getFinanceiros()) {
				f.setFornecedorPendencia(pendencia);
				daoFinanceiro.cadastrar(f);
			}
			
			return pendencia.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}

	/**
	 * Overwrites all seventeen data columns of the row with the given id, null values included.
	 * Phones, e-mails and the inativo flag are left as they are. Returns true whenever no
	 * SQLException occurs, even if no row matched.
	 */
	@Override
	public boolean alterar(FornecedorTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE fornecedor SET "
				+ "nome_fantasia = ?," //1
				+ "razao_social = ?," //2
				+ "cpf_cnpj = ?," //3
				+ "inscricao_estadual = ?," //4
				+ "tipo = ?," //5
				+ "ramo_atividade = ?," //6
				+ "marcas = ?," //7
				+ "contato = ?," //8
				+ "site = ?," //9
				+ "cep = ?," //10
				+ "logradouro = ?," //11
				+ "numero = ?," //12
				+ "complemento = ?," //13
				+ "bairro = ?," //14
				+ "cidade = ?," //15
				+ "uf = ?," //16
				+ "observacao = ? " //17
				+ "WHERE id = ?"; //18
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getNomeFantasia());
			stm.setString(indice++, dados.getRazaoSocial());
			stm.setString(indice++, dados.getCpfCnpj());
			stm.setString(indice++, dados.getInscricaoEstadual());
			stm.setString(indice++, dados.getTipo());
			stm.setString(indice++, dados.getRamoAtividade());
			stm.setString(indice++, dados.getMarcas());
			stm.setString(indice++, dados.getContato());
			stm.setString(indice++, dados.getSite());
			
			stm.setString(indice++, dados.getCep());
			stm.setString(indice++, dados.getLogradouro());
			stm.setString(indice++, dados.getNumero());
			stm.setString(indice++, dados.getComplemento());
			stm.setString(indice++, dados.getBairro());
			stm.setString(indice++, dados.getCidade());
			stm.setString(indice++, dados.getUf());
			
			stm.setString(indice++, dados.getObservacao());
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Updates only the identification and contact columns. Address and business fields stay as
	 * stored, so callers editing just this group do not overwrite the others.
	 */
	@Override
	public boolean alterarDadosSobre(FornecedorTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE fornecedor SET "
				+ "nome_fantasia = ?," //1
				+ "razao_social = ?," //2
				+ "cpf_cnpj = ?," //3
				+ "inscricao_estadual = ?," //4
				+ "contato = ?," //5
				+ "site = ?," //6
				+ "observacao = ? " //7
				+ "WHERE id = ?"; //8
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getNomeFantasia());
			stm.setString(indice++, dados.getRazaoSocial());
			stm.setString(indice++, dados.getCpfCnpj());
			stm.setString(indice++, dados.getInscricaoEstadual());
			stm.setString(indice++, dados.getContato());
			stm.setString(indice++, dados.getSite());
			
			stm.setString(indice++, dados.getObservacao());
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Updates only the seven address columns of the matching supplier. The same true-on-no-error
	 * rule as alterar applies.
	 */
	@Override
	public boolean alterarEndereco(FornecedorTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE fornecedor SET "
				+ "cep = ?," //1
				+ "logradouro = ?," //2
				+ "numero = ?," //3
				+ "complemento = ?," //4
				+ "bairro = ?," //5
				+ "cidade = ?," //6
				+ "uf = ? " //7
				+ "WHERE id = ?"; //8
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getCep());
			stm.setString(indice++, dados.getLogradouro());
			stm.setString(indice++, dados.getNumero());
			stm.setString(indice++, dados.getComplemento());
			stm.setString(indice++, dados.getBairro());
			stm.setString(indice++, dados.getCidade());
			stm.setString(indice++, dados.getUf());
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Updates only tipo, ramo_atividade and marcas, matched by supplier id.
	 */
	@Override
	public boolean alterarDadosRamoAtividade(FornecedorTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE fornecedor SET "
				+ "tipo = ?," //1
				+ "ramo_atividade = ?," //2
				+ "marcas = ? " //3
				+ "WHERE id = ?"; //4
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getTipo());
			stm.setString(indice++, dados.getRamoAtividade());
			stm.setString(indice++, dados.getMarcas());
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Matches the phone by its own id, not by supplier. True means no SQL error, not that a row
	 * changed.
	 */
	@Override
	public boolean alterarTelefone(ContatoTelefoneTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE fornecedor_telefone SET "
				+ "tipo = ?," //1
				+ "numero = ?," //2
				+ "complemento = ? " //3
				+ "where id = ?"; //4
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getTipo());
			stm.setString(indice++, dados.getNumero());
			stm.setString(indice++, dados.getComplemento());
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Matches the e-mail by its own id and rewrites only tipo and email.
	 */
	@Override
	public boolean alterarEmail(ContatoEmailTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE fornecedor_email SET "
				+ "tipo = ?," //1
				+ "email = ? " //2
				+ "where id = ?"; //3
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getTipo());
			stm.setString(indice++, dados.getEmail());
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}

	/**
	 * Soft delete: sets inativo to true instead of deleting the row. The row and its phones,
	 * e-mails and pending entries remain, while pesquisar, which filters on inativo = 0, stops
	 * listing the supplier.
	 */
	@Override
	public boolean remover(FornecedorTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE fornecedor SET "
				+ "inativo = ? " //1
				+ "where id = ?"; //2
		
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
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Deletes the phone row outright, unlike remover for suppliers. Returns true even when the id
	 * matched nothing.
	 */
	@Override
	public boolean removerTelefone(ContatoTelefoneTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM fornecedor_telefone "
				+ "where id = ?"; //1
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	@Override
	public boolean removerEmail(ContatoEmailTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM fornecedor_email "
				+ "where id = ?"; //1
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}

	/**
	 * Returns false without touching the database when there is no id to match. Only the
	 * fornecedor_pendencia row is deleted here; this method does not touch financial records
	 * stored with the entry.
	 */
	@Override
	public boolean removerPendencia(FornecedorPendenciaTO pendencia) {
		if (pendencia == null || pendencia.getId() == null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM fornecedor_pendencia "
				+ "where id = ?"; //1
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			stm.setString(indice++, pendencia.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Lists every supplier whose inativo is 0, ordered by nome_fantasia, each with its phones and
	 * e-mails loaded. On an SQL error the suppliers read so far are returned.
	 */
	@Override
	public ArrayList<FornecedorTO> pesquisar() {
		ArrayList<FornecedorTO> resultado = new ArrayList<FornecedorTO>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sqlFornecedor =  new StringBuilder("Select ")
				.append(FornecedorH2RS.fields()).append(" ")
			.append("from fornecedor ").toString();
		
		String sqlWhere = "where ";
		
		String sqlOrderBy = "order by fornecedor.nome_fantasia";
		
		// indiceWhere counts the conditions added to sqlWhere. With none, the where keyword would
		// be dropped altogether.
		int indiceWhere = 0;
		
		sqlWhere+="fornecedor.inativo = 0 and ";
		
		indiceWhere++;
		
		// The trailing "and " is removed by dropping the last four characters. So "where
		// fornecedor.inativo = 0 and " becomes "where fornecedor.inativo = 0 ", and its trailing
		// space keeps it apart from the order by clause appended next.
		if (indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		} else {
			sqlWhere = "";
		}
		
		sqlFornecedor += sqlWhere;
		
		sqlFornecedor += sqlOrderBy;
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sqlFornecedor);
			
			rs = stm.executeQuery();
			
			while(rs.next()) {
				FornecedorTO fornecedor = new FornecedorTO();
				FornecedorH2RS.setFornecedor(fornecedor,rs);
				// The contact queries run on the same connection while this result set is still
				// being read. They close only their own statements; the connection is closed in
				// this method's finally.
				fornecedor.setTelefones(getTelefones(conn,fornecedor));
				fornecedor.setEmails(getEmails(conn, fornecedor));
				
				resultado.add(fornecedor);
			}
			
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
	}

	/**
	 * Reads every phone row of the given supplier on the caller's connection. On error it returns
	 * what was read so far.
	 */
	private ArrayList<ContatoTelefoneTO> getTelefones(Connection conn, FornecedorTO dados) {
		ArrayList<ContatoTelefoneTO> resultado = new ArrayList<ContatoTelefoneTO>();
		
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sqlFornecedor =  "Select * from fornecedor_telefone where id_fornecedor = ?";
		
		try {
			
			stm = conn.prepareStatement(sqlFornecedor);
			
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()) {
				ContatoTelefoneTO telefone = new ContatoTelefoneTO();
				
				telefone.setId(rs.getString("id"));
				telefone.setTipo(rs.getString("tipo"));
				telefone.setNumero(rs.getString("numero"));;
				telefone.setComplemento(rs.getString("complemento"));;
				
				resultado.add(telefone);
			}
			
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Same as getTelefones, for e-mail rows: uses the caller's connection and closes only its
	 * statement and result set.
	 */
	private ArrayList<ContatoEmailTO> getEmails(Connection conn, FornecedorTO dados) {
		ArrayList<ContatoEmailTO> resultado = new ArrayList<ContatoEmailTO>();
		
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sqlFornecedor =  "Select * from fornecedor_email where id_fornecedor = ?";
		
		try {
			
			stm = conn.prepareStatement(sqlFornecedor);
			
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()) {
				ContatoEmailTO email = new ContatoEmailTO();
				
				email.setId(rs.getString("id"));
				email.setTipo(rs.getString("tipo"));
				email.setEmail(rs.getString("email"));;
				
				resultado.add(email);
			}
			
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}
	
	/**
	 * Lists the supplier's pending entries by date, joining the linked purchase with its items and
	 * products in the same query.
	 */
	@Override
	public ArrayList<FornecedorPendenciaTO> getPendencias(FornecedorTO fornecedor) {
		ArrayList<FornecedorPendenciaTO> resultado = new ArrayList<FornecedorPendenciaTO>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sql =  new StringBuilder("Select ")
				.append(FornecedorH2RS.FornecedorPendenciaRS.fields()).append(", ")
				.append(CompraH2RS.fields()).append(", ")
				.append(CompraH2RS.CompraItemRS.fieldsQuick()).append(", ")
				.append(CompraH2RS.CompraProdutoRS.fieldsQuick()).append(" ")
			.append("from fornecedor_pendencia ")
			.append("left join compra ON compra.id = fornecedor_pendencia.id_compra ")
			.append(CompraH2RS.CompraItemRS.leftQuick())
			.append(CompraH2RS.CompraProdutoRS.leftQuick()).toString();
		
		// The trailing space separates the id filter from the order by clause appended after it.
		String sqlWhere = "where fornecedor_pendencia.id_fornecedor = ? ";
		
		String sqlOrderBy = "order by fornecedor_pendencia.data";
		
		sql += sqlWhere;
		
		sql += sqlOrderBy;
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, fornecedor.getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()) {
				FornecedorPendenciaTO pendencia = new FornecedorPendenciaTO();
				
				FornecedorH2RS.FornecedorPendenciaRS.setPendencia(pendencia, rs);
				
				// A CompraTO is built and attached for every row, including entries with no linked
				// purchase. So having a purchase object does not mean a purchase exists.
				CompraTO compra = new CompraTO();
				
				CompraH2RS.setCompra(compra, rs);
				CompraH2RS.CompraItemRS.setCompraItemQuick(compra, rs);
				CompraH2RS.CompraProdutoRS.setCompraProdutoQuick(compra, rs);
				
				pendencia.setCompra(compra);
				
				resultado.add(pendencia);
			}
			
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
	}

}

/*
 * Reads and writes salon users, their access tokens, their permissions and their links to
 * employees in an H2 database over JDBC. Each public method gets its own connection from
 * CalveNoH2Conn.getConn, binds parameters in order with a counter called indice, runs one
 * statement and closes what it opened in a finally block through fecharConexao. The two login
 * paths, entrar (username and password) and autenticar (token pair), join usuario with funcionario
 * and foto, map the row through the RS helpers, and then load the permissions on the same
 * still-open connection. SQL errors are printed and turned into return values such as false, null,
 * true or a partial list, while credentials that match no row raise ErrorDAOException. Every
 * UPDATE here filters on principal = false, so rows flagged principal are left unchanged by them.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.UsuarioDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.FotoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.UsuarioH2RS;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.modelo.top.UsuarioTOP;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Has no fields, so calls share no state apart from the database itself.
 */
public class UsuarioDAOImplH2 implements UsuarioDAO{
	
	@Override
	public boolean cadastrarToken(SalaoUsuarioTO usuario, SalaoUsuarioTokenTO token) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		// Stores the token pair under the user's id, and autenticar later finds the user by
		// exactly this id_token and access_token pair.
		String sql = "INSERT INTO salao_usuario_token (id_usuario,id_token,access_token) VALUES (?,?,?)";
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setString(indice++, token.getIdToken());
		    stm.setString(indice++, token.getAccessToken());

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		// Reached only when executeUpdate did not throw, so true means the insert ran.
		return true;
	}
	
	@Override
	public SalaoUsuarioTO autenticar(SalaoUsuarioTokenTO token) throws ErrorDAOException{
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// Starts from salao_usuario_token so that the token pair, not a username, picks the row,
		// and the left joins keep that row even when the user has no photo or employee. Unlike
		// entrar, there is no condition on usuario.inativo.
		String sql = new StringBuilder("Select ").append(UsuarioH2RS.fields()).append(", ").append(FuncionarioH2RS.fields()).append(", ").append(FotoH2RS.fields()).append(" ")
				.append("from salao_usuario_token ")
				.append("left join usuario on usuario.id = salao_usuario_token.id_usuario ")
				.append("left join foto on usuario.id_foto = foto.id ")
				.append("left join funcionario on funcionario.id = usuario.id_funcionario ")
				.append("where salao_usuario_token.id_token = ? and salao_usuario_token.access_token = ?")
			.toString();

		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
	
		    int indice = 1;
		    stm.setString(indice++, token.getIdToken());
		    stm.setString(indice++, token.getAccessToken());
		    
		    rs = stm.executeQuery();

			// Only the first matching row is read, and any further matches are ignored.
			if (rs.next()) {
				SalaoUsuarioTO usuario = new SalaoUsuarioTO();
				UsuarioH2RS.setUsuario(usuario, rs);
				FuncionarioTO funcionario = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario,rs);
				usuario.setFuncionario(funcionario);
				FotoTO foto = new FotoTO();
				FotoH2RS.setFoto(foto, rs);
				usuario.setFoto(foto);
				// Permissions are loaded on conn before the finally block closes it; the
				// two-argument getPermissoes closes only its own statement and result set.
				usuario.setPermissoes(this.getPermissoes(conn, usuario));
				
				return usuario;
			} else {
				// A token pair with no row raises this exception, and the finally block still
				// closes the connection, statement and result set.
				throw new ErrorDAOException(ErrorDAO.USUARIO_SENHA_INVALIDO);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			// A database error gives null instead of an exception, so callers have to handle both
			// outcomes.
			return null;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm,rs);
		}
	}

	@Override
	public String cadastrar(SalaoUsuarioTO usuario) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		// The ten placeholders are bound in this exact column order by the indice increments
		// below, so adding a column means adding a bind in the same position.
		String sql = "INSERT INTO usuario (id,usuario,senha,id_funcionario,nome,id_foto,telefone,email,root,principal) VALUES (?,?,?,?,?,?,?,?,?,?)";
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    // The id comes from the TO and is not generated here; the same value is returned on
		    // success.
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setString(indice++, usuario.getUsuario());
		    stm.setString(indice++, usuario.getSenha());
		    // With no employee object, id_funcionario is stored as SQL NULL; the branch still
		    // increments indice so the later binds stay aligned.
		    if (usuario.getFuncionario() != null){
		    	stm.setString(indice++, usuario.getFuncionario().getId());
		    } else {
		    	stm.setString(indice++, null);		    	
		    }
		    stm.setString(indice++, usuario.getNome());
		    // A photo object without an id is treated as having no photo.
		    if (usuario.getFoto() != null && usuario.getFoto().getId() != null) {
		    	stm.setString(indice++, usuario.getFoto().getId());
		    } else {
		    	stm.setString(indice++, null);		    	
		    }
		    stm.setString(indice++, usuario.getTelefone());
		    stm.setString(indice++, usuario.getEmail());
		    stm.setBoolean(indice++, usuario.getRoot());
		    stm.setBoolean(indice++, usuario.getPrincipal());

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		// Returns the caller's own id on success, and null signals that the insert failed.
		return usuario.getIdCalveNo();
	}
	
	@Override
	public boolean cadastrarPermissao(SalaoUsuarioTO usuario, String permissao){
		// Rejects missing input before opening a connection, returning false without touching the
		// database.
		if (usuario == null || usuario.getIdCalveNo() == null || permissao == null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		
		// Conditional insert: the inner select aggregates the rows that already hold this pair,
		// and with no GROUP BY it yields exactly one row, which HAVING count(*) = 0 keeps only
		// when the pair is absent. For example, if user U1 already has permission P, the count is
		// 1, nothing is inserted and the method still returns true.
		String sql = "INSERT INTO usuario_permissao (select ? as id_usuario,? as permissao FROM usuario_permissao WHERE id_usuario = ? and permissao = ? HAVING count(*) = 0)";
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    // The first two binds are the values to insert and the last two are the same values
		    // used to filter for an existing row.
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setString(indice++, permissao);
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setString(indice++, permissao);

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		// True covers both a new row and a pair that already existed.
		return true;
	}
	
	@Override
	public boolean cadastrarFuncionario(SalaoUsuarioTO usuario, FuncionarioTO funcionario){
		if (usuario == null || usuario.getIdCalveNo() == null || funcionario == null || funcionario.getId() == null)
			return false;
		
		Connection conn = null;
		PreparedStatement stm = null;
		
		// Same insert-if-absent pattern as cadastrarPermissao, applied to user and employee links,
		// so repeated calls never create duplicates.
		String sql = "INSERT INTO usuario_funcionario (select ? as id_usuario,? as id_funcionario FROM usuario_funcionario WHERE id_usuario = ? and id_funcionario = ? HAVING count(*) = 0)";
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setString(indice++, funcionario.getId());
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setString(indice++, funcionario.getId());

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		return true;
	}
	
	@Override
	public boolean alterarDadosContato(SalaoUsuarioTO usuario){
		Connection conn = null;
		PreparedStatement stm = null;
		
		// Matches only a non-principal user with this id; if the user is principal or the id does
		// not exist, zero rows change and the method still returns true.
		String sql = "UPDATE usuario SET telefone = ?,email = ? where id = ? and principal = ?";
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    stm.setString(indice++, usuario.getTelefone());
		    stm.setString(indice++, usuario.getEmail());
		    stm.setString(indice++, usuario.getIdCalveNo());
		    // This false is the principal filter, not a value being written.
		    stm.setBoolean(indice++, false);

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		return true;
	}

	@Override
	public boolean alterarNome(SalaoUsuarioTO usuario){
		Connection conn = null;
		PreparedStatement stm = null;
		
		// Same principal = false restriction as the other updates, so a principal user's name is
		// not changed.
		String sql = "UPDATE usuario SET nome = ? where id = ? and principal = ?";
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    stm.setString(indice++, usuario.getNome());
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setBoolean(indice++, false);

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		return true;
	}

	@Override
	public boolean alterarRoot(SalaoUsuarioTO usuario){
		Connection conn = null;
		PreparedStatement stm = null;
		
		// Writes the root flag taken from the TO; the last bind is again the principal filter.
		String sql = "UPDATE usuario SET root = ? where id = ? and principal = ?";
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    stm.setBoolean(indice++, usuario.getRoot());
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setBoolean(indice++, false);

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		return true;
	}
	
	@Override
	public boolean alterarSenha(SalaoUsuarioTO usuario){
		Connection conn = null;
		PreparedStatement stm = null;
		
		// Stores the value of getSenha as given, and entrar later compares against this same
		// column.
		String sql = "UPDATE usuario SET senha = ? where id = ? and principal = ?";
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    stm.setString(indice++, usuario.getSenha());
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setBoolean(indice++, false);

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		return true;
	}

	@Override
	public boolean alterarUsuario(SalaoUsuarioTO usuario){
		Connection conn = null;
		PreparedStatement stm = null;
		
		// Changes the login name; existe can be used beforehand to check whether the new name is
		// already taken.
		String sql = "UPDATE usuario SET usuario = ? where id = ? and principal = ?";
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    stm.setString(indice++, usuario.getUsuario());
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setBoolean(indice++, false);

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		return true;
	}
	
	@Override
	public boolean remover(SalaoUsuarioTO usuario){
		Connection conn = null;
		PreparedStatement stm = null;
		
		// Soft delete: the row stays but is flagged inativo, which entrar and pesquisar filter out
		// with inativo = 0.
		String sql = "UPDATE usuario SET inativo = ? where id = ? and principal = ?";
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    stm.setBoolean(indice++, true);
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setBoolean(indice++, false);

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		return true;
	}
	
	@Override
	public boolean removerPermissao(SalaoUsuarioTO usuario, String permissao){
		Connection conn = null;
		PreparedStatement stm = null;
		
		// Deleting a pair that does not exist affects zero rows and still returns true.
		String sql = "DELETE FROM usuario_permissao where id_usuario = ? and permissao = ?";
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    stm.setString(indice++, usuario.getIdCalveNo());
		    stm.setString(indice++, permissao);

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		return true;
	}
	
	@Override
	public boolean removerFuncionario(SalaoUsuarioTO usuario, FuncionarioTO funcionario){
		Connection conn = null;
		PreparedStatement stm = null;
		
		// The trailing space lets the optional condition be appended directly after it.
		String sql = "DELETE FROM usuario_funcionario where id_usuario = ? ";
		// Without an employee id, the statement removes every employee link of the user.
		if (funcionario != null && funcionario.getId() != null){
			sql += "and id_funcionario = ?";
		}
		try {
			
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
		    
		    int indice = 1;
		    stm.setString(indice++, usuario.getIdCalveNo());
		    // Repeats the test that built the SQL so the number of binds matches the number of
		    // placeholders.
		    if (funcionario != null && funcionario.getId() != null){
			    stm.setString(indice++, funcionario.getId());
		    }

			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm);
		}
		return true;
	}

	@Override
	public boolean existe(String usuario) {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		// Counts any row with this username, whether active or inactive.
		String sql = "Select id from usuario where usuario = ?";

		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
	
		    int indice = 1;
		    stm.setString(indice++, usuario);
		    rs = stm.executeQuery();
		    
			return rs.next();
		} catch (SQLException ex) {
			ex.printStackTrace();
			// On a database error the name is reported as existing, so a caller checking
			// availability will treat it as taken.
			return true;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm,rs);
		}
	}
	
	@Override
	public SalaoUsuarioTO entrar(String usuario, String senha) throws ErrorDAOException {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// The inativo = 0 condition makes removed users unable to log in, and the username and
		// password must match the stored values exactly.
		String sql = new StringBuilder("Select ").append(UsuarioH2RS.fields()).append(", ").append(FuncionarioH2RS.fields()).append(", ").append(FotoH2RS.fields()).append(" ")
				.append(" from usuario ")
				.append("left join funcionario ON funcionario.id = usuario.id_funcionario ")
				.append("left join foto ON foto.id = usuario.id_foto ")
				.append("where usuario = ? and senha = ? and usuario.inativo = 0")
			.toString();

		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
	
		    int indice = 1;
		    stm.setString(indice++, usuario);
		    stm.setString(indice++, senha);
		    
		    rs = stm.executeQuery();

			if (rs.next()) {
				SalaoUsuarioTO salaoUsuario = new SalaoUsuarioTO();
				UsuarioH2RS.setUsuario(salaoUsuario, rs);
				FuncionarioTO funcionario = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario,rs);
				salaoUsuario.setFuncionario(funcionario);
				FotoTO foto = new FotoTO();
				FotoH2RS.setFoto(foto, rs);
				salaoUsuario.setFoto(foto);
				
				// Loaded on the same connection before the finally block closes it.
				salaoUsuario.setPermissoes(this.getPermissoes(conn, salaoUsuario));
				
				return salaoUsuario;
			} else {
				throw new ErrorDAOException(ErrorDAO.USUARIO_SENHA_INVALIDO);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm,rs);
		}
	}

	@Override
	public ArrayList<SalaoUsuarioTO> pesquisar(UsuarioTOP pesquisa){
		
		
		// A null filter is treated as an empty one, which lists all active users.
		if (pesquisa == null) {
			pesquisa = new UsuarioTOP();
		}
		
		ArrayList<SalaoUsuarioTO> resultado = new ArrayList<SalaoUsuarioTO>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;

		String sqlSalaoUsuario = new StringBuilder("Select ").append(UsuarioH2RS.fields()).append(", ").append(FuncionarioH2RS.fields()).append(", ").append(FotoH2RS.fields()).append(" ")
				.append("from usuario ")
				.append("left join funcionario ON funcionario.id = usuario.id_funcionario ")
				.append("left join foto ON foto.id = usuario.id_foto ")
			.toString();
		String sqlWhere = "where ";
		String sqlOrderBy = "order by usuario.usuario";

		// indiceWhere counts the conditions added; the inativo condition is always added, so the
		// count is at least 1 from here on.
		int indiceWhere = 0;
		sqlWhere += "usuario.inativo = 0 and ";
		indiceWhere++;
		if (pesquisa.getFuncionario() != null && pesquisa.getFuncionario().getId() != null) {
			sqlWhere += "usuario.id_funcionario = ? and ";
			indiceWhere++;
		}

		if (indiceWhere > 0){
			// Cuts the last four characters, the closing "and ". With an employee filter, "where
			// usuario.inativo = 0 and usuario.id_funcionario = ? and " becomes "where
			// usuario.inativo = 0 and usuario.id_funcionario = ? ", and the remaining space
			// separates it from "order by".
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);//remove o último "and "
		} else {
			sqlWhere = "";
		}

		sqlSalaoUsuario += sqlWhere;
		sqlSalaoUsuario += sqlOrderBy;


		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlSalaoUsuario);
	
		    int indice = 1;
			// Uses the same test as the WHERE builder so the placeholder and the bind stay in
			// step.
			if (pesquisa.getFuncionario() != null && pesquisa.getFuncionario().getId() != null) {
			    stm.setString(indice++, pesquisa.getFuncionario().getId());
			}

		    rs = stm.executeQuery();

			while (rs.next()) {
				SalaoUsuarioTO usuario = new SalaoUsuarioTO();
				UsuarioH2RS.setUsuario(usuario, rs);
				FuncionarioTO funcionario = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario,rs);
				usuario.setFuncionario(funcionario);
				FotoTO foto = new FotoTO();
				FotoH2RS.setFoto(foto, rs);
				usuario.setFoto(foto);
				
				// Runs one permission query per user on the shared connection while the outer
				// result set is still open.
				usuario.setPermissoes(this.getPermissoes(conn, usuario));
				
				resultado.add(usuario);
			}

			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			// On error, returns the users already mapped, which may be an empty or partial list.
			return resultado;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm,rs);
		}
	}

	@Override
	public ArrayList<String> getPermissoes(SalaoUsuarioTO usuario) {
		Connection conn  = null;
		try {
			conn = CalveNoH2Conn.getConn();
			// The finally block closes conn only after the delegate returns, since the delegate
			// leaves the connection open.
			return this.getPermissoes(conn, usuario);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn);
		}
		// Reached only if an exception escaped the delegate, for example a null usuario, because
		// the delegate itself catches only SQLException.
		return null;
	}
	
	/**
	 * The caller owns conn; only the statement and result set are closed here, so the connection
	 * stays usable for more queries.
	 */
	public ArrayList<String> getPermissoes(Connection conn, SalaoUsuarioTO usuario) {
		
		ArrayList<String> resultado = new ArrayList<String>();
		
		PreparedStatement stm = null;
		ResultSet rs = null;

		String sqlSalaoUsuario = "Select * from usuario_permissao where id_usuario = ?";

		try {
			stm = conn.prepareStatement(sqlSalaoUsuario);
	
		    int indice = 1;
		    stm.setString(indice++, usuario.getIdCalveNo());

		    rs = stm.executeQuery();

			while (rs.next()) {
				String permissao = rs.getString("permissao");
				resultado.add(permissao);
			}

			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			// Never returns null; on error the list holds whatever was read before the failure.
			return resultado;
		} finally{
			CalveNoH2Conn.fecharConexao(stm,rs);
		}
	}
	@Override
	public ArrayList<FuncionarioTO> getFuncionarios(SalaoUsuarioTO usuario) {
		ArrayList<FuncionarioTO> resultado = new ArrayList<FuncionarioTO>();
		
		Connection conn  = null;		
		PreparedStatement stm = null;
		ResultSet rs = null;

		// Starts from the link table; because the WHERE clause tests funcionario.inativo = 0, a
		// link with no matching employee row (null inativo) is dropped, so the left join acts like
		// an inner join.
		String sqlServico = new StringBuilder("Select ").append(FuncionarioH2RS.fields()).append(" ")
				.append("from usuario_funcionario ")
				.append("left join funcionario ON funcionario.id = usuario_funcionario.id_funcionario ")
				.append("where usuario_funcionario.id_usuario = ? and funcionario.inativo = 0 ")
			.toString();
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlServico);
	
		    // Single placeholder, so the index is written as 1 directly instead of using indice.
		    stm.setString(1, usuario.getIdCalveNo());

		    rs = stm.executeQuery();

		    while (rs.next()) {
		    	FuncionarioTO funcionario = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario, rs);
		    	resultado.add(funcionario);
			}

			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		} finally{
			CalveNoH2Conn.fecharConexao(conn,stm,rs);
		}
	}


	
	
}

/*
 * Stores and reads employee records in an H2 database through JDBC, together with their phones,
 * e-mails, service categories, category exceptions, per-service commissions, advances (vale) and
 * tips (gorjeta). Each method without a Connection parameter gets a connection from
 * CalveNoH2Conn.getConn, runs prepared statements and hands its resources to
 * CalveNoH2Conn.fecharConexao in a finally block. Overloads that take a Connection work on the
 * caller's connection and pass only their own statement and result set to fecharConexao, so
 * cadastrar and pesquisar can handle an employee and its child rows on one connection. Each
 * SQLException is caught and printed, then reported as null, false or a possibly partial list
 * instead of being thrown. Employees are marked inativo rather than deleted, and pesquisar lists
 * only rows with inativo = 0.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.FuncionarioDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FotoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.VendaH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioGorjetaTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioValeTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.FuncionarioTOP;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * The class has no fields, so one instance can serve any number of calls; state lives only in the
 * database and in the transfer objects that the methods fill or change.
 */
public class FuncionarioDAOImplH2 implements FuncionarioDAO{

	/**
	 * Inserts the employee row, then its phones, e-mails and service categories on the same
	 * connection, and returns the generated id. It returns null when getConn or the main insert
	 * throws SQLException. The child inserts catch their own errors, so a failed phone insert
	 * still ends with the employee id being returned. The three lists must not be null: iterating
	 * a null list throws NullPointerException, which the catch does not handle, although the
	 * finally block still runs.
	 */
	@Override
	public String cadastrar(FuncionarioTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    // A fresh GUUID.newUUID value replaces any id already on dados and stays there even if the
	    // insert fails. Calling cadastrar twice with the same object therefore creates two rows
	    // with different ids.
	    dados.setId(GUUID.newUUID());
	    
	    // The statement lists thirty columns and has thirty placeholders, and data_demissao is not
	    // among them. Any change to the column list needs the same change to the order of the set
	    // calls below, which depend only on indice.
	    String sql = "INSERT INTO funcionario (id,nome,apelido," +
	    		"id_foto_perfil,agenda,cor," +
	    		"cep,logradouro,numero,complemento,bairro,cidade,uf," +
	    		"sexo,aniversario_dia,aniversario_mes,aniversario_ano," +
	    		"cpf_cnpj,banco,agencia,conta," +
	    		"funcao,situacao,data_admissao,salario," +
	    		"visibilidade,nome_externo,experiencia,habilidades,descricao) "
	             + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	    
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        // indice moves forward after each bind, so parameter positions follow the order of the
	        // set calls, not the names of the getters.
	        int indice = 1;
	        stm.setString(indice++, dados.getId());
	        stm.setString(indice++, dados.getNome());
	        stm.setString(indice++, dados.getApelido());
	        
	        // A missing photo object and a photo without an id both store NULL in id_foto_perfil.
	        if (dados.getFotoPerfil() != null &&
	        		dados.getFotoPerfil().getId() != null) {
	        	stm.setString(indice++, dados.getFotoPerfil().getId());
	        } else {
	        	stm.setString(indice++, null);
	        }
	        
	        stm.setBoolean(indice++, dados.getAgenda());
	        stm.setInt(indice++, dados.getCor());
	        stm.setString(indice++, dados.getCep());
	        stm.setString(indice++, dados.getLogradouro());
	        stm.setString(indice++, dados.getNumero());
	        stm.setString(indice++, dados.getComplemento());
	        stm.setString(indice++, dados.getBairro());
	        stm.setString(indice++, dados.getCidade());
	        stm.setString(indice++, dados.getUf());
	        stm.setString(indice++, dados.getSexo());
	        
	        // Day 1 to 31 and month 0 to 11 are stored as given, anything else as NULL; day and
	        // month are not checked against each other, so day 31 with month 1 is stored. A day of
	        // 0 becomes NULL.
	        if (dados.getAniversarioDia() > 0 &&
	        		dados.getAniversarioDia() <= 31) {
	        	stm.setInt(indice++, dados.getAniversarioDia());
	        } else {
	        	stm.setNull(indice++, Types.INTEGER);
	        }
	        
	        if (dados.getAniversarioMes() >= 0 &&
	        		dados.getAniversarioMes() < 12) {
	        	stm.setInt(indice++, dados.getAniversarioMes());
	        } else {
	        	stm.setNull(indice++, Types.INTEGER);
	        }
	        
	        // Only the year has to be positive. A year of 0 or below is stored as NULL, so a day
	        // and month can be kept without a year.
	        if (dados.getAniversarioAno() > 0) {
	        	stm.setInt(indice++, dados.getAniversarioAno());
	        } else {
	        	stm.setNull(indice++, Types.INTEGER);
	        }
	        
	        stm.setString(indice++, dados.getCpfCnpj());
	        stm.setString(indice++, dados.getBanco());
	        stm.setString(indice++, dados.getAgencia());
	        stm.setString(indice++, dados.getCc());
	        stm.setString(indice++, dados.getFuncao());
	        stm.setString(indice++, dados.getSituacao());
	        stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataAdmissao()));
	        stm.setDouble(indice++, dados.getSalario());
	        stm.setString(indice++, dados.getVisibilidade());
	        stm.setString(indice++, dados.getNomeExterno());
	        stm.setString(indice++, dados.getExperiencia());
	        stm.setString(indice++, dados.getHabilidades());
	        stm.setString(indice++, dados.getDescricao());
	        
	        // The employee row is inserted before the child rows because each child stores
	        // dados.getId() as id_funcionario.
	        stm.executeUpdate();
	        
	        // Each child overload passes only its own statement to fecharConexao, so conn stays
	        // usable until the finally below. The ids or flags that the child methods return are
	        // not checked.
	        for (ContatoTelefoneTO telefone : dados.getTelefones()) {
	        	cadastrarTelefone(conn, dados, telefone);
	        }
	        
	        for (ContatoEmailTO email : dados.getEmails()) {
	        	cadastrarEmail(conn, dados, email);
	        }
	        
	        // Repeated categories in the list are absorbed by the insert-if-absent query. For
	        // example, ["A","A"] inserts the pair once, and the second call finds count 1 and adds
	        // nothing.
	        for (String categoria: dados.getCategoriasServico()) {
	        	cadastrarCategoriaServico(conn, dados, categoria);
	        }
	        
	        return dados.getId();
	        
	    } catch (SQLException ex) {
	    	// The child methods handle their own SQLException, so a null result here comes only
	    	// from getConn or from the main insert.
	    	ex.printStackTrace();
	        return null;
	    } finally{
	    	// The connection and the main statement go to fecharConexao together. The child
	    	// statements were already handed over inside the child methods.
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	}

	/**
	 * Checks the employee id before touching the database, then opens a connection just for this
	 * phone and returns the new phone id or null. The catch can only be reached through getConn,
	 * because the Connection overload catches its own SQLException.
	 */
	@Override
	public String cadastrarTelefone(FuncionarioTO funcionario, ContatoTelefoneTO telefone) {
		if (funcionario == null || funcionario.getId() == null) {
			return null;
		}
		Connection conn = null;
		String resultado = null;
		try{
			conn = CalveNoH2Conn.getConn();
			resultado = cadastrarTelefone(conn, funcionario, telefone);
	    } catch (SQLException e) {
	    	e.printStackTrace();
		} finally {
			// Only the connection is passed here, because the overload has already handed its
			// statement to fecharConexao.
			CalveNoH2Conn.fecharConexao(conn);
		}
		return resultado;
	}
	
	/**
	 * Works on a connection owned by the caller and never passes it to fecharConexao, which lets
	 * cadastrar add several phones on one connection. A null funcionario, or one without an id,
	 * returns null. A null telefone throws NullPointerException at setId.
	 */
	public String cadastrarTelefone(Connection conn, FuncionarioTO funcionario, ContatoTelefoneTO telefone) {
		if (funcionario == null || funcionario.getId() == null) {
			return null;
		}
	    PreparedStatement stm = null;
	    
	    // The new id is set on telefone before the insert, so if the insert fails the object still
	    // holds an id that has no row.
	    telefone.setId(GUUID.newUUID());
	    
	    String sql = "INSERT INTO funcionario_telefone (id,id_funcionario,tipo,numero,complemento) "
	             + "VALUES (?,?,?,?,?)";
	    
	    try{
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, telefone.getId());
	        stm.setString(indice++, funcionario.getId());
	        stm.setString(indice++, telefone.getTipo());
	        stm.setString(indice++, telefone.getNumero());
	        stm.setString(indice++, telefone.getComplemento());
	        
	        stm.executeUpdate();
	        
	        return telefone.getId();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return null;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm);
	    }
	}

	/**
	 * Follows the same steps as the phone wrapper: check the employee id, open one connection,
	 * delegate to the overload, then hand the connection back. It returns the new e-mail id or
	 * null.
	 */
	@Override
	public String cadastrarEmail(FuncionarioTO funcionario, ContatoEmailTO email) {
		if (funcionario == null || funcionario.getId() == null) {
			return null;
		}
		Connection conn = null;
		String resultado = null;
		try{
			conn = CalveNoH2Conn.getConn();
			resultado = cadastrarEmail(conn, funcionario, email);
	    } catch (SQLException e) {
	    	e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return resultado;
	}
	
	/**
	 * Inserts into funcionario_email on the caller's connection. Like the phone overload, it sets
	 * a new id on email before the insert and leaves the connection open.
	 */
	public String cadastrarEmail(Connection conn, FuncionarioTO funcionario, ContatoEmailTO email) {
		if (funcionario == null || funcionario.getId() == null) {
			return null;
		}
	    PreparedStatement stm = null;
	    
	    // The id comes from GUUID.newUUID, which replaces whatever id the ContatoEmailTO already
	    // had.
	    email.setId(GUUID.newUUID());
	    
	    String sql = "INSERT INTO funcionario_email (id,id_funcionario,tipo,email) "
	             + "VALUES (?,?,?,?)";
	    
	    try{
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, email.getId());
	        stm.setString(indice++, funcionario.getId());
	        stm.setString(indice++, email.getTipo());
	        stm.setString(indice++, email.getEmail());
	        
	        stm.executeUpdate();
	        
	        return email.getId();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return null;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm);
	    }
	}
	
	/**
	 * Opens a connection for one advance and delegates to the overload. The financial entries are
	 * written from inside the overload by FinanceiroDAOImplH2.
	 */
	@Override
	public String cadastrarVale(FuncionarioTO funcionario, FuncionarioValeTO vale) {
		if (funcionario == null || funcionario.getId() == null) {
			return null;
		}
		Connection conn = null;
		String resultado = null;
		try{
			conn = CalveNoH2Conn.getConn();
			resultado = cadastrarVale(conn, funcionario, vale);
	    } catch (SQLException e) {
	    	e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return resultado;
	}
	
	/**
	 * Inserts the advance row and then each financial entry attached to it. It returns the advance
	 * id once the row is written, whatever daoFinanceiro.cadastrar reports for the entries. A null
	 * vale throws NullPointerException at setId.
	 */
	public String cadastrarVale(Connection conn, FuncionarioTO funcionario, FuncionarioValeTO vale) {
		if (funcionario == null || funcionario.getId() == null) {
			return null;
		}
	    PreparedStatement stm = null;
	    
	    // The id set here is the one the financial entries receive through setFuncionarioVale
	    // below, so it has to be assigned before that loop.
	    vale.setId(GUUID.newUUID());
	    
	    String sql = "INSERT INTO funcionario_vale (id,id_funcionario,tipo,data,valor,descricao,id_venda,id_pagamento_comissao) "
	             + "VALUES (?,?,?,?,?,?,?,?)";
	    
	    try{
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, vale.getId());
	        stm.setString(indice++, funcionario.getId());
	        stm.setString(indice++, vale.getTipo());
	        stm.setDate(indice++, DataHoraUtils.dateToSQL(vale.getData()));
	        stm.setDouble(indice++, vale.getValor());
	        stm.setString(indice++, vale.getDescricao());
	        
	        // The optional sale and commission payment are stored as NULL when the object is
	        // absent or has no id, the same rule cadastrar applies to the photo.
	        if (vale.getVenda() != null
	        		&& vale.getVenda().getId() != null) {
	        	stm.setString(indice++, vale.getVenda().getId());
	        } else {
	        	stm.setString(indice++, null);
	        }

	        if (vale.getPagamentoComissao() != null
	        		&& vale.getPagamentoComissao().getId() != null) {
	        	stm.setString(indice++, vale.getPagamentoComissao().getId());
	        } else {
	        	stm.setString(indice++, null);
	        }
	        
	        stm.executeUpdate();

	        // FinanceiroDAOImplH2.cadastrar is not given conn. The loop runs only after
	        // executeUpdate, so the advance row already exists when its entries are saved.
	        // getFinanceiros must not return null.
	        FinanceiroDAOImplH2 daoFinanceiro = new FinanceiroDAOImplH2();
	        for (FinanceiroTO financeiro : vale.getFinanceiros()) {
	        	// Each entry is linked back to this vale before it is saved, which is how the
	        	// entry learns the advance id.
	        	financeiro.setFuncionarioVale(vale);
	        	daoFinanceiro.cadastrar(financeiro);
	        }
	        
	        return vale.getId();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return null;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm);
	    }
	}
	
	/**
	 * Opens a connection for one tip, delegates to the overload and returns the tip id or null.
	 * The guard rejects a null employee or one without an id before any connection is opened.
	 */
	@Override
	public String cadastrarGorjeta(FuncionarioTO funcionario, FuncionarioGorjetaTO gorjeta) {
		if (funcionario == null || funcionario.getId() == null) {
			return null;
		}
		Connection conn = null;
		String resultado = null;
		try{
			conn = CalveNoH2Conn.getConn();
			resultado = cadastrarGorjeta(conn, funcionario, gorjeta);
	    } catch (SQLException e) {
	    	e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return resultado;
	}
	
	/**
	 * Does the same work as the vale overload, but for funcionario_gorjeta. It uses the same eight
	 * columns, the same NULL handling for sale and commission payment, and then saves the
	 * financial entries linked through setFuncionarioGorjeta.
	 */
	public String cadastrarGorjeta(Connection conn, FuncionarioTO funcionario, FuncionarioGorjetaTO gorjeta) {
		if (funcionario == null || funcionario.getId() == null) {
			return null;
		}
	    PreparedStatement stm = null;
	    
	    // The new id is assigned before the insert, so the financial entries below refer to the
	    // same value the row receives.
	    gorjeta.setId(GUUID.newUUID());
	    
	    String sql = "INSERT INTO funcionario_gorjeta (id,id_funcionario,tipo,data,valor,descricao,id_venda,id_pagamento_comissao) "
	             + "VALUES (?,?,?,?,?,?,?,?)";
	    
	    try{
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, gorjeta.getId());
	        stm.setString(indice++, funcionario.getId());
	        stm.setString(indice++, gorjeta.getTipo());
	        stm.setDate(indice++, DataHoraUtils.dateToSQL(gorjeta.getData()));
	        stm.setDouble(indice++, gorjeta.getValor());
	        stm.setString(indice++, gorjeta.getDescricao());
	        
	        if (gorjeta.getVenda() != null
	        		&& gorjeta.getVenda().getId() != null) {
	        	stm.setString(indice++, gorjeta.getVenda().getId());
	        } else {
	        	stm.setString(indice++, null);
	        }

	        if (gorjeta.getPagamentoComissao() != null
	        		&& gorjeta.getPagamentoComissao().getId() != null) {
	        	stm.setString(indice++, gorjeta.getPagamentoComissao().getId());
	        } else {
	        	stm.setString(indice++, null);
	        }
	        
	        stm.executeUpdate();

	        // The entries go through a new FinanceiroDAOImplH2 after the tip row exists. Their
	        // outcome does not change the returned id.
	        FinanceiroDAOImplH2 daoFinanceiro = new FinanceiroDAOImplH2();
	        for (FinanceiroTO financeiro : gorjeta.getFinanceiros()) {
	        	financeiro.setFuncionarioGorjeta(gorjeta);
	        	daoFinanceiro.cadastrar(financeiro);
	        }

	        return gorjeta.getId();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return null;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm);
	    }
	}

	/**
	 * Returns false at once for a null employee, employee id or category. Otherwise true means the
	 * statement ran, not that a row was added, because an existing pair is left as it is.
	 */
	@Override
	public boolean cadastrarCategoriaServico(FuncionarioTO funcionario, String categoria) {
		if (funcionario == null || funcionario.getId() == null || categoria == null) {
			return false;
		}
		Connection conn = null;
		boolean resultado = false;
		try{
			conn = CalveNoH2Conn.getConn();
			resultado = cadastrarCategoriaServico(conn, funcionario, categoria);
	    } catch (SQLException e) {
	    	e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return resultado;
	}
	
	/**
	 * Runs the insert-if-absent statement on the caller's connection and never passes that
	 * connection to fecharConexao, so cadastrar can add every category in one pass.
	 */
	public boolean cadastrarCategoriaServico(Connection conn, FuncionarioTO funcionario, String categoria) {
		if (funcionario == null || funcionario.getId() == null || categoria == null) {
			return false;
		}
	    PreparedStatement stm = null;

	    // insere somente se o par funcionario/categoria ainda nao existir
	    String sql = "INSERT INTO funcionario_categoria_servico (select ? "
	    		+ "as id_funcionario,? as categoria FROM funcionario_categoria_servico "
	    		+ "WHERE id_funcionario = ? and categoria = ? HAVING count(*) = 0)";
	    
	    try{
	        stm = conn.prepareStatement(sql);
	        
	        // Parameters 1 and 2 are the values the inner SELECT outputs, and parameters 3 and 4
	        // are its WHERE filter, so the same id and category are bound twice. With no GROUP BY,
	        // count(*) yields a single row, and HAVING count(*) = 0 keeps it only when no match
	        // exists. For example, an existing pair gives count 1, the SELECT returns nothing and
	        // no row is inserted. A new pair gives count 0 and exactly one row is inserted.
	        int indice = 1;
	        stm.setString(indice++, funcionario.getId());
	        stm.setString(indice++, categoria);
	        stm.setString(indice++, funcionario.getId());
	        stm.setString(indice++, categoria);
	        
	        // The affected-row count, 0 or 1, is not read, so the method returns true in both
	        // cases.
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm);
	    }
	    return true;
	}

	/**
	 * Uses the same check-and-delegate pattern as the category wrapper, with the service id in
	 * place of a category name. It returns false for a null employee, a null service or a missing
	 * id.
	 */
	@Override
	public boolean cadastrarCategoriaServicoExcecao(FuncionarioTO funcionario, ServicoTO servico) {
		if (funcionario == null || funcionario.getId() == null ||
				servico == null || servico.getId() == null) {
			return false;
		}
		Connection conn = null;
		boolean resultado = false;
		try{
			conn = CalveNoH2Conn.getConn();
			resultado = cadastrarCategoriaServicoExcecao(conn, funcionario, servico);
	    } catch (SQLException e) {
	    	e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return resultado;
	}
	
	/**
	 * Uses the same insert-if-absent query as cadastrarCategoriaServico, keyed on id_funcionario
	 * and id_servico in the exception table. The pair is again bound twice, first as output values
	 * and then as the filter.
	 */
	public boolean cadastrarCategoriaServicoExcecao(Connection conn, FuncionarioTO funcionario, ServicoTO servico) {
		if (funcionario == null || funcionario.getId() == null ||
				servico == null || servico.getId() == null) {
			return false;
		}
	    PreparedStatement stm = null;
	    
	    String sql = "INSERT INTO funcionario_categoria_servico_excecao "
	    		+ "(select ? as id_funcionario,? as id_servico FROM funcionario_categoria_servico_excecao "
	    		+ "WHERE id_funcionario = ? and id_servico = ? HAVING count(*) = 0)";
	    
	    try{
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, funcionario.getId());
	        stm.setString(indice++, servico.getId());
	        stm.setString(indice++, funcionario.getId());
	        stm.setString(indice++, servico.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm);
	    }
	    return true;
	}
	
	/**
	 * Rewrites every column that cadastrar writes, plus data_demissao, for the row whose id equals
	 * dados.getId(). It returns true whenever the statement runs, even if no row has that id.
	 * Phones, e-mails and categories are not changed here.
	 */
	@Override
	public boolean alterar(FuncionarioTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    // The statement sets thirty columns and adds the WHERE id, giving thirty-one placeholders,
	    // with the id bound last.
	    String sql = "UPDATE funcionario SET nome = ?,apelido = ?," +
	    		"id_foto_perfil = ?,agenda = ?,cor = ?," +
	    		"cep = ?,logradouro = ?,numero = ?,complemento = ?,bairro = ?,cidade = ?,uf = ?," +
	    		"sexo = ?,aniversario_dia = ?,aniversario_mes = ?,aniversario_ano = ?,"+
	    		"cpf_cnpj = ?,banco = ?,agencia = ?,conta = ?," +
	    		"funcao = ?,situacao = ?,data_demissao = ?,data_admissao = ?," +
	    		"salario = ?," +
	    		"visibilidade = ?,nome_externo = ?,experiencia = ?,habilidades = ?,descricao = ? " +
	    		"WHERE id = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, dados.getNome());
	        stm.setString(indice++, dados.getApelido());
	        
	        // A missing photo clears id_foto_perfil, so passing a FuncionarioTO without
	        // getFotoPerfil removes the existing link.
	        if (dados.getFotoPerfil() != null &&
	        		dados.getFotoPerfil().getId() != null) {
	        	stm.setString(indice++, dados.getFotoPerfil().getId());
	        } else {
	        	stm.setString(indice++, null);
	        }
	        
	        stm.setBoolean(indice++, dados.getAgenda());
	        stm.setInt(indice++, dados.getCor());
	        stm.setString(indice++, dados.getCep());
	        stm.setString(indice++, dados.getLogradouro());
	        stm.setString(indice++, dados.getNumero());
	        stm.setString(indice++, dados.getComplemento());
	        stm.setString(indice++, dados.getBairro());
	        stm.setString(indice++, dados.getCidade());
	        stm.setString(indice++, dados.getUf());
	        stm.setString(indice++, dados.getSexo());
	        
	        // The birthday fields follow the same NULL rules as in cadastrar, so an out-of-range
	        // day or month clears the stored value instead of leaving the old one.
	        if (dados.getAniversarioDia() > 0 &&
	        		dados.getAniversarioDia() <= 31) {
	        	stm.setInt(indice++, dados.getAniversarioDia());
	        } else {
	        	stm.setNull(indice++, Types.INTEGER);
	        }
	        
	        if (dados.getAniversarioMes() >= 0 &&
	        		dados.getAniversarioMes() < 12) {
	        	stm.setInt(indice++, dados.getAniversarioMes());
	        } else {
	        	stm.setNull(indice++, Types.INTEGER);
	        }
	        
	        if (dados.getAniversarioAno() > 0) {
	        	stm.setInt(indice++, dados.getAniversarioAno());
	        } else {
	        	stm.setNull(indice++, Types.INTEGER);
	        }
	        
	        stm.setString(indice++, dados.getCpfCnpj());
	        stm.setString(indice++, dados.getBanco());
	        stm.setString(indice++, dados.getAgencia());
	        stm.setString(indice++, dados.getCc());
	        stm.setString(indice++, dados.getFuncao());
	        stm.setString(indice++, dados.getSituacao());
	        // Unlike the insert, this statement also writes data_demissao, taking it from
	        // getDataDemissao just before the admission date.
	        stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataDemissao()));
	        stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataAdmissao()));
	        stm.setDouble(indice++, dados.getSalario());
	        stm.setString(indice++, dados.getVisibilidade());
	        stm.setString(indice++, dados.getNomeExterno());
	        stm.setString(indice++, dados.getExperiencia());
	        stm.setString(indice++, dados.getHabilidades());
	        stm.setString(indice++, dados.getDescricao());
	        // The id is bound last to match the WHERE placeholder that follows the thirty SET
	        // columns.
	        stm.setString(indice++, dados.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Changes only the name column. True means the update ran, not that a row matched, and dados
	 * must not be null.
	 */
	@Override
	public boolean alterarNome(FuncionarioTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "UPDATE funcionario SET nome = ? WHERE id = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, dados.getNome());
	        stm.setString(indice++, dados.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Points the employee at another photo, or sets id_foto_perfil to NULL when the photo or its
	 * id is missing. The photo row itself is not changed.
	 */
	@Override
	public boolean alterarFoto(FuncionarioTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "UPDATE funcionario SET id_foto_perfil = ? WHERE id = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        // The NULL case lets a caller unlink the photo by clearing getFotoPerfil before
	        // calling.
	        if (dados.getFotoPerfil() != null &&
	        		dados.getFotoPerfil().getId() != null) {
	        	stm.setString(indice++, dados.getFotoPerfil().getId());
	        } else {
	        	stm.setString(indice++, null);
	        }
	        stm.setString(indice++, dados.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Updates apelido, agenda, cor, sexo and the three birthday columns, and leaves the address,
	 * contract, bank and external columns as they are.
	 */
	@Override
	public boolean alterarDadosPessoais(FuncionarioTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "UPDATE funcionario SET apelido = ?," +
	    		"agenda = ?,cor = ?," +
	    		"sexo = ?,aniversario_dia = ?,aniversario_mes = ?,aniversario_ano = ? "+
	    		"WHERE id = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, dados.getApelido());
	        stm.setBoolean(indice++, dados.getAgenda());
	        stm.setInt(indice++, dados.getCor());
	        stm.setString(indice++, dados.getSexo());
	        
	        // Applies the same day, month and year NULL rules as cadastrar and alterar.
	        if (dados.getAniversarioDia() > 0 &&
	        		dados.getAniversarioDia() <= 31) {
	        	stm.setInt(indice++, dados.getAniversarioDia());
	        } else {
	        	stm.setNull(indice++, Types.INTEGER);
	        }
	        
	        if (dados.getAniversarioMes() >= 0 &&
	        		dados.getAniversarioMes() < 12) {
	        	stm.setInt(indice++, dados.getAniversarioMes());
	        } else {
	        	stm.setNull(indice++, Types.INTEGER);
	        }
	        
	        if (dados.getAniversarioAno() > 0) {
	        	stm.setInt(indice++, dados.getAniversarioAno());
	        } else {
	        	stm.setNull(indice++, Types.INTEGER);
	        }
	        
	        stm.setString(indice++, dados.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Updates only the seven address columns, cep through uf, for dados.getId().
	 */
	@Override
	public boolean alterarEndereco(FuncionarioTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "UPDATE funcionario SET cep = ?," +
	    		"logradouro = ?,numero = ?,complemento = ?,bairro = ?,cidade = ?,uf = ? " +
	    		"WHERE id = ?";
	    try{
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
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Writes funcao, situacao, both dates and salario in one statement. The salary is bound as a
	 * double.
	 */
	@Override
	public boolean alterarDadosContrato(FuncionarioTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "UPDATE funcionario SET funcao = ?,situacao = ?," +
	    		"data_demissao = ?,data_admissao = ?," +
	    		"salario = ? " +
	    		"WHERE id = ?";
	    
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, dados.getFuncao());
	        stm.setString(indice++, dados.getSituacao());
	        stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataDemissao()));
	        stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getDataAdmissao()));
	        stm.setDouble(indice++, dados.getSalario());
	        stm.setString(indice++, dados.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}
	
	/**
	 * Changes situacao alone. pesquisar can then match these values through the list in
	 * FuncionarioTOP.getSituacao.
	 */
	@Override
	public boolean alterarDadosSituacao(FuncionarioTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "UPDATE funcionario SET situacao = ? " +
	    		"WHERE id = ?";
	    
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, dados.getSituacao());
	        stm.setString(indice++, dados.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Writes cpf_cnpj, banco, agencia and conta, where the conta column is filled from getCc.
	 */
	@Override
	public boolean alterarDadosBancarios(FuncionarioTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "UPDATE funcionario SET cpf_cnpj = ?,banco = ?,agencia = ?,conta = ? " +
	    		"WHERE id = ?";
	    
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, dados.getCpfCnpj());
	        stm.setString(indice++, dados.getBanco());
	        stm.setString(indice++, dados.getAgencia());
	        stm.setString(indice++, dados.getCc());
	        stm.setString(indice++, dados.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Writes the five columns from visibilidade to descricao for the given employee.
	 */
	@Override
	public boolean alterarDadosExternos(FuncionarioTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "UPDATE funcionario SET visibilidade = ?," +
	    		"nome_externo = ?,experiencia = ?,habilidades = ?,descricao = ? " +
	    		"WHERE id = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, dados.getVisibilidade());
	        stm.setString(indice++, dados.getNomeExterno());
	        stm.setString(indice++, dados.getExperiencia());
	        stm.setString(indice++, dados.getHabilidades());
	        stm.setString(indice++, dados.getDescricao());
	        
	        stm.setString(indice++, dados.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Updates a phone by its own id, so the ContatoTelefoneTO must carry the id that
	 * cadastrarTelefone set or that getTelefones read. The owning employee stays the same.
	 */
	@Override
	public boolean alterarTelefone(ContatoTelefoneTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "UPDATE funcionario_telefone SET tipo = ?,numero = ?,complemento = ? where id = ?";
	    try{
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
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Updates an e-mail row by its own id. tipo and email are the only columns changed.
	 */
	@Override
	public boolean alterarEmail(ContatoEmailTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "UPDATE funcionario_email SET tipo = ?,email = ? where id = ?";
	    try{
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
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}
	
	/**
	 * Keeps one commission value per employee and service. Zero deletes the pair through
	 * removerComissao, and any other value updates the existing row or inserts a new one. For
	 * example, comissao 10 with a stored row runs the UPDATE, and with no row it runs the INSERT.
	 * Returns false for missing ids or on SQLException.
	 */
	@Override
	public boolean alterarComissao(FuncionarioTO funcionario, ServicoTO servico, double comissao) {
		if (funcionario == null || funcionario.getId() == null ||
				servico == null || servico.getId() == null) {
			return false;
		}
		
		// Zero is handled by deleting the row because getComissaoServico reads a missing
		// commission as 0 (getDouble returns 0 for SQL NULL), so both cases look the same to
		// readers. The value -0.0 also compares equal to 0 here.
		if (comissao == 0) {
			return removerComissao(funcionario, servico);
		}
		
		Connection conn = null;
	    PreparedStatement stmSelect = null;
	    PreparedStatement stmInsertUpdate = null;
	    ResultSet rs = null;
	    
	    String sqlSelect = "select * from funcionario_servico_comissao where id_funcionario = ? " +
	    		"and id_servico = ?";
	    String sqlInsert = "INSERT INTO funcionario_servico_comissao (id_funcionario,id_servico,comissao) "
	    		+ "VALUES (?,?,?)";
	    String sqlUpdate = "UPDATE funcionario_servico_comissao SET comissao = ? "
	    		+ "where id_funcionario = ? and id_servico = ?";
	    // The select only checks whether a row exists, and no column from it is read.
	    try{
	    	conn = CalveNoH2Conn.getConn();
	    	stmSelect = conn.prepareStatement(sqlSelect);
	    	
	    	stmSelect.setString(1, funcionario.getId());
	    	stmSelect.setString(2, servico.getId());
	    	
	    	rs = stmSelect.executeQuery();
	    	
	    	// A found row leads to the update, otherwise the insert runs. The parameter order
	    	// differs between the two: comissao is first in the UPDATE and last in the INSERT.
	    	if (rs.next()) {
	    		stmInsertUpdate = conn.prepareStatement(sqlUpdate);
	    		stmInsertUpdate.setDouble(1, comissao);
		        stmInsertUpdate.setString(2, funcionario.getId());
		        stmInsertUpdate.setString(3, servico.getId());
	    	} else {
	    		stmInsertUpdate = conn.prepareStatement(sqlInsert);
	    		stmInsertUpdate.setString(1, funcionario.getId());
		        stmInsertUpdate.setString(2, servico.getId());
		        stmInsertUpdate.setDouble(3, comissao);
	    	}
	        
	        stmInsertUpdate.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	// stmInsertUpdate is still null if the select throws, and it is handed to
	    	// fecharConexao in a separate call after conn, stmSelect and rs.
	    	CalveNoH2Conn.fecharConexao(conn, stmSelect, rs);
	    	CalveNoH2Conn.fecharConexao(stmInsertUpdate);
	    }
	    return true;
	}
	
	/**
	 * Deletes the stored commission for the pair on its own connection. It is reached only from
	 * alterarComissao after the id checks, which is why it has no checks of its own. Deleting a
	 * pair that has no row still returns true.
	 */
	private boolean removerComissao(FuncionarioTO funcionario, ServicoTO servico) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "DELETE FROM funcionario_servico_comissao " +
	    		"where id_funcionario = ? and id_servico = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, funcionario.getId());
	        stm.setString(indice++, servico.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Marks the employee inativo instead of deleting the row, so phones, e-mails, advances and
	 * tips stay in their tables. pesquisar stops listing the employee because it filters on
	 * inativo = 0.
	 */
	@Override
	public boolean remover(FuncionarioTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "UPDATE funcionario SET inativo = ? " +
	    		"where id = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setBoolean(indice++, true);
	        stm.setString(indice++, dados.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Deletes one phone by its id. There is no null check, so a null dados throws
	 * NullPointerException, which the SQLException catch does not handle.
	 */
	@Override
	public boolean removerTelefone(ContatoTelefoneTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "DELETE FROM funcionario_telefone where id = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, dados.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Deletes one e-mail row by its id and returns true even when no row matched.
	 */
	@Override
	public boolean removerEmail(ContatoEmailTO dados) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "DELETE FROM funcionario_email where id = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, dados.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Removes the employee and category pair. Unlike the insert methods it has no null guard, and
	 * a pair that was never linked still returns true.
	 */
	@Override
	public boolean removerCategoriaServico(FuncionarioTO funcionario, String categoria) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "DELETE FROM funcionario_categoria_servico where id_funcionario = ? and categoria = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, funcionario.getId());
	        stm.setString(indice++, categoria);
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Removes a pair from the exception table that cadastrarCategoriaServicoExcecao fills.
	 */
	@Override
	public boolean removerCategoriaServicoExcecao(FuncionarioTO funcionario, ServicoTO servico) {
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "DELETE FROM funcionario_categoria_servico_excecao where id_funcionario = ? and id_servico = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, funcionario.getId());
	        stm.setString(indice++, servico.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Deletes the advance row by id after a null check. The financial entries that cadastrarVale
	 * saved with it are not deleted here.
	 */
	@Override
	public boolean removerVale(FuncionarioValeTO vale) {
		if (vale == null || vale.getId() == null) {
			return false;
		}
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "DELETE FROM funcionario_vale where id = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, vale.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}
	
	/**
	 * Deletes the tip row by id after a null check. Its financial entries are left untouched, as
	 * in removerVale.
	 */
	@Override
	public boolean removerGorjeta(FuncionarioGorjetaTO gorjeta) {
		if (gorjeta == null || gorjeta.getId() == null) {
			return false;
		}
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    String sql = "DELETE FROM funcionario_gorjeta where id = ?";
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sql);
	        
	        int indice = 1;
	        stm.setString(indice++, gorjeta.getId());
	        
	        stm.executeUpdate();
	        
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return false;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm);
	    }
	    return true;
	}

	/**
	 * Lists active employees that match the filled filters of dados, ordered by name, each with
	 * photo, phones, e-mails and service categories. A null filter becomes a new FuncionarioTOP,
	 * so with no filter set only inativo = 0 applies. The WHERE clause and its bindings come from
	 * two matching sequences of checks, so adding a filter needs both. On SQLException the
	 * employees read so far are returned.
	 */
	@Override
	public ArrayList<FuncionarioTO> pesquisar(FuncionarioTOP dados) {
		if (dados == null) {
			dados = new FuncionarioTOP();
		}
		
		ArrayList<FuncionarioTO> resultado = new ArrayList<FuncionarioTO>();
		
		Connection conn = null;
	    PreparedStatement stm = null;
	    ResultSet rs = null;
	    
		// The photo is left-joined, so employees without id_foto_perfil still appear, with the
		// photo columns NULL.
		String sqlFuncionario = "Select "+ FuncionarioH2RS.fields()+", "+
				FotoH2RS.fields()+" "+
				"from funcionario "+
				"left join foto ON funcionario.id_foto_perfil = foto.id ";
		// The fragments are joined as where clause followed by order by, so each piece keeps its
		// trailing space.
		String sqlWhere = "where ";
		String sqlOrderBy = "order by funcionario.nome";
		
		// indiceWhere counts conditions, not placeholders. The inativo test has no placeholder,
		// and the situacao test can add several.
		int indiceWhere = 0;
		
		// The inativo condition is always added, so indiceWhere is at least 1 and the empty-clause
		// branch below is never taken.
		sqlWhere+= "funcionario.inativo = 0 and ";
		indiceWhere++;
		
		if (dados.getId() != null) {
			sqlWhere+= "funcionario.id = ? and ";
			indiceWhere++;
		}
		// An empty name counts as no filter, the same as null.
		if (dados.getNome() != null &&
				!"".equals(dados.getNome())) {
			sqlWhere+= "funcionario.nome Like ? and ";
			indiceWhere++;
		}
		if (dados.getSexo() != null &&
				!"".equals(dados.getSexo()) &&
				!"Todos".equals(dados.getSexo())) {
			sqlWhere+= "funcionario.sexo = ? and ";
			indiceWhere++;
		}
		// One placeholder is added per entry of getSituacao. For two values the clause reads
		// funcionario.situacao IN (?,?).
		if (dados.temSituacao()) {
			sqlWhere+= "funcionario.situacao IN (";
			for (int x = 0; x<dados.getSituacao().length; x++) {
				if (x > 0) {
					sqlWhere+= ",";
				}
				sqlWhere+= "?";
			}
			sqlWhere+= ") and ";
			indiceWhere++;
		}
		if (dados.getFuncao() != null &&
				!"".equals(dados.getFuncao())) {
			sqlWhere+= "funcionario.funcao Like ? and ";
			indiceWhere++;
		}
		// The agenda filter is either absent or agenda = true. There is no way to ask for false.
		if (dados.getSomenteTemAgenda()) {
			sqlWhere+= "funcionario.agenda = ? and ";
			indiceWhere++;
		}
		// Each condition ends with " and ", and cutting the last four characters removes "and "
		// while keeping the space before ORDER BY. For example, "where funcionario.inativo = 0 and
		// " becomes "where funcionario.inativo = 0 ".
		if (indiceWhere > 0) {
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		} else {
			sqlWhere = "";
		}
		
		sqlFuncionario+= sqlWhere;
		sqlFuncionario+= sqlOrderBy;
		
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sqlFuncionario);
	        
	        // The binding repeats the checks above in the same order. The inativo condition is a
	        // literal and takes no parameter, so indice starts at the first optional filter.
	        int indice = 1;
	        
	        if (dados.getId() != null) {
				stm.setString(indice++, dados.getId());
			}
			if (dados.getNome() != null &&
					!"".equals(dados.getNome())) {
				// Name and funcao are matched as substrings by wrapping them in %, so a % or _
				// typed into the filter also acts as a wildcard.
				stm.setString(indice++, "%"+dados.getNome()+"%");
			}
			if (dados.getSexo() != null &&
					!"".equals(dados.getSexo()) &&
					!"Todos".equals(dados.getSexo())) {
				stm.setString(indice++, dados.getSexo());
			}
			if (dados.temSituacao()) {
				for (int x = 0; x<dados.getSituacao().length; x++) {
					stm.setString(indice++, dados.getSituacao()[x]);
				}
			}
			if (dados.getFuncao() != null &&
					!"".equals(dados.getFuncao())) {
				stm.setString(indice++, "%"+dados.getFuncao()+"%");
			}
			if (dados.getSomenteTemAgenda()) {
				stm.setBoolean(indice++, true);
			}
	        
	        rs = stm.executeQuery();
	        
	        // One FuncionarioTO is built per row, with the employee columns and photo columns both
	        // taken from the same joined row.
	        while (rs.next()) {
	        	FuncionarioTO funcionario = new FuncionarioTO();
	        	FuncionarioH2RS.setFuncionario(funcionario, rs);
	        	
	        	// A FotoTO is created for every row, even when the left join found no photo, and
	        	// its fields then come from NULL columns.
	        	FotoTO fotoPerfil = new FotoTO();
	        	FotoH2RS.setFoto(fotoPerfil, rs);
	        	funcionario.setFotoPerfil(fotoPerfil);
	        	
	        	// Three more queries per employee run on the same connection while rs is still
	        	// open. Ten employees therefore mean thirty extra queries.
	        	funcionario.setTelefones(getTelefones(conn, funcionario));
	        	funcionario.setEmails(getEmails(conn, funcionario));
	        	funcionario.setCategoriasServico(getCategoriasServico(conn, funcionario));
	        	
	        	resultado.add(funcionario);	        	
	        }
	        return resultado;
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        // The partly filled list is returned, so an error looks the same to the caller as a
	        // shorter result.
	        return resultado;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm, rs);
	    }
	}

	/**
	 * Reads every phone of one employee on the caller's connection. On error it returns the phones
	 * read so far and leaves conn open for pesquisar.
	 */
	private ArrayList<ContatoTelefoneTO> getTelefones(Connection conn, FuncionarioTO dados) {
		ArrayList<ContatoTelefoneTO> resultado = new ArrayList<>();
		PreparedStatement stm = null;
	    ResultSet rs = null;
	    String sqlFuncionario = "Select * from funcionario_telefone where id_funcionario = ?";
	    try {
	        stm = conn.prepareStatement(sqlFuncionario);
	        
	        int indice = 1;
			stm.setString(indice++, dados.getId());
	        
	        rs = stm.executeQuery();
	        
	        while (rs.next()) {
	        	ContatoTelefoneTO telefone = new ContatoTelefoneTO();
	        	// Columns are read by name, so the query can use select * as long as the table
	        	// keeps the columns id, tipo, numero and complemento.
	        	telefone.setId(rs.getString("id"));
	        	telefone.setTipo(rs.getString("tipo"));
	        	telefone.setNumero(rs.getString("numero"));
	        	telefone.setComplemento(rs.getString("complemento"));
	        	resultado.add(telefone);
	        }
	        return resultado;
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return resultado;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm, rs);
	    }
	}

	/**
	 * Does the same as getTelefones for funcionario_email, reading id, tipo and email for each
	 * row.
	 */
	private ArrayList<ContatoEmailTO> getEmails(Connection conn, FuncionarioTO dados) {
		ArrayList<ContatoEmailTO> resultado = new ArrayList<>();
		PreparedStatement stm = null;
	    ResultSet rs = null;
	    String sqlFuncionario = "Select * from funcionario_email where id_funcionario = ?";
	    try {
	        stm = conn.prepareStatement(sqlFuncionario);
	        
	        int indice = 1;
			stm.setString(indice++, dados.getId());
	        
	        rs = stm.executeQuery();
	        
	        while (rs.next()) {
	        	ContatoEmailTO email = new ContatoEmailTO();
	        	email.setId(rs.getString("id"));
	        	email.setTipo(rs.getString("tipo"));
	        	email.setEmail(rs.getString("email"));
	        	resultado.add(email);
	        }
	        return resultado;
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return resultado;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm, rs);
	    }
	}

	/**
	 * Returns from inside the try, and the finally still runs, so the connection is handed to
	 * fecharConexao after the list is built. An empty list comes back when getConn fails.
	 */
	@Override
	public ArrayList<String> getCategoriasServico(FuncionarioTO funcionario) {
		Connection conn = null;
		try {
			conn = CalveNoH2Conn.getConn();
			return getCategoriasServico(conn, funcionario);
		} catch (SQLException ex) {
	    	ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return new ArrayList<String>();
	}
	
	/**
	 * Collects the categoria column of every pair linked to the employee. The order is whatever
	 * the database returns, since there is no ORDER BY.
	 */
	public ArrayList<String> getCategoriasServico(Connection conn, FuncionarioTO funcionario) {
		ArrayList<String> resultado = new ArrayList<>();
		PreparedStatement stm = null;
	    ResultSet rs = null;
	    String sqlFuncionario = "Select * from funcionario_categoria_servico where id_funcionario = ?";
	    try {
	        stm = conn.prepareStatement(sqlFuncionario);
	        
	        int indice = 1;
			stm.setString(indice++, funcionario.getId());
	        
	        rs = stm.executeQuery();
	        
	        while (rs.next()) {
	        	// Only the categoria value is kept, so each string matches what
	        	// cadastrarCategoriaServico stored.
	        	resultado.add(rs.getString("categoria"));
	        }
	        return resultado;
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return resultado;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm, rs);
	    }
	}
	
	/**
	 * Follows the same pattern as getCategoriasServico, but the strings in the list are service
	 * ids, not category names.
	 */
	@Override
	public ArrayList<String> getCategoriasServicoExcecao(FuncionarioTO funcionario) {
		Connection conn = null;
		try {
			conn = CalveNoH2Conn.getConn();
			return getCategoriasServicoExcecao(conn, funcionario);
		} catch (SQLException ex) {
	    	ex.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return new ArrayList<String>();
	}

	/**
	 * Returns the id_servico values from the exception table in database order, on the caller's
	 * connection.
	 */
	public ArrayList<String> getCategoriasServicoExcecao(Connection conn, FuncionarioTO funcionario) {
		ArrayList<String> resultado = new ArrayList<>();
		PreparedStatement stm = null;
	    ResultSet rs = null;
	    String sqlFuncionario = "Select * from funcionario_categoria_servico_excecao where id_funcionario = ?";
	    try {
	        stm = conn.prepareStatement(sqlFuncionario);
	        
	        int indice = 1;
			stm.setString(indice++, funcionario.getId());
	        
	        rs = stm.executeQuery();
	        
	        while (rs.next()) {
	        	resultado.add(rs.getString("id_servico"));
	        }
	        return resultado;
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return resultado;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm, rs);
	    }
	}
	
	/**
	 * Lists every active service with its group and this employee's commission for it, ordered by
	 * service name. The employee filter is in the ON clause, not in WHERE, so services without a
	 * commission row still appear. For example, with commission rows for two of five active
	 * services, five entries come back, three with 0. funcionario must not be null.
	 */
	@Override
	public ArrayList<FuncionarioServicoComissaoTO> getComissaoServico(FuncionarioTO funcionario) {
		ArrayList<FuncionarioServicoComissaoTO> resultado = new ArrayList<FuncionarioServicoComissaoTO>();
		
		Connection conn = null;
	    PreparedStatement stm = null;
	    ResultSet rs = null;
	    
		String sqlServico = "Select "+ServicoH2RS.fields()+","+GrupoServicoH2RS.fields()+", "
				+ "funcionario_servico_comissao.comissao as comissao_funcionario "
				+ "from servico "
				+ "left join funcionario_servico_comissao ON "
				+ "servico.id = funcionario_servico_comissao.id_servico "
				+ "and funcionario_servico_comissao.id_funcionario = ? "
				+ "left join grupo_servico ON servico.id_grupo = grupo_servico.id ";
		// Only servico.inativo is filtered here. The placeholder bound below belongs to the join,
		// not to this clause.
		String sqlWhere = "where servico.inativo = 0 ";
		String sqlOrderBy = "order by servico.nome";
		sqlServico+= sqlWhere;
		sqlServico+= sqlOrderBy;
		
	    try{
	    	conn = CalveNoH2Conn.getConn();
	        stm = conn.prepareStatement(sqlServico);
	        // The only parameter is the employee id inside the ON clause of the commission join.
	        stm.setString(1, funcionario.getId());
	        
	        rs = stm.executeQuery();
	        
	        while (rs.next()) {
	        	ServicoTO servico = new ServicoTO();
	        	ServicoH2RS.setServico(servico, rs);
	        	
	        	GrupoServicoTO grupo = new GrupoServicoTO();
	        	GrupoServicoH2RS.setGrupoServico(grupo, rs);
	        	servico.setGrupo(grupo);
	        	
	        	FuncionarioServicoComissaoTO comissao = new FuncionarioServicoComissaoTO();
	        	comissao.setServico(servico);
	        	comissao.setFuncionario(funcionario);
	        	// getDouble returns 0 for a NULL commission. That matches alterarComissao, which
	        	// deletes the row when the value is 0.
	        	comissao.setComissao(rs.getDouble("comissao_funcionario"));
	        	resultado.add(comissao);	        	
	        }
	        return resultado;
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return resultado;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(conn, stm, rs);
	    }
	}

	/**
	 * Opens a connection, delegates to the overload, and returns an empty list if getConn throws.
	 */
	@Override
	public ArrayList<FuncionarioValeTO> getVales(FuncionarioTO funcionario) {
		Connection conn = null;
		ArrayList<FuncionarioValeTO> resultado = new ArrayList<>();
		try {
			conn = CalveNoH2Conn.getConn();
			resultado = getVales(conn, funcionario);
	    } catch (SQLException e) {
	    	e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return resultado;
	}
	
	/**
	 * Reads the employee's advances ordered by date, each with its sale and with the service,
	 * package and product data that the VendaH2RS helpers select and join. It runs on the caller's
	 * connection and leaves that connection open.
	 */
	public ArrayList<FuncionarioValeTO> getVales(Connection conn, FuncionarioTO funcionario) {
		ArrayList<FuncionarioValeTO> resultado = new ArrayList<FuncionarioValeTO>();
		
		PreparedStatement stm = null;
	    ResultSet rs = null;
	    
		String sql = "Select "+ FuncionarioH2RS.FuncionarioValeRS.fields()+", "+
				VendaH2RS.fields()+", "+
				VendaH2RS.VendaServicoRS.fieldsQuick()+", "+
				VendaH2RS.VendaPacoteRS.fieldsQuick()+", "+
				VendaH2RS.VendaProdutoRS.fieldsQuick()+" "+
				"from funcionario_vale "+
				"left join venda ON venda.id = funcionario_vale.id_venda "+
				VendaH2RS.VendaServicoRS.leftQuick()+
				VendaH2RS.VendaPacoteRS.leftQuick()+
				VendaH2RS.VendaProdutoRS.leftQuick();
		String sqlWhere = "where funcionario_vale.id_funcionario = ? ";
		String sqlOrderBy = "order by funcionario_vale.data";
		sql+= sqlWhere;
		sql+= sqlOrderBy;
		
	    try{
	        stm = conn.prepareStatement(sql);

	        // The employee id is the only parameter, and it belongs to the WHERE clause on
	        // funcionario_vale.id_funcionario.
	        stm.setString(1, funcionario.getId());
	        
	        rs = stm.executeQuery();
	        
	        while (rs.next()) {
	        	FuncionarioValeTO vale = new FuncionarioValeTO();
	        	FuncionarioH2RS.FuncionarioValeRS.setVale(vale, rs);
	        	
	        	// A VendaTO is attached to every advance, even when id_venda is NULL and the left
	        	// join found no sale.
	        	VendaTO venda = new VendaTO();
	        	VendaH2RS.setVenda(venda, rs);
	        	VendaH2RS.VendaServicoRS.setVendaServicoQuick(venda, rs);
	        	VendaH2RS.VendaPacoteRS.setVendaPacoteQuick(venda, rs);
	        	VendaH2RS.VendaProdutoRS.setVendaProdutoQuick(venda, rs);
	        	vale.setVenda(venda);
	        	
	        	resultado.add(vale);
	        }
	        return resultado;
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return resultado;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm, rs);
	    }
	}
	
	/**
	 * Opens a connection, delegates to the overload, and returns an empty list if getConn throws.
	 */
	@Override
	public ArrayList<FuncionarioGorjetaTO> getGorjetas(FuncionarioTO funcionario) {
		Connection conn = null;
		ArrayList<FuncionarioGorjetaTO> resultado = new ArrayList<>();
		try {
			conn = CalveNoH2Conn.getConn();
			resultado = getGorjetas(conn, funcionario);
	    } catch (SQLException e) {
	    	e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn);
		}
		return resultado;
	}
	
	/**
	 * Runs the same query shape as getVales, but for funcionario_gorjeta and with the client of
	 * the sale joined through venda.id_cliente. Results are ordered by date.
	 */
	public ArrayList<FuncionarioGorjetaTO> getGorjetas(Connection conn, FuncionarioTO funcionario) {
		ArrayList<FuncionarioGorjetaTO> resultado = new ArrayList<FuncionarioGorjetaTO>();
		
		PreparedStatement stm = null;
	    ResultSet rs = null;
	    
		String sql = "Select "+ FuncionarioH2RS.FuncionarioGorjetaRS.fields()+", "+
				VendaH2RS.fields()+", "+
				VendaH2RS.VendaServicoRS.fieldsQuick()+", "+
				VendaH2RS.VendaPacoteRS.fieldsQuick()+", "+
				VendaH2RS.VendaProdutoRS.fieldsQuick()+", "+
				ClienteH2RS.fields()+" "+
				"from funcionario_gorjeta "+
				"left join venda ON venda.id = funcionario_gorjeta.id_venda "+
				VendaH2RS.VendaServicoRS.leftQuick()+
				VendaH2RS.VendaPacoteRS.leftQuick()+
				VendaH2RS.VendaProdutoRS.leftQuick()+
				"left join cliente ON cliente.id = venda.id_cliente ";
		String sqlWhere = "where funcionario_gorjeta.id_funcionario = ? ";
		String sqlOrderBy = "order by funcionario_gorjeta.data";
		sql+= sqlWhere;
		sql+= sqlOrderBy;
		
	    try{
	        stm = conn.prepareStatement(sql);

	        // The employee id fills the WHERE placeholder. All the joins above are written without
	        // parameters.
	        stm.setString(1, funcionario.getId());
	        
	        rs = stm.executeQuery();
	        
	        while (rs.next()) {
	        	FuncionarioGorjetaTO gorjeta = new FuncionarioGorjetaTO();
	        	FuncionarioH2RS.FuncionarioGorjetaRS.setGorjeta(gorjeta, rs);
	        	
	        	VendaTO venda = new VendaTO();
	        	VendaH2RS.setVenda(venda, rs);
	        	VendaH2RS.VendaServicoRS.setVendaServicoQuick(venda, rs);
	        	VendaH2RS.VendaPacoteRS.setVendaPacoteQuick(venda, rs);
	        	VendaH2RS.VendaProdutoRS.setVendaProdutoQuick(venda, rs);
	        	
	        	// The client is read from the same row and attached to the sale, so
	        	// gorjeta.getVenda().getCliente() is set for every tip, with its fields read from
	        	// NULL columns when there is no sale.
	        	ClienteTO cliente = new ClienteTO();
	        	ClienteH2RS.setCliente(cliente, rs);
	        	venda.setCliente(cliente);
	        	
	        	gorjeta.setVenda(venda);
	        	
	        	resultado.add(gorjeta);
	        }
	        return resultado;
	    } catch (SQLException ex) {
	    	ex.printStackTrace();
	        return resultado;
	    } finally{
	    	CalveNoH2Conn.fecharConexao(stm, rs);
	    }
	}
}

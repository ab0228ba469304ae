/*
 * Stores comandas and their service and product lines in an H2 database through JDBC, and reads
 * them back. Each public method gets its own connection from CalveNoH2Conn, binds parameters by
 * position with a running index, and closes what it opened in a finally block. limpar and
 * pesquisar pass their open connection to private helpers, which close only their own statement
 * and result set. SQL errors are printed and turned into null, false, 0 or the list read so far,
 * rather than thrown.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.VendaComandaDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.VendaComandaH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaComandaTO;
import br.com.calveno.v3.desktop.modelo.top.VendaComandaTOP;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class VendaComandaDAOImplH2 implements VendaComandaDAO {

	@Override
	public String cadastrar(VendaComandaTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		// The id is written into the caller's object before the insert, so dados keeps the unused
		// id even when this method returns null. A null dados throws NullPointerException here,
		// outside the try.
		dados.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO venda_comanda (id,codigo) VALUES (?,?)";
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			// indice is incremented after each bind, so the order of the set calls must follow the
			// column list in sql exactly.
			int indice = 1;
			
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, dados.getCodigo());
			
			stm.executeUpdate();
			
			return dados.getId();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}

	@Override
	public String cadastrarServico(VendaComandaTO comanda, VendaComandaServicoTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		dados.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO venda_comanda_servico (id,id_comanda,id_servico,id_funcionario,id_ajudante,id_ajudante2,id_ajudante3,id_ajudante4,valor) VALUES (?,?,?,?,?,?,?,?,?)";
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, comanda.getId());
			
			// Each optional reference becomes SQL NULL when its object is null and its id
			// otherwise. The order is servico, funcionario, then ajudante to ajudante4, as in the
			// column list, so valor ends up as parameter 9.
			if (dados.getServico() != null) {
				stm.setString(indice++, dados.getServico().getId());
			} else{
				stm.setString(indice++, null);
			}
			
			if (dados.getFuncionario() != null) {
				stm.setString(indice++, dados.getFuncionario().getId());
			} else{
				stm.setString(indice++, null);
			}
			
			if (dados.getAjudante() != null) {
				stm.setString(indice++, dados.getAjudante().getId());
			} else{
				stm.setString(indice++, null);
			}
			
			if (dados.getAjudante2() != null) {
				stm.setString(indice++, dados.getAjudante2().getId());
			} else{
				stm.setString(indice++, null);
			}
			
			if (dados.getAjudante3() != null) {
				stm.setString(indice++, dados.getAjudante3().getId());
			} else{
				stm.setString(indice++, null);
			}
			
			if (dados.getAjudante4() != null) {
				stm.setString(indice++, dados.getAjudante4().getId());
			} else{
				stm.setString(indice++, null);
			}
			
			stm.setDouble(indice++, dados.getValor());
			
			stm.executeUpdate();
			
			return dados.getId();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}

	@Override
	public String cadastrarProduto(VendaComandaTO comanda, VendaComandaProdutoTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		dados.setId(GUUID.newUUID());
		
		String sql = "INSERT INTO venda_comanda_produto (id,id_comanda,id_produto,id_funcionario1,id_funcionario2,id_funcionario3,quantidade,valor) VALUES (?,?,?,?,?,?,?,?)";
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getId());
			stm.setString(indice++, comanda.getId());
			
			if (dados.getProduto() != null) {
				stm.setString(indice++, dados.getProduto().getId());
			} else{
				stm.setString(indice++, null);
			}
			
			if (dados.getFuncionario1() != null) {
				stm.setString(indice++, dados.getFuncionario1().getId());
			} else{
				stm.setString(indice++, null);
			}
			
			if (dados.getFuncionario2() != null) {
				stm.setString(indice++, dados.getFuncionario2().getId());
			} else{
				stm.setString(indice++, null);
			}
			
			if (dados.getFuncionario3() != null) {
				stm.setString(indice++, dados.getFuncionario3().getId());
			} else{
				stm.setString(indice++, null);
			}
			
			// With id, comanda, produto and three funcionarios bound, indice is 7 here, so
			// quantidade is parameter 7 and valor is parameter 8, matching the eight placeholders.
			stm.setInt(indice++, dados.getQuantidade());
			stm.setDouble(indice++, dados.getValor());
			
			stm.executeUpdate();
			
			return dados.getId();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}
	
	@Override
	public boolean alterarCliente(VendaComandaTO dados) {
		if (dados == null || dados.getId() == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE venda_comanda SET id_cliente = ? where id = ?";
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			//ALTERAR
			if (dados.getCliente() != null) {
				stm.setString(indice++, dados.getCliente().getId());
			} else {
				stm.setString(indice++, null);
			}
			
			//WHERE
			stm.setString(indice++, dados.getId());
			
			// The update count is not checked, so an id that matches no row still makes the method
			// return true.
			stm.execute();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	@Override
	public boolean limpar(VendaComandaTO dados) {
		if (dados == null || dados.getId() == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE venda_comanda SET id_cliente = ? where id = ?";
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			//ALTERAR
			stm.setString(indice++, null);
			
			//WHERE
			stm.setString(indice++, dados.getId());
			
			stm.execute();
			
			// The helpers run while conn is still open and before the finally block closes it.
			// They must not close conn themselves.
			removerServicos(conn, dados);
			removerProdutos(conn, dados);
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Deletes every venda_comanda_servico row whose id_comanda matches. Errors are printed and
	 * never reach the caller.
	 */
	private void removerServicos(Connection conn, VendaComandaTO dados) {
		if (dados == null || dados.getId() == null) {
			return;
		}
		
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM venda_comanda_servico where id_comanda = ?";
		
		try {
			stm = conn.prepareStatement(sql);
			
			stm.setString(1, dados.getId());
			
			stm.execute();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return;
		} finally {
			// Only the statement is closed, because the connection belongs to the caller.
			CalveNoH2Conn.fecharConexao(stm);
		}
		
		return;
	}
	
	/**
	 * Deletes every venda_comanda_produto row of the comanda. It mirrors removerServicos and also
	 * leaves the caller's connection open.
	 */
	private void removerProdutos(Connection conn, VendaComandaTO dados) {
		if (dados == null || dados.getId() == null) {
			return;
		}
		
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM venda_comanda_produto where id_comanda = ?";
		
		try {
			stm = conn.prepareStatement(sql);
			
			stm.setString(1, dados.getId());
			
			stm.execute();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			return;
		} finally {
			CalveNoH2Conn.fecharConexao(stm);
		}
		
		return;
	}
	
	@Override
	public boolean remover(VendaComandaTO dados) {
		if (dados == null || dados.getId() == null) {
			return false;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM venda_comanda where id = ?";
		
		try {
			conn = CalveNoH2Conn.getConn();
			
			stm = conn.prepareStatement(sql);
			
			stm.setString(1, dados.getId());
			
			stm.execute();

		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}

	@Override
	public int getLastCodigo() {
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement("select * from venda_comanda order by length(codigo) desc, codigo desc");
			
            rs = stm.executeQuery();
				
            // If the top codigo is not numeric, parseInt throws, the empty catch swallows it, and
            // the method returns 0 without trying the next row.
            if (rs.next()) {
            	try {
            		return Integer.parseInt(rs.getString("codigo"));
            	} catch (Exception ex) {}
			}
            
            return 0;
            
		} catch (Exception ex) {
			ex.printStackTrace();
            return 0;
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
	}
	
	@Override
	public ArrayList<VendaComandaTO> pesquisar(VendaComandaTOP pesquisa) {
		/*
		 * Sem filtro informado, pesquisa todas as comandas
		 */
		if (pesquisa == null) {
			pesquisa = new VendaComandaTOP();
		}
		
		/**
		 * Array que vai ser retornado
		 */
		ArrayList<VendaComandaTO> comandas = new ArrayList<VendaComandaTO>();
		
		/**
		 * Variaveis para acesso ao banco de dados
		 */
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		/**
		 * Montagem da query
		 */
		String sql = new StringBuilder("Select ")
		                                  .append(VendaComandaH2RS.fields())
		                                  .append(", ").append(ClienteH2RS.fields()).append(" ")
		                                  .append("from venda_comanda ")
		                                  .append("left join cliente ON venda_comanda.id_cliente = cliente.id ")
		                                  .toString();
				
		// Each active filter adds "column = ? and " after "where ", and indiceWhere counts how
		// many were added.
		String sqlWhere = "where ";
		String sqlOrderBy = "order by venda_comanda.codigo";
		
		int indiceWhere = 0;
		
		if (pesquisa.getId() != null) {
			sqlWhere = new StringBuilder(sqlWhere)
			                   .append("venda_comanda.id = ? and ")
			                   .toString();
			indiceWhere++;
		}
		
		if (pesquisa.getCodigo() != null) {
			sqlWhere = new StringBuilder(sqlWhere)
			                   .append("venda_comanda.codigo = ? and ")
			                   .toString();
			indiceWhere++;
		}
		
		if (indiceWhere > 0) {
			// Cutting the last four characters removes the final "and " but keeps the space. With
			// only codigo set, "where venda_comanda.codigo = ? and " becomes "where
			// venda_comanda.codigo = ? ". With no filter the clause is empty, and the trailing
			// space of the join text separates it from order by.
			sqlWhere = sqlWhere.substring(0, sqlWhere.length()-4);
		} else {
			sqlWhere = "";
		}
		
		sql = new StringBuilder(sql)
		                   .append(sqlWhere)
		                   .toString();
		
		sql = new StringBuilder(sql)
                           .append(sqlOrderBy)
                           .toString();
		
		try {
			/**
			 * Cria a conexão e prepara o sql
			 */
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			/**
			 * Prepara o indice de parametros que irá receber valores e os valores
			 */
			int indice = 1;
			
			// Binding must follow the order the filters were appended. With both filters set, id
			// is parameter 1 and codigo is parameter 2.
			if(pesquisa.getId() != null){
				stm.setString(indice++, pesquisa.getId());
			}
			
			if(pesquisa.getCodigo() != null){
				stm.setString(indice++, pesquisa.getCodigo());
			}
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				VendaComandaTO comanda = new VendaComandaTO();
				VendaComandaH2RS.setComanda(comanda, rs);
				
				ClienteTO cliente = new ClienteTO();
				// A ClienteTO is always created and attached, even when the left join found no
				// client, so getCliente() is never null on the comandas returned here.
				ClienteH2RS.setCliente(cliente, rs);
				
				comanda.setCliente(cliente);
				// These run while rs is still being read, using the same connection. N comandas
				// mean 2N extra queries.
				comanda.setServicos(getServicos(conn, comanda));
				comanda.setProdutos(getProdutos(conn, comanda));
				
				comandas.add(comanda);
			}
			
		}catch(SQLException ex){
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		
		return comandas;
	}
	
	/**
	 * Loads the service lines of one comanda, joining servico and joining funcionario five times
	 * under the aliases funcionario, ajudante, ajudante2, ajudante3 and ajudante4. The alias
	 * passed to FuncionarioH2RS.fields and setFuncionario must match the alias in the join. On
	 * SQLException the rows read so far are returned.
	 */
	private ArrayList<VendaComandaServicoTO> getServicos(Connection conn, VendaComandaTO dados) {
		ArrayList<VendaComandaServicoTO> resultado = new ArrayList<VendaComandaServicoTO>();
		
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sqlCliente = new StringBuilder("Select ")
												.append(VendaComandaH2RS.VendaComandaServicoRS.fields())
												.append(", ").append(ServicoH2RS.fields())
												.append(", ").append(FuncionarioH2RS.fields())
												.append(", ").append(FuncionarioH2RS.fields("ajudante"))
												.append(", ").append(FuncionarioH2RS.fields("ajudante2"))
												.append(", ").append(FuncionarioH2RS.fields("ajudante3"))
												.append(", ").append(FuncionarioH2RS.fields("ajudante4"))
												.append(" ")
												.append("from venda_comanda_servico ")
												.append("left join servico ON venda_comanda_servico.id_servico = servico.id ")
												.append("left join funcionario ON venda_comanda_servico.id_funcionario = funcionario.id ")
												.append("left join funcionario as ajudante ON venda_comanda_servico.id_ajudante = ajudante.id ")
												.append("left join funcionario as ajudante2 ON venda_comanda_servico.id_ajudante2 = ajudante2.id ")
												.append("left join funcionario as ajudante3 ON venda_comanda_servico.id_ajudante3 = ajudante3.id ")
												.append("left join funcionario as ajudante4 ON venda_comanda_servico.id_ajudante4 = ajudante4.id ")
												.append("where id_comanda = ?")
												.toString();
		
		try {
			stm = conn.prepareStatement(sqlCliente);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				// Every row gets a ServicoTO and five FuncionarioTO objects, created even when the
				// joined columns are NULL.
				VendaComandaServicoTO comandaServico = new VendaComandaServicoTO();
				VendaComandaH2RS.VendaComandaServicoRS.setComandaServico(comandaServico, rs);
				
				ServicoTO servico = new ServicoTO();
				ServicoH2RS.setServico(servico, rs);
				comandaServico.setServico(servico);
				
				FuncionarioTO funcionario = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario, rs);
				comandaServico.setFuncionario(funcionario);
				
				FuncionarioTO ajudante = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(ajudante, rs, "ajudante");
				comandaServico.setAjudante(ajudante);
				
				FuncionarioTO ajudante2 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(ajudante2, rs, "ajudante2");
				comandaServico.setAjudante2(ajudante2);
				
				FuncionarioTO ajudante3 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(ajudante3, rs, "ajudante3");
				comandaServico.setAjudante3(ajudante3);
				
				FuncionarioTO ajudante4 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(ajudante4, rs, "ajudante4");
				comandaServico.setAjudante4(ajudante4);
				
				resultado.add(comandaServico);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Only the statement and result set are closed here. The caller keeps using conn for
			// the next comanda.
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
		
		return resultado;
	}
	
	/**
	 * Loads the product lines of one comanda, joining produto and funcionario three times under
	 * the aliases funcionario1 to funcionario3, which must match the aliases given to the
	 * FuncionarioH2RS calls. Behaves like getServicos on errors and on NULL joins.
	 */
	private ArrayList<VendaComandaProdutoTO> getProdutos(Connection conn, VendaComandaTO dados) {
		ArrayList<VendaComandaProdutoTO> resultado = new ArrayList<VendaComandaProdutoTO>();
		
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sqlCliente = new StringBuilder("Select ")
												.append(VendaComandaH2RS.VendaComandaProdutoRS.fields())
												.append(", ").append(ProdutoH2RS.fields())
												.append(", ").append(FuncionarioH2RS.fields("funcionario1"))
												.append(", ").append(FuncionarioH2RS.fields("funcionario2"))
												.append(", ").append(FuncionarioH2RS.fields("funcionario3"))
												.append(" ")
												.append("from venda_comanda_produto ")
												.append("left join produto ON venda_comanda_produto.id_produto = produto.id ")
												.append("left join funcionario as funcionario1 ON venda_comanda_produto.id_funcionario1 = funcionario1.id ")
												.append("left join funcionario as funcionario2 ON venda_comanda_produto.id_funcionario2 = funcionario2.id ")
												.append("left join funcionario as funcionario3 ON venda_comanda_produto.id_funcionario3 = funcionario3.id ")
												.append("where id_comanda = ?")
												.toString();
		
		try {
			stm = conn.prepareStatement(sqlCliente);
			
			int indice = 1;
			
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				VendaComandaProdutoTO comandaProduto = new VendaComandaProdutoTO();
				// The line's own columns are read first, then a ProdutoTO and three FuncionarioTO
				// objects are attached, so none of these references is null on a line returned
				// here.
				VendaComandaH2RS.VendaComandaProdutoRS.setComandaProduto(comandaProduto, rs);
				
				ProdutoTO produto = new ProdutoTO();
				ProdutoH2RS.setProduto(produto, rs);
				comandaProduto.setProduto(produto);
				
				FuncionarioTO funcionario1 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario1, rs, "funcionario1");
				comandaProduto.setFuncionario1(funcionario1);
				
				FuncionarioTO funcionario2 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario2, rs, "funcionario2");
				comandaProduto.setFuncionario2(funcionario2);
				
				FuncionarioTO funcionario3 = new FuncionarioTO();
				FuncionarioH2RS.setFuncionario(funcionario3, rs, "funcionario3");
				comandaProduto.setFuncionario3(funcionario3);
				
				resultado.add(comandaProduto);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
		
		return resultado;
	}

}

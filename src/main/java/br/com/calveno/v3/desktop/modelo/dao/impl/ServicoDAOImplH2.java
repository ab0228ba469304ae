/*
 * Persists services for an H2 database: their promotions, the products each consumes, and
 * per-employee commissions. Writes either assign a fresh id or bind every column by position, so
 * the order of parameter setters must match the order of placeholders in each SQL string. Removing
 * a service or a promotion only sets its inativo flag, and both search queries then filter on
 * inativo = 0. The two searches build their WHERE clause by appending fragments that end in "and "
 * or "OR ", cut the trailing four characters, and then bind parameters in the same order the
 * fragments were appended.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.ServicoDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.FuncionarioH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.GrupoServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ProdutoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ServicoH2RS;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioServicoComissaoTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoProdutoConsumoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoPromocaoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.ServicoPromocaoTOP;
import br.com.calveno.v3.desktop.modelo.top.ServicoTOP;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

/**
 * H2-backed ServicoDAO. Every method opens its own connection through CalveNoH2Conn and closes it in
 * finally. No method throws SQLException: a failure is printed and becomes null, false or the rows
 * read so far.
 */
public class ServicoDAOImplH2 implements ServicoDAO{

	public ServicoDAOImplH2() {}
	
	/**
	 * Inserts a new service row and returns its generated id, or null if the insert fails. The
	 * parameter order here puts imposto before valor, following this INSERT's column list, while
	 * alterar binds valor before imposto; each matches only its own SQL.
	 */
	public String cadastrar(ServicoTO dados) {
	    Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
	    
	    // The id is written onto the caller's object before the try, so the object keeps the new
	    // id even when the insert then fails and null is returned.
	    dados.setId(GUUID.newUUID());
	    
	    String sql = "INSERT INTO servico "
	               + "(id,nome,id_grupo,duracao,imposto,valor,comissao,tipo_comissao_ajudante,quantidade_ajudante,comissao_ajudante,comissao_ajudante2,comissao_ajudante3,comissao_ajudante4,servico_ajudante,servico_ajudante2,servico_ajudante3,servico_ajudante4,not_retorno_dias,visibilidade,nome_externo,descricao,procedimento) "
	               + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    stm.setString(indice++,dados.getId());
		    stm.setString(indice++,dados.getNome());
		    // A service without a group is stored with a null id_grupo, and the index still
		    // advances so later parameters keep their positions.
		    if(dados.getGrupo() != null)
		    	stm.setString(indice++,dados.getGrupo().getId());
		    else
		    	stm.setString(indice++,null);
		    stm.setInt(indice++,dados.getDuracao());
		    stm.setDouble(indice++,dados.getImposto());
		    stm.setDouble(indice++,dados.getValor());
		    stm.setDouble(indice++,dados.getComissao());
		    stm.setString(indice++,dados.getTipoComissaoAjudante());
		    stm.setInt(indice++,dados.getQuantidadeAjudante());
		    stm.setDouble(indice++,dados.getComissaoAjudante());
		    stm.setDouble(indice++,dados.getComissaoAjudante2());
		    stm.setDouble(indice++,dados.getComissaoAjudante3());
		    stm.setDouble(indice++,dados.getComissaoAjudante4());
		    stm.setString(indice++,dados.getServicoAjudante());
		    stm.setString(indice++,dados.getServicoAjudante2());
		    stm.setString(indice++,dados.getServicoAjudante3());
		    stm.setString(indice++,dados.getServicoAjudante4());
		    stm.setInt(indice++,dados.getNotRetornoDias());
		    stm.setString(indice++,dados.getVisibilidade());
		    stm.setString(indice++,dados.getNomeExterno());
		    stm.setString(indice++,dados.getDescricao());
		    stm.setString(indice++,dados.getProcedimento());
		    
		    stm.executeUpdate();
		    return dados.getId();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return null;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
	}
	
	/**
	 * Inserts a promotion with a generated id and returns that id, or null on failure. The target
	 * may be a service, a group, both, or neither, each stored as a nullable id.
	 */
	public String cadastrarPromocao(ServicoPromocaoTO dados) {
	    Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
    
	    dados.setId(GUUID.newUUID());
	    
	    String sql = "INSERT INTO servico_promocao "
	               + "(id,id_servico,id_grupo,cadastrado,nome,auto,valido_para,domingo,segunda,terca,quarta,quinta,sexta,sabado,data,inicio,finalizacao,tipo,valor) "
	               + "VALUES "
	               + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    stm.setString(indice++,dados.getId());
		    if(dados.getServico() != null)
		    	stm.setString(indice++,dados.getServico().getId());
		    else
		    	stm.setString(indice++,null);
		    if(dados.getGrupo() != null)
		    	stm.setString(indice++,dados.getGrupo().getId());
		    else
		    	stm.setString(indice++,null);
		    // cadastrado is always today's date from the clock, never taken from dados;
		    // getPromocao sorts by this column, newest first, and alterarPromocao never changes
		    // it.
		    stm.setDate(indice++,DataHoraUtils.dateToSQL(new Date()));
		    stm.setString(indice++,dados.getNome());
		    stm.setBoolean(indice++,dados.getAuto());
		    stm.setString(indice++,dados.getValidoPara());
		    stm.setBoolean(indice++,dados.getDomingo());
		    stm.setBoolean(indice++,dados.getSegunda());
		    stm.setBoolean(indice++,dados.getTerca());
		    stm.setBoolean(indice++,dados.getQuarta());
		    stm.setBoolean(indice++,dados.getQuinta());
		    stm.setBoolean(indice++,dados.getSexta());
		    stm.setBoolean(indice++,dados.getSabado());
		    stm.setDate(indice++,DataHoraUtils.dateToSQL(dados.getData()));
		    stm.setDate(indice++,DataHoraUtils.dateToSQL(dados.getInicio()));
		    stm.setDate(indice++,DataHoraUtils.dateToSQL(dados.getFinalizacao()));
		    stm.setString(indice++,dados.getTipo());
		    stm.setDouble(indice++,dados.getValor());
		    
		    stm.executeUpdate();
		    return dados.getId();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return null;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
  	}

	/**
	 * Links a product to a service with a quantity, unless that pair is already linked. It returns
	 * false without touching the database when any of the two objects or their ids is null.
	 */
	public boolean cadastrarProduto(ServicoProdutoConsumoTO dados) {
		if(dados == null || dados.getServico() == null || dados.getServico().getId() == null || dados.getProduto() == null || dados.getProduto().getId() == null)
			return false;
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
	    
	    // The inner SELECT aggregates over the existing rows for this service and product, so it
	    // yields exactly one row when the count is 0 and no row otherwise. Example: if the pair
	    // already exists, count is 1, HAVING fails, nothing is inserted, and the method still
	    // returns true.
	    String sql = "INSERT INTO servico_produto_consumo "
	               + "(select ? as id_servico,? as id_produto,? as quantidade FROM servico_produto_consumo WHERE id_servico = ? and id_produto = ? HAVING count(*) = 0)";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    stm.setString(indice++,dados.getServico().getId());
		    stm.setString(indice++,dados.getProduto().getId());
		    stm.setInt(indice++,dados.getQuantidade());
		    // The service and product ids are bound a second time for the WHERE placeholders,
		    // after the three values that become the new row.
		    stm.setString(indice++,dados.getServico().getId());
		    stm.setString(indice++,dados.getProduto().getId());
		    
		    stm.executeUpdate();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return false;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
		return true;
	}
	
	/**
	 * Rewrites every editable column of the service identified by dados.getId(). The row count
	 * from executeUpdate is ignored, so an id that matches no row still returns true.
	 */
	public boolean alterar(ServicoTO dados) {
	    Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
    
	    String sql = "UPDATE servico SET "
	    		   + "nome = ?,"
	    		   + "id_grupo = ?,"
	    		   + "duracao = ?,"
	    		   + "valor = ?,"
	    		   + "imposto = ?,"
	    		   + "comissao = ?,"
	    		   + "tipo_comissao_ajudante = ?,"
	    		   + "quantidade_ajudante = ?,"
	    		   + "comissao_ajudante = ?,"
	    		   + "comissao_ajudante2 = ?,"
	    		   + "comissao_ajudante3 = ?,"
	    		   + "comissao_ajudante4 = ?,"
	    		   + "servico_ajudante = ?,"
	    		   + "servico_ajudante2 = ?,"
	    		   + "servico_ajudante3 = ?,"
	    		   + "servico_ajudante4 = ?,"
	    		   + "not_retorno_dias = ?,"
	    		   + "visibilidade = ?,"
	    		   + "nome_externo = ?,"
	    		   + "descricao = ?,"
	    		   + "procedimento = ? "
	    		   + "WHERE id = ?";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    stm.setString(indice++,dados.getNome());
		    if(dados.getGrupo() != null)
		    	stm.setString(indice++,dados.getGrupo().getId());
		    else
		    	stm.setString(indice++,null);
		    stm.setInt(indice++,dados.getDuracao());
		    stm.setDouble(indice++,dados.getValor());
		    stm.setDouble(indice++,dados.getImposto());
		    stm.setDouble(indice++,dados.getComissao());
		    stm.setString(indice++,dados.getTipoComissaoAjudante());
		    stm.setInt(indice++,dados.getQuantidadeAjudante());
		    stm.setDouble(indice++,dados.getComissaoAjudante());
		    stm.setDouble(indice++,dados.getComissaoAjudante2());
		    stm.setDouble(indice++,dados.getComissaoAjudante3());
		    stm.setDouble(indice++,dados.getComissaoAjudante4());
		    stm.setString(indice++,dados.getServicoAjudante());
		    stm.setString(indice++,dados.getServicoAjudante2());
		    stm.setString(indice++,dados.getServicoAjudante3());
		    stm.setString(indice++,dados.getServicoAjudante4());
		    stm.setInt(indice++,dados.getNotRetornoDias());
		    stm.setString(indice++,dados.getVisibilidade());
		    stm.setString(indice++,dados.getNomeExterno());
		    stm.setString(indice++,dados.getDescricao());
		    stm.setString(indice++,dados.getProcedimento());
		    stm.setString(indice++,dados.getId());
		    
		    stm.executeUpdate();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return false;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
	    return true;
    }
	
	/**
	 * Updates only name, group and duration, leaving price, commission and external fields as they
	 * are; a null group clears id_grupo.
	 */
	public boolean alterarDadosSobre(ServicoTO dados) {
	    Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
    
	    String sql = "UPDATE servico SET "
	    		   + "nome = ?,"
	    		   + "id_grupo = ?,"
	    		   + "duracao = ? "
	    		   + "WHERE id = ?";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    stm.setString(indice++,dados.getNome());
		    if(dados.getGrupo() != null)
		    	stm.setString(indice++,dados.getGrupo().getId());
		    else
		    	stm.setString(indice++,null);
		    stm.setInt(indice++,dados.getDuracao());
		    stm.setString(indice++,dados.getId());
		    
		    stm.executeUpdate();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return false;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
	    return true;
	}
	
	/**
	 * Updates only valor and imposto for the given id; true means no SQLException, not that a row
	 * changed.
	 */
	public boolean alterarDadosValor(ServicoTO dados) {
	    Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
    
	    String sql = "UPDATE servico SET "
	    		   + "valor = ?,"
	    		   + "imposto= ? "
	    		   + "WHERE id = ?";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    stm.setDouble(indice++,dados.getValor());
		    stm.setDouble(indice++,dados.getImposto());
		    stm.setString(indice++,dados.getId());
		    
		    stm.executeUpdate();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return false;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
	    return true;
	}
	
	/**
	 * Updates the service's own commission plus the helper settings: type, count, four helper
	 * commissions and four helper service fields. All eleven are overwritten together, so any
	 * field left unset on dados is written as stored by its getter.
	 */
	public boolean alterarDadosComissao(ServicoTO dados) {
	    Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
    
	    String sql = "UPDATE servico SET "
	    		   + "comissao = ?,"
	    		   + "tipo_comissao_ajudante = ?,"
	    		   + "quantidade_ajudante = ?,"
	    		   + "comissao_ajudante = ?,"
	    		   + "comissao_ajudante2 = ?,"
	    		   + "comissao_ajudante3 = ?,"
	    		   + "comissao_ajudante4 = ?,"
	    		   + "servico_ajudante = ?,"
	    		   + "servico_ajudante2 = ?,"
	    		   + "servico_ajudante3 = ?,"
	    		   + "servico_ajudante4 = ? "
	    		   + "WHERE id = ?";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    stm.setDouble(indice++,dados.getComissao());
		    stm.setString(indice++,dados.getTipoComissaoAjudante());
		    stm.setInt(indice++,dados.getQuantidadeAjudante());
		    stm.setDouble(indice++,dados.getComissaoAjudante());
		    stm.setDouble(indice++,dados.getComissaoAjudante2());
		    stm.setDouble(indice++,dados.getComissaoAjudante3());
		    stm.setDouble(indice++,dados.getComissaoAjudante4());
		    stm.setString(indice++,dados.getServicoAjudante());
		    stm.setString(indice++,dados.getServicoAjudante2());
		    stm.setString(indice++,dados.getServicoAjudante3());
		    stm.setString(indice++,dados.getServicoAjudante4());
		    stm.setString(indice++,dados.getId());
		    
		    stm.executeUpdate();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return false;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
	    return true;
	}
	
	/**
	 * Updates the return-notice days, visibility, external name, description and procedure for the
	 * given id.
	 */
	public boolean alterarDadosExternos(ServicoTO dados) {
	    Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
    
	    String sql = "UPDATE servico SET "
	    		   + "not_retorno_dias = ?,"
	    		   + "visibilidade = ?,"
	    		   + "nome_externo = ?,"
	    		   + "descricao = ?,"
	    		   + "procedimento = ? "
	    		   + "WHERE id = ?";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    stm.setInt(indice++,dados.getNotRetornoDias());
		    stm.setString(indice++,dados.getVisibilidade());
		    stm.setString(indice++,dados.getNomeExterno());
		    stm.setString(indice++,dados.getDescricao());
		    stm.setString(indice++,dados.getProcedimento());
		    stm.setString(indice++,dados.getId());
		    
		    stm.executeUpdate();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return false;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
	    return true;
	}
	
	/**
	 * Overwrites every promotion column except id and cadastrado. Null service or group objects
	 * clear the matching target id.
	 */
	public boolean alterarPromocao(ServicoPromocaoTO dados) {
	    Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
	    
	    String sql = "UPDATE servico_promocao SET "
	    		   + "id_servico = ?,"
	    		   + "id_grupo = ?,"
	    		   + "nome = ?,"
	    		   + "auto = ?,"
	    		   + "valido_para = ?,"
	    		   + "domingo = ?,"
	    		   + "segunda = ?,"
	    		   + "terca = ?,"
	    		   + "quarta = ?,"
	    		   + "quinta = ?,"
	    		   + "sexta = ?,"
	    		   + "sabado = ?,"
	    		   + "data = ?,"
	    		   + "inicio = ?,"
	    		   + "finalizacao = ?,"
	    		   + "tipo = ?,"
	    		   + "valor = ? where id  = ?";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    if(dados.getServico() != null)
		    	stm.setString(indice++,dados.getServico().getId());
		    else
		    	stm.setString(indice++,null);
		    if(dados.getGrupo() != null)
		    	stm.setString(indice++,dados.getGrupo().getId());
		    else
		    	stm.setString(indice++,null);
		    stm.setString(indice++,dados.getNome());
		    stm.setBoolean(indice++,dados.getAuto());
		    stm.setString(indice++,dados.getValidoPara());
		    stm.setBoolean(indice++,dados.getDomingo());
		    stm.setBoolean(indice++,dados.getSegunda());
		    stm.setBoolean(indice++,dados.getTerca());
		    stm.setBoolean(indice++,dados.getQuarta());
		    stm.setBoolean(indice++,dados.getQuinta());
		    stm.setBoolean(indice++,dados.getSexta());
		    stm.setBoolean(indice++,dados.getSabado());
		    stm.setDate(indice++,DataHoraUtils.dateToSQL(dados.getData()));
		    stm.setDate(indice++,DataHoraUtils.dateToSQL(dados.getInicio()));
		    stm.setDate(indice++,DataHoraUtils.dateToSQL(dados.getFinalizacao()));
		    stm.setString(indice++,dados.getTipo());
		    stm.setDouble(indice++,dados.getValor());
		    stm.setString(indice++,dados.getId());
		    
		    stm.executeUpdate();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return false;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
	    return true;
	}
	
	/**
	 * Soft delete: the row stays and inativo is set to true, which is enough to drop it from
	 * pesquisar.
	 */
	public boolean remover(ServicoTO dados) {
	    Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
    
	    String sql = "UPDATE servico SET "
	    		   + "inativo = ? where id = ?";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    stm.setBoolean(indice++,true);
		    stm.setString(indice++,dados.getId());
		    
		    stm.executeUpdate();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return false;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
	    return true;
	}
	
	/**
	 * Soft delete of a promotion, which hides it from getPromocao through its inativo = 0 filter.
	 */
	public boolean removerPromocao(ServicoPromocaoTO dados) {
	    Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
	    
	    String sql = "UPDATE servico_promocao SET "
	    		   + "inativo = ? where id = ?";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    stm.setBoolean(indice++,true);
		    stm.setString(indice++,dados.getId());
		    
		    stm.executeUpdate();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return false;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
	    return true;
	}
	
	/**
	 * Unlike the service and promotion removals, this deletes the link row itself. It needs the
	 * same non-null service and product ids as cadastrarProduto and returns false without a query
	 * when any is missing.
	 */
	public boolean removerProduto(ServicoProdutoConsumoTO dados) {
		if(dados == null || dados.getServico() == null || dados.getServico().getId() == null || dados.getProduto() == null || dados.getProduto().getId() == null)
			return false;
		Connection conn = null;
	    PreparedStatement stm = null;
	    
	    int indice;
    
	    String sql = "DELETE FROM servico_produto_consumo where "
	    		   + "id_servico = ? and id_produto = ?";
	    
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    indice = 1;
		    stm.setString(indice++,dados.getServico().getId());
		    stm.setString(indice++,dados.getProduto().getId());
		    
		    stm.executeUpdate();
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return false;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm);
	    }
	    return true;
	}

	/**
	 * Lists active services ordered by name, each with its group attached, optionally limited to a
	 * set of group categories. A null filter is treated as an empty ServicoTOP.
	 */
	public ArrayList<ServicoTO> pesquisar(ServicoTOP pesquisa) {
		if(pesquisa == null)
			pesquisa = new ServicoTOP();
		ArrayList<ServicoTO> resultado = new ArrayList<ServicoTO>();
		
		Connection conn = null;
	    PreparedStatement stm = null;
	    ResultSet rs = null;
	    
	    int indice;
	    
	    String sqlServico = "Select "
	    				  + ServicoH2RS.fields()
	    				  + ", "
	    				  + GrupoServicoH2RS.fields()+" "
		 				  + "from servico "
		 				  + "left join grupo_servico ON servico.id_grupo = grupo_servico.id ";
		// Each condition is appended with a trailing "and " and counted in indiceWhere; the final
		// four characters are cut once all conditions are in place.
		String sqlWhere = "where ";
		String sqlOrderBy = "order by servico.nome";
		int indiceWhere = 0;
		
		sqlWhere += "servico.inativo = 0 and ";
		indiceWhere ++;
		
		if(pesquisa.temCategoria()){
			// One placeholder per category. Example: categories {"A","B"} give "where
			// servico.inativo = 0 and grupo_servico.categoria IN (?,?) and ", which the trim turns
			// into "... IN (?,?) ", with "A" bound at 1 and "B" at 2.
			sqlWhere += "grupo_servico.categoria IN (";
			for(int x = 0;x < pesquisa.getCategoria().length;x++){
				if(x > 0)
					sqlWhere += ",";
				sqlWhere += "?";
			}
			sqlWhere += ") and ";
			indiceWhere ++;
		}
		
		// Cuts the trailing "and " (four characters) so the clause ends cleanly before "order by".
		if(indiceWhere > 0)
			sqlWhere = sqlWhere.substring(0, sqlWhere.length()-4);
		else
			sqlWhere = "";
		
		sqlServico += sqlWhere;
		sqlServico += sqlOrderBy;
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sqlServico);
		    
		    indice = 1;
		    // Binding loops over getCategoria() in the same order used to build the IN list, so
		    // each value lands on its own placeholder.
		    if(pesquisa.temCategoria()){
				for(int x = 0;x < pesquisa.getCategoria().length;x++){
					stm.setString(indice++,pesquisa.getCategoria()[x]);
				}
			}
		    
		    rs = stm.executeQuery();
		    // Because of the left join, a service with no group still appears unless a category
		    // filter is set; a GrupoServicoTO is attached to every row either way.
		    while(rs.next()){
		    	ServicoTO servico = new ServicoTO();
		    	ServicoH2RS.setServico(servico, rs);
		    	
		    	GrupoServicoTO grupo = new GrupoServicoTO();
		    	GrupoServicoH2RS.setGrupoServico(grupo, rs);
		    	servico.setGrupo(grupo);
		    	
		    	resultado.add(servico);
		    }
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return resultado;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm,rs);
	    }
		return resultado;
	}
	
	/**
	 * Lists active promotions, newest cadastrado first, with their service and group attached.
	 * Filters are optional: a date checked by the database function promocao_valida_para, and a
	 * target made of a service id, a group id and/or "no target". A null filter is treated as an
	 * empty ServicoPromocaoTOP.
	 */
	public ArrayList<ServicoPromocaoTO> getPromocao(ServicoPromocaoTOP pesquisa) {
		if(pesquisa == null)
			pesquisa = new ServicoPromocaoTOP();
		ArrayList<ServicoPromocaoTO> resultado = new ArrayList<ServicoPromocaoTO>();
		
		Connection conn = null;
	    PreparedStatement stm = null;
	    ResultSet rs = null;
	    
	    int indice;
	    
	    String sql = "Select "
			   + ServicoH2RS.ServicoPromocaoRS.fields()
			   + ", "
			   + ServicoH2RS.fields()
			   + ", "
			   + GrupoServicoH2RS.fields()+" "
	 		   + "from servico_promocao "
	 		   + "left join servico ON servico_promocao.id_servico = servico.id "
	 		   + "left join grupo_servico ON servico_promocao.id_grupo = grupo_servico.id ";
		String sqlWhere = "where ";
		String sqlOrderBy = "order by servico_promocao.cadastrado desc";
		int indiceWhere = 0;
		
		sqlWhere += "servico_promocao.inativo = 0 and ";
		indiceWhere ++;
		
		// The date parameter is the first argument of promocao_valida_para; the remaining
		// arguments are the promotion's own columns, so the validity rule for that date runs
		// inside the database.
		if(pesquisa.getData() != null){
			sqlWhere += "promocao_valida_para(?,servico_promocao.valido_para,servico_promocao.data,servico_promocao.inicio,servico_promocao.domingo,servico_promocao.segunda,servico_promocao.terca,servico_promocao.quarta,servico_promocao.quinta,servico_promocao.sexta,servico_promocao.sabado) = true and ";
			indiceWhere ++;
		}
		// The target conditions are ORed inside one set of parentheses so that, as a group, they
		// are ANDed with the other filters.
		if((pesquisa.getServico() != null && pesquisa.getServico().getId() != null) || (pesquisa.getGrupo() != null && pesquisa.getGrupo().getId() != null) || pesquisa.getSemAlvo()){
			sqlWhere += "(";
			int indiceAlvo = 0;
			// With both ids given, one fragment holds two placeholders, service first then group;
			// the binding below follows that same order.
			if((pesquisa.getServico() != null && pesquisa.getServico().getId() != null) && (pesquisa.getGrupo() != null && pesquisa.getGrupo().getId() != null)){
				sqlWhere += "(servico_promocao.id_servico = ? OR servico_promocao.id_grupo = ?) OR ";
				indiceAlvo ++;
			}else{
				if(pesquisa.getServico() != null && pesquisa.getServico().getId() != null){
					sqlWhere += "servico_promocao.id_servico = ? OR ";
					indiceAlvo ++;
				}
				if(pesquisa.getGrupo() != null && pesquisa.getGrupo().getId() != null){
					sqlWhere += "servico_promocao.id_grupo = ? OR ";
					indiceAlvo ++;
				}
			}
			// The "no target" case adds no placeholder, so it needs no matching setter when
			// binding.
			if(pesquisa.getSemAlvo()){
				sqlWhere += "(servico_promocao.id_servico IS NULL AND servico_promocao.id_grupo IS NULL) OR ";
				indiceAlvo ++;
			}
			// Cuts the trailing " OR " (four characters) before closing the parenthesis. Example:
			// service id "S" with semAlvo true gives "(servico_promocao.id_servico = ? OR
			// (servico_promocao.id_servico IS NULL AND servico_promocao.id_grupo IS NULL)", then
			// ") and ".
			if(indiceAlvo > 0)
				sqlWhere = sqlWhere.substring(0, sqlWhere.length()-4);
			else
				sqlWhere = "";
			sqlWhere += ") and ";
			indiceWhere ++;
		}
		
		// Cuts the final "and " from the whole clause, as in pesquisar.
		if(indiceWhere > 0)
			sqlWhere = sqlWhere.substring(0, sqlWhere.length()-4);
		else
			sqlWhere = "";
		
		sql += sqlWhere;
		sql += sqlOrderBy;
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sql);
		    
		    // Parameters are bound in the order their fragments were appended: date, then service
		    // id, then group id. Each setter is guarded by the same test that added its
		    // placeholder, so placeholders and values stay matched.
		    indice = 1;
		    if(pesquisa.getData() != null){
		    	stm.setDate(indice++,DataHoraUtils.dateToSQL(pesquisa.getData()));
		    }
		    if(pesquisa.getServico() != null && pesquisa.getServico().getId() != null){
		    	stm.setString(indice++,pesquisa.getServico().getId());
		    }
			if(pesquisa.getGrupo() != null && pesquisa.getGrupo().getId() != null){
				stm.setString(indice++,pesquisa.getGrupo().getId());
			}
		    
		    rs = stm.executeQuery();
		    // Each promotion gets a ServicoTO and a GrupoServicoTO built from the same row, even
		    // when the promotion targets neither; both joins are left joins on the promotion's own
		    // target columns.
		    while(rs.next()){
		    	ServicoPromocaoTO promocao = new ServicoPromocaoTO();
		    	ServicoH2RS.ServicoPromocaoRS.setPromocao(promocao, rs);
		    	
		    	ServicoTO servico = new ServicoTO();
		    	ServicoH2RS.setServico(servico, rs);
		    	promocao.setServico(servico);
		    	
		    	GrupoServicoTO grupo = new GrupoServicoTO();
		    	GrupoServicoH2RS.setGrupoServico(grupo, rs);
		    	promocao.setGrupo(grupo);
		    	
		    	resultado.add(promocao);
		    }
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return resultado;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm,rs);
	    }
		return resultado;
	}

	/**
	 * Returns one entry per active employee, ordered by name, with that employee's commission for
	 * the given service. The service id goes into the join's ON clause instead of WHERE, so
	 * employees with no commission row for this service are still listed.
	 */
	public ArrayList<FuncionarioServicoComissaoTO> getComissaoFuncionario(ServicoTO servico) {
		ArrayList<FuncionarioServicoComissaoTO> resultado = new ArrayList<FuncionarioServicoComissaoTO>();
		
		Connection conn = null;
	    PreparedStatement stm = null;
	    ResultSet rs = null;
	    
	    String sqlServico = "Select "
	    				  + FuncionarioH2RS.fields()
	    				  + ", "
	    				  + "funcionario_servico_comissao.comissao as comissao "
	    	 			  + "from funcionario "
	    	 			  + "left join funcionario_servico_comissao ON "
	    	 			  + "funcionario.id = funcionario_servico_comissao.id_funcionario "
	    	 			  + "and funcionario_servico_comissao.id_servico = ?";
		String sqlWhere = "where funcionario.inativo = 0 ";
		String sqlOrderBy = "order by funcionario.nome";
		
		sqlServico += sqlWhere;
		sqlServico += sqlOrderBy;
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sqlServico);
		    // The single placeholder is the service id inside the ON clause.
		    stm.setString(1, servico.getId());
		    
		    rs = stm.executeQuery();
		    while(rs.next()){
		    	FuncionarioServicoComissaoTO comissao = new FuncionarioServicoComissaoTO();
		    	comissao.setServico(servico);
		    	// The comissao column is null for employees without a commission row; JDBC
		    	// getDouble returns 0 for SQL NULL, so those entries carry a commission of 0.
		    	comissao.setComissao(rs.getDouble("comissao"));
		    	FuncionarioTO funcionario = new FuncionarioTO();
		    	FuncionarioH2RS.setFuncionario(funcionario, rs);
		    	comissao.setFuncionario(funcionario);
		    	
		    	resultado.add(comissao);
		    }
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return resultado;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm,rs);
	    }
		return resultado;
	}

	/**
	 * Returns each product linked to the service with its consumed quantity. The inner join drops
	 * link rows whose product id matches no product row.
	 */
	public ArrayList<ServicoProdutoConsumoTO> getProdutoConsumo(ServicoTO servico) {
		ArrayList<ServicoProdutoConsumoTO> resultado = new ArrayList<ServicoProdutoConsumoTO>();
		
		Connection conn = null;
	    PreparedStatement stm = null;
	    ResultSet rs = null;
	    
	    String sqlServico = "Select "
	    				  + ProdutoH2RS.fields()
	    				  + ", "
	    				  + "servico_produto_consumo.quantidade "
	    	 			  + "from servico_produto_consumo "
	    				  + "inner join produto ON "
	    				  + "produto.id = servico_produto_consumo.id_produto "
	    				  + "where servico_produto_consumo.id_servico = ?";
	    try {
		    conn = CalveNoH2Conn.getConn();
		    stm = conn.prepareStatement(sqlServico);
		    stm.setString(1, servico.getId());
		    
		    rs = stm.executeQuery();
		    while(rs.next()){
		    	ServicoProdutoConsumoTO consumo = new ServicoProdutoConsumoTO();
		    	// The caller's ServicoTO object is set on every entry, while a new ProdutoTO is
		    	// built from each row.
		    	consumo.setServico(servico);
		    	consumo.setQuantidade(rs.getInt("quantidade"));
		    	ProdutoTO produto = new ProdutoTO();
		    	ProdutoH2RS.setProduto(produto, rs);
		    	consumo.setProduto(produto);
		    	
		    	resultado.add(consumo);
		    }
	    }catch(SQLException ex){
	    	ex.printStackTrace();
	    	return resultado;
	    }finally{
	        CalveNoH2Conn.fecharConexao(conn,stm,rs);
	    }
		return resultado;
	}
	
}

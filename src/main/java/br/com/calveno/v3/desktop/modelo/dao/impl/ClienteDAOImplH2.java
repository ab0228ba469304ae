/*
 * Stores and reads client data in an H2 database over JDBC: the client row, its phones and emails,
 * debit and credit entries, follow-up notes, cliente_receita rows and the package sessions kept in
 * cliente_pacote. Each method that takes no Connection gets its own from CalveNoH2Conn and hands
 * it to fecharConexao in finally. The overloads that take a Connection run on the caller's
 * connection and release only their statement, which lets cadastrar write a client and its
 * contacts on one connection. Inserts create the id with GUUID, write it into the passed object
 * and return it, or null on SQLException. Updates and deletes return false on SQLException and
 * true otherwise. Removing a client only sets inativo, and pesquisar lists only rows with inativo
 * = 0.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.ClienteDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.FotoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.PacoteH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.ServicoH2RS;
import br.com.calveno.v3.desktop.modelo.dao.rs.VendaH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteAcompanhamentoTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteDebitoCreditoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteServicoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteSessaoAbertoTO;
import br.com.calveno.v3.desktop.modelo.to.ClientePacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteReceitaTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.to.VendaTO;
import br.com.calveno.v3.desktop.modelo.top.ClienteTOP;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.GUUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Declares no fields, so an instance keeps no state between calls; each call works only on its
 * arguments and the database.
 */
public class ClienteDAOImplH2 implements ClienteDAO{
	/**
	 * Inserts the client row, then each phone and each email on the same connection, and returns
	 * the generated id, or null if the client insert throws. Both lists are iterated directly, so
	 * they must be non-null; empty lists are fine. A failed phone or email insert is printed by
	 * its overload and returns null there, but it does not stop the loop or change the value
	 * returned here.
	 */
	@Override
	public String cadastrar(ClienteTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		// The id is written into dados before the statement runs, so the contact loops below can
		// read it through cliente.getId(). It stays set on dados even when the method returns
		// null.
		dados.setId(GUUID.newUUID());
		String sql = "INSERT INTO cliente (" +
					"id," +
					"nome," +
					"id_foto_perfil," +
					"cep," +
					"logradouro," +
					"numero," +
					"complemento," +
					"bairro," +
					"cidade," +
					"uf," +
					"sexo," +
					"aniversario_dia," +
					"aniversario_mes," +
					"aniversario_ano," +
					"cpf_cnpj," +
					"profissao," +
					"observacao," +
					"como_chegou," +
					"indicado," +
					"possui_filhos," +
					"data_cadastro" +
				") VALUES (" +
						"?," +//id
						"?," +//nome
						"?," +//id_foto_perfil
						"?," +//cep
						"?," +//logradouro
						"?," +//numero
						"?," +//complemento
						"?," +//bairro
						"?," +//cidade
						"?," +//uf
						"?," +//sexo
						"?," +//aniversario_dia
						"?," +//aniversario_mes
						"?," +//aniversario_ano
						"?," +//cpf_cnpj
						"?," +//profissao
						"?," +//observacao
						"?," +//como_chegou
						"?," +//indicado
						"?," +//possui_filhos
						"?)";//data_cadastro
		
		try {
			// This connection is also passed to the contact inserts, which leave it open, so it is
			// released only in the finally below, after every contact has been written.
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			// indice advances once per parameter, so each set call must stay in the same order as
			// the column list above. Adding a column means adding a placeholder and a set call at
			// the matching position.
			int indice = 1;
			stm.setString(indice++, dados.getId());// id
			stm.setString(indice++, dados.getNome());// nome
			// With no photo, or a photo object that has no id, the column gets NULL.
			if(dados.getFotoPerfil() != null && dados.getFotoPerfil().getId()!= null){
				stm.setString(indice++, dados.getFotoPerfil().getId());// id_foto_perfil
			}else{
				stm.setString(indice++, null);// id_foto_perfil
			}
			stm.setString(indice++, dados.getCep());// cep
			stm.setString(indice++, dados.getLogradouro());// logradouro
			stm.setString(indice++, dados.getNumero());// numero
			stm.setString(indice++, dados.getComplemento());// complemento
			stm.setString(indice++, dados.getBairro());// bairro
			stm.setString(indice++, dados.getCidade());// cidade
			stm.setString(indice++, dados.getUf());// uf
			stm.setString(indice++, dados.getSexo());// sexo
			
			//aniversario_dia,
			if(dados.getAniversarioDia() > 0 && dados.getAniversarioDia() <= 31){
				// A day outside 1 to 31 and a month outside 0 to 11 (the month combo's index) go in
				// as NULL, so day 0 and month -1 stand for unset. The year only has to be positive.
				// The day is not checked against the month, so day 31 with month 1 is stored as given.
				stm.setInt(indice++, dados.getAniversarioDia());// aniversario_dia
			}else{
				stm.setNull(indice++, Types.INTEGER);// aniversario_dia
			}
			//aniversario_mes,
			if(dados.getAniversarioMes() >= 0 && dados.getAniversarioMes() < 12){
				stm.setInt(indice++, dados.getAniversarioMes());// aniversario_mes
			}else{
				stm.setNull(indice++, Types.INTEGER);// aniversario_mes
			}
			//aniversario_ano,
			if(dados.getAniversarioAno() > 0){
				stm.setInt(indice++, dados.getAniversarioAno());// aniversario_ano
			}else{
				stm.setNull(indice++, Types.INTEGER);// aniversario_ano
			}
			stm.setString(indice++, dados.getCpfCnpj());// cpf_cnpj
			stm.setString(indice++, dados.getProfissao());// profissao
			stm.setString(indice++, dados.getObservacao());// observacao			
			stm.setString(indice++, dados.getComoChegou());// como_chegou
			// Only the referring client's id is stored. If that object has a null id, the column
			// is NULL, the same as with no referral.
			if(dados.getIndicado() != null){
				stm.setString(indice++, dados.getIndicado().getId());// indicado
			}else{
				stm.setString(indice++, null);// indicado
			}
			stm.setString(indice++, dados.getPossuiFilho());// possui_filhos
			// data_cadastro is always the moment of this call, never a value taken from dados.
			// alterar does not rewrite it, so it keeps the time the row was first inserted.
			stm.setTimestamp(indice++, DataHoraUtils.datetimeToSQL(new Date()));// data_cadastro
			
			// The client row must exist before the loops below run, because each contact row
			// stores this client's id in id_cliente.
			stm.executeUpdate();
			
			for(ContatoTelefoneTO telefone : dados.getTelefones()){
				cadastrarTelefone(conn, dados, telefone);
			}
			for(ContatoEmailTO email : dados.getEmails()){
				cadastrarEmail(conn, dados, email);
			}
			
			return dados.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}	
	}

	/**
	 * Opens a connection only to run the Connection overload and releases it afterwards. It
	 * returns null without touching the database when the client has no id, and null when getting
	 * the connection or the insert fails; otherwise it returns the new phone id.
	 */
	@Override
	public String cadastrarTelefone(ClienteTO cliente, ContatoTelefoneTO telefone) {
		if(cliente == null || cliente.getId() == null){
			return null;
		}
		Connection conn = null;
		String resultado = null;
		
		try {
			conn = CalveNoH2Conn.getConn();
			resultado = cadastrarTelefone(conn, cliente, telefone);
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn);
		}
		
		return resultado;
	}
	
	/**
	 * Runs on a connection the caller owns: only the statement is released here, so cadastrar can
	 * reuse one connection for the whole client. The phone's id is replaced with a new one before
	 * the insert, so passing a phone that is already stored inserts a second row; it does not
	 * update the first.
	 */
	public String cadastrarTelefone(Connection conn, ClienteTO cliente, ContatoTelefoneTO telefone) {
		if(cliente == null || cliente.getId() == null){
			return null;
		}
		PreparedStatement stm = null;
		
		telefone.setId(GUUID.newUUID());
		String sql = "INSERT INTO cliente_telefone (" +
					"id," +
					"id_cliente," +
					"tipo," +
					"numero," +
					"complemento" +
				") VALUES (" +
						"?," +//id
						"?," +//id_cliente
						"?," +//tipo
						"?," +//numero
						"?)";//complemento
		
		try {
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, telefone.getId());// id
			stm.setString(indice++, cliente.getId());// id_cliente
			stm.setString(indice++, telefone.getTipo());// tipo
			stm.setString(indice++, telefone.getNumero());// numero
			stm.setString(indice++, telefone.getComplemento());// complemento
			
			stm.executeUpdate();
			
			return telefone.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}finally{
			CalveNoH2Conn.fecharConexao(stm);
		}	
	}

	/**
	 * Same flow as the phone wrapper: null for a client without an id or on failure, otherwise the
	 * new email id.
	 */
	@Override
	public String cadastrarEmail(ClienteTO cliente, ContatoEmailTO email) {
		if(cliente == null || cliente.getId() == null){
			return null;
		}
		Connection conn = null;
		String resultado = null;
		
		try {
			conn = CalveNoH2Conn.getConn();
			resultado = cadastrarEmail(conn, cliente, email);
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn);
		}
		
		return resultado;
	}
	
	/**
	 * Gives the email a fresh id and inserts it on the caller's connection, releasing only the
	 * statement. tipo and email are stored as given; their format is not checked.
	 */
	public String cadastrarEmail(Connection conn, ClienteTO cliente, ContatoEmailTO email) {
		if(cliente == null || cliente.getId() == null){
			return null;
		}
		PreparedStatement stm = null;
		
		email.setId(GUUID.newUUID());
		String sql = "INSERT INTO cliente_email (" +
					"id," +
					"id_cliente," +
					"tipo," +
					"email" +
				") VALUES (" +
						"?," +//id
						"?," +//id_cliente
						"?," +//tipo
						"?)";//email
		
		try {
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, email.getId());// id
			stm.setString(indice++, cliente.getId());// id_cliente
			stm.setString(indice++, email.getTipo());// tipo
			stm.setString(indice++, email.getEmail());// email
			
			stm.executeUpdate();
			
			return email.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}finally{
			CalveNoH2Conn.fecharConexao(stm);
		}	
	}
	
	/**
	 * Wraps the Connection overload with a connection of its own. It returns null for a client
	 * without an id, on failure, or whenever the overload returns null.
	 */
	@Override
	public String cadastrarDebitoCredito(ClienteTO cliente, ClienteDebitoCreditoTO debi) {
		if(cliente == null || cliente.getId() == null){
			return null;
		}
		Connection conn = null;
		String resultado = null;
		
		try {
			conn = CalveNoH2Conn.getConn();
			resultado = cadastrarDebitoCredito(conn, cliente, debi);
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn);
		}
		
		return resultado;
	}
	
	/**
	 * Inserts one debit or credit entry, then registers each of its FinanceiroTO items through
	 * FinanceiroDAOImplH2. The entry row is written first and debiCred already carries its new id,
	 * so every item gets a back-reference to an entry that exists. getFinanceiros() is iterated
	 * directly and must be non-null. The financeiro inserts are not given conn; they go through
	 * that DAO's own cadastrar.
	 */
	public String cadastrarDebitoCredito(Connection conn, ClienteTO cliente, ClienteDebitoCreditoTO debiCred) {
		if(cliente == null || cliente.getId() == null){
			return null;
		}
		PreparedStatement stm = null;
		
		debiCred.setId(GUUID.newUUID());
		String sql = "INSERT INTO cliente_debito_credito (" +
					"id," +
					"id_cliente," +
					"tipo," +
					"data_hora," +
					"valor," +
					"descricao," +
					"id_venda" +
				") VALUES (" +
						"?," +//id
						"?," +//id_cliente
						"?," +//tipo
						"?," +//data_hora
						"?," +//valor
						"?," +//descricao
						"?)";//id_venda
		
		try {
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, debiCred.getId());// id
			stm.setString(indice++, cliente.getId());// id_cliente
			stm.setString(indice++, debiCred.getTipo());// tipo			
			// data_hora keeps both date and time through datetimeToSQL, while the acompanhamento
			// and receita dates go through dateToSQL and setDate.
			stm.setTimestamp(indice++, DataHoraUtils.datetimeToSQL(debiCred.getDataHora()));// data_hora
			// valor is stored as the double it is given; this method does not read tipo to change
			// its sign.
			stm.setDouble(indice++, debiCred.getValor());// valor
			stm.setString(indice++, debiCred.getDescricao());// descricao
			// An empty-string sale id is treated like no sale and stored as NULL. A sale with a
			// null id also reaches setString with null, so both cases store NULL.
			if(debiCred.getVenda() != null && !"".equals(debiCred.getVenda().getId())){
				stm.setString(indice++, debiCred.getVenda().getId());// id_venda
			}else{
				stm.setString(indice++, null);// id_venda
			}
			
			stm.executeUpdate();
			
			FinanceiroDAOImplH2 daoFinanceiro = new FinanceiroDAOImplH2();
			for(FinanceiroTO financeiro : debiCred.getFinanceiros()){
				financeiro.setClienteDebitoCredito(debiCred);
				// Whatever the financeiro DAO returns is written back into the item, so after the
				// loop the caller's list holds the ids that call produced.
				String idFinanceiro = daoFinanceiro.cadastrar(financeiro);
				financeiro.setId(idFinanceiro);
			}
			
			return debiCred.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}finally{
			CalveNoH2Conn.fecharConexao(stm);
		}	
	}
	
	/**
	 * Inserts a dated note for the client on its own connection and returns the new id, or null
	 * for a client without an id or on failure. The date is bound with setDate, and
	 * getAcompanhamento lists these notes newest first.
	 */
	@Override
	public String cadastrarAcompanhamento(ClienteTO cliente, ClienteAcompanhamentoTO acompanhamento) {
		if(cliente == null || cliente.getId() == null){
			return null;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		
		acompanhamento.setId(GUUID.newUUID());
		String sql = "INSERT INTO cliente_acompanhamento (" +
					"id," +
					"id_cliente," +
					"data," +
					"descricao" +
				") VALUES (" +
						"?," +//id
						"?," +//id_cliente
						"?," +//data
						"?)";//descricao
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, acompanhamento.getId());// id
			stm.setString(indice++, cliente.getId());// id_cliente
			stm.setDate(indice++, DataHoraUtils.dateToSQL(acompanhamento.getData()));// data
			stm.setString(indice++, acompanhamento.getDescricao());// descricao
			
			stm.executeUpdate();
			
			return acompanhamento.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}	
	}
	
	/**
	 * Same insert as cadastrarAcompanhamento, but into cliente_receita; getReceita reads these
	 * rows back newest first.
	 */
	@Override
	public String cadastrarReceita(ClienteTO cliente, ClienteReceitaTO receita) {
		if(cliente == null || cliente.getId() == null){
			return null;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		
		receita.setId(GUUID.newUUID());
		String sql = "INSERT INTO cliente_receita (" +
					"id," +
					"id_cliente," +
					"data," +
					"descricao" +
				") VALUES (" +
						"?," +//id
						"?," +//id_cliente
						"?," +//data
						"?)";//descricao
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, receita.getId());// id
			stm.setString(indice++, cliente.getId());// id_cliente
			stm.setDate(indice++, DataHoraUtils.dateToSQL(receita.getData()));// data
			stm.setString(indice++, receita.getDescricao());// descricao
			
			stm.executeUpdate();
			
			return receita.getId();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return null;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}	
	}

	/**
	 * Rewrites every editable column of the client row by id, using the same photo, birthday and
	 * referral rules as cadastrar. data_cadastro and inativo are not in the SET list. Phones and
	 * emails are left alone and change only through their own methods. The update count is not
	 * checked, so an id that matches no row still returns true.
	 */
	@Override
	public boolean alterar(ClienteTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente SET " +
					"nome = ?," +//nome
					"id_foto_perfil = ?," +//id_foto_perfil
					"cep = ?," +//cep
					"logradouro = ?," +//logradouro
					"numero = ?," +//numero
					"complemento = ?," +//complemento
					"bairro = ?," +//bairro
					"cidade = ?," +//cidade
					"uf = ?," +//uf
					"sexo = ?," +//sexo
					"aniversario_dia = ?," +//aniversario_dia
					"aniversario_mes = ?," +//aniversario_mes
					"aniversario_ano = ?," +//aniversario_ano
					"cpf_cnpj = ?," +//cpf_cnpj
					"profissao = ?," +//profissao
					"observacao = ?," +//observacao
					"como_chegou = ?," +//como_chegou
					"indicado = ?," +//indicado
					"possui_filhos = ? " +//possui_filhos
				"where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			// Parameters follow the SET list in order, and the id is bound last for the where
			// clause. Changing the SQL means moving the matching set call as well.
			stm.setString(indice++, dados.getNome());// nome
			if(dados.getFotoPerfil() != null && dados.getFotoPerfil().getId()!= null){
				stm.setString(indice++, dados.getFotoPerfil().getId());// id_foto_perfil
			}else{
				stm.setString(indice++, null);// id_foto_perfil
			}
			stm.setString(indice++, dados.getCep());// cep
			stm.setString(indice++, dados.getLogradouro());// logradouro
			stm.setString(indice++, dados.getNumero());// numero
			stm.setString(indice++, dados.getComplemento());// complemento
			stm.setString(indice++, dados.getBairro());// bairro
			stm.setString(indice++, dados.getCidade());// cidade
			stm.setString(indice++, dados.getUf());// uf
			stm.setString(indice++, dados.getSexo());// sexo
			
			//aniversario_dia,
			if(dados.getAniversarioDia() > 0 && dados.getAniversarioDia() <= 31){
				stm.setInt(indice++, dados.getAniversarioDia());// aniversario_dia
			}else{
				stm.setNull(indice++, Types.INTEGER);// aniversario_dia
			}
			//aniversario_mes,
			if(dados.getAniversarioMes() >= 0 && dados.getAniversarioMes() < 12){
				stm.setInt(indice++, dados.getAniversarioMes());// aniversario_mes
			}else{
				stm.setNull(indice++, Types.INTEGER);// aniversario_mes
			}
			//aniversario_ano,
			if(dados.getAniversarioAno() > 0){
				stm.setInt(indice++, dados.getAniversarioAno());// aniversario_ano
			}else{
				stm.setNull(indice++, Types.INTEGER);// aniversario_ano
			}
			stm.setString(indice++, dados.getCpfCnpj());// cpf_cnpj
			stm.setString(indice++, dados.getProfissao());// profissao
			stm.setString(indice++, dados.getObservacao());// observacao			
			stm.setString(indice++, dados.getComoChegou());// como_chegou
			if(dados.getIndicado() != null){
				stm.setString(indice++, dados.getIndicado().getId());// indicado
			}else{
				stm.setString(indice++, null);// indicado
			}
			stm.setString(indice++, dados.getPossuiFilho());// possui_filhos
			
			// The id fills the final placeholder. A null id compares as unknown in SQL and matches
			// no row, so nothing changes and the method still returns true.
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}

	/**
	 * Updates only the name and leaves every other column as it is. A result of true means no
	 * exception was thrown, not that a row changed.
	 */
	@Override
	public boolean alterarNome(ClienteTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente SET " +
					"nome = ? " +//nome
				"where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getNome());// nome
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Sets or clears the profile photo link. A missing photo, or a photo without an id, writes
	 * NULL, which detaches the photo from the client; this method touches only the cliente table.
	 */
	@Override
	public boolean alterarFoto(ClienteTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente SET " +
					"id_foto_perfil = ? " +//id_foto_perfil
				"where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			if(dados.getFotoPerfil() != null && dados.getFotoPerfil().getId()!= null){
				stm.setString(indice++, dados.getFotoPerfil().getId());// id_foto_perfil
			}else{
				stm.setString(indice++, null);// id_foto_perfil
			}
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}

	/**
	 * Replaces only observacao; a null value clears it.
	 */
	@Override
	public boolean alterarObservacao(ClienteTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente SET " +
					"observacao = ? " +//observacao
				"where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getObservacao());// observacao
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Updates the personal-data subset: sex, birthday, document, profession, how the client
	 * arrived, referral and children. It uses the same NULL rules as alterar and leaves name,
	 * address, photo and observacao untouched.
	 */
	@Override
	public boolean alterarDadosPessoais(ClienteTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente SET " +
					"sexo = ?," +//sexo
					"aniversario_dia = ?," +//aniversario_dia
					"aniversario_mes = ?," +//aniversario_mes
					"aniversario_ano = ?," +//aniversario_ano
					"cpf_cnpj = ?," +//cpf_cnpj
					"profissao = ?," +//profissao
					"como_chegou = ?," +//como_chegou
					"indicado = ?," +//indicado
					"possui_filhos = ? " +//possui_filhos
				"where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			stm.setString(indice++, dados.getSexo());// sexo
			
			//aniversario_dia,
			if(dados.getAniversarioDia() > 0 && dados.getAniversarioDia() <= 31){
				stm.setInt(indice++, dados.getAniversarioDia());// aniversario_dia
			}else{
				stm.setNull(indice++, Types.INTEGER);// aniversario_dia
			}
			//aniversario_mes,
			if(dados.getAniversarioMes() >= 0 && dados.getAniversarioMes() < 12){
				stm.setInt(indice++, dados.getAniversarioMes());// aniversario_mes
			}else{
				stm.setNull(indice++, Types.INTEGER);// aniversario_mes
			}
			//aniversario_ano,
			if(dados.getAniversarioAno() > 0){
				stm.setInt(indice++, dados.getAniversarioAno());// aniversario_ano
			}else{
				stm.setNull(indice++, Types.INTEGER);// aniversario_ano
			}
			stm.setString(indice++, dados.getCpfCnpj());// cpf_cnpj
			stm.setString(indice++, dados.getProfissao());// profissao
			stm.setString(indice++, dados.getComoChegou());// como_chegou
			if(dados.getIndicado() != null){
				stm.setString(indice++, dados.getIndicado().getId());// indicado
			}else{
				stm.setString(indice++, null);// indicado
			}
			stm.setString(indice++, dados.getPossuiFilho());// possui_filhos
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Updates the seven address columns together; any field left null in dados becomes NULL in the
	 * row.
	 */
	@Override
	public boolean alterarEndereco(ClienteTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente SET " +
					"cep = ?," +//cep
					"logradouro = ?," +//logradouro
					"numero = ?," +//numero
					"complemento = ?," +//complemento
					"bairro = ?," +//bairro
					"cidade = ?," +//cidade
					"uf = ? " +//uf
				"where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			
			stm.setString(indice++, dados.getCep());// cep
			stm.setString(indice++, dados.getLogradouro());// logradouro
			stm.setString(indice++, dados.getNumero());// numero
			stm.setString(indice++, dados.getComplemento());// complemento
			stm.setString(indice++, dados.getBairro());// bairro
			stm.setString(indice++, dados.getCidade());// cidade
			stm.setString(indice++, dados.getUf());// uf
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Updates one phone by its own id. The owning client is not part of the where clause, so
	 * id_cliente never changes here.
	 */
	@Override
	public boolean alterarTelefone(ContatoTelefoneTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente_telefone SET " +
					"tipo = ?," +//tipo
					"numero = ?," +//numero
					"complemento = ? " +//complemento
				"where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getTipo());// tipo
			stm.setString(indice++, dados.getNumero());// numero
			stm.setString(indice++, dados.getComplemento());// complemento
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Works like alterarTelefone for an email row: it sets tipo and email by the email's id.
	 */
	@Override
	public boolean alterarEmail(ContatoEmailTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente_email SET " +
					"tipo = ?," +//tipo
					"email = ? " +//email
				"where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getTipo());// tipo
			stm.setString(indice++, dados.getEmail());// email
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Edits the date and text of one follow-up note, found by the note's id alone.
	 */
	@Override
	public boolean alterarAcompanhamento(ClienteAcompanhamentoTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente_acompanhamento SET " +
					"data = ?," +//data
					"descricao = ? " +//descricao
				"where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getData()));// data
			stm.setString(indice++, dados.getDescricao());// descricao
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Edits the date and text of one cliente_receita row by its id.
	 */
	@Override
	public boolean alterarReceita(ClienteReceitaTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente_receita SET " +
					"data = ?," +//data
					"descricao = ? " +//descricao
				"where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getData()));// data
			stm.setString(indice++, dados.getDescricao());// descricao
			
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}

	/**
	 * Soft delete: sets inativo to true and keeps the row. The phones, emails, packages and
	 * entries that reference the client stay in place, and pesquisar stops listing the client
	 * because it filters on inativo = 0.
	 */
	@Override
	public boolean remover(ClienteTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente SET inativo = ? where id = ?";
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
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Deletes the phone row outright, unlike remover, which only flags the client.
	 */
	@Override
	public boolean removerTelefone(ContatoTelefoneTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM cliente_telefone where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Deletes the email row outright by its id.
	 */
	@Override
	public boolean removerEmail(ContatoEmailTO dados) {
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM cliente_email where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			stm.executeUpdate();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Returns false before connecting when there is no id. It deletes only the
	 * cliente_debito_credito row and issues no statement against the financeiro records that
	 * cadastrarDebitoCredito registered.
	 */
	@Override
	public boolean removerDebitoCredito(ClienteDebitoCreditoTO debiCred) {
		if(debiCred == null || debiCred.getId() == null){
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM cliente_debito_credito  where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, debiCred.getId());
			
			// The affected count is not read, so deleting an unknown id still returns true.
			stm.execute();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Returns false for a missing note or id. Otherwise it deletes the note and returns true
	 * unless an SQLException occurs.
	 */
	@Override
	public boolean removerAcompanhamento(ClienteAcompanhamentoTO acompanhamento) {
		if(acompanhamento == null || acompanhamento.getId() == null){
			return false;
		}
		Connection conn = null; 
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM cliente_acompanhamento  where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, acompanhamento.getId());
			
			stm.execute();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Same rules as removerAcompanhamento, applied to one cliente_receita row.
	 */
	@Override
	public boolean removerReceita(ClienteReceitaTO receita) {
		if(receita == null || receita.getId() == null){
			return false;
		}
		Connection conn = null; 
		PreparedStatement stm = null;
		
		String sql = "DELETE FROM cliente_receita  where id = ?";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setString(indice++, receita.getId());
			
			stm.execute();
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
		
		return true;
	}
	
	/**
	 * Marks package sessions as cancelled by id. Sessions with a non-null realizado are excluded
	 * by the where clause, so a session already carried out keeps its state even if its id is in
	 * the list. A null or empty list returns false before any SQL is built, since the IN list
	 * would then have no placeholders.
	 */
	@Override
	public boolean removerPacoteServico(ArrayList<String> sessoes) {
		if(sessoes == null || sessoes.isEmpty()){
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		
		// The placeholder list grows with the input, so three ids give id IN (?,?,?). The
		// cancelado placeholder comes first, so the ids bind from index 2 onward.
		String sql = "UPDATE cliente_pacote SET cancelado = ? where realizado is null and ";
		sql += "id IN (";
		for(int x = 0;x < sessoes.size();x++){
			if(x > 0){
				sql += ",";
			}
			sql += "?";
		}
		sql += ")";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setBoolean(indice++, true);
			
			for(String id : sessoes){
				stm.setString(indice++, id);
			}
			
			// Returns true even when none of the ids matched an open session.
			stm.executeUpdate();
			
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}
	
	/**
	 * Mirror of removerPacoteServico that sets cancelado back to false, again only for sessions
	 * with no realizado. A reopened session then counts again in getSessoesAberto.
	 */
	@Override
	public boolean reabrirPacoteServico(ArrayList<String> sessoes) {
		if(sessoes == null || sessoes.isEmpty()){
			return false;
		}
		Connection conn = null;
		PreparedStatement stm = null;
		
		String sql = "UPDATE cliente_pacote SET cancelado = ? where realizado is null and ";
		sql += "id IN (";
		for(int x = 0;x < sessoes.size();x++){
			if(x > 0){
				sql += ",";
			}
			sql += "?";
		}
		sql += ")";
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			int indice = 1;
			stm.setBoolean(indice++, false);
			
			for(String id : sessoes){
				stm.setString(indice++, id);
			}
			
			stm.executeUpdate();
			
			return true;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return false;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm);
		}
	}

	/**
	 * Searches active clients with optional filters and returns them ordered by name, each with
	 * its referring client, profile photo, phones and emails loaded. A null filter is replaced
	 * with a new ClienteTOP so the getters below can be called. The where clause and the parameter
	 * binding are built in two separate passes that test the same conditions in the same order.
	 * The two passes must stay in step, or values land on the wrong placeholders.
	 */
	@Override
	public ArrayList<ClienteTO> pesquisar(ClienteTOP dados) {
		if(dados == null){
			dados = new ClienteTOP();
		}
		ArrayList<ClienteTO> resultado = new ArrayList<ClienteTO>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = "";
		String sqlWhere = "";
		String sqlOrderBy = "";
		
		sqlCliente = "";
		sqlCliente += "Select ";
		sqlCliente += ClienteH2RS.fields();
		sqlCliente += ",";
		sqlCliente += ClienteH2RS.fields("indicado");
		sqlCliente += ", ";
		sqlCliente += FotoH2RS.fields();
		sqlCliente += " ";
		sqlCliente += "from cliente ";
		// The self-join under the alias indicado brings the referring client's columns into the
		// same row, where they are read back with the indicado prefix. The left joins keep clients
		// that have no referral or no photo.
		sqlCliente += "left join cliente as indicado ON cliente.indicado = indicado.id ";
		sqlCliente += "left join foto ON cliente.id_foto_perfil = foto.id ";
		
		sqlWhere = "";
		sqlWhere += "where ";

		//sqlOrderBy
		sqlOrderBy = "";
		sqlOrderBy += "order by ";
		sqlOrderBy += "cliente.nome";
		
		// indiceWhere counts clauses, not placeholders: the BETWEEN clause adds two placeholders
		// but counts once. The inativo clause is always added, so the count is at least one.
		int indiceWhere = 0;
		// inativo = 0 excludes clients removed through remover, which sets inativo to true.
		sqlWhere += "cliente.inativo = 0 and ";indiceWhere++;
		if(dados.getId()  != null){
			sqlWhere += "cliente.id = ? and ";indiceWhere++;
		}
		if(dados.getNome() != null && !"".equals(dados.getNome())){
			sqlWhere += "cliente.nome Like ? and ";indiceWhere++;
		}
		if(dados.getBairro() != null && !"".equals(dados.getBairro())){
			sqlWhere += "cliente.bairro Like ? and ";indiceWhere++;
		}
		if(dados.getCidade() != null && !"".equals(dados.getCidade())){
			sqlWhere += "cliente.cidade Like ? and ";indiceWhere++;
		}
		if(dados.getUf() != null && !"".equals(dados.getUf()) && !"Todos".equals(dados.getUf())){
			sqlWhere += "cliente.uf = ? and ";indiceWhere++;
		}
		if(dados.getSexo() != null && !"".equals(dados.getSexo()) && !"Todos".equals(dados.getSexo())){
			sqlWhere += "cliente.sexo = ? and ";indiceWhere++;
		}
		
		// With both bounds set the clause uses BETWEEN; with one bound it is an open-ended
		// comparison. data_cadastro is cast to a date, so a client registered at any hour of the
		// end date is still included.
		if(dados.getCadastroDe() != null || dados.getCadastroAte() != null){
			if(dados.getCadastroDe() != null && dados.getCadastroAte() != null){
				sqlWhere += "CAST(cliente.data_cadastro AS date) BETWEEN ? and ? and ";indiceWhere++;
			}else if(dados.getCadastroDe() != null){
				sqlWhere += "CAST(cliente.data_cadastro AS date) >= ? and ";indiceWhere++;
			}else{
				sqlWhere += "CAST(cliente.data_cadastro AS date) <= ? and ";indiceWhere++;
			}
		}
		
		// Each birthday bound adds one placeholder holding month times 100 plus day, so month and
		// day are compared together against the stored columns.
		if(dados.getAniversarioDe() != null){
			// A client whose birthday month or day is NULL makes the expression NULL, so that
			// client is not matched once either bound is set. The two bounds are joined with and,
			// so a range crossing the new year matches nothing: from 20 December (1120) to 10
			// January (10) needs a value that is both at least 1120 and at most 10.
			sqlWhere += "(cliente.aniversario_mes * 100 + cliente.aniversario_dia) >= ? and ";indiceWhere++;
		}
		if(dados.getAniversarioAte() != null){
			sqlWhere += "(cliente.aniversario_mes * 100 + cliente.aniversario_dia) <= ? and ";indiceWhere++;
		}
		
		if(indiceWhere > 0){
			// Removes the last four characters, the and with its trailing space, leaving a space
			// before order by. For example, where cliente.inativo = 0 and becomes where
			// cliente.inativo = 0 followed by a space.
			sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 4);
		}else{
			sqlWhere = "";
		}
		
		sqlCliente += sqlWhere;
		sqlCliente += sqlOrderBy;
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlCliente);
			// Binding repeats the tests of the clause-building pass in the same order. inativo
			// needs no parameter because its value is written into the SQL text.
			int indice = 1;
			if(dados.getId() != null){
				stm.setString(indice++, dados.getId());
			}
			if(dados.getNome() != null && !"".equals(dados.getNome())){
				// The name is wrapped in % on both sides, so it matches anywhere in the stored
				// name. A % or _ typed by the user also acts as a LIKE wildcard.
				stm.setString(indice++, "%"+dados.getNome()+"%");
			}
			if(dados.getBairro() != null && !"".equals(dados.getBairro())){
				stm.setString(indice++, "%"+dados.getBairro()+"%");
			}
			if(dados.getCidade() != null && !"".equals(dados.getCidade())){
				stm.setString(indice++, "%"+dados.getCidade()+"%");
			}
			if(dados.getUf() != null && !"".equals(dados.getUf()) && !"Todos".equals(dados.getUf())){
				stm.setString(indice++, dados.getUf());
			}
			if(dados.getSexo() != null && !"".equals(dados.getSexo()) && !"Todos".equals(dados.getSexo())){
				stm.setString(indice++, dados.getSexo());
			}
			
			// With both dates set, these two calls fill the BETWEEN placeholders in order, from
			// then to. With one date set, only its call runs and fills the single comparison.
			if(dados.getCadastroDe() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getCadastroDe()));
			}
			if(dados.getCadastroAte() != null){
				stm.setDate(indice++, DataHoraUtils.dateToSQL(dados.getCadastroAte()));
			}
			
			// Calendar.MONTH is zero-based, as aniversario_mes is stored (0-11)
			if(dados.getAniversarioDe() != null){
				// This bound fills one placeholder, month times 100 plus day. A date of 15 March
				// binds 215.
				Calendar calendarNiverDe = Calendar.getInstance();
				calendarNiverDe.setTime(dados.getAniversarioDe());
				
				stm.setInt(indice++, calendarNiverDe.get(Calendar.MONTH) * 100 + calendarNiverDe.get(Calendar.DAY_OF_MONTH));
			}
			// The upper bound is computed the same way, so 31 December binds 1131.
			if(dados.getAniversarioAte() != null){
				Calendar calendarNiverAte = Calendar.getInstance();
				calendarNiverAte.setTime(dados.getAniversarioAte());
				
				stm.setInt(indice++, calendarNiverAte.get(Calendar.MONTH) * 100 + calendarNiverAte.get(Calendar.DAY_OF_MONTH));
			}
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				ClienteTO cliente = new ClienteTO();
				// The unprefixed columns fill the client, and the same row is read again with the
				// indicado prefix for the referring client.
				ClienteH2RS.setCliente(cliente, rs);
				
				// An indicado object and a photo object are created for every row, whether or not
				// the left joins matched.
				ClienteTO indicado = new ClienteTO();
				ClienteH2RS.setCliente(indicado, rs, "indicado");
				cliente.setIndicado(indicado);
				
				FotoTO fotoPerfil = new FotoTO();
				FotoH2RS.setFoto(fotoPerfil, rs);
				cliente.setFotoPerfil(fotoPerfil);
				
				// Phones and emails are fetched on the same connection while rs is still open,
				// with one extra query each per client.
				cliente.setTelefones(getTelefones(conn, cliente));
				
				cliente.setEmails(getEmails(conn, cliente));
				
				resultado.add(cliente);
			}
			
			return resultado;
		} catch (SQLException ex) {
			// On an error the clients read so far are returned, so an empty list can mean either
			// no match or a failure.
			ex.printStackTrace();
			return resultado;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
	}
	
	/**
	 * Reads every phone of one client on the caller's connection and releases only its statement
	 * and result set. There is no order by, so phone order is whatever H2 returns. On an error it
	 * returns the phones read so far.
	 */
	private ArrayList<ContatoTelefoneTO> getTelefones(Connection conn, ClienteTO dados) {
		ArrayList<ContatoTelefoneTO> resultado = new ArrayList<ContatoTelefoneTO>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = "";
		
		sqlCliente = "";
		sqlCliente += "Select ";
		sqlCliente += "* ";
		sqlCliente += "from cliente_telefone ";
		sqlCliente += "where id_cliente = ?";
		
		try {
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				ContatoTelefoneTO telefone = new ContatoTelefoneTO();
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
		}finally{
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}

	/**
	 * Same as getTelefones but for cliente_email. Only id, tipo and email are copied, and the
	 * owning client is not set on each item.
	 */
	private ArrayList<ContatoEmailTO> getEmails(Connection conn, ClienteTO dados) {
		ArrayList<ContatoEmailTO> resultado = new ArrayList<ContatoEmailTO>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = "";
		
		sqlCliente = "";
		sqlCliente += "Select ";
		sqlCliente += "* ";
		sqlCliente += "from cliente_email ";
		sqlCliente += "where id_cliente = ?";
		
		try {
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()){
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
		}finally{
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}
	
	/**
	 * Lists the packages sold to a client, one entry per pair of selling sale and package.
	 * getSessoes fills each entry with its sessions and its open, realized and cancelled counts.
	 * Returns null for a client without an id, and the entries read so far on an error.
	 */
	@Override
	public ArrayList<ClientePacoteTO> getPacotes(ClienteTO dados) {
		if(dados == null || dados.getId() == null){
			return null;
		}
		
		ArrayList<ClientePacoteTO> resultado = new ArrayList<ClientePacoteTO>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = "";
		
		sqlCliente = "";
		sqlCliente += "Select ";
		sqlCliente += PacoteH2RS.fields();
		sqlCliente += ", ";
		sqlCliente += VendaH2RS.fields("emitido");
		sqlCliente += " ";
		// The subquery groups cliente_pacote by emitido and id_pacote. A package of, say, ten
		// session rows sold in one sale becomes a single row, and the outer joins then add the
		// package and sale columns.
		sqlCliente += "from (";
			sqlCliente += "SELECT ";
			sqlCliente += "cliente_pacote.emitido,cliente_pacote.id_pacote ";
			sqlCliente += "FROM ";
			sqlCliente += "cliente_pacote ";
			sqlCliente += "where cliente_pacote.id_cliente = ? ";
			sqlCliente += "group by cliente_pacote.emitido,cliente_pacote.id_pacote";
		sqlCliente += ") cp ";
		sqlCliente += "left join pacote on cp.id_pacote = pacote.id ";
		// The sale is joined under the alias emitido and read back with that prefix.
		sqlCliente += "left join venda as emitido on cp.emitido = emitido.id ";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				ClientePacoteTO pacoteServico = new ClientePacoteTO();
				
				PacoteTO pacote = new PacoteTO();
				
				PacoteH2RS.setPacote(pacote, rs);
				pacoteServico.setPacote(pacote);
				
				VendaTO emitido = new VendaTO();
				VendaH2RS.setVenda(emitido, rs,"emitido");
				pacoteServico.setEmitido(emitido);
				
				// getSessoes filters by the emitido and pacote ids and increments counters on
				// pacoteServico, so both must be set on it first.
				pacoteServico.setListaServicos(getSessoes(conn, pacoteServico));
				
				resultado.add(pacoteServico);
			}
			
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
	}
	
	/**
	 * Loads every session row of one package sale and tallies each one on pacote. The caller must
	 * already have set the package's emitido and pacote, whose ids are bound here.
	 */
	private ArrayList<ClientePacoteServicoTO> getSessoes(Connection conn, ClientePacoteTO pacote) {
		ArrayList<ClientePacoteServicoTO> resultado = new ArrayList<ClientePacoteServicoTO>();
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = "";
		
		sqlCliente = "";
		sqlCliente += "Select ";
		sqlCliente += ClienteH2RS.ClientePacoteRS.fields();
		sqlCliente += ", ";
		sqlCliente += ServicoH2RS.fields();
		sqlCliente += ", ";
		sqlCliente += VendaH2RS.fields("realizado");
		sqlCliente += " ";
		sqlCliente += "from cliente_pacote ";
		sqlCliente += "left join servico on cliente_pacote.id_servico = servico.id ";
		sqlCliente += "left join venda as realizado on cliente_pacote.realizado = realizado.id ";
		sqlCliente += "where cliente_pacote.emitido = ? ";
		sqlCliente += "and cliente_pacote.id_pacote = ?";
		
		try {
			stm = conn.prepareStatement(sqlCliente);
			// Index 1 takes the sale that issued the package and index 2 the package, in the same
			// order as the where clause.
			stm.setString(1, pacote.getEmitido().getId());
			stm.setString(2, pacote.getPacote().getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				ClientePacoteServicoTO pacoteServico = new ClientePacoteServicoTO();
				ClienteH2RS.ClientePacoteRS.setClientePacote(pacoteServico, rs);
				
				ServicoTO servico = new ServicoTO();
				ServicoH2RS.setServico(servico, rs);
				pacoteServico.setServico(servico);
				// Every session shares the caller's PacoteTO; none reads its own package.
				pacoteServico.setPacote(pacote.getPacote());
				
				VendaTO realizado = new VendaTO();
				VendaH2RS.setVenda(realizado, rs,"realizado");
				pacoteServico.setRealizado(realizado);
				
				// Each session counts in exactly one tally. It is open when neither realized nor
				// cancelled, realized whenever realized (even if also flagged cancelled), and
				// cancelled otherwise. For example, four rows with one realized, one cancelled and
				// two open give 2 open, 1 realized and 1 cancelled.
				if(!pacoteServico.isRealizado() && !pacoteServico.getCancelado()){
					pacote.incrementaQuantidadeAberto();
				}else if(pacoteServico.isRealizado()){
					pacote.incrementaQuantidadeRealizado();
				}else if(pacoteServico.getCancelado()){
					pacote.incrementaQuantidadeCancelado();
				}
				
				resultado.add(pacoteServico);
			}
			
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		}finally{
			CalveNoH2Conn.fecharConexao(stm, rs);
		}
	}
	
	/**
	 * Lists a client's debit and credit entries with the linked sale from a left join, so entries
	 * without id_venda still appear, each with a VendaTO built from the unmatched join. No order
	 * by is applied, and the financeiro items are not loaded here.
	 */
	@Override
	public ArrayList<ClienteDebitoCreditoTO> getDebitoCredito(ClienteTO dados) {
		if(dados == null || dados.getId() == null){
			return null;
		}
		
		ArrayList<ClienteDebitoCreditoTO> resultado = new ArrayList<ClienteDebitoCreditoTO>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = "";
		
		sqlCliente = "";
		sqlCliente += "Select ";
		sqlCliente += ClienteH2RS.ClienteDebitoCreditoRS.fields();
		sqlCliente += ", ";
		sqlCliente += VendaH2RS.fields();
		sqlCliente += " ";
		sqlCliente += "from cliente_debito_credito ";
		sqlCliente += "left join venda on cliente_debito_credito.id_venda = venda.id ";
		sqlCliente += "where cliente_debito_credito.id_cliente = ? ";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				ClienteDebitoCreditoTO debitoCredito = new ClienteDebitoCreditoTO();
				ClienteH2RS.ClienteDebitoCreditoRS.setClienteDebitoCredito(debitoCredito, rs);
				
				VendaTO venda = new VendaTO();
				VendaH2RS.setVenda(venda, rs);
				debitoCredito.setVenda(venda);
				
				resultado.add(debitoCredito);
			}
			
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
	}
	
	/**
	 * Returns the client's follow-up notes, newest date first, or null for a client without an id.
	 */
	@Override
	public ArrayList<ClienteAcompanhamentoTO> getAcompanhamento(ClienteTO dados) {
		if(dados == null || dados.getId() == null){
			return null;
		}
		
		ArrayList<ClienteAcompanhamentoTO> resultado = new ArrayList<ClienteAcompanhamentoTO>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = "";
		
		sqlCliente = "";
		sqlCliente += "Select ";
		sqlCliente += ClienteH2RS.ClienteAcompanhamentoRS.fields();
		sqlCliente += " ";
		sqlCliente += "from cliente_acompanhamento ";
		sqlCliente += "where cliente_acompanhamento.id_cliente = ? ";
		sqlCliente += "order by cliente_acompanhamento.data desc ";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				ClienteAcompanhamentoTO acompanhamento = new ClienteAcompanhamentoTO();
				ClienteH2RS.ClienteAcompanhamentoRS.setClienteAcompanhamento(acompanhamento, rs);
				
				resultado.add(acompanhamento);
			}
			
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
	}
	
	/**
	 * Returns the client's cliente_receita rows, newest date first, or null for a client without
	 * an id.
	 */
	@Override
	public ArrayList<ClienteReceitaTO> getReceita(ClienteTO dados) {
		if(dados == null || dados.getId() == null){
			return null;
		}
		
		ArrayList<ClienteReceitaTO> resultado = new ArrayList<ClienteReceitaTO>();
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = "";
		
		sqlCliente = "";
		sqlCliente += "Select ";
		sqlCliente += ClienteH2RS.ClienteReceitaRS.fields();
		sqlCliente += " ";
		sqlCliente += "from cliente_receita ";
		sqlCliente += "where cliente_receita.id_cliente = ? ";
		sqlCliente += "order by cliente_receita.data desc ";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlCliente);
			int indice = 1;
			stm.setString(indice++, dados.getId());
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				ClienteReceitaTO receita = new ClienteReceitaTO();
				ClienteH2RS.ClienteReceitaRS.setClienteReceita(receita, rs);
				
				resultado.add(receita);
			}
			
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
	}
	
	/**
	 * Counts a client's open sessions per service, that is, rows with no realizado and cancelado
	 * false. Returns null for a client without an id, and an empty list on an error rather than a
	 * partial one.
	 */
	@Override
	public ArrayList<ClientePacoteSessaoAbertoTO> getSessoesAberto(ClienteTO dados) {
		if(dados == null || dados.getId() == null){
			return null;
		}
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = "";
		
		sqlCliente = "";
		sqlCliente += "Select ";
		sqlCliente += "cliente_pacote.*,";
		sqlCliente += ServicoH2RS.fields();
		sqlCliente += " ";
		sqlCliente += "FROM cliente_pacote ";
		sqlCliente += "left join servico on cliente_pacote.id_servico = servico.id ";
		sqlCliente += "where cliente_pacote.id_cliente = ? ";
		sqlCliente += "and cliente_pacote.realizado IS NULL ";
		sqlCliente += "and cliente_pacote.cancelado = ? ";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlCliente);
			
			stm.setString(1, dados.getId());
			stm.setBoolean(2, false);
			
			rs = stm.executeQuery();
			
			// Groups rows by id_servico. The first row of a service creates its entry with
			// quantity 1 and supplies the service data; later rows only add 1. Three open sessions
			// of one service and one of another give two entries, with quantities 3 and 1.
			// Sessions with no service share the null key, which HashMap accepts.
			HashMap<String, ClientePacoteSessaoAbertoTO> map = new HashMap<String, ClientePacoteSessaoAbertoTO>();
			while(rs.next()){
				String idServico = rs.getString("id_servico");
				if(!map.containsKey(idServico)){
					ClientePacoteSessaoAbertoTO servicoAbertoPacote = new ClientePacoteSessaoAbertoTO();
					
					ServicoTO servico = new ServicoTO();
					ServicoH2RS.setServico(servico, rs);
					servicoAbertoPacote.setServico(servico);
					servicoAbertoPacote.setQuantidade(1);
					
					map.put(idServico, servicoAbertoPacote);
				}else{
					ClientePacoteSessaoAbertoTO servicoAbertoPacote = map.get(idServico);
					
					servicoAbertoPacote.setQuantidade(servicoAbertoPacote.getQuantidade() + 1);
				}
			}
			
			// The result is built from the HashMap values, so the order of services is not
			// defined.
			return new ArrayList<ClientePacoteSessaoAbertoTO>(map.values());
		} catch (SQLException ex) {
			ex.printStackTrace();
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		// Reached only when the query threw, since the successful path returns inside the try.
		return new ArrayList<ClientePacoteSessaoAbertoTO>();
	}

	/**
	 * Collects the distinct non-empty como_chegou values across all clients, active and inactive
	 * alike, since no inativo filter is applied. group by removes duplicates, and with no order by
	 * the order of the values is not set.
	 */
	@Override
	public ArrayList<String> getComoChegou() {
		ArrayList<String> resultado = new ArrayList<String>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		String sqlCliente = "";
		
		sqlCliente = "";
		sqlCliente += "Select ";
		sqlCliente += "cliente.como_chegou as cliente_como_chegou ";
		sqlCliente += "from cliente ";
		sqlCliente += "where cliente.como_chegou IS NOT NULL and cliente.como_chegou <> '' ";
		sqlCliente += "group by cliente.como_chegou";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sqlCliente);
			
			rs = stm.executeQuery();
			
			while(rs.next()){
				resultado.add(rs.getString("cliente_como_chegou"));
			}
			
			return resultado;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return resultado;
		}finally{
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
	}
}

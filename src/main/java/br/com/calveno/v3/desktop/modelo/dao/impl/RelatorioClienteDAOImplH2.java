/*
 * Builds and runs H2 SQL reports over clients: a filtered client list and a retention report.
 * lista assembles one query string from the search object's settings by appending joins and WHERE
 * conditions with ? placeholders. It then binds values in the same order the placeholders were
 * appended. The three private getWhere helpers supply the inner WHERE clauses for the service,
 * package and product joins. retencao concatenates two independent queries, one with a row per
 * sold service line and one with a row per active client. Each query opens its own connection from
 * CalveNoH2Conn and passes connection, statement and result set to fecharConexao in a finally
 * block.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.dao.RelatorioClienteDAO;
import br.com.calveno.v3.desktop.modelo.dao.rs.ClienteH2RS;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.GrupoServicoTO;
import br.com.calveno.v3.desktop.modelo.to.PacoteTO;
import br.com.calveno.v3.desktop.modelo.to.ProdutoTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.RelatorioClienteListaTOP;
import br.com.calveno.v3.desktop.modelo.top.RelatorioClienteRetencaoTOP;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioClienteListaTOR;
import br.com.calveno.v3.desktop.modelo.tor.RelatorioClienteRetencaoTOR;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Implements RelatorioClienteDAO for H2 and holds no fields, so each call builds its own SQL
 * string and opens its own connection.
 */
public class RelatorioClienteDAOImplH2 implements RelatorioClienteDAO {

	/**
	 * Returns active clients matching every set filter in the search object, sorted by name. A
	 * filter that is unset (null, empty string, empty list, false flag or non-positive number)
	 * adds neither SQL nor a bound value.
	 */
	@Override
	public ArrayList<RelatorioClienteListaTOR> lista(RelatorioClienteListaTOP pesquisa) {
		// A null search gives null, while a search that matches nothing gives an empty list.
		if(pesquisa==null)
			return null;
		
		ArrayList<RelatorioClienteListaTOR> resultado = new ArrayList<>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// Each row carries the client and its referrer, joined as the indicado alias and read
		// through fields("indicado"). Grouped subqueries add comma-joined phones and emails via
		// GROUP_CONCAT, plus visit count, spend and product quantity from venda. CASEWHEN sums
		// valor only for rows of the given tipo: credits 50 and 30 with a debit of 20 give
		// debi_cred_total 60. Left joins keep clients with no rows in those tables, and their
		// aggregates come back as SQL NULL.
		String sql = "Select "+ClienteH2RS.fields()+","+ClienteH2RS.fields("indicado")+","
				+ "telefones.telefones as telefones,"
				+ "emails.emails as emails,"
				+ "vendas.quantidade_presenca as vendas_quantidade_presenca,"
				+ "vendas.total_gasto as vendas_total_gasto,"
				+ "vendas.total_quantidade_produto as vendas_total_quantidade_produto, "
				+ "debi_cred.total_credito - debi_cred.total_debito as debi_cred_total "
				+ "from cliente "
				+ "left join cliente as indicado ON cliente.indicado = indicado.id "
				+ "left join ("
				+ "SELECT id_cliente,GROUP_CONCAT(cliente_telefone.numero) as telefones "
				+ "FROM cliente_telefone "
				+ "GROUP BY id_cliente) "
				+ "telefones on cliente.id = telefones.id_cliente "
				+ "left join ("
				+ "SELECT id_cliente,GROUP_CONCAT(cliente_email.email) as emails "
				+ "FROM cliente_email "
				+ "GROUP BY id_cliente) "
				+ "emails on cliente.id = emails.id_cliente "
				+ "left join ("
				+ "SELECT id_cliente,"
				+ "count(*) as quantidade_presenca,"
				+ "sum(venda.total_valor_servico + venda.total_valor_produto) as total_gasto,"
				+ "sum(venda.total_quantidade_produto) as total_quantidade_produto,"
				+ "MAX(venda.emissao) as data_ultima_presenca "
				+ "FROM venda "
				+ "GROUP BY id_cliente) "
				+ "vendas on cliente.id = vendas.id_cliente "
				+ "left join ("
				+ "select id_cliente,"
					+ "sum(CASEWHEN(cliente_debito_credito.tipo = '"+"CREDITO"+"',cliente_debito_credito.valor,0)) as total_credito,"
					+ "sum(CASEWHEN(cliente_debito_credito.tipo = '"+"DEBITO"+"',cliente_debito_credito.valor,0)) as total_debito "
					+ "from cliente_debito_credito group by id_cliente) "
					+ "debi_cred ON debi_cred.id_cliente = cliente.id ";
		
		//Filtro Operadoras
		if(pesquisa.getOperadora()!=null && !"".equals(pesquisa.getOperadora()))
			sql+="INNER JOIN (SELECT id_cliente,count(*) as quantidade_celular_operadora FROM cliente_telefone WHERE complemento = ? GROUP BY id_cliente) celular_operadora on cliente.id = celular_operadora.id_cliente ";
		
		// From here on, each INNER JOIN acts as a filter: a client with no row in the grouped
		// subquery is dropped. This one keeps only clients with at least one email row.
		if(pesquisa.isPossuiEmail())
			sql+="INNER JOIN (SELECT id_cliente,count(*) as quantidade_email FROM cliente_email GROUP BY id_cliente) cliente_email on cliente.id = cliente_email.id_cliente ";
		
		// Counts a client's sales. The optional service, package and product joins inside narrow
		// the sales to those with at least one matching item, and the date WHERE narrows them by
		// emission day. The placeholders appear in the order service, package, product, dates, and
		// the binding block repeats that order.
		if(pesquisa.isConsiderarPresenca()){
			sql+="INNER JOIN (SELECT id_cliente,count(*) as quantidade_presenca FROM venda ";
			
			//inner join servico
			if(pesquisa.isRealizouServico()){
				// The left join to servico supplies servico.id_grupo for the group filter.
				// getWhereServico returns an empty string when no ids or groups are given, so any
				// sale with a service line passes.
				sql+="INNER JOIN (SELECT id_venda,count(*) as quantidade_servico FROM venda_servico left join servico on servico.id = venda_servico.id_servico "
						+ getWhereServico(pesquisa)
						+ "GROUP BY id_venda) "
						+ "servicos on venda.id = servicos.id_venda ";
			}
			
			//inner join pacote
			if(pesquisa.isComprouPacote()){
				sql+="INNER JOIN (SELECT id_venda,count(*) as quantidade_pacote FROM venda_pacote left join pacote on pacote.id = venda_pacote.id_pacote "
					+ getWherePacote(pesquisa)
					+ "GROUP BY id_venda) "
					+ "pacotes on venda.id = pacotes.id_venda ";
			}	
			
			//inner join produto
			if(pesquisa.isComprouProduto()){
				sql+="INNER JOIN (SELECT id_venda,count(*) as quantidade_produto FROM venda_produto left join produto on produto.id = venda_produto.id_produto "
						+ getWhereProduto(pesquisa)
						+ "GROUP BY id_venda) "
						+ "produtos on venda.id = produtos.id_venda ";
			}	
			
			//where presenca
			if(pesquisa.getPresencaDe() != null || pesquisa.getPresencaAte() != null){
				// Only one of three forms is emitted, and each date gets a placeholder only when
				// it is set, matching the two independent setDate calls below. CAST to date drops
				// the time, so a sale at any hour of the end day is included.
				sql+="WHERE ";
				if(pesquisa.getPresencaDe() != null && pesquisa.getPresencaAte() != null)
					sql+="CAST(venda.emissao AS date) BETWEEN ? and ? ";
				else if(pesquisa.getPresencaDe() != null)
					sql+="CAST(venda.emissao AS date) >= ? ";
				else
					sql+="CAST(venda.emissao AS date) <= ? ";
			}
			
			// Closes the presence subquery; the inner join keeps only clients with at least one
			// sale that passed the filters above.
			sql+="GROUP BY id_cliente) presenca on cliente.id = presenca.id_cliente ";
			
		}
		
		//Possui Sessao em Aberto
		if (pesquisa.isPossuiSessaoAberto()) {
			// Counts cliente_pacote rows whose realizado is NULL, per client. The join keeps only
			// clients with at least one such row, optionally limited to the chosen services.
			sql+="INNER JOIN (SELECT id_cliente,count(*) as quantidade_sessoes FROM cliente_pacote WHERE realizado IS NULL ";
			
			if(pesquisa.getSessoes()!=null && !pesquisa.getSessoes().isEmpty()){
				sql+="and id_servico IN (";
		    	// Writes one comma-separated ? per selected session, so three sessions give IN
		    	// (?,?,?).
		    	for(int x=0;x<pesquisa.getSessoes().size();x++){
		    		if(x>0)
		    			sql+=",";
		    		sql+="?";
		    	}
		    	sql+=") ";
		    }
			
			sql+="GROUP BY id_cliente) sessao_pacote on cliente.id = sessao_pacote.id_cliente ";	
		}
		
		//Indicou novo cliente
		if (pesquisa.isIndicouAmigo()) {
			// Groups all clients by their indicado column, so each group is a referrer and
			// qtd_indicou counts the clients they referred. The join keeps clients who appear as a
			// referrer, optionally counting only referrals registered within the date range.
			sql+="inner join (select indicado,count(*) as qtd_indicou from cliente ";
			
			if(pesquisa.getIndicouDe() != null && pesquisa.getIndicouAte() != null)
				sql+="where CAST(cliente.data_cadastro AS date) BETWEEN ? and ? ";
			else if(pesquisa.getIndicouDe() != null)
				sql+="where CAST(cliente.data_cadastro AS date) >= ? ";
			else if(pesquisa.getIndicouAte() != null)
				sql+="where CAST(cliente.data_cadastro AS date) <= ? ";
			
			sql+="group by indicado) indicados ON indicados.indicado = cliente.id ";
		}
		
		//adicionando variaveis do where e order by
		String sqlWhere = "where ";
		String sqlOrderBy = "order by cliente.nome";
		
		// indiceWhere counts the appended conditions so the trailing "and " can be cut; it is not
		// a placeholder index.
		int indiceWhere = 0;
		
		// This condition is always added, so indiceWhere is at least 1 and the WHERE is never
		// empty in this method.
		sqlWhere += "cliente.inativo = 0 and ";
		indiceWhere++;

		//Bairro
		if (pesquisa.getBairro() != null && !"".equals(pesquisa.getBairro())) {
			sqlWhere += "cliente.bairro Like ? and ";
			indiceWhere++;
		}
		
		//Cidade
		if (pesquisa.getCidade() != null && !"".equals(pesquisa.getCidade())) {
			sqlWhere += "cliente.cidade Like ? and ";
			indiceWhere++;
		}
		
		//Uf
		if (pesquisa.getUf() != null && !"".equals(pesquisa.getUf())) {
			sqlWhere += "cliente.uf = ? and ";
			indiceWhere++;
		}
		
		//Ausencia
		if(pesquisa.isConsiderarAusencia() && pesquisa.getAusenciaDias()>0){
			// Days since the latest sale must reach ausenciaDias: a last sale 10 days ago passes a
			// limit of 7. A client with no sales has a NULL date, DATEDIFF yields NULL, and the
			// row is excluded.
			sqlWhere+= "DATEDIFF('DAY',vendas.data_ultima_presenca,CURRENT_DATE) >= ? and ";
			indiceWhere++;
		}
		
		//Desconsiderar sem presenca
		if(pesquisa.isDesconsiderarSemPresenca()){
			// Relies on the vendas left join, where a NULL date means the client has no sale at
			// all.
			sqlWhere+= "vendas.data_ultima_presenca IS NOT NULL and ";
			indiceWhere++;
		}
		
		//Debito 
		if(pesquisa.isPossuiDebito()){
			// Net debt (debits minus credits) must be at least getDebitoMaior. Clients with no
			// debit or credit rows have NULL sums and fail this test.
			sqlWhere+= "debi_cred.total_debito - debi_cred.total_credito >= ? and ";
			indiceWhere++;
		}
		
		//Credito
		if(pesquisa.isPossuiCredito()){
			// The mirror of the debit test: net credit must reach getCreditoMaior, and clients
			// with no rows fail it.
			sqlWhere+= "debi_cred.total_credito - debi_cred.total_debito >= ? and ";
			indiceWhere++;
		}
		
		
		//Aniversario
		if(pesquisa.getAniversarioDeDia()>0 && pesquisa.getAniversarioDeMes()>0){
			// A lower bound on the birthday by month and day that uses three placeholders but
			// counts as one condition. With day 15 and month 3, the binding passes 2, 2, 15, so a
			// row passes if aniversario_mes is above 2, or equals 2 with aniversario_dia of 15 or
			// later.
			sqlWhere+= "(cliente.aniversario_mes > ? OR (cliente.aniversario_mes = ? and cliente.aniversario_dia >= ?)) and ";
			indiceWhere++;
		}
		// The upper bound, built the same way with < and <= and bound the same way below.
		if(pesquisa.getAniversarioAteDia()>0 && pesquisa.getAniversarioAteMes()>0){
			sqlWhere+= "(cliente.aniversario_mes < ? OR (cliente.aniversario_mes = ? and cliente.aniversario_dia <= ?)) and ";
			indiceWhere++;
		}
		
		//Profissao
		if (pesquisa.getProfissao() != null && !"".equals(pesquisa.getProfissao())) {
			sqlWhere+= "cliente.profissao Like ? and ";
			indiceWhere++;
		}
		
		//Sexo
		if(pesquisa.getSexo() != null && !"".equals(pesquisa.getSexo())){
			sqlWhere+= "cliente.sexo = ? and ";
			indiceWhere++;
		}
				
		//Possui Filhos
		if(pesquisa.getPossuiFilho() != null && !"".equals(pesquisa.getPossuiFilho())){
			sqlWhere+= "cliente.possui_filhos = ? and ";
			indiceWhere++;
		}
		
		//Como chegou
		if(pesquisa.getComoChegou() != null && !pesquisa.getComoChegou().isEmpty()){
			// Adds one ? per entry of getComoChegou. This condition does not increment
			// indiceWhere, but the trim still runs because the inactive condition already made the
			// counter positive.
			sqlWhere += "cliente.como_chegou IN (";
			for(int x=0;x<pesquisa.getComoChegou().size();x++){
	    		if(x>0)
	    			sqlWhere+=",";
	    		sqlWhere+="?";
	    	}
			// Every condition ends in "and " (four characters), and the substring below removes it
			// from the last condition, leaving text like "where cliente.uf = ? ".
			sqlWhere += ") and ";
		}
		
		//retirar and do final 
		if(indiceWhere>0)
			sqlWhere = sqlWhere.substring(0,sqlWhere.length()-4);
		else{
			sqlWhere = "";
		}
			
		//configurar o SQL;
		sql+=sqlWhere;	
		// ORDER BY comes after the WHERE, so rows are sorted by cliente.nome.
		sql+=sqlOrderBy;
		
		try {
			// getConn and prepareStatement run inside the try, so the finally block closes
			// whatever was opened.
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			// Placeholders are numbered from 1 and must be bound in exactly the order they appear
			// in the SQL text. The join placeholders come first (operadora, presence subquery,
			// sessions, referrals), then the WHERE placeholders. Each block repeats the condition
			// that emitted its ?, so a skipped filter also skips its binding.
			int indice = 1;
			
			//Operadora
			if(pesquisa.getOperadora()!=null && !"".equals(pesquisa.getOperadora()))
				stm.setString(indice++, pesquisa.getOperadora());
			
			//Servicos
			if(pesquisa.isConsiderarPresenca() && pesquisa.isRealizouServico()){
				// Service ids are bound before group ids, matching the order in which
				// getWhereServico writes its two IN lists.
				if(pesquisa.getServicos()!=null && !pesquisa.getServicos().isEmpty())
			    	for(ServicoTO servico : pesquisa.getServicos())
			    		stm.setString(indice++, servico.getId());
				
				if(pesquisa.getServicosGrupo()!=null && !pesquisa.getServicosGrupo().isEmpty())
			    	for(GrupoServicoTO grupo : pesquisa.getServicosGrupo())
			    		stm.setString(indice++, grupo.getId());
			}
			
			//Pacotes
			if(pesquisa.isConsiderarPresenca() && pesquisa.isComprouPacote()){
				if(pesquisa.getPacotes()!=null && !pesquisa.getPacotes().isEmpty())
			    	for(PacoteTO pacote : pesquisa.getPacotes())
			    		stm.setString(indice++, pacote.getId());
				
				if(pesquisa.getPacotesGrupo()!=null && !pesquisa.getPacotesGrupo().isEmpty())
			    	for(GrupoServicoTO grupo : pesquisa.getPacotesGrupo())
			    		stm.setString(indice++, grupo.getId());
			}
			
			//Produtos
			if(pesquisa.isConsiderarPresenca() && pesquisa.isComprouProduto()){
				if(pesquisa.getProdutos()!=null && !pesquisa.getProdutos().isEmpty())
			    	for(ProdutoTO produto : pesquisa.getProdutos())
			    		stm.setString(indice++, produto.getId());
				
				if(pesquisa.getProdutosGrupo()!=null && !pesquisa.getProdutosGrupo().isEmpty())
			    	for(GrupoProdutoTO grupo : pesquisa.getProdutosGrupo())
			    		stm.setString(indice++, grupo.getId());
			}
			
			
			//Venda em
			if(pesquisa.isConsiderarPresenca() && pesquisa.getPresencaDe() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getPresencaDe()));
			
			// Bound after the start date, matching either BETWEEN ? and ? or the single comparison
			// chosen when the SQL was built.
			if(pesquisa.isConsiderarPresenca() && pesquisa.getPresencaAte() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getPresencaAte()));
			
			//Sessoes em Aberto
			if(pesquisa.isPossuiSessaoAberto() && pesquisa.getSessoes()!=null && !pesquisa.getSessoes().isEmpty()){
		    	for(ServicoTO servico : pesquisa.getSessoes())
		    		stm.setString(indice++, servico.getId());
		    }
			
			//Indicou em
			if(pesquisa.isIndicouAmigo() && pesquisa.getIndicouDe() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getIndicouDe()));
			
			if(pesquisa.isIndicouAmigo() && pesquisa.getIndicouAte() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getIndicouAte()));
			
			//Bairro
			if (pesquisa.getBairro() != null && !"".equals(pesquisa.getBairro()))
				stm.setString(indice++, new StringBuilder("%").append(pesquisa.getBairro()).append("%").toString());
			
			//Cidade
			if (pesquisa.getCidade() != null && !"".equals(pesquisa.getCidade()))
				stm.setString(indice++, new StringBuilder("%").append(pesquisa.getCidade()).append("%").toString());
			
			//Uf
			if (pesquisa.getUf() != null && !"".equals(pesquisa.getUf()))
				stm.setString(indice++, pesquisa.getUf());
			
			//Ausencia
			if(pesquisa.isConsiderarAusencia() && pesquisa.getAusenciaDias()>0)
				stm.setInt(indice++, pesquisa.getAusenciaDias());
			
			//Debito 
			if(pesquisa.isPossuiDebito())
				stm.setDouble(indice++, pesquisa.getDebitoMaior());
			
			//Credito
			if(pesquisa.isPossuiCredito())
				stm.setDouble(indice++, pesquisa.getCreditoMaior());
			
			//Aniversario
			if(pesquisa.getAniversarioDeDia()>0 && pesquisa.getAniversarioDeMes()>0){
				// The month is bound minus one, so a filter month of 3 is compared as 2 against
				// aniversario_mes. It is bound twice: once for the strict comparison and once for
				// the equality.
				stm.setInt(indice++, pesquisa.getAniversarioDeMes()-1);
				stm.setInt(indice++, pesquisa.getAniversarioDeMes()-1);
				stm.setInt(indice++, pesquisa.getAniversarioDeDia());
			}
			
			if(pesquisa.getAniversarioAteDia()>0 && pesquisa.getAniversarioAteMes()>0){
				stm.setInt(indice++, pesquisa.getAniversarioAteMes()-1);
				stm.setInt(indice++, pesquisa.getAniversarioAteMes()-1);
				stm.setInt(indice++, pesquisa.getAniversarioAteDia());
			}
			
			//Profissao
			if (pesquisa.getProfissao() != null && !"".equals(pesquisa.getProfissao()))
				stm.setString(indice++, new StringBuilder("%").append(pesquisa.getProfissao()).append("%").toString());
			
			//Sexo
			if(pesquisa.getSexo() != null && !"".equals(pesquisa.getSexo()))
				stm.setString(indice++, pesquisa.getSexo());
			
			//Possui Filhos
			if(pesquisa.getPossuiFilho() != null && !"".equals(pesquisa.getPossuiFilho()))
				stm.setString(indice++, pesquisa.getPossuiFilho());
			
			//Como chegou
			if(pesquisa.getComoChegou() != null && !pesquisa.getComoChegou().isEmpty())
				for(String comoChegou : pesquisa.getComoChegou())
			    	stm.setString(indice++, comoChegou);
			
			//Executa a busca no banco de dados
			rs = stm.executeQuery();
			
			// Each result row becomes one report item holding the client, the client's referrer
			// and the aggregate columns.
			while(rs.next()){
				RelatorioClienteListaTOR item = new RelatorioClienteListaTOR();
				
				ClienteTO cliente = new ClienteTO();
				ClienteH2RS.setCliente(cliente, rs);
				item.setCliente(cliente);
				
				ClienteTO indicado = new ClienteTO();
				// Reads the referrer from the columns prefixed through fields("indicado"). An
				// indicado object is attached even when the client has no referrer.
				ClienteH2RS.setCliente(indicado, rs,"indicado");
				cliente.setIndicado(indicado);
				
				item.setNome(cliente.getNome());
				item.setTelefones(rs.getString("telefones"));
				item.setEmails(rs.getString("emails"));
				// JDBC getInt and getDouble return 0 for SQL NULL, so clients with no sales or no
				// debit or credit rows show zero here and below.
				item.setQuantidadePresencao(rs.getInt("vendas_quantidade_presenca"));
				item.setValorTotalGasto(rs.getDouble("vendas_total_gasto"));
				// True when the summed product quantity is positive; a NULL sum reads as 0 and
				// gives false.
				item.setComprouProduto(rs.getInt("vendas_total_quantidade_produto") > 0);
				item.setDebitoCredito(rs.getDouble("debi_cred_total"));
				
				resultado.add(item);
				
			}
			
		} catch (SQLException e) {
			// A SQLException is printed but not rethrown, so the caller gets the rows read so far,
			// possibly an empty list.
			e.printStackTrace();
		} finally {
			// Runs on both success and failure; conn, stm or rs may still be null if the failure
			// came before they were assigned.
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		
		return resultado;
	}

	/**
	 * Builds the WHERE for the service-line subquery from an IN list over venda_servico.id_servico
	 * and one over servico.id_grupo, joined by and. Two service ids and one group give "where
	 * venda_servico.id_servico IN (?,?) and servico.id_grupo IN (?) ". With neither list set, it
	 * returns an empty string.
	 */
	private String getWhereServico(RelatorioClienteListaTOP pesquisa) {
		String sqlWhere = "where ";
		int indiceWhere = 0;
		
		//id servico
		if(pesquisa.getServicos()!=null && !pesquisa.getServicos().isEmpty()){
			String sqlFiltroServicos = "";
	    	for(int x=0;x<pesquisa.getServicos().size();x++){
	    		if(x>0)
	    			sqlFiltroServicos+=",";
	    		sqlFiltroServicos+="?";
	    	}
	    	sqlWhere += "venda_servico.id_servico IN ("+sqlFiltroServicos+") and ";
	    	indiceWhere++;
	    }
		
		//servico grupo
		if(pesquisa.getServicosGrupo()!=null && !pesquisa.getServicosGrupo().isEmpty()){
			String sqlFiltroGrupo = "";
	    	for(int x=0;x<pesquisa.getServicosGrupo().size();x++){
	    		if(x>0)
	    			sqlFiltroGrupo+=",";
	    		sqlFiltroGrupo+="?";
	    	}
	    	sqlWhere += "servico.id_grupo IN ("+sqlFiltroGrupo+") and ";
	    	indiceWhere++;
	    }
		
		// Removes the final "and " but keeps the space before it, so lista can append GROUP BY
		// directly.
		if(indiceWhere>0)
			sqlWhere = sqlWhere.substring(0,sqlWhere.length()-4);
		else{
			sqlWhere = "";
		}
		
		return sqlWhere;
		
	}

	/**
	 * Same shape as getWhereServico over venda_pacote.id_pacote and pacote.id_grupo, so lista
	 * binds package ids before package groups.
	 */
	private String getWherePacote(RelatorioClienteListaTOP pesquisa) {
		String sqlWhere = "where ";
		int indiceWhere = 0;
		
		//id pacote
		if(pesquisa.getPacotes()!=null && !pesquisa.getPacotes().isEmpty()){
			String sqlFiltroPacotes = "";
	    	for(int x=0;x<pesquisa.getPacotes().size();x++){
	    		if(x>0)
	    			sqlFiltroPacotes+=",";
	    		sqlFiltroPacotes+="?";
	    	}
	    	sqlWhere += "venda_pacote.id_pacote IN ("+sqlFiltroPacotes+") and ";
	    	indiceWhere++;
	    }
		
		//pacote grupo
		if(pesquisa.getPacotesGrupo()!=null && !pesquisa.getPacotesGrupo().isEmpty()){
			String sqlFiltroGrupo = "";
	    	for(int x=0;x<pesquisa.getPacotesGrupo().size();x++){
	    		if(x>0)
	    			sqlFiltroGrupo+=",";
	    		sqlFiltroGrupo+="?";
	    	}
	    	sqlWhere += "pacote.id_grupo IN ("+sqlFiltroGrupo+") and ";
	    	indiceWhere++;
	    }
		
		if(indiceWhere>0)
			sqlWhere = sqlWhere.substring(0,sqlWhere.length()-4);
		else{
			sqlWhere = "";
		}
		
		return sqlWhere;
	}

	/**
	 * Same shape as getWhereServico over venda_produto.id_produto and produto.id_grupo, so lista
	 * binds product ids before product groups.
	 */
	private String getWhereProduto(RelatorioClienteListaTOP pesquisa) {
		String sqlWhere = "where ";
		int indiceWhere = 0;
		
		//id produto
		if(pesquisa.getProdutos()!=null && !pesquisa.getProdutos().isEmpty()){
			String sqlFiltroProdutos = "";
	    	for(int x=0;x<pesquisa.getProdutos().size();x++){
	    		if(x>0)
	    			sqlFiltroProdutos+=",";
	    		sqlFiltroProdutos+="?";
	    	}
	    	sqlWhere += "venda_produto.id_produto IN ("+sqlFiltroProdutos+") and ";
	    	indiceWhere++;
	    }
		
		//produto grupo
		if(pesquisa.getProdutosGrupo()!=null && !pesquisa.getProdutosGrupo().isEmpty()){
			String sqlFiltroGrupo = "";
	    	for(int x=0;x<pesquisa.getProdutosGrupo().size();x++){
	    		if(x>0)
	    			sqlFiltroGrupo+=",";
	    		sqlFiltroGrupo+="?";
	    	}
	    	sqlWhere += "produto.id_grupo IN ("+sqlFiltroGrupo+") and ";
	    	indiceWhere++;
	    }
		
		if(indiceWhere>0)
			sqlWhere = sqlWhere.substring(0,sqlWhere.length()-4);
		else{
			sqlWhere = "";
		}
		
		return sqlWhere;
	}

	/**
	 * Puts the service-line rows first and the per-client rows after them, in one list.
	 */
	@Override
	public ArrayList<RelatorioClienteRetencaoTOR> retencao(RelatorioClienteRetencaoTOP pesquisa) {
		if(pesquisa==null)
			return null;
		
		ArrayList<RelatorioClienteRetencaoTOR> resultado = new ArrayList<>();
		
		resultado.addAll(retencaoServicos(pesquisa));
		resultado.addAll(retencaoTodosClientes(pesquisa));
		
		return resultado;
	}
	
	/**
	 * Produces one row per venda_servico line, with sale time, employee, service and line value
	 * (quantidade times valor), plus the client's phone, email and visit aggregates. The rows can
	 * be limited by sale emission day.
	 */
	private ArrayList<RelatorioClienteRetencaoTOR> retencaoServicos(RelatorioClienteRetencaoTOP pesquisa) {
		if(pesquisa==null)
			return null;
		
		ArrayList<RelatorioClienteRetencaoTOR> resultado = new ArrayList<>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		// The FROM starts at venda_servico and left joins to venda and cliente, so a line whose
		// sale has no client still yields a row with NULL client columns.
		String sql = "SELECT "+ClienteH2RS.fields()+","
				+ "telefones.telefones as telefones,"
				+ "emails.emails as emails,"
				+ "vendas.quantidade_presenca as vendas_quantidade_presenca,"
				+ "vendas.total_gasto as vendas_total_gasto,"
				+ "venda.emissao as servicos_data,"
				+ "funcionario.nome as servicos_funcionario_nome,"
				+ "venda_servico.id_funcionario as servicos_funcionario_id,"
				+ "venda_servico.id_servico as servicos_servico_id,"
				+ "servico.nome as servicos_servico_nome,"
				+ "venda_servico.quantidade * venda_servico.valor as servicos_valor "
				+ "from venda_servico "
				+ "left join venda on venda.id = venda_servico.id_venda "
				+ "left join cliente on cliente.id = venda.id_cliente "
				+ "left join funcionario on funcionario.id = venda_servico.id_funcionario "
				+ "left join servico on servico.id = venda_servico.id_servico "
				+ "left join ("
				+ "SELECT id_cliente,GROUP_CONCAT(cliente_telefone.numero) as telefones "
				+ "FROM cliente_telefone "
				+ "GROUP BY id_cliente) "
				+ "telefones on cliente.id = telefones.id_cliente "
				+ "left join ("
				+ "SELECT id_cliente,GROUP_CONCAT(cliente_email.email) as emails "
				+ "FROM cliente_email "
				+ "GROUP BY id_cliente) "
				+ "emails on cliente.id = emails.id_cliente "
				+ "left join ("
				+ "SELECT id_cliente,"
				+ "count(*) as quantidade_presenca,"
				+ "sum(venda.total_valor_servico + venda.total_valor_produto) as total_gasto,"
				+ "sum(venda.total_quantidade_produto) as total_quantidade_produto,"
				+ "MAX(venda.emissao) as data_ultima_presenca "
				+ "FROM venda "
				+ "GROUP BY id_cliente) "
				+ "vendas on cliente.id = vendas.id_cliente ";
		
		// At most one date form is added, and there is no ORDER BY, so row order is left to H2.
		if(pesquisa.getDataDe() != null && pesquisa.getDataAte() != null)
			sql+="where cast(venda.emissao as date) BETWEEN ? and ? ";
		else if(pesquisa.getDataDe() != null)
			sql+="where cast(venda.emissao as date) >= ? ";
		else if(pesquisa.getDataAte() != null)
			sql+="where cast(venda.emissao as date) <= ? ";
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			int indice = 1;
			
			
			// Each date is bound only when set, matching the condition chosen when the SQL was
			// built.
			if(pesquisa.getDataDe() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataDe()));
			
			if(pesquisa.getDataAte() != null)
				stm.setDate(indice++, DataHoraUtils.dateToSQL(pesquisa.getDataAte()));
			
			
			
			//Executa a busca no banco de dados
			rs = stm.executeQuery();
			
			while(rs.next()){
				RelatorioClienteRetencaoTOR item = new RelatorioClienteRetencaoTOR();
				
				ClienteTO cliente = new ClienteTO();
				ClienteH2RS.setCliente(cliente, rs);
				item.setCliente(cliente);
				
				item.setNome(cliente.getNome());
				item.setTelefones(rs.getString("telefones"));
				item.setEmails(rs.getString("emails"));
				item.setQuantidadePresenca(rs.getInt("vendas_quantidade_presenca"));
				item.setValorTotalGasto(rs.getDouble("vendas_total_gasto"));
				
				// getTimestamp keeps the time of the sale, unlike the date-only comparison in the
				// WHERE.
				item.setData(rs.getTimestamp("servicos_data"));
				item.setIdFuncionario(rs.getString("servicos_funcionario_id"));
				item.setNomeFuncionario(rs.getString("servicos_funcionario_nome"));
				item.setIdProcedimento(rs.getString("servicos_servico_id"));
				item.setNomeProcedimento(rs.getString("servicos_servico_nome"));
				item.setValor(rs.getDouble("servicos_valor"));
				
				resultado.add(item);
				
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			// Unlike the other two queries, a failure here is rethrown as an unchecked exception
			// after printing, so retencao fails rather than returning a partial list.
			throw new RuntimeException(e);
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		
		return resultado;
	}
	
	/**
	 * Produces one row per active client, ordered by name, with the referrer and the same phone,
	 * email and visit aggregates; it takes no filters from pesquisa.
	 */
	private ArrayList<RelatorioClienteRetencaoTOR> retencaoTodosClientes(RelatorioClienteRetencaoTOP pesquisa) {
		if(pesquisa==null)
			return null;
		
		ArrayList<RelatorioClienteRetencaoTOR> resultado = new ArrayList<>();
		
		Connection conn = null;
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		String sql = "Select "+ClienteH2RS.fields()+","+ClienteH2RS.fields("indicado")+","
				+ "telefones.telefones as telefones,"
				+ "emails.emails as emails,"
				+ "vendas.quantidade_presenca as vendas_quantidade_presenca,"
				+ "vendas.total_gasto as vendas_total_gasto "
				+ "from cliente "
				+ "left join cliente as indicado ON cliente.indicado = indicado.id "
				+ "left join ("
				+ "SELECT id_cliente,GROUP_CONCAT(cliente_telefone.numero) as telefones "
				+ "FROM cliente_telefone "
				+ "GROUP BY id_cliente) "
				+ "telefones on cliente.id = telefones.id_cliente "
				+ "left join ("
				+ "SELECT id_cliente,GROUP_CONCAT(cliente_email.email) as emails "
				+ "FROM cliente_email "
				+ "GROUP BY id_cliente) "
				+ "emails on cliente.id = emails.id_cliente "
				+ "left join ("
				+ "SELECT id_cliente,"
				+ "count(*) as quantidade_presenca,"
				+ "sum(venda.total_valor_servico + venda.total_valor_produto) as total_gasto,"
				+ "sum(venda.total_quantidade_produto) as total_quantidade_produto,"
				+ "MAX(venda.emissao) as data_ultima_presenca "
				+ "FROM venda "
				+ "GROUP BY id_cliente) "
				+ "vendas on cliente.id = vendas.id_cliente ";
				
		
		String sqlWhere = "where cliente.inativo = 0 ";
		String sqlOrderBy = "order by cliente.nome";
		
		sql+=sqlWhere;	
		sql+=sqlOrderBy;
		
		try {
			conn = CalveNoH2Conn.getConn();
			stm = conn.prepareStatement(sql);
			
			rs = stm.executeQuery();
			
			// The sale, employee, service and value fields are not set on these items.
			while(rs.next()){
				RelatorioClienteRetencaoTOR item = new RelatorioClienteRetencaoTOR();
				
				ClienteTO cliente = new ClienteTO();
				ClienteH2RS.setCliente(cliente, rs);
				item.setCliente(cliente);
				
				ClienteTO indicado = new ClienteTO();
				ClienteH2RS.setCliente(indicado, rs,"indicado");
				cliente.setIndicado(indicado);
				
				item.setNome(cliente.getNome());
				item.setTelefones(rs.getString("telefones"));
				item.setEmails(rs.getString("emails"));
				item.setQuantidadePresenca(rs.getInt("vendas_quantidade_presenca"));
				item.setValorTotalGasto(rs.getDouble("vendas_total_gasto"));
				
				resultado.add(item);
				
			}
			
		} catch (SQLException e) {
			// Failures are printed and swallowed, and retencao then receives whatever rows were
			// read.
			e.printStackTrace();
		} finally {
			CalveNoH2Conn.fecharConexao(conn, stm, rs);
		}
		
		return resultado;
	}

}

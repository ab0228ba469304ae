/*
 * Smoke tests that run each area's model facade on a newly built database. They cover the schema
 * against SyncMapTables, registrations, users and tokens, schedule and sales, package sessions,
 * finance, and notifications and reports. Most checks only require a non-null result or a count,
 * which is enough to catch SQL that a DAO could not run. Exact counts such as 1 hold because
 * BancoLocalTeste.novo gives each test an empty database.
 */
package br.com.calveno.v3.desktop.bd;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.cliente;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.fornecedor;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.funcionario;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.pacoteVendido;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.servico;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.servicoVenda;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Utils;
import br.com.calveno.v3.desktop.modelo.*;
import br.com.calveno.v3.desktop.modelo.to.*;
import br.com.calveno.v3.desktop.modelo.top.*;
import br.com.calveno.v3.sync.SyncMapTables;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A database built by CalveNoH2Conn.createDatabase holds the schema, and each area's DAO SQL runs
 * on it through the model facades (the DAOs print SQL errors and return null or false).
 */
class BancoLocalDAOTest {

	@BeforeEach
	void banco() {
		BancoLocalTeste.novo();
	}

	@Test
	void esquemaSegueSyncMapTablesComTriggers() throws Exception {
		// A newly built database already matches the sync table map.
		assertTrue(CalveNoH2Utils.isTablesSync());
		try (Connection conn = CalveNoH2Conn.getConn()) {
			for (String tabela : SyncMapTables.getTables()) {
				ArrayList<String> colunas = new ArrayList<String>();
				// JDBC returns columns in ordinal order, so the join below checks both the names
				// and their order against the map.
				ResultSet rs = conn.getMetaData().getColumns(null, null, tabela, null);
				while (rs.next()) {
					colunas.add(rs.getString("COLUMN_NAME"));
				}
				// The table name is used as the assertion message, so a failure names the table
				// that differs.
				assertEquals(SyncMapTables.getColumnNames(tabela), String.join(",", colunas), tabela);
			}
			// Counts every trigger in the database, so any trigger beyond three per mapped table
			// fails the check.
			ResultSet rs = conn.createStatement().executeQuery("select count(*) from INFORMATION_SCHEMA.TRIGGERS");
			rs.next();
			assertEquals(SyncMapTables.getTables().size() * 3, rs.getInt(1));
		}
	}

	@Test
	void cadastros() throws Exception {
		ClienteTO cliente = cliente("Ana");
		ContatoTelefoneTO telefone = new ContatoTelefoneTO();
		telefone.setNumero("5199990000");
		// The phone is saved against the client id set by cliente.
		assertNotNull(new Cliente().cadastrarTelefone(cliente, telefone));
		cliente.setNome("Ana Maria");
		assertTrue(new Cliente().alterarNome(cliente));
		// The rename is checked through the list search, not by reading the object back.
		assertTrue(new Cliente().pesquisar().stream().anyMatch(c -> "Ana Maria".equals(c.getNome())));
		assertNotNull(new Cliente().getPacotes(cliente));
		assertNotNull(new Cliente().getDebitoCredito(cliente));

		FuncionarioTO funcionario = funcionario("Bia");
		assertTrue(new Funcionario().pesquisar().stream().anyMatch(f -> funcionario.getId().equals(f.getId())));

		FornecedorTO fornecedor = fornecedor("Distribuidora", null, null);
		// One supplier in an empty database, with ramo and marcas left null.
		assertEquals(1, new Fornecedor().pesquisar().size());
		assertNotNull(new Fornecedor().getPendencias(fornecedor));

		GrupoProdutoTO grupoProduto = new GrupoProdutoTO();
		grupoProduto.setDescricao("Shampoo");
		assertNotNull(new GrupoProduto().cadastrar(grupoProduto));
		ProdutoTO produto = new ProdutoTO();
		produto.setDescricao("Shampoo 1L");
		produto.setGrupo(grupoProduto);
		produto.setEstoqueInicial(5);
		// Saved after its group, with 5 units in stock.
		assertNotNull(new Produto().cadastrar(produto));
		assertEquals(1, new Produto().pesquisar().size());
		// Stock as of now.
		assertNotNull(new Produto().getEstoque(produto, new Date()));

		ServicoTO servico = servico("Corte", 50);
		assertEquals(1, new Servico().pesquisar().size());
		assertNotNull(new Servico().getPromocao(servico));
		PacoteTO pacote = new PacoteTO();
		pacote.setNome("Pacote corte");
		// A package with an empty service list.
		pacote.setListaServicos(new ArrayList<PacoteServicoTO>());
		assertNotNull(new Pacote().cadastrar(pacote));
		assertEquals(1, new Pacote().pesquisar().size());
		assertEquals(1, new GrupoProduto().pesquisar().size());
		assertNotNull(new GrupoServico().pesquisar());
	}

	@Test
	void usuarioEToken() throws Exception {
		SalaoUsuarioTO usuario = new SalaoUsuarioTO();
		usuario.setIdCalveNo(UUID.randomUUID().toString());
		usuario.setUsuario("ana");
		usuario.setNome("Ana");
		// The user is linked to a saved employee and given a random idCalveNo.
		usuario.setFuncionario(funcionario("Ana"));
		assertNotNull(new Usuario().cadastrar(usuario));
		SalaoUsuarioTokenTO token = new SalaoUsuarioTokenTO();
		token.setIdToken("id-token");
		token.setAccessToken("access-token");
		// The token is stored for the user, and autenticar then finds that user from the token by
		// the login "ana".
		assertTrue(new Usuario().cadastrarToken(usuario, token));
		assertEquals("ana", new Usuario().autenticar(token).getUsuario());
		// existe looks the user up by login name.
		assertTrue(new Usuario().existe("ana"));
		assertNotNull(new Usuario().pesquisar());
	}

	@Test
	void agendaEVendas() throws Exception {
		ClienteTO cliente = cliente("Carla");
		FuncionarioTO funcionario = funcionario("Dani");
		ServicoTO servico = servico("Escova", 50);

		AgendaTO agenda = new AgendaTO();
		agenda.setCliente(cliente);
		agenda.setFuncionario(funcionario);
		// The date, entry and exit are all now, so the day search with today's date finds this one
		// booking.
		agenda.setData(new Date());
		agenda.setEntrada(new Date());
		agenda.setSaida(new Date());
		assertNotNull(new Agenda().cadastrar(agenda));
		// The service is added after the booking is saved, which is what gives the booking an id
		// to attach it to.
		assertTrue(new Agenda().cadastrarServico(agenda, servico));
		AgendaTOP dia = new AgendaTOP();
		dia.setDia(new Date());
		assertEquals(1, new Agenda().pesquisar(dia).size());

		// A comanda is created with no input and comes back with its id.
		VendaComandaTO comanda = new VendaComanda().cadastrar();
		assertNotNull(comanda.getId());
		assertEquals(1, new VendaComanda().pesquisar().size());

		VendaServicoTO item = servicoVenda(servico, funcionario, 50);
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		venda.setEmissao(new Date());
		venda.getServicos().add(item);
		// A sale with one service line of 50 and a tip employee.
		venda.setFuncionarioGorjeta(funcionario);
		assertNotNull(new Venda().cadastrar(venda));
		assertEquals(1, new Venda().pesquisar(new VendaTOP()).size());
		// Purchases are only searched here; none are saved.
		assertNotNull(new Compra().pesquisar(new CompraTOP()));
	}

	@Test
	void sessaoDePacoteVoltaAoRemoverServicoDaVenda() throws Exception {
		ClienteTO cliente = cliente("Fabi");
		ServicoTO servico = servico("Hidratacao", 50);
		// Sells a package with 2 sessions of the service to Fabi.
		pacoteVendido(cliente, servico, "Hidratacao x2", 2);

		// A sale line flagged as a package use of one session, so the open sessions drop from 2 to
		// 1.
		VendaServicoTO uso = new VendaServicoTO();
		uso.setServico(servico);
		uso.setQuantidade(1);
		uso.setPacote(true);
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		venda.setEmissao(new Date());
		venda.getServicos().add(uso);
		assertNotNull(new Venda().cadastrar(venda));
		assertEquals(1, new Cliente().getSessoesAberto(cliente).get(0).getQuantidade());

		// Removing the line and saving with alterar gives the session back, raising the count from
		// 1 to 2.
		venda.getServicos().clear();
		assertTrue(new Venda().alterar(venda));
		assertEquals(2, new Cliente().getSessoesAberto(cliente).get(0).getQuantidade());
	}

	@Test
	void financeiro() throws Exception {
		FinanceiroCaixaBancoTO caixa = new FinanceiroCaixaBancoTO();
		caixa.setNome("Caixa");
		assertNotNull(new FinanceiroCaixaBanco().cadastrar(caixa));
		assertEquals(1, new FinanceiroCaixaBanco().pesquisar().size());
		GrupoFinanceiroTO grupo = new GrupoFinanceiroTO();
		grupo.setDescricao("Aluguel");
		assertNotNull(new GrupoFinanceiro().cadastrar(grupo));
		assertEquals(10, new GrupoFinanceiro().pesquisar().size()); // the nine built-in groups and the new one
		assertNotNull(new FinanceiroFormaPagamento().pesquisar());
		assertNotNull(new FinanceiroDespesa().pesquisar(new FinanceiroDespesaTOP()));
		FinanceiroTOP mes = new FinanceiroTOP();
		// The range runs from the epoch up to now, so any dated record falls inside it.
		mes.setDataDe(new Date(0));
		mes.setDataAte(new Date());
		assertNotNull(new Financeiro().pesquisar(mes));
		PagamentoComissaoTOP comissoes = new PagamentoComissaoTOP();
		// An empty employee list, not null.
		comissoes.setFuncionario(new ArrayList<FuncionarioTO>());
		assertNotNull(new PagamentoComissao().pesquisar(comissoes));
	}

	@Test
	void notificacoesRelatoriosEEstatisticas() throws Exception {
		ClienteTO cliente = cliente("Eva");
		// Each notification query runs on a database with almost no rows, and only a non-null
		// result is required.
		assertNotNull(new Notificacao().clienteAniversario());
		assertNotNull(new Notificacao().financeiroDespesa());
		assertNotNull(new Notificacao().financeiroCheque());
		assertNotNull(new Notificacao().produtoSemEstoque());
		assertNotNull(new Notificacao().produtoEstoqueMinimo());
		assertNotNull(new EstatisticoCliente().getResumo(cliente));
		// Asks for the top 5 services of a client who has none.
		assertNotNull(new EstatisticoCliente().getTopServicos(cliente, 5));
		RelatorioVendaListaTOP vendas = new RelatorioVendaListaTOP();
		vendas.setDataDe(new Date(0));
		vendas.setDataAte(new Date());
		assertNotNull(new RelatorioVenda().lista(vendas));
		RelatorioServicoRankingTOP ranking = new RelatorioServicoRankingTOP();
		ranking.setDataDe(new Date(0));
		ranking.setDataAte(new Date());
		ranking.setGrupos(new ArrayList<GrupoServicoTO>());
		assertNotNull(new RelatorioServico().ranking(ranking));
	}
}

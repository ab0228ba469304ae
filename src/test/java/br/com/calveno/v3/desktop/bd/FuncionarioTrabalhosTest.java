/*
 * Exercises the employee model classes against a fresh local database per test, while a server
 * started once by StandInTeste answers plan and login calls. Before any test, a salon is
 * registered on that server and its token is stored in ConfigBubbleWS, so later SalaoAssinatura
 * and SalaoAuth calls authenticate. The server is stopped after all tests. Employees come from
 * BancoLocalTeste.funcionarioAtivo and are read back with buscar, services come from the servico
 * helper, and payment entries come from parcela. Each test checks that a screen's save, list or
 * statistics call leaves the expected rows.
 */
package br.com.calveno.v3.desktop.bd;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.cliente;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.funcionarioAtivo;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.servicoVenda;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.*;
import br.com.calveno.v3.desktop.modelo.to.*;
import br.com.calveno.v3.desktop.modelo.top.*;
import br.com.calveno.v3.desktop.modelo.tos.FuncionarioEvolucaoResultadoTOS;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.obj.FuncionarioUtils;
import br.com.calveno.v3.desktop.res.ResSituacaoFuncionario;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.stubs.StandIn;
import br.com.calveno.v3.stubs.StandInTeste;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The employee screens' jobs, run through the model code each screen calls, on a fresh
 * local database; plan and login calls go to the stand-in server.
 */
class FuncionarioTrabalhosTest {

	/**
	 * Shared by all tests: started once in servidor and stopped in parar.
	 */
	private static StandIn standIn;

	@BeforeAll
	static void servidor() throws Exception {
		// A new temporary directory holds the server's data for this run.
		standIn = StandInTeste.iniciar(Files.createTempDirectory("standin-func"));
		SalaoTO salao = StandInTeste.salao("salaofunc", "5e884898da28047151d0e56f8dc6292773603d0d6aabbdd62a11ef721d1542d8", "Ana");
		// The token from registering the salon is stored in ConfigBubbleWS; calls such as
		// allowCadastrarFuncionario and cadastrarUsuario run after it is set.
		ConfigBubbleWS.setToken(new SalaoAuth().cadastrar(salao).getToken());
	}

	@AfterAll
	static void parar() throws Exception {
		standIn.parar();
	}

	@BeforeEach
	void banco() {
		// Recreates only the local database before each test; the server and its salon stay as set
		// up in servidor.
		BancoLocalTeste.novo();
	}

	@Test
	void pesquisarFiltraPorNomeECategoria() {
		FuncionarioTO ana = funcionarioAtivo("Ana Souza", true);
		funcionarioAtivo("Bruno Lima", true);
		// Only Ana gets the cabelo category, so the category filter matches one employee.
		assertTrue(new Funcionario().cadastrarCategoriaServico(ana, "cabelo"));
		ArrayList<FuncionarioTO> todos = new Funcionario().pesquisar();
		assertEquals(2, todos.size());
		// The partial, lower-case text brun is enough to match Bruno Lima and no one else.
		assertEquals(1, todos.stream().filter(f -> FuncionarioTO.equalsString(f, "brun")).count());
		assertEquals(1, todos.stream().filter(f -> FuncionarioTO.equalsStringCategoria(f, "cabelo")).count());
	}

	@Test
	void planoRecusaCadastroEReativacao() throws Exception {
		// the stand-in answers unpaid: the screens stop here with LIMITE_QUANTIDADE_FUNCIONARIOS
		assertFalse(new SalaoAssinatura().allowCadastrarFuncionario());
		// what the screens run after that check
		FuncionarioTO novo = new FuncionarioTO();
		novo.setNome("Carla");
		novo.setSituacao(ResSituacaoFuncionario.getAtivo());
		ContatoTelefoneTO telefone = new ContatoTelefoneTO();
		telefone.setNumero("5133334444");
		novo.getTelefones().add(telefone);
		novo.getCategoriasServico().add("maquiagem");
		// Registration stores the phone and the category together with the employee, as the
		// read-back and getCategoriasServico confirm.
		assertNotNull(new Funcionario().cadastrar(novo));
		FuncionarioTO lido = buscar(novo);
		assertEquals(1, lido.getTelefones().size());
		assertEquals("[maquiagem]", new Funcionario().getCategoriasServico(novo).toString());
		// A non-active situation is saved through the contract section, then the active one is
		// restored through the situation section; the final read checks the restore.
		novo.setSituacao("dispensado");
		assertTrue(new Funcionario().alterarDadosContrato(novo));
		novo.setSituacao(ResSituacaoFuncionario.getAtivo());
		assertTrue(new Funcionario().alterarDadosSituacao(novo));
		assertTrue(ResSituacaoFuncionario.isAtivo(buscar(novo).getSituacao()));
	}

	@Test
	void resumoNomeEFoto() {
		FuncionarioTO f = funcionarioAtivo("Dani", true);
		f.setNome("Daniela");
		assertTrue(new Funcionario().alterarNome(f));
		assertEquals("Daniela", buscar(f).getNome());
		// Only checks that a summary is built for the renamed employee.
		assertNotNull(new EstatisticoFuncionario().getResumo(f));
	}

	@Test
	void alterarTudo() {
		FuncionarioTO f = funcionarioAtivo("Eva", true);
		f.setApelido("Evinha");
		f.setFuncao("Manicure");
		ContatoEmailTO email = new ContatoEmailTO();
		email.setEmail("eva@exemplo.example");
		ArrayList<ContatoEmailTO> emails = new ArrayList<>();
		emails.add(email);
		// Only the fourth argument carries a list; its one e-mail is saved with the new nickname
		// and role, and the null lists are accepted.
		assertTrue(new Funcionario().alterar(f, null, null, emails, null));
		FuncionarioTO lido = buscar(f);
		assertEquals("Evinha", lido.getApelido());
		assertEquals("Manicure", lido.getFuncao());
		assertEquals(1, lido.getEmails().size());
	}

	@Test
	void alterarCadaSecaoDoSobre() {
		FuncionarioTO f = funcionarioAtivo("Fabi", true);
		f.setApelido("Fa");
		// Each section call saves its own fields on the same object; all of them are checked
		// together after a single read-back.
		assertTrue(new Funcionario().alterarDadosPessoais(f));
		f.setCidade("Porto Alegre");
		assertTrue(new Funcionario().alterarEndereco(f));
		f.setSalario(1500);
		assertTrue(new Funcionario().alterarDadosContrato(f));
		f.setBanco("Banco X");
		f.setCc("123-4");
		assertTrue(new Funcionario().alterarDadosBancarios(f));
		f.setVisibilidade("publico");
		f.setNomeExterno("Fabi Cabelos");
		assertTrue(new Funcionario().alterarDadosExternos(f));
		ContatoTelefoneTO telefone = new ContatoTelefoneTO();
		telefone.setNumero("5199998888");
		assertNotNull(new Funcionario().cadastrarTelefone(f, telefone));
		FuncionarioTO lido = buscar(f);
		assertEquals("Fa", lido.getApelido());
		assertEquals("Porto Alegre", lido.getCidade());
		assertEquals(1500, lido.getSalario());
		assertEquals("Banco X", lido.getBanco());
		assertEquals("123-4", lido.getCc());
		assertEquals("Fabi Cabelos", lido.getNomeExterno());
		assertEquals(1, lido.getTelefones().size());
		// The removal uses the phone as read back from the database.
		assertTrue(new Funcionario().removerTelefone(lido.getTelefones().get(0)));
		assertEquals(0, buscar(f).getTelefones().size());
	}

	/** A birthday on 20 January (month 0, the month combo's index) is kept by the insert and both edits. */
	@Test
	void aniversarioEmJaneiro() throws Exception {
		FuncionarioTO nova = janeiro(new FuncionarioTO());
		nova.setNome("Jana");
		assertNotNull(new Funcionario().cadastrar(nova));
		assertTrue(new Funcionario().alterar(janeiro(funcionarioAtivo("Joana", true)), null, null, null, null));
		assertTrue(new Funcionario().alterarDadosPessoais(janeiro(funcionarioAtivo("Julia", true))));
		// Counts straight from the funcionario table, so the stored columns are checked directly;
		// each of the three saves must contribute one row.
		try (Connection c = CalveNoH2Conn.getConn();
				ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM funcionario WHERE aniversario_dia = 20 AND aniversario_mes = 0")) {
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
		}
	}

	private static FuncionarioTO janeiro(FuncionarioTO funcionario) {
		funcionario.setAniversarioDia(20);
		// Calendar.JANUARY is 0, the zero-based month value the query counts.
		funcionario.setAniversarioMes(Calendar.JANUARY);
		return funcionario;
	}

	@Test
	void remover() {
		FuncionarioTO f = funcionarioAtivo("Gabi", true);
		funcionarioAtivo("Hugo", true);
		assertTrue(new Funcionario().remover(f));
		assertEquals(1, new Funcionario().pesquisar().size());
	}

	@Test
	void categoriasEExcecoes() {
		FuncionarioTO f = funcionarioAtivo("Iris", true);
		ServicoTO servico = servico("Corte", "cabelo");
		assertTrue(new Funcionario().cadastrarCategoriaServico(f, "cabelo"));
		assertTrue(new Funcionario().cadastrarCategoriaServico(f, "maquiagem"));
		// Adding two categories and removing one leaves only cabelo.
		assertTrue(new Funcionario().removerCategoriaServico(f, "maquiagem"));
		assertEquals("[cabelo]", new Funcionario().getCategoriasServico(f).toString());
		servico("Manicure", "manicure_pedicure");
		ServicoTOP categoria = new ServicoTOP();
		categoria.setCategoria("cabelo");
		// The Manicure service sits in another category, so the cabelo search finds only Corte.
		assertEquals(1, new Servico().pesquisar(categoria).size());
		// The exception ties one service to the employee and is counted apart from the category
		// list.
		assertTrue(new Funcionario().cadastrarCategoriaServicoExcecao(f, servico));
		assertEquals(1, new Funcionario().getCategoriasServicoExcecao(f).size());
		assertTrue(new Funcionario().removerCategoriaServicoExcecao(f, servico));
		assertEquals(0, new Funcionario().getCategoriasServicoExcecao(f).size());
	}

	@Test
	void valeRetiradoPagoERemovido() {
		FuncionarioTO f = funcionarioAtivo("Joana", true);
		FuncionarioValeTO vale = new FuncionarioValeTO();
		vale.setTipo("retirado");
		vale.setData(new Date());
		// A withdrawal of 100, with its payment entry dated by getDataForValeCadastrar.
		vale.setFinanceiros(parcela(FinanceiroUtils.getDataForValeCadastrar(f), 100));
		FuncionarioUtils.calculaTotal(vale);
		assertNotNull(new Funcionario().cadastrarVale(f, vale));
		FuncionarioValeTO pago = new FuncionarioValeTO();
		pago.setTipo("pago");
		pago.setData(new Date());
		// A payment of 40 against the open advance, dated by getDataForValePagarAberto.
		pago.setFinanceiros(parcela(FinanceiroUtils.getDataForValePagarAberto(f), 40));
		FuncionarioUtils.calculaTotal(pago);
		assertNotNull(new Funcionario().cadastrarVale(f, pago));
		ArrayList<FuncionarioValeTO> vales = new Funcionario().getVales(f);
		assertEquals(2, vales.size());
		// Withdrawals count as positive and payments as negative: 100 minus 40 leaves 60 owed.
		assertEquals(60, vales.stream().mapToDouble(v -> "retirado".equals(v.getTipo()) ? v.getValor() : -v.getValor()).sum());
		assertTrue(new Funcionario().removerVale(pago));
		assertEquals(1, new Funcionario().getVales(f).size());
		// its cash entry goes with it
		FinanceiroTOP doPago = new FinanceiroTOP();
		doPago.setIdFuncionarioVale(pago.getId());
		assertEquals(0, new Financeiro().pesquisar(doPago).size());
	}

	@Test
	void gorjetaRecebidaERemovida() {
		FuncionarioTO f = funcionarioAtivo("Kelly", true);
		FuncionarioGorjetaTO gorjeta = new FuncionarioGorjetaTO();
		gorjeta.setTipo("recebido");
		gorjeta.setData(new Date());
		gorjeta.setFinanceiros(parcela(FinanceiroUtils.getDataForGorjetaCadastrar(f), 15));
		FuncionarioUtils.calculaTotal(gorjeta);
		assertNotNull(new Funcionario().cadastrarGorjeta(f, gorjeta));
		// The single tip comes back with the 15 from its payment entry.
		assertEquals(15, new Funcionario().getGorjetas(f).get(0).getValor());
		assertTrue(new Funcionario().removerGorjeta(gorjeta));
		assertEquals(0, new Funcionario().getGorjetas(f).size());
	}

	@Test
	void comissaoPorServico() {
		FuncionarioTO f = funcionarioAtivo("Lia", true);
		ServicoTO corte = servico("Corte", "cabelo");
		servico("Escova", "cabelo");
		// Only Corte gets an explicit 40; getComissaoServico still lists both cabelo services, one
		// entry each.
		assertTrue(new Funcionario().alterarComissao(f, corte, 40));
		ArrayList<FuncionarioServicoComissaoTO> comissoes = new Funcionario().getComissaoServico(f);
		assertEquals(2, comissoes.size());
		assertEquals(40, comissoes.stream().filter(c -> corte.getId().equals(c.getServico().getId())).findFirst().get().getComissao());
	}

	@Test
	void historicoEEstatisticas() {
		FuncionarioTO f = funcionarioAtivo("Mara", true);
		ServicoTO servico = servico("Corte", "cabelo");
		// A commission of 50 on an 80 sale gives the 40 that the history totals.
		assertTrue(new Funcionario().alterarComissao(f, servico, 50));
		ClienteTO cliente = cliente("Nina");
		VendaServicoTO item = servicoVenda(servico, f, 80);
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		// The sale date falls inside the month searched below, so the history finds it.
		venda.setEmissao(dia(2025, 12, 10));
		venda.getServicos().add(item);
		assertNotNull(new Venda().cadastrar(venda));

		PagamentoComissaoValuesTOP pesquisa = new PagamentoComissaoValuesTOP();
		pesquisa.setServicosDe(dia(2025, 12, 1));
		pesquisa.setServicosAte(dia(2025, 12, 31));
		pesquisa.setFuncionario(f);
		// Both flags widen the search so the sale is counted whatever the state of its commission
		// payment.
		pesquisa.setConsiderarPagos(true);
		pesquisa.setConsiderarSemComissao(true);
		PagamentoComissaoTO historico = new PagamentoComissao().getValues(new PagamentoComissaoTO(), pesquisa);
		assertEquals(1, historico.getServicos().size());
		assertEquals(40, historico.getTotalComissao(), 0.001);

		// a period ending in December has one bucket a month (it used to run on past the year)
		FuncionarioEvolucaoResultadoTOS resultado = new EstatisticoFuncionario().getEvolucaoResultado(f, dia(2025, 11, 1), dia(2025, 12, 31));
		// A two-month range gives two monthly buckets: nothing in the first month and the one sale
		// in the second.
		assertEquals("[0, 1]", resultado.getServicos().stream().map(v -> v.getValue()).toList().toString());
		assertEquals(2, new EstatisticoFuncionario().getEvolucaoLucratividade(f, dia(2025, 11, 1), dia(2025, 12, 31)).getServicos().size());
		// One service and one client were sold, so each of these top lists has one entry; packages
		// and products only need to return a list.
		assertEquals(1, new EstatisticoFuncionario().getTopServicos(f, 10).size());
		assertEquals(1, new EstatisticoFuncionario().getTopClientes(f, 10).size());
		assertNotNull(new EstatisticoFuncionario().getTopPacotes(f, 10));
		assertNotNull(new EstatisticoFuncionario().getTopProdutos(f, 10));
	}

	@Test
	void acessoConcedidoERevogado() throws Exception {
		FuncionarioTO f = funcionarioAtivo("Olga", true);
		SalaoUsuarioTO usuario = new SalaoUsuarioTO();
		usuario.setIdCalveNo(java.util.UUID.randomUUID().toString());
		usuario.setNome("Olga");
		usuario.setUsuario("salaofunc-olga");
		usuario.setSenha("5e884898da28047151d0e56f8dc6292773603d0d6aabbdd62a11ef721d1542d8");
		usuario.setFuncionario(f);
		// The user is first created on the server; its returned id, above zero, is then used for
		// the local row, linking the two records.
		int id = new SalaoAuth().cadastrarUsuario(usuario);
		assertTrue(id > 0);
		usuario.setId(id);
		assertNotNull(new Usuario().cadastrar(usuario));
		UsuarioTOP doFuncionario = new UsuarioTOP();
		doFuncionario.setFuncionario(f);
		assertEquals(1, new Usuario().pesquisar(doFuncionario).size());
		// Access is revoked on the server before the local row is removed, the reverse of the
		// creation order.
		assertTrue(new SalaoAuth().removerUsuario(usuario));
		assertTrue(new Usuario().remover(usuario));
		assertEquals(0, new Usuario().pesquisar(doFuncionario).size());
	}

	/**
	 * Creates a group carrying the category, then a service in that group with a value of 80 and a
	 * default commission of 30.
	 */
	private static ServicoTO servico(String nome, String categoria) {
		GrupoServicoTO grupo = new GrupoServicoTO();
		grupo.setCodigo(nome);
		grupo.setDescricao(nome);
		grupo.setCategoria(categoria);
		assertNotNull(new GrupoServico().cadastrar(grupo));
		ServicoTO servico = new ServicoTO();
		servico.setNome(nome);
		servico.setGrupo(grupo);
		servico.setValor(80);
		servico.setComissao(30);
		assertNotNull(new Servico().cadastrar(servico));
		return servico;
	}

	private static FuncionarioTO buscar(FuncionarioTO funcionario) {
		FuncionarioTOP pesquisa = new FuncionarioTOP();
		pesquisa.setId(funcionario.getId());
		// get(0) throws IndexOutOfBoundsException when no employee has the id.
		return new Funcionario().pesquisar(pesquisa).get(0);
	}

	private static Date dia(int ano, int mes, int dia) {
		// Takes a 1-based month and subtracts one for GregorianCalendar's zero-based months, so
		// dia(y, 12, 10) is the tenth of December.
		return new java.util.GregorianCalendar(ano, mes - 1, dia).getTime();
	}

	private static ArrayList<FinanceiroTO> parcela(FinanceiroTO financeiro, double valor) {
		// The due date is set to now and the value is set before setDataForCreate; the single
		// entry is then wrapped in a new list for setFinanceiros.
		financeiro.setVencimento(new Date());
		financeiro.setValor(valor);
		FinanceiroUtils.setDataForCreate(financeiro);
		ArrayList<FinanceiroTO> lista = new ArrayList<>();
		lista.add(financeiro);
		return lista;
	}
}

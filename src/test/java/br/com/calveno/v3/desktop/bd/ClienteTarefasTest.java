/*
 * Exercises the client screens' model calls against a local database that is rebuilt before every
 * test. Each test first creates its data through private helpers (`cliente`, `venda`, `agenda`,
 * `cheque`, `pagamentos`) or `BancoLocalTeste`. Those helpers build transfer objects and save them
 * through `Cliente`, `Venda`, `Agenda` or `Financeiro`, and assert that each save returned
 * non-null. The test then reads the data back through `pesquisar`-style queries and checks counts
 * and fields. The reads depend on `cadastrar` filling the id into the very object passed, because
 * later lookups use `getId()` on that same object. `porId`, `abertas`, `saldo` and
 * `chequesAbertos` reduce the common reads to a single client, number or list.
 */
package br.com.calveno.v3.desktop.bd;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.daqui;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.email;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.formaPagamento;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.funcionario;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.pacoteVendido;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.servico;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.telefone;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.modelo.*;
import br.com.calveno.v3.desktop.modelo.to.*;
import br.com.calveno.v3.desktop.modelo.top.*;
import br.com.calveno.v3.desktop.modelo.tos.*;
import br.com.calveno.v3.desktop.obj.ClienteUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The client screens' jobs, each through the model calls its screen makes, on a
 * fresh local database.
 */
class ClienteTarefasTest {

	@BeforeEach
	void banco() {
		// Rebuilding the database before every test is what lets tests assert exact totals such as
		// two clients or a balance of 80. Without it, rows left by earlier tests would be counted
		// as well.
		BancoLocalTeste.novo();
	}

	/** The grid lists every client; the title-bar filter matches name, phone and e-mail. */
	@Test
	void pesquisarEFiltrar() {
		// Ana gets a phone and an e-mail while Bruno gets neither, so both branches of the
		// `cliente` helper run.
		cliente("Ana Souza", "51999990000", "ana@exemplo.com");
		cliente("Bruno Lima", null, null);
		ArrayList<ClienteTO> todos = new Cliente().pesquisar();
		assertEquals(2, todos.size());
		// The search result is not assumed to be in any order. `findFirst().get()` throws if no
		// client named Ana comes back.
		ClienteTO ana = todos.stream().filter(c -> "Ana Souza".equals(c.getNome())).findFirst().get();
		// "souza" differs in case from "Ana Souza", so the filter is expected to ignore case.
		// "9999" and "ana@" are substrings of her phone and e-mail.
		assertTrue(ClienteTO.equalsString(ana, "souza"));
		assertTrue(ClienteTO.equalsString(ana, "9999"));
		assertTrue(ClienteTO.equalsString(ana, "ana@"));
		assertFalse(ClienteTO.equalsString(ana, "Bruno"));
	}

	/** A client saved with address, phones, e-mails and a referring client reads back whole. */
	@Test
	void cadastrar() {
		// Carla is saved first so that she has an id that Daniela's referral can point to.
		ClienteTO indicou = cliente("Carla", null, null);
		ClienteTO novo = new ClienteTO();
		novo.setNome("Daniela");
		novo.setCpfCnpj("52998224725");
		novo.setSexo("F");
		novo.setAniversarioDia(5);
		novo.setAniversarioMes(2);
		novo.setComoChegou("Indicação");
		novo.setIndicado(indicou);
		novo.setCep("90010000");
		novo.setCidade("Porto Alegre");
		novo.setUf("RS");
		novo.getTelefones().add(telefone("Celular", "5133330000"));
		novo.getTelefones().add(telefone("Celular", "51988887777"));
		novo.getEmails().add(email("Pessoal", "dani@exemplo.com"));
		// `cadastrar` must put the new id into `novo`, because `porId` reads it on the next line.
		assertNotNull(new Cliente().cadastrar(novo));
		ClienteTO lido = porId(novo.getId());
		assertEquals("Daniela", lido.getNome());
		assertEquals("52998224725", lido.getCpfCnpj());
		// Both phones have the type "Celular", so getting two rows back shows that phones of the
		// same type are not merged.
		assertEquals(2, lido.getTelefones().size());
		assertEquals(1, lido.getEmails().size());
		// Ids are compared rather than objects, because the referring client that is read back is
		// a new instance.
		assertEquals(indicou.getId(), lido.getIndicado().getId());
		assertEquals("Porto Alegre", lido.getCidade());
		// The two clients are Carla and Daniela.
		assertEquals(2, new Cliente().pesquisar().size());
	}

	/** The summary reads the client by id and its statistics summary. */
	@Test
	void visualizar() {
		ClienteTO cliente = cliente("Eva", null, null);
		// A single sale of 40, fully paid, is what the summary counts as one presence.
		venda(cliente, servico("Corte", 40), 40);
		assertEquals("Eva", porId(cliente.getId()).getNome());
		ClienteTOS resumo = new EstatisticoCliente().getResumo(cliente);
		assertNotNull(resumo);
		assertEquals(1, resumo.getQuantidadePresenca());
	}

	/** The full edit changes the client and adds and removes phones and e-mails. */
	@Test
	void alterarTudo() {
		ClienteTO cliente = cliente("Fabi", "5130001111", "fabi@exemplo.com");
		// The client is read back so that its e-mail list holds the stored rows rather than the
		// unsaved objects built by the helper. The removal list below is copied from those stored
		// rows.
		cliente = porId(cliente.getId());
		cliente.setNome("Fabiana");
		cliente.setProfissao("Dentista");
		ArrayList<ContatoTelefoneTO> telefonesAdd = new ArrayList<>();
		telefonesAdd.add(telefone("Celular", "5132223333"));
		ArrayList<ContatoEmailTO> emailsRemove = new ArrayList<>(cliente.getEmails());
		// Only the first list (phones to add) and the last list (e-mails to remove) carry items.
		// The result should be 1 original phone + 1 added = 2 phones, and 1 − 1 = 0 e-mails.
		assertTrue(new Cliente().alterar(cliente, telefonesAdd, new ArrayList<>(), new ArrayList<>(), emailsRemove));
		ClienteTO lido = porId(cliente.getId());
		assertEquals("Fabiana", lido.getNome());
		assertEquals("Dentista", lido.getProfissao());
		assertEquals(2, lido.getTelefones().size());
		assertEquals(0, lido.getEmails().size());
	}

	/** The quick edits of the summary and "about" tabs, each on its own field. */
	@Test
	void alteracoesRapidas() {
		// The client is read back so that the quick edits work on the stored object.
		ClienteTO cliente = porId(cliente("Gabi", null, null).getId());
		cliente.setNome("Gabriela");
		// All the quick edits act on the same object and are checked together at the end, so each
		// call must keep the fields written by the calls before it.
		assertTrue(new Cliente().alterarNome(cliente));
		cliente.setObservacao("Prefere horário cedo");
		assertTrue(new Cliente().alterarObservacao(cliente));
		cliente.setSexo("F");
		cliente.setProfissao("Advogada");
		assertTrue(new Cliente().alterarDadosPessoais(cliente));
		cliente.setBairro("Centro");
		cliente.setCidade("Canoas");
		assertTrue(new Cliente().alterarEndereco(cliente));
		ContatoTelefoneTO telefone = telefone("Celular", "5134445555");
		// Gabi was created without contacts, so each added contact reads back as a count of 1.
		assertNotNull(new Cliente().cadastrarTelefone(cliente, telefone));
		ContatoEmailTO email = email("Pessoal", "gabi@exemplo.com");
		assertNotNull(new Cliente().cadastrarEmail(cliente, email));
		ClienteTO lido = porId(cliente.getId());
		assertEquals("Gabriela", lido.getNome());
		assertEquals("Prefere horário cedo", lido.getObservacao());
		assertEquals("Advogada", lido.getProfissao());
		assertEquals("Canoas", lido.getCidade());
		assertEquals(1, lido.getTelefones().size());
		assertEquals(1, lido.getEmails().size());
		// The removals take the contacts that were read back, because those carry their stored
		// ids.
		assertTrue(new Cliente().removerTelefone(lido.getTelefones().get(0)));
		assertTrue(new Cliente().removerEmail(lido.getEmails().get(0)));
		lido = porId(cliente.getId());
		assertEquals(0, lido.getTelefones().size());
		assertEquals(0, lido.getEmails().size());
	}

	/** A removed client leaves the list; the other stays. */
	@Test
	void remover() {
		ClienteTO sai = cliente("Helena", null, null);
		cliente("Igor", null, null);
		// Two clients are created so the test can show that only the named one goes away.
		assertTrue(new Cliente().remover(sai));
		ArrayList<ClienteTO> todos = new Cliente().pesquisar();
		assertEquals(1, todos.size());
		assertEquals("Igor", todos.get(0).getNome());
	}

	/** Follow-up notes are added, edited and removed, per client. */
	@Test
	void acompanhamento() {
		ClienteTO cliente = cliente("Julia", null, null);
		// Karen gets no notes, which shows that `getAcompanhamento` filters by client.
		ClienteTO outro = cliente("Karen", null, null);
		ClienteAcompanhamentoTO primeiro = new ClienteAcompanhamentoTO();
		primeiro.setData(new Date());
		primeiro.setDescricao("Cabelo ressecado");
		assertNotNull(new Cliente().cadastrarAcompanhamento(cliente, primeiro));
		ClienteAcompanhamentoTO segundo = new ClienteAcompanhamentoTO();
		segundo.setData(new Date());
		segundo.setDescricao("Melhorou");
		assertNotNull(new Cliente().cadastrarAcompanhamento(cliente, segundo));
		ArrayList<ClienteAcompanhamentoTO> lista = new Cliente().getAcompanhamento(cliente);
		assertEquals(2, lista.size());
		assertEquals(0, new Cliente().getAcompanhamento(outro).size());
		// Whichever note comes first is edited. The check uses `anyMatch`, so the test does not
		// depend on the list's order.
		ClienteAcompanhamentoTO alterado = lista.get(0);
		alterado.setDescricao("Texto novo");
		assertTrue(new Cliente().alterarAcompanhamento(alterado));
		assertTrue(new Cliente().getAcompanhamento(cliente).stream().anyMatch(a -> "Texto novo".equals(a.getDescricao())));
		assertTrue(new Cliente().removerAcompanhamento(alterado));
		assertEquals(1, new Cliente().getAcompanhamento(cliente).size());
	}

	/** Prescriptions are added, edited and removed, per client. */
	@Test
	void receita() {
		ClienteTO cliente = cliente("Lara", null, null);
		ClienteReceitaTO primeira = new ClienteReceitaTO();
		primeira.setData(new Date());
		primeira.setDescricao("Shampoo neutro");
		assertNotNull(new Cliente().cadastrarReceita(cliente, primeira));
		ClienteReceitaTO segunda = new ClienteReceitaTO();
		segunda.setData(new Date());
		segunda.setDescricao("Máscara semanal");
		assertNotNull(new Cliente().cadastrarReceita(cliente, segunda));
		ArrayList<ClienteReceitaTO> lista = new Cliente().getReceita(cliente);
		assertEquals(2, lista.size());
		// As with the follow-up notes, the first prescription is edited without relying on order,
		// and the check uses `anyMatch`.
		ClienteReceitaTO alterada = lista.get(0);
		alterada.setDescricao("Outra");
		assertTrue(new Cliente().alterarReceita(alterada));
		assertTrue(new Cliente().getReceita(cliente).stream().anyMatch(r -> "Outra".equals(r.getDescricao())));
		assertTrue(new Cliente().removerReceita(alterada));
		assertEquals(1, new Cliente().getReceita(cliente).size());
	}

	/** The appointment history holds only this client's appointments. */
	@Test
	void historicoAgenda() {
		ClienteTO cliente = cliente("Mara", null, null);
		ClienteTO outro = cliente("Nina", null, null);
		FuncionarioTO funcionario = funcionario("Olga");
		ServicoTO servico = servico("Escova", 30);
		// Both appointments are dated one and two days before now through `daqui`. Nina's
		// appointment is on the same day as one of Mara's, so only the client filter can exclude
		// it.
		agenda(cliente, funcionario, servico, -2);
		agenda(cliente, funcionario, servico, -1);
		agenda(outro, funcionario, servico, -1);
		AgendaTOP pesquisa = new AgendaTOP();
		pesquisa.setCliente(cliente);
		pesquisa.setTipo("CLIENTE");
		ArrayList<AgendaTO> agendas = new Agenda().pesquisar(pesquisa);
		assertEquals(2, agendas.size());
		// Both of Mara's appointments have the same employee and service, so checking the first
		// one holds whatever the order. It also shows that the search loads the employee and the
		// services.
		assertEquals("Olga", agendas.get(0).getFuncionario().getNome());
		assertEquals("Escova", agendas.get(0).getServicos().get(0).getNome());
	}

	/** The attendance history holds only this client's sales. */
	@Test
	void historicoVenda() {
		ClienteTO cliente = cliente("Paula", null, null);
		ClienteTO outro = cliente("Quel", null, null);
		ServicoTO servico = servico("Unha", 25);
		venda(cliente, servico, 25);
		venda(cliente, servico, 25);
		venda(outro, servico, 25);
		VendaTOP pesquisa = new VendaTOP();
		// The client list is cleared first so that the filter holds only Paula, whatever a new
		// `VendaTOP` starts with.
		pesquisa.getCliente().clear();
		pesquisa.getCliente().add(cliente);
		ArrayList<VendaTO> vendas = new Venda().pesquisar(pesquisa);
		assertEquals(2, vendas.size());
		assertEquals(1, vendas.get(0).getServicos().size());
	}

	/** A package session is performed (zero-value sale), then the rest cancelled and reopened. */
	@Test
	void sessoesDePacote() {
		ClienteTO cliente = cliente("Rita", null, null);
		ServicoTO servico = servico("Hidratação", 60);
		// A package of three sessions of the service is sold, so three sessions are open.
		pacoteVendido(cliente, servico, "Hidratação x3", 3);
		assertEquals(3, abertas(cliente));

		// The use is a service line marked as coming from the package, in a sale with no payments
		// attached. It consumes one session, so 3 − 1 = 2 remain open.
		VendaServicoTO uso = new VendaServicoTO();
		uso.setServico(servico);
		uso.setPacote(true);
		uso.setQuantidade(1);
		uso.setValor(servico.getValor());
		VendaTO sessao = new VendaTO();
		sessao.setEmissao(new Date());
		sessao.setCliente(cliente);
		sessao.addServico(uso);
		assertNotNull(new Venda().cadastrar(sessao));
		assertEquals(2, abertas(cliente));

		ArrayList<String> todas = new ArrayList<>();
		// The ids of every session entry of the first package are collected, including the one
		// just used.
		for (ClientePacoteServicoTO s : new Cliente().getPacotes(cliente).get(0).getListaServicos()) {
			todas.add(s.getId());
		}
		// Cancelling every entry leaves no open session.
		assertTrue(new Cliente().removerPacoteServico(todas));
		assertEquals(0, abertas(cliente));
		// Reopening the same ids gives back 2 sessions, not 3, so the session used by the sale
		// stays consumed.
		assertTrue(new Cliente().reabrirPacoteServico(todas));
		assertEquals(2, abertas(cliente));
	}

	/** Loose credit, advance, transfer, debt payment and cancelling an entry move the balance. */
	@Test
	void debitoCredito() {
		ClienteTO cliente = cliente("Sara", null, null);
		ClienteTO outro = cliente("Tina", null, null);
		// The balance is a sum of entries, with credit positive and debt negative. A loose credit
		// of 50 gives 50.
		assertNotNull(new Cliente().gerarCredito(cliente, 50));
		assertEquals(50, saldo(cliente), 0.001);
		// A cash advance of 30 adds to the credit: 50 + 30 = 80.
		assertNotNull(new Cliente().adiantamento(cliente, new Date(), pagamentos(cliente, 30)));
		assertEquals(80, saldo(cliente), 0.001);
		// Transferring 20 moves it between clients: 80 − 20 = 60 for Sara and 0 + 20 = 20 for
		// Tina.
		assertNotNull(new Cliente().transferirCredito(cliente, outro, 20));
		assertEquals(60, saldo(cliente), 0.001);
		assertEquals(20, saldo(outro), 0.001);

		ClienteTO devedor = cliente("Ursula", null, null);
		// A sale of 100 with nothing paid in cash has no payment attached, so the whole value
		// becomes a debt of −100.
		venda(devedor, servico("Luzes", 100), 0);
		assertEquals(-100, saldo(devedor), 0.001);
		// A payment of 70 toward the debt brings it to −100 + 70 = −30.
		assertNotNull(new Cliente().negociarDivida(devedor, new Date(), pagamentos(devedor, 70)));
		assertEquals(-30, saldo(devedor), 0.001);

		// The loose credit of 50 is found by its description. Removing it takes Sara from 60 to
		// 10.
		ClienteDebitoCreditoTO avulso = new Cliente().getDebitoCredito(cliente).stream()
				.filter(d -> "Crédito gerado avulso".equals(d.getDescricao())).findFirst().get();
		assertTrue(new Cliente().removerDebitoCredito(avulso));
		assertEquals(10, saldo(cliente), 0.001);
	}

	/** An open cheque of the client is listed, cleared, reopened and removed. */
	@Test
	void cheques() {
		ClienteTO cliente = cliente("Vera", null, null);
		FinanceiroFormaPagamentoTO forma = formaPagamento("cheque", "Cheque");
		// An 80 sale is paid entirely by two cheques of 50 and 30, with no cash.
		venda(cliente, servico("Corte", 80), 0, cheque(cliente, forma, 50), cheque(cliente, forma, 30));
		ClienteTO outro = cliente("Xenia", null, null);
		// Xenia's cheque uses the same method but must not appear in Vera's list.
		venda(outro, servico("Barba", 30), 0, cheque(outro, forma, 30));

		ArrayList<FinanceiroTO> abertos = chequesAbertos(cliente);
		assertEquals(2, abertos.size());
		FinanceiroTO lido = abertos.get(0);
		// Setting the status to "BAIXADO" together with a settlement date, and then calling
		// `baixarAbrir`, settles the cheque, so Vera's open cheques drop from 2 to 1.
		lido.setStatus("BAIXADO");
		lido.setBaixa(new Date());
		assertTrue(new Financeiro().baixarAbrir(lido));
		assertEquals(1, chequesAbertos(cliente).size());
		// Setting the status back to "ABERTO" with no date reopens the cheque, and the count
		// returns to 2.
		lido.setStatus("ABERTO");
		lido.setBaixa(null);
		assertTrue(new Financeiro().baixarAbrir(lido));
		assertEquals(2, chequesAbertos(cliente).size());
		assertTrue(new Financeiro().remover(lido));
		assertEquals(1, chequesAbertos(cliente).size());
	}

	/** A birthday on 20 January (month 0, the month combo's index) is kept by the insert and both edits, and the birthday search finds it. */
	@Test
	void aniversarioEmJaneiro() {
		ClienteTO nova = janeiro(new ClienteTO());
		nova.setNome("Jana");
		assertNotNull(new Cliente().cadastrar(nova));
		// The three clients take the three different save paths: insert, full edit and
		// personal-data edit. If any path dropped month 0, the count below would fall short of 3.
		assertTrue(new Cliente().alterar(janeiro(porId(cliente("Joana", null, null).getId())), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
		assertTrue(new Cliente().alterarDadosPessoais(janeiro(porId(cliente("Julia", null, null).getId()))));
		// `Calendar.getInstance` keeps the current year and time. Only the month and day are set,
		// and the search uses the same instant for both ends, so the range is the single day of 20
		// January.
		Calendar dia = Calendar.getInstance();
		dia.set(Calendar.MONTH, Calendar.JANUARY);
		dia.set(Calendar.DATE, 20);
		ClienteTOP pesquisa = new ClienteTOP();
		pesquisa.setAniversarioDe(dia.getTime());
		pesquisa.setAniversarioAte(dia.getTime());
		assertEquals(3, new Cliente().pesquisar(pesquisa).size());
	}

	/** A birthday search from 15 January to 10 February finds a client born on 5 February. */
	@Test
	void aniversarioEntreMeses() {
		ClienteTO nova = new ClienteTO();
		nova.setNome("Fabi");
		nova.setAniversarioDia(5);
		nova.setAniversarioMes(Calendar.FEBRUARY);
		assertNotNull(new Cliente().cadastrar(nova));
		// The range runs from 15 January to 10 February and crosses a month boundary. 5 February
		// lies inside it, so the search must compare day and month together.
		Calendar de = Calendar.getInstance();
		de.set(Calendar.MONTH, Calendar.JANUARY);
		de.set(Calendar.DATE, 15);
		Calendar ate = Calendar.getInstance();
		ate.set(Calendar.MONTH, Calendar.FEBRUARY);
		ate.set(Calendar.DATE, 10);
		ClienteTOP pesquisa = new ClienteTOP();
		pesquisa.setAniversarioDe(de.getTime());
		pesquisa.setAniversarioAte(ate.getTime());
		assertEquals(1, new Cliente().pesquisar(pesquisa).size());
	}

	/** The eight statistics read the client's sales. */
	@Test
	void estatisticas() {
		ClienteTO cliente = cliente("Wanda", null, null);
		FuncionarioTO funcionario = funcionario("Xuxa");
		ServicoTO corte = servico("Corte", 40);
		// `venda` returns the saved sale. Its service line then gets an employee, and
		// `Venda.alterar` stores the change.
		VendaTO venda = venda(cliente, corte, 40);
		venda.getServicos().get(0).setFuncionario(funcionario);
		assertTrue(new Venda().alterar(venda));
		// The second sale has no employee, so Xuxa is the only employee found.
		venda(cliente, servico("Barba", 20), 20);

		EstatisticoCliente estatistico = new EstatisticoCliente();
		// January to December of this year: a range that ends in December must stop after twelve months.
		Calendar de = Calendar.getInstance();
		de.set(Calendar.MONTH, Calendar.JANUARY);
		de.set(Calendar.DATE, 1);
		Calendar fim = Calendar.getInstance();
		fim.set(Calendar.MONTH, Calendar.DECEMBER);
		fim.set(Calendar.DATE, 31);
		// The end date is 31 December of the current year.
		Date ate = fim.getTime();
		ClienteEvolucaoVendasTOS vendas = estatistico.getEvolucaoVendasPorMes(cliente, de.getTime(), ate);
		assertEquals(12, vendas.getMe().size());
		// The monthly values sum to 2, the number of sales, while the spending series below sums
		// to 40 + 20 = 60.
		assertEquals(2, vendas.getMe().stream().mapToDouble(v -> v.getValue()).sum(), 0.001);
		ClienteEvolucaoGastoTOS gasto = estatistico.getEvolucaoGastoPorMes(cliente, de.getTime(), ate);
		assertEquals(60, gasto.getServicos().stream().mapToDouble(v -> v.getValue()).sum(), 0.001);
		assertNotNull(estatistico.getFormaGanhoMaisLucrativa(cliente));
		assertEquals("Xuxa", estatistico.getTopFuncionarios(cliente, 5).get(0).getFuncionario().getNome());
		// Two distinct services were sold, "Corte" and "Barba". No package or product was sold, so
		// those lists are empty.
		assertEquals(2, estatistico.getTopServicos(cliente, 5).size());
		assertEquals(0, estatistico.getTopPacotes(cliente, 5).size());
		assertEquals(0, estatistico.getTopProdutos(cliente, 5).size());
		assertNotNull(estatistico.getTopFormasPagamento(cliente, 5));
	}

	// ---------- dados ----------

	private static ClienteTO cliente(String nome, String telefone, String email) {
		// The client is saved with a "Celular" phone and a "Pessoal" e-mail only when they are
		// given, and the test fails if `cadastrar` returns null. The parameters `telefone` and
		// `email` do not hide the imported methods of the same names, because Java looks up method
		// names separately from variables.
		ClienteTO cliente = new ClienteTO();
		cliente.setNome(nome);
		if (telefone != null)
			cliente.getTelefones().add(telefone("Celular", telefone));
		if (email != null)
			cliente.getEmails().add(email("Pessoal", email));
		assertNotNull(new Cliente().cadastrar(cliente));
		return cliente;
	}

	/**
	 * The same object is returned so that the call can wrap a creation or a lookup inline.
	 */
	private static ClienteTO janeiro(ClienteTO cliente) {
		cliente.setAniversarioDia(20);
		cliente.setAniversarioMes(Calendar.JANUARY);
		return cliente;
	}

	/**
	 * Exactly one match is asserted, so a missing or duplicated id fails the test here.
	 */
	private static ClienteTO porId(String id) {
		ClienteTOP pesquisa = new ClienteTOP();
		pesquisa.setId(id);
		ArrayList<ClienteTO> lista = new Cliente().pesquisar(pesquisa);
		assertEquals(1, lista.size());
		return lista.get(0);
	}

	/** A sale of one service; pago is what the client paid in cash (the rest stays as a debt). */
	private static VendaTO venda(ClienteTO cliente, ServicoTO servico, double pago, FinanceiroTO... outros) {
		VendaServicoTO item = new VendaServicoTO();
		item.setServico(servico);
		item.setQuantidade(1);
		item.setValor(servico.getValor());
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		venda.setEmissao(new Date());
		venda.addServico(item);
		// When `pago` is 0, no cash entry is added, so the whole service value stays as debt.
		// `debitoCredito` and `cheques` rely on this.
		if (pago > 0)
			venda.getFinanceiros().addAll(pagamentos(cliente, pago));
		for (FinanceiroTO outro : outros)
			venda.getFinanceiros().add(outro);
		// These calls run after the item and every payment are attached, in the order dates, then
		// item totals, then the financial total.
		br.com.calveno.v3.desktop.obj.VendaUtils.setDataForCreate(venda);
		br.com.calveno.v3.desktop.obj.VendaUtils.calculaTotais(venda);
		br.com.calveno.v3.desktop.obj.VendaUtils.calculaTotalFinanceiro(venda);
		assertNotNull(new Venda().cadastrar(venda));
		return venda;
	}

	/**
	 * No status is set here, unlike in `pagamentos`. `chequesAbertos` then finds these cheques
	 * under "ABERTO".
	 */
	private static FinanceiroTO cheque(ClienteTO cliente, FinanceiroFormaPagamentoTO forma, double valor) {
		FinanceiroTO cheque = new FinanceiroTO();
		cheque.setTipo("R");
		cheque.setCliente(cliente);
		cheque.setFormaPagamento(forma);
		cheque.setValor(valor);
		// The cheque is due 30 days from now.
		cheque.setVencimento(daqui(30));
		cheque.setCheque("000123");
		return cheque;
	}

	/**
	 * A single cash entry is built already settled, with status "BAIXADO" and a settlement date of
	 * today.
	 */
	private static ArrayList<FinanceiroTO> pagamentos(ClienteTO cliente, double valor) {
		FinanceiroTO dinheiro = new FinanceiroTO();
		dinheiro.setTipo("R");
		dinheiro.setCliente(cliente);
		dinheiro.setFormaPagamento(formaPagamento("dinheiro", "Dinheiro"));
		dinheiro.setValor(valor);
		dinheiro.setEmissao(new Date());
		dinheiro.setVencimento(new Date());
		dinheiro.setStatus("BAIXADO");
		dinheiro.setBaixa(new Date());
		ArrayList<FinanceiroTO> lista = new ArrayList<>();
		lista.add(dinheiro);
		return lista;
	}

	/**
	 * The entry, exit and date are all the same moment. The service is attached by a second call
	 * after the appointment is saved, and that call takes the saved appointment.
	 */
	private static void agenda(ClienteTO cliente, FuncionarioTO funcionario, ServicoTO servico, int dias) {
		AgendaTO agenda = new AgendaTO();
		agenda.setCliente(cliente);
		agenda.setFuncionario(funcionario);
		agenda.setData(daqui(dias));
		agenda.setEntrada(daqui(dias));
		agenda.setSaida(daqui(dias));
		agenda.setStatus("CONFIRMADO");
		assertNotNull(new Agenda().cadastrar(agenda));
		assertTrue(new Agenda().cadastrarServico(agenda, servico));
	}

	/**
	 * Quantities are summed across the open-session rows, so one row of 3 sessions counts as 3.
	 */
	private static int abertas(ClienteTO cliente) {
		int total = 0;
		for (ClientePacoteSessaoAbertoTO sessao : new Cliente().getSessoesAberto(cliente))
			total += sessao.getQuantidade();
		return total;
	}

	private static double saldo(ClienteTO cliente) {
		// The balance is the total of the client's debit and credit entries, positive for credit
		// and negative for debt.
		return ClienteUtils.getTotalDebitoCredito(new Cliente().getDebitoCredito(cliente));
	}

	private static ArrayList<FinanceiroTO> chequesAbertos(ClienteTO cliente) {
		// Every payment method of type "cheque" is looked up, and the search is limited to those
		// methods, to status "ABERTO" and to this client only.
		FinanceiroFormaPagamentoTOP tipo = new FinanceiroFormaPagamentoTOP();
		tipo.setTipo("cheque");
		FinanceiroTOP pesquisa = new FinanceiroTOP();
		pesquisa.setFormasPagamento(new FinanceiroFormaPagamento().pesquisar(tipo));
		pesquisa.setStatus("ABERTO");
		pesquisa.getCliente().clear();
		pesquisa.getCliente().add(cliente);
		return new Financeiro().pesquisar(pesquisa);
	}
}

/*
 * Exercises the finance entries, bills, cash boxes, payment methods and commission payments
 * through the same model calls their screens make. Before each test the database is rebuilt with
 * two boxes, `caixa` opening at 100 and `banco` at 1000. It also gets two payment methods: cash on
 * `caixa` and cheque on `banco`. These are held in fields that every test reads. The helpers
 * `lancamento` and `despesa` save entries the way the register forms do. `pagar` runs the
 * commission wizard: it sells haircuts, reads the amounts due and saves the payment with an
 * optional cash outflow. `hoje`, `lido` and `porId` narrow the reads back to today, to a single
 * entry or to a single box.
 */
package br.com.calveno.v3.desktop.bd;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.caixaBanco;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.cliente;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.formaPagamento;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.funcionario;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.servico;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.servicoVenda;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.modelo.*;
import br.com.calveno.v3.desktop.modelo.to.*;
import br.com.calveno.v3.desktop.modelo.top.*;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.obj.PagamentoComissaoUtils;
import br.com.calveno.v3.desktop.res.ResFinanceiro;
import br.com.calveno.v3.desktop.res.ResPagamentoComissao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The finance and commission-payment jobs, each through the model calls its
 * screen makes, on a fresh local database.
 */
class FinanceiroComissaoTarefasTest {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000.
	 */
	private static final long DIA = 86400000L;

	/**
	 * These fields are assigned anew in `banco()` before every test, so any edits a test makes to
	 * them do not carry over.
	 */
	private FinanceiroCaixaBancoTO caixa, banco;
	private FinanceiroFormaPagamentoTO dinheiro, cheque;

	@BeforeEach
	void banco() {
		BancoLocalTeste.novo();
		// The third argument is the opening balance, which `extratoEResumo` adds to the entries.
		caixa = caixaBanco("caixa", "Caixa da recepção", 100);
		banco = caixaBanco("banco", "Conta corrente", 1000);
		// Each payment method is bound to a box. Entries made in cash land in `caixa` and cheque
		// entries land in `banco`.
		dinheiro = formaPagamento("dinheiro", "Dinheiro", caixa);
		cheque = formaPagamento("cheque", "Cheque", banco);
	}

	/** Today's statement lists the day's entries; each box's balance adds its entries to the opening one. */
	@Test
	void extratoEResumo() {
		lancamento("R", "Venda balcão", dinheiro, 50, new Date());
		lancamento("P", "Material de limpeza", dinheiro, 20, new Date());
		lancamento("R", "Cheque cliente", cheque, 300, new Date());
		// This entry is dated two days ago, so it is left out of today's statement (3 of 4
		// entries). It still counts in the cash box balance: 100 + 50 − 20 + 70 = 200.
		lancamento("R", "Ontem", dinheiro, 70, new Date(System.currentTimeMillis() - 2 * DIA));
		assertEquals(3, new Financeiro().pesquisar(hoje()).size());
		List<FinanceiroCaixaBancoTO> saldos = new FinanceiroCaixaBanco().pesquisar();
		assertEquals(2, saldos.size());
		assertEquals(100 + 50 - 20 + 70, porId(saldos, caixa.getId()).getSaldo(), 0.001);
		// The open cheque still counts toward the bank balance: 1000 + 300 = 1300.
		assertEquals(1000 + 300, porId(saldos, banco.getId()).getSaldo(), 0.001);
	}

	/** The filter narrows by type, payment method, group, status and keyword. */
	@Test
	void filtrar() {
		GrupoFinanceiroTO aluguel = new GrupoFinanceiroTO();
		aluguel.setCodigo("ALUG");
		aluguel.setDescricao("Aluguel");
		assertNotNull(new GrupoFinanceiro().cadastrar(aluguel));
		// The group is attached after creation, through `alterar`.
		FinanceiroTO pago = lancamento("P", "Aluguel da sala", dinheiro, 900, new Date());
		pago.setGrupo(aluguel);
		assertTrue(new Financeiro().alterar(pago));
		lancamento("R", "Escova", dinheiro, 60, new Date());
		lancamento("R", "Cheque pré", cheque, 120, new Date());

		FinanceiroTOP filtro = hoje();
		filtro.setTipo("R");
		// Two of the three entries are receipts ("R").
		assertEquals(2, new Financeiro().pesquisar(filtro).size());
		filtro.setFormasPagamento(new ArrayList<>(List.of(cheque)));
		assertEquals("Cheque pré", new Financeiro().pesquisar(filtro).get(0).getDescricao());
		filtro = hoje();
		filtro.setGrupo(aluguel);
		assertEquals(1, new Financeiro().pesquisar(filtro).size());
		filtro = hoje();
		// Only the cheque entry is open, because cash entries are settled as soon as they are
		// created.
		filtro.setStatus("ABERTO");
		assertEquals(1, new Financeiro().pesquisar(filtro).size());
		filtro = hoje();
		// The lower-case "escova" matches "Escova".
		filtro.setPalavraChave("escova");
		assertEquals(1, new Financeiro().pesquisar(filtro).size());
		// only one end of the period (an unreadable "De" date in the filter leaves just "Até")
		filtro = new FinanceiroTOP();
		filtro.setDataAte(new Date());
		// With only an upper bound of now, all three entries of today match.
		assertEquals(3, new Financeiro().pesquisar(filtro).size());
		filtro = new FinanceiroTOP();
		// A lower bound two days ahead excludes everything.
		filtro.setDataDe(new Date(System.currentTimeMillis() + 2 * DIA));
		assertTrue(new Financeiro().pesquisar(filtro).isEmpty());
	}

	/** A cash entry is settled at once; a cheque stays open until its due date; both are stored. */
	@Test
	void cadastrar() {
		FinanceiroTO emDinheiro = lancamento("P", "Café", dinheiro, 15, new Date());
		// The cheque is due in 10 days.
		FinanceiroTO emCheque = lancamento("R", "Cheque", cheque, 200, new Date(), new Date(System.currentTimeMillis() + 10 * DIA));
		// `lancamento` sets no status, so both statuses come from the creation step.
		assertEquals("BAIXADO", emDinheiro.getStatus());
		assertEquals("ABERTO", emCheque.getStatus());
		// Only the payment method was set, so the box is filled in from the method.
		assertEquals(caixa.getId(), emDinheiro.getCaixaBanco().getId());
		FinanceiroTO lido = lido(emCheque);
		assertEquals(200, lido.getValor(), 0.001);
		assertEquals("R", lido.getTipo());
		assertEquals(banco.getId(), lido.getCaixaBanco().getId());
	}

	/** An edit of description, value and discount is read back. */
	@Test
	void alterar() {
		FinanceiroTO f = lancamento("P", "Luz", dinheiro, 100, new Date());
		f.setDescricao("Conta de luz");
		f.setValor(120);
		f.setDesconto(10);
		assertTrue(new Financeiro().alterar(f));
		FinanceiroTO lido = lido(f);
		assertEquals("Conta de luz", lido.getDescricao());
		assertEquals(120, lido.getValor(), 0.001);
		assertEquals(10, lido.getDesconto(), 0.001);
	}

	/** Settling sets BAIXADO and the date; reopening clears both. */
	@Test
	void baixarAbrir() {
		FinanceiroTO f = lancamento("R", "Cheque", cheque, 80, new Date());
		f.setStatus("BAIXADO");
		f.setBaixa(new Date());
		assertTrue(new Financeiro().baixarAbrir(f));
		// Each check reads the entry back from the database rather than trusting the object that
		// was edited.
		assertTrue(FinanceiroUtils.isBaixado(lido(f)));
		f.setStatus("ABERTO");
		f.setBaixa(null);
		assertTrue(new Financeiro().baixarAbrir(f));
		FinanceiroTO lido = lido(f);
		assertFalse(FinanceiroUtils.isBaixado(lido));
		assertNull(lido.getBaixa());
	}

	/** A removed entry leaves the statement; the others stay. */
	@Test
	void remover() {
		FinanceiroTO f = lancamento("P", "Errado", dinheiro, 10, new Date());
		lancamento("P", "Certo", dinheiro, 10, new Date());
		assertTrue(new Financeiro().remover(f));
		List<FinanceiroTO> lista = new Financeiro().pesquisar(hoje());
		assertEquals(1, lista.size());
		assertEquals("Certo", lista.get(0).getDescricao());
	}

	/** A cheque's history is kept in date order; an entry can be removed. */
	@Test
	void historicoCheque() {
		FinanceiroTO f = lancamento("R", "Cheque", cheque, 150, new Date());
		// The deposit is dated yesterday and the clearing today, and they are inserted in that
		// order. Insertion order and date order agree here, so this test does not tell them apart.
		FinanceiroChequeHistoricoTO depositado = historico("DEPOSITADO", new Date(System.currentTimeMillis() - DIA));
		assertNotNull(new Financeiro().cadastrarChequeHistorico(f, depositado));
		assertNotNull(new Financeiro().cadastrarChequeHistorico(f, historico("CONCILIADO", new Date())));
		List<FinanceiroChequeHistoricoTO> lista = new Financeiro().getChequeHistorico(f);
		assertEquals(2, lista.size());
		assertEquals("CONCILIADO", lista.get(1).getOperacao());
		// The removal uses the object that was passed to `cadastrarChequeHistorico`, so that call
		// must have given it its id.
		assertTrue(new Financeiro().removerChequeHistorico(depositado));
		assertEquals(1, new Financeiro().getChequeHistorico(f).size());
	}

	/** Bills and fixed accounts are listed by type; "somente em aberto" hides paid bills. */
	@Test
	void listarDespesas() {
		despesa("boleto", "Internet", 99);
		FinanceiroDespesaTO pago = despesa("boleto", "Telefone", 50);
		// The bill becomes "pago" only through `alterarStatus`.
		pago.setStatus("pago");
		assertTrue(new FinanceiroDespesa().alterarStatus(pago));
		despesa("conta_fixa", "Aluguel", 900);
		// Of the two "boleto" bills, both are listed, but only the unpaid one is listed when the
		// open-only flag is set. The "conta_fixa" account is listed separately.
		assertEquals(2, new FinanceiroDespesa().pesquisar(despesas("boleto", false)).size());
		assertEquals(1, new FinanceiroDespesa().pesquisar(despesas("boleto", true)).size());
		assertEquals(1, new FinanceiroDespesa().pesquisar(despesas("conta_fixa", false)).size());
	}

	/** A fixed monthly account keeps its due day, value and reminder days. */
	@Test
	void cadastrarDespesa() {
		// A value of 0 is accepted. The due day of 10 and the reminder days of 3 and −1 come from
		// `despesa`.
		FinanceiroDespesaTO conta = despesa("conta_fixa", "Água", 0);
		FinanceiroDespesaTO lida = new FinanceiroDespesa().pesquisar(despesas("conta_fixa", false)).get(0);
		assertEquals(conta.getId(), lida.getId());
		assertEquals(10, lida.getDiaVencimento());
		assertEquals(3, lida.getNotBubbleHairDias());
		assertEquals(-1, lida.getNotSmsDias());
	}

	/** An edited bill reads back with its new value and due date. */
	@Test
	void alterarDespesa() {
		FinanceiroDespesaTO boleto = despesa("boleto", "Energia", 200);
		boleto.setDescricao("Energia elétrica");
		boleto.setValor(210);
		// The e-mail reminder goes from −1, unchecked, to 2 days.
		boleto.setNotEmailDias(2);
		assertTrue(new FinanceiroDespesa().alterar(boleto));
		FinanceiroDespesaTO lida = new FinanceiroDespesa().pesquisar(despesas("boleto", false)).get(0);
		assertEquals("Energia elétrica", lida.getDescricao());
		assertEquals(210, lida.getValor(), 0.001);
		assertEquals(2, lida.getNotEmailDias());
	}

	/** A bill marked paid leaves the open list. */
	@Test
	void baixarDespesa() {
		FinanceiroDespesaTO boleto = despesa("boleto", "Gás", 80);
		boleto.setStatus("pago");
		assertTrue(new FinanceiroDespesa().alterarStatus(boleto));
		assertEquals("pago", new FinanceiroDespesa().pesquisar(despesas("boleto", false)).get(0).getStatus());
		assertTrue(new FinanceiroDespesa().pesquisar(despesas("boleto", true)).isEmpty());
	}

	/** A removed bill is gone. */
	@Test
	void removerDespesa() {
		FinanceiroDespesaTO boleto = despesa("boleto", "Duplicado", 10);
		despesa("boleto", "Certo", 10);
		assertTrue(new FinanceiroDespesa().remover(boleto));
		assertEquals("Certo", new FinanceiroDespesa().pesquisar(despesas("boleto", false)).get(0).getDescricao());
	}

	/** Cash boxes and bank accounts are listed, edited and removed (hidden from the list). */
	@Test
	void caixasEBancos() {
		banco.setNome("Conta do salão");
		banco.setBanco("001");
		banco.setAgencia("1234");
		banco.setCc("5678-9");
		assertTrue(new FinanceiroCaixaBanco().alterar(banco));
		FinanceiroCaixaBancoTO lido = porId(new FinanceiroCaixaBanco().pesquisar(), banco.getId());
		assertEquals("Conta do salão", lido.getNome());
		assertEquals("5678-9", lido.getCc());
		// The removed box no longer appears in the list, leaving only `banco`.
		assertTrue(new FinanceiroCaixaBanco().remover(caixa));
		assertEquals(1, new FinanceiroCaixaBanco().pesquisar().size());
	}

	/** Payment methods are listed with their box, edited and removed. */
	@Test
	void formasDePagamento() {
		List<FinanceiroFormaPagamentoTO> formas = new FinanceiroFormaPagamento().pesquisar();
		// Only the two methods created in `banco()` exist.
		assertEquals(2, formas.size());
		assertEquals(banco.getId(), formas.stream().filter(f -> f.getId().equals(cheque.getId())).findFirst().get().getCaixaBanco().getId());
		cheque.setNome("Cheque à vista");
		cheque.setDescontoComissao(5);
		// The cheque method is moved from the bank account to the cash box. The read-back checks
		// that the new box is stored.
		cheque.setCaixaBanco(caixa);
		assertTrue(new FinanceiroFormaPagamento().alterar(cheque));
		FinanceiroFormaPagamentoTO lida = new FinanceiroFormaPagamento().pesquisar().stream().filter(f -> f.getId().equals(cheque.getId())).findFirst().get();
		assertEquals("Cheque à vista", lida.getNome());
		assertEquals(5, lida.getDescontoComissao(), 0.001);
		assertEquals(caixa.getId(), lida.getCaixaBanco().getId());
		assertTrue(new FinanceiroFormaPagamento().remover(dinheiro));
		assertEquals(1, new FinanceiroFormaPagamento().pesquisar().size());
	}

	/** Commission payments are listed and narrowed by date and employee. */
	@Test
	void pesquisarPagamentos() {
		FuncionarioTO ana = funcionario("Ana"), bia = funcionario("Bia");
		// With 0 services the total is 0, so `pagar` attaches no outflow, but the payment itself
		// is still saved.
		pagar(ana, 0);
		pagar(bia, 0);
		PagamentoComissaoTOP filtro = new PagamentoComissaoTOP();
		filtro.setDataDe(new Date());
		filtro.setDataAte(new Date());
		assertEquals(2, new PagamentoComissao().pesquisar(filtro).size());
		filtro.setFuncionario(new ArrayList<>(List.of(bia)));
		assertEquals("Bia", new PagamentoComissao().pesquisar(filtro).get(0).getFuncionario().getNome());
		filtro = new PagamentoComissaoTOP();
		// An upper bound two days ago excludes both payments made today.
		filtro.setDataAte(new Date(System.currentTimeMillis() - 2 * DIA));
		assertTrue(new PagamentoComissao().pesquisar(filtro).isEmpty());
	}

	/** Paying the month's commission saves items and the outflow, and the items are no longer due. */
	@Test
	void pagarComissao() {
		FuncionarioTO ana = funcionario("Ana");
		// Two haircuts of 40 at 50% commission give 2 × 20 = 40.
		PagamentoComissaoTO pago = pagar(ana, 2);
		assertEquals(40, pago.getTotalComissao(), 0.001);
		PagamentoComissaoTO lido = new PagamentoComissao().pesquisar(new PagamentoComissaoTOP()).get(0);
		assertEquals(2, lido.getServicos().size());
		assertEquals(1, lido.getFinanceiros().size());
		assertEquals(40, lido.getFinanceiros().get(0).getValor(), 0.001);
		FinanceiroTOP saidas = hoje();
		saidas.setTipo("P");
		// The only outflow of the day is the commission payment.
		assertEquals(1, new Financeiro().pesquisar(saidas).size());
		assertTrue(ResFinanceiro.getResumo(new Financeiro().pesquisar(saidas).get(0)).startsWith("Funcionário: Ana Serviços realizados"));
		// A second read over the same period finds no services, because the ones already paid are
		// no longer due.
		assertTrue(new PagamentoComissao().getValues(new PagamentoComissaoTO(), valores(ana)).getServicos().isEmpty());
	}

	/** A saved payment reads back with what its receipt prints: period, items and payments. */
	@Test
	void reimprimir() {
		// One haircut of 40 at 50% gives 20 to pay.
		pagar(funcionario("Ana"), 1);
		PagamentoComissaoTO lido = new PagamentoComissao().pesquisar(new PagamentoComissaoTOP()).get(0);
		assertFalse(ResPagamentoComissao.getResumo(lido).isEmpty());
		assertEquals("Corte", lido.getServicos().get(0).getServico().getNome());
		assertEquals(20, lido.getTotalPagar(), 0.001);
	}

	/** A payment whose service line cannot be saved is not saved at all. */
	@Test
	void pagamentoComItemRecusadoNaoFicaGravado() {
		FuncionarioTO ana = funcionario("Ana");
		ServicoTO corte = servico("Corte", 40);
		assertTrue(new Funcionario().alterarComissao(ana, corte, 50));
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente("Carla"));
		venda.setEmissao(new Date());
		venda.getServicos().add(servicoVenda(corte, ana, 40));
		assertNotNull(new Venda().cadastrar(venda));
		PagamentoComissaoTO pagamento = new PagamentoComissaoTO();
		pagamento.setData(new Date());
		pagamento = new PagamentoComissao().getValues(pagamento, valores(ana));
		// The payment's service line loses its link to the sale item. `cadastrar` then returns
		// null, and the empty search shows that not even the payment header is left stored.
		pagamento.getServicos().get(0).setIdVendaServico(null);
		PagamentoComissaoUtils.setDataForCreate(pagamento);
		assertNull(new PagamentoComissao().cadastrar(pagamento));
		assertTrue(new PagamentoComissao().pesquisar(new PagamentoComissaoTOP()).isEmpty());
	}

	/** A removed payment leaves the list. */
	@Test
	void removerPagamento() {
		PagamentoComissaoTO pago = pagar(funcionario("Ana"), 1);
		pagar(funcionario("Bia"), 1);
		assertTrue(new PagamentoComissao().remover(pago));
		List<PagamentoComissaoTO> lista = new PagamentoComissao().pesquisar(new PagamentoComissaoTOP());
		assertEquals(1, lista.size());
		assertEquals("Bia", lista.get(0).getFuncionario().getNome());
	}

	// ----------------------------------------------------------------------------------------

	private static FinanceiroTO lancamento(String tipo, String descricao, FinanceiroFormaPagamentoTO forma, double valor, Date emissao) {
		// The due date is the same as the issue date.
		return lancamento(tipo, descricao, forma, valor, emissao, emissao);
	}

	/** As the register form does: fields, then FinanceiroUtils.setDataForCreate, then cadastrar. */
	private static FinanceiroTO lancamento(String tipo, String descricao, FinanceiroFormaPagamentoTO forma, double valor, Date emissao, Date vencimento) {
		FinanceiroTO f = new FinanceiroTO();
		f.setTipo(tipo);
		f.setDescricao(descricao);
		f.setFormaPagamento(forma);
		f.setEmissao(emissao);
		// Cash entries get no due date, while other methods take the one given. `forma.getTipo()`
		// must not be null here.
		f.setVencimento(forma.getTipo().equals("dinheiro") ? null : vencimento);
		f.setValor(valor);
		FinanceiroUtils.setDataForCreate(f);
		assertNotNull(new Financeiro().cadastrar(f));
		return f;
	}

	private static FinanceiroTOP hoje() {
		FinanceiroTOP filtro = new FinanceiroTOP();
		// Both ends are set to now. Entries made moments earlier still match, so the search is
		// expected to compare by day, not by instant.
		filtro.setDataDe(new Date());
		filtro.setDataAte(new Date());
		return filtro;
	}

	private static FinanceiroTO lido(FinanceiroTO f) {
		// The search uses an empty filter and picks the entry by id. `get()` throws if the entry
		// is gone.
		return new Financeiro().pesquisar(new FinanceiroTOP()).stream().filter(x -> x.getId().equals(f.getId())).findFirst().get();
	}

	private static FinanceiroCaixaBancoTO porId(List<FinanceiroCaixaBancoTO> lista, String id) {
		return lista.stream().filter(c -> c.getId().equals(id)).findFirst().get();
	}

	private static FinanceiroChequeHistoricoTO historico(String operacao, Date data) {
		FinanceiroChequeHistoricoTO h = new FinanceiroChequeHistoricoTO();
		h.setOperacao(operacao);
		h.setData(data);
		return h;
	}

	/** As the register form does: a bill is "em_aberto"; unchecked reminders are -1. */
	private static FinanceiroDespesaTO despesa(String tipo, String descricao, double valor) {
		FinanceiroDespesaTO d = new FinanceiroDespesaTO();
		d.setTipo(tipo);
		d.setDescricao(descricao);
		// A "boleto" bill gets the status "em_aberto" and is due in five days. Any other type gets
		// due day 10 and no status.
		if ("boleto".equals(tipo)) {
			d.setStatus("em_aberto");
			d.setVencimento(new Date(System.currentTimeMillis() + 5 * DIA));
		} else {
			d.setDiaVencimento(10);
		}
		d.setValor(valor);
		// Bubble reminders are set to 3 days, while e-mail and SMS are unchecked (−1).
		d.setNotBubbleHairDias(3);
		d.setNotEmailDias(-1);
		d.setNotSmsDias(-1);
		assertNotNull(new FinanceiroDespesa().cadastrar(d));
		return d;
	}

	private static FinanceiroDespesaTOP despesas(String tipo, boolean somenteAberto) {
		FinanceiroDespesaTOP filtro = new FinanceiroDespesaTOP();
		filtro.setTipo(tipo);
		// When this flag is true, bills marked "pago" are hidden.
		filtro.setSomenteAberto(somenteAberto);
		return filtro;
	}

	private static PagamentoComissaoValuesTOP valores(FuncionarioTO funcionario) {
		PagamentoComissaoValuesTOP pesquisa = new PagamentoComissaoValuesTOP();
		// The window runs from 24 hours ago to now, which covers the sales made during the test.
		pesquisa.setServicosDe(new Date(System.currentTimeMillis() - DIA));
		pesquisa.setServicosAte(new Date());
		pesquisa.setFuncionario(funcionario);
		return pesquisa;
	}

	/**
	 * The wizard: sells the employee `servicos` haircuts of 40 at 50% commission, reads the values
	 * (part 1), pays the total in cash (part 3) and saves.
	 */
	private PagamentoComissaoTO pagar(FuncionarioTO funcionario, int servicos) {
		// Each call creates a new "Corte" service at 40 and a client named after the employee.
		ServicoTO corte = servico("Corte", 40);
		assertTrue(new Funcionario().alterarComissao(funcionario, corte, 50));
		ClienteTO cliente = cliente("Cliente de " + funcionario.getNome());
		// Each sale holds one haircut by the employee and has no payment attached.
		for (int i = 0; i < servicos; i++) {
			VendaServicoTO item = servicoVenda(corte, funcionario, 40);
			VendaTO venda = new VendaTO();
			venda.setCliente(cliente);
			venda.setEmissao(new Date());
			venda.getServicos().add(item);
			assertNotNull(new Venda().cadastrar(venda));
		}
		PagamentoComissaoValuesTOP valores = valores(funcionario);
		PagamentoComissaoTO pagamento = new PagamentoComissaoTO();
		pagamento.setData(new Date());
		pagamento.setServicosDe(valores.getServicosDe());
		pagamento.setServicosAte(valores.getServicosAte());
		// `getValues` fills in the services due in the period and their totals. The period is
		// copied onto the payment first.
		pagamento = new PagamentoComissao().getValues(pagamento, valores);
		assertEquals(servicos, pagamento.getServicos().size());
		// The outflow is built from the payment and then set to cash for the full amount to pay.
		FinanceiroTO saida = FinanceiroUtils.getDataForPagamentoComissao(pagamento);
		saida.setFormaPagamento(dinheiro);
		saida.setValor(pagamento.getTotalPagar());
		FinanceiroUtils.setDataForCreate(saida);
		// The outflow is attached only when there is something to pay, so a payment with no
		// services is saved without one.
		if (saida.getValor() > 0)
			pagamento.getFinanceiros().add(saida);
		PagamentoComissaoUtils.setDataForCreate(pagamento);
		assertNotNull(new PagamentoComissao().cadastrar(pagamento));
		return pagamento;
	}
}

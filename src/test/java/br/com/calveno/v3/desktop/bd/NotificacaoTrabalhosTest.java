/*
 * Checks the alert queries of Notificacao, and the Financeiro calls that the alert actions make,
 * on a database that BancoLocalTeste.novo rebuilds before each test. The seed in banco is computed
 * from the current date, so birthdays and due dates fall on today whenever the suite runs. The
 * first tests only read alert lists. The last two save a payment or a cheque through Financeiro,
 * then read the result back by SQL or through the alert list again.
 */
package br.com.calveno.v3.desktop.bd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.Financeiro;
import br.com.calveno.v3.desktop.modelo.Notificacao;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroChequeHistoricoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoClienteAniversarioTOR;
import br.com.calveno.v3.desktop.modelo.tor.NotificacaoFinanceiroDespesaTOR;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The header alerts' jobs through Notificacao and the model calls the alert
 * actions make, on a fresh local database filled with data made for them.
 */
class NotificacaoTrabalhosTest {

	/**
	 * One day in milliseconds is 86,400,000. The 24L makes every product with it a long, so
	 * offsets such as 10 * DIA are added to System.currentTimeMillis in long arithmetic.
	 */
	private static final long DIA = 24L * 3600 * 1000;

	@BeforeEach
	void banco() throws Exception {
		BancoLocalTeste.novo();
		// Calendar.MONTH counts January as 0, and that value goes into aniversario_mes unchanged.
		Calendar hoje = Calendar.getInstance();
		int mes = hoje.get(Calendar.MONTH), dia = hoje.get(Calendar.DAY_OF_MONTH);
		// This is the 1st, or the 2nd when today is the 1st, so Carla's birthday falls in this
		// month but never today.
		int outroDia = dia == 1 ? 2 : 1;
		// Bruna and Alice are active with a birthday today, Carla's birthday is on another day and
		// Dora is inactive, so exactly two birthdays are expected.
		sql("INSERT INTO cliente (id,nome,aniversario_dia,aniversario_mes,inativo) VALUES (?,?,?,?,?)",
				"c1", "Bruna", dia, mes, false, "c2", "Alice", dia, mes, false, "c3", "Carla", outroDia, mes, false, "c4", "Dora", dia, mes, true);
		// Both phones belong to Bruna, and the print list expects them joined with a comma.
		sql("INSERT INTO cliente_telefone (id,id_cliente,numero) VALUES (?,?,?)", "t1", "c1", "5133330001", "t2", "c1", "5133330002");
		// d1 is an open boleto two days overdue, d2 is a fixed bill whose monthly due day is
		// today, and d3 is a paid boleto, so only d1 and d2 should raise alerts.
		sql("INSERT INTO financeiro_despesa (id,tipo,descricao,status,vencimento,dia_vencimento,valor,not_calveno_dias,inativo) VALUES (?,?,?,?,?,?,?,?,?)",
				"d1", "boleto", "Boleto luz", "em_aberto", new java.sql.Date(System.currentTimeMillis() - 2 * DIA), null, 80.5, 1, false,
				"d2", "conta_fixa", "Aluguel", "em_aberto", null, dia, 1200.0, 0, false,
				"d3", "boleto", "Boleto pago", "pago", new java.sql.Date(System.currentTimeMillis() - 2 * DIA), null, 10.0, 1, false);
		// forma passes the ids fp-d and fp-c to Financeiro in the payment and cheque tests.
		sql("INSERT INTO financeiro_forma_pagamento (id,tipo,nome,inativo) VALUES (?,?,?,?)", "fp-d", "dinheiro", "Dinheiro", false, "fp-c", "cheque", "Cheque",
				false);
		// Shampoo has no stock, Tinta's 2 is under its minimum of 5, and Creme's 10 is above it,
		// which gives one row for each stock alert.
		sql("INSERT INTO produto (id,descricao,estoque,estoque_minimo,inativo) VALUES (?,?,?,?,?)", "p1", "Shampoo", 0, 3, false, "p2", "Tinta", 2, 5, false,
				"p3", "Creme", 10, 5, false);
	}

	/**
	 * Runs the statement once per group of n values, where n is its placeholder count; for
	 * example, 5 placeholders and 20 values make 4 inserts. The number of values must be a
	 * multiple of n, or the last partial group throws ArrayIndexOutOfBoundsException after the
	 * earlier rows were written.
	 */
	private static void sql(String sql, Object... valores) throws Exception {
		try (Connection c = CalveNoH2Conn.getConn(); PreparedStatement st = c.prepareStatement(sql)) {
			int n = st.getParameterMetaData().getParameterCount();
			for (int i = 0; i < valores.length; i += n) {
				for (int j = 0; j < n; j++)
					st.setObject(j + 1, valores[i + j]);
				st.executeUpdate();
			}
		}
	}

	/**
	 * Fills only id and tipo, pointing at a payment form seeded in banco.
	 */
	private static FinanceiroFormaPagamentoTO forma(String id, String tipo) {
		FinanceiroFormaPagamentoTO forma = new FinanceiroFormaPagamentoTO();
		forma.setId(id);
		forma.setTipo(tipo);
		return forma;
	}

	@Test
	void alertasDoDia() {
		Notificacao dao = new Notificacao();
		assertEquals(2, dao.clienteAniversario().size());
		// Sorting in descending order makes the check independent of the query's order, with
		// "Boleto luz" before "Aluguel".
		assertEquals(List.of("Boleto luz", "Aluguel"),
				dao.financeiroDespesa().stream().map(d -> d.getDespesa().getDescricao()).sorted((a, b) -> b.compareTo(a)).toList());
		assertEquals(1, dao.produtoSemEstoque().size());
		assertEquals(1, dao.produtoEstoqueMinimo().size());
		// The seed holds no cheque, so this list is empty.
		assertTrue(dao.financeiroCheque().isEmpty());
	}

	/** An open boleto due in two days, with three days' notice, is already in the alerts. */
	@Test
	void boletoAvisaAntesDoVencimento() throws Exception {
		sql("INSERT INTO financeiro_despesa (id,tipo,descricao,status,vencimento,dia_vencimento,valor,not_calveno_dias,inativo) VALUES (?,?,?,?,?,?,?,?,?)",
				"d4", "boleto", "Boleto agua", "em_aberto", new java.sql.Date(System.currentTimeMillis() + 2 * DIA), null, 30.0, 3, false);
		assertTrue(new Notificacao().financeiroDespesa().stream().anyMatch(d -> "Boleto agua".equals(d.getDespesa().getDescricao())));
	}

	@Test
	void listaDeAniversariantesParaImprimir() {
		ArrayList<NotificacaoClienteAniversarioTOR> lista = new Notificacao().clienteAniversario();
		// Alice before Bruna is name order. Index 1 is Bruna, whose phones come back as one
		// comma-joined string in no fixed order, so they are sorted before comparing.
		assertEquals(List.of("Alice", "Bruna"), lista.stream().map(l -> l.getCliente().getNome()).toList());
		assertEquals(List.of("5133330001", "5133330002"), List.of(lista.get(1).getTelefones().split(",")).stream().sorted().toList());
	}

	@Test
	void listasDeEstoqueParaImprimir() {
		Notificacao dao = new Notificacao();
		assertEquals("Shampoo", dao.produtoSemEstoque().get(0).getProduto().getDescricao());
		assertEquals("Tinta", dao.produtoEstoqueMinimo().get(0).getProduto().getDescricao());
		assertEquals(2, dao.produtoEstoqueMinimo().get(0).getProduto().getEstoqueAtual().getEstoque());
	}

	@Test
	void pagaDespesaDoAlerta() throws Exception {
		// get throws NoSuchElementException if the overdue boleto is missing from the alerts.
		NotificacaoFinanceiroDespesaTOR alerta = new Notificacao().financeiroDespesa().stream()
				.filter(d -> "Boleto luz".equals(d.getDespesa().getDescricao())).findFirst().get();
		// what NotificacaoFinanceiroDespesaAction saves for each payment line
		FinanceiroTO pagamento = new FinanceiroTO();
		pagamento.setTipo("P");
		pagamento.setValor(alerta.getDespesa().getValor());
		pagamento.setFormaPagamento(forma("fp-d", "dinheiro"));
		pagamento.setDescricao(alerta.getDespesa().getDescricao());
		pagamento.setEmissao(new Date());
		FinanceiroUtils.setDataForCreate(pagamento);
		String id = new Financeiro().cadastrar(pagamento);
		assertNotNull(id);
		try (Connection c = CalveNoH2Conn.getConn();
				PreparedStatement st = c.prepareStatement("SELECT tipo,status,valor,descricao FROM financeiro WHERE id = ?")) {
			st.setString(1, id);
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			assertEquals("P", rs.getString("tipo"));
			// The payment is expected to be stored already settled, carrying the value 80.5 and
			// the description copied from the alert's despesa.
			assertEquals("BAIXADO", rs.getString("status"));
			assertEquals(80.5, rs.getDouble("valor"));
			assertEquals("Boleto luz", rs.getString("descricao"));
		}
	}

	@Test
	void conciliaChequeVencido() {
		FinanceiroTO cheque = new FinanceiroTO();
		cheque.setTipo("R");
		cheque.setValor(150.0);
		cheque.setFormaPagamento(forma("fp-c", "cheque"));
		// Issued ten days ago and due yesterday, this cheque is overdue, so exactly one cheque
		// alert is expected.
		cheque.setEmissao(new Date(System.currentTimeMillis() - 10 * DIA));
		cheque.setVencimento(new Date(System.currentTimeMillis() - DIA));
		cheque.setCheque("000123");
		FinanceiroUtils.setDataForCreate(cheque);
		assertNotNull(new Financeiro().cadastrar(cheque));
		assertEquals(1, new Notificacao().financeiroCheque().size());
		// what FinanceiroChequeHistorico runs on "conciliado"
		FinanceiroTO alerta = new Notificacao().financeiroCheque().get(0).getFinanceiro();
		FinanceiroChequeHistoricoTO historico = new FinanceiroChequeHistoricoTO();
		historico.setOperacao("CONCILIADO");
		historico.setData(new Date());
		// The history row is written first, then the record is settled with the same date, and
		// only after that is the cheque expected to drop out of the alerts.
		assertNotNull(new Financeiro().cadastrarChequeHistorico(alerta, historico));
		alerta.setStatus("BAIXADO");
		alerta.setBaixa(historico.getData());
		assertTrue(new Financeiro().baixarAbrir(alerta));
		assertTrue(new Notificacao().financeiroCheque().isEmpty());
	}
}

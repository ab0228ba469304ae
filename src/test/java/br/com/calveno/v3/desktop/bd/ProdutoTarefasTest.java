/*
 * Exercises the product screens' model calls, Produto and EstatisticoProduto, on a database
 * rebuilt before each test with one product group, CAB. The produto helper saves a product with a
 * fixed code, brand, prices, commission and minimum stock, plus a given initial stock. compra,
 * venda and consumo then move that stock through Compra and Venda, and the tests read stock,
 * history and statistics back. The static cliente field carries one client across tests and is
 * created again when the current database no longer holds it.
 */
package br.com.calveno.v3.desktop.bd;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.daqui;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.fornecedor;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.funcionario;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.servico;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.modelo.*;
import br.com.calveno.v3.desktop.modelo.to.*;
import br.com.calveno.v3.desktop.modelo.tos.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The product screens' jobs, each through the model calls its screen makes, on
 * a fresh local database.
 */
class ProdutoTarefasTest {

	/**
	 * banco recreates this for every test, and the helper assigns it to each product it saves.
	 */
	private GrupoProdutoTO cabelo;

	@BeforeEach
	void banco() {
		BancoLocalTeste.novo();
		cabelo = new GrupoProdutoTO();
		cabelo.setCodigo("CAB");
		cabelo.setDescricao("Cabelo");
		assertNotNull(new GrupoProduto().cadastrar(cabelo));
	}

	/** The table lists active products by description, with group and stock; the filter matches. */
	@Test
	void pesquisar() {
		produto("Shampoo Neutro", "7890001", 10);
		produto("Condicionador", "7890002", 4);
		ArrayList<ProdutoTO> todos = new Produto().pesquisar();
		// Products are expected in description order, so index 1 is "Shampoo Neutro".
		assertEquals(List.of("Condicionador", "Shampoo Neutro"), todos.stream().map(ProdutoTO::getDescricao).collect(Collectors.toList()));
		assertEquals("CAB", todos.get(1).getGrupo().getCodigo());
		assertEquals(10, todos.get(1).getEstoqueAtual().getEstoque());
		// The filter matches a lowercase part of the description and rejects a product that lacks
		// it.
		assertTrue(ProdutoTO.equalsString(todos.get(1), "neutro"));
		assertFalse(ProdutoTO.equalsString(todos.get(0), "neutro"));
	}

	/** Every field of the register form is saved; the initial stock is the current stock. */
	@Test
	void cadastrar() {
		ProdutoTO novo = produto("Máscara 250g", "7890003", 6);
		ProdutoTO lido = porId(novo.getId());
		// M1, Marca A, 12.5, 30, 10 and 2 are the fixed values that produto sets.
		assertEquals("M1", lido.getCodigo());
		assertEquals("7890003", lido.getCodigoBarras());
		assertEquals("Marca A", lido.getMarca());
		assertEquals(12.5, lido.getPrecoCusto());
		assertEquals(30, lido.getPrecoVenda());
		assertEquals(10, lido.getComissao());
		assertEquals(2, lido.getEstoqueMinimo());
		// The initial stock of 6 reads back as the current stock.
		assertEquals(6, lido.getEstoqueAtual().getEstoque());
		// Null input returns null.
		assertNull(new Produto().cadastrar(null));
	}

	/** The overview reads the stock and the last movements (initial stock first). */
	@Test
	void resumo() {
		ProdutoTO produto = produto("Shampoo", "1", 10);
		compra(produto, 5);
		// 10 initial plus 5 bought gives 15.
		assertEquals(15, new Produto().getEstoque(produto, null).getEstoque());
		// The 10 caps how many movements are read, and the initial stock is expected first.
		ArrayList<ProdutoHistoricoTO> ultimos = new EstatisticoProduto().getHistorico(produto, null, null, 10);
		assertEquals(List.of("estoque_inicial", "compra"), operacoes(ultimos));
	}

	/** The full edit changes every field but leaves stock and yield alone. */
	@Test
	void alterar() {
		ProdutoTO produto = produto("Shampoo", "1", 10);
		produto.setDescricao("Shampoo Ouro");
		produto.setGrupo(null);
		produto.setPrecoVenda(45);
		produto.setEstoqueMinimo(5);
		// This yield is not expected to be saved by alterar, so the read-back yield stays 0 and
		// the stock stays 10.
		produto.setRentabilidade(9);
		assertTrue(new Produto().alterar(produto));
		ProdutoTO lido = porId(produto.getId());
		assertEquals("Shampoo Ouro", lido.getDescricao());
		assertNull(lido.getGrupo().getId());
		assertEquals(45, lido.getPrecoVenda());
		assertEquals(5, lido.getEstoqueMinimo());
		assertEquals(0, lido.getRentabilidade());
		assertEquals(10, lido.getEstoqueAtual().getEstoque());
	}

	/** Each section saves only its own fields. */
	@Test
	void alterarSecoes() {
		ProdutoTO produto = produto("Shampoo", "1", 10);
		// This is a separate copy read from the database, and every section call below receives it
		// with the edits made so far.
		ProdutoTO secao = porId(produto.getId());
		secao.setCodigo("NOVO");
		secao.setPrecoVenda(99);
		assertTrue(new Produto().alterarDadosIdentificacao(secao));
		assertEquals("NOVO", porId(produto.getId()).getCodigo());
		// alterarDadosIdentificacao saved the code but not the price of 99 set alongside it.
		assertEquals(30, porId(produto.getId()).getPrecoVenda());
		secao.setMarca("Marca B");
		secao.setDescricao("Shampoo B");
		assertTrue(new Produto().alterarDadosSobre(secao));
		assertEquals("Shampoo B", porId(produto.getId()).getDescricao());
		assertEquals(30, porId(produto.getId()).getPrecoVenda());
		// Only this call writes the price of 99 set earlier on the same object.
		assertTrue(new Produto().alterarDadosValor(secao));
		assertEquals(99, porId(produto.getId()).getPrecoVenda());
		secao.setEstoqueMinimo(7);
		assertTrue(new Produto().alterarDadosEstoque(secao));
		assertEquals(7, porId(produto.getId()).getEstoqueMinimo());
		// An empty product has no id, so the section save returns false.
		assertFalse(new Produto().alterarDadosValor(new ProdutoTO()));
	}

	/** The counted quantity replaces the stock and shows in the history. */
	@Test
	void ajustarEstoque() {
		ProdutoTO produto = produto("Shampoo", "1", 10);
		compra(produto, 5);
		ProdutoAjusteEstoqueTO ajuste = new ProdutoAjusteEstoqueTO();
		// The stock is 10 + 5 = 15 before the count, and the adjustment sets it to 3 instead of
		// subtracting.
		ajuste.setNovoEstoque(3);
		ajuste.setDataHora(new Date());
		assertTrue(new Produto().cadastrarAjusteEstoque(produto, ajuste));
		assertEquals(3, porId(produto.getId()).getEstoqueAtual().getEstoque());
		assertTrue(operacoes(new EstatisticoProduto().getHistorico(produto, null, null)).contains("ajuste_estoque"));
	}

	/** A new yield keeps the stock counted before it and counts later uses by the new yield. */
	@Test
	void alterarRentabilidade() throws Exception {
		ProdutoTO produto = produto("Tinta", "1", 4);
		produto.setRentabilidade(5);
		// alterarRentabilidade is the call that writes the yield, unlike alterar.
		assertTrue(new Produto().alterarRentabilidade(produto));
		assertEquals(5, porId(produto.getId()).getRentabilidade());
		assertEquals(4, porId(produto.getId()).getEstoqueAtual().getEstoque());
		// Places the consumption later in time than the yield change, so it is counted under the
		// new yield.
		Thread.sleep(20);
		consumo(produto, 7);
		// 7 uses at 5 per unit open two units: 4 - 1 - 1 = 2, with 3 uses left in the open one.
		ProdutoEstoqueTO estoque = new Produto().getEstoque(produto, null);
		assertEquals(2, estoque.getEstoque());
		assertEquals(3, estoque.getMedidas());
	}

	/** A removed product leaves the list. */
	@Test
	void remover() {
		ProdutoTO produto = produto("Shampoo", "1", 10);
		produto("Condicionador", "2", 1);
		assertTrue(new Produto().remover(produto));
		assertEquals(List.of("Condicionador"), new Produto().pesquisar().stream().map(ProdutoTO::getDescricao).collect(Collectors.toList()));
	}

	/** The history lists purchases, sales and adjustments in date order and honours the dates. */
	@Test
	void historico() {
		ProdutoTO produto = produto("Shampoo", "1", 10);
		compra(produto, 5);
		venda(produto, 2, null);
		ArrayList<ProdutoHistoricoTO> todos = new EstatisticoProduto().getHistorico(produto, null, null);
		// Date order gives initial stock, then purchase, then sale.
		assertEquals(List.of("estoque_inicial", "compra", "venda"), operacoes(todos));
		// The purchase entry carries the supplier's name given in compra.
		assertEquals("Distribuidora", todos.get(1).getDescricao());
		assertEquals(2, todos.get(2).getQuantidade());
		// For a range starting tomorrow, only an opening entry is expected, carrying the stock at
		// that point: 10 + 5 − 2 = 13.
		ArrayList<ProdutoHistoricoTO> amanha = new EstatisticoProduto().getHistorico(produto, daqui(1), daqui(2));
		assertEquals(List.of("estoque_inicial"), operacoes(amanha));
		assertEquals(13, amanha.get(0).getQuantidade());
	}

	/** Month-by-month sales and the top clients and employees of the product. */
	@Test
	void estatistico() {
		ProdutoTO produto = produto("Shampoo", "1", 10);
		FuncionarioTO ana = funcionario("Ana");
		venda(produto, 2, ana);
		venda(produto, 3, ana);
		Calendar de = Calendar.getInstance();
		// From five months back to the last day of this month spans six monthly buckets. The last
		// bucket, the current month, holds the 2 + 3 = 5 units sold.
		de.add(Calendar.MONTH, -5);
		Calendar ate = Calendar.getInstance();
		ate.set(Calendar.DAY_OF_MONTH, ate.getActualMaximum(Calendar.DAY_OF_MONTH));
		ArrayList<ProdutoEvolucaoVendaTOS> meses = new EstatisticoProduto().getEvolucaoVenda(produto, de.getTime(), ate.getTime());
		assertEquals(6, meses.size());
		assertEquals(5, meses.get(5).getValue());
		ArrayList<ProdutoTopClientesTOS> clientes = new EstatisticoProduto().getTopClientes(produto, 10);
		// Both sales go to the same cached client, so one client is expected, with 5.
		assertEquals(1, clientes.size());
		assertEquals(5, clientes.get(0).getValue());
		ArrayList<ProdutoTopFuncionariosTOS> funcionarios = new EstatisticoProduto().getTopFuncionarios(produto, 10);
		assertEquals("Ana", funcionarios.get(0).getFuncionario().getNome());
		assertEquals(5, funcionarios.get(0).getValue());
	}

	/**
	 * Each call saves a new product in cabelo with code M1 and the barcode given.
	 */
	private ProdutoTO produto(String descricao, String codigoBarras, int estoque) {
		ProdutoTO produto = new ProdutoTO();
		produto.setCodigo("M1");
		produto.setCodigoBarras(codigoBarras);
		produto.setGrupo(cabelo);
		produto.setMarca("Marca A");
		produto.setDescricao(descricao);
		produto.setPrecoCusto(12.5);
		produto.setPrecoVenda(30);
		produto.setComissao(10);
		produto.setEstoqueInicial(estoque);
		produto.setEstoqueMinimo(2);
		assertNotNull(new Produto().cadastrar(produto));
		return produto;
	}

	private static ProdutoTO porId(String id) {
		return new Produto().pesquisar().stream().filter(p -> id.equals(p.getId())).findFirst().get();
	}

	/**
	 * Returns the operation codes in the history's own order.
	 */
	private static List<String> operacoes(List<ProdutoHistoricoTO> historico) {
		return historico.stream().map(ProdutoHistoricoTO::getOperacao).collect(Collectors.toList());
	}

	/**
	 * Each call saves a new supplier named Distribuidora and one item at unit value 10.
	 */
	private static void compra(ProdutoTO produto, int quantidade) {
		FornecedorTO fornecedor = fornecedor("Distribuidora", null, null);
		CompraTO compra = new CompraTO();
		compra.setFornecedor(fornecedor);
		compra.setEmissao(new Date());
		CompraProdutoTO item = new CompraProdutoTO();
		item.setProduto(produto);
		item.setQuantidade(quantidade);
		item.setValor(10);
		compra.addProduto(item);
		assertNotNull(new Compra().cadastrar(compra));
	}

	/**
	 * funcionario may be null, and the client comes from cliente, so every sale in a test shares
	 * it.
	 */
	private static void venda(ProdutoTO produto, int quantidade, FuncionarioTO funcionario) {
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente());
		venda.setEmissao(new Date());
		VendaProdutoTO item = new VendaProdutoTO();
		item.setProduto(produto);
		item.setFuncionario1(funcionario);
		item.setQuantidade(quantidade);
		item.setValor(30);
		venda.addProduto(item);
		assertNotNull(new Venda().cadastrar(venda));
	}

	/**
	 * Each call saves a new Coloração service, sold once and consuming usos uses of the product,
	 * and the sale has no client.
	 */
	private static void consumo(ProdutoTO produto, int usos) {
		ServicoTO servico = servico("Coloração", 80);
		VendaTO venda = new VendaTO();
		venda.setEmissao(new Date());
		VendaServicoTO item = new VendaServicoTO();
		item.setServico(servico);
		item.setQuantidade(1);
		item.setValor(80);
		ServicoProdutoConsumoTO consumo = new ServicoProdutoConsumoTO();
		consumo.setProduto(produto);
		consumo.setQuantidade(usos);
		item.setProdutosConsumo(new ArrayList<>());
		item.getProdutosConsumo().add(consumo);
		venda.addServico(item);
		assertNotNull(new Venda().cadastrar(venda));
	}

	/**
	 * This field is static, so it outlives each test's database rebuild.
	 */
	private static ClienteTO cliente;

	private static ClienteTO cliente() {
		// Creates the client again when none is cached or when the cached id is not in the current
		// database, as happens after a rebuild drops it.
		if (cliente == null || new Cliente().pesquisar().stream().noneMatch(c -> c.getId().equals(cliente.getId()))) {
			cliente = BancoLocalTeste.cliente("Eva");
		}
		return cliente;
	}
}

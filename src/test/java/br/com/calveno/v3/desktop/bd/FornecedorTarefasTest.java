/*
 * Exercises the supplier model classes against a fresh local database that is rebuilt before each
 * test. Suppliers are registered through BancoLocalTeste helpers and read back through
 * Fornecedor.pesquisar. Purchases are built by compra, which buys ten units of the shared shampoo
 * product and attaches one payment made by pagamento. The amount owed is ten times the price, and
 * whatever is not paid becomes an open debt. The aberto and cheques helpers then total the open
 * debts and list the open cheques, so the tests can check how payments, settlements and removals
 * move those figures.
 */
package br.com.calveno.v3.desktop.bd;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.fornecedor;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.email;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.formaPagamento;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.telefone;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.modelo.*;
import br.com.calveno.v3.desktop.modelo.to.*;
import br.com.calveno.v3.desktop.modelo.top.*;
import br.com.calveno.v3.desktop.modelo.tos.*;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.obj.FornecedorUtils;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The supplier screens' jobs, each through the model calls its screen makes,
 * on a fresh local database.
 */
class FornecedorTarefasTest {

	/**
	 * Product registered before each test; every purchase made by compra uses it, so all price
	 * history falls under this one product.
	 */
	private ProdutoTO shampoo;

	@BeforeEach
	void banco() {
		// Recreates the local database so each test starts with no suppliers, purchases or payment
		// forms; the product is registered only after this.
		BancoLocalTeste.novo();
		shampoo = new ProdutoTO();
		shampoo.setDescricao("Shampoo");
		assertNotNull(new Produto().cadastrar(shampoo));
	}

	/** The list holds active suppliers by name; the filter matches name, activity and brands. */
	@Test
	void pesquisar() {
		fornecedor("Distribuidora Sul", "Cosméticos", "Marca A");
		fornecedor("Atacado Norte", "Toalhas", null);
		ArrayList<FornecedorTO> todos = new Fornecedor().pesquisar();
		// Atacado Norte is created second but listed first, so the list is expected in name order,
		// not insertion order.
		assertEquals(List.of("Atacado Norte", "Distribuidora Sul"), nomes(todos));
		// Matching ignores case and looks at the activity and brand fields: cosm finds Cosméticos
		// and marca a finds Marca A, while the supplier with Toalhas and no brand does not match
		// cosm.
		assertTrue(FornecedorTO.equalsString(todos.get(1), "cosm"));
		assertTrue(FornecedorTO.equalsString(todos.get(1), "marca a"));
		assertFalse(FornecedorTO.equalsString(todos.get(0), "cosm"));
	}

	/** The register form, filled as the CNPJ lookup fills it, saves with phones and e-mails. */
	@Test
	void cadastrar() {
		FornecedorTO novo = new FornecedorTO();
		novo.setCpfCnpj("11222333000181");
		novo.setNomeFantasia("DISTRIBUIDORA SUL");
		novo.setRazaoSocial("DISTRIBUIDORA SUL LTDA");
		novo.setLogradouro("RUA DOS ANDRADAS");
		novo.setCidade("PORTO ALEGRE");
		novo.setUf("RS");
		novo.getTelefones().add(telefone("Comercial", "5133330000"));
		novo.getTelefones().add(telefone("Comercial", "51988887777"));
		novo.getEmails().add(email("Comercial", "vendas@sul.com"));
		// cadastrar leaves the generated id on the same object, which porId then uses to find the
		// row again.
		assertNotNull(new Fornecedor().cadastrar(novo));
		FornecedorTO lido = porId(novo.getId());
		assertEquals("DISTRIBUIDORA SUL", lido.getNomeFantasia());
		assertEquals("DISTRIBUIDORA SUL LTDA", lido.getRazaoSocial());
		assertEquals("PORTO ALEGRE", lido.getCidade());
		// Both phones and the single e-mail come back, so the contact lists are saved along with
		// the supplier row.
		assertEquals(2, lido.getTelefones().size());
		assertEquals(1, lido.getEmails().size());
	}

	/** The overview tells a supplier that sells products, takes cheques and open terms, with its prices. */
	@Test
	void resumo() {
		FornecedorTO fornecedor = fornecedor("Distribuidora", null, null);
		// Ten units at 10 are paid in full by cheque, then ten at 12, which is 120 owed, with only
		// 40 paid in cash; the test expects both the cheque flag and the negotiation flag from
		// this mix.
		compra(fornecedor, 10, 100, cheque());
		compra(fornecedor, 12, 40, null);
		FornecedorTOS resumo = new EstatisticoFornecedor().getResumo(fornecedor);
		assertTrue(resumo.isForneceProdutos());
		assertTrue(resumo.isAceitaCheque());
		assertTrue(resumo.isAceitaNegociacao());
		// Both purchases are of the same product, so the history has one entry holding the two
		// prices in purchase order.
		assertEquals(1, resumo.getHistoricoPreco().size());
		assertEquals(List.of(10.0, 12.0), resumo.getHistoricoPreco().get(0).getHistorico().stream().map(p -> p.getValor()).collect(Collectors.toList()));
	}

	/** The full edit saves every field and adds, changes and removes contacts. */
	@Test
	void alterar() {
		FornecedorTO fornecedor = new FornecedorTO();
		fornecedor.setNomeFantasia("Sul");
		fornecedor.getTelefones().add(telefone("Comercial", "5133330000"));
		fornecedor.getEmails().add(email("Comercial", "a@sul.com"));
		assertNotNull(new Fornecedor().cadastrar(fornecedor));
		FornecedorTO lido = porId(fornecedor.getId());
		lido.setNomeFantasia("Sul Cosméticos");
		lido.setCep("90010000");
		lido.setMarcas("Marca B");
		// Phones in the second argument are added to the stored one, giving two; e-mails in the
		// last argument are removed, giving none; the null lists in between are accepted.
		ArrayList<ContatoTelefoneTO> telefones = new ArrayList<>(List.of(telefone("Comercial", "51977776666")));
		// Copied from the supplier as read back, so the removal list holds the stored e-mails.
		ArrayList<ContatoEmailTO> removidos = new ArrayList<>(lido.getEmails());
		assertTrue(new Fornecedor().alterar(lido, telefones, null, null, removidos));
		lido = porId(fornecedor.getId());
		assertEquals("Sul Cosméticos", lido.getNomeFantasia());
		assertEquals("90010000", lido.getCep());
		assertEquals("Marca B", lido.getMarcas());
		assertEquals(2, lido.getTelefones().size());
		assertEquals(0, lido.getEmails().size());
	}

	/** Each section saves only its own fields; phones and e-mails are added and removed one by one. */
	@Test
	void alterarSecoes() {
		FornecedorTO fornecedor = fornecedor("Sul", "Cosméticos", null);
		FornecedorTO secao = porId(fornecedor.getId());
		secao.setNomeFantasia("Sul Ltda");
		secao.setCidade("Canoas");
		// alterarDadosSobre saves the name but not the city, which stays null until
		// alterarEndereco runs with the same object.
		assertTrue(new Fornecedor().alterarDadosSobre(secao));
		assertEquals("Sul Ltda", porId(fornecedor.getId()).getNomeFantasia());
		assertEquals(null, porId(fornecedor.getId()).getCidade());
		assertTrue(new Fornecedor().alterarEndereco(secao));
		assertEquals("Canoas", porId(fornecedor.getId()).getCidade());
		secao.setTipo("Atacado");
		assertTrue(new Fornecedor().alterarDadosRamoAtividade(secao));
		assertEquals("Atacado", porId(fornecedor.getId()).getTipo());
		ContatoTelefoneTO telefone = telefone("Comercial", "5133330000");
		// The same telefone object is later passed to removerTelefone, so that removal relies on
		// what cadastrarTelefone recorded on it.
		assertNotNull(new Fornecedor().cadastrarTelefone(secao, telefone));
		assertNotNull(new Fornecedor().cadastrarEmail(secao, email("Comercial", "b@sul.com")));
		assertEquals(1, porId(fornecedor.getId()).getTelefones().size());
		assertTrue(new Fornecedor().removerTelefone(telefone));
		assertEquals(0, porId(fornecedor.getId()).getTelefones().size());
		assertEquals(1, porId(fornecedor.getId()).getEmails().size());
	}

	/** A removed supplier leaves the list. */
	@Test
	void remover() {
		FornecedorTO fornecedor = fornecedor("Sul", null, null);
		fornecedor("Norte", null, null);
		assertTrue(new Fornecedor().remover(fornecedor));
		assertEquals(List.of("Norte"), nomes(new Fornecedor().pesquisar()));
	}

	/** The history holds only this supplier's purchases, with products and payments. */
	@Test
	void historico() {
		FornecedorTO fornecedor = fornecedor("Sul", null, null);
		compra(fornecedor, 10, 100, null);
		compra(fornecedor, 11, 110, null);
		compra(fornecedor("Norte", null, null), 9, 90, null);
		CompraTOP pesquisa = new CompraTOP();
		// The supplier filter is cleared first so that only this supplier restricts the search and
		// the Norte purchase stays out.
		pesquisa.getFornecedor().clear();
		pesquisa.getFornecedor().add(fornecedor);
		ArrayList<CompraTO> compras = new Compra().pesquisar(pesquisa);
		assertEquals(2, compras.size());
		// Each stored purchase comes back with its one product line and its one payment entry.
		assertEquals(1, compras.get(0).getProdutos().size());
		assertEquals(1, compras.get(0).getFinanceiros().size());
	}

	/** A purchase paid in part leaves a debt; paying part of it lowers the open total; removal drops it. */
	@Test
	void pagarRemoverPendencia() {
		FornecedorTO fornecedor = fornecedor("Sul", null, null);
		compra(fornecedor, 10, 60, null);
		// Ten units at 10 cost 100 and 60 was paid, so 40 is open.
		assertEquals(40, aberto(fornecedor));
		FornecedorPendenciaTO pago = new FornecedorPendenciaTO();
		pago.setTipo("pago");
		pago.setData(DataHoraUtils.getCurDate());
		// A cash payment of 25, dated by getDataForPendenciaPagar for this supplier.
		pago.getFinanceiros().add(pagamento(FinanceiroUtils.getDataForPendenciaPagar(fornecedor), dinheiro(), 25));
		// Run on the record before cadastrarPendencia, in the same order the screen uses.
		FornecedorUtils.calculaTotal(pago);
		assertNotNull(new Fornecedor().cadastrarPendencia(fornecedor, pago));
		// The 40 open minus the 25 paid leaves 15.
		assertEquals(15, aberto(fornecedor));
		FinanceiroTOP extrato = new FinanceiroTOP();
		extrato.setIdFornecedorPendencia(pago.getId());
		// The payment's cash entry is found through the debt record's id, which cadastrarPendencia
		// set on pago.
		assertEquals(25, new Financeiro().pesquisar(extrato).get(0).getValor());
		assertTrue(new Fornecedor().removerPendencia(pago));
		// Removing the payment record restores the full 40.
		assertEquals(40, aberto(fornecedor));
	}

	/** Open cheques given to the supplier are listed, and settling one takes it off the list. */
	@Test
	void chequesEmAberto() {
		FornecedorTO fornecedor = fornecedor("Sul", null, null);
		// One cheque form is shared by both purchases, so the search by cheque type finds both
		// entries.
		FinanceiroFormaPagamentoTO cheque = cheque();
		compra(fornecedor, 10, 100, cheque);
		compra(fornecedor, 5, 50, cheque);
		ArrayList<FinanceiroTO> abertos = cheques(fornecedor);
		assertEquals(2, abertos.size());
		FinanceiroTO primeiro = abertos.get(0);
		// Marking the first entry settled with a settlement date and saving it through baixarAbrir
		// takes it out of the ABERTO search.
		primeiro.setStatus("BAIXADO");
		primeiro.setBaixa(new Date());
		assertTrue(new Financeiro().baixarAbrir(primeiro));
		assertEquals(1, cheques(fornecedor).size());
	}

	/**
	 * First collects every payment form of type cheque, then finds the financial entries that use
	 * those forms, have status ABERTO and belong to this supplier.
	 */
	private static ArrayList<FinanceiroTO> cheques(FornecedorTO fornecedor) {
		FinanceiroFormaPagamentoTOP pesquisaFP = new FinanceiroFormaPagamentoTOP();
		pesquisaFP.setTipo("cheque");
		FinanceiroTOP pesquisa = new FinanceiroTOP();
		pesquisa.setFormasPagamento(new FinanceiroFormaPagamento().pesquisar(pesquisaFP));
		pesquisa.setStatus("ABERTO");
		pesquisa.getFornecedor().clear();
		pesquisa.getFornecedor().add(fornecedor);
		return new Financeiro().pesquisar(pesquisa);
	}

	private static double aberto(FornecedorTO fornecedor) {
		// Sums getValorPendentePago over every debt record of the supplier; the tests read this
		// sum as the amount still open.
		return new Fornecedor().getPendencias(fornecedor).stream().mapToDouble(FornecedorPendenciaTO::getValorPendentePago).sum();
	}

	/** A purchase of 10 units at the given price, paid with the given amount (cash unless a form is given). */
	private void compra(FornecedorTO fornecedor, double preco, double pago, FinanceiroFormaPagamentoTO forma) {
		CompraTO compra = new CompraTO();
		compra.setFornecedor(fornecedor);
		compra.setEmissao(new Date());
		CompraProdutoTO item = new CompraProdutoTO();
		item.setProduto(shampoo);
		item.setQuantidade(10);
		item.setValor(preco);
		compra.addProduto(item);
		// The payment is dated by getDataForCompra after the product line is added. Paying less
		// than ten times the price leaves the rest open; for example, 100 owed with 60 paid leaves
		// 40.
		compra.addFinanceiro(pagamento(FinanceiroUtils.getDataForCompra(compra), forma == null ? dinheiro() : forma, pago));
		assertNotNull(new Compra().cadastrar(compra));
	}

	private static FinanceiroTO pagamento(FinanceiroTO financeiro, FinanceiroFormaPagamentoTO forma, double valor) {
		financeiro.setFormaPagamento(forma);
		// The due date equals the issue date, so the payment falls due at once.
		financeiro.setVencimento(financeiro.getEmissao());
		financeiro.setValor(valor);
		// setDataForCreate is called last, after the form, due date and value are set.
		FinanceiroUtils.setDataForCreate(financeiro);
		return financeiro;
	}

	/**
	 * Cash form created on first use. JUnit makes a new test instance per test by default, so each
	 * test creates one cash form in its own fresh database.
	 */
	private FinanceiroFormaPagamentoTO dinheiro;

	private FinanceiroFormaPagamentoTO dinheiro() {
		if (dinheiro == null)
			dinheiro = formaPagamento("dinheiro", "Dinheiro");
		return dinheiro;
	}

	/**
	 * Creates a new cheque form on each call; chequesEmAberto keeps one so that both purchases
	 * share it.
	 */
	private static FinanceiroFormaPagamentoTO cheque() {
		return formaPagamento("cheque", "Cheque");
	}

	private static FornecedorTO porId(String id) {
		// Searches the list that pesquisar returns, so it finds only suppliers listed there; get
		// throws NoSuchElementException when the id is absent.
		return new Fornecedor().pesquisar().stream().filter(f -> id.equals(f.getId())).findFirst().get();
	}

	private static List<String> nomes(List<FornecedorTO> lista) {
		return lista.stream().map(FornecedorTO::getNomeFantasia).collect(Collectors.toList());
	}
}

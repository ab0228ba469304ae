package br.com.calveno.v3.desktop.bd;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.cliente;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.daqui;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.formaPagamento;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.fornecedor;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.funcionario;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.itemPacote;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.pacote;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.pacoteVendido;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.produto;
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
import br.com.calveno.v3.desktop.obj.ClienteUtils;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.obj.VendaUtils;
import br.com.calveno.v3.desktop.utils.QRCodeUtil;
import br.com.calveno.v3.stubs.StandInWebcamDriver;

import com.github.sarxos.webcam.Webcam;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The sale, comanda and purchase jobs, each through the model calls
 * its screen makes, on a fresh local database: the stock, financial entries, client balance and
 * commissions a sale or purchase leaves.
 */
class VendaCompraTarefasTest {

	private ClienteTO cliente;
	private FuncionarioTO ana, bia;
	private ServicoTO corte, escova;
	private ProdutoTO shampoo;
	private FinanceiroFormaPagamentoTO dinheiro;

	@BeforeEach
	void banco() {
		BancoLocalTeste.novo();
		cliente = cliente("Carla Dias");
		ana = funcionario("Ana");
		bia = funcionario("Bia");
		corte = servico("Corte", 50, 40);
		escova = servico("Escova", 30, 10);
		shampoo = produto("Shampoo", 25, 10, 20);
		dinheiro = formaPagamento();
	}

	/** Each new comanda takes the next two-digit code and is listed. */
	@Test
	void abrirEListarComandas() {
		VendaComanda dao = new VendaComanda();
		assertEquals("01", dao.cadastrar().getCodigo());
		assertEquals("02", dao.cadastrar().getCodigo());
		// The next code follows the highest one, not the last row id (ids are random).
		for (int i = 3; i <= 10; i++) {
			assertEquals(String.format("%02d", i), dao.cadastrar().getCodigo());
		}
		ArrayList<VendaComandaTO> abertas = dao.pesquisar();
		assertEquals(10, abertas.size());
		assertTrue(abertas.stream().anyMatch(c -> "02".equals(c.getCodigo())));
	}

	/** The code typed, or read from the comanda's QR code by the stand-in camera, finds it; an unknown code finds none. */
	@Test
	void buscarPorCodigoEQrCode() throws Exception {
		VendaComanda dao = new VendaComanda();
		dao.cadastrar();
		VendaComandaTO segunda = dao.cadastrar();
		Path imagem = Files.createTempFile("comanda", ".png");
		try (InputStream qr = QRCodeUtil.createAndGetQRCode(segunda.getCodigo(), 300, 300)) {
			Files.copy(qr, imagem, StandardCopyOption.REPLACE_EXISTING);
		}
		System.setProperty("calveno.webcam.image", imagem.toString());
		Webcam.setDriver(StandInWebcamDriver.class);
		Webcam camera = Webcam.getWebcams().get(0);
		camera.open();
		BufferedImage quadro = camera.getImage();
		camera.close();
		String lido = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(quadro)))).getText();
		assertEquals(segunda.getId(), porCodigo(lido).getId());
		assertNull(porCodigo("99"));
	}

	/** Client, two services (one with a helper) and a product go into the comanda and read back. */
	@Test
	void preencherComanda() {
		VendaComandaTO comanda = comandaCheia();
		VendaComandaTO lida = porCodigo(comanda.getCodigo());
		assertEquals(cliente.getId(), lida.getCliente().getId());
		assertEquals(2, lida.getServicos().size());
		assertEquals(1, lida.getProdutos().size());
		assertEquals(2, lida.getProdutos().get(0).getQuantidade());
		assertTrue(VendaUtils.isComandaEmUso(lida));
	}

	/** Clearing empties the comanda (client and items) and keeps it open. */
	@Test
	void limparComanda() {
		VendaComandaTO comanda = comandaCheia();
		VendaUtils.limparComanda(comanda);
		assertTrue(new VendaComanda().limpar(comanda));
		VendaComandaTO lida = porCodigo(comanda.getCodigo());
		assertTrue(lida.getServicos().isEmpty() && lida.getProdutos().isEmpty());
		assertTrue(lida.getCliente() == null || lida.getCliente().getId() == null);
		assertTrue(VendaUtils.isComandaDisponivel(lida));
	}

	/** A removed comanda, with its items, is no longer listed. */
	@Test
	void removerComanda() {
		VendaComandaTO comanda = comandaCheia();
		new VendaComanda().cadastrar();
		assertTrue(new VendaComanda().remover(comanda));
		assertNull(porCodigo(comanda.getCodigo()));
		assertEquals(1, new VendaComanda().pesquisar().size());
	}

	/** Closing a comanda makes a sale of its items for its client; the comanda is then cleared. */
	@Test
	void fecharComandaEmVenda() {
		VendaComandaTO comanda = porCodigo(comandaCheia().getCodigo());
		VendaTO venda = VendaUtils.gerarVenda(comanda);
		// Shown in the payment step before anything recalculates: the product counts quantity x price.
		assertEquals(130, venda.getTotalVenda(), 0.001);
		venda.setEmissao(new Date());
		assertEquals(2, venda.getServicos().size());
		assertEquals(1, venda.getProdutos().size());
		venda.getFinanceiros().add(pagamento(FinanceiroUtils.getDataForVenda(venda), 130));
		assertNotNull(new Venda().cadastrar(venda));
		VendaUtils.limparComanda(comanda);
		assertTrue(new VendaComanda().limpar(comanda));

		VendaTO lida = vendaPorId(venda.getId());
		assertEquals(cliente.getId(), lida.getCliente().getId());
		assertEquals(130, lida.getTotalGeral(), 0.001);
		assertEquals(18, estoque(shampoo));
		assertTrue(porCodigo(comanda.getCodigo()).getServicos().isEmpty());
	}

	/** A comanda service the client holds an open package session for is not charged again. */
	@Test
	void fecharComandaComSessaoDePacote() {
		VendaComandaTO comanda = porCodigo(comandaCheia().getCodigo());
		ClientePacoteSessaoAbertoTO sessao = new ClientePacoteSessaoAbertoTO();
		sessao.setServico(corte);
		sessao.setQuantidade(1);
		comanda.getCliente().setSessoesAberto(new ArrayList<>(List.of(sessao)));
		VendaTO venda = VendaUtils.gerarVenda(comanda);
		assertEquals(130 - 50, venda.getTotalVenda(), 0.001);
		assertEquals(0, sessao.getQuantidade());
	}

	/**
	 * A sale with services, a package, a product and a product consumed by a service; part
	 * paid. The stock falls, the payment is a financial entry of the sale, the rest is the client's
	 * debt, the package sessions open, and the employees' commissions follow the rates.
	 */
	@Test
	void cadastrarVenda() {
		VendaTO venda = vendaCompleta(100);
		VendaTO lida = vendaPorId(venda.getId());
		assertEquals(2, lida.getServicos().size());
		assertEquals(1, lida.getPacotes().size());
		assertEquals(1, lida.getProdutos().size());
		assertEquals(50 + 30 + 60 + 2 * 25, lida.getTotalGeral(), 0.001);
		// 2 sold, 1 consumed by the escova
		assertEquals(17, estoque(shampoo));
		assertEquals(1, financeirosDaVenda(lida).size());
		assertEquals(100, financeirosDaVenda(lida).get(0).getValor(), 0.001);
		assertEquals(-90, saldo(), 0.001);
		assertEquals(3, sessoesAbertas());
		// Ana: 40% of the corte (20) and 10% of the product line (5); Bia: 10% of the escova (3)
		assertEquals(25, comissao(ana), 0.001);
		assertEquals(3, comissao(bia), 0.001);
	}

	/** The search by period, code, client and keyword. */
	@Test
	void pesquisarVendas() {
		VendaTO hoje = vendaCompleta(190);
		hoje.setObservacao("cliente pediu recibo");
		assertTrue(new Venda().alterarObservacao(hoje));
		VendaTO antiga = vendaSimples(daqui(-40));
		VendaTOP periodo = new VendaTOP();
		periodo.setDataDe(daqui(-1));
		periodo.setDataAte(daqui(1));
		assertEquals(1, new Venda().pesquisar(periodo).size());
		VendaTOP codigo = new VendaTOP();
		codigo.setId(antiga.getId());
		assertEquals(antiga.getId(), new Venda().pesquisar(codigo).get(0).getId());
		VendaTOP palavra = new VendaTOP();
		palavra.setPalavraChave("recibo");
		assertEquals(hoje.getId(), new Venda().pesquisar(palavra).get(0).getId());
		VendaTOP doCliente = new VendaTOP();
		ArrayList<ClienteTO> clientes = new ArrayList<>();
		clientes.add(cliente);
		doCliente.setCliente(clientes);
		assertEquals(2, new Venda().pesquisar(doCliente).size());
	}

	/** The sale the print receives carries its client, items and payments. */
	@Test
	void dadosDaImpressao() {
		VendaTO lida = vendaPorId(vendaCompleta(100).getId());
		assertEquals("Carla Dias", lida.getCliente().getNome());
		assertEquals("Corte", lida.getServicos().get(0).getServico().getNome());
		assertFalse(lida.getFinanceiros().isEmpty());
	}

	/** Date and note change alone; the full edit drops the product, so its stock comes back. */
	@Test
	void alterarVenda() {
		VendaTO venda = vendaPorId(vendaCompleta(190).getId());
		venda.setEmissao(daqui(-3));
		assertTrue(new Venda().alterarData(venda));
		venda.setObservacao("retoque grátis");
		assertTrue(new Venda().alterarObservacao(venda));
		VendaTO lida = vendaPorId(venda.getId());
		assertEquals("retoque grátis", lida.getObservacao());
		assertEquals(dia(daqui(-3)), dia(lida.getEmissao()));

		lida.removeProduto(lida.getProdutos().get(0));
		assertTrue(new Venda().alterar(lida));
		VendaTO alterada = vendaPorId(venda.getId());
		assertTrue(alterada.getProdutos().isEmpty());
		assertEquals(140, alterada.getTotalGeral(), 0.001);
		assertEquals(19, estoque(shampoo));
	}

	/** A line paid with a package session moved to another service of the client's packages. */
	@Test
	void trocarServicoDaSessaoDePacote() {
		pacoteVendido(cliente, escova, "Escovas", 2);
		pacoteVendido(cliente, corte, "Cortes", 2);
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		venda.setEmissao(new Date());
		VendaServicoTO sessao = servicoVenda(escova, bia, 0);
		sessao.setPacote(true);
		venda.addServico(sessao);
		assertNotNull(new Venda().cadastrar(venda));
		assertEquals(3, sessoesAbertas());
		VendaTO lida = vendaPorId(venda.getId());
		lida.getServicos().get(0).setServico(corte);
		assertTrue(new Venda().alterar(lida));
		// the escova session is open again and a corte session is used instead
		assertEquals(3, sessoesAbertas());
	}

	/** After a rate changes, recalculating the sale's commissions uses the new rate. */
	@Test
	void recalcularComissao() {
		VendaTO venda = vendaCompleta(190);
		assertEquals(25, comissao(ana), 0.001);
		corte.setComissao(50);
		assertTrue(new Servico().alterar(corte));
		assertTrue(new Venda().recalcularComissao(vendaPorId(venda.getId())));
		assertEquals(30, comissao(ana), 0.001);
	}

	/** Removing a sale takes away its payment, the client's debt and its stock movement. */
	@Test
	void removerVenda() {
		VendaTO venda = vendaPorId(vendaCompleta(100).getId());
		assertTrue(new Venda().remover(venda));
		VendaTOP todas = new VendaTOP();
		todas.setId(venda.getId());
		assertTrue(new Venda().pesquisar(todas).isEmpty());
		assertEquals(20, estoque(shampoo));
		assertEquals(0, saldo(), 0.001);
		assertTrue(financeirosDaVenda(venda).isEmpty());
	}

	/** A purchase of a product and a free item, partly paid: stock rises, cost follows, the rest is owed. */
	@Test
	void cadastrarEPesquisarCompra() {
		FornecedorTO fornecedor = fornecedor("Distribuidora Sul", null, null);
		CompraTO compra = compra(fornecedor, 100);
		assertEquals(32, estoque(shampoo));
		CompraTOP pesquisa = new CompraTOP();
		pesquisa.setNf("4512");
		ArrayList<CompraTO> achadas = new Compra().pesquisar(pesquisa);
		assertEquals(1, achadas.size());
		CompraTO lida = achadas.get(0);
		assertEquals(compra.getId(), lida.getId());
		assertEquals(12 * 11 + 40, lida.getTotalGeral(), 0.001);
		assertEquals(1, lida.getItens().size());
		assertEquals(1, lida.getFinanceiros().size());
		assertEquals(72, lida.getValorPendencia(), 0.001);
		assertEquals(11, new Produto().pesquisar().stream().filter(p -> p.getId().equals(shampoo.getId())).findFirst().get().getPrecoCusto(), 0.001);
		CompraTOP outra = new CompraTOP();
		outra.setNf("0000");
		assertTrue(new Compra().pesquisar(outra).isEmpty());
	}

	/** Date and note change; the full edit halves the product quantity and the stock follows. */
	@Test
	void alterarCompra() {
		CompraTO compra = compraPorId(compra(fornecedor("Beleza Atacado", null, null), 172).getId());
		compra.setEmissao(daqui(-2));
		assertTrue(new Compra().alterarData(compra));
		compra.setObservacao("entregue");
		assertTrue(new Compra().alterarObservacao(compra));
		CompraTO lida = compraPorId(compra.getId());
		assertEquals("entregue", lida.getObservacao());
		assertEquals(dia(daqui(-2)), dia(lida.getEmissao()));
		lida.getProdutos().get(0).setQuantidade(6);
		assertTrue(new Compra().alterar(lida));
		assertEquals(26, estoque(shampoo));
	}

	/** A removed purchase is gone and its stock leaves again. */
	@Test
	void removerCompra() {
		CompraTO compra = compraPorId(compra(fornecedor("Beleza Atacado", null, null), 172).getId());
		assertTrue(new Compra().remover(compra));
		CompraTOP todas = new CompraTOP();
		todas.setId(compra.getId());
		assertTrue(new Compra().pesquisar(todas).isEmpty());
		assertEquals(20, estoque(shampoo));
	}

	// ---------- dados ----------

	private VendaComandaTO comandaCheia() {
		VendaComanda dao = new VendaComanda();
		VendaComandaTO comanda = dao.cadastrar();
		comanda.setCliente(cliente);
		assertTrue(dao.alterarCliente(comanda));
		VendaComandaServicoTO s1 = new VendaComandaServicoTO();
		s1.setServico(corte);
		s1.setFuncionario(ana);
		s1.setAjudante(bia);
		s1.setValor(50);
		VendaComandaServicoTO s2 = new VendaComandaServicoTO();
		s2.setServico(escova);
		s2.setFuncionario(bia);
		s2.setValor(30);
		VendaComandaProdutoTO p = new VendaComandaProdutoTO();
		p.setProduto(shampoo);
		p.setFuncionario1(ana);
		p.setQuantidade(2);
		p.setValor(25);
		assertNotNull(dao.cadastrarServico(comanda, s1));
		assertNotNull(dao.cadastrarServico(comanda, s2));
		assertNotNull(dao.cadastrarProduto(comanda, p));
		return comanda;
	}

	private VendaComandaTO porCodigo(String codigo) {
		VendaComandaTOP pesquisa = new VendaComandaTOP();
		pesquisa.setCodigo(codigo);
		ArrayList<VendaComandaTO> lista = new VendaComanda().pesquisar(pesquisa);
		return lista.isEmpty() ? null : lista.get(0);
	}

	/** Corte by Ana, escova by Bia using one shampoo, a package of 3 escovas, 2 shampoos sold by Ana. */
	private VendaTO vendaCompleta(double pago) {
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		venda.setEmissao(new Date());
		venda.addServico(servicoVenda(corte, ana, 50));
		VendaServicoTO comConsumo = servicoVenda(escova, bia, 30);
		ServicoProdutoConsumoTO consumo = new ServicoProdutoConsumoTO();
		consumo.setProduto(shampoo);
		consumo.setQuantidade(1);
		comConsumo.setProdutosConsumo(new ArrayList<>());
		comConsumo.getProdutosConsumo().add(consumo);
		venda.addServico(comConsumo);
		VendaPacoteTO pacote = new VendaPacoteTO();
		pacote.setPacote(pacote("3 escovas", 60, itemPacote(escova, 3, 20)));
		pacote.setQuantidade(1);
		pacote.setValor(60);
		venda.addPacote(pacote);
		VendaProdutoTO produto = new VendaProdutoTO();
		produto.setProduto(shampoo);
		produto.setFuncionario1(ana);
		produto.setQuantidade(2);
		produto.setValor(25);
		venda.addProduto(produto);
		venda.getFinanceiros().add(pagamento(FinanceiroUtils.getDataForVenda(venda), pago));
		assertNotNull(new Venda().cadastrar(venda));
		return venda;
	}

	private VendaTO vendaSimples(Date emissao) {
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		venda.setEmissao(emissao);
		venda.addServico(servicoVenda(corte, ana, 50));
		venda.getFinanceiros().add(pagamento(FinanceiroUtils.getDataForVenda(venda), 50));
		assertNotNull(new Venda().cadastrar(venda));
		return venda;
	}

	/** A cash payment filled as the payment panel of step 3 fills it. */
	private FinanceiroTO pagamento(FinanceiroTO financeiro, double valor) {
		financeiro.setFormaPagamento(dinheiro);
		financeiro.setVencimento(financeiro.getEmissao());
		financeiro.setValor(valor);
		FinanceiroUtils.setDataForCreate(financeiro);
		return financeiro;
	}

	private CompraTO compra(FornecedorTO fornecedor, double pago) {
		CompraTO compra = new CompraTO();
		compra.setFornecedor(fornecedor);
		compra.setEmissao(new Date());
		compra.setNF("4512");
		CompraProdutoTO produto = new CompraProdutoTO();
		produto.setProduto(shampoo);
		produto.setQuantidade(12);
		produto.setValor(11);
		compra.addProduto(produto);
		CompraItemTO item = new CompraItemTO();
		item.setDescricao("Toalhas");
		item.setQuantidade(4);
		item.setValor(10);
		compra.addItem(item);
		compra.addFinanceiro(pagamento(FinanceiroUtils.getDataForCompra(compra), pago));
		assertNotNull(new Compra().cadastrar(compra));
		return compra;
	}

	private CompraTO compraPorId(String id) {
		CompraTOP pesquisa = new CompraTOP();
		pesquisa.setId(id);
		return new Compra().pesquisar(pesquisa).get(0);
	}

	private static VendaTO vendaPorId(String id) {
		VendaTOP pesquisa = new VendaTOP();
		pesquisa.setId(id);
		ArrayList<VendaTO> lista = new Venda().pesquisar(pesquisa);
		assertEquals(1, lista.size());
		return lista.get(0);
	}

	private static ArrayList<FinanceiroTO> financeirosDaVenda(VendaTO venda) {
		FinanceiroTOP pesquisa = new FinanceiroTOP();
		pesquisa.setVenda(venda);
		return new Financeiro().pesquisar(pesquisa);
	}

	private double saldo() {
		return ClienteUtils.getTotalDebitoCredito(new Cliente().getDebitoCredito(cliente));
	}

	private int sessoesAbertas() {
		return new Cliente().getSessoesAberto(cliente).stream().mapToInt(ClientePacoteSessaoAbertoTO::getQuantidade).sum();
	}

	private static double comissao(FuncionarioTO funcionario) {
		PagamentoComissaoValuesTOP pesquisa = new PagamentoComissaoValuesTOP();
		pesquisa.setFuncionario(funcionario);
		return new PagamentoComissao().getValues(new PagamentoComissaoTO(), pesquisa).getTotalComissao();
	}

	private static int estoque(ProdutoTO produto) {
		return new Produto().getEstoque(produto, null).getEstoque();
	}

	private static String dia(Date data) {
		return String.format("%tF", data);
	}
}

/*
 * Each test starts from a fresh local database that banco seeds with two clients, two employees,
 * two services, a product, a package, a payment method and two sales made today. The test then
 * runs one report query with a filter, and exportar passes the rows to that report's result screen
 * on the JavaFX thread, fills the screen's template, and exports both a PDF and a spreadsheet.
 * Every expected name must appear in both outputs. Some tests change rows directly with SQL to
 * backdate sales, rename an employee or fill columns the objects do not set. The JavaFX toolkit is
 * started once for the class, before any result screen is used.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.daqui;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.formaPagamento;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.funcionario;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.itemPacote;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.pacote;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.produto;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.servico;
import static br.com.calveno.v3.desktop.bd.BancoLocalTeste.servicoVenda;
import static br.com.calveno.v3.desktop.view.LayoutsTeste.noFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.*;
import br.com.calveno.v3.desktop.modelo.to.*;
import br.com.calveno.v3.desktop.modelo.top.*;
import br.com.calveno.v3.desktop.modelo.tor.*;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.utils.RelatorioResultUtils;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javafx.scene.chart.XYChart;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The 14 reports of the Reports tile, each through the model call its filter makes, on
 * a fresh local database with two sales: the result screen takes the rows, its template fills,
 * and the PDF and the spreadsheet it exports hold them; a filter that finds nothing gives no rows.
 */
class RelatorioTarefasTest {

	/**
	 * Seeded by banco before each test; venda also reads the services, employees, package, product
	 * and payment method from here.
	 */
	private ClienteTO carla, bruno;
	private FuncionarioTO ana, bia;
	private ServicoTO corte, escova;
	private ProdutoTO shampoo;
	private PacoteTO pacote;
	private FinanceiroFormaPagamentoTO dinheiro;

	@BeforeAll
	static void fx() throws Exception {
		// exportar and the chart checks run their screen work through noFx, which needs the
		// toolkit running.
		LayoutsTeste.iniciarFx();
	}

	@BeforeEach
	void banco() throws Exception {
		// A new database for each test keeps counts such as the two clients and the single update
		// per statement exact.
		BancoLocalTeste.novo();
		carla = cliente("Carla Dias", "F", "Facebook");
		bruno = cliente("Bruno Lima", "M", "Google");
		ana = funcionario("Ana Souza");
		bia = funcionario("Bia Reis");
		corte = servico("Corte", 50, 40);
		escova = servico("Escova", 30, 40);
		shampoo = produto("Shampoo", 25, 10, 20);
		pacote = pacote("3 escovas", 60, itemPacote(escova, 3, 20));
		dinheiro = formaPagamento();
		// Carla's sale holds Corte by Ana, Escova by Bia, the package and two units of Shampoo;
		// Bruno's holds only Corte by Ana.
		venda(carla, true);
		venda(bruno, false);
	}

	@Test
	void listaDeClientes() throws Exception {
		ArrayList<RelatorioClienteListaTOR> lista = new RelatorioCliente().lista(new RelatorioClienteListaTOP());
		assertEquals(2, lista.size());
		// only Carla bought a product
		assertEquals("[Carla Dias]", lista.stream().filter(RelatorioClienteListaTOR::isComprouProduto).map(RelatorioClienteListaTOR::getNome).toList().toString());
		RelatorioClienteListaResult result = new RelatorioClienteListaResult();
		// The client list takes no filter object, so null is passed to the screen.
		exportar(result, null, lista, "Carla Dias", "Bruno Lima");
		// "Novos clientes por mes" runs from five months ago to this month
		ArrayList<String> meses = new ArrayList<>();
		// x runs from 5 down to 0, giving six MM/yyyy labels, oldest first, ending with the
		// current month.
		for (int x = 5; x >= 0; x--)
			meses.add(YearMonth.now().minusMonths(x).format(DateTimeFormatter.ofPattern("MM/yyyy")));
		assertEquals(meses, result.chartComoChegou.getData().get(0).getData().stream().map(XYChart.Data::getXValue).toList());
		RelatorioClienteListaTOP bairro = new RelatorioClienteListaTOP();
		// No client has this neighbourhood, so the filter must return no rows.
		bairro.setBairro("Nenhum");
		assertTrue(new RelatorioCliente().lista(bairro).isEmpty());
		// "absent for 30 days" keeps only the client whose last visit was 40 days ago
		try (java.sql.Connection c = br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn.getConn();
				java.sql.PreparedStatement st = c.prepareStatement("UPDATE venda SET emissao = ? WHERE id_cliente = ?")) {
			st.setTimestamp(1, new java.sql.Timestamp(daqui(-40).getTime()));
			st.setString(2, bruno.getId());
			// Exactly one sale belongs to Bruno, so exactly one row must change.
			assertEquals(1, st.executeUpdate());
		}
		RelatorioClienteListaTOP ausente = new RelatorioClienteListaTOP();
		ausente.setConsiderarAusencia(true);
		ausente.setAusenciaDias(30);
		// Carla's sale today is inside the 30 days and drops out; Bruno's sale backdated 40 days
		// makes him the only absent client.
		assertEquals("[Bruno Lima]", new RelatorioCliente().lista(ausente).stream().map(RelatorioClienteListaTOR::getNome).toList().toString());
		// a client registered on day 1 of the oldest month counts in that month of "Novos clientes por mes"
		try (java.sql.Connection c = br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn.getConn();
				java.sql.PreparedStatement st = c.prepareStatement("UPDATE cliente SET data_cadastro = ? WHERE id = ?")) {
			// Midnight on day 1 of the month five months back is the earliest instant that the
			// oldest bucket must still count.
			st.setTimestamp(1, java.sql.Timestamp.valueOf(YearMonth.now().minusMonths(5).atDay(1).atStartOfDay()));
			st.setString(2, bruno.getId());
			assertEquals(1, st.executeUpdate());
		}
		RelatorioClienteListaResult semestre = new RelatorioClienteListaResult();
		noFx(() -> { semestre.updateData(null, new RelatorioCliente().lista(new RelatorioClienteListaTOP())); return null; });
		// Only Bruno came through Google, so that series holds 1 in the oldest month and 0 in the
		// five after it; Carla is counted in the Facebook series.
		assertEquals("[[1, 0, 0, 0, 0, 0]]", semestre.chartComoChegou.getData().stream().filter(s -> "Google".equals(s.getName()))
				.map(s -> s.getData().stream().map(XYChart.Data::getYValue).toList().toString()).toList().toString());
	}

	@Test
	void retencaoDeClientes() throws Exception {
		RelatorioClienteRetencaoTOP top = new RelatorioClienteRetencaoTOP();
		// Yesterday to tomorrow covers both sales made today.
		periodo(top::setDataDe, top::setDataAte);
		ArrayList<RelatorioClienteRetencaoTOR> lista = new RelatorioCliente().retencao(top);
		exportar(new RelatorioClienteRetencaoResult(), top, lista, "Carla Dias", "Bruno Lima");
	}

	@Test
	void servicosEComissoes() throws Exception {
		RelatorioFuncionarioServicoComissaoTOP top = new RelatorioFuncionarioServicoComissaoTOP();
		periodo(top::setDataDe, top::setDataAte);
		// All three flags are set so that services, packages and products all count toward the
		// commissions.
		top.setServicosConsiderar(true);
		top.setPacotesConsiderar(true);
		top.setProdutosConsiderar(true);
		ArrayList<RelatorioFuncionarioServicoComissaoTOR> lista = new RelatorioFuncionario().servicoComissao(top);
		exportar(new RelatorioFuncionarioServicoComissaoResult(), top, lista, "Ana Souza", "Carla Dias", "Bruno Lima");
		RelatorioFuncionarioServicoComissaoTOP antigo = new RelatorioFuncionarioServicoComissaoTOP();
		antigo.setDataDe(daqui(-400));
		antigo.setDataAte(daqui(-300));
		antigo.setServicosConsiderar(true);
		// The period ends 300 days ago, before any sale; a first row is still expected, and every
		// employee in it has an empty service list.
		assertTrue(new RelatorioFuncionario().servicoComissao(antigo).get(0).getResult().stream().allMatch(p -> p.getServicos().isEmpty()));
		// two employees with the same name: the spreadsheet still exports, one sheet each
		try (java.sql.Connection c = br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn.getConn();
				java.sql.PreparedStatement st = c.prepareStatement("UPDATE funcionario SET nome = ? WHERE id = ?")) {
			st.setString(1, "Ana Souza");
			st.setString(2, bia.getId());
			// Bia now shares Ana's name; a workbook cannot hold two sheets with the same name, so
			// the export must tell them apart.
			assertEquals(1, st.executeUpdate());
		}
		RelatorioFuncionarioServicoComissaoTOP xara = new RelatorioFuncionarioServicoComissaoTOP();
		periodo(xara::setDataDe, xara::setDataAte);
		xara.setServicosConsiderar(true);
		// The second employee's sheet is expected as "Ana Souza (2)"; the trailing space comes
		// from how exportar joins sheet names.
		assertTrue(exportar(new RelatorioFuncionarioServicoComissaoResult(), xara, new RelatorioFuncionario().servicoComissao(xara), "Ana Souza").contains("Ana Souza (2) "));
	}

	@Test
	void rankingDeFuncionarios() throws Exception {
		RelatorioFuncionarioRankingTOP top = new RelatorioFuncionarioRankingTOP();
		periodo(top::setDataDe, top::setDataAte);
		top.setServicosConsiderar(true);
		top.setPacotesConsiderar(true);
		top.setProdutosConsiderar(true);
		ArrayList<RelatorioFuncionarioRankingTOR> lista = new RelatorioFuncionario().ranking(top);
		// Bia appears only through Escova in Carla's sale; Bruno appears as a client of the
		// services ranked.
		exportar(new RelatorioFuncionarioRankingResult(), top, lista, "Ana Souza", "Bia Reis", "Bruno Lima");
	}

	@Test
	void listaDeServicos() throws Exception {
		ArrayList<RelatorioServicoListaTOR> lista = new RelatorioServico().lista(new RelatorioServicoListaTOP());
		exportar(new RelatorioServicoListaResult(), null, lista, "Corte", "Escova");
		RelatorioServicoListaTOP mais = new RelatorioServicoListaTOP();
		mais.setConsiderarExecucao(true);
		mais.setExecutadoMais(50);
		// Each service was sold at most twice, so "executed more than 50" finds none.
		assertTrue(new RelatorioServico().lista(mais).isEmpty());
	}

	@Test
	void rankingDeServicos() throws Exception {
		RelatorioServicoRankingTOP top = new RelatorioServicoRankingTOP();
		periodo(top::setDataDe, top::setDataAte);
		exportar(new RelatorioServicoRankingResult(), top, new RelatorioServico().ranking(top), "Corte", "Bruno Lima");
	}

	@Test
	void listaDePacotes() throws Exception {
		ArrayList<RelatorioPacoteListaTOR> lista = new RelatorioPacote().lista(new RelatorioPacoteListaTOP());
		exportar(new RelatorioPacoteListaResult(), null, lista, "3 escovas");
		RelatorioPacoteListaTOP mais = new RelatorioPacoteListaTOP();
		mais.setConsiderarVenda(true);
		mais.setVendidoMais(50);
		// The package was sold once, so "sold more than 50" finds none.
		assertTrue(new RelatorioPacote().lista(mais).isEmpty());
	}

	@Test
	void rankingDePacotes() throws Exception {
		RelatorioPacoteRankingTOP top = new RelatorioPacoteRankingTOP();
		periodo(top::setDataDe, top::setDataAte);
		exportar(new RelatorioPacoteRankingResult(), top, new RelatorioPacote().ranking(top), "3 escovas", "Carla Dias");
	}

	@Test
	void listaDeProdutos() throws Exception {
		ArrayList<RelatorioProdutoListaTOR> lista = new RelatorioProduto().lista(new RelatorioProdutoListaTOP());
		exportar(new RelatorioProdutoListaResult(), null, lista, "Shampoo");
		RelatorioProdutoListaTOP sem = new RelatorioProdutoListaTOP();
		sem.setSemEstoque(true);
		// The only product, after two units sold, is expected not to show as out of stock.
		assertTrue(new RelatorioProduto().lista(sem).isEmpty());
	}

	@Test
	void rankingDeProdutos() throws Exception {
		RelatorioProdutoRankingTOP top = new RelatorioProdutoRankingTOP();
		periodo(top::setDataDe, top::setDataAte);
		exportar(new RelatorioProdutoRankingResult(), top, new RelatorioProduto().ranking(top), "Shampoo", "Carla Dias");
	}

	@Test
	void fluxoDeCaixa() throws Exception {
		RelatorioFinanceiroFluxoCaixaTOP top = new RelatorioFinanceiroFluxoCaixaTOP();
		periodo(top::setDataDe, top::setDataAte);
		top.setReceitas(true);
		top.setDespesas(true);
		// The payment method and the till are expected by name in both outputs.
		exportar(new RelatorioFinanceiroFluxoCaixaResult(), top, new RelatorioFinanceiro().fluxoCaixa(top), "Dinheiro", "Caixa");
	}

	@Test
	void listaDeVendas() throws Exception {
		RelatorioVendaListaTOP top = new RelatorioVendaListaTOP();
		periodo(top::setDataDe, top::setDataAte);
		exportar(new RelatorioVendaListaResult(), top, new RelatorioVenda().lista(top), "Carla Dias", "Bruno Lima");
	}

	@Test
	void volumeDaAgenda() throws Exception {
		for (ClienteTO cliente : new ClienteTO[] { carla, bruno }) {
			AgendaTO agenda = new AgendaTO();
			agenda.setCliente(cliente);
			agenda.setFuncionario(ana);
			agenda.setData(new Date());
			agenda.setEntrada(new Date());
			agenda.setSaida(new Date());
			// cadastrar returns non-null on success and cadastrarServico returns true; each client
			// gets one appointment today with Ana doing Corte.
			assertNotNull(new Agenda().cadastrar(agenda));
			assertTrue(new Agenda().cadastrarServico(agenda, corte));
		}
		RelatorioAgendaVolumeTOP top = new RelatorioAgendaVolumeTOP();
		periodo(top::setDataDe, top::setDataAte);
		exportar(new RelatorioAgendaVolumeResult(), top, new RelatorioAgenda().volume(top), "Carla Dias", "Bruno Lima", "Ana Souza");
	}

	/** An appointment booked online, with no linked client, shows its own name, phone and e-mail. */
	@Test
	void volumeDaAgendaComAgendamentoOnline() throws Exception {
		AgendaTO agenda = new AgendaTO();
		agenda.setFuncionario(ana);
		agenda.setData(new Date());
		agenda.setEntrada(new Date());
		agenda.setSaida(new Date());
		assertNotNull(new Agenda().cadastrar(agenda));
		try (java.sql.Connection c = br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn.getConn();
				java.sql.PreparedStatement st = c.prepareStatement("UPDATE agenda SET nome_cliente_ext = 'Eva Online', telefone_cliente_ext = '11988887777', email_cliente_ext = 'eva@exemplo.com' WHERE id = ?")) {
			st.setString(1, agenda.getId());
			assertEquals(1, st.executeUpdate());
		}
		RelatorioAgendaVolumeTOP top = new RelatorioAgendaVolumeTOP();
		periodo(top::setDataDe, top::setDataAte);
		// Name and phone are checked in both outputs; the e-mail is checked only in the returned
		// spreadsheet text.
		assertTrue(exportar(new RelatorioAgendaVolumeResult(), top, new RelatorioAgenda().volume(top), "Eva Online", "11988887777").contains("eva@exemplo.com"));
	}

	@Test
	void rankingDasFormasDeDivulgacao() throws Exception {
		RelatorioMarketingRankingFormasDivulgacaoTOP top = new RelatorioMarketingRankingFormasDivulgacaoTOP();
		periodo(top::setDataDe, top::setDataAte);
		exportar(new RelatorioMarketingRankingFormasDivulgacaoResult(), top, new RelatorioMarketing().rankingFormasDivulgacao(top), "Carla Dias", "Bruno Lima");
	}

	/**
	 * A filter that finds nothing still prints and exports (no rows); a one-day period keeps
	 * today's entries and month; each run of a filter gets a result of its own.
	 */
	@Test
	void vazioEPeriodoDeUmDia() throws Exception {
		RelatorioResult<?, ?>[] vazios = { new RelatorioClienteListaResult(), new RelatorioFuncionarioRankingResult(), new RelatorioServicoRankingResult(),
				new RelatorioPacoteRankingResult(), new RelatorioProdutoRankingResult(), new RelatorioFinanceiroFluxoCaixaResult(), new RelatorioVendaListaResult(),
				new RelatorioAgendaVolumeResult() };
		// A null filter and an empty list, with no names to look for, only check that filling and
		// both exports finish without throwing.
		for (RelatorioResult<?, ?> vazio : vazios)
			exportar(vazio, null, new ArrayList<>());
		RelatorioClienteRetencaoTOP retencao = new RelatorioClienteRetencaoTOP();
		retencao.setDataDe(new Date());
		retencao.setDataAte(new Date());
		// From and to are the same day; the result is still expected to list Carla and Bia.
		exportar(new RelatorioClienteRetencaoResult(), retencao, new RelatorioCliente().retencao(retencao), "Carla Dias", "Bia Reis");
		RelatorioFinanceiroFluxoCaixaTOP hoje = new RelatorioFinanceiroFluxoCaixaTOP();
		hoje.setDataDe(new Date());
		hoje.setDataAte(new Date());
		// the till keeps its name in the spreadsheet
		assertTrue(exportar(new RelatorioFinanceiroFluxoCaixaResult(), hoje, new RelatorioFinanceiro().fluxoCaixa(hoje), "Dinheiro").contains(" Caixa "));
		// Even a one-day range must produce the key of its own month.
		assertTrue(RelatorioResultUtils.getMapMesAno(new Date(), new Date()).containsKey(DataHoraUtils.dateToString(new Date(), "MM/yyyy")));
		RelatorioServicoListaFiltro filtro = noFx(RelatorioServicoListaFiltro::new);
		// Two calls must give two distinct result objects, so one filter run does not reuse
		// another's screen.
		assertNotSame(filtro.getResult(), filtro.getResult());
	}

	/**
	 * Lets periodo take the setDataDe and setDataAte of any filter class as method references,
	 * since the filter classes share no setter type.
	 */
	private interface SetData {
		void set(Date data);
	}

	/** Sets the period around today on the filter. */
	private static void periodo(SetData de, SetData ate) {
		// One day before to one day after today, so everything created today falls inside.
		de.set(daqui(-1));
		ate.set(daqui(1));
	}

	/**
	 * The result screen takes the rows; its template fills with them and the params the screen
	 * passes (charts as images), the PDF holds each name, and so does the spreadsheet.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static String exportar(RelatorioResult result, Object filtro, Object dados, String... nomes) throws Exception {
		HashMap<String, Object> params = noFx(() -> {
			// updateData must run before prepareToMsExcel and before the print params, template
			// name, print data and workbook are read, because those come from the data just
			// loaded.
			result.updateData(filtro, dados);
			result.prepareToMsExcel();
			HashMap<String, Object> p = new HashMap<>();
			p.put("REPORT_RESOURCE_BUNDLE", Res.getResBundles());
			p.put("TITULO", result.getTitulo());
			if (result.getPrintParams() != null)
				p.putAll(result.getPrintParams());
			return p;
		});
		JasperReport molde = (JasperReport) JRLoader.loadObject(Res.getClasspathReportURL(result.getReport()));
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		// The rows come from the screen's print data, not from the list passed in, so the screen's
		// own conversion is what gets printed.
		JasperExportManager.exportReportToPdfStream(JasperFillManager.fillReport(molde, params, result.getPrintData()), pdf);
		PdfReader leitor = new PdfReader(pdf.toByteArray());
		StringBuilder texto = new StringBuilder();
		for (int pagina = 1; pagina <= leitor.getNumberOfPages(); pagina++)
			texto.append(new PdfTextExtractor(leitor).getTextFromPage(pagina)).append('\n');
		StringBuilder planilha = new StringBuilder();
		// The workbook is closed by try-with-resources once its text has been read.
		try (XSSFWorkbook livro = result.getMsExcelData()) {
			for (int folha = 0; folha < livro.getNumberOfSheets(); folha++) {
				planilha.append(livro.getSheetName(folha)).append(' ');
				for (Row linha : livro.getSheetAt(folha))
					for (Cell celula : linha)
						planilha.append(celula.toString()).append(' ');
			}
		}
		for (String nome : nomes) {
			// Each name must appear in the PDF and in the spreadsheet; each message includes the
			// whole text to help diagnose a failure.
			assertTrue(texto.indexOf(nome) >= 0, nome + " no PDF: " + texto);
			assertTrue(planilha.indexOf(nome) >= 0, nome + " na planilha: " + planilha);
		}
		// Returned so a test can check text that appears only in the spreadsheet.
		return planilha.toString();
	}

	private void venda(ClienteTO cliente, boolean completa) {
		VendaTO venda = new VendaTO();
		venda.setCliente(cliente);
		venda.setEmissao(new Date());
		venda.addServico(servicoVenda(corte, ana, 50));
		double total = 50;
		if (completa) {
			venda.addServico(servicoVenda(escova, bia, 30));
			VendaPacoteTO vendaPacote = new VendaPacoteTO();
			vendaPacote.setPacote(pacote);
			vendaPacote.setFuncionario1(ana);
			vendaPacote.setQuantidade(1);
			vendaPacote.setValor(60);
			venda.addPacote(vendaPacote);
			VendaProdutoTO produto = new VendaProdutoTO();
			produto.setProduto(shampoo);
			produto.setFuncionario1(ana);
			produto.setQuantidade(2);
			produto.setValor(25);
			venda.addProduto(produto);
			// 50 for Corte + 30 for Escova + 60 for the package + 2 × 25 for Shampoo = 190; a
			// partial sale stays at 50.
			total = 190;
		}
		// The payment is built from the sale, due on its own issue date, and paid in full with the
		// seeded method before it is attached.
		FinanceiroTO pagamento = FinanceiroUtils.getDataForVenda(venda);
		pagamento.setFormaPagamento(dinheiro);
		pagamento.setVencimento(pagamento.getEmissao());
		pagamento.setValor(total);
		FinanceiroUtils.setDataForCreate(pagamento);
		venda.getFinanceiros().add(pagamento);
		// cadastrar returns non-null on success; the sale and its payment are saved together.
		assertNotNull(new Venda().cadastrar(venda));
	}

	private static ClienteTO cliente(String nome, String sexo, String comoChegou) {
		ClienteTO cliente = new ClienteTO();
		cliente.setNome(nome);
		cliente.setSexo(sexo);
		// The "como chegou" value becomes the series name in the client list chart, such as Google
		// for Bruno.
		cliente.setComoChegou(comoChegou);
		assertNotNull(new Cliente().cadastrar(cliente));
		return cliente;
	}
}

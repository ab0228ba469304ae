/*
 * The test finds every quoted "folder/name.jasper" literal in the main Java sources, checks that
 * each has a .jrxml source that compiles, and checks that a compiled copy can be found on the
 * classpath. It then fills several print and notification templates from hand-built beans through
 * preencher, which exports each one to PDF and returns the extracted text for string checks. The
 * birthday template is also filled without export, so the test can compare the on-page positions
 * of its text elements.
 */
package br.com.calveno.v3.desktop.view.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.modelo.to.*;
import br.com.calveno.v3.desktop.modelo.tor.*;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.LayoutsTeste;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import org.junit.jupiter.api.Test;

/**
 * The report templates: every .jasper the code loads from /reports/ is built from its .jrxml source,
 * every source compiles, and the prints of the other screens fill from the beans those screens pass.
 */
class RelatorioModelosTest {

	/**
	 * Relative to the working directory, so the tests expect to run from the project root;
	 * "notificacao/cliente_aniversario.jasper" maps to
	 * src/main/jasperreports/notificacao/cliente_aniversario.jrxml.
	 */
	private static final String FONTES = "src/main/jasperreports/";

	@Test
	void cadaModeloUsadoCompilaEExiste() throws Exception {
		// A TreeSet drops a template named in several classes and keeps the names sorted, so the
		// count and the failure message are stable.
		Set<String> usados = new TreeSet<>();
		// Matches only a quoted literal with exactly one folder level and word characters, such as
		// "impressao/venda_a4.jasper"; a name built by concatenation or with a deeper path is not
		// counted.
		Pattern nome = Pattern.compile("\"(\\w+/\\w+\\.jasper)\"");
		try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
			for (Path p : s.filter(f -> f.toString().endsWith(".java")).toList())
				for (Matcher m = nome.matcher(Files.readString(p)); m.find();)
					usados.add(m.group(1));
		}
		// Pins the number of distinct templates referenced, so adding or dropping a reference in
		// the main code changes this expectation; the message lists the names found.
		assertEquals(23, usados.size(), usados.toString());
		for (String usado : usados) {
			Path fonte = Paths.get(FONTES + usado.replace(".jasper", ".jrxml"));
			assertTrue(Files.exists(fonte), fonte.toString());
			// Throws on an invalid source and so fails the test; the compiled result is discarded
			// and is not compared with the classpath copy.
			JasperCompileManager.compileReport(fonte.toString());
			assertTrue(Res.getClasspathReportURL(usado) != null, usado);
		}
	}

	@Test
	void impressoesDasOutrasTelasPreenchem() throws Exception {
		ClienteTO carla = new ClienteTO();
		carla.setNome("Carla Dias");
		FuncionarioTO ana = new FuncionarioTO();
		ana.setNome("Ana Souza");
		ServicoTO corte = new ServicoTO();
		corte.setNome("Corte");
		// Templates that print the client in their header read it from the "cliente" parameter,
		// not from the rows.
		HashMap<String, Object> doCliente = new HashMap<>();
		doCliente.put("cliente", carla);

		ClienteAcompanhamentoTO acompanhamento = new ClienteAcompanhamentoTO();
		acompanhamento.setData(new Date());
		acompanhamento.setDescricao("Hidratacao semanal");
		assertTrue(preencher("impressao/cliente_ficha_acompanhamento.jasper", doCliente, List.of(acompanhamento)).contains("Hidratacao semanal"));
		ClienteReceitaTO receita = new ClienteReceitaTO();
		receita.setData(new Date());
		receita.setDescricao("Tintura castanho 5.0");
		// Carla's name can only come from the "cliente" parameter here, since the receipt row
		// carries just a date and a description.
		assertTrue(preencher("impressao/cliente_receita_a4.jasper", doCliente, List.of(receita)).contains("Carla Dias"));
		// With null parameters only the defaults in preencher are set, so this check looks at the
		// row text.
		assertTrue(preencher("impressao/cliente_receita_a5.jasper", null, List.of(receita)).contains("Tintura castanho 5.0"));

		AgendaTO agenda = new AgendaTO();
		agenda.setData(new Date());
		agenda.setCliente(carla);
		agenda.setFuncionario(ana);
		agenda.setObservacao("Chega mais cedo");
		assertTrue(preencher("impressao/cliente_historico_agenda.jasper", doCliente, List.of(agenda)).contains("Chega mais cedo"));

		VendaTO venda = new VendaTO();
		venda.setCliente(carla);
		venda.setEmissao(new Date());
		VendaServicoTO item = new VendaServicoTO();
		item.setServico(corte);
		item.setFuncionario(ana);
		item.setQuantidade(1);
		item.setValor(50);
		venda.addServico(item);
		// The value 50 set on the item is expected to print as 50,00, with a decimal comma.
		assertTrue(preencher("impressao/cliente_historico_venda.jasper", doCliente, List.of(venda)).contains("50,00"));
		// No "cliente" parameter is passed, so the client, service and employee names must come
		// from the sale bean itself.
		String a4 = preencher("impressao/venda_a4.jasper", new HashMap<>(), List.of(venda));
		assertTrue(a4.contains("Carla Dias") && a4.contains("Corte") && a4.contains("Ana Souza"), a4);

		PagamentoComissaoServicoTO comissao = new PagamentoComissaoServicoTO();
		comissao.setCliente(carla);
		comissao.setServico(corte);
		comissao.setVenda(venda);
		PagamentoComissaoTO pagamento = new PagamentoComissaoTO();
		pagamento.setFuncionario(ana);
		pagamento.getServicos().add(comissao);
		HashMap<String, Object> periodo = new HashMap<>();
		// Printed as given, so the exact text is searched for in the receipt.
		periodo.put("periodo", "01/12 a 15/12");
		String recibo = preencher("impressao/pagamento_comissao.jasper", periodo, List.of(pagamento));
		assertTrue(recibo.contains("Ana Souza") && recibo.contains("Carla Dias") && recibo.contains("01/12 a 15/12"), recibo);

		NotificacaoClienteAniversarioTOR aniversario = new NotificacaoClienteAniversarioTOR();
		aniversario.setCliente(carla);
		aniversario.setTelefones("(11) 5555-0101");
		// Day and month are set after the bean takes the client; the expected text depends on them
		// being read when the template fills.
		carla.setAniversarioDia(9);
		carla.setAniversarioMes(4); // May: the month is stored from 0
		String aniversarios = preencher("notificacao/cliente_aniversario.jasper", null, List.of(aniversario));
		// The text extractor joins the cells with no separator: name, day 9, month 4 printed as 5,
		// then the phones.
		assertTrue(aniversarios.contains("Carla Dias95(11) 5555-0101"), aniversarios);

		ProdutoTO shampoo = new ProdutoTO();
		shampoo.setDescricao("Shampoo");
		NotificacaoProdutoSemEstoqueTOR semEstoque = new NotificacaoProdutoSemEstoqueTOR();
		semEstoque.setProduto(shampoo);
		// the bean the notification screen builds (an inner class of its item view), made without its outer instance
		Class<?> tipo = Class.forName("br.com.calveno.v3.desktop.view.notificacao.NotificacaoBussinesViewItem$NotificacaoProdutoPoucoEstoqueViewItem$ProdutoPoucoEstoqueTOR");
		// allocateInstance creates the object without running a constructor, so no outer instance
		// is needed and the fields stay at their defaults until the setters below run.
		Object estoque = LayoutsTeste.unsafe().allocateInstance(tipo);
		// getMethod needs the exact parameter type, and the setter takes an ArrayList, so the
		// immutable List.of is copied into one.
		tipo.getMethod("setProdutosSemEstoque", ArrayList.class).invoke(estoque, new ArrayList<>(List.of(semEstoque)));
		tipo.getMethod("setProdutosEstoqueMinimo", ArrayList.class).invoke(estoque, new ArrayList<>());
		assertTrue(preencher("notificacao/produto_pouco_estoque.jasper", null, List.of(estoque)).contains("Shampoo"));
	}

	/** In the birthday list the right-aligned month ends before the phones begin, in the header and in the rows. */
	@Test
	void aniversariantesSeparamMesETelefones() throws Exception {
		ClienteTO carla = new ClienteTO();
		carla.setAniversarioMes(11);
		NotificacaoClienteAniversarioTOR aniversario = new NotificacaoClienteAniversarioTOR();
		aniversario.setCliente(carla);
		aniversario.setTelefones("11987650002");
		HashMap<String, Object> params = new HashMap<>();
		// Only the resource bundle is passed here, unlike in preencher, because this check reads
		// element positions and not the salon name.
		params.put("REPORT_RESOURCE_BUNDLE", Res.getResBundles());
		JasperReport molde = (JasperReport) JRLoader.loadObject(Res.getClasspathReportURL("notificacao/cliente_aniversario.jasper"));
		JasperPrint impresso = JasperFillManager.fillReport(molde, params, new JRBeanCollectionDataSource(List.of(aniversario)));
		// Keeps only the text elements of the first page, which holds the header and the single
		// row.
		List<JRPrintText> textos = impresso.getPages().get(0).getElements().stream().filter(e -> e instanceof JRPrintText).map(e -> (JRPrintText) e).toList();
		for (String[] par : new String[][] { { Res.getString("rel.mes"), Res.getString("rel.telefones") }, { "12", "11987650002" } }) {
			// findFirst().get() throws if no element has exactly this text, which fails the test;
			// stored month 11 is expected to print as 12.
			JRPrintText mes = textos.stream().filter(t -> par[0].equals(t.getFullText())).findFirst().get();
			JRPrintText telefones = textos.stream().filter(t -> par[1].equals(t.getFullText())).findFirst().get();
			// The month's right edge must be strictly left of the phones' left edge; touching
			// boxes fail.
			assertTrue(mes.getX() + mes.getWidth() < telefones.getX(), par[0] + " / " + par[1]);
		}
	}

	/** Fills as BPrintUtils does (its default params plus the caller's) and returns the PDF text. */
	private static String preencher(String modelo, HashMap<String, Object> daTela, Collection<?> dados) throws Exception {
		HashMap<String, Object> params = new HashMap<>();
		params.put("REPORT_RESOURCE_BUNDLE", Res.getResBundles());
		params.put("SALAO_NOME", "Salao Aurora");
		if (daTela != null)
			params.putAll(daTela);
		JasperReport molde = (JasperReport) JRLoader.loadObject(Res.getClasspathReportURL(modelo));
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		// The PDF is exported to memory and read back; nothing is written to disk.
		JasperExportManager.exportReportToPdfStream(JasperFillManager.fillReport(molde, params, new JRBeanCollectionDataSource(dados)), pdf);
		PdfReader leitor = new PdfReader(pdf.toByteArray());
		StringBuilder texto = new StringBuilder();
		// PDF page numbers start at 1; each page's text ends with a newline.
		for (int pagina = 1; pagina <= leitor.getNumberOfPages(); pagina++)
			texto.append(new PdfTextExtractor(leitor).getTextFromPage(pagina)).append('\n');
		// Every template filled here must print SALAO_NOME, otherwise the helper fails for that
		// template.
		assertTrue(texto.indexOf("Salao Aurora") >= 0, modelo + ": " + texto);
		return texto.toString();
	}
}

package br.com.calveno.v3.desktop.view.utils;

import static br.com.calveno.v3.desktop.view.LayoutsTeste.noFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.ObjectKeyUpload;
import br.com.calveno.v3.desktop.modelo.to.ContatoEmailTO;
import br.com.calveno.v3.desktop.modelo.to.ContatoTelefoneTO;
import br.com.calveno.v3.desktop.modelo.to.FotoTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlCliente;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlFormaPagamento;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shared screen parts (view/utils, dialog, combo, node, validate): their layouts load with
 * their controllers, and the parts keep their rules where the area screens use them.
 */
class PartesTelaTest {

	private static final String VIEW = "src/main/java/br/com/calveno/v3/desktop/view/";

	@BeforeAll
	static void iniciarFx() throws Exception {
		// First, so that the local files (user.home) and the database are temporary.
		BancoLocalTeste.novo();
		LayoutsTeste.iniciarFx();
	}

	// Concrete stand-ins for the abstract controllers, allocated like the others.
	static class Opcoes extends OptionPane {
		/**
		 * Records the id of each selected option in firing order, so a repeated choice shows up
		 * twice.
		 */
		final List<Integer> escolhas = new ArrayList<>();
		/**
		 * Hands back the button's own content, so the pane has a node to show for the choice.
		 */
		public Parent onItemSelect(int id, OptionPaneButton parent) { escolhas.add(id); return parent.getContent(); }
	}
	static class Circular extends CircularMenuRightContent {
		public Parent onItemSelect(int id, CircularMenuPaneButton parent) { return null; }
	}
	static class Retangular extends RetangularMenuRightContent {
		public Parent onItemSelect(int id, RetangularMenuPaneButton parent) { return null; }
	}
	static class Acao extends MenuRightActionButton {
		/**
		 * allocateInstance in carregar skips this constructor; it is here only so the class
		 * compiles against the superclass constructor.
		 */
		Acao() { super("", null); }
		public void doAction() { }
	}

	private static final String[][] CONCRETOS = {
			{ "OptionPane", Opcoes.class.getName() }, { "CircularMenuRightContent", Circular.class.getName() },
			{ "RetangularMenuRightContent", Retangular.class.getName() }, { "MenuRightActionButton", Acao.class.getName() },
			{ "AlterarCustomPanel", "br.com.calveno.v3.desktop.view.cliente.ClienteCadastrarEmail" },
			{ "SelectObjectControl", "br.com.calveno.v3.desktop.view.combo.select.SelectObjectControlCliente" },
			{ "SelectMultiObjectControl", "br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControlCliente" } };

	/**
	 * Each layout named in these folders is loaded with a controller of the class that names it
	 * (allocated without its constructor): every @FXML field of that class gets a node and every
	 * handler the layout names exists.
	 */
	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		// declaracao stops at the first ;, { or (, so a call such as "new X(" or a field line
		// ending in ";" is not taken for a declaration. layout only matches quoted names made of
		// word characters and slashes ending in .fxml.
		Pattern declaracao = Pattern.compile("(?:class|interface)\\s+(\\w+)[^;{(]*\\{"), layout = Pattern.compile("\"([\\w/]+\\.fxml)\"");
		List<String> falhas = new ArrayList<>();
		int total = 0;
		List<Path> fontes;
		// Files.walk throws a checked IOException, which a lambda cannot throw, so it is rethrown
		// unchecked; the try closes the walk streams.
		try (Stream<Path> s = Stream.of("utils", "dialog", "combo", "node", "validate").flatMap(d -> {
			try {
				return Files.walk(Paths.get(VIEW + d));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		})) {
			fontes = s.filter(p -> p.toString().endsWith(".java")).toList();
		}
		sun.misc.Unsafe unsafe = LayoutsTeste.unsafe();
		for (Path fonte : fontes) {
			// For example ".../view/combo/select" becomes
			// "br.com.calveno.v3.desktop.view.combo.select"; this relies on '/' as the path
			// separator.
			String pacote = fonte.getParent().toString().replace(VIEW, "br.com.calveno.v3.desktop.view.").replace('/', '.');
			String externa = fonte.getFileName().toString().replace(".java", "");
			// Block comments and Javadoc are removed so layout names quoted inside them are not
			// counted; line comments are kept.
			String src = Files.readString(fonte).replaceAll("(?s)/\\*.*?\\*/", "");
			for (Matcher m = layout.matcher(src); m.find();) {
				// The class that names the layout is the innermost declaration whose body holds it.
				String classe = externa;
				// Declarations are scanned in source order and a later one that is still open at
				// the literal overrides an earlier one. In "Outer { class A {} class B {
				// \"x.fxml\" } }", A closes before the literal and B contains it, giving Outer$B.
				for (Matcher d = declaracao.matcher(src.substring(0, m.start())); d.find();)
					if (!d.group(1).equals(externa) && fimDoCorpo(src, d.end()) > m.start())
						classe = externa + "$" + d.group(1);
				// Counts every occurrence, so a layout named twice is loaded twice.
				total++;
				Class<?> dona = Class.forName(pacote + "." + classe);
				String nome = m.group(1);
				String erro = noFx(() -> carregar(unsafe, dona, nome));
				if (erro != null)
					falhas.add(nome + " (" + dona.getSimpleName() + "): " + erro);
			}
		}
		// A floor of 57 keeps an empty scan, such as one run from the wrong directory, from
		// passing with no failures.
		assertTrue(total >= 57, "layouts: " + total);
		assertEquals("[]", falhas.toString());
	}

	/**
	 * Starts one level deep just after an opening brace and counts every brace character until the
	 * level drops to zero. For "a{b}c}" from index 0, the level goes 2 then 1 then 0 at index 5,
	 * and the result is 6. Without a match it returns the length of src.
	 */
	private static int fimDoCorpo(String src, int abre) {
		int nivel = 1, x = abre;
		while (nivel > 0 && x < src.length()) {
			char c = src.charAt(x++);
			nivel += c == '{' ? 1 : c == '}' ? -1 : 0;
		}
		return x;
	}

	/**
	 * Returns the text of every problem, or whatever camposSemNo reports when nothing is missing.
	 * A throwable becomes text, so one broken layout does not stop the loop.
	 */
	private static String carregar(sun.misc.Unsafe unsafe, Class<?> dona, String layout) {
		try {
			Class<?> tipo = dona;
			for (String[] c : CONCRETOS)
				if (dona.getSimpleName().equals(c[0]))
					tipo = Class.forName(c[1]);
			Object controlador = unsafe.allocateInstance(tipo);
			// The photo parts size their nodes in initialize() from the size given to the constructor.
			for (Class<?> k = dona; k != Object.class; k = k.getSuperclass())
				for (Field f : k.getDeclaredFields())
					if (f.getType() == Dimension.class) {
						f.setAccessible(true);
						f.set(controlador, new Dimension(40, 40));
					}
			FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader(layout);
			loader.setController(controlador);
			// A controller that is itself a node gets a fresh instance of its nearest javafx
			// superclass, for example a StackPane, as the layout root.
			if (controlador instanceof Node) {
				Class<?> raiz = dona;
				while (!raiz.getName().startsWith("javafx."))
					raiz = raiz.getSuperclass();
				loader.setRoot(raiz.getConstructor().newInstance());
			}
			loader.load();
			return LayoutsTeste.camposSemNo(dona, controlador, "");
		} catch (Throwable t) {
			return LayoutsTeste.causas(t);
		}
	}

	/**
	 * Depth-first search that returns the first node of tipo whose text, when texto is given,
	 * equals texto. A failed branch throws AssertionError, which is caught so the next sibling is
	 * tried; nodes that are not Parent are never examined.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Node> T no(Parent raiz, Class<T> tipo, String texto) {
		if (tipo.isInstance(raiz) && (texto == null || (raiz instanceof Labeled l && texto.equals(l.getText()))))
			return (T) raiz;
		for (Node n : raiz.getChildrenUnmodifiable())
			if (n instanceof Parent p) {
				try {
					return no(p, tipo, texto);
				} catch (AssertionError naoAqui) {
				}
			}
		throw new AssertionError(tipo.getSimpleName() + " " + texto);
	}

	@Test
	void tabelaExportadaParaXlsxGuardaAsLinhas(@TempDir Path dir) throws Exception {
		File arquivo = dir.resolve("clientes.xlsx").toFile();
		// A fixed instant lets the date read back compare exactly.
		Date data = new Date(1_700_000_000_000L);
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(arquivo)) {
			XSSFSheet sheet = wb.createSheet("Clientes");
			XSSFRow cab = sheet.createRow(0);
			MsExcelUtils.newHeaderCell(wb, cab.createCell(0), "Nome");
			MsExcelUtils.newHeaderCell(wb, cab.createCell(1), "Gasto");
			MsExcelUtils.newHeaderCell(wb, cab.createCell(2), "Desconto");
			MsExcelUtils.newHeaderCell(wb, cab.createCell(3), "Última visita");
			String[] nomes = { "Ana", "Bia" };
			for (int x = 0; x < nomes.length; x++) {
				XSSFRow row = sheet.createRow(x + 1);
				MsExcelUtils.newWraptextCell(wb, row.createCell(0), nomes[x]);
				// The second row holds 1234.5 × 2 = 2469.0, checked below.
				MsExcelUtils.newRealCell(wb, row.createCell(1), 1234.5 * (x + 1));
				MsExcelUtils.newPercentCell(wb, row.createCell(2), 0.125);
				// The second row has a null date, so that cell keeps the date style but reads back
				// with no date.
				MsExcelUtils.newDateCell(wb, row.createCell(3), x == 0 ? data : null);
			}
			MsExcelUtils.autoWidthRow(sheet, cab);
			MsExcelUtils.freezeFirstRow(sheet);
			wb.write(out);
		}
		try (XSSFWorkbook lido = new XSSFWorkbook(new FileInputStream(arquivo))) {
			XSSFSheet sheet = lido.getSheet("Clientes");
			// getLastRowNum is zero-based: the header plus two rows gives 2.
			assertEquals(2, sheet.getLastRowNum());
			XSSFRow cab = sheet.getRow(0);
			assertEquals("Gasto", cab.getCell(1).getStringCellValue());
			assertTrue(lido.getFontAt(cab.getCell(0).getCellStyle().getFontIndex()).getBold());
			assertEquals(BorderStyle.MEDIUM, cab.getCell(0).getCellStyle().getBorderBottom());
			// Freezing the first row puts the horizontal split at row 1.
			assertEquals(1, sheet.getPaneInformation().getHorizontalSplitPosition());
			assertEquals("Bia", sheet.getRow(2).getCell(0).getStringCellValue());
			assertEquals(2469.0, sheet.getRow(2).getCell(1).getNumericCellValue());
			assertEquals("R$ #,##0.00;R$ -#,##0.00", sheet.getRow(1).getCell(1).getCellStyle().getDataFormatString());
			assertEquals("#,##0.0 %;-#,##0.0 %", sheet.getRow(1).getCell(2).getCellStyle().getDataFormatString());
			assertEquals(data, sheet.getRow(1).getCell(3).getDateCellValue());
			assertEquals("dd/mm/yyyy", sheet.getRow(2).getCell(3).getCellStyle().getDataFormatString());
			assertNull(sheet.getRow(2).getCell(3).getDateCellValue());
		}
	}

	/**
	 * A person photo chosen while the file store cannot be reached is still registered, and its
	 * five files wait in the upload queue that the logged-in window retries.
	 */
	@Test
	void fotoQueNaoSobeFicaNaFilaDeEnvio(@TempDir Path dir) throws Exception {
		File png = dir.resolve("rosto.png").toFile();
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		int porta;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so the upload cannot connect.
		try (ServerSocket livre = new ServerSocket(0)) {
			porta = livre.getLocalPort();
		}
		// setProperty returns the previous value, which the finally block restores or clears.
		String antes = System.setProperty("calveno.s3.endpoint", "http://127.0.0.1:" + porta);
		try {
			ImagePerfilPessoaUpload foto = noFx(() -> new ImagePerfilPessoaUpload(new Dimension(100, 100)));
			foto.uploadImage(png);
			// Polls every 200 ms for up to 60 s until the upload queue holds five keys.
			long limite = System.currentTimeMillis() + 60000;
			while (new ObjectKeyUpload().getToUplad().size() < 5 && System.currentTimeMillis() < limite)
				Thread.sleep(200);
			FotoTO to = noFx(foto::getFoto);
			assertNotNull(to);
			assertNotNull(to.getId());
			// Both lists are sorted, so only the set of queued keys is compared, not their order.
			assertEquals(List.of(to.getObjectKey(), to.getObjectKey50x50(), to.getObjectKey100x100(), to.getObjectKey200x150(), to.getObjectKey250x110()).stream().sorted().toList(),
					new ObjectKeyUpload().getToUplad().stream().sorted().toList());
		} finally {
			if (antes == null)
				System.clearProperty("calveno.s3.endpoint");
			else
				System.setProperty("calveno.s3.endpoint", antes);
		}
	}

	/**
	 * While the local database cannot be read, the pickers try their load again only after a
	 * pause, and they still fill in once it can be read again.
	 */
	@Test
	void selecaoQueNaoCarregaTentaDeNovoAposUmaPausa() throws Exception {
		// The static dbname is read and cleared reflectively while the pickers are built, which
		// makes their first load fail.
		Field nome = CalveNoH2Conn.class.getDeclaredField("dbname");
		nome.setAccessible(true);
		Object banco = nome.get(null);
		// Fewer than ten threads started during the one-second outage shows the failed loads are
		// not retried in a tight loop.
		long antes = ManagementFactory.getThreadMXBean().getTotalStartedThreadCount();
		SelectMultiObjectControlCliente clientes;
		SelectMultiObjectControlFormaPagamento formas;
		try {
			nome.set(null, null);
			clientes = noFx(SelectMultiObjectControlCliente::new);
			formas = noFx(SelectMultiObjectControlFormaPagamento::new);
			Thread.sleep(1000);
		} finally {
			// Restored in finally, so a failure here does not leave the database unnamed for the
			// other tests.
			nome.set(null, banco);
		}
		long iniciadas = ManagementFactory.getThreadMXBean().getTotalStartedThreadCount() - antes;
		assertTrue(iniciadas < 10, "threads: " + iniciadas);
		long limite = System.currentTimeMillis() + 15000;
		// Allows up to 15 s for a retry to fill both pickers once the name is back.
		while ((noFx(clientes::getCollection) == null || noFx(formas::getCollection) == null) && System.currentTimeMillis() < limite)
			Thread.sleep(200);
		assertNotNull(noFx(clientes::getCollection));
		assertNotNull(noFx(formas::getCollection));
	}

	@Test
	void painelDeOpcoesDevolveAEscolha() throws Exception {
		Opcoes painel = noFx(Opcoes::new);
		Button[] botoes = noFx(() -> {
			Opcoes.OptionPaneButton[] b = new Opcoes.OptionPaneButton[3];
			for (int x = 0; x < b.length; x++) {
				// OptionPaneButton is an inner class, so each one is created through the painel
				// instance.
				b[x] = painel.new OptionPaneButton(null, null, "Opção " + x, "Dica " + x);
				b[x].setContent(new VBox(new Label("conteúdo " + x)));
			}
			painel.createButtons(b);
			// Only the buttons of the first and third options are kept.
			return new Button[] { no(b[0].getRoot(), Button.class, null), no(b[2].getRoot(), Button.class, null) };
		});
		// Firing the third option twice and then the first must report 2, 2, 0, so a repeated
		// choice is not skipped.
		noFx(() -> { botoes[1].fire(); botoes[1].fire(); botoes[0].fire(); return null; });
		assertEquals(List.of(2, 2, 0), painel.escolhas);
	}

	@Test
	void contatosTelefoneEEmailEntramESaemDaLista() throws Exception {
		VBox lista = new VBox();
		List<String> removidos = new ArrayList<>();
		ContatoTelefoneTO telefone = new ContatoTelefoneTO();
		telefone.setTipo(Res.getString("celular"));
		telefone.setNumero("11912345678");
		telefone.setComplemento("Vivo");
		noFx(() -> {
			ContatoTelefoneAddView fone = new ContatoTelefoneAddView(telefone);
			ContatoEmailAddView email = new ContatoEmailAddView();
			// Each delete callback removes its row and records the contact value, so the order of
			// removals can be checked.
			fone.setDelete(() -> { lista.getChildren().remove(fone.getRoot()); removidos.add(fone.getContato().getNumero()); });
			email.setDelete(() -> { lista.getChildren().remove(email.getRoot()); removidos.add(email.getContato().getEmail()); });
			lista.getChildren().addAll(fone.getRoot(), email.getRoot());

			no(email.getRoot(), TextField.class, null).setText("ana@exemplo.com");
			ComboBox<?> tipos = no(email.getRoot(), ComboBox.class, null);
			// A new e-mail row starts with the type "pessoal" selected.
			assertEquals(Res.getString("pessoal"), tipos.getValue());
			ContatoEmailTO contatoEmail = email.getContato();
			assertEquals("ana@exemplo.com", contatoEmail.getEmail());
			assertEquals(Res.getString("pessoal"), contatoEmail.getTipo());
			ContatoTelefoneTO contatoFone = fone.getContato();
			// The phone row edits the given contact in place, and its number comes back masked.
			assertSame(telefone, contatoFone);
			assertEquals(Mask.telefoneCelular("11912345678"), contatoFone.getNumero());
			assertEquals("Vivo", contatoFone.getComplemento());

			no(email.getRoot(), Button.class, Res.getString("remover")).fire();
			no(fone.getRoot(), Button.class, Res.getString("remover")).fire();
			return null;
		});
		// The e-mail was removed first, matching the order in which the buttons were fired.
		assertEquals(List.of("ana@exemplo.com", Mask.telefoneCelular("11912345678")), removidos);
		assertTrue(lista.getChildren().isEmpty());

		// The read-only phone row offers a message only for cell phones.
		ContatoTelefoneTO fixo = new ContatoTelefoneTO();
		fixo.setTipo(Res.getString("residencia"));
		fixo.setNumero("1133334444");
		assertFalse(noFx(() -> no(new ContatoTelefoneView(fixo, true).getRoot(), Button.class, Res.getString("enviar_mensagem")).isVisible()));
		assertTrue(noFx(() -> no(new ContatoTelefoneView(telefone, true).getRoot(), Button.class, Res.getString("enviar_mensagem")).isVisible()));
	}

	@Test
	void painelSemConteudoMostraERecarrega() throws Exception {
		// An array, so the anonymous subclass can change the count.
		int[] recargas = { 0 };
		Parent recarregar = noFx(() -> new NoContentRecarregar() {
			@Override
			protected void reload(ActionEvent event) {
				// Calls super so the panel's own reload still runs alongside the count.
				super.reload(event);
				recargas[0]++;
			}
		}.getRoot());
		noFx(() -> { no(recarregar, Button.class, Res.getString("recarregar")).fire(); return null; });
		assertEquals(1, recargas[0]);

		// A panel without a tip leaves the tip label out; a drag with a tip brings it back.
		PanelNoContent painel = noFx(() -> new PanelNoContent(null, "Nenhum cliente"));
		// Only direct Label children are listed, in order, so a tip label left out does not
		// appear.
		assertEquals(List.of("Nenhum cliente"), noFx(() -> textos(painel.getRoot())));
		noFx(() -> { painel.setDataDrag(null, "Solte aqui", "Arraste um arquivo"); painel.showDrag(); return null; });
		assertEquals(List.of("Solte aqui", "Arraste um arquivo"), noFx(() -> textos(painel.getRoot())));
	}

	/**
	 * Reads the texts of direct Label children only; deeper labels are ignored.
	 */
	private static List<String> textos(Pane raiz) {
		List<String> t = new ArrayList<>();
		for (Node n : raiz.getChildren())
			if (n instanceof Label l)
				t.add(l.getText());
		return t;
	}

	@Test
	void toastApareceESome() throws Exception {
		// Shown with a duration of 1L, so it closes on its own.
		noFx(() -> { Toast.make("Cliente salvo", 1L).show(); return null; });
		assertTrue(noFx(() -> toastAberto("Cliente salvo")));
		long limite = System.currentTimeMillis() + 5000;
		// Polls every 100 ms for up to 5 s until the toast is gone.
		while (noFx(() -> toastAberto("Cliente salvo")) && System.currentTimeMillis() < limite)
			Thread.sleep(100);
		assertFalse(noFx(() -> toastAberto("Cliente salvo")));
	}

	/**
	 * Looks through every showing window's label nodes for the exact message text.
	 */
	private static boolean toastAberto(String mensagem) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w.getScene() != null)
				for (Node n : w.getScene().getRoot().lookupAll(".label"))
					if (mensagem.equals(((Label) n).getText()))
						return true;
		return false;
	}
}

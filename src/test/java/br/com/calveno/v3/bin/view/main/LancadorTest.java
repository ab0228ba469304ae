package br.com.calveno.v3.bin.view.main;

import static br.com.calveno.v3.desktop.view.LayoutsTeste.noFx;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.bin.files.LocalFile;
import br.com.calveno.v3.bin.modelo.VersaoBH;
import br.com.calveno.v3.bin.modelo.to.BinVersaoMudancaTO;
import br.com.calveno.v3.bin.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.bin.server.control.ConfigBubbleWS;
import br.com.calveno.v3.bin.utils.BubbleDesktopLaunch;
import br.com.calveno.v3.bin.utils.VersaoLocalFile;
import br.com.calveno.v3.bin.view.update.UpdateView;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.stubs.StandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.spi.ToolProvider;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The launcher's jobs through its own classes (Main's VerificaVersao, UpdateView, VersaoLocalFile,
 * LocalFile) against the stand-in of stubs/: first run from the seed, stand-in unreachable, a newer
 * version published, a version that only removes a file; and its two layouts.
 */
@TestMethodOrder(OrderAnnotation.class)
public class LancadorTest {

	static {
		try {
			// LocalFile takes its root from user.home when it is first loaded.
			System.setProperty("user.home", Files.createTempDirectory("calveno-lancador").toString());
		} catch (Exception e) {
			// Rethrowing aborts class initialisation, so no test runs with user.home still
			// pointing at the machine's own home folder.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Object key of the one published jar; it names both the file under publicados and the file
	 * the update writes under bin/.
	 */
	private static final String JAR = "calveno-v3-3.0.jar";
	private static Path pasta;
	private static Path publicados;
	private static Path dados;
	private static StandIn standIn;

	@BeforeAll
	public static void iniciar() throws Exception {
		pasta = Files.createTempDirectory("stubs");
		Files.createDirectories(pasta.resolve("bin-data"));
		for (String nome : new String[] { "bin-data/versao.json", "bin-data/mudancas.json", "bin-data/comentarios.json", "cep.csv", "cnpj.csv" })
			Files.copy(Paths.get("stubs", nome), pasta.resolve(nome));
		publicados = Files.createTempDirectory("publicados");
		Files.writeString(publicados.resolve(JAR), "versao 1");
		dados = Files.createTempDirectory("standin");
		// ConfigBubbleWS reads its port once per JVM: reuse the one another test may have fixed.
		if (System.getProperty("calveno.bin.ws.port") == null) {
			try (ServerSocket s = new ServerSocket(0)) {
				System.setProperty("calveno.bin.ws.port", "" + s.getLocalPort());
			}
		}
		System.setProperty("calveno.bin.ws.host", "127.0.0.1");
		iniciarStandIn();
		LayoutsTeste.iniciarFx();
	}

	/**
	 * The stand-in stays up: the update screen keeps asking it for comments (at once again on a
	 * failure). It goes back to the published data of stubs/ for the tests that follow.
	 */
	@AfterAll
	public static void terminar() throws Exception {
		// REPLACE_EXISTING is needed because the tests left rewritten copies at these paths;
		// without it Files.copy throws FileAlreadyExistsException.
		Files.copy(Paths.get("stubs/bin-data/versao.json"), pasta.resolve("bin-data/versao.json"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		Files.copy(Paths.get("stubs/bin-data/mudancas.json"), pasta.resolve("bin-data/mudancas.json"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		System.clearProperty("calveno.s3.endpoint");
	}

	private static void iniciarStandIn() throws Exception {
		// These two properties exist only while the StandIn is constructed. The finally clears
		// them even when the constructor throws, so no later code sees them.
		System.setProperty("calveno.stub.dir", pasta.toString());
		System.setProperty("calveno.stub.bin.dir", publicados.toString());
		try {
			standIn = new StandIn(ConfigBubbleWS.PORTA_SERVIDOR, 0, dados);
		} finally {
			System.clearProperty("calveno.stub.dir");
			System.clearProperty("calveno.stub.bin.dir");
		}
		System.setProperty("calveno.s3.endpoint", "http://127.0.0.1:" + standIn.getPortaS3());
	}

	/** Main's version check (what Main.initialize starts): null means "open the installed app". */
	private static ArrayList<BinVersaoMudancaTO> verificar() throws Exception {
		// allocateInstance builds a Main without running any constructor or field initialiser,
		// which is enough to host the inner VerificaVersao.
		Main main = (Main) LayoutsTeste.unsafe().allocateInstance(Main.class);
		return main.new VerificaVersao().call();
	}

	/** Runs the update screen on the changes and waits for it to hand over to the app. */
	private static UpdateView atualizar(ArrayList<BinVersaoMudancaTO> mudancas) throws Exception {
		// Counted down by the action the view runs when it hands over, so the await below returns
		// only after the update has finished.
		CountDownLatch fim = new CountDownLatch(1);
		UpdateView view = noFx(() -> {
			UpdateView v = new UpdateView();
			v.setAction(fim::countDown);
			v.setMudancas(mudancas, new VersaoBH().getVersao());
			return v;
		});
		// Waits at most 20 seconds; a view that never hands over fails the test instead of hanging
		// it.
		assertTrue(fim.await(20, TimeUnit.SECONDS));
		return view;
	}

	@Test
	@Order(1)
	public void primeiraExecucaoCopiaASementeEAbreOAppSemAtualizar() throws Exception {
		assertTrue(LocalFile.getRootDir().getPath().startsWith(System.getProperty("java.io.tmpdir")), LocalFile.getRootDir().getPath());
		// Empties bin/ so no installed version is found and getId reads 0 before the seed is
		// copied.
		for (File arquivo : LocalFile.getBinDir().listFiles())
			arquivo.delete();
		assertEquals(0, VersaoLocalFile.getVersao().getId());
		LocalFile.copyClassPathBinDir();
		assertEquals(1, VersaoLocalFile.getVersao().getId());
		assertNull(verificar());
		assertTrue(ConfigBubbleWS.getPathServerFiles().endsWith("/files/bin/"));
	}

	@Test
	@Order(2)
	public void semServidorAbreOAppInstalado() throws Exception {
		standIn.parar();
		try {
			assertNull(verificar());
			assertEquals(1, VersaoLocalFile.getVersao().getId());
		} finally {
			// publishes version 2 for the next test
			Files.writeString(pasta.resolve("bin-data/versao.json"), "{\"id\": 2, \"apelido\": \"3.0.1\", \"versao\": \"3.0.1\", \"data\": \"2024-04-01T00:00:00\", \"obrigatorio\": false}");
			// Lists the jar under both version 1 and version 2, so the next test can check that
			// only changes above the installed version come back.
			Files.writeString(pasta.resolve("bin-data/mudancas.json"), "[{\"versao\": 1, \"objectKey\": \"" + JAR + "\", \"operacao\": \"download\"},"
					+ "{\"versao\": 2, \"objectKey\": \"" + JAR + "\", \"operacao\": \"download\"}]");
			Files.writeString(publicados.resolve(JAR), "versao 2 do app");
			// A new StandIn starts on the rewritten files and resets the S3 endpoint property to
			// its port.
			iniciarStandIn();
		}
	}

	@Test
	@Order(3)
	public void versaoNovaBaixaAsMudancasNaPastaBinESalvaAVersao() throws Exception {
		ArrayList<BinVersaoMudancaTO> mudancas = verificar();
		// Size 1 out of two listed entries: with version 1 installed, only the version 2 download
		// remains.
		assertEquals(1, mudancas.size());
		assertEquals(JAR, mudancas.get(0).getObjectKey());
		assertEquals("download", mudancas.get(0).getOperacao());
		UpdateView view = atualizar(mudancas);
		assertArrayEquals("versao 2 do app".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(LocalFile.arquivoBin(JAR).toPath()));
		assertEquals(2, VersaoLocalFile.getVersao().getId());
		// The bar ends at 1.0 after the single download; it is found by its style class and read
		// on the FX thread.
		assertEquals(1.0, noFx(() -> ((ProgressBar) view.getRoot().lookup(".progress-bar")).getProgress()));
	}

	@Test
	@Order(4)
	public void layoutsCarregamComOsControladores() throws Exception {
		StackPane painel = noFx(() -> {
			// Loading with a StackPane root and finding panelContent in the namespace shows that
			// the layout and its fx:id resolve.
			FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader("main/main.fxml");
			loader.setRoot(new StackPane());
			loader.load();
			return (StackPane) loader.getNamespace().get("panelContent");
		});
		assertNotNull(painel);
		UpdateView view = noFx(UpdateView::new);
		// Every @FXML field of UpdateView must be filled right after construction, with no further
		// loading step.
		for (Field campo : UpdateView.class.getDeclaredFields()) {
			if (campo.isAnnotationPresent(FXML.class)) {
				campo.setAccessible(true);
				assertNotNull(campo.get(view), campo.getName());
			}
		}
	}

	/**
	 * The app opens from the jars installed in bin/ (here an updated jar with its own app class and
	 * bundle), not from the launcher's class path, which holds the build's.
	 */
	@Test
	@Order(5)
	public void abreOAppDosArquivosInstalados() throws Exception {
		Path fontes = Files.createTempDirectory("app-v2");
		Path app = fontes.resolve("br/com/calveno/v3/desktop/view/BubbleHairDesktopV3App.java");
		Path bundle = fontes.resolve("br/com/calveno/v3/desktop/bundles/BubbleHairv3.properties");
		Files.createDirectories(app.getParent());
		Files.createDirectories(bundle.getParent());
		Files.writeString(app, "package br.com.calveno.v3.desktop.view; public class BubbleHairDesktopV3App { public void run(String[] args) {"
				+ " System.setProperty(\"calveno.teste.titulo\", java.util.ResourceBundle.getBundle(\"br.com.calveno.v3.desktop.bundles.BubbleHairv3\").getString(\"out_digite_usuario_titulo\")); } }");
		Files.writeString(bundle, "out_digite_usuario_titulo=Titulo da versao 2");
		// Only the class is compiled; the jar step then packs everything under br, the bundle file
		// included.
		ToolProvider.findFirst("javac").get().run(System.out, System.err, "-d", fontes.toString(), app.toString());
		// Overwrites the installed jar, so the app class and bundle can come only from bin/, not
		// from the build's class path.
		ToolProvider.findFirst("jar").get().run(System.out, System.err, "cf", LocalFile.arquivoBin(JAR).getPath(), "-C", fontes.toString(), "br");
		// Saved here and restored in the finally, because the launch may change the thread's
		// context class loader for the app it starts.
		ClassLoader carregador = Thread.currentThread().getContextClassLoader();
		try {
			BubbleDesktopLaunch.callCalveNo();
		} finally {
			Thread.currentThread().setContextClassLoader(carregador);
		}
		assertEquals("Titulo da versao 2", System.getProperty("calveno.teste.titulo"));
	}

	/** A version that only removes a file still ends: the file goes and the version is saved. */
	@Test
	@Order(6)
	public void versaoQueSoRemoveTerminaESalvaAVersao() throws Exception {
		File antigo = LocalFile.arquivoBin("antigo.jar");
		// Puts a file in bin/ for the version 3 remove to delete.
		Files.writeString(antigo.toPath(), "antigo");
		Files.writeString(pasta.resolve("bin-data/versao.json"), "{\"id\": 3, \"apelido\": \"3.0.2\", \"versao\": \"3.0.2\", \"data\": \"2024-05-01T00:00:00\", \"obrigatorio\": false}");
		Files.writeString(pasta.resolve("bin-data/mudancas.json"), "[{\"versao\": 3, \"objectKey\": \"antigo.jar\", \"operacao\": \"remove\"}]");
		// The check returns the one remove entry. atualizar then waits for handover, which must
		// come even though nothing is downloaded.
		atualizar(verificar());
		assertFalse(antigo.exists());
		assertEquals(3, VersaoLocalFile.getVersao().getId());
	}
}

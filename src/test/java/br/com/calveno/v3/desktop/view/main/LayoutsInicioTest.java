package br.com.calveno.v3.desktop.view.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.view.config.ConfigNotificacao;
import br.com.calveno.v3.desktop.view.config.ConfigPesquisar;
import br.com.calveno.v3.desktop.view.config.ConfigSistema;
import br.com.calveno.v3.desktop.view.credencial.DigiteUsuarioSalao;
import br.com.calveno.v3.desktop.view.credencial.EstabelecimentosEncontrados;
import br.com.calveno.v3.desktop.view.credencial.EstabelecimentosEncontradosPanel;
import br.com.calveno.v3.desktop.view.credencial.LoginMulti;
import br.com.calveno.v3.desktop.view.credencial.NaoSeiMeuEstabelecimento;
import br.com.calveno.v3.desktop.view.credencial.RecuperarSenhaCodigo;
import br.com.calveno.v3.desktop.view.credencial.RecuperarSenhaNovaSenha;
import br.com.calveno.v3.desktop.view.credencial.RecuperarSenhaOpcao;
import br.com.calveno.v3.desktop.view.credencial.SalaoCadastrar;
import br.com.calveno.v3.desktop.view.credencial.SalaoCadastrarChegouPor;
import br.com.calveno.v3.desktop.view.credencial.SelecioneUsuario;
import br.com.calveno.v3.desktop.view.credencial.SelecioneUsuarioItem;
import br.com.calveno.v3.desktop.view.modulos.ModuloAgenda;
import br.com.calveno.v3.desktop.view.modulos.ModulosAll;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every layout of view/main, credencial, modulos and config loads with its controller, and the
 * undo bar of the logged frame.
 */
public class LayoutsInicioTest {

	@BeforeAll
	public static void iniciarFx() throws Exception {
		CountDownLatch pronto = new CountDownLatch(1);
		try {
			Platform.startup(pronto::countDown);
		} catch (IllegalStateException jaIniciado) {
			pronto.countDown();
		}
		pronto.await();
		Platform.setImplicitExit(false);
	}

	private static <T> T noFx(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<>(c);
		Platform.runLater(f);
		return f.get();
	}

	/**
	 * Loads a layout with a controller allocated without its constructor (as the screens set it),
	 * then checks every @FXML field got its node. A failure inside the controller's own initialize
	 * (which needs a running app) comes after the injection and is not a layout fault.
	 */
	private static String carregar(Class<?> controlador, String layout) throws Exception {
		Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object c = ((sun.misc.Unsafe) f.get(null)).allocateInstance(controlador);
		FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader(layout);
		loader.setController(c);
		try {
			loader.load();
		} catch (Exception e) {
			boolean noInitialize = false;
			for (Throwable t = e; t != null; t = t.getCause())
				for (StackTraceElement s : t.getStackTrace())
					noInitialize |= s.getMethodName().equals("initialize") && s.getClassName().startsWith(controlador.getName());
			if (!noInitialize)
				return layout + ": " + e;
		}
		List<String> faltando = new ArrayList<>();
		for (Class<?> k = controlador; k != null && k.getName().startsWith("br.com.calveno"); k = k.getSuperclass())
			for (Field campo : k.getDeclaredFields())
				if (campo.isAnnotationPresent(FXML.class)) {
					campo.setAccessible(true);
					if (campo.get(c) == null)
						faltando.add(campo.getName());
				}
		return faltando.isEmpty() ? null : layout + " sem " + faltando;
	}

	@Test
	public void layoutsCarregamComSeusControladores() throws Exception {
		Object[] pares = { Main.class, "main/main.fxml", Cabecalho.class, "main/cabecalho.fxml", MainOut.class, "main/main_out.fxml",
				MainIn.class, "main/main_in.fxml", LeftIn.class, "main/left_in.fxml", LeftLogged.class, "main/left_logged.fxml",
				MainLogged.class, "main/main_logged.fxml", MainLoggedDialog.class, "main/main_logged_dialog.fxml",
				MainLoggedStage.class, "main/main_logged_stage.fxml", MainLoggedExpirado.class, "main/main_logged_expirado.fxml",
				MainLoggedInitialLoad.class, "main/main_logged_initial_load.fxml", MainLoggedLoading.class, "main/main_logged_loading.fxml",
				MenuHelp.class, "main/menu_help.fxml", MenuReporarErro.class, "main/menu_reportar_erro.fxml", MenuSobre.class, "main/menu_sobre.fxml",
				DigiteUsuarioSalao.class, "credencial/digite_usuario_salao.fxml",
				EstabelecimentosEncontrados.class, "credencial/estabelecimentos_encontrados.fxml",
				EstabelecimentosEncontradosPanel.class, "credencial/estabelecimentos_encontrados_panel.fxml",
				LoginMulti.class, "credencial/login_multi.fxml", NaoSeiMeuEstabelecimento.class, "credencial/nao_sei_meu_estabelecimento.fxml",
				RecuperarSenhaCodigo.class, "credencial/recuperar_senha_codigo.fxml",
				RecuperarSenhaNovaSenha.class, "credencial/recuperar_senha_nova_senha.fxml",
				RecuperarSenhaOpcao.class, "credencial/recuperar_senha_opcao.fxml", SalaoCadastrar.class, "credencial/salao_cadastrar.fxml",
				SalaoCadastrarChegouPor.class, "credencial/salao_cadastrar_chegoupor.fxml",
				SelecioneUsuario.class, "credencial/selecione_usuario.fxml", SelecioneUsuarioItem.class, "credencial/selecione_usuario_item.fxml",
				ModulosAll.class, "modulos/modulos_all.fxml", ModuloAgenda.class, "modulos/modulo_item.fxml",
				ConfigPesquisar.class, "config/config_pesquisar.fxml", ConfigSistema.class, "config/config_sistema.fxml",
				ConfigNotificacao.class, "config/config_notificacao.fxml" };
		List<String> erros = new ArrayList<>();
		for (int i = 0; i < pares.length; i += 2) {
			Class<?> controlador = (Class<?>) pares[i];
			String layout = (String) pares[i + 1];
			String erro = noFx(() -> carregar(controlador, layout));
			if (erro != null)
				erros.add(erro);
		}
		assertEquals(List.of(), erros);
	}

	@Test
	public void desfazerAUltimaAcao() throws Exception {
		MainLogged logged = new MainLogged();
		noFx(() -> {
			FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader("main/main_logged.fxml");
			loader.setController(logged);
			return loader.load();
		});
		Field estado = Main.class.getDeclaredField("state");
		estado.setAccessible(true);
		estado.setInt(Main.getMain(), Main.LOGGED);
		Main.getMain().logged = logged;
		AtomicInteger primeira = new AtomicInteger(), segunda = new AtomicInteger(), desfeita = new AtomicInteger(), terceira = new AtomicInteger();

		noFx(() -> {
			MainLogged.setProcess(MainLoggedProcess.newProcess("um", primeira::incrementAndGet, null));
			// A second action makes the first run now; undo skips the second and restores its row.
			MainLogged.setProcess(MainLoggedProcess.newProcess("dois", segunda::incrementAndGet, desfeita::incrementAndGet));
			logged.desfazerProcess(null);
			MainLogged.setProcess(MainLoggedProcess.newProcess("tres", terceira::incrementAndGet, null));
			return null;
		});
		Thread.sleep(5600);
		noFx(() -> {
			MainLogged.setProcess(MainLoggedProcess.newProcess("quatro", () -> {}, null));
			return null;
		});
		Thread.sleep(300);
		estado.setInt(Main.getMain(), -1);
		Main.getMain().logged = null;
		assertEquals(1, primeira.get());
		assertEquals(0, segunda.get());
		assertEquals(1, desfeita.get());
		assertEquals(1, terceira.get(), "the action runs once, after the 5 s of undo");
	}
}

/*
 * Tests the schedule's booking and edit dialogs and its search views against a local database that
 * is recreated before each test. Widgets are built and driven on the JavaFX thread through noFx,
 * and private fields are reached by reflection through campo. Each test then checks either what a
 * picker suggests, through sugestoes, or what the database holds afterwards, through doDia. The
 * agendar helper writes Ana's Thursday appointments directly through Agenda, so results are read
 * from stored rows rather than from widgets. Fixed one-second sleeps separate steps whose effects
 * the later assertions wait for.
 */
package br.com.calveno.v3.desktop.view.agenda;

import static br.com.calveno.v3.desktop.view.LayoutsTeste.noFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.Agenda;
import br.com.calveno.v3.desktop.modelo.to.AgendaTO;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.ServicoTO;
import br.com.calveno.v3.desktop.modelo.top.AgendaTOP;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.combo.select.SelectMultiObjectControl;
import br.com.calveno.v3.desktop.view.combo.select.SelectObjectControl;
import br.com.calveno.v3.desktop.view.main.Main;
import br.com.calveno.v3.desktop.view.main.MainLogged;
import br.com.calveno.v3.desktop.view.main.MainLoggedProcess;
import br.com.calveno.v3.desktop.view.main.ViewLogged;
import br.com.calveno.v3.desktop.view.patterns.BubbleFXMLLoader;
import br.com.calveno.v3.desktop.view.utils.RetangularMenuRightContent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The schedule's booking and edit dialogs, built once and reused like the single instances of
 * MainLoggedViewFactory, and the schedule's client view, on a fresh local database.
 */
class AgendaDialogosTest {

	// a Thursday and the Friday after it
	private static final Date QUINTA = dia(2030, Calendar.MARCH, 7), SEXTA = dia(2030, Calendar.MARCH, 8);

	/**
	 * Active employee created in banco; agendar makes her the employee of every appointment it
	 * writes.
	 */
	private FuncionarioTO ana;

	@BeforeEach
	void banco() throws Exception {
		LayoutsTeste.iniciarFx();
		// A new database for each test, so doDia only ever sees the appointments of the running
		// test.
		BancoLocalTeste.novo();
		ana = BancoLocalTeste.funcionarioAtivo("Ana", true);
	}

	@Test
	void clienteEServicoCadastradosDepoisDoInicioSaoOferecidos() throws Exception {
		// Both dialogs exist before the client and service are registered, so the suggestions can
		// only come from lists that onShow loads again.
		AgendaCadastrarFuncionario cadastrar = dialogo(AgendaCadastrarFuncionario::new);
		AgendaAlterar alterar = dialogo(AgendaAlterar::new);
		Thread.sleep(1000);
		BancoLocalTeste.cliente("Nina Nova");
		BancoLocalTeste.servico("Hidratacao", 50);
		noFx(() -> {
			cadastrar.onShow();
			alterar.onShow();
			return null;
		});
		Thread.sleep(1000);
		// campo looks up the same field names in both classes, so both dialogs must declare
		// selectCliente and selectServicos themselves.
		for (Object dialogo : new Object[] { cadastrar, alterar }) {
			// Ana is an employee, not a client, so "Ni" must match only the new client.
			assertEquals("[Nina Nova]", sugestoes(campo(dialogo, "selectCliente"), "Ni"));
			assertEquals("[Hidratacao]", sugestoes(campo(dialogo, "selectServicos"), "Hid"));
		}
	}

	@Test
	void diaDaSemanaDoUltimoAgendamentoPodeSerMarcado() throws Exception {
		AgendaCadastrarFuncionario cadastrar = dialogo(AgendaCadastrarFuncionario::new);
		CheckBox quinta = (CheckBox) campo(cadastrar, "chckRepeteQui");
		assertFalse(noFx(() -> {
			// The dialog is opened on Thursday, closed, and reopened on Friday; Thursday's repeat
			// box must not still be disabled from the first opening.
			cadastrar.initData(ana, QUINTA, DataHoraUtils.stringToTime("09:00"), DataHoraUtils.stringToTime("10:00"));
			cadastrar.onClosed();
			cadastrar.initData(ana, SEXTA, DataHoraUtils.stringToTime("09:00"), DataHoraUtils.stringToTime("10:00"));
			return quinta.isDisabled();
		}));
	}

	@Test
	@SuppressWarnings("unchecked")
	void ausenciaTemOHorarioAlterado() throws Exception {
		// A null client makes agendar store this as an absence, from 10:00 to 10:30.
		AgendaTO ausencia = agendar(null, "10:00", "10:30");
		AgendaAlterar alterar = dialogo(AgendaAlterar::new);
		noFx(() -> {
			// The exit is moved to 11:00 and the title bar's third child is fired, so the test
			// depends on that button's position in the HBox.
			alterar.setData(ausencia, QUINTA);
			((ComboBox<String>) campo(alterar, "txtSaida")).getSelectionModel().select("11:00");
			((Button) ((HBox) alterar.getTitleBar()).getChildren().get(2)).fire();
			return null;
		});
		// The absence is the only appointment on Thursday, so index 0 is that row.
		assertEquals("11:00", DataHoraUtils.timeToString(doDia().get(0).getSaida()));
	}

	@Test
	void removerDepoisDeDesfazerRemove() throws Exception {
		ClienteTO carla = BancoLocalTeste.cliente("Carla");
		// Two bookings for Carla on the same day: the first is removed and then undone, the second
		// is removed and kept removed.
		AgendaTO desfeita = agendar(carla, "09:00", "10:00"), removida = agendar(carla, "11:00", "12:00");
		AgendaAlterar alterar = dialogo(AgendaAlterar::new);
		MainLogged logged = new MainLogged();
		// MainLogged gets its layout loaded, so that it can serve as the logged screen that undo
		// and pending processes go through.
		noFx(() -> {
			FXMLLoader loader = BubbleFXMLLoader.getFxmlLoader("main/main_logged.fxml");
			loader.setController(logged);
			return loader.load();
		});
		// state is a private int field of Main, set here to LOGGED and reset to -1 in finally.
		Field estado = Main.class.getDeclaredField("state");
		estado.setAccessible(true);
		SalaoUsuarioTO dono = new SalaoUsuarioTO();
		dono.setIdCalveNo("u-1");
		dono.setRoot(true);
		// desfazerProcess is private, so it is called by reflection with a null event.
		Method desfazer = MainLogged.class.getDeclaredMethod("desfazerProcess", ActionEvent.class);
		desfazer.setAccessible(true);
		try {
			estado.setInt(Main.getMain(), Main.LOGGED);
			Main.getMain().logged = logged;
			Main.setUsuario(dono, new ArrayList<>());
			noFx(() -> {
				alterar.setData(desfeita, QUINTA);
				alterar.remover(null);
				// Undo cancels the first removal before the second one is queued.
				desfazer.invoke(logged, (ActionEvent) null);
				alterar.setData(removida, QUINTA);
				alterar.remover(null);
				// a next action runs the pending removal at once
				MainLogged.setProcess(MainLoggedProcess.newProcess("outra", () -> {}, null));
				return null;
			});
			// Gives the removal that the new process triggered time to reach the database before
			// doDia reads it.
			Thread.sleep(1000);
		} finally {
			// Main.getMain() is shared by every test in the JVM, so its state, logged screen and
			// user are reset even when a step throws.
			estado.setInt(Main.getMain(), -1);
			Main.getMain().logged = null;
			Main.setUsuario(null, new ArrayList<>());
		}
		ArrayList<AgendaTO> dia = doDia();
		assertEquals(1, dia.size());
		// Only the booking whose removal was undone is left.
		assertEquals(desfeita.getId(), dia.get(0).getId());
	}

	@Test
	void clienteCadastradoDepoisDoInicioEOferecidoNaVisaoPorCliente() throws Exception {
		// The view is built before the client exists, so finding "Nina Nova" shows that opening
		// the client view reloads the clients.
		AgendaPesquisar agenda = noFx(AgendaPesquisar::new);
		Thread.sleep(1000);
		BancoLocalTeste.cliente("Nina Nova");
		SelectObjectControl<ClienteTO> seletor = porCliente(agenda);
		Thread.sleep(1000);
		assertEquals("[Nina Nova]", sugestoes(seletor, "Ni"));
		// A client added after that first load must appear only after onShow searches again.
		BancoLocalTeste.cliente("Otavio Outro");
		noFx(() -> {
			seletor.getEditor().clear();
			agenda.onShow();
			return null;
		});
		Thread.sleep(1000);
		assertEquals("[Otavio Outro]", sugestoes(seletor, "Ot"));
	}

	@Test
	void removerOClienteEsvaziaAsListas() throws Exception {
		ClienteTO carla = BancoLocalTeste.cliente("Carla");
		agendar(carla, "09:00", "10:00");
		AgendaPesquisar agenda = noFx(AgendaPesquisar::new);
		SelectObjectControl<ClienteTO> seletor = porCliente(agenda);
		// Both panels belong to the view's tipoCliente object, not to AgendaPesquisar itself.
		FlowPane proximos = (FlowPane) campo(campo(agenda, "tipoCliente"), "panelAgendasNext");
		FlowPane anteriores = (FlowPane) campo(campo(agenda, "tipoCliente"), "panelAgendasBefore");
		noFx(() -> {
			seletor.setValue(carla);
			return null;
		});
		Thread.sleep(1000);
		// With Carla picked, each panel holds one child once the sleep has passed.
		assertEquals("[1, 1]", noFx(() -> "[" + proximos.getChildren().size() + ", " + anteriores.getChildren().size() + "]"));
		assertEquals("[0, 0]", noFx(() -> {
			// Clearing the selection must empty both panels within the same FX call, without a
			// wait.
			seletor.clearSelection();
			return "[" + proximos.getChildren().size() + ", " + anteriores.getChildren().size() + "]";
		}));
	}

	/** The client picker searches all clients again when a second letter is typed and when a letter is deleted. */
	@Test
	void sugestoesDoClienteAoDigitarEAoApagar() throws Exception {
		BancoLocalTeste.cliente("Nina Nova");
		BancoLocalTeste.cliente("Nilo Alves");
		BancoLocalTeste.cliente("Ana Nicolau");
		AgendaPesquisar agenda = noFx(AgendaPesquisar::new);
		SelectObjectControl<ClienteTO> seletor = porCliente(agenda);
		Thread.sleep(1000);
		// With "N", "Ana Nicolau" is absent, and with "Ni" she is offered, so the one-letter and
		// two-letter lists come from different searches; going from "Nin" back to "Ni" must widen
		// the list again instead of filtering the one-name list.
		assertFalse(sugestoes(seletor, "N").contains("Ana Nicolau"));
		assertTrue(sugestoes(seletor, "Ni").contains("Ana Nicolau"));
		assertEquals("[Nina Nova]", sugestoes(seletor, "Nin"));
		String apagado = sugestoes(seletor, "Ni");
		assertTrue(apagado.contains("Nilo Alves") && apagado.contains("Ana Nicolau"), apagado);
	}

	/** A staff-view search that is replaced before it ends leaves the shared search on its day. */
	@Test
	void buscaSubstituidaNaVisaoPorFuncionarioNaoMudaODia() throws Exception {
		AgendaPesquisarTipoFuncionario tipo = noFx(AgendaPesquisarTipoFuncionario::new);
		AgendaTOP pesquisa = new AgendaTOP();
		pesquisa.setTipo("FUNCIONARIO");
		pesquisa.setDia(QUINTA);
		noFx(() -> {
			((StackPane) campo(tipo, "panelGrid")).resize(1000, 600);
			tipo.setPesquisa(pesquisa);
			return null;
		});
		Thread.sleep(1000);
		// The inner search is built on the FX thread but run on the test thread, already
		// cancelled, so only its effect on the shared AgendaTOP is checked.
		AgendaPesquisarTipoFuncionario.BuscandoAgendas busca = noFx(() -> tipo.new BuscandoAgendas());
		busca.cancel = true;
		busca.run();
		assertEquals(QUINTA, pesquisa.getDia());
	}

	/** Opens the schedule's client view, as its title-bar button does, and returns its client picker. */
	@SuppressWarnings("unchecked")
	private static SelectObjectControl<ClienteTO> porCliente(AgendaPesquisar agenda) throws Exception {
		// The field names titleBar, rotateMenu, opCliente and panelCliente tie this helper to the
		// title bar's private layout.
		Object titleBar = campo(agenda, "titleBar");
		RetangularMenuRightContent menu = (RetangularMenuRightContent) campo(titleBar, "rotateMenu");
		RetangularMenuRightContent.RetangularMenuPaneButton cliente = (RetangularMenuRightContent.RetangularMenuPaneButton) campo(titleBar, "opCliente");
		noFx(() -> {
			menu.changeContent(cliente.getIdParent(), cliente);
			return null;
		});
		return (SelectObjectControl<ClienteTO>) campo(campo(titleBar, "panelCliente"), "selectCliente");
	}

	/** A dialog made on the JavaFX thread and marked single instance, as MainLoggedViewFactory does. */
	private static <T extends ViewLogged> T dialogo(Callable<T> novo) throws Exception {
		return noFx(() -> {
			T dialogo = novo.call();
			// A single-instance dialog is the one that tests reopen through onShow, onClosed and
			// setData instead of building a new one.
			dialogo.setSingleInstance(true);
			return dialogo;
		});
	}

	/** The suggestions a picker offers for the typed text. */
	private static String sugestoes(Object seletor, String texto) throws Exception {
		return noFx(() -> {
			// Single pickers are read as clients and multi pickers as services; any other item
			// type throws ClassCastException.
			if (seletor instanceof SelectObjectControl) {
				((SelectObjectControl<?>) seletor).getEditor().setText(texto);
				// The collection is read right after setText in the same FX call, so the
				// assertions rely on the picker updating it as the text changes; the result looks
				// like "[Nina Nova]".
				return ((SelectObjectControl<?>) seletor).getCollection().stream().map(o -> ((ClienteTO) o).getNome()).collect(Collectors.toList()).toString();
			}
			((SelectMultiObjectControl<?>) seletor).getEditor().setText(texto);
			return ((SelectMultiObjectControl<?>) seletor).getCollection().stream().map(o -> ((ServicoTO) o).getNome()).collect(Collectors.toList()).toString();
		});
	}

	/** Ana's appointment on Thursday; without a client it is an absence. */
	private AgendaTO agendar(ClienteTO cliente, String entrada, String saida) {
		AgendaTO agenda = new AgendaTO();
		agenda.setFuncionario(ana);
		agenda.setCliente(cliente);
		agenda.setAusencia(cliente == null);
		agenda.setData(QUINTA);
		agenda.setEntrada(DataHoraUtils.stringToTime(entrada));
		agenda.setSaida(DataHoraUtils.stringToTime(saida));
		agenda.setStatus("AGUARDANDO");
		// Fails the test if the save returns null; the same object is returned, and
		// removerDepoisDeDesfazerRemove compares its id with the stored row.
		assertNotNull(new Agenda().cadastrar(agenda));
		return agenda;
	}

	private static ArrayList<AgendaTO> doDia() {
		AgendaTOP pesquisa = new AgendaTOP();
		// Search of type DIA for Thursday: all of that day's appointments in the test's database.
		pesquisa.setTipo("DIA");
		pesquisa.setDia(QUINTA);
		return new Agenda().pesquisar(pesquisa);
	}

	private static Object campo(Object dialogo, String nome) throws Exception {
		// getDeclaredField looks only at the runtime class, so a field declared in a superclass
		// throws NoSuchFieldException.
		Field f = dialogo.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(dialogo);
	}

	private static Date dia(int ano, int mes, int dia) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so dia(2030, Calendar.MARCH, 7) is 7 March 2030 at
		// 00:00:00.000 local time, with a zero-based month.
		c.clear();
		c.set(ano, mes, dia);
		return c.getTime();
	}

	@Test
	void visaoPorClienteSemClienteMostraOAvisoACadaVisita() throws Exception {
		AgendaPesquisar agenda = noFx(AgendaPesquisar::new);
		Object titleBar = campo(agenda, "titleBar");
		RetangularMenuRightContent menu = (RetangularMenuRightContent) campo(titleBar, "rotateMenu");
		RetangularMenuRightContent.RetangularMenuPaneButton funcionario = (RetangularMenuRightContent.RetangularMenuPaneButton) campo(titleBar, "opFuncionario");
		// Client view, then staff view, then client view again with no client picked; the
		// empty-state node must be back in the root on that second visit.
		porCliente(agenda);
		noFx(() -> {
			menu.changeContent(funcionario.getIdParent(), funcionario);
			return null;
		});
		porCliente(agenda);
		AgendaPesquisarTipoCliente tipoCliente = (AgendaPesquisarTipoCliente) campo(agenda, "tipoCliente");
		assertTrue(noFx(() -> tipoCliente.getRoot().getChildrenUnmodifiable().contains(campo(tipoCliente, "noContentCliente"))));
	}
}

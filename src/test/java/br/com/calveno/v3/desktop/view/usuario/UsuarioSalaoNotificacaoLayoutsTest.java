package br.com.calveno.v3.desktop.view.usuario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.calveno.v3.desktop.modelo.tor.NotificacaoClienteAniversarioTOR;
import br.com.calveno.v3.desktop.view.notificacao.NotificacaoBussinesViewItem;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;
import br.com.calveno.v3.desktop.view.salao.SalaoAlterarPlano;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.ToggleButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every layout that view/usuario, view/salao and view/notificacao load exists and loads with the
 * class that loads it as controller (allocated without its constructor; the alert items, which
 * extend StackPane, get a plain StackPane root): every @FXML field of the class gets a node and
 * every handler the layout names exists. Also: an alert's "limpar" button dismisses it,
 * an edit dialog whose save answers false (a refused password change) does not report success,
 * and a plan is not changed while the employee count is unknown.
 */
class UsuarioSalaoNotificacaoLayoutsTest {

	@BeforeAll
	static void fx() throws Exception {
		LayoutsTeste.iniciarFx();
	}

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("usuario", "salao", "notificacao");
		assertEquals(11, r.quantos("usuario"));
		assertEquals(12, r.quantos("salao"));
		assertEquals(5, r.quantos("notificacao"));
		assertEquals("[]", r.falhas.toString());
	}

	@Test
	void limparTiraOAlerta() throws Exception {
		ArrayList<NotificacaoClienteAniversarioTOR> aniversariantes = new ArrayList<>(List.of(new NotificacaoClienteAniversarioTOR(),
				new NotificacaoClienteAniversarioTOR()));
		NotificacaoBussinesViewItem item = new NotificacaoBussinesViewItem(aniversariantes);
		AtomicInteger limpos = new AtomicInteger();
		item.setAction(limpos::incrementAndGet);
		LayoutsTeste.noFx(() -> {
			item.getView();
			((Button) item.getClearHover()).fire();
			return null;
		});
		assertEquals(1, limpos.get());
	}

	@Test
	void mudancaRecusadaNaoConfirma() throws Exception {
		for (boolean resposta : new boolean[] { false, true }) {
			AtomicInteger confirmados = new AtomicInteger();
			Dialogo d = LayoutsTeste.noFx(() -> new Dialogo(resposta));
			d.setAction(new AlterarCustomPanel.OnAction<String>() {
				public void doConfirmar(String dados) { confirmados.incrementAndGet(); }
				public void doCancelar() {}
			});
			LayoutsTeste.noFx(() -> { d.pressionar(); return null; });
			while (LayoutsTeste.noFx(() -> d.tarefa.getState() != Worker.State.SUCCEEDED))
				Thread.sleep(20);
			assertEquals(resposta ? 1 : 0, confirmados.get());
		}
	}

	@Test
	void planoNaoMudaSemAContagemDeFuncionarios() throws Exception {
		// The count never arrived (-1): confirming a plan shows the error and sends no change,
		// since without the count nobody is asked which employees to remove.
		SalaoAlterarPlano view = LayoutsTeste.noFx(() -> new SalaoAlterarPlano());
		Field quantidade = SalaoAlterarPlano.class.getDeclaredField("quantidadeFuncionarios");
		Field tarefa = SalaoAlterarPlano.class.getDeclaredField("taskAlterandoPlano");
		Field pequeno = SalaoAlterarPlano.class.getDeclaredField("btnPequeno");
		Method confirmar = SalaoAlterarPlano.class.getDeclaredMethod("confirmar", ActionEvent.class);
		quantidade.setAccessible(true);
		tarefa.setAccessible(true);
		pequeno.setAccessible(true);
		confirmar.setAccessible(true);
		// Lets the screen's own count request (no server here) end before the count is set.
		Thread.sleep(500);
		LayoutsTeste.noFx(() -> {
			quantidade.setInt(view, -1);
			((ToggleButton) pequeno.get(view)).fire();
			confirmar.invoke(view, (ActionEvent) null);
			return null;
		});
		assertNull(tarefa.get(view));
	}

	static class Dialogo extends AlterarCustomPanel<String> {
		final Task<Boolean> tarefa;

		Dialogo(boolean resposta) {
			tarefa = new Task<Boolean>() {
				protected Boolean call() { return resposta; }
			};
		}

		void pressionar() { confirmar(null); }

		protected String getDados() { return "x"; }

		protected Task<?> getTask() { return tarefa; }
	}
}

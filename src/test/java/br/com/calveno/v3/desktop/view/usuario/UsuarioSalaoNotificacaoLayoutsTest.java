package br.com.calveno.v3.desktop.view.usuario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.modelo.tor.NotificacaoClienteAniversarioTOR;
import br.com.calveno.v3.desktop.view.notificacao.NotificacaoBussinesViewItem;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.dialog.AlterarCustomPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.control.Button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every layout that view/usuario, view/salao and view/notificacao load exists and loads with the
 * class that loads it as controller (allocated without its constructor; the alert items, which
 * extend StackPane, get a plain StackPane root): every @FXML field of the class gets a node and
 * every handler the layout names exists. Also N6: an alert's "limpar" button dismisses it, and U7:
 * an edit dialog whose save answers false (a refused password change) does not report success.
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
	void n6LimparTiraOAlerta() throws Exception {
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
	void u7MudancaRecusadaNaoConfirma() throws Exception {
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

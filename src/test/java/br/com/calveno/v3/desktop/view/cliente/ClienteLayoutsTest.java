package br.com.calveno.v3.desktop.view.cliente;

import static br.com.calveno.v3.desktop.view.LayoutsTeste.noFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.Cliente;
import br.com.calveno.v3.desktop.modelo.to.ClienteTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.top.ClienteTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.Mask;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/cliente load exists and loads with its controller.
 */
class ClienteLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("cliente");
		assertEquals(47, r.quantos("cliente"));
		assertEquals("[]", r.falhas.toString());
	}

	/** Cheques tab: after the list reloads (switching clients and back), "Remover" of the row menu still asks to confirm. */
	@Test
	void menuDoChequeDepoisDeRecarregar() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		ClienteTO cliente = BancoLocalTeste.cliente("Vera");
		BancoLocalTeste.cheque("R", cliente, null, BancoLocalTeste.formaPagamento("cheque", "Cheque"), 50);

		ClienteDetalheFinanceiroCheques view = noFx(() -> new ClienteDetalheFinanceiroCheques());
		assertTrue(LayoutsTeste.removerDepoisDeRecarregar(view.getRoot(), () -> view.setData(cliente)));
	}

	/** Cheques tab with cheques of R$ 90 and R$ 40: Baixar of one (date confirmed) leaves the other's amount as the total to receive. */
	@Test
	void totalDosChequesDepoisDeBaixar() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		ClienteTO cliente = BancoLocalTeste.cliente("Vera");
		FinanceiroFormaPagamentoTO forma = BancoLocalTeste.formaPagamento("cheque", "Cheque");
		BancoLocalTeste.cheque("R", cliente, null, forma, 90);
		BancoLocalTeste.cheque("R", cliente, null, forma, 40);
		ClienteDetalheFinanceiroCheques view = noFx(() -> new ClienteDetalheFinanceiroCheques());
		TableView<?> tabela = LayoutsTeste.mostrarTabela(view.getRoot(), () -> view.setData(cliente));
		while (noFx(() -> tabela.getItems().size()) < 2)
			Thread.sleep(50);
		Window dialogo = noFx(() -> {
			tabela.layout();
			((MenuButton) tabela.lookup(".menu-button")).getItems().stream().filter(i -> Res.getString("baixar").equals(i.getText())).findFirst().get().fire();
			Window d = Window.getWindows().stream().filter(w -> w instanceof BubbleDialog && w.isShowing()).findFirst().get();
			d.getScene().getRoot().lookupAll(".button").stream().map(b -> (Button) b).filter(b -> Res.getString("confirmar").equals(b.getText())).findFirst().get().fire();
			return d;
		});
		while (noFx(dialogo::isShowing))
			Thread.sleep(50);
		Label total = (Label) view.getRoot().lookup("#txtTotal");
		assertEquals(Res.getString("total_de_x_a_receber_em_cheque", NumberUtils.realToString(((FinanceiroTO) tabela.getItems().get(1)).getTotal())), noFx(total::getText));
		noFx(() -> { new ArrayList<>(Window.getWindows()).forEach(Window::hide); return null; });
	}

	/** A client born in January shows it in the full and "Sobre" edit screens, which save month 0 again; a client without a month is not shown as born in January. */
	@Test
	void janeiroNasTelasDeEdicao() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		assertEquals("", Mask.getAniversario(lido("Sem Mes", -1)));
		ClienteTO jana = lido("Jana", Calendar.JANUARY);
		for (Object tela : List.of(noFx(() -> new ClienteAlterar(jana)), noFx(() -> new ClienteAlterarDadosPessoal(jana)))) {
			Method dados = tela.getClass().getDeclaredMethod("getDados");
			dados.setAccessible(true);
			assertEquals(Calendar.JANUARY, noFx(() -> ((ClienteTO) dados.invoke(tela)).getAniversarioMes()), tela.getClass().getSimpleName());
		}
	}

	/** A client born on the 20th of the month (-1: no month), saved and read back as the screens get it. */
	private static ClienteTO lido(String nome, int mes) {
		ClienteTO cliente = new ClienteTO();
		cliente.setNome(nome);
		cliente.setAniversarioDia(20);
		cliente.setAniversarioMes(mes);
		assertNotNull(new Cliente().cadastrar(cliente));
		ClienteTOP pesquisa = new ClienteTOP();
		pesquisa.setId(cliente.getId());
		return new Cliente().pesquisar(pesquisa).get(0);
	}
}

/*
 * Checks that the produto and fornecedor layouts load with their controllers, then drives supplier
 * screens on a fresh local database built by BancoLocalTeste. It covers the cheques table's row
 * menu, the total label after removing or settling a cheque or removing a debt, and the list
 * selection after leaving the screen and coming back. UI work runs on the FX thread through noFx,
 * while the test thread polls with short sleeps until the table or list is filled. The tests that
 * open dialogs hide every window before they finish.
 */
package br.com.calveno.v3.desktop.view.produto;

import static br.com.calveno.v3.desktop.view.LayoutsTeste.noFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.Fornecedor;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorPendenciaTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorDetalheFinanceiroCheques;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorDetalheFinanceiroPendencia;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorPesquisar;
import br.com.calveno.v3.desktop.view.grupo.GrupoServicoPesquisar;
import br.com.calveno.v3.desktop.view.main.MainLogged;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/produto, view/fornecedor load exists and loads with its controller.
 */
class ProdutoFornecedorLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		// The counts break when a layout is added to or removed from these folders; falhas
		// collects every load error.
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("produto", "fornecedor");
		assertEquals(19, r.quantos("produto"));
		assertEquals(21, r.quantos("fornecedor"));
		assertEquals("[]", r.falhas.toString());
	}

	/** The supplier's cheques, after the list reloads (switching suppliers and back): "Remover" of the row menu still asks to confirm. */
	@Test
	void menuDoChequeDepoisDeRecarregar() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		FornecedorTO fornecedor = BancoLocalTeste.fornecedor("Beta", null, null);
		BancoLocalTeste.cheque("P", null, fornecedor, BancoLocalTeste.formaPagamento("cheque", "Cheque"), 150);

		FornecedorDetalheFinanceiroCheques view = noFx(() -> new FornecedorDetalheFinanceiroCheques());
		// setData is passed as the reload action, so the helper can load the table again before
		// trying the row menu.
		assertTrue(LayoutsTeste.removerDepoisDeRecarregar(view.getRoot(), () -> view.setData(fornecedor)));
	}

	/** With cheques of R$ 90 and R$ 40, Remover of one (confirmed) leaves the other's amount as the total at once. */
	@Test
	void totalDosChequesDepoisDeRemover() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		FornecedorTO fornecedor = BancoLocalTeste.fornecedor("Beta", null, null);
		FinanceiroFormaPagamentoTO forma = BancoLocalTeste.formaPagamento("cheque", "Cheque");
		BancoLocalTeste.cheque("P", null, fornecedor, forma, 90);
		BancoLocalTeste.cheque("P", null, fornecedor, forma, 40);
		FornecedorDetalheFinanceiroCheques view = noFx(() -> new FornecedorDetalheFinanceiroCheques());
		// mostrarTabela returns the view's table. Its rows arrive after setData returns, hence the
		// poll until both cheques are listed.
		TableView<?> tabela = LayoutsTeste.mostrarTabela(view.getRoot(), () -> view.setData(fornecedor));
		while (noFx(() -> tabela.getItems().size()) < 2)
			Thread.sleep(50);
		// The expected text uses row 1's total, read before the click, and Remover is fired on the
		// first menu button found. The label must then show only the remaining cheque's amount;
		// for example, removing 90 leaves 40.
		assertEquals(Res.getString("total_de_x_a_pagar_em_cheque_fornecedor", NumberUtils.realToString(((FinanceiroTO) tabela.getItems().get(1)).getTotal())), noFx(() -> {
			// Forces the table to build its cells now, so that lookup finds a row's menu button.
			tabela.layout();
			((MenuButton) tabela.lookup(".menu-button")).getItems().stream().filter(i -> Res.getString("remover").equals(i.getText())).findFirst().get().fire();
			Window dialogo = Window.getWindows().stream().filter(w -> w instanceof BubbleDialog && w.isShowing()).findFirst().get();
			// In this dialog the confirm button is matched by its tooltip, whereas in the Baixar
			// dialog below it is matched by its text.
			dialogo.getScene().getRoot().lookupAll(".button").stream().map(b -> (Button) b).filter(b -> Res.getString("confirmar").equals(b.getTooltip().getText())).findFirst().get().fire();
			String total = ((Label) view.getRoot().lookup("#txtTotal")).getText();
			// The window list is copied first because hiding windows changes Window.getWindows()
			// while it is being iterated.
			new ArrayList<>(Window.getWindows()).forEach(Window::hide);
			return total;
		}));
	}

	/** With cheques of R$ 90 and R$ 40, Baixar of one (date confirmed) leaves the other's amount as the total to pay. */
	@Test
	void totalDosChequesDepoisDeBaixar() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		FornecedorTO fornecedor = BancoLocalTeste.fornecedor("Beta", null, null);
		FinanceiroFormaPagamentoTO forma = BancoLocalTeste.formaPagamento("cheque", "Cheque");
		BancoLocalTeste.cheque("P", null, fornecedor, forma, 90);
		BancoLocalTeste.cheque("P", null, fornecedor, forma, 40);
		FornecedorDetalheFinanceiroCheques view = noFx(() -> new FornecedorDetalheFinanceiroCheques());
		TableView<?> tabela = LayoutsTeste.mostrarTabela(view.getRoot(), () -> view.setData(fornecedor));
		while (noFx(() -> tabela.getItems().size()) < 2)
			Thread.sleep(50);
		Window dialogo = noFx(() -> {
			tabela.layout();
			((MenuButton) tabela.lookup(".menu-button")).getItems().stream().filter(i -> Res.getString("baixar").equals(i.getText())).findFirst().get().fire();
			Window d = Window.getWindows().stream().filter(w -> w instanceof BubbleDialog && w.isShowing()).findFirst().get();
			d.getScene().getRoot().lookupAll(".button").stream().map(b -> (Button) b).filter(b -> Res.getString("confirmar").equals(b.getText())).findFirst().get().fire();
			return d;
		});
		// The Baixar dialog closes only some time after the confirm click, so the total is read
		// once it is no longer showing.
		while (noFx(dialogo::isShowing))
			Thread.sleep(50);
		Label total = (Label) view.getRoot().lookup("#txtTotal");
		assertEquals(Res.getString("total_de_x_a_pagar_em_cheque_fornecedor", NumberUtils.realToString(((FinanceiroTO) tabela.getItems().get(1)).getTotal())), noFx(total::getText));
		noFx(() -> { new ArrayList<>(Window.getWindows()).forEach(Window::hide); return null; });
	}

	/** With debts of R$ 90 and R$ 40 open, removing one leaves the other's amount as the total to pay at once. */
	@Test
	void totalDasPendenciasDepoisDeRemover() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		FornecedorTO fornecedor = BancoLocalTeste.fornecedor("Beta", null, null);
		// Two open debts of type PENDENTE, dated now, are registered through the model rather than
		// the screen.
		for (double valor : new double[] { 90, 40 }) {
			FornecedorPendenciaTO pendencia = new FornecedorPendenciaTO();
			pendencia.setTipo(FornecedorPendenciaTO.PENDENTE);
			pendencia.setData(new Date());
			pendencia.setValor(valor);
			new Fornecedor().cadastrarPendencia(fornecedor, pendencia);
		}
		FornecedorDetalheFinanceiroPendencia view = noFx(() -> new FornecedorDetalheFinanceiroPendencia());
		TableView<?> tabela = LayoutsTeste.mostrarTabela(view.getRoot(), () -> view.setData(fornecedor));
		while (noFx(() -> tabela.getItems().size()) < 2)
			Thread.sleep(50);
		String[] totais = noFx(() -> {
			tabela.layout();
			// Buttons without a tooltip are skipped before the tooltip text is compared, so
			// buttons that have none don't break the search.
			tabela.lookupAll(".button").stream().map(b -> (Button) b).filter(b -> b.getTooltip() != null && Res.getString("remover").equals(b.getTooltip().getText())).findFirst().get().fire();
			// After the click only one row is left, so row 0's pending amount is the expected
			// total; for example, removing 90 leaves 40. No confirmation dialog is answered here,
			// yet one row must remain.
			String esperado = Res.getString("total_x_aberto_para_ser_pago", NumberUtils.realToString(((FornecedorPendenciaTO) tabela.getItems().get(0)).getValorPendentePago()));
			String total = ((Label) view.getRoot().lookup("#txtTotal")).getText();
			new ArrayList<>(Window.getWindows()).forEach(Window::hide);
			return new String[] { esperado, total };
		});
		assertEquals(1, noFx(() -> tabela.getItems().size()));
		assertEquals(totais[0], totais[1]);
	}

	/** The supplier shown in the detail is still selected after another screen and Voltar reload the list. */
	@Test
	void fornecedorSelecionadoDepoisDeVoltar() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		BancoLocalTeste.fornecedor("Alfa", null, null);
		FornecedorTO beta = BancoLocalTeste.fornecedor("Beta", null, null);
		// Sets up the logged frame that show() and closeCurrentNode work within.
		noFx(LayoutsTeste::mainLogged);
		ListView<FornecedorTO> lista = noFx(() -> {
			FornecedorPesquisar tela = new FornecedorPesquisar();
			tela.show();
			Field f = FornecedorPesquisar.class.getDeclaredField("listFornecedores");
			f.setAccessible(true);
			return (ListView<FornecedorTO>) f.get(tela);
		});
		while (noFx(() -> lista.getItems().size()) < 2)
			Thread.sleep(50);
		// Selects Beta, opens another screen and closes it to go back. The old items list is
		// returned so the poll below can tell when the reload has replaced it.
		Object antes = noFx(() -> {
			lista.getSelectionModel().select(lista.getItems().stream().filter(f -> beta.getId().equals(f.getId())).findFirst().get());
			new GrupoServicoPesquisar().show();
			MainLogged.closeCurrentNode();
			return lista.getItems();
		});
		// The comparison is by identity: the reload installs a new items list, and that is how the
		// test knows it has finished.
		while (noFx(() -> lista.getItems()) == antes)
			Thread.sleep(50);
		FornecedorTO selecionado = noFx(() -> lista.getSelectionModel().getSelectedItem());
		assertEquals(beta.getId(), selecionado == null ? null : selecionado.getId());
	}
}

package br.com.calveno.v3.desktop.view.produto;

import static br.com.calveno.v3.desktop.view.LayoutsTeste.noFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroFormaPagamentoTO;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.utils.NumberUtils;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.dialog.BubbleDialog;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorDetalheFinanceiroCheques;
import br.com.calveno.v3.desktop.view.main.Main;

import java.util.ArrayList;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/produto, view/fornecedor load exists and loads with its controller.
 */
class ProdutoFornecedorLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("produto", "fornecedor");
		assertEquals(19, r.quantos("produto"));
		assertEquals(21, r.quantos("fornecedor"));
		assertEquals("[]", r.falhas.toString());
	}

	/** Issue 33: the supplier's cheques, after the list reloads (switching suppliers and back): "Remover" of the row menu still asks to confirm. */
	@Test
	void menuDoChequeDepoisDeRecarregar() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		FornecedorTO fornecedor = BancoLocalTeste.fornecedor("Beta", null, null);
		BancoLocalTeste.cheque("P", null, fornecedor, BancoLocalTeste.formaPagamento("cheque", "Cheque"), 150);

		FornecedorDetalheFinanceiroCheques view = noFx(() -> new FornecedorDetalheFinanceiroCheques());
		assertTrue(LayoutsTeste.removerDepoisDeRecarregar(view.getRoot(), () -> view.setData(fornecedor)));
	}

	/** Issue 38, item 1: with cheques of R$ 90 and R$ 40, Remover of one (confirmed) leaves the other's amount as the total at once. */
	@Test
	void totalDosChequesDepoisDeRemover() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		FornecedorTO fornecedor = BancoLocalTeste.fornecedor("Beta", null, null);
		FinanceiroFormaPagamentoTO forma = BancoLocalTeste.formaPagamento("cheque", "Cheque");
		BancoLocalTeste.cheque("P", null, fornecedor, forma, 90);
		BancoLocalTeste.cheque("P", null, fornecedor, forma, 40);
		FornecedorDetalheFinanceiroCheques view = noFx(() -> new FornecedorDetalheFinanceiroCheques());
		TableView<?> tabela = noFx(() -> {
			Stage s = new Stage();
			s.setScene(new Scene(view.getRoot(), 800, 400));
			s.show();
			Main.setStage(s);
			view.setData(fornecedor);
			return (TableView<?>) view.getRoot().lookup(".table-view");
		});
		while (noFx(() -> tabela.getItems().size()) < 2)
			Thread.sleep(50);
		assertEquals(Res.getString("total_de_x_a_pagar_em_cheque_fornecedor", NumberUtils.realToString(((FinanceiroTO) tabela.getItems().get(1)).getTotal())), noFx(() -> {
			tabela.layout();
			((MenuButton) tabela.lookup(".menu-button")).getItems().stream().filter(i -> Res.getString("remover").equals(i.getText())).findFirst().get().fire();
			Window dialogo = Window.getWindows().stream().filter(w -> w instanceof BubbleDialog && w.isShowing()).findFirst().get();
			dialogo.getScene().getRoot().lookupAll(".button").stream().map(b -> (Button) b).filter(b -> Res.getString("confirmar").equals(b.getTooltip().getText())).findFirst().get().fire();
			String total = ((Label) view.getRoot().lookup("#txtTotal")).getText();
			new ArrayList<>(Window.getWindows()).forEach(Window::hide);
			return total;
		}));
	}
}

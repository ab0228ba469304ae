package br.com.calveno.v3.desktop.view.produto;

import static br.com.calveno.v3.desktop.view.LayoutsTeste.noFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.Financeiro;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroTO;
import br.com.calveno.v3.desktop.modelo.to.FornecedorTO;
import br.com.calveno.v3.desktop.obj.FinanceiroUtils;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.fornecedor.FornecedorDetalheFinanceiroCheques;

import java.util.Date;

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
		FinanceiroTO cheque = new FinanceiroTO();
		cheque.setTipo("P");
		cheque.setFornecedor(fornecedor);
		cheque.setFormaPagamento(BancoLocalTeste.formaPagamento("cheque", "Cheque"));
		cheque.setValor(150);
		cheque.setEmissao(new Date());
		cheque.setVencimento(BancoLocalTeste.daqui(30));
		FinanceiroUtils.setDataForCreate(cheque);
		assertNotNull(new Financeiro().cadastrar(cheque));

		FornecedorDetalheFinanceiroCheques view = noFx(() -> new FornecedorDetalheFinanceiroCheques());
		assertTrue(LayoutsTeste.removerDepoisDeRecarregar(view.getRoot(), () -> view.setData(fornecedor)));
	}
}

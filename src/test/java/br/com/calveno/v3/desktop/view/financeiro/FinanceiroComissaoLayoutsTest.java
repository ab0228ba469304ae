/*
 * Checks that the financeiro and pagamentoComissao layouts load, and drives three screens on the
 * JavaFX thread through their private fields. The expense form's validation is read for several
 * due days, the expense edit screen is opened on a boleto, and commission payment part 1 is given
 * saved options. The private fields are reached by reflection through campo.
 */
package br.com.calveno.v3.desktop.view.financeiro;

import static br.com.calveno.v3.desktop.view.LayoutsTeste.noFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.bd.BancoLocalTeste;
import br.com.calveno.v3.desktop.modelo.to.FinanceiroDespesaTO;
import br.com.calveno.v3.desktop.modelo.to.PagamentoComissaoTO;
import br.com.calveno.v3.desktop.modelo.top.PagamentoComissaoValuesTOP;
import br.com.calveno.v3.desktop.res.Res;
import br.com.calveno.v3.desktop.view.LayoutsTeste;
import br.com.calveno.v3.desktop.view.financeiro.despesas.FinanceiroDespesaAlterar;
import br.com.calveno.v3.desktop.view.financeiro.despesas.FinanceiroDespesaCadastrar;
import br.com.calveno.v3.desktop.view.pagamentoComissao.PagamentoComissaoCadastrarParte1;
import br.com.calveno.v3.desktop.view.validate.ErrorValidationSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

/**
 * Every layout that the classes of view/financeiro, view/pagamentoComissao load exists and loads with its controller.
 */
class FinanceiroComissaoLayoutsTest {

	@Test
	void cadaLayoutCarregaComSeuControlador() throws Exception {
		// Each layout found is loaded with its controller; falhas collects the failures, so "[]"
		// means none. Adding or removing a layout means changing the count for its key.
		LayoutsTeste.Resultado r = LayoutsTeste.carregar("financeiro", "pagamentoComissao");
		assertEquals(26, r.quantos("financeiro"));
		assertEquals(16, r.quantos("pagamento_comissao"));
		assertEquals("[]", r.falhas.toString());
	}

	/** A fixed bill's due day is accepted for 1..31 and refused for 32; a boleto of stored value 0 opens with its due date shown and the value not marked variable. */
	@Test
	void vencimentoEValorDasDespesas() throws Exception {
		LayoutsTeste.iniciarFx();
		FinanceiroDespesaCadastrar cadastrar = noFx(FinanceiroDespesaCadastrar::new);
		List<Boolean> erros = noFx(() -> {
			((ComboBox<String>) campo(cadastrar, "cmbTipo")).getSelectionModel().select(Res.getString("despesa_tipo_view_agua"));
			((TextArea) campo(cadastrar, "txtDescricao")).setText("Água");
			((TextField) campo(cadastrar, "txtValor")).setText("R$ 10,00");
			List<Boolean> l = new ArrayList<>();
			// Only the due day changes between reads: "1" and "31" give no error, and "32" gives
			// one, hence [false, false, true].
			for (String dia : new String[] { "1", "31", "32" }) {
				((TextField) campo(cadastrar, "txtDiaVencimento")).setText(dia);
				l.add(((ErrorValidationSupport) campo(cadastrar, "validationSupport")).hasError());
			}
			return l;
		});
		assertEquals(List.of(false, false, true), erros);

		// No value is set on the boleto; it opens with a due date of today.
		FinanceiroDespesaTO boleto = new FinanceiroDespesaTO();
		boleto.setTipo("boleto");
		boleto.setDescricao("Telefone");
		boleto.setVencimento(new Date());
		boleto.setNotBubbleHairDias(-1);
		boleto.setNotEmailDias(-1);
		boleto.setNotSmsDias(-1);
		FinanceiroDespesaAlterar alterar = noFx(() -> new FinanceiroDespesaAlterar(boleto));
		// The due date picker is visible and the variable-value box is unchecked.
		assertEquals(List.of(true, false), noFx(() -> List.of(((DatePicker) campo(alterar, "txtVencimento")).isVisible(), ((CheckBox) campo(alterar, "chckValorVariavel")).isSelected())));
	}

	/** Part 1 of a commission payment given saved values with the voucher and tip options on shows those boxes checked. */
	@Test
	void opcoesSalvasDoPagamentoDeComissao() throws Exception {
		LayoutsTeste.iniciarFx();
		BancoLocalTeste.novo();
		PagamentoComissaoValuesTOP salvos = new PagamentoComissaoValuesTOP();
		salvos.setDescontarVale(true);
		salvos.setRepassarGorjeta(true);
		PagamentoComissaoCadastrarParte1 parte1 = noFx(() -> new PagamentoComissaoCadastrarParte1(new PagamentoComissaoTO()));
		// The saved values turn on only the voucher and tip options, so the tax box stays
		// unchecked.
		assertEquals(List.of(true, true, false), noFx(() -> {
			parte1.initData(salvos);
			return List.of(((CheckBox) campo(parte1, "chckDescontarVale")).isSelected(), ((CheckBox) campo(parte1, "chckRepassarGorjeta")).isSelected(),
					((CheckBox) campo(parte1, "chckDescontarImposto")).isSelected());
		}));
	}

	private static Object campo(Object tela, String nome) throws Exception {
		// Only fields declared on the runtime class itself are found.
		Field f = tela.getClass().getDeclaredField(nome);
		f.setAccessible(true);
		return f.get(tela);
	}
}

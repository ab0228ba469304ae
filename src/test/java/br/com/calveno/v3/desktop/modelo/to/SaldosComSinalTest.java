/*
 * Checks that the signed getters of the client, supplier and employee records turn a positive
 * valor into a signed amount chosen by tipo, so that adding the results gives the balance.
 */
package br.com.calveno.v3.desktop.modelo.to;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.calveno.v3.desktop.obj.ClienteUtils;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * Client debits and credits, supplier pendencies and employee gorjetas store a positive valor and
 * get their sign from tipo, so the screens sum them straight into a balance.
 */
public class SaldosComSinalTest {

	@Test
	public void debitoCreditoDoCliente() {
		ClienteDebitoCreditoTO credito = new ClienteDebitoCreditoTO();
		credito.setTipo("CREDITO");
		credito.setValor(100);
		ClienteDebitoCreditoTO debito = new ClienteDebitoCreditoTO();
		debito.setTipo("DEBITO");
		debito.setValor(30);
		ArrayList<ClienteDebitoCreditoTO> lista = new ArrayList<>();
		lista.add(credito);
		lista.add(debito);

		// A credit of 100 and a debit of 30 sum to 100 − 30 = 70.
		assertEquals(70.0, ClienteUtils.getTotalDebitoCredito(lista), 0.0001);
		// getDebito gives only the debit share with its sign: 0 for a credit and −30 for a debit
		// of 30.
		assertEquals(0.0, credito.getDebito(), 0.0001);
		assertEquals(-30.0, debito.getDebito(), 0.0001);
	}

	@Test
	public void pendenciaDoFornecedorEGorjeta() {
		FornecedorPendenciaTO pendente = new FornecedorPendenciaTO();
		pendente.setTipo("pendente");
		pendente.setValor(100);
		FornecedorPendenciaTO pago = new FornecedorPendenciaTO();
		pago.setTipo("pago");
		pago.setValor(40);
		// The pending 100 counts as +100 and the paid 40 as −40, giving 60.
		assertEquals(60.0, pendente.getValorPendentePago() + pago.getValorPendentePago(), 0.0001);
		// A paid entry adds nothing to getPendente.
		assertEquals(0.0, pago.getPendente(), 0.0001);

		FuncionarioGorjetaTO recebida = new FuncionarioGorjetaTO();
		recebida.setTipo("recebido");
		recebida.setValor(15);
		FuncionarioGorjetaTO paga = new FuncionarioGorjetaTO();
		paga.setTipo("pago");
		paga.setValor(15);
		// A tip of 15 received and 15 paid cancel out to 0.
		assertEquals(0.0, recebida.getValorRecebidoPago() + paga.getValorRecebidoPago(), 0.0001);
	}
}

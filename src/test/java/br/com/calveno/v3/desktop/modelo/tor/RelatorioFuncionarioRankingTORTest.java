package br.com.calveno.v3.desktop.modelo.tor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The employee ranking report sums getTotal() per kind, picked by isServico/isPacote/isProduto from
 * the tipo text the query selects.
 */
public class RelatorioFuncionarioRankingTORTest {

	@Test
	public void tipoDaConsultaDefineOTipoEOTotal() {
		RelatorioFuncionarioRankingTOR linha = new RelatorioFuncionarioRankingTOR();
		linha.setTipo(RelatorioFuncionarioRankingTOR.PACOTE);
		linha.setQuantidade(3);
		linha.setValor(12.5);

		assertTrue(linha.isPacote());
		assertFalse(linha.isServico());
		assertFalse(linha.isProduto());
		assertEquals(37.5, linha.getTotal(), 0.0001);

		linha.setTipo(null);
		assertFalse(linha.isServico() || linha.isPacote() || linha.isProduto());
	}
}

/*
 * Feeds CNPJReceita.newCNPJ the text of a registration certificate, where each label sits on its
 * own line followed by its value, and checks the fields read from it. It also checks that a page
 * of another kind, and null, give null.
 */
package br.com.calveno.v3.desktop.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

public class CNPJReceitaTest {

	@Test
	public void leOComprovanteEIgnoraOutrasPaginas() {
		String pagina = "\nCOMPROVANTE DE INSCRIÇÃO E DE SITUAÇÃO CADASTRAL\nNÚMERO DE INSCRIÇÃO\n 11.222.333/0001-81 \nMATRIZ/FILIAL\nMATRIZ\n"
				+ "NOME EMPRESARIAL\nDistribuidora Exemplo Ltda\nTÍTULO DO ESTABELECIMENTO (NOME DE FANTASIA)\n********\n"
				+ "CÓDIGO E DESCRIÇÃO DA ATIVIDADE ECONÔMICA PRINCIPAL\n46.46-0-01 - Comercio atacadista de cosmeticos\n"
				+ "CÓDIGO E DESCRIÇÃO DAS ATIVIDADES ECONÔMICAS SECUNDÁRIAS\n47.72-5-00 - Varejo de cosmeticos\n47.89-0-01 - Varejo de suvenires\n"
				+ "CÓDIGO E DESCRIÇÃO DA NATUREZA JURÍDICA\n206-2 - Sociedade Empresaria Limitada\n"
				+ "LOGRADOURO\nRua das Tesouras\nNÚMERO\n120\nCOMPLEMENTO\n\nCEP\n01.001-000\nBAIRRO/DISTRITO\nCentro\nMUNICÍPIO\nCidade Exemplo\nUF\nSP\n";

		CNPJReceita cnpj = CNPJReceita.newCNPJ(pagina);
		assertEquals("Distribuidora Exemplo Ltda", cnpj.getRazaoSocial());
		// The trade name on the page is a row of asterisks, which is expected to read as empty.
		assertEquals("", cnpj.getNomeFantasia());
		assertEquals("46.46-0-01 - Comercio atacadista de cosmeticos", cnpj.getAtividadePrincipal());
		// The secondary activities, on two lines, are joined with ", ".
		assertEquals("47.72-5-00 - Varejo de cosmeticos, 47.89-0-01 - Varejo de suvenires", cnpj.getAtividadeSecundaria());
		assertEquals("120", cnpj.getNumero());
		// The empty line after COMPLEMENTO gives "", and the CEP label that follows is not taken
		// as its value.
		assertEquals("", cnpj.getComplemento());
		assertEquals("01.001-000", cnpj.getCep());
		assertEquals("Cidade Exemplo", cnpj.getCidade());
		assertEquals("SP", cnpj.getUf());
		// The tipo is read from the MATRIZ/FILIAL field.
		assertEquals("MATRIZ", cnpj.getTipo());

		// This page has a CEP label but is not a certificate, so no record is built.
		assertNull(CNPJReceita.newCNPJ("Consulta CNPJ\nDigite os caracteres da imagem\nCEP\n01001-000"));
		assertNull(CNPJReceita.newCNPJ(null));
	}
}

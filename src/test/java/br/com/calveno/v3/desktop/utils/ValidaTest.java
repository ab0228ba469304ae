/*
 * Checks CPF and CNPJ check-digit validation, e-mail validation, and that the masks rebuild or
 * keep the formatted texts.
 */
package br.com.calveno.v3.desktop.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ValidaTest {

	@Test
	public void cpfCnpjEmailEMascara() {
		assertTrue(Valida.cpfCnpj("529.982.247-25"));
		// Changing only the last check digit (25 to 26) makes the CPF invalid.
		assertFalse(Valida.cpfCnpj("529.982.247-26"));
		// A CPF made of one repeated digit is rejected.
		assertFalse(Valida.cpfCnpj("111.111.111-11"));
		assertTrue(Valida.cpfCnpj("11.222.333/0001-81"));
		assertFalse(Valida.cpfCnpj("11.222.333/0001-82"));
		// Seven digits match neither the 11 digits of a CPF nor the 14 of a CNPJ.
		assertFalse(Valida.cpfCnpj("1234567"));

		assertTrue(TextUtils.isEmailValid("ana.souza@salao.com.br"));
		// A domain without a dotted suffix is rejected, and so is a space in the local part.
		assertFalse(TextUtils.isEmailValid("ana.souza@salao"));
		assertFalse(TextUtils.isEmailValid("ana souza@salao.com"));

		// justNumbers leaves the 11 bare digits, and Mask.cpfCnpj puts the dots and dash back.
		assertEquals("529.982.247-25", Mask.cpfCnpj(TextUtils.justNumbers("529.982.247-25")));
	}

	/** A CPF or landline stored as the masked field typed it is shown with the same mask. */
	@Test
	public void mascaraDeValorJaFormatado() {
		assertEquals("529.982.247-25", Mask.cpfCnpj("529.982.247-25"));
		// A 10-digit landline keeps the form (11)2345-6789, with no space after the area code.
		assertEquals("(11)2345-6789", Mask.telefoneCelular("(11)2345-6789"));
	}
}

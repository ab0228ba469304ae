package br.com.calveno.v3.desktop.utils;

public class Valida {

	/**
	 * CPF (11 dígitos) ou CNPJ (14 dígitos) com os dígitos verificadores corretos; a máscara é
	 * ignorada. Outra quantidade de dígitos, ou todos os dígitos iguais, não é válida.
	 */
	public static boolean cpfCnpj(String cpfCnpj) {
		String numero = TextUtils.justNumbers(cpfCnpj);
		if (numero.length() == 11) return cpf(numero);
		if (numero.length() == 14) return cnpj(numero);
		return false;
	}

	private static boolean cpf(String cpf) {
		if (cpf.chars().distinct().count() == 1) return false;
		return digito(cpf, 9, new int[] { 10, 9, 8, 7, 6, 5, 4, 3, 2 }) == cpf.charAt(9) - '0'
				&& digito(cpf, 10, new int[] { 11, 10, 9, 8, 7, 6, 5, 4, 3, 2 }) == cpf.charAt(10) - '0';
	}

	private static boolean cnpj(String cnpj) {
		if (cnpj.chars().distinct().count() == 1) return false;
		return digito(cnpj, 12, new int[] { 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 }) == cnpj.charAt(12) - '0'
				&& digito(cnpj, 13, new int[] { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 }) == cnpj.charAt(13) - '0';
	}

	// Módulo 11: resto menor que 2 dá 0, senão 11 - resto.
	private static int digito(String numero, int tamanho, int[] pesos) {
		int soma = 0;
		for (int i = 0; i < tamanho; i++) {
			soma += (numero.charAt(i) - '0') * pesos[i];
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}
}

package br.com.calveno.v3.desktop.utils;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class TextUtils {

	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** null, "" ou só espaços. */
	public static boolean isEmpty(String texto) {
		return texto == null || texto.trim().isEmpty();
	}

	public static boolean equals(String texto1, String texto2) {
		if (texto1 == null) return texto2 == null;
		return texto1.equals(texto2);
	}

	/** Busca sem diferenciar maiúsculas nem acentos; null em qualquer lado dá false. */
	public static boolean contains(String texto, String busca) {
		if (texto == null || busca == null) return false;
		return normaliza(texto).contains(normaliza(busca));
	}

	/** Como contains, mas só no início do texto. */
	public static boolean startWith(String texto, String busca) {
		if (texto == null || busca == null) return false;
		return normaliza(texto).startsWith(normaliza(busca));
	}

	private static String normaliza(String texto) {
		return retiraAcentos(texto).toLowerCase().trim();
	}

	/** "ação" fica "acao"; null dá "". */
	public static String retiraAcentos(String texto) {
		if (texto == null) return "";
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

	/** Só os dígitos; null dá "". */
	public static String justNumbers(String texto) {
		if (texto == null) return "";
		return texto.replaceAll("[^0-9]", "");
	}

	/** Só letras e dígitos: tira pontos, traços, barras e espaços ("12.345-678" fica "12345678"). */
	public static String noSpecialChars(String texto) {
		if (texto == null) return "";
		return texto.replaceAll("[^\\p{L}\\p{N}]", "");
	}

	/** Corta o texto em no máximo limite caracteres. */
	public static String getStringLimit(String texto, int limite) {
		if (texto == null || texto.length() <= limite) return texto;
		return texto.substring(0, limite);
	}

	/** Primeira letra maiúscula; o resto fica como está. */
	public static String toFirstUpperCase(String texto) {
		if (texto == null || texto.isEmpty()) return texto;
		return texto.substring(0, 1).toUpperCase() + texto.substring(1);
	}

	/** Quantas vezes o caractere aparece no texto. */
	public static int getQuantidadeChar(String texto, char caractere) {
		if (texto == null) return 0;
		int quantidade = 0;
		for (int i = 0; i < texto.length(); i++) {
			if (texto.charAt(i) == caractere) quantidade++;
		}
		return quantidade;
	}

	/** nome@dominio.tld, sem espaços. */
	public static boolean isEmailValid(String email) {
		if (email == null) return false;
		return EMAIL.matcher(email.trim()).matches();
	}
}

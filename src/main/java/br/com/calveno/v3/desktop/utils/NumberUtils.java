package br.com.calveno.v3.desktop.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Números no formato brasileiro: milhar com ponto e decimais com vírgula. Os textos gerados aqui
 * voltam a ser lidos por getInteger e getDouble.
 */
public class NumberUtils {

	private static final Locale LOCALE = new Locale("pt", "BR");

	private static String format(String pattern, double valor) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(LOCALE)).format(valor);
	}

	/** Ex.: 1234.5 dá "R$ 1.234,50" e -2 dá "-R$ 2,00". */
	public static String realToString(double valor) {
		return format("'R$ '#,##0.00", valor);
	}

	/** Ex.: 1234 dá "1.234". */
	public static String integerToString(double valor) {
		return format("#,##0", valor);
	}

	/** Ex.: 12.5 dá "12,50%". */
	public static String percentToString(double valor) {
		return format("#,##0.00'%'", valor);
	}

	/** Para relatórios, sem zeros à direita. Ex.: 12.5 dá "12,5%" e 10 dá "10%". */
	public static String percentPrintToString(double valor) {
		return format("#,##0.##'%'", valor);
	}

	public static String doubleToString(double valor) {
		return doubleToString(valor, 2);
	}

	/** Ex.: (1234.567, 1) dá "1.234,6". */
	public static String doubleToString(double valor, int casasDecimais) {
		String pattern = "#,##0";
		if (casasDecimais > 0) {
			pattern += ".";
			for (int i = 0; i < casasDecimais; i++) pattern += "0";
		}
		return format(pattern, valor);
	}

	/**
	 * Lê um número escrito no formato brasileiro, com ou sem "R$" e "%": "R$ 1.234,56" dá 1234.56.
	 * Um '-' em qualquer lugar deixa o valor negativo. Texto vazio ou sem dígitos dá 0.
	 */
	public static double getDouble(String valor) {
		if (valor == null) return 0;
		String numero = valor.replaceAll("[^0-9,]", "").replace(',', '.');
		if (numero.replace(".", "").isEmpty()) return 0;
		try {
			double result = Double.parseDouble(numero);
			return valor.contains("-") ? -result : result;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Lê só os dígitos ("1.234" dá 1234); '-' deixa negativo; vazio ou inválido dá 0. */
	public static int getInteger(String valor) {
		if (valor == null) return 0;
		String numero = valor.replaceAll("[^0-9]", "");
		if (numero.isEmpty()) return 0;
		try {
			int result = Integer.parseInt(numero);
			return valor.contains("-") ? -result : result;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Arredonda para centavos (meio para cima). */
	public static double getRealDouble(double valor) {
		return BigDecimal.valueOf(valor).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** Contadores curtos: 999 fica "999", 1500 fica "1,5k" e 2300000 fica "2,3M". */
	public static String printBigNumbers(int valor) {
		if (Math.abs(valor) < 1000) return String.valueOf(valor);
		if (Math.abs(valor) < 1000000) return format("#,##0.#", Math.floor(valor / 100d) / 10d) + "k";
		return format("#,##0.#", Math.floor(valor / 100000d) / 10d) + "M";
	}

	/** Acima de 99 mostra "99+". */
	public static String getMaximum99(int valor) {
		if (valor > 99) return "99+";
		return String.valueOf(valor);
	}
}

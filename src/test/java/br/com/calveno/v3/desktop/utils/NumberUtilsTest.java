/*
 * Checks that the pt_BR number and currency formatters write texts that getDouble and getInteger
 * read back, and how those readers handle empty and null input.
 */
package br.com.calveno.v3.desktop.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class NumberUtilsTest {

	/** Texts written by the formatters (pt_BR, R$) are read back by getDouble/getInteger. */
	@Test
	public void formataELeValoresEmReais() {
		String real = NumberUtils.realToString(1234.5);
		assertEquals("R$ 1.234,50", real);
		assertEquals(1234.5, NumberUtils.getDouble(real), 0.0001);
		// A minus sign placed before the currency text makes the value negative: −12.
		assertEquals(-12.0, NumberUtils.getDouble("-" + NumberUtils.realToString(12)), 0.0001);
		// An empty text reads as 0, and a null integer text also reads as 0.
		assertEquals(0.0, NumberUtils.getDouble(""), 0.0);
		assertEquals("12,50%", NumberUtils.percentToString(12.5));
		assertEquals("1.234", NumberUtils.integerToString(1234));
		assertEquals(1234, NumberUtils.getInteger("1.234"));
		assertEquals(0, NumberUtils.getInteger(null));
		// Rounds half up to two places, so 10.005 gives exactly 10.01 (a delta of 0).
		assertEquals(10.01, NumberUtils.getRealDouble(10.005), 0.0);
	}
}

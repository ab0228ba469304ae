/*
 * Checks the day-based expiry and difference helpers against dates relative to now, the parsing of
 * sync CSV date and time texts into SQL types, and the round trip of dd/MM/yyyy texts.
 */
package br.com.calveno.v3.desktop.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

public class DataHoraUtilsTest {

	/**
	 * Shifts now by the given days and sets the hour, keeping the current minutes. For example,
	 * hojeMais(-1, 23) is yesterday at 23:xx, which is earlier than any time today.
	 */
	private static Date hojeMais(int dias, int hora) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dias);
		c.set(Calendar.HOUR_OF_DAY, hora);
		return c.getTime();
	}

	/** The expiry day itself is "today" (not expired, dataDiff 0); only earlier days are expired. */
	@Test
	public void vencimentoEDiferencaDeDias() {
		assertFalse(DataHoraUtils.isVencido(null));
		// Today at midnight has already passed on the clock but is not expired, since expiry is
		// judged by day.
		assertFalse(DataHoraUtils.isVencido(hojeMais(0, 0)));
		assertTrue(DataHoraUtils.isVencido(hojeMais(-1, 23)));
		// A java.sql.Date is accepted too, and tomorrow is not expired.
		assertFalse(DataHoraUtils.isVencido(new java.sql.Date(hojeMais(1, 0).getTime())));

		// dataDiff counts calendar days from the first date to the second, so yesterday at 23h
		// gives −1 even though less than a day has passed.
		assertEquals(0, DataHoraUtils.dataDiff(new Date(), hojeMais(0, 0)));
		assertEquals(-1, DataHoraUtils.dataDiff(new Date(), hojeMais(-1, 23)));
		assertEquals(3, DataHoraUtils.dataDiff(new Date(), hojeMais(3, 0)));
		// compareDatas gives −1 when the first date falls on an earlier day.
		assertEquals(-1, DataHoraUtils.compareDatas(hojeMais(-1, 23), hojeMais(0, 0)));
	}

	@Test
	public void datasDoCsvDoSync() {
		assertEquals("2024-02-29", DataHoraUtils.csvDateToSQL("2024-02-29").toString());
		// Timestamp.toString shows ".0" when there is no fraction, and keeps ".123" when there is
		// one.
		assertEquals("2024-02-29 13:45:10.0", DataHoraUtils.csvDatetimeToSQL("2024-02-29 13:45:10").toString());
		assertEquals("2024-02-29 13:45:10.123", DataHoraUtils.csvDatetimeToSQL("2024-02-29 13:45:10.123").toString());
		assertEquals("08:30:00", DataHoraUtils.csvTimeToSQL("08:30:00").toString());
		// Empty or null CSV texts give null instead of an exception.
		assertNull(DataHoraUtils.csvDateToSQL(""));
		assertNull(DataHoraUtils.csvDatetimeToSQL(null));
		assertNull(DataHoraUtils.csvTimeToSQL(""));

		assertEquals("29/02/2024", DataHoraUtils.dateToString(DataHoraUtils.stringToDate("29/02/2024")));
		// An impossible date such as 31/02 gives null instead of a date in March.
		assertNull(DataHoraUtils.stringToDate("31/02/2024"));
	}
}

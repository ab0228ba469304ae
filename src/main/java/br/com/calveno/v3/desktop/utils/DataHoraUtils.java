package br.com.calveno.v3.desktop.utils;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Datas, horas e conversões usadas pela tela, pelo banco local e pelo sync. As comparações de data
 * olham só a parte da data (dia/mês/ano), no fuso da máquina.
 */
public class DataHoraUtils {

	private static final String FORMATO_DATA = "dd/MM/yyyy";
	private static final String FORMATO_DATA_HORA = "dd/MM/yyyy HH:mm:ss";
	private static final String FORMATO_HORA = "HH:mm";
	private static final String FORMATO_HORA_LONG = "HH:mm:ss";

	private static final Locale LOCALE = new Locale("pt", "BR");

	public static Date getCurDate() {
		return new Date();
	}

	// CONVERSOES PARA O BANCO

	public static java.sql.Date dateToSQL(Date data) {
		if (data == null) return null;
		return new java.sql.Date(data.getTime());
	}

	public static Timestamp datetimeToSQL(Date data) {
		if (data == null) return null;
		return new Timestamp(data.getTime());
	}

	public static Time timeToSQL(Date data) {
		if (data == null) return null;
		return new Time(data.getTime());
	}

	/** "yyyy-MM-dd"; null ou "" dá null. */
	public static java.sql.Date csvDateToSQL(String data) {
		if (data == null || data.isEmpty()) return null;
		return java.sql.Date.valueOf(data);
	}

	/** "yyyy-MM-dd HH:mm:ss", podendo vir milissegundos; null ou "" dá null. */
	public static Timestamp csvDatetimeToSQL(String data) {
		if (data == null || data.isEmpty()) return null;
		return Timestamp.valueOf(data);
	}

	/** "HH:mm:ss"; null ou "" dá null. */
	public static Time csvTimeToSQL(String hora) {
		if (hora == null || hora.isEmpty()) return null;
		return Time.valueOf(hora);
	}

	// TEXTO

	public static String dateToString(Date data) {
		return dateToString(data, FORMATO_DATA);
	}

	public static String dateToString(Date data, String formato) {
		if (data == null) return "";
		return new SimpleDateFormat(formato, LOCALE).format(data);
	}

	public static String dateToString(LocalDate data) {
		return dateToString(localdateToDate(data));
	}

	/** Ex.: "Segunda-feira, 05 de março de 2018". */
	public static String dateToStringLong(Date data) {
		return TextUtils.toFirstUpperCase(dateToString(data, "EEEE, dd 'de' MMMM 'de' yyyy"));
	}

	public static String dateToStringNoYear(Date data) {
		return dateToString(data, "dd/MM");
	}

	public static String datetimeToString(Date data) {
		return dateToString(data, FORMATO_DATA_HORA);
	}

	public static String timeToString(Date hora) {
		return dateToString(hora, FORMATO_HORA);
	}

	public static String timeToStringLong(Date hora) {
		return dateToString(hora, FORMATO_HORA_LONG);
	}

	/** "dd/MM/yyyy"; texto vazio ou inválido dá null. Texto depois da data é ignorado. */
	public static Date stringToDate(String data) {
		return stringToDate(data, FORMATO_DATA);
	}

	public static Date stringToDate(String data, String formato) {
		if (TextUtils.isEmpty(data)) return null;
		SimpleDateFormat format = new SimpleDateFormat(formato, LOCALE);
		format.setLenient(false);
		try {
			return format.parse(data);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date stringToDatetime(String data) {
		return stringToDate(data, FORMATO_DATA_HORA);
	}

	/** "HH:mm"; vazio ou inválido dá null. */
	public static Date stringToTime(String hora) {
		return stringToDate(hora, FORMATO_HORA);
	}

	public static LocalDate stringToLocalDate(String data) {
		return dateToLocalDate(stringToDate(data));
	}

	// LOCALDATE

	public static LocalDate dateToLocalDate(Date data) {
		if (data == null) return null;
		// java.sql.Date não aceita toInstant(), por isso vai pelos milissegundos.
		return Instant.ofEpochMilli(data.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public static Date localdateToDate(LocalDate data) {
		if (data == null) return null;
		return Date.from(data.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	// DIA DA SEMANA

	/** 0 = domingo ... 6 = sábado. */
	public static int getDayOfWeekIndice(Date data) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(data);
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** Nome do dia da semana do índice de getDayOfWeekIndice (0 = Domingo). */
	public static String getDayOfWeek(int indice) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_WEEK, indice + 1);
		return TextUtils.toFirstUpperCase(dateToString(calendar.getTime(), "EEEE"));
	}

	public static String getDayOfWeek(Date data) {
		return TextUtils.toFirstUpperCase(dateToString(data, "EEEE"));
	}

	// COMPARACOES (SO A DATA)

	/** -1, 0 ou 1 comparando só a data. */
	public static int compareDatas(Date data1, Date data2) {
		return Integer.signum(dateToLocalDate(data1).compareTo(dateToLocalDate(data2)));
	}

	public static int compareDatas(Calendar data1, Calendar data2) {
		return compareDatas(data1.getTime(), data2.getTime());
	}

	/** Mesma data; null dá false. */
	public static boolean isEquals(Date data1, Date data2) {
		if (data1 == null || data2 == null) return false;
		return compareDatas(data1, data2) == 0;
	}

	public static boolean isEquals(Calendar data1, Calendar data2) {
		return compareDatas(data1, data2) == 0;
	}

	/** data1 antes de data2. */
	public static boolean isLess(Date data1, Date data2) {
		return compareDatas(data1, data2) < 0;
	}

	public static boolean isLess(Calendar data1, Calendar data2) {
		return compareDatas(data1, data2) < 0;
	}

	/** data1 depois de data2. */
	public static boolean isBigger(Date data1, Date data2) {
		return compareDatas(data1, data2) > 0;
	}

	public static boolean isBigger(Calendar data1, Calendar data2) {
		return compareDatas(data1, data2) > 0;
	}

	/** -1, 0 ou 1 comparando só a hora (hora, minuto e segundo); com null dá 0. */
	public static int compareTime(Date hora1, Date hora2) {
		if (hora1 == null || hora2 == null) return 0;
		Calendar c1 = Calendar.getInstance();
		c1.setTime(hora1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(hora2);
		int s1 = c1.get(Calendar.HOUR_OF_DAY) * 3600 + c1.get(Calendar.MINUTE) * 60 + c1.get(Calendar.SECOND);
		int s2 = c2.get(Calendar.HOUR_OF_DAY) * 3600 + c2.get(Calendar.MINUTE) * 60 + c2.get(Calendar.SECOND);
		return Integer.compare(s1, s2);
	}

	/**
	 * Vencido só quando a data é anterior a hoje: o próprio dia do vencimento ainda não está vencido.
	 * null nunca vence.
	 */
	public static boolean isVencido(Date data) {
		if (data == null) return false;
		return dateToLocalDate(data).isBefore(LocalDate.now());
	}

	// DIFERENCAS

	/** Dias de data1 até data2 (só a data): 0 no mesmo dia, negativo quando data2 é anterior. */
	public static int dataDiff(Date data1, Date data2) {
		return (int) ChronoUnit.DAYS.between(dateToLocalDate(data1), dateToLocalDate(data2));
	}

	/** Semanas inteiras decorridas (dias / 7); com null dá 0. */
	public static int semanasDiff(Date data1, Date data2) {
		if (data1 == null || data2 == null) return 0;
		return dataDiff(data1, data2) / 7;
	}

	/**
	 * Diferença em semanas do calendário (domingo a sábado): dois dias da mesma semana dão 0, e da
	 * semana seguinte 1, qualquer que seja o dia.
	 */
	public static int weeksDiff(Date data1, Date data2) {
		LocalDate d1 = dateToLocalDate(data1);
		LocalDate d2 = dateToLocalDate(data2);
		d1 = d1.minusDays(d1.getDayOfWeek().getValue() % 7);
		d2 = d2.minusDays(d2.getDayOfWeek().getValue() % 7);
		return (int) (ChronoUnit.DAYS.between(d1, d2) / 7);
	}

	/** Diferença em meses do calendário (mês/ano); com null dá 0. */
	public static int monthDiff(Date data1, Date data2) {
		if (data1 == null || data2 == null) return 0;
		LocalDate d1 = dateToLocalDate(data1);
		LocalDate d2 = dateToLocalDate(data2);
		return (d2.getYear() * 12 + d2.getMonthValue()) - (d1.getYear() * 12 + d1.getMonthValue());
	}
}

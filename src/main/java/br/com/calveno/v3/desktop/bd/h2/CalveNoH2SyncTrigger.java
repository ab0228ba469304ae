/*
 * H2 row trigger that records each insert, update or delete on its table as a row of quoted,
 * comma-separated text in sync_send_data. On each change, fire reads the session variables
 * @SYNC_DISABLED and @SYNC_ID. A positive id marks that sync_receive_data row OK, and nothing is
 * logged. Otherwise, when logging is not disabled, sendData serializes the old and new rows
 * through appendCsvString and appendVirtualTableStringValue. init must run before fire because it
 * sets tableName and dmlType, which sendData reads.
 */
package br.com.calveno.v3.desktop.bd.h2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.h2.api.Trigger;

public class CalveNoH2SyncTrigger implements Trigger {
	protected static final char[] HEX = "0123456789abcdef".toCharArray();
	/**
	 * SimpleDateFormat is not thread-safe, so these shared instances are always used inside a
	 * synchronized block on the formatter itself.
	 */
	protected static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	protected static final SimpleDateFormat DATAHORA_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected static final SimpleDateFormat DATA_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");
	protected static final SimpleDateFormat HORA_FORMATTER = new SimpleDateFormat("HH:mm:ss");

	private String tableName;
	private String dmlType;

	@Override
	public void init(Connection conn, String triggerName, String schemaName, String tableName, boolean before, int type)
			throws SQLException {
		this.tableName = tableName;
		dmlType = 1 == type ? "I" : (2 == type ? "U" : "D");
	}

	/**
	 * No resources are kept between calls, so there is nothing to release here or in remove.
	 */
	@Override
	public void close() throws SQLException {
	}

	@Override
	public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
		// A positive sync id takes precedence, so receiveData runs even when @SYNC_DISABLED is
		// nonzero.
		int disabled = isSyncDisabled(conn);
		Long id = getSyncId(conn);
		if (null != id && id > 0) {
			receiveData(conn, id);
		} else if (disabled == 0) {
			sendData(conn, oldRow, newRow);
		}
	}

	/**
	 * An unset variable reads as SQL NULL, and getInt turns that into 0, so sync counts as enabled
	 * by default.
	 */
	private int isSyncDisabled(Connection conn) throws SQLException {
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery("select @SYNC_DISABLED");
		int disabled = 0;
		if (rs.next()) {
			disabled = rs.getInt("@SYNC_DISABLED");
		}
		rs.close();
		stmt.close();
		return disabled;
	}

	/**
	 * getLong also yields 0 for NULL, so an unset variable gives 0 rather than null, and the id >
	 * 0 check in fire skips it.
	 */
	private Long getSyncId(Connection conn) throws SQLException {
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery("select @SYNC_ID");
		Long id = null;
		if (rs.next()) {
			id = rs.getLong("@SYNC_ID");
		}
		rs.close();
		stmt.close();
		return id;
	}

	public void sendData(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
		String rowData = null;
		String oldData = null;
		StringBuilder dataBuilder;
		if (dmlType.equals("I") || dmlType.equals("U")) {
			dataBuilder = new StringBuilder();
			appendCsvString(newRow, dataBuilder);
			// Every value ends with a comma, so the last character is cut: for values 5 and "a",
			// the text "5","a", becomes "5","a".
			rowData = dataBuilder.substring(0, dataBuilder.length() - 1);
		}
		// For an update this rebuilds rowData from newRow. For a delete newRow is null, so the
		// builder holds just null, and the null check keeps it without trimming.
		if (dmlType.equals("U") || dmlType.equals("D")) {
			dataBuilder = new StringBuilder();
			appendCsvString(oldRow, dataBuilder);
			oldData = dataBuilder.substring(0, dataBuilder.length() - 1);
			dataBuilder = new StringBuilder();
			appendCsvString(newRow, dataBuilder);
			rowData = newRow == null ? dataBuilder.toString() : dataBuilder.substring(0, dataBuilder.length() - 1);
		}
		StringBuilder sql = new StringBuilder("insert into sync_send_data ");
		sql.append("(event_type, table_name, row_data, old_data, status, create_time) ");
		sql.append("values (?, ?, ?, ?, ?, current_timestamp)");
		PreparedStatement ps = conn.prepareStatement(sql.toString());
		ps.setString(1, dmlType);
		ps.setString(2, tableName);
		ps.setString(3, rowData);
		ps.setString(4, oldData);
		ps.setString(5, "AB");
		ps.executeUpdate();
		ps.close();
	}

	public void receiveData(Connection conn, long id) throws SQLException {
		StringBuilder sql = new StringBuilder("update sync_receive_data set ");
		sql.append("status = ? ");
		sql.append("where id = ?");
		PreparedStatement ps = conn.prepareStatement(sql.toString());
		ps.setString(1, "OK");
		ps.setLong(2, id);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * A null row writes the literal null with no trailing comma, which is why sendData does not
	 * trim in that case.
	 */
	private void appendCsvString(Object[] data, StringBuilder out) {
		if (data == null) {
			out.append("null");
		} else {
			for (int i = 0; i < data.length; i++) {
				if (data != null) {
					// The converted value is stored back into the row, so a consumed Reader or
					// InputStream is replaced by its text. The second serialization of newRow on
					// update then sees a String.
					data[i] = appendVirtualTableStringValue(data[i], out);
				}
			}
		}
	}

	/**
	 * Each branch appends one field followed by a comma. A null value gives an empty field, so
	 * null then 3 becomes ,"3",.
	 */
	protected Object appendVirtualTableStringValue(Object value, StringBuilder out) {
		if (value == null) {
			out.append("");
			out.append(",");
		} else if ((value instanceof String) || (value instanceof Reader)) {
			if (value instanceof Reader) {
				try {
					value = readStringAndClose((Reader) value, -1);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			out.append("\"");
			out.append(escapeString(value));
			out.append("\"");
			out.append(",");
		} else if (value instanceof Number) {
			out.append("\"");
			out.append(value);
			out.append("\"");
			out.append(",");
		} else if (value instanceof Boolean) {
			out.append("\"");
			out.append(value);
			out.append("\"");
			out.append(",");
		} else if (value instanceof InputStream) {
			out.append("\"");
			try {
				// Binary content becomes two lowercase hex digits per byte, so bytes 0x0A 0xFF
				// become 0aff.
				value = convertBytesToString(readBytesAndClose((InputStream) value, -1));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			out.append(escapeString(value));
			out.append("\"");
			out.append(",");
		} else if (value instanceof Time) {
			out.append("\"");
			synchronized (HORA_FORMATTER) {
				out.append(HORA_FORMATTER.format(value));
			}
			out.append("\"");
			out.append(",");
		} else if (value instanceof Date) {
			out.append("\"");
			synchronized (DATA_FORMATTER) {
				out.append(DATA_FORMATTER.format(value));
			}
			out.append("\"");
			out.append(",");
		} else if (value instanceof Timestamp) {
			out.append("\"");
			synchronized (DATAHORA_FORMATTER) {
				// This pattern has no fraction, so a Timestamp is written to whole seconds.
				out.append(DATAHORA_FORMATTER.format(value));
			}
			out.append("\"");
			out.append(",");
		} else if (value instanceof java.util.Date) {
			out.append("\"");
			synchronized (DATE_FORMATTER) {
				out.append(DATE_FORMATTER.format(value));
			}
			out.append("\"");
			out.append(",");
		} else {
			throw new IllegalStateException(String.format("Type not supported: %s", value.getClass().getName()));
		}
		return value;
	}

	/**
	 * A maxLength of zero or less means no limit. The reader is read in chunks of up to 4096
	 * characters until end of stream or the limit, and it is closed in finally even if a read
	 * fails.
	 */
	protected String readStringAndClose(Reader reader, int maxLength) throws IOException {
		try {
			if (maxLength <= 0) {
				maxLength = Integer.MAX_VALUE;
			}
			int len = Math.min(4 * 1024, maxLength);
			StringWriter writer = new StringWriter(
					maxLength == Integer.MAX_VALUE ? len : maxLength);
			char[] chars = new char[len];
			while (maxLength > 0) {
				len = Math.min(chars.length, maxLength);
				len = reader.read(chars, 0, len);
				if (len < 0) {
					break;
				}
				writer.write(chars, 0, len);
				maxLength -= len;
			}
			String s = writer.toString();
			return s;
		} finally {
			reader.close();
		}
	}

	/**
	 * Works like readStringAndClose, but for bytes: chunks of up to 4096 bytes, no limit when
	 * maxLength is zero or less, and the stream is always closed.
	 */
	public static byte[] readBytesAndClose(InputStream in, int maxLength) throws IOException {
		try {
			if (maxLength <= 0) {
				maxLength = Integer.MAX_VALUE;
			}
			int len = Math.min(4 * 1024, maxLength);
			ByteArrayOutputStream out = new ByteArrayOutputStream(len);
			byte[] buffer = new byte[len];
			while (maxLength > 0) {
				len = Math.min(buffer.length, maxLength);
				len = in.read(buffer, 0, len);
				if (len < 0) {
					break;
				}
				out.write(buffer, 0, len);
				maxLength -= len;
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static String convertBytesToString(byte[] value) {
		return convertBytesToString(value, value.length);
	}

	/**
	 * Each of the first length bytes becomes two characters, high nibble first. For 0xAB, c is
	 * 171, 171 >> 4 is 10 giving a, and 171 & 0xf is 11 giving b.
	 */
	public static String convertBytesToString(byte[] value, int length) {
		char[] buff = new char[length + length];
		char[] hex = HEX;
		for (int i = 0; i < length; i++) {
			// Masking with 0xff makes a negative byte positive, so it gives a valid index into
			// HEX.
			int c = value[i] & 0xff;
			buff[i + i] = hex[c >> 4];
			buff[i + i + 1] = hex[c & 0xf];
		}
		return new String(buff);
	}

	protected String escapeString(Object val) {
		// Single quotes are doubled, so O'Neil becomes O''Neil, and a null value stays null.
		return val == null ? null : val.toString().replaceAll("'", "''");
	}

	@Override
	public void remove() throws SQLException {
	}

}

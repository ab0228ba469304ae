package br.com.calveno.v3.desktop.bd.h2;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.util.ScriptReader;

/**
 * Runs a script of ';'-terminated statements, split by H2's ScriptReader, which knows quotes and
 * comments. With autoCommit each statement is committed on its own, otherwise all at the end. With
 * stopOnError the first SQLException is thrown; without it, it is printed and the next statement
 * runs. The connection is closed at the end, since the callers hand over a fresh one.
 */
public class ScriptRunner {

	private Connection connection;
	private boolean autoCommit;
	private boolean stopOnError;

	public ScriptRunner(Connection connection, boolean autoCommit, boolean stopOnError) {
		this.connection = connection;
		this.autoCommit = autoCommit;
		this.stopOnError = stopOnError;
	}

	public void runScript(Reader reader) throws IOException, SQLException {
		try {
			connection.setAutoCommit(autoCommit);
			ScriptReader script = new ScriptReader(reader);
			script.setSkipRemarks(true);
			Statement stmt = connection.createStatement();
			try {
				String sql;
				while ((sql = script.readStatement()) != null) {
					if (sql.trim().isEmpty()) {
						continue;
					}
					try {
						stmt.execute(sql);
					} catch (SQLException e) {
						if (stopOnError) {
							throw e;
						}
						System.err.println("Erro no comando: " + sql.trim());
						e.printStackTrace();
					}
				}
				if (!autoCommit) {
					connection.commit();
				}
			} finally {
				stmt.close();
			}
		} finally {
			reader.close();
			CalveNoH2Conn.fecharConexao(connection);
		}
	}
}

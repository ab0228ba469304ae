package br.com.calveno.v3.desktop.bd;

import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;

import java.nio.file.Files;
import java.util.UUID;

/**
 * Creates fresh local databases through CalveNoH2Conn, under a temporary user.home (LocalFile
 * takes its root from user.home when it is first loaded).
 */
final class BancoLocalTeste {

	static {
		try {
			System.setProperty("user.home", Files.createTempDirectory("calveno-bd").toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Points CalveNoH2Conn at a new database with a random sync id and builds it. */
	static void novo() {
		CalveNoH2Conn.configConn(1, UUID.randomUUID().toString());
		CalveNoH2Conn.createDatabase();
	}
}

/*
 * Copies a folder found on the classpath into a local directory, whether the classpath points at a
 * plain directory or into a jar. copyResourcesRecursively picks the path by the kind of URL
 * connection. copiarDiretorio walks the file tree recursively, and copiarDoJar scans every jar
 * entry and keeps those under the folder's prefix. Both create missing folders and overwrite files
 * already there.
 */
package br.com.calveno.v3.bin.files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class FileUtils {

	/**
	 * Copies the classpath folder at origem (a directory, or a folder inside a jar) into destino,
	 * keeping its sub-folders and replacing files already there. Errors are printed and the copy
	 * stops.
	 */
	public static void copyResourcesRecursively(URL origem, File destino) {
		try {
			URLConnection conexao = origem.openConnection();
			// A jar: URL opens a JarURLConnection. Any other URL is turned into a File through its
			// URI.
			if (conexao instanceof JarURLConnection) {
				copiarDoJar((JarURLConnection) conexao, destino);
			} else {
				copiarDiretorio(new File(origem.toURI()), destino);
			}
		} catch (IOException | URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private static void copiarDiretorio(File origem, File destino) throws IOException {
		// Creates destino and any missing parents before the loop writes into it.
		destino.mkdirs();
		for (File arquivo : origem.listFiles()) {
			File alvo = new File(destino, arquivo.getName());
			if (arquivo.isDirectory()) {
				copiarDiretorio(arquivo, alvo);
			} else {
				Files.copy(arquivo.toPath(), alvo.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static void copiarDoJar(JarURLConnection conexao, File destino) throws IOException {
		// With caching off, the JarFile closed by the try below is not one shared through the URL
		// cache.
		conexao.setUseCaches(false);
		String prefixo = conexao.getEntryName();
		// The trailing slash keeps a prefix such as assets from also matching a sibling such as
		// assets2, and makes the substring below relative to the folder.
		if (!prefixo.endsWith("/")) {
			prefixo += "/";
		}
		try (JarFile jar = conexao.getJarFile()) {
			Enumeration<JarEntry> entradas = jar.entries();
			while (entradas.hasMoreElements()) {
				JarEntry entrada = entradas.nextElement();
				if (!entrada.getName().startsWith(prefixo)) {
					continue;
				}
				// Example: prefix assets/ and entry assets/img/a.png give destino/img/a.png. The
				// folder's own entry gives an empty name, which maps to destino itself.
				File alvo = new File(destino, entrada.getName().substring(prefixo.length()));
				if (entrada.isDirectory()) {
					alvo.mkdirs();
				} else {
					// A jar may list a file before its folder entry, or with no folder entry at
					// all, so the parent is created here.
					alvo.getParentFile().mkdirs();
					try (InputStream in = jar.getInputStream(entrada)) {
						Files.copy(in, alvo.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
	}
}

package br.com.calveno.v3.desktop.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Codificação de mão única para senhas e tokens: o mesmo texto dá sempre o mesmo resultado, que o
 * servidor também gera, e nada o decodifica.
 */
public class Decodificador {

	/** SHA-256 dos bytes UTF-8, em hexadecimal minúsculo (64 caracteres); null dá null. */
	public static String codificar(String valor) {
		if (valor == null) return null;
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(valor.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

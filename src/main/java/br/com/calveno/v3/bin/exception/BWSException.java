/*
 * Checked exception that keeps a message and cause and prints the cause's stack trace when built.
 */
package br.com.calveno.v3.bin.exception;

public class BWSException extends Exception {

	private static final long serialVersionUID = 1L;

	public BWSException(String message, Throwable cause) {
		super(message, cause);
		// A null cause makes construction throw NullPointerException here.
		cause.printStackTrace();
		reportarErro(message, cause);
	}

	private void reportarErro(String message, Throwable cause) {
	}
}

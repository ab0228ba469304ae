/*
 * Checked exception that carries one ErrorDAO business error, with a fixed message and no cause.
 */
package br.com.calveno.v3.bin.exception;

public class ErrorDAOException extends Exception{

	private static final long serialVersionUID = 1L;
	private ErrorDAO error;
	

	public ErrorDAOException(ErrorDAO error) {
		super("business error",null);
		this.error = error;
	}
	
	public ErrorDAO getError() {
		return error;
	}
}

/*
 * Holds the outcome of a server call as a result string plus an optional business error and an
 * optional system error, with checks that treat either error as a failure.
 */
package br.com.calveno.v3.desktop.server.control;

import br.com.calveno.v3.bin.exception.ErrorDAO;

public class ResultBWS {

	private ErrorDAO systemError;
	private ErrorDAO businessError;
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ErrorDAO getSystemError() {
		return systemError;
	}

	public void setSystemError(ErrorDAO systemError) {
		this.systemError = systemError;
	}

	public ErrorDAO getBusinessError() {
		return businessError;
	}

	public void setBusinessError(ErrorDAO businessError) {
		this.businessError = businessError;
	}

	/**
	 * Returns true when at least one of the two errors is set; the result string plays no part.
	 */
	public boolean hasError() {
		if (this.businessError == null && this.systemError == null)
			return false;
		return true;
	}

	/**
	 * Prints to standard output; when both errors are set, both are printed, the business error
	 * first.
	 */
	public void printError() {

		if (!this.hasError())
			System.out.println("No error");

		if (this.businessError != null)
			System.out.println("Error Code: " + this.businessError.getCode() + " " + this.businessError.getMessage());

		if (this.systemError != null)
			System.out.println("Error Code: " + this.systemError.getCode() + " " + this.systemError.getMessage());
	}

	/**
	 * Returns the business error before the system error, or null when neither is set, so callers
	 * get a single error even when both exist.
	 */
	public ErrorDAO getError() {

		if (this.businessError != null)
			return this.businessError;
		if (this.systemError != null)
			return this.systemError;
		return null;
	}
}

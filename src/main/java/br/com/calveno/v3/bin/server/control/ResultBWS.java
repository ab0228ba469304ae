/*
 * Holds the envelope that the web service returns: a system error slot, a business error slot, the
 * payload as text and a token. Callers check hasError first and read the payload only when neither
 * error is set.
 */
package br.com.calveno.v3.bin.server.control;

import br.com.calveno.v3.bin.exception.ErrorDAO;

/**
 * Classe para receber o resultado do WebService no BubbleServer
 */
public class ResultBWS {
	
	private ErrorDAO systemError;
	
	private ErrorDAO businessError;
	
	private String result;
	
	private String token;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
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
	 * True when at least one of the two error slots is set.
	 */
	public boolean hasError() {
		if (this.businessError == null && this.systemError == null)
			return false;
		return true;
	}

	/**
	 * Prints "No error" when both slots are null; when both are set, the business error prints
	 * first, then the system error.
	 */
	public void printError() {
		if (!hasError()) {
			System.out.println("No error");
		}

		if (businessError != null)
			System.out.println("Error Code: " + businessError.getCode() + " "
					+ businessError.getMessage());

		if (systemError != null)
			System.out.println("Error Code: " + systemError.getCode() + " "
					+ systemError.getMessage());
	}
	
	/**
	 * The business error wins when both are set; null means no error.
	 */
	public ErrorDAO getError() {
		
		if (businessError != null)
			return businessError;
		if (systemError != null)
			return systemError;
		
		return null;
	}

}

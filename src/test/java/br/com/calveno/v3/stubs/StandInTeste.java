package br.com.calveno.v3.stubs;

import br.com.calveno.v3.desktop.modelo.to.SalaoTO;

import java.nio.file.Path;

/**
 * Starts the in-process stand-in for the desktop's web service, and fills the salons the tests
 * sign up on it.
 */
public final class StandInTeste {

	/**
	 * Starts the stand-in on the port calveno.ws.port already holds (ConfigBubbleWS reads it once per
	 * JVM), or on a free one, and points the desktop's web service and CEP lookup at it.
	 */
	public static StandIn iniciar(Path dados) throws Exception {
		StandIn standIn = new StandIn(Integer.getInteger("calveno.ws.port", 0), -1, dados);
		System.setProperty("calveno.ws.scheme", "http");
		System.setProperty("calveno.ws.host", "127.0.0.1");
		System.setProperty("calveno.ws.port", "" + standIn.getPorta());
		System.setProperty("calveno.cep.url", "http://127.0.0.1:" + standIn.getPorta() + "/calveno/v3/cep/");
		return standIn;
	}

	/** A salon to sign up: named "Salao " + login, with the e-mail login@exemplo.example. */
	public static SalaoTO salao(String login, String senha, String responsavel) {
		SalaoTO salao = new SalaoTO();
		salao.setUsuario(login);
		salao.setSenha(senha);
		salao.setNome("Salao " + login);
		salao.setResponsavel(responsavel);
		salao.setEmail(login + "@exemplo.example");
		return salao;
	}
}

/*
 * Drives the app's own DAO classes (SalaoAuth, SalaoPublico, SyncDataFromServer,
 * SyncDataInitialLoadFromServer, SalaoPerfil, SalaoAssinatura, SalaoRenovacao, VersaoBH) against
 * one local server, which is started in a temporary directory before all tests and stopped after
 * them. System properties point the client's web-service host and port at that server. Each test
 * registers its own salon login, so tests sharing the server do not collide. A test then installs
 * a token with ConfigBubbleWS.setToken, and the DAO calls after it act as that salon or
 * installation.
 */
package br.com.calveno.v3.stubs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.bin.modelo.VersaoBH;
import br.com.calveno.v3.bin.modelo.to.BinVersaoTO;
import br.com.calveno.v3.desktop.modelo.SalaoAssinatura;
import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.SalaoPublico;
import br.com.calveno.v3.desktop.modelo.SalaoRenovacao;
import br.com.calveno.v3.desktop.modelo.SyncDataFromServer;
import br.com.calveno.v3.desktop.modelo.SyncDataInitialLoadFromServer;
import br.com.calveno.v3.desktop.modelo.to.SalaoCadastroTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoFaturaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoRenovacaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.sync.SyncData;
import br.com.calveno.v3.sync.SyncDataCSV;
import br.com.calveno.v3.sync.data.SD300Usuario;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stand-in server driven through the app's own DAO classes.
 */
public class StandInTest {

	/**
	 * Shared by every test, so data written by one test stays on the server for the later ones;
	 * this is why each test uses a distinct login.
	 */
	private static StandIn standIn;
	/**
	 * The same password is sent at signup and at every login; cargaInicialTemOUsuarioRoot expects
	 * this exact string back in the loaded user row.
	 */
	private static final String SENHA = "5e884898da28047151d0e56f8dc6292773603d0d6aabbdd62a11ef721d1542d8";

	@BeforeAll
	public static void iniciar() throws Exception {
		standIn = StandInTeste.iniciar(Files.createTempDirectory("standin"));
		// Set before any DAO call, so the client connects to the local server on the port it
		// reports.
		System.setProperty("calveno.bin.ws.host", "127.0.0.1");
		System.setProperty("calveno.bin.ws.port", "" + standIn.getPorta());
	}

	@AfterAll
	public static void parar() throws Exception {
		standIn.parar();
	}

	/**
	 * Registers a salon under the given login with SENHA and a name built from that login; a
	 * second call with the same login fails with USUARIO_JA_EXISTE.
	 */
	private static SalaoCadastroTO cadastrar(String login) throws ErrorDAOException {
		return new SalaoAuth().cadastrar(StandInTeste.salao(login, SENHA, "Ana " + login));
	}

	/**
	 * Requires the call to throw ErrorDAOException and returns its ErrorDAO code, so tests can
	 * compare it with the expected code.
	 */
	private static ErrorDAO erro(org.junit.jupiter.api.function.Executable chamada) {
		return assertThrows(ErrorDAOException.class, chamada).getError();
	}

	@Test
	public void cadastroDepoisEntrar() throws Exception {
		// The login only counts as existing once the signup below has run.
		assertFalse(new SalaoPublico().existe("salaoum"));
		SalaoCadastroTO cadastro = cadastrar("salaoum");
		assertTrue(cadastro.getId() > 0 && cadastro.getUsuario().getRoot());
		assertTrue(new SalaoPublico().existe("salaoum"));
		assertEquals(ErrorDAO.USUARIO_JA_EXISTE, erro(() -> cadastrar("salaoum")));
		assertEquals(ErrorDAO.USUARIO_SENHA_INVALIDO, erro(() -> new SalaoAuth().entrar("salaoum", "errada", null)));

		// Passing the signup token's sync node back on login keeps that node, as the next
		// assertion checks.
		SalaoUsuarioTokenTO token = new SalaoAuth().entrar("salaoum", SENHA, cadastro.getToken().getSyncNode());
		assertEquals(cadastro.getToken().getSyncNode(), token.getSyncNode());
		ConfigBubbleWS.setToken(token);
		assertEquals(cadastro.getUsuario().getIdCalveNo(), new SalaoAuth().getUsuario().getIdCalveNo());
	}

	@Test
	public void alteracaoPassaDeUmaInstalacaoParaOutra() throws Exception {
		cadastrar("salaodois");
		// Two logins with no sync node behave as two separate installations, A and B, of the same
		// salon.
		SalaoUsuarioTokenTO noA = new SalaoAuth().entrar("salaodois", SENHA, null);
		SalaoUsuarioTokenTO noB = new SalaoAuth().entrar("salaodois", SENHA, null);
		SyncData linha = new SyncData();
		linha.setId(1);
		linha.setEventType("I");
		linha.setTableName("cliente");
		linha.setRowData("\"c-1\",\"Bia\",,,,,,,,\"F\",\"2024-01-02\",,,,,,\"false\",,,,,\"false\",\"false\"");
		linha.setStatus("AB");
		linha.setCreateTime(new Date());
		ArrayList<SyncData> envio = new ArrayList<>(List.of(linha));

		ConfigBubbleWS.setToken(noA);
		assertEquals(1, new SyncDataFromServer().sendData(envio));
		// Sending the same row a second time still returns 1.
		assertEquals(1, new SyncDataFromServer().sendData(envio));
		// A does not receive back the row it sent itself.
		assertTrue(new SyncDataFromServer().getReceiveData(0).stream().noneMatch(d -> "cliente".equals(d.getTableName())));

		ConfigBubbleWS.setToken(noB);
		List<SyncData> recebidos = new SyncDataFromServer().getReceiveData(0).stream().filter(d -> "cliente".equals(d.getTableName())).toList();
		assertEquals(1, recebidos.size());
		assertEquals(linha.getRowData(), recebidos.get(0).getRowData());
		// B gets the row content exactly as sent, but with a null status instead of the sender's
		// "AB".
		assertEquals(null, recebidos.get(0).getStatus());
	}

	@Test
	public void cargaInicialTemOUsuarioRoot() throws Exception {
		SalaoCadastroTO cadastro = cadastrar("salaotres");
		ConfigBubbleWS.setToken(cadastro.getToken());
		SyncDataInitialLoadFromServer carga = new SyncDataInitialLoadFromServer();
		// A new salon's initial load already holds rows, so its last id is above zero.
		assertTrue(carga.getLastId() > 0);
		List<SD300Usuario> usuarios = SyncDataCSV.sd300Usuario(SyncDataCSV.createReaderInitialLoad(carga.getSD300().getUsuario()));
		assertEquals(1, usuarios.size());
		assertEquals(cadastro.getUsuario().getIdCalveNo(), usuarios.get(0).getId());
		assertEquals(SENHA, usuarios.get(0).getSenha());
	}

	@Test
	public void cobrancaRespondeNaoPago() throws Exception {
		ConfigBubbleWS.setToken(cadastrar("salaoquatro").getToken());
		SalaoTO salao = new SalaoPerfil().getSalao();
		SimpleDateFormat dia = new SimpleDateFormat("yyyy-MM-dd");
		// A salon that has just signed up expires today and, being unpaid, may not register
		// employees or change plan.
		assertEquals(dia.format(new Date()), dia.format(salao.getExpiracao()));
		assertFalse(new SalaoAssinatura().allowCadastrarFuncionario());
		assertEquals(ErrorDAO.ACESSO_NEGADO, erro(() -> new SalaoAssinatura().alterarPlano("grande", null)));
		SalaoRenovacaoTO renovacao = new SalaoRenovacaoTO();
		renovacao.setPlano("micro");
		renovacao.setPeriodo("anual");
		assertEquals(ErrorDAO.ACESSO_NEGADO, erro(() -> new SalaoRenovacao().cadastrar(renovacao, new SalaoFaturaTO())));
		// The refused renewal leaves the expiration date unchanged, still today.
		assertEquals(dia.format(new Date()), dia.format(new SalaoPerfil().getSalao().getExpiracao()));
	}

	@Test
	public void lancadorVeAVersaoPublicada() throws Exception {
		BinVersaoTO versao = new VersaoBH().getVersao();
		assertEquals(1, versao.getId());
		BinVersaoTO local = new BinVersaoTO();
		// A local version with no fields set gets a change list whose first entry is the published
		// jar.
		assertEquals("calveno-v3-3.0.jar", new VersaoBH().getMudancas(local).get(0).getObjectKey());
		assertTrue(new VersaoBH().getServerDownload().endsWith("/files/bin/"));
	}
}

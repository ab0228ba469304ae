/*
 * Exercises the model calls behind the start screens against a StandIn server that StandInTeste
 * starts once for the class over a temporary data directory. user.home is first pointed at another
 * temporary directory. Most tests sign up their own salon through cadastrar, which also makes the
 * new token current in ConfigBubbleWS, so the calls that follow in that test act as that salon.
 * Each test uses a different login because the server's state is shared by all tests, and a
 * repeated login fails with USUARIO_JA_EXISTE. The expiry test stops the server, edits its saved
 * state file, and restarts it, replacing the shared standIn field.
 */
package br.com.calveno.v3.desktop.view.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn;
import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.SalaoNotificacao;
import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.SalaoPublico;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.SalaoCadastroTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoNotificacaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioAlterarSenhaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.modelo.top.SalaoTOP;
import br.com.calveno.v3.desktop.obj.SalaoObjectUtils;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.utils.CEP;
import br.com.calveno.v3.desktop.utils.Credentials;
import br.com.calveno.v3.desktop.utils.DataHoraUtils;
import br.com.calveno.v3.desktop.utils.Decodificador;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.desktop.utils.PreferencesConfigSistema;
import br.com.calveno.v3.desktop.view.modulos.ModuloAgenda;
import br.com.calveno.v3.desktop.view.modulos.ModuloCliente;
import br.com.calveno.v3.desktop.view.modulos.ModuloVenda;
import br.com.calveno.v3.stubs.StandIn;
import br.com.calveno.v3.stubs.StandInTeste;
import br.com.calveno.v3.sync.SyncJobInitialLoad;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start screens' jobs (find, sign up, pick a user, log in, recover a password, log out,
 * settings, expiry) through the model code the screens call, against an in-process stand-in.
 */
public class InicioSessaoTest {

	/**
	 * Shared by all tests and reassigned when the expiry test restarts the server, so parar stops
	 * whichever instance is current at the end.
	 */
	private static StandIn standIn;
	/**
	 * Directory the server keeps its state in; the expiry test rewrites estado.json here between a
	 * stop and a restart.
	 */
	private static Path dados;

	@BeforeAll
	public static void iniciar() throws Exception {
		// Set before the server starts or any model code runs, so anything that resolves paths
		// from user.home later lands in a throwaway directory.
		System.setProperty("user.home", Files.createTempDirectory("calveno-inicio").toString());
		dados = Files.createTempDirectory("standin-inicio");
		standIn = StandInTeste.iniciar(dados);
	}

	@AfterAll
	public static void parar() throws Exception {
		standIn.parar();
	}

	/**
	 * Signs up a salon with the encoded password "segredo1", the given CPF/CNPJ, which may be
	 * null, and the street and city found for CEP 01001-000. The new token is then made current,
	 * so the calls that follow act as this salon. A second call with the same login throws
	 * ErrorDAOException with USUARIO_JA_EXISTE.
	 */
	private static SalaoCadastroTO cadastrar(String login, String cpfCnpj) throws ErrorDAOException {
		SalaoTO salao = StandInTeste.salao(login, Decodificador.codificar("segredo1"), "Ana " + login);
		salao.setCpfCnpj(cpfCnpj);
		// The street and city copied from this lookup are what a later search returns, as the
		// check for Rua das Tesouras shows.
		CEP cep = CEP.busca("01001-000");
		salao.setCep("01001-000");
		salao.setLogradouro(cep.getLogradouroCompleto());
		salao.setCidade(cep.getCidade());
		SalaoCadastroTO cadastro = new SalaoAuth().cadastrar(salao);
		ConfigBubbleWS.setToken(cadastro.getToken());
		return cadastro;
	}

	/**
	 * Builds the search filter that SalaoPublico.buscar takes; fields passed as null stay unset,
	 * and every call in this class fills exactly one of them.
	 */
	private static SalaoTOP pesquisa(String usuario, String nome, String email, String cpfCnpj) {
		SalaoTOP p = new SalaoTOP();
		p.setUsuario(usuario);
		p.setNome(nome);
		p.setEmail(email);
		p.setCpfCnpj(cpfCnpj);
		return p;
	}

	@Test
	public void cadastrarComCepEEncontrarPorUsuario() throws Exception {
		assertFalse(new SalaoPublico().existe("salaocep"));
		assertFalse(CEP.busca("99999-999").isEncontrado());
		SalaoCadastroTO cadastro = cadastrar("salaocep", "529.982.247-25");
		assertTrue(cadastro.getId() > 0);
		assertTrue(new SalaoPublico().existe("salaocep"));
		// The repeated sign-up passes a null CPF/CNPJ, so the refusal comes from the login alone.
		assertEquals(ErrorDAO.USUARIO_JA_EXISTE, assertThrows(ErrorDAOException.class, () -> cadastrar("salaocep", null)).getError());

		ArrayList<SalaoTO> achados = new SalaoPublico().buscar(pesquisa("salaocep", null, null, null));
		assertEquals("Salao salaocep", achados.get(0).getNome());
		assertEquals("Rua das Tesouras", achados.get(0).getLogradouro());
		assertTrue(new SalaoPublico().buscar(pesquisa("ninguem-aqui", null, null, null)).isEmpty());
	}

	@Test
	public void encontrarPorNomeEmailOuCpfCnpj() throws Exception {
		cadastrar("beleza-um", "11.222.333/0001-81");
		cadastrar("beleza-dois", null);
		// The name search for "beleza" expects both salons back.
		assertEquals(2, new SalaoPublico().buscar(pesquisa(null, "beleza", null, null)).size());
		assertEquals("beleza-dois", new SalaoPublico().buscar(pesquisa(null, null, "beleza-dois@exemplo.example", null)).get(0).getUsuario());
		// The CPF/CNPJ was stored with its punctuation, yet the search by digits only must still
		// find it.
		assertEquals("beleza-um", new SalaoPublico().buscar(pesquisa(null, null, null, "11222333000181")).get(0).getUsuario());
		assertTrue(new SalaoPublico().buscar(pesquisa(null, null, "nao@exemplo.example", null)).isEmpty());
	}

	@Test
	public void escolherUsuarioEEntrarOnlineEOffline() throws Exception {
		// A second user is added under the salon, so getUsuarios lists two. The test then logs in
		// online and, after an initial sync into the local H2 database, offline.
		SalaoCadastroTO cadastro = cadastrar("salaoentrar", null);
		SalaoUsuarioTO segundo = new SalaoUsuarioTO();
		segundo.setUsuario("salaoentrar-bia");
		segundo.setNome("Bia");
		segundo.setSenha(Decodificador.codificar("outra123"));
		assertTrue(new SalaoAuth().cadastrarUsuario(segundo) > 0);
		List<SalaoUsuarioTO> usuarios = new SalaoAuth().getUsuarios("salaoentrar");
		assertEquals(2, usuarios.size());

		String senha = Decodificador.codificar("segredo1");
		// A wrong password is refused with USUARIO_SENHA_INVALIDO before the real login is tried.
		assertEquals(ErrorDAO.USUARIO_SENHA_INVALIDO, assertThrows(ErrorDAOException.class,
				() -> new SalaoAuth().entrar("salaoentrar", Decodificador.codificar("errada"), null)).getError());
		SalaoUsuarioTokenTO token = new SalaoAuth().entrar("salaoentrar", senha, cadastro.getToken().getSyncNode());
		// The login's token replaces the sign-up token, so getUsuario reports the user who logged
		// in.
		ConfigBubbleWS.setToken(token);
		assertEquals("salaoentrar", new SalaoAuth().getUsuario().getUsuario());

		// Offline after a full sync: the initial load fills the local database, and the local login works.
		CalveNoH2Conn.configConn(cadastro.getId(), token.getSyncNode());
		// The local connection is set up for this salon id and sync node before createDatabase, so
		// the database that the initial load fills is the one Usuario.entrar reads afterwards.
		CalveNoH2Conn.createDatabase();
		SyncJobInitialLoad carga = new SyncJobInitialLoad();
		carga.setStructureOk(true);
		carga.doInitialLoad();
		assertTrue(carga.isGravado());
		// The same encoded password as online is accepted against the users that the initial load
		// brought into the local database.
		assertEquals("salaoentrar", new Usuario().entrar("salaoentrar", senha).getUsuario());
		assertEquals(ErrorDAO.USUARIO_SENHA_INVALIDO, assertThrows(ErrorDAOException.class,
				() -> new Usuario().entrar("salaoentrar", Decodificador.codificar("errada"))).getError());
	}

	@Test
	public void recuperarSenhaPeloCodigo() throws Exception {
		cadastrar("salaosenha", null);
		// The single user's record, as RecuperarSenhaOpcao loads it from the salon's login.
		SalaoUsuarioTO usuario = new SalaoAuth().getUsuarios("salaosenha").get(0);
		// The code can only be seen in what solicitarNovaSenha prints. System.out is swapped for a
		// buffer during the call and restored in finally, even if the call throws.
		PrintStream saida = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		SalaoUsuarioAlterarSenhaTO solicitacao;
		try {
			System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
			solicitacao = new SalaoAuth().solicitarNovaSenha(usuario, SalaoUsuarioAlterarSenhaTO.EMAIL);
		} finally {
			System.setOut(saida);
		}
		// Looks for six digits after the text "codigo de nova senha"; if they are missing, the
		// whole log becomes the failure message.
		Matcher m = Pattern.compile("codigo de nova senha (\\d{6})").matcher(log.toString(StandardCharsets.UTF_8));
		assertTrue(m.find(), log.toString(StandardCharsets.UTF_8));

		// Picks a code that is sure to differ from the real one: 111111 when the real code is
		// 000000, otherwise 000000. That wrong code must be refused.
		solicitacao.setValidador(m.group(1).equals("000000") ? "111111" : "000000");
		assertEquals(ErrorDAO.SOLICITACAO_SENHA_INVALIDA_VENCIDA,
				assertThrows(ErrorDAOException.class, () -> new SalaoAuth().validarSolicitacaoNovaSenha(solicitacao)).getError());
		solicitacao.setValidador(m.group(1));
		// Validating the right code returns an ativador that alterarSenha needs together with the
		// code; the online login must then accept the new password.
		solicitacao.setAtivador(new SalaoAuth().validarSolicitacaoNovaSenha(solicitacao).getAtivador());
		assertNotNull(new SalaoAuth().alterarSenha(solicitacao, Decodificador.codificar("novasenha"), null));
		assertNotNull(new SalaoAuth().entrar("salaosenha", Decodificador.codificar("novasenha"), null));
	}

	@Test
	public void sairETrocarDeEstabelecimento() throws Exception {
		SalaoCadastroTO cadastro = cadastrar("salaosair", null);
		SalaoTO salao = new SalaoPublico().buscar(pesquisa("salaosair", null, null, null)).get(0);
		// Stores the salon and its sync token through Main's save helpers and then the token in
		// Preferences, which is the state the comments below say show() reads to pick a start
		// screen.
		Main.saveNewSalao(salao);
		Main.saveNewTokenSync(salao, cadastro.getToken());
		Preferences.save(cadastro.getToken());
		assertEquals(cadastro.getId(), Preferences.loadSalao().getId());
		assertTrue(SalaoObjectUtils.hasTokenLocal(Preferences.loadToken()));

		// Log out: the local token is emptied, so show() goes to IN; the salon stays.
		Preferences.save(new SalaoUsuarioTokenTO());
		assertFalse(SalaoObjectUtils.hasTokenLocal(Preferences.loadToken()));
		assertFalse(SalaoObjectUtils.isSalaoEmptyId(Preferences.loadSalao()));

		// Forget the salon: show() goes to OUT.
		Main.saveNewSalao(new SalaoTO());
		// Forgetting the salon means saving empty objects. Afterwards the saved salon has an empty
		// id and Credentials holds no external token.
		Main.saveNewTokenSync(new SalaoTO(), new SalaoUsuarioTokenTO());
		assertTrue(SalaoObjectUtils.isSalaoEmptyId(Preferences.loadSalao()));
		assertFalse(SalaoObjectUtils.hasTokenExt(Credentials.load()));
	}

	@Test
	public void modulosSegundoAsPermissoes() {
		SalaoUsuarioTO limitado = new SalaoUsuarioTO();
		limitado.setIdCalveNo("u-1");
		Main.setUsuario(limitado, new ArrayList<>(List.of(UsuarioPermissaoTO.CLIENTE_VISUALIZAR.getPermissao())));
		assertTrue(ModuloCliente.canI());
		assertFalse(ModuloAgenda.canI());
		assertFalse(ModuloVenda.canI());
		limitado.setRoot(true);
		assertTrue(ModuloAgenda.canI() && ModuloVenda.canI());
		Main.setUsuario(null, new ArrayList<>());
		assertFalse(ModuloCliente.canI());
	}

	@Test
	public void preferenciasDoSistemaFicamGravadas() throws Exception {
		// Main's instance is created before any preference is saved or read.
		Main.getMain();
		PreferencesConfigSistema.saveFecharSessao(true, 120);
		PreferencesConfigSistema.saveBarraNavegFixa(true);
		PreferencesConfigSistema.saveEfeitosGraficos(false);
		assertTrue(PreferencesConfigSistema.loadFecharSessao());
		assertEquals(120, PreferencesConfigSistema.loadFecharSessaoTempo());
		assertTrue(PreferencesConfigSistema.loadBarraNavegFixa());
		assertFalse(PreferencesConfigSistema.loadEfeitosGraficos());
		// Turning session closing off with a time of 0 must read back as off.
		PreferencesConfigSistema.saveFecharSessao(false, 0);
		assertFalse(PreferencesConfigSistema.loadFecharSessao());
	}

	@Test
	public void lembretesDosClientes() throws Exception {
		cadastrar("salaolembra", null);
		SalaoNotificacao dao = new SalaoNotificacao();
		assertFalse(dao.getDados().isNotificacaoCliente());
		// ConfigNotificacao fills its fields from these texts: a new salon's are empty, not missing
		assertEquals("", dao.getDados().getClienteApelido());
		// Enabling must return true before the fields are edited. The edited object is then saved
		// and read again to check that each field survives the round trip, for example 2 days for
		// the agenda e-mail.
		assertTrue(dao.habilitarNotificacaoCliente());
		SalaoNotificacaoTO dados = dao.getDados();
		dados.setClienteApelido("Alfa");
		dados.setClienteEmailAgenda(true);
		dados.setClienteEmailAgendaDias(2);
		assertTrue(dao.alterarNotificacaoCliente(dados));
		SalaoNotificacaoTO relido = dao.getDados();
		assertTrue(relido.isNotificacaoCliente() && relido.isClienteEmailAgenda());
		assertEquals("Alfa", relido.getClienteApelido());
		assertEquals(2, relido.getClienteEmailAgendaDias());
	}

	@Test
	public void expiracaoVencidaSoParaCadastroDeOutroDia() throws Exception {
		SalaoCadastroTO hoje = cadastrar("salaohoje", null);
		// Stores the profile of the salon whose token is current, here the one signed up today, so
		// loadExpiracao reads that salon's expiry.
		Preferences.savePrivado(new SalaoPerfil().getSalao());
		assertFalse(DataHoraUtils.isVencido(Preferences.loadExpiracao()));

		SalaoCadastroTO antigo = cadastrar("salaoantigo", null);
		// The server is stopped before estado.json is edited, and the restart loads the edited
		// file and replaces the shared standIn field.
		standIn.parar();
		// The stand-in answers expiracao = sign-up date: the old salon's moves back one day.
		Path estado = dados.resolve("estado.json");
		JsonObject json = JsonParser.parseString(Files.readString(estado)).getAsJsonObject();
		for (JsonElement s : json.getAsJsonArray("saloes")) {
			JsonObject d = s.getAsJsonObject().getAsJsonObject("dados");
			if ("salaoantigo".equals(d.get("usuario").getAsString()))
				d.addProperty("expiracao", LocalDate.now().minusDays(1) + "T00:00:00");
		}
		Files.writeString(estado, json.toString());
		standIn = StandInTeste.iniciar(dados);

		// Switching the current token between the two salons decides which profile savePrivado
		// stores, so the expiry check flips with it and back.
		ConfigBubbleWS.setToken(antigo.getToken());
		Preferences.savePrivado(new SalaoPerfil().getSalao());
		assertTrue(DataHoraUtils.isVencido(Preferences.loadExpiracao()));
		ConfigBubbleWS.setToken(hoje.getToken());
		Preferences.savePrivado(new SalaoPerfil().getSalao());
		assertFalse(DataHoraUtils.isVencido(Preferences.loadExpiracao()));
	}
}

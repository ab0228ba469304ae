/*
 * Tests the user and salon-profile operations against a server started once for the whole class,
 * with a salon registered on it whose token every call sends. Each test also gets a fresh local
 * database, seeded with that salon's principal user. User tests add users through
 * cadastrarUsuario, which registers each one first on the server (SalaoAuth) and then in the local
 * table (Usuario), so both rows share one idCalveNo. Assertions then check the server side, the
 * local side or both. Profile tests read a SalaoTO from SalaoPerfil, change some fields, save them
 * and read the profile back. Server state, unlike the local database, carries over from test to
 * test.
 */
package br.com.calveno.v3.desktop.bd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.SalaoAssinatura;
import br.com.calveno.v3.desktop.modelo.SalaoAuth;
import br.com.calveno.v3.desktop.modelo.SalaoPerfil;
import br.com.calveno.v3.desktop.modelo.SalaoPlus;
import br.com.calveno.v3.desktop.modelo.SalaoRenovacao;
import br.com.calveno.v3.desktop.modelo.Usuario;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoCadastroTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoFaturaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoFotoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoRenovacaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.UsuarioPermissaoTO;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.utils.CEP;
import br.com.calveno.v3.desktop.utils.Decodificador;
import br.com.calveno.v3.desktop.utils.GUUID;
import br.com.calveno.v3.desktop.utils.Preferences;
import br.com.calveno.v3.stubs.StandIn;
import br.com.calveno.v3.stubs.StandInTeste;
import br.com.calveno.v3.sync.SyncJobSend;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The users and salon profile jobs, run through the model code the
 * screens of view/usuario and view/salao call: the stand-in server first, then the local database.
 */
class UsuarioSalaoTrabalhosTest {

	/**
	 * Kept for the whole class so parar can stop the server after the last test.
	 */
	private static StandIn standIn;
	/**
	 * Registered once in servidor and never recreated. Its token and principal user are used by
	 * every test, so profile changes saved on the server by one test are still there for later
	 * tests.
	 */
	private static SalaoCadastroTO salao;
	/**
	 * Suffix appended to each new login. The server keeps its users across tests, so two tests
	 * that both create "Bia" still get distinct logins, for example salaousu-bia1 and then
	 * salaousu-bia2, instead of a duplicate-login error.
	 */
	private static int numero;

	@BeforeAll
	static void servidor() throws Exception {
		// The server stores its data under a new temporary directory, so each run starts with no
		// salons.
		standIn = StandInTeste.iniciar(Files.createTempDirectory("standin-usuario"));
		salao = cadastrarSalao("salaousu");
		// Set after registration so that every later SalaoAuth, SalaoPerfil and SalaoAssinatura
		// call acts for this salon.
		ConfigBubbleWS.setToken(salao.getToken());
	}

	@AfterAll
	static void parar() throws Exception {
		standIn.parar();
	}

	@BeforeEach
	void banco() throws Exception {
		// The database is renewed before the principal user is inserted, so each test starts with
		// exactly one local user. That is why listaUsuariosAtivosPorLogin expects 3 after adding
		// two.
		BancoLocalTeste.novo();
		// the initial load brings the principal user into the local table
		new Usuario().cadastrar(salao.getUsuario());
	}

	private static SalaoCadastroTO cadastrarSalao(String login) throws ErrorDAOException {
		// The password goes in already encoded by Decodificador. "Ana" becomes the principal
		// user's name, which renomeiaUsuarioMasNaoOPrincipal expects to stay unchanged.
		return new SalaoAuth().cadastrar(StandInTeste.salao(login, Decodificador.codificar("segredo1"), "Ana"));
	}

	/** What UsuarioCadastrar does on confirm. */
	private static SalaoUsuarioTO cadastrarUsuario(String nome) throws ErrorDAOException {
		SalaoUsuarioTO u = new SalaoUsuarioTO();
		u.setNome(nome);
		// Builds the login from the salon login, the lowercased name and the pre-incremented
		// counter, so the first call yields something like salaousu-bia1.
		u.setUsuario("salaousu-" + nome.toLowerCase() + (++numero));
		u.setSenha(Decodificador.codificar("senha123"));
		u.setTelefone("51999990000");
		// This generated id is the key that ties the server row to the local row; local looks
		// users up by it.
		u.setIdCalveNo(GUUID.newUUID());
		// The server must answer with a positive id, and that id is stored on the TO before the
		// local insert.
		int id = new SalaoAuth().cadastrarUsuario(u);
		assertTrue(id > 0);
		u.setId(id);
		// The local insert returns the idCalveNo it stored, which must match the one sent to the
		// server.
		assertEquals(u.getIdCalveNo(), new Usuario().cadastrar(u));
		return u;
	}

	private static SalaoUsuarioTO local(SalaoUsuarioTO u) {
		// Reads every local user and matches on idCalveNo. It returns null when none matches,
		// which removeUsuarioMasNaoOPrincipal uses to prove a deletion.
		return new Usuario().pesquisar().stream().filter(x -> x.getIdCalveNo().equals(u.getIdCalveNo())).findFirst().orElse(null);
	}

	@Test
	void listaUsuariosAtivosPorLogin() throws Exception {
		cadastrarUsuario("Bia");
		cadastrarUsuario("Caio");
		List<String> logins = new Usuario().pesquisar().stream().map(SalaoUsuarioTO::getUsuario).toList();
		assertEquals(3, logins.size());
		// The list must already be in ascending login order: sorting it must leave it unchanged.
		assertEquals(logins.stream().sorted().toList(), logins);
	}

	@Test
	void cadastraUsuarioELoginRepetidoERecusado() throws Exception {
		SalaoUsuarioTO bia = cadastrarUsuario("Bia");
		assertTrue(new Usuario().existe(bia.getUsuario()));
		assertNotNull(new SalaoAuth().entrar(bia.getUsuario(), bia.getSenha(), null));
		SalaoUsuarioTO repetido = new SalaoUsuarioTO();
		repetido.setUsuario(bia.getUsuario());
		repetido.setIdCalveNo(GUUID.newUUID());
		// The duplicate carries only a login and a new idCalveNo. The server still refuses it on
		// the login alone, with USUARIO_JA_EXISTE.
		assertEquals(ErrorDAO.USUARIO_JA_EXISTE, assertThrows(ErrorDAOException.class, () -> new SalaoAuth().cadastrarUsuario(repetido)).getError());
	}

	@Test
	void mostraUsuarioComTelefoneEPermissoes() throws Exception {
		SalaoUsuarioTO bia = cadastrarUsuario("Bia");
		new Usuario().cadastrarPermissao(bia, UsuarioPermissaoTO.CLIENTE_VISUALIZAR.toString());
		// Name, phone and permissions are all checked on the row found through pesquisar, not
		// through getPermissoes.
		SalaoUsuarioTO visto = local(bia);
		assertEquals("Bia", visto.getNome());
		assertEquals("51999990000", visto.getTelefone());
		assertEquals(List.of(UsuarioPermissaoTO.CLIENTE_VISUALIZAR.toString()), visto.getPermissoes());
	}

	@Test
	void renomeiaUsuarioMasNaoOPrincipal() throws Exception {
		SalaoUsuarioTO bia = cadastrarUsuario("Bia");
		bia.setNome("Beatriz");
		assertTrue(new Usuario().alterarNome(bia));
		assertEquals("Beatriz", local(bia).getNome());
		// the renamed row reaches the service, whose user list the sign-in picker shows
		new SyncJobSend().doSend();
		assertEquals("Beatriz", new SalaoAuth().getUsuarios("salaousu").stream().filter(u -> u.getIdCalveNo().equals(bia.getIdCalveNo())).findFirst().get().getNome());
		// The principal's rename goes through the same call but its result is not asserted; only
		// the stored name, still "Ana", is checked.
		SalaoUsuarioTO principal = local(salao.getUsuario());
		principal.setNome("Outro");
		new Usuario().alterarNome(principal);
		assertEquals("Ana", local(salao.getUsuario()).getNome());
	}

	@Test
	void alteraContatoDoUsuario() throws Exception {
		SalaoUsuarioTO bia = cadastrarUsuario("Bia");
		bia.setTelefone("5133334444");
		bia.setEmail("bia@exemplo.example");
		assertTrue(new Usuario().alterarDadosContato(bia));
		assertEquals("5133334444", local(bia).getTelefone());
		assertEquals("bia@exemplo.example", local(bia).getEmail());
	}

	@Test
	void alteraLoginNoServidorENoBanco() throws Exception {
		SalaoUsuarioTO bia = cadastrarUsuario("Bia");
		SalaoUsuarioTO caio = cadastrarUsuario("Caio");
		// Moving to a login that another user of the salon already holds is refused by the server
		// before anything changes locally.
		assertEquals(ErrorDAO.USUARIO_JA_EXISTE,
				assertThrows(ErrorDAOException.class, () -> new SalaoAuth().alterarUsuario(bia, caio.getUsuario())).getError());
		assertTrue(new SalaoAuth().alterarUsuario(bia, "salaousu-beatriz"));
		// The local update reads the new login from the TO, so the TO is changed only after the
		// server accepted it.
		bia.setUsuario("salaousu-beatriz");
		assertTrue(new Usuario().alterarUsuario(bia));
		assertTrue(new Usuario().existe("salaousu-beatriz"));
		assertNotNull(new SalaoAuth().entrar("salaousu-beatriz", bia.getSenha(), null));
	}

	@Test
	void alteraSenhaNoServidorENoBanco() throws Exception {
		SalaoUsuarioTO bia = cadastrarUsuario("Bia");
		String antiga = bia.getSenha();
		bia.setSenha(Decodificador.codificar("novaSenha9"));
		// The TO already holds the new encoded password; it is passed again as the server's new
		// value, and the local alterarSenha then stores it.
		assertTrue(new SalaoAuth().alterarUsuarioSenha(bia, bia.getSenha()));
		assertTrue(new Usuario().alterarSenha(bia));
		assertNotNull(new SalaoAuth().entrar(bia.getUsuario(), bia.getSenha(), null));
		// After the change the server refuses the old password.
		assertThrows(ErrorDAOException.class, () -> new SalaoAuth().entrar(bia.getUsuario(), antiga, null));
		assertEquals(bia.getIdCalveNo(), new Usuario().entrar(bia.getUsuario(), bia.getSenha()).getIdCalveNo());
	}

	@Test
	void permissoesSemRepetirERoot() throws Exception {
		SalaoUsuarioTO bia = cadastrarUsuario("Bia");
		Usuario dao = new Usuario();
		assertTrue(dao.cadastrarPermissao(bia, UsuarioPermissaoTO.AGENDA_VISUALIZAR.toString()));
		// Adding the same permission a second time still returns true but adds no row, so two
		// distinct permissions give a size of 2.
		assertTrue(dao.cadastrarPermissao(bia, UsuarioPermissaoTO.AGENDA_VISUALIZAR.toString()));
		assertTrue(dao.cadastrarPermissao(bia, UsuarioPermissaoTO.CLIENTE_VISUALIZAR.toString()));
		assertEquals(2, dao.getPermissoes(bia).size());
		assertTrue(dao.removerPermissao(bia, UsuarioPermissaoTO.AGENDA_VISUALIZAR.toString()));
		assertEquals(List.of(UsuarioPermissaoTO.CLIENTE_VISUALIZAR.toString()), dao.getPermissoes(bia));
		bia.setRoot(true);
		assertTrue(dao.alterarRoot(bia));
		assertTrue(local(bia).getRoot());
	}

	@Test
	void vinculaFuncionariosERemoveTodos() throws Exception {
		SalaoUsuarioTO bia = cadastrarUsuario("Bia");
		// Employee rows f-1 and f-2 are written directly to the funcionario table, so the links
		// made below point at existing ids.
		try (Connection c = br.com.calveno.v3.desktop.bd.h2.CalveNoH2Conn.getConn();
				PreparedStatement st = c.prepareStatement("INSERT INTO funcionario (id,nome,inativo) VALUES (?,?,?)")) {
			for (String id : new String[] { "f-1", "f-2" }) {
				st.setString(1, id);
				st.setString(2, "Func " + id);
				st.setBoolean(3, false);
				st.executeUpdate();
			}
		}
		Usuario dao = new Usuario();
		// f-2 appears twice: each call returns true, yet only two links remain.
		for (String id : new String[] { "f-1", "f-2", "f-2" }) {
			FuncionarioTO f = new FuncionarioTO();
			f.setId(id);
			assertTrue(dao.cadastrarFuncionario(bia, f));
		}
		assertEquals(2, dao.getFuncionarios(bia).size());
		// Passing null as the employee removes every link the user has.
		assertTrue(dao.removerFuncionario(bia, null));
		assertTrue(dao.getFuncionarios(bia).isEmpty());
	}

	@Test
	void removeUsuarioMasNaoOPrincipal() throws Exception {
		SalaoUsuarioTO bia = cadastrarUsuario("Bia");
		assertTrue(new SalaoAuth().removerUsuario(bia));
		// The user is removed from the server first and then from the local table, the same order
		// as creation.
		assertTrue(new Usuario().remover(bia));
		assertEquals(null, local(bia));
		assertThrows(ErrorDAOException.class, () -> new SalaoAuth().entrar(bia.getUsuario(), bia.getSenha(), null));
		// the offline login refuses the removed user as well
		assertThrows(ErrorDAOException.class, () -> new Usuario().entrar(bia.getUsuario(), bia.getSenha()));
		// Removing the principal is attempted without checking the result; the row must still
		// exist afterwards.
		new Usuario().remover(salao.getUsuario());
		assertNotNull(local(salao.getUsuario()));
	}

	@Test
	void perfilDoServidorFicaNasPreferencias() throws Exception {
		SalaoTO s = new SalaoPerfil().getSalao();
		Preferences.savePrivado(s);
		// Name and email expected here follow from the login "salaousu" given to cadastrarSalao;
		// they are read back from the preferences, not from the server.
		assertEquals("Salao salaousu", Preferences.loadSalao().getNome());
		assertEquals("salaousu@exemplo.example", Preferences.loadSalao().getEmail());
	}

	@Test
	void trocaFotosDePerfilECapa() throws Exception {
		SalaoFotoTO perfil = new SalaoFotoTO();
		perfil.setObjectKey("perfil-1.png");
		perfil.setObjectKey100x100("perfil-1100x100.png");
		// Both photo calls must return a positive number. Only the 100x100 key of the profile
		// photo and the 740x330 key of the cover are checked on re-read.
		assertTrue(new SalaoPerfil().alterarFotoPerfil(perfil) > 0);
		SalaoFotoTO capa = new SalaoFotoTO();
		capa.setObjectKey740x330("capa-1740x330.png");
		assertTrue(new SalaoPerfil().alterarFotoCapa(capa) > 0);
		SalaoTO s = new SalaoPerfil().getSalao();
		assertEquals("perfil-1100x100.png", s.getFotoPerfil().getObjectKey100x100());
		assertEquals("capa-1740x330.png", s.getFotoCapa().getObjectKey740x330());
	}

	@Test
	void alteraNomeTipoECategorias() throws Exception {
		SalaoTO s = new SalaoPerfil().getSalao();
		s.setNome("Studio Bela");
		s.setTipo("Barbearia");
		s.setCatBarbearia(true);
		assertTrue(new SalaoPerfil().alterarDadosCab(s));
		SalaoTO lido = new SalaoPerfil().getSalao();
		assertEquals("Studio Bela", lido.getNome());
		assertTrue(lido.getCatBarbearia());
		// Only the barbearia category was set, so the spa category must read back as false.
		assertFalse(lido.getCatSpa());
	}

	@Test
	void alteraSobreEHorarios() throws Exception {
		SalaoTO s = new SalaoPerfil().getSalao();
		s.setDescricao("Cortes e cores");
		s.setIntervalo(30);
		s.setDomFechado(true);
		s.setSegInicio(new java.text.SimpleDateFormat("HH:mm").parse("08:30"));
		s.setPossuiWifi(true);
		assertTrue(new SalaoPerfil().alterarDadosSobre(s));
		SalaoTO lido = new SalaoPerfil().getSalao();
		assertEquals("Cortes e cores", lido.getDescricao());
		assertEquals(30, lido.getIntervalo());
		assertTrue(lido.getDomFechado() && lido.getPossuiWifi());
		// The opening time is compared as HH:mm text, so only the time of day must survive
		// storage, not the date part.
		assertEquals("08:30", new java.text.SimpleDateFormat("HH:mm").format(lido.getSegInicio()));
	}

	@Test
	void alteraContatoDoSalao() throws Exception {
		SalaoTO s = new SalaoPerfil().getSalao();
		s.setEmail2("contato@exemplo.example");
		s.setTelefone("5133332222");
		assertTrue(new SalaoPerfil().alterarDadosContato(s));
		SalaoTO lido = new SalaoPerfil().getSalao();
		assertEquals("contato@exemplo.example", lido.getEmail2());
		assertEquals("5133332222", lido.getTelefone());
	}

	@Test
	void alteraEnderecoComBuscaDeCep() throws Exception {
		CEP cep = CEP.busca("01001-000");
		assertTrue(cep.isEncontrado());
		// A code the lookup cannot resolve returns an object with isEncontrado false rather than
		// failing.
		assertFalse(CEP.busca("99999999").isEncontrado());
		SalaoTO s = new SalaoPerfil().getSalao();
		s.setCep("01001000");
		s.setLogradouro(cep.getLogradouroCompleto());
		s.setNumero("10");
		s.setCidade(cep.getCidade());
		s.setUf(cep.getEstado());
		assertTrue(new SalaoPerfil().alterarDadosEndereco(s));
		SalaoTO lido = new SalaoPerfil().getSalao();
		assertEquals("SP", lido.getUf());
		// The address is checked through getEndereco, which must include the street number "10".
		assertTrue(lido.getEndereco().contains("10"));
	}

	@Test
	void alteraLinks() throws Exception {
		SalaoTO s = new SalaoPerfil().getSalao();
		s.setSite("www.studio.example");
		s.setLinkInstagram("studio_bela");
		assertTrue(new SalaoPerfil().alterarDadosLinks(s));
		SalaoTO lido = new SalaoPerfil().getSalao();
		assertEquals("www.studio.example", lido.getSite());
		assertEquals("studio_bela", lido.getLinkInstagram());
	}

	@Test
	void urlPublicaUnica() throws Exception {
		// The URL must be free before it is claimed; hasUrl then reports it as taken.
		assertFalse(new SalaoPlus().hasUrl("studio-bela"));
		SalaoTO s = new SalaoPerfil().getSalao();
		s.setUrl("studio-bela");
		assertTrue(new SalaoPerfil().alterarDadosUrl(s));
		assertTrue(new SalaoPlus().hasUrl("studio-bela"));
		// Switching the token makes the following calls act for a second salon, created with login
		// "salaooutro".
		ConfigBubbleWS.setToken(cadastrarSalao("salaooutro").getToken());
		try {
			SalaoTO outro = new SalaoPerfil().getSalao();
			// a new salon has a public address, so the profile shows its link with "alterar"
			assertEquals("salaooutro", outro.getUrl());
			outro.setUrl("studio-bela");
			// Claiming the first salon's URL from the second salon is refused with the same
			// USUARIO_JA_EXISTE code used for duplicate logins.
			assertEquals(ErrorDAO.USUARIO_JA_EXISTE, assertThrows(ErrorDAOException.class, () -> new SalaoPerfil().alterarDadosUrl(outro)).getError());
		} finally {
			// Restored in finally so that the remaining tests act for the class salon even if an
			// assertion above fails.
			ConfigBubbleWS.setToken(salao.getToken());
		}
	}

	@Test
	void renovacaoSemPlanoERecusada() throws Exception {
		// no plan yet: the renewal screen opens the plan choice first
		assertTrue(new SalaoAssinatura().getPlano().getPlano() == null || new SalaoAssinatura().getPlano().getPlano().isEmpty());
		SalaoRenovacaoTO renovacao = new SalaoRenovacaoTO();
		renovacao.setPeriodo("mensal");
		renovacao.setPlano("micro");
		SalaoFaturaTO fatura = new SalaoFaturaTO();
		fatura.setForma("boleto");
		// With no plan set, a monthly "micro" renewal paid by boleto is refused with
		// ACESSO_NEGADO.
		assertEquals(ErrorDAO.ACESSO_NEGADO, assertThrows(ErrorDAOException.class, () -> new SalaoRenovacao().cadastrar(renovacao, fatura)).getError());
	}

	@Test
	void escolhaDePlanoChegaAoServidorEERecusada() throws Exception {
		// The new salon starts with zero employees counted by the subscription.
		assertEquals(0, new SalaoAssinatura().getQuantidadeFuncionario());
		// a plan that fits sends no removal list
		assertEquals(ErrorDAO.ACESSO_NEGADO, assertThrows(ErrorDAOException.class, () -> new SalaoAssinatura().alterarPlano("micro", null)).getError());
		FuncionarioTO f = new FuncionarioTO();
		f.setId("f-1");
		// Sending a one-employee removal list does not change the outcome: the plan change is
		// still refused with ACESSO_NEGADO.
		assertEquals(ErrorDAO.ACESSO_NEGADO,
				assertThrows(ErrorDAOException.class, () -> new SalaoAssinatura().alterarPlano("micro", new ArrayList<>(List.of(f)))).getError());
	}
}

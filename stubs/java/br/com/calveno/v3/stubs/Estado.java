package br.com.calveno.v3.stubs;

import br.com.calveno.v3.sync.SyncMapTables;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the web service's database: salons, their users, login tokens with their sync
 * nodes, password-reset requests and, per salon, the sync log (every row sent by an install, with
 * its origin node) and the snapshot of the synced tables built from that log (table -> primary
 * key -> CSV line). Kept in memory and saved in the data folder: estado.json after every change,
 * and sync-<salon>.jsonl, one line appended per stored row; the snapshot is rebuilt from the log
 * at start.
 */
class Estado {

	static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static final String ORIGEM_SERVIDOR = "server";

	static class Salao {
		int id;
		JsonObject dados = new JsonObject();
		JsonObject notificacao = new JsonObject();
	}

	static class Usuario {
		int id;
		int salao;
		JsonObject dados = new JsonObject();
	}

	static class Token {
		String idToken;
		String accessToken;
		String syncNode;
		int salao;
		int usuario;
	}

	static class Solicitacao {
		int id;
		int usuario;
		String enviadoPor;
		String codigo;
		String ativador;
		String validade;
	}

	static class LinhaSync {
		long id;
		String origem;
		long idCliente;
		String eventType;
		String tableName;
		String rowData;
		String oldData;
		String createTime;
	}

	static class Dados {
		int seqSalao;
		int seqUsuario;
		int seqSolicitacao;
		int seqFoto;
		long seqSync;
		List<Salao> saloes = new ArrayList<>();
		List<Usuario> usuarios = new ArrayList<>();
		List<Token> tokens = new ArrayList<>();
		List<Solicitacao> solicitacoes = new ArrayList<>();
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
	private final Gson gsonLinha = new Gson();
	private final Path pasta;
	Dados d = new Dados();
	private final Map<Integer, List<LinhaSync>> logs = new HashMap<>();
	private final Map<Integer, Map<String, LinkedHashMap<String, String>>> snapshots = new HashMap<>();
	private final Map<Integer, Set<String>> recebidos = new HashMap<>();
	/** Per node, the snapshot copy and the last id frozen when the node asked for last_id. */
	private final Map<String, Map<String, LinkedHashMap<String, String>>> cargaInicial = new HashMap<>();

	Estado(Path pasta) throws IOException {
		this.pasta = pasta;
		Files.createDirectories(pasta);
		Path arquivo = pasta.resolve("estado.json");
		if (Files.exists(arquivo))
			d = gson.fromJson(Files.readString(arquivo, StandardCharsets.UTF_8), Dados.class);
		for (Salao s : d.saloes) {
			Path log = pasta.resolve("sync-" + s.id + ".jsonl");
			if (!Files.exists(log))
				continue;
			for (String l : Files.readAllLines(log, StandardCharsets.UTF_8)) {
				if (l.isBlank())
					continue;
				LinhaSync linha = gsonLinha.fromJson(l, LinhaSync.class);
				guardar(s.id, linha);
				d.seqSync = Math.max(d.seqSync, linha.id);
			}
		}
	}

	synchronized void salvar() throws IOException {
		Path tmp = pasta.resolve("estado.json.tmp");
		Files.writeString(tmp, gson.toJson(d), StandardCharsets.UTF_8);
		Files.move(tmp, pasta.resolve("estado.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	static String agora() {
		return LocalDateTime.now().format(DATA_HORA);
	}

	static String hoje() {
		return LocalDate.now().atStartOfDay().format(DATA_HORA);
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	static String codigo() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}

	// ---- salons, users, tokens

	Salao salao(int id) {
		for (Salao s : d.saloes)
			if (s.id == id)
				return s;
		return null;
	}

	Salao salaoPorLogin(String login) {
		for (Salao s : d.saloes)
			if (login != null && login.equalsIgnoreCase(texto(s.dados, "usuario")))
				return s;
		return null;
	}

	Usuario usuario(int id) {
		for (Usuario u : d.usuarios)
			if (u.id == id)
				return u;
		return null;
	}

	Usuario usuarioPorLogin(String login) {
		for (Usuario u : d.usuarios)
			if (login != null && login.equalsIgnoreCase(texto(u.dados, "usuario")))
				return u;
		return null;
	}

	List<Usuario> usuarios(int salao) {
		List<Usuario> lista = new ArrayList<>();
		for (Usuario u : d.usuarios)
			if (u.salao == salao)
				lista.add(u);
		return lista;
	}

	/** Salon logins and user logins share one name space: entrar sends only the login. */
	boolean loginUsado(String login) {
		return salaoPorLogin(login) != null || usuarioPorLogin(login) != null;
	}

	Token token(String idToken, String accessToken) {
		for (Token t : d.tokens)
			if (t.idToken.equals(idToken) && t.accessToken.equals(accessToken))
				return usuario(t.usuario) != null ? t : null;
		return null;
	}

	/** A given node is kept; without one the user gets a new node (a new local database). */
	Token novoToken(Usuario u, String syncNode) {
		Token t = new Token();
		t.idToken = hex(16);
		t.accessToken = hex(32);
		t.syncNode = syncNode == null || syncNode.isEmpty() ? hex(16) : syncNode;
		t.salao = u.salao;
		t.usuario = u.id;
		d.tokens.add(t);
		return t;
	}

	static String texto(JsonObject o, String campo) {
		return o.has(campo) && !o.get(campo).isJsonNull() ? o.get(campo).getAsString() : null;
	}

	// ---- sync log and snapshot

	/**
	 * Stores rows sent by one install, skipping rows already stored (same node, client id and
	 * create time: a resend after a lost answer), and returns once they are on disk.
	 */
	synchronized void registrar(int salao, String origem, List<LinhaSync> linhas) throws IOException {
		Set<String> vistos = recebidos.computeIfAbsent(salao, k -> new HashSet<>());
		StringBuilder texto = new StringBuilder();
		for (LinhaSync l : linhas) {
			if (!ORIGEM_SERVIDOR.equals(origem) && vistos.contains(origem + "|" + l.idCliente + "|" + l.createTime))
				continue;
			l.id = ++d.seqSync;
			l.origem = origem;
			guardar(salao, l);
			aplicarUsuario(salao, l);
			texto.append(gsonLinha.toJson(l)).append('\n');
		}
		Files.writeString(pasta.resolve("sync-" + salao + ".jsonl"), texto.toString(), StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND, StandardOpenOption.SYNC);
		salvar();
	}

	void registrarServidor(int salao, String evento, String tabela, String row, String old) throws IOException {
		LinhaSync l = new LinhaSync();
		l.eventType = evento;
		l.tableName = tabela;
		l.rowData = row;
		l.oldData = old;
		l.createTime = agora();
		registrar(salao, ORIGEM_SERVIDOR, List.of(l));
	}

	private void guardar(int salao, LinhaSync l) {
		logs.computeIfAbsent(salao, k -> new ArrayList<>()).add(l);
		recebidos.computeIfAbsent(salao, k -> new HashSet<>()).add(l.origem + "|" + l.idCliente + "|" + l.createTime);
		String pk = SyncMapTables.getPkColumnNames(l.tableName);
		if (pk == null || pk.isEmpty())
			return;
		LinkedHashMap<String, String> tabela = snapshots.computeIfAbsent(salao, k -> new LinkedHashMap<>())
				.computeIfAbsent(l.tableName, k -> new LinkedHashMap<>());
		if ("I".equals(l.eventType)) {
			tabela.put(chave(l.tableName, l.rowData), l.rowData);
		} else if ("U".equals(l.eventType)) {
			tabela.remove(chave(l.tableName, l.oldData));
			tabela.put(chave(l.tableName, l.rowData), l.rowData);
		} else if ("D".equals(l.eventType)) {
			tabela.remove(chave(l.tableName, l.oldData));
		}
	}

	/**
	 * A usuario row sent by an install gives the salon's user with that idCalveNo its name, phone
	 * and e-mail, which the sign-in reads from here.
	 */
	private void aplicarUsuario(int salao, LinhaSync l) {
		if (!"usuario".equals(l.tableName) || "D".equals(l.eventType))
			return;
		for (Usuario u : usuarios(salao))
			if (valor("usuario", l.rowData, "id").equals(texto(u.dados, "idCalveNo")))
				for (String coluna : List.of("nome", "telefone", "email"))
					u.dados.addProperty(coluna, valor("usuario", l.rowData, coluna));
	}

	/** Rows of the salon after lastId that came from other installs, oldest first. */
	synchronized List<LinhaSync> paraNo(int salao, String node, long lastId, int limite) {
		List<LinhaSync> lista = new ArrayList<>();
		for (LinhaSync l : logs.getOrDefault(salao, List.of()))
			if (l.id > lastId && !l.origem.equals(node) && lista.size() < limite)
				lista.add(l);
		return lista;
	}

	synchronized long ultimoId(int salao) {
		List<LinhaSync> log = logs.getOrDefault(salao, List.of());
		return log.isEmpty() ? 0 : log.get(log.size() - 1).id;
	}

	synchronized LinkedHashMap<String, String> tabela(int salao, String tabela) {
		return snapshots.getOrDefault(salao, Map.of()).getOrDefault(tabela, new LinkedHashMap<>());
	}

	/** Freezes the node's copy of the snapshot at the id it is about to load up to. */
	synchronized long congelar(int salao, String node) {
		Map<String, LinkedHashMap<String, String>> copia = new HashMap<>();
		for (Map.Entry<String, LinkedHashMap<String, String>> e : snapshots.getOrDefault(salao, Map.of()).entrySet())
			copia.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
		cargaInicial.put(node, copia);
		return ultimoId(salao);
	}

	synchronized void descongelar(String node) {
		cargaInicial.remove(node);
	}

	/** The table as CSV text with a header line, from the node's frozen copy when there is one. */
	synchronized String csv(int salao, String node, String tabela) {
		Map<String, LinkedHashMap<String, String>> base = cargaInicial.containsKey(node) ? cargaInicial.get(node)
				: snapshots.getOrDefault(salao, Map.of());
		StringBuilder sb = new StringBuilder(SyncMapTables.getColumnNames(tabela));
		for (String linha : base.getOrDefault(tabela, new LinkedHashMap<>()).values())
			sb.append('\n').append(linha);
		return sb.toString();
	}

	// ---- CSV lines in the trigger's format: "value" with ' doubled, null as an empty field

	static String linhaCSV(Object... valores) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < valores.length; i++) {
			if (i > 0)
				sb.append(',');
			if (valores[i] != null)
				sb.append('"').append(valores[i].toString().replace("'", "''")).append('"');
		}
		return sb.toString();
	}

	/** Splits a line into its raw fields (quotes kept); a quote is never escaped inside a value. */
	static List<String> campos(String linha) {
		List<String> campos = new ArrayList<>();
		StringBuilder atual = new StringBuilder();
		boolean aspas = false;
		for (char c : linha.toCharArray()) {
			if (c == '"')
				aspas = !aspas;
			if (c == ',' && !aspas) {
				campos.add(atual.toString());
				atual.setLength(0);
			} else {
				atual.append(c);
			}
		}
		campos.add(atual.toString());
		return campos;
	}

	static String valor(String campo) {
		return campo.length() >= 2 && campo.startsWith("\"") && campo.endsWith("\"") ? campo.substring(1, campo.length() - 1) : campo;
	}

	static String valor(String tabela, String linha, String coluna) {
		List<String> nomes = List.of(SyncMapTables.getColumnNames(tabela).split(","));
		List<String> campos = campos(linha);
		int i = nomes.indexOf(coluna);
		return i < campos.size() ? valor(campos.get(i)) : null;
	}

	private static String chave(String tabela, String linha) {
		StringBuilder sb = new StringBuilder();
		for (String coluna : SyncMapTables.getPkColumnNames(tabela).split(","))
			sb.append(valor(tabela, linha, coluna)).append('|');
		return sb.toString();
	}
}

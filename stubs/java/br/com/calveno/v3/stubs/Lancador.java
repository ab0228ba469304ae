package br.com.calveno.v3.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the launcher's update server: bin/versao, bin/mudancas, bin/server and
 * bin/comentario (called by the launcher's BinVersaoDAOImplWS), answered from the data in
 * stubs/bin-data/ (versao.json: the published version; mudancas.json: the files each version
 * changed; comentarios.json: comments shown while updating), and GET /files/bin/<objectKey>, the
 * launcher's plain-HTTP download, serving the files from the folder in calveno.stub.bin.dir.
 */
class Lancador implements HttpHandler {

	static final String ARQUIVOS = "/files/bin/";

	private final Gson gson = new Gson();
	private final Path dados;
	private final Path pastaBin;
	private final int porta;
	private int comentario;

	Lancador(Path dados, Path pastaBin, int porta) {
		this.dados = dados;
		this.pastaBin = pastaBin;
		this.porta = porta;
	}

	String responder(String caminho, Map<String, String> q, String host) throws IOException {
		switch (caminho) {
		case "versao":
			return ler("versao.json").toString();
		case "mudancas": {
			JsonArray lista = new JsonArray();
			for (Map.Entry<String, String> e : mudancas(Integer.parseInt(q.getOrDefault("versao", "0"))).entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("objectKey", e.getKey());
				o.addProperty("operacao", e.getValue());
				Path arquivo = arquivo(e.getKey());
				o.addProperty("size", arquivo != null && Files.isRegularFile(arquivo) ? Files.size(arquivo) : 0);
				lista.add(o);
			}
			return gson.toJson(lista);
		}
		case "server":
			return "http://" + (host != null ? host : "127.0.0.1:" + porta) + ARQUIVOS;
		case "comentario": {
			JsonArray comentarios = ler("comentarios.json").getAsJsonArray();
			return comentarios.get(comentario++ % comentarios.size()).toString();
		}
		}
		return null;
	}

	/**
	 * The changes from the given version up to the published one, the last operation per file
	 * winning.
	 */
	Map<String, String> mudancas(int desde) throws IOException {
		int publicada = ler("versao.json").getAsJsonObject().get("id").getAsInt();
		Map<String, String> mudancas = new LinkedHashMap<>();
		for (JsonElement e : ler("mudancas.json").getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			int versao = o.get("versao").getAsInt();
			if (versao > desde && versao <= publicada)
				mudancas.put(o.get("objectKey").getAsString(), o.get("operacao").getAsString());
		}
		return mudancas;
	}

	/** The file of an object key inside the bin folder, or null for a key that leaves it. */
	Path arquivo(String objectKey) {
		Path arquivo = pastaBin.resolve(objectKey).normalize();
		return objectKey.contains("..") || !arquivo.startsWith(pastaBin.normalize()) ? null : arquivo;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Path arquivo = arquivo(URLDecoder.decode(ex.getRequestURI().getRawPath().substring(ARQUIVOS.length()), StandardCharsets.UTF_8));
		if (arquivo == null || !Files.isRegularFile(arquivo)) {
			ServicoWeb.enviar(ex, 404, "");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, Files.size(arquivo));
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(arquivo, out);
		}
	}

	private JsonElement ler(String nome) throws IOException {
		return JsonParser.parseString(Files.readString(dados.resolve(nome), StandardCharsets.UTF_8));
	}
}

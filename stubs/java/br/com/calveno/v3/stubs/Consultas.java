package br.com.calveno.v3.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Stand-in for the two public lookups the desktop app uses: the CEP (postal code) address service
 * read by utils.CEP (GET /calveno/v3/cep/<8 digits>, JSON {"logradouro","bairro","cidade","uf"},
 * 404 when unknown), answered from stubs/cep.csv, and the Receita Federal CNPJ card page opened by
 * BrowserCNPJReceita and read by CNPJReceita.newCNPJ (GET /cnpj?cnpj=<14 digits>), built from
 * stubs/cnpj.csv.
 */
class Consultas implements HttpHandler {

	private final Path ceps;
	private final Path cnpjs;

	Consultas(Path ceps, Path cnpjs) {
		this.ceps = ceps;
		this.cnpjs = cnpjs;
	}

	void cep(HttpExchange ex, String cep) throws IOException {
		String[] linha = procurar(ceps, ",", cep);
		if (linha == null) {
			ServicoWeb.enviar(ex, 404, "");
			return;
		}
		JsonObject o = new JsonObject();
		o.addProperty("logradouro", linha[1]);
		o.addProperty("bairro", linha[2]);
		o.addProperty("cidade", linha[3]);
		o.addProperty("uf", linha[4]);
		ServicoWeb.enviar(ex, 200, new Gson().toJson(o));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String cnpj = ServicoWeb.query(ex.getRequestURI().getRawQuery()).getOrDefault("cnpj", "");
		String[] c = procurar(cnpjs, ";", cnpj.replaceAll("\\D", ""));
		String pagina = c == null ? "<html><body><p>CNPJ " + escapar(cnpj) + " não encontrado.</p></body></html>" : pagina(c);
		ServicoWeb.enviar(ex, c == null ? 404 : 200, "text/html; charset=UTF-8", pagina.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The CNPJ card in the layout CNPJReceita reads: each label alone on a line, its value on the
	 * next one ("********" when empty), one line per secondary activity.
	 */
	private String pagina(String[] c) {
		String[][] campos = { { "NÚMERO DE INSCRIÇÃO", formatarCnpj(c[0]) }, { "MATRIZ/FILIAL", c[3] }, { "NOME EMPRESARIAL", c[1] },
				{ "TÍTULO DO ESTABELECIMENTO (NOME DE FANTASIA)", c[2] }, { "CÓDIGO E DESCRIÇÃO DA ATIVIDADE ECONÔMICA PRINCIPAL", c[4] },
				{ "CÓDIGO E DESCRIÇÃO DAS ATIVIDADES ECONÔMICAS SECUNDÁRIAS", c[5].replace("|", "\n") },
				{ "CÓDIGO E DESCRIÇÃO DA NATUREZA JURÍDICA", c[6] }, { "LOGRADOURO", c[7] }, { "NÚMERO", c[8] }, { "COMPLEMENTO", c[9] },
				{ "CEP", c[10].substring(0, 2) + "." + c[10].substring(2, 5) + "-" + c[10].substring(5) }, { "BAIRRO/DISTRITO", c[11] },
				{ "MUNICÍPIO", c[12] }, { "UF", c[13] } };
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>Comprovante de Inscrição</title></head><body><pre>\n");
		sb.append("COMPROVANTE DE INSCRIÇÃO E DE SITUAÇÃO CADASTRAL\n");
		for (String[] campo : campos)
			sb.append(campo[0]).append('\n').append(campo[1].isEmpty() ? "********" : escapar(campo[1])).append('\n');
		return sb.append("</pre></body></html>").toString();
	}

	private static String[] procurar(Path arquivo, String separador, String chave) throws IOException {
		// Lines starting with # are comments; the first other line is the header.
		List<String> linhas = Files.readAllLines(arquivo, StandardCharsets.UTF_8);
		linhas.removeIf(l -> l.startsWith("#"));
		for (String linha : linhas.subList(1, linhas.size())) {
			String[] campos = linha.split(separador, -1);
			if (campos[0].equals(chave))
				return campos;
		}
		return null;
	}

	private static String formatarCnpj(String c) {
		return c.substring(0, 2) + "." + c.substring(2, 5) + "." + c.substring(5, 8) + "/" + c.substring(8, 12) + "-" + c.substring(12);
	}

	private static String escapar(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

package br.com.calveno.v3.desktop.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dados de uma empresa lidos do texto do comprovante de inscrição do CNPJ (a página mostrada por
 * BrowserCNPJReceita). Cada rótulo fica sozinho numa linha e o valor na linha seguinte; as
 * atividades secundárias ocupam uma linha cada.
 */
public class CNPJReceita {

	private static final String NUMERO_INSCRICAO = "NÚMERO DE INSCRIÇÃO";
	private static final String NOME_EMPRESARIAL = "NOME EMPRESARIAL";
	private static final String NOME_FANTASIA = "TÍTULO DO ESTABELECIMENTO (NOME DE FANTASIA)";
	private static final String ATIVIDADE_PRINCIPAL = "CÓDIGO E DESCRIÇÃO DA ATIVIDADE ECONÔMICA PRINCIPAL";
	private static final String ATIVIDADE_SECUNDARIA = "CÓDIGO E DESCRIÇÃO DAS ATIVIDADES ECONÔMICAS SECUNDÁRIAS";
	private static final String LOGRADOURO = "LOGRADOURO";
	private static final String NUMERO = "NÚMERO";
	private static final String COMPLEMENTO = "COMPLEMENTO";
	private static final String CEP = "CEP";
	private static final String BAIRRO = "BAIRRO/DISTRITO";
	private static final String MUNICIPIO = "MUNICÍPIO";
	private static final String UF = "UF";
	private static final String MATRIZ_FILIAL = "MATRIZ/FILIAL";

	private static final List<String> ROTULOS = Arrays.asList(NUMERO_INSCRICAO, NOME_EMPRESARIAL, NOME_FANTASIA,
			ATIVIDADE_PRINCIPAL, ATIVIDADE_SECUNDARIA, LOGRADOURO, NUMERO, COMPLEMENTO, CEP, BAIRRO, MUNICIPIO, UF,
			MATRIZ_FILIAL);

	private String razaoSocial;
	private String nomeFantasia;
	private String atividadePrincipal;
	private String atividadeSecundaria;
	private String logradouro;
	private String numero;
	private String complemento;
	private String cep;
	private String bairro;
	private String cidade;
	private String uf;
	private String tipo;

	/**
	 * null quando o texto não é um comprovante (sem os rótulos do número de inscrição e do nome
	 * empresarial). Campos que a página preenche com asteriscos ou "Não informada" ficam "".
	 */
	public static CNPJReceita newCNPJ(String pageText) {
		if (pageText == null) return null;

		List<String> linhas = new ArrayList<>();
		for (String linha : pageText.split("\\r?\\n")) {
			linha = linha.replace('\u00a0', ' ').trim();
			if (!linha.isEmpty()) linhas.add(linha);
		}
		if (!linhas.contains(NUMERO_INSCRICAO) || !linhas.contains(NOME_EMPRESARIAL)) return null;

		CNPJReceita cnpj = new CNPJReceita();
		cnpj.razaoSocial = valor(linhas, NOME_EMPRESARIAL);
		cnpj.nomeFantasia = valor(linhas, NOME_FANTASIA);
		cnpj.atividadePrincipal = valor(linhas, ATIVIDADE_PRINCIPAL);
		cnpj.atividadeSecundaria = atividades(linhas, ATIVIDADE_SECUNDARIA);
		cnpj.logradouro = valor(linhas, LOGRADOURO);
		cnpj.numero = valor(linhas, NUMERO);
		cnpj.complemento = valor(linhas, COMPLEMENTO);
		cnpj.cep = valor(linhas, CEP);
		cnpj.bairro = valor(linhas, BAIRRO);
		cnpj.cidade = valor(linhas, MUNICIPIO);
		cnpj.uf = valor(linhas, UF);
		cnpj.tipo = valor(linhas, MATRIZ_FILIAL);
		return cnpj;
	}

	// A linha seguinte ao rótulo. Rótulo ausente, asteriscos ou "Não informada" dão "".
	private static String valor(List<String> linhas, String rotulo) {
		int indice = linhas.indexOf(rotulo);
		if (indice < 0 || indice + 1 >= linhas.size()) return "";
		String linha = linhas.get(indice + 1);
		if (ROTULOS.contains(linha) || linha.matches("\\*+") || "não informada".equalsIgnoreCase(linha)) return "";
		return linha;
	}

	// Uma atividade por linha, cada uma começando pelo código ("96.02-5-01 - ..."), unidas por ", ".
	private static String atividades(List<String> linhas, String rotulo) {
		int indice = linhas.indexOf(rotulo);
		if (indice < 0) return "";
		String valor = "";
		for (int i = indice + 1; i < linhas.size() && linhas.get(i).matches("\\d{2}\\.\\d{2}-\\d-\\d{2}.*"); i++) {
			valor += valor.isEmpty() ? linhas.get(i) : ", " + linhas.get(i);
		}
		return valor;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public String getNomeFantasia() {
		return nomeFantasia;
	}

	public String getAtividadePrincipal() {
		return atividadePrincipal;
	}

	public String getAtividadeSecundaria() {
		return atividadeSecundaria;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public String getCep() {
		return cep;
	}

	public String getBairro() {
		return bairro;
	}

	public String getCidade() {
		return cidade;
	}

	public String getUf() {
		return uf;
	}

	public String getTipo() {
		return tipo;
	}
}

package br.com.calveno.v3.desktop.utils;

import br.com.calveno.v3.desktop.server.control.WebServiceClient;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Endereço de um CEP, buscado por HTTP em &lt;calveno.cep.url&gt;&lt;8 dígitos&gt;, que responde o
 * JSON {"logradouro","bairro","cidade","uf"}. HTTP diferente de 200, corpo vazio ou falha de rede
 * dão um CEP com encontrado false.
 */
public class CEP {

	private static final String URL_PADRAO = "http://www.backend.example/calveno/v3/cep/";

	private boolean encontrado;
	private String logradouro;
	private String bairro;
	private String cidade;
	private String uf;

	public static CEP busca(String cep) {
		CEP result = new CEP();
		try {
			String[] resposta = new WebServiceClient().get(System.getProperty("calveno.cep.url", URL_PADRAO) + TextUtils.justNumbers(cep));
			if (!"200".equals(resposta[0]) || TextUtils.isEmpty(resposta[1])) {
				return result;
			}
			CEP endereco = new Gson().fromJson(resposta[1], CEP.class);
			if (endereco == null) {
				return result;
			}
			result.logradouro = endereco.logradouro;
			result.bairro = endereco.bairro;
			result.cidade = endereco.cidade;
			result.uf = endereco.uf;
			result.encontrado = true;
		} catch (IOException | JsonParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean isEncontrado() {
		return encontrado;
	}

	public String getLogradouroCompleto() {
		return logradouro;
	}

	public String getBairro() {
		return bairro;
	}

	public String getCidade() {
		return cidade;
	}

	/** A sigla da UF, como na lista de UFs. */
	public String getEstado() {
		return uf;
	}
}

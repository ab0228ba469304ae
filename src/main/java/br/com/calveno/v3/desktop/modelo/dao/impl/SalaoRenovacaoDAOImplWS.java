/*
 * Registers a plan renewal together with its invoice through one POST and hands back the server's
 * result string as is. cadastrar builds the URI from PATH_ROOT, fills the parameter map from
 * ConfigBubbleWS, posts it as JSON and reads the reply as a ResultBWS envelope. An error flagged
 * in the envelope reaches the caller as ErrorDAOException, while URI and I/O failures are printed
 * and end in null.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.bin.exception.BWSException;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoRenovacaoDAO;
import br.com.calveno.v3.desktop.modelo.to.SalaoFaturaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoRenovacaoTO;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.server.control.ResultBWS;
import br.com.calveno.v3.desktop.server.control.WebServiceClient;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.apache.http.client.utils.URIBuilder;

/**
 * Client for the private plan renewal endpoint under salao/privado/renovacao/.
 */
public class SalaoRenovacaoDAOImplWS implements SalaoRenovacaoDAO{

	/**
	 * Endpoint prefix; the method appends its own name, giving
	 * "salao/privado/renovacao/cadastrar".
	 */
	private final String PATH_ROOT = "salao/privado/renovacao/";
	
	@SuppressWarnings("rawtypes")
	@Override
	public String cadastrar(SalaoRenovacaoTO renovacao, SalaoFaturaTO fatura) throws ErrorDAOException {
		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"cadastrar");
			HashMap<String,String> parametros = ConfigBubbleWS.getParameters();
			// Both objects are serialized with the bubble Gson and sent as JSON strings inside the
			// parameter map.
			parametros.put("renovacao", gson.toJson(renovacao));
			parametros.put("fatura", gson.toJson(fatura));
			String[] resposta = new WebServiceClient().post(uri.build().toString(),ConfigBubbleWS.getParametersJSON(parametros), true);
			// Null means a non-200 reply or a URI/IO failure. Otherwise the server's result string
			// is returned unparsed.
			if (!resposta[0].equals("200")) {
				return null;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			// A body that Jackson cannot read as ResultBWS raises an IOException subtype, so it
			// lands in the catch below and ends in null like a transport failure.
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>() {});
			// A server-side error carried in the envelope is raised as ErrorDAOException instead
			// of being folded into the null result.
			if (result == null || result.hasError()) {
				throw new ErrorDAOException(result.getError());
			}
			return result.getResult();
		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Alterando plano do estabelecimento", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	

	
}

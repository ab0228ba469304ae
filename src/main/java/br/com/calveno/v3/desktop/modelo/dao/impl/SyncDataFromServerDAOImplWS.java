/*
 * Exchanges sync records with the server. getReceiveData pulls the SyncData entries after a given
 * id with a GET, and sendData pushes a whole list with a POST and returns the integer the server
 * reports. Both read the reply as a ResultBWS envelope and turn a flagged error into
 * ErrorDAOException. URI or I/O failures are printed, after which the receive side falls back to
 * null and the send side to -1.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.bin.exception.BWSException;
import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataFromServerDAO;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.server.control.ResultBWS;
import br.com.calveno.v3.desktop.server.control.WebServiceClient;
import br.com.calveno.v3.sync.SyncData;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.utils.URIBuilder;

/**
 * Client for the server side of the sync queue under salao/sync/.
 */
public class SyncDataFromServerDAOImplWS implements SyncDataFromServerDAO{

	/**
	 * Endpoint prefix; "receive" and "send" are appended to it.
	 */
	private final String PATH_ROOT = "salao/sync/";
	
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<SyncData> getReceiveData(long lastid) throws ErrorDAOException {
		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"receive");
			// The last id is sent as text, e.g. lastid 42 becomes id=42.
			uri.addParameter("id", lastid+"");
			String[] resposta = new WebServiceClient().get(uri.build().toString(),true);
			if (!resposta[0].equals("200")) {
				return null;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			// A malformed body makes Jackson throw an IOException subtype, which the catch below
			// handles, so it also ends in null.
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if (result == null || result.hasError()) {
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());
			}
			Type listType = new TypeToken<ArrayList<SyncData>>() {}.getType();
			// Gson returns null when the result string is null. Null also covers non-200 replies
			// and URI/IO failures.
			return gson.fromJson(result.getResult(), listType);
		
		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Buscando dados para sync", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public int sendData(ArrayList<SyncData> data) throws ErrorDAOException {
		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"send");
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			// The whole list travels in a single parameter. A null list is serialized by Gson as
			// "null".
			parametros.put("data", gson.toJson(data));
			String[] resposta = new WebServiceClient().post(uri.build().toString(),
					ConfigBubbleWS.getParametersJSON(parametros), true);
			if (!resposta[0].equals("200")) {
				// -1 is shared by a non-200 reply and a URI/IO failure, so the caller cannot tell
				// the two apart.
				return -1;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			// An error in the envelope is raised as ErrorDAOException rather than mapped to -1.
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>() {});
			if (result == null || result.hasError()) {
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());
			}
			
			// If the result string is null or not a decimal int, e.g. "12a", Integer.parseInt
			// throws NumberFormatException; the catch below only takes URISyntaxException and
			// IOException, so it propagates to the caller.
			return Integer.parseInt(result.getResult());
		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Enviando dados para sync", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}


}

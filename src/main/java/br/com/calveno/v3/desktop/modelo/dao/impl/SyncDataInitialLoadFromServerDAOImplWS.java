/*
 * Downloads the data for a first full load from the server. getLastId reads one id out of a
 * ResultBWS envelope, and six getters each fetch one InitialLoadSD payload by a GET to their own
 * sub-path. The payload getters differ only in path and target type, and they map the body
 * straight onto that type without the envelope check that getLastId does. In the payload getters a
 * non-200 reply and a URI or I/O failure both yield null. The class holds no state besides the
 * fixed path.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.bin.exception.BWSException;
import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SyncDataInitialLoadFromServerDAO;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.server.control.ResultBWS;
import br.com.calveno.v3.desktop.server.control.WebServiceClient;
import br.com.calveno.v3.sync.InitialLoadSD100;
import br.com.calveno.v3.sync.InitialLoadSD200;
import br.com.calveno.v3.sync.InitialLoadSD300;
import br.com.calveno.v3.sync.InitialLoadSD400;
import br.com.calveno.v3.sync.InitialLoadSD500;
import br.com.calveno.v3.sync.InitialLoadSD600;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URIBuilder;

/**
 * Client for the initial load endpoints under salao/sync/initial_load/. Each one fetches a single
 * InitialLoadSD payload.
 */
public class SyncDataInitialLoadFromServerDAOImplWS implements SyncDataInitialLoadFromServerDAO{

	/**
	 * Prefix for all seven endpoints, e.g. "salao/sync/initial_load/sd300".
	 */
	private final String PATH_ROOT = "salao/sync/initial_load/";
	
	@Override
	public long getLastId() throws ErrorDAOException {
		try {
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"last_id");
			String[] resposta = new WebServiceClient().get(uri.build().toString(),true);
			// A non-200 reply gives 0, while a URI or I/O failure ends in the
			// IllegalStateException after the catch, so the two failures surface differently.
			if (!resposta[0].equals("200")) {
				return 0;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>() {});
			if (result == null || result.hasError()) {
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());
			}
			
			// Long.parseLong throws NumberFormatException for a null or non-numeric result; it is
			// not caught here.
			return Long.parseLong(result.getResult());
		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Obtendo usuário autenticado", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a URI or I/O failure, once the trace has been printed; the method
		// throws instead of returning a value.
		throw new IllegalStateException("Obtendo último id");
	}

	@Override
	public InitialLoadSD100 getSD100() throws ErrorDAOException {
		try {
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"sd100");
			String[] resposta = new WebServiceClient().get(uri.build().toString(),true);
			if (!resposta[0].equals("200")) {
				return null;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			// Whatever 200 body arrives is mapped by the configured mapper directly onto
			// InitialLoadSD100; a body it cannot map raises an IOException subtype and ends in
			// null through the catch.
			return mapper.readValue(resposta[1], new TypeReference<InitialLoadSD100>(){});
		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Obtendo initial load sd100", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Same steps as getSD100, against the sd200 path and into InitialLoadSD200.
	 */
	@Override
	public InitialLoadSD200 getSD200() throws ErrorDAOException {
		try {
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"sd200");
			String[] resposta = new WebServiceClient().get(uri.build().toString(),true);
			if (!resposta[0].equals("200")) {
				return null;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			return mapper.readValue(resposta[1], new TypeReference<InitialLoadSD200>(){});
		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Obtendo initial load sd200", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Same steps as getSD100, against the sd300 path and into InitialLoadSD300.
	 */
	@Override
	public InitialLoadSD300 getSD300() throws ErrorDAOException {
		try {
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"sd300");
			String[] resposta = new WebServiceClient().get(uri.build().toString(),true);
			if (!resposta[0].equals("200")) {
				return null;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			return mapper.readValue(resposta[1], new TypeReference<InitialLoadSD300>(){});
		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Obtendo initial load sd300", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Same steps as getSD100, against the sd400 path and into InitialLoadSD400.
	 */
	@Override
	public InitialLoadSD400 getSD400() throws ErrorDAOException {
		try {
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"sd400");
			String[] resposta = new WebServiceClient().get(uri.build().toString(),true);
			if (!resposta[0].equals("200")) {
				return null;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			return mapper.readValue(resposta[1], new TypeReference<InitialLoadSD400>(){});
		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Obtendo initial load sd400", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Same steps as getSD100, against the sd500 path and into InitialLoadSD500.
	 */
	@Override
	public InitialLoadSD500 getSD500() throws ErrorDAOException {
		try {
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"sd500");
			String[] resposta = new WebServiceClient().get(uri.build().toString(),true);
			if (!resposta[0].equals("200")) {
				return null;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			return mapper.readValue(resposta[1], new TypeReference<InitialLoadSD500>(){});
		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Obtendo initial load sd500", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Same steps as getSD100, against the sd600 path and into InitialLoadSD600.
	 */
	@Override
	public InitialLoadSD600 getSD600() throws ErrorDAOException {
		try {
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"sd600");
			String[] resposta = new WebServiceClient().get(uri.build().toString(),true);
			if (!resposta[0].equals("200")) {
				return null;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			return mapper.readValue(resposta[1], new TypeReference<InitialLoadSD600>(){});
		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Obtendo initial load sd600", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		// Reached after a URI or I/O failure; null here matches the non-200 case.
		return null;
	}

	
	
}

/*
 * Queries a remote web service about public salon records: whether a user name is taken, and a
 * filtered search. Both methods build a URI under PATH_ROOT through ConfigBubbleWS and send a GET
 * with WebServiceClient. Any status other than "200" is treated as a failure. The body is read
 * into a ResultBWS with the Jackson mapper, and ErrorDAOException is thrown when that result is
 * absent or flagged as an error. URI and IO errors are printed rather than thrown, so callers get
 * a fallback value instead.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.bin.exception.BWSException;
import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoPublicoDAO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.top.SalaoTOP;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.server.control.ResultBWS;
import br.com.calveno.v3.desktop.server.control.WebServiceClient;
import br.com.calveno.v3.desktop.utils.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.client.utils.URIBuilder;

public class SalaoPublicoDAOImplWS implements SalaoPublicoDAO{

	/**
	 * Each endpoint name is appended to this prefix, e.g. "salao/publico/" + "buscar" gives
	 * "salao/publico/buscar".
	 */
	private final String PATH_ROOT = "salao/publico/";
	
	/**
	 * The name counts as taken (true) for null input, a non-200 reply or a URI/IO failure. Only a
	 * successful result goes through Boolean.parseBoolean, which turns any text other than "true"
	 * (ignoring case) into false.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public boolean existe(String usuario) throws ErrorDAOException {
		if (usuario==null){
			return true;
		}
		try {
		
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT +"has/usuario");
			// An empty name sends the request with no usuario parameter at all.
			if (!TextUtils.isEmpty(usuario)) {
				uri.addParameter("usuario", usuario + "");
			}
			// resposta[0] holds the HTTP status as text and resposta[1] the body, as read below.
			String[] resposta = new WebServiceClient().get(uri.build().toString());
			if (!resposta[0].equals("200")) {
				return true;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>() {});
			if (result == null || result.hasError()) {
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());
			}
			
			return Boolean.parseBoolean(result.getResult());
		} catch (URISyntaxException | IOException ex) {
			// The BWSException is thrown and caught at once only so that it gets printed; control
			// then falls through to return true.
			try {
				throw new BWSException("Verifica se o nome de usuario de um novo salão já existe", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Only the non-empty filters of pesquisa become query parameters, so a SalaoTOP with just nome
	 * set produces buscar?nome=.... Returns null for null input, a non-200 status or a URI/IO
	 * failure, so null and an empty list mean different things.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<SalaoTO> buscar(SalaoTOP pesquisa) throws ErrorDAOException {
		if (pesquisa==null){
			return null;
		}
		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT +"buscar");
			if (!TextUtils.isEmpty(pesquisa.getUsuario())) {
				uri.addParameter("usuario", pesquisa.getUsuario() + "");
			}
			if (!TextUtils.isEmpty(pesquisa.getNome())) {
				uri.addParameter("nome", pesquisa.getNome() + "");
			}
			if (!TextUtils.isEmpty(pesquisa.getEmail())) {
				uri.addParameter("email", pesquisa.getEmail() + "");
			}
			if (!TextUtils.isEmpty(pesquisa.getCpfCnpj())) {
				uri.addParameter("cpfCnpj", pesquisa.getCpfCnpj() + "");
			}
			String[] resposta = new WebServiceClient().get(uri.build().toString());
			if (!resposta[0].equals("200")) {
				return null;
			}
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>() {});
			if (result == null || result.hasError()) {
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());
			}
			// The result field is itself JSON text and is decoded a second time with Gson. The
			// TypeToken is needed because ArrayList<SalaoTO> is erased at runtime.
			Type listType = new TypeToken<ArrayList<SalaoTO>>() {}.getType();
			return gson.fromJson(result.getResult(), listType);
		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Buscando salões para autenticação", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
}

/*
 * Queries the salon-plus endpoints of the web service: it checks whether a URL is already in use
 * and looks up one salon by user, name or URL. Both methods add only the non-empty search values
 * as query parameters. They send a GET through the one-argument WebServiceClient.get and decode a
 * "200" body into a ResultBWS envelope before reading its result.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.bin.exception.BWSException;
import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoPlusDAO;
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

import org.apache.http.client.utils.URIBuilder;

public class SalaoPlusDAOImplWS implements SalaoPlusDAO{
	
	/** PATH ROOT */
	private final String PATH_ROOT = "salao/plus/";

	/**
	 * Every failure path answers true: a null url, a non-200 status and a URI or I/O failure all
	 * report the URL as existing, so an unverified URL is never reported as free. False can only
	 * come from a 200 envelope whose result is anything other than "true" in any letter case,
	 * while an error-flagged envelope raises ErrorDAOException.
	 */
	@Override
	public boolean hasUrl(String url) throws ErrorDAOException {
		
		// sem url, considera como ja existente
		if(url == null) return true;
		
		/***************/
		/** VARIAVEIS **/
		/***************/
		URIBuilder uri;
		String[] resposta;
		ObjectMapper mapper;
		ResultBWS result;
		
		try {			
			/***************/
			/** Montar URL **/
			/***************/
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"has/url");
			
			/***************/
			/** Montar parametros **/
			/***************/
			if(!TextUtils.isEmpty(url)){
				// When TextUtils.isEmpty reports the url as empty, no "url" parameter is added and
				// the request goes out without it.
				uri.addParameter("url", url+"");
			}
						
			/***************/
			/** Enviar dados **/
			/***************/
			resposta = new WebServiceClient().get(uri.build().toString());
			
			if(!resposta[0].equals("200")){
				return true;
			}
						
			mapper = ConfigBubbleWS.getMapper();
						
			result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			
			if(result == null || result.hasError()){
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());
			}

			/***************/
			/** Retornando boolean **/
			/***************/			
			return Boolean.parseBoolean(result.getResult());
			
		} catch (URISyntaxException | IOException ex) {			
			try {
				throw new BWSException("Verifica se a url para o plus já existe", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return true;
			}
		}
	}
	
	/**
	 * Builds the query from the SalaoTOP. Each of usuario, nome and url is added as a query
	 * parameter only when non-empty, so a search with all three empty sends a bare GET to
	 * "salao/plus/get". pesquisa must be non-null, since its getters are called unconditionally.
	 * It returns the Gson-decoded SalaoTO, or null on a non-200 status or a URI or I/O failure.
	 */
	@Override
	public SalaoTO getSalao(SalaoTOP pesquisa) throws ErrorDAOException {

		/***************/
		/** VARIAVEIS **/
		/***************/
		SalaoTO salao;
		Gson gson;
		URIBuilder uri;
		String[] resposta;
		ObjectMapper mapper;
		ResultBWS result;
		Type tokenType;
		
		try {
			/***************/
			/** Instanciando **/
			/***************/
			gson = ConfigBubbleWS.buildBubbleGson();
			
			/***************/
			/** Montar URL **/
			/***************/
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"get");
			
			if(!TextUtils.isEmpty(pesquisa.getUsuario())){
				uri.addParameter("usuario", pesquisa.getUsuario()+"");
			}
			if(!TextUtils.isEmpty(pesquisa.getNome())){
				uri.addParameter("nome", pesquisa.getNome()+"");
			}
			if(!TextUtils.isEmpty(pesquisa.getUrl())){
				uri.addParameter("url", pesquisa.getUrl()+"");
			}
						
			/***************/
			/** Enviar dados **/
			/***************/
			resposta = new WebServiceClient().get(uri.build().toString());
			
			// A non-200 status, for example "404", returns null without the body being read.
			if(!resposta[0].equals("200")){
				return null;
			}
						
			mapper = ConfigBubbleWS.getMapper();
						
			result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			
			if(result == null || result.hasError()){
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());
			}

			/***************/
			/** Retornando Json **/
			/***************/
			
			tokenType = new TypeToken<SalaoTO>(){}.getType();
			
			salao = gson.fromJson(result.getResult(), tokenType);
			
			return salao;
						
		} catch (URISyntaxException | IOException ex) {			
			try {
				throw new BWSException("Obtendo salao plus. PUBLICO", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

}

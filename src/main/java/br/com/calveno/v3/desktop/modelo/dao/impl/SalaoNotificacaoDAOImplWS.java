/*
 * Reads and changes a salon's notification settings through a remote web service, with one HTTP
 * round trip per method. Each method joins PATH_ROOT and an action suffix into a URI with
 * ConfigBubbleWS and sends it with a new WebServiceClient. The reply is a two-element array:
 * status text first, body second. A "200" body is decoded by Jackson into a ResultBWS envelope,
 * and the envelope's result text then becomes a SalaoNotificacaoTO (through Gson) or a boolean.
 * Only the final PATH_ROOT field lives outside the methods, so the calls can be made in any order.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.bin.exception.BWSException;
import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoNotificacaoDAO;
import br.com.calveno.v3.desktop.modelo.to.SalaoNotificacaoTO;
import br.com.calveno.v3.desktop.server.control.ConfigBubbleWS;
import br.com.calveno.v3.desktop.server.control.ResultBWS;
import br.com.calveno.v3.desktop.server.control.WebServiceClient;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.apache.http.client.utils.URIBuilder;

/**
 * PATH_ROOT ends in a slash so that appending a suffix such as "get" gives
 * "salao/privado/notificacao/get", the relative path handed to ConfigBubbleWS.getUriBuilder.
 */
public class SalaoNotificacaoDAOImplWS implements SalaoNotificacaoDAO{

	/** PATH ROOT */
	private final String PATH_ROOT = "salao/privado/notificacao/";
	
	/**
	 * Fetches the notification settings with a GET. It returns null on a non-200 status or on a
	 * URI or I/O failure. A 200 reply whose envelope is missing or flagged with an error raises
	 * ErrorDAOException instead, so callers face two different failure paths.
	 */
	@Override
	public SalaoNotificacaoTO getDados() throws ErrorDAOException {
		
		/***************/
		/** VARIAVEIS **/
		/***************/
		SalaoNotificacaoTO salao;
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
						
			/***************/
			/** Enviar dados **/
			/***************/
			resposta = new WebServiceClient().get(uri.build().toString(), true);
			
			// Only the exact text "200" counts as success; any other status, such as "401" or
			// "500", returns null without the body being read.
			if(!resposta[0].equals("200")){
				return null;
			}
						
			mapper = ConfigBubbleWS.getMapper();
						
			// The body is read first as the generic ResultBWS envelope, and the payload inside
			// stays as text until the Gson step below.
			result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			
			if(result == null || result.hasError()){
				// A null envelope maps to ErrorDAO.ERRO_INTERNO; otherwise the error carried in
				// the envelope is passed on to the caller.
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());
			}

			/***************/
			/** Retornando Json **/
			/***************/
			
			tokenType = new TypeToken<SalaoNotificacaoTO>(){}.getType();
			
			// The result text is decoded with the Gson from ConfigBubbleWS.buildBubbleGson, not
			// with the Jackson mapper used for the envelope.
			salao = gson.fromJson(result.getResult(), tokenType);
			
			return salao;
						
		} catch (URISyntaxException | IOException ex) {			
			try {
				// The BWSException is caught right away, so its only effect is the printed stack
				// trace before null is returned.
				throw new BWSException("Obtendo dados de notificacao de usuário autenticado", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Posts the whole SalaoNotificacaoTO, serialized by Gson under the key "salao_notificacao", as
	 * the JSON body built by ConfigBubbleWS.getParametersJSON. The answer is Boolean.parseBoolean
	 * of the result, which is true only for "true" in any letter case, so "1" or a null result
	 * read as false. False is also returned on a non-200 status or a URI or I/O failure.
	 */
	@Override
	public boolean alterarNotificacaoCliente(SalaoNotificacaoTO salaoNotificacao) throws ErrorDAOException {
		
		/***************/
		/** VARIAVEIS **/
		/***************/
		Gson gson;
		URIBuilder uri;
		HashMap<String, String> parametros;
		String[] resposta;
		ObjectMapper mapper;
		ResultBWS result;
				
		try {
			/***************/
			/** Instanciando **/
			/***************/
			gson = ConfigBubbleWS.buildBubbleGson();

			/***************/
			/** Montar URL **/
			/***************/
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"alterar/notificacao_cliente");
			
			/***************/
			/** Montar parametros **/
			/***************/
			parametros = ConfigBubbleWS.getParameters();
			
			parametros.put("salao_notificacao", gson.toJson(salaoNotificacao));
			
			/***************/
			/** Enviar dados **/
			/***************/
			resposta = new WebServiceClient().post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros), true);
			
			if(!resposta[0].equals("200")){		
				return false;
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
				throw new BWSException("Alterando dados de notificacao para clientes", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Posts an empty string as the body to "habilitar/notificacao_cliente" and builds no
	 * parameters map. Result parsing and the false fallbacks match alterarNotificacaoCliente.
	 */
	@Override
	public boolean habilitarNotificacaoCliente() throws ErrorDAOException {
		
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
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"habilitar/notificacao_cliente");
						
			/***************/
			/** Enviar dados **/
			/***************/
			resposta = new WebServiceClient().post(uri.build().toString(), "", true);
			
			if(!resposta[0].equals("200")){
				return false;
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
				throw new BWSException("Habilitando notificacoes para cliente", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
	/**
	 * Follows habilitarNotificacaoCliente step for step and differs only in the
	 * "desabilitar/notificacao_cliente" suffix.
	 */
	@Override
	public boolean desabilitarNotificacaoCliente() throws ErrorDAOException {
		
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
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"desabilitar/notificacao_cliente");
						
			/***************/
			/** Enviar dados **/
			/***************/
			resposta = new WebServiceClient().post(uri.build().toString(), "", true);
			
			if(!resposta[0].equals("200")){
				return false;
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
				throw new BWSException("Habilitando notificacoes para cliente", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return false;
			}
		}		
	}	
}

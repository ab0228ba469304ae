/*
 * Reads and updates a salon's profile through a remote web service. It fetches the profile,
 * replaces the profile and cover photos, and posts the CAB, SOBRE, CONTATO, ENDERECO and LINKS
 * data and the URL. Every method runs the same pipeline: PATH_ROOT plus an action suffix becomes a
 * URI through ConfigBubbleWS and is sent by a new WebServiceClient; the status is checked for
 * "200", and Jackson decodes the body into a ResultBWS envelope whose result text becomes the
 * return value. Failures split two ways: a non-200 status or a URI or I/O exception yields a
 * fallback (null, -1 or false), while a 200 reply with a missing or error-flagged envelope raises
 * ErrorDAOException.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.bin.exception.BWSException;
import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoPerfilDAO;
import br.com.calveno.v3.desktop.modelo.to.SalaoFotoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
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
 * PATH_ROOT is the relative prefix shared by every action here; for example,
 * "salao/privado/perfil/" plus "alterar/foto_capa" gives "salao/privado/perfil/alterar/foto_capa".
 */
public class SalaoPerfilDAOImplWS implements SalaoPerfilDAO{

	/** PATH ROOT */
	private final String PATH_ROOT = "salao/privado/perfil/";
	

	/**
	 * Fetches the salon profile with a GET to the "get" action, passing true as the second
	 * argument of WebServiceClient.get, as every post in this class does too. It returns null on a
	 * non-200 status or a URI or I/O failure.
	 */
	@Override
	public SalaoTO getSalao() throws ErrorDAOException {
		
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
						
			/***************/
			/** Enviar dados **/
			/***************/
			resposta = new WebServiceClient().get(uri.build().toString(), true);
			
			// Any status text other than "200", such as "404", returns null before the body is
			// read, so error text in that body is never seen.
			if(!resposta[0].equals("200")){
				return null;
			}
						
			mapper = ConfigBubbleWS.getMapper();
						
			// Jackson's parse exceptions are IOException subtypes, so a malformed body ends in the
			// catch block below and yields null rather than ErrorDAOException.
			result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			
			// A null envelope becomes ErrorDAO.ERRO_INTERNO; a flagged one passes its own error on
			// through ErrorDAOException.
			if(result == null || result.hasError()){
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());
			}

			/***************/
			/** Retornando Json **/
			/***************/
			
			tokenType = new TypeToken<SalaoTO>(){}.getType();
			
			// The envelope's result text holds the profile as JSON, and Gson decodes it into
			// SalaoTO through the TypeToken's Type.
			salao = gson.fromJson(result.getResult(), tokenType);
			
			return salao;
						
		} catch (URISyntaxException | IOException ex) {			
			try {
				// The BWSException is thrown and caught on the spot, so its only effect is the
				// printed stack trace before null is returned.
				throw new BWSException("Obtendo usuário autenticado", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Serializes the SalaoFotoTO with Gson under the key "foto" and posts it as JSON to
	 * "alterar/foto_perfil". It returns the integer held in the envelope's result, or -1 on a
	 * non-200 status or a URI or I/O failure.
	 */
	@Override
	public int alterarFotoPerfil(SalaoFotoTO foto) throws ErrorDAOException {
		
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
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"alterar/foto_perfil");
			
			/***************/
			/** Montar parametros **/
			/***************/
			parametros = ConfigBubbleWS.getParameters();
			
			parametros.put("foto", gson.toJson(foto));
			
			/***************/
			/** Enviar dados **/
			/***************/
			resposta = new WebServiceClient().post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros), true);
			
			// -1 marks a failed call. On success Integer.parseInt turns a result of "42" into 42.
			// A result that is not a decimal integer, or is null, throws NumberFormatException,
			// which the catch below does not handle, so it reaches the caller.
			if(!resposta[0].equals("200")){		
				return -1;
			}
						
			mapper = ConfigBubbleWS.getMapper();
						
			result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			
			if(result == null || result.hasError()){
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());
			}
			
			/***************/
			/** Retornando int **/
			/***************/			
			return Integer.parseInt(result.getResult());
						
		} catch (URISyntaxException | IOException ex) {			
			// A URI or I/O failure prints the wrapped stack trace and returns -1, the same value
			// as a non-200 status.
			try {
				throw new BWSException("Alterando foto de perfil do estabelecimento", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return -1;
			}
		}
	}

	/**
	 * Same steps as alterarFotoPerfil, but it posts the photo under "foto" to "alterar/foto_capa";
	 * the -1 fallbacks and the integer parsing of the result are identical.
	 */
	@Override
	public int alterarFotoCapa(SalaoFotoTO foto) throws ErrorDAOException {
		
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
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"alterar/foto_capa");
			
			/***************/
			/** Montar parametros **/
			/***************/
			parametros = ConfigBubbleWS.getParameters();
			
			parametros.put("foto", gson.toJson(foto));
			
			/***************/
			/** Enviar dados **/
			/***************/
			resposta = new WebServiceClient().post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros), true);
			
			if(!resposta[0].equals("200")){		
				return -1;
			}
						
			mapper = ConfigBubbleWS.getMapper();

			result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			
			if(result == null || result.hasError()){
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());
			}
			
			/***************/
			/** Retornando int **/
			/***************/			
			return Integer.parseInt(result.getResult());
						
		} catch (URISyntaxException | IOException ex) {			
			try {
				throw new BWSException("Alterando foto de capa do estabelecimento", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return -1;
			}
		}
	}

	/**
	 * Posts the whole SalaoTO, serialized by Gson under the key "salao", to "alterar/dados_cab".
	 * It returns Boolean.parseBoolean of the result, which is true only for "true" in any letter
	 * case; "1", "yes" or a null result all read as false.
	 */
	@Override
	public boolean alterarDadosCab(SalaoTO salao) throws ErrorDAOException {
		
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
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"alterar/dados_cab");
			
			/***************/
			/** Montar parametros **/
			/***************/
			parametros = ConfigBubbleWS.getParameters();
			
			parametros.put("salao", gson.toJson(salao));
			
			/***************/
			/** Enviar dados **/
			/***************/
			resposta = new WebServiceClient().post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros), true);
			
			// A non-200 status returns false, so a caller cannot tell it apart from a server
			// result of "false" or from an I/O failure.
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
				throw new BWSException("Alterando dados CAB do estabelecimento", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	

	/**
	 * Identical to alterarDadosCab except for the "alterar/dados_sobre" suffix; the full SalaoTO
	 * is sent, not a subset of its fields.
	 */
	@Override
	public boolean alterarDadosSobre(SalaoTO salao) throws ErrorDAOException {
		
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
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"alterar/dados_sobre");
			
			/***************/
			/** Montar parametros **/
			/***************/
			parametros = ConfigBubbleWS.getParameters();
			
			parametros.put("salao", gson.toJson(salao));
			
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
				throw new BWSException("Alterando dados SOBRE do estabelecimento", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Same request and result handling as alterarDadosCab, aimed at "alterar/dados_contato".
	 */
	@Override
	public boolean alterarDadosContato(SalaoTO salao) throws ErrorDAOException {
		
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
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"alterar/dados_contato");
			
			/***************/
			/** Montar parametros **/
			/***************/
			parametros = ConfigBubbleWS.getParameters();
			
			parametros.put("salao", gson.toJson(salao));
			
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
				throw new BWSException("Alterando dados CONTATO do estabelecimento", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	

	/**
	 * Same request and result handling as alterarDadosCab, aimed at "alterar/dados_endereco".
	 */
	@Override
	public boolean alterarDadosEndereco(SalaoTO salao) throws ErrorDAOException {
		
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
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"alterar/dados_endereco");
			
			/***************/
			/** Montar parametros **/
			/***************/
			parametros = ConfigBubbleWS.getParameters();
			
			parametros.put("salao", gson.toJson(salao));
			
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
				throw new BWSException("Alterando dados ENDERECO do estabelecimento", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Same request and result handling as alterarDadosCab, aimed at "alterar/dados_links".
	 */
	@Override
	public boolean alterarDadosLinks(SalaoTO salao) throws ErrorDAOException {
		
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
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"alterar/dados_links");
			
			/***************/
			/** Montar parametros **/
			/***************/
			parametros = ConfigBubbleWS.getParameters();
			
			parametros.put("salao", gson.toJson(salao));
			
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
				throw new BWSException("Alterando dados LINKS do estabelecimento", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Unlike the other updates, it sends only salao.getUrl() as plain text under the key "url"
	 * instead of a Gson-serialized SalaoTO, and it builds no Gson. salao must be non-null, since
	 * getUrl is called on it before any request goes out.
	 */
	@Override
	public boolean alterarDadosUrl(SalaoTO salao) throws ErrorDAOException {
		
		/***************/
		/** VARIAVEIS **/
		/***************/
		URIBuilder uri;
		HashMap<String, String> parametros;
		String[] resposta;
		ObjectMapper mapper;
		ResultBWS result;
				
		try {

			/***************/
			/** Montar URL **/
			/***************/
			uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT+"alterar/url");
			
			/***************/
			/** Montar parametros **/
			/***************/
			parametros = ConfigBubbleWS.getParameters();
			
			parametros.put("url", salao.getUrl());
			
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
				throw new BWSException("Alterando URL do estabelecimento", ex);
			} catch (BWSException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

}

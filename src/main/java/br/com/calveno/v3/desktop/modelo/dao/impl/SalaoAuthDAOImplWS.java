/*
 * Sends login, account-registration, user-management and password-reset requests to a remote web
 * service over HTTP and turns the replies into transfer objects. Most methods first check their
 * inputs and return a neutral value (null, false, -1, or true in existeUsuario) without any
 * request when the check fails. They then build the endpoint URI from PATH_ROOT and call a new
 * WebServiceClient, sending a JSON parameter map by POST or a query string by GET, and accept only
 * status "200". Jackson reads the body into a ResultBWS envelope: an error in it becomes an
 * ErrorDAOException, otherwise its result string is decoded with Gson or parsed as a boolean or
 * int. URI and I/O failures are printed and mapped to the same neutral value, and no state
 * survives between calls except the constant path prefix.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.bin.exception.BWSException;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoAuthDAO;
import br.com.calveno.v3.desktop.modelo.to.SalaoCadastroTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioAlterarSenhaTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTO;
import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;
import br.com.calveno.v3.desktop.obj.SalaoObjectUtils;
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
import java.util.HashMap;

import org.apache.http.client.utils.URIBuilder;

/**
 * Implements SalaoAuthDAO by repeating one request/response pattern per endpoint, so a change to
 * the envelope handling has to be made in every method.
 */
public class SalaoAuthDAOImplWS implements SalaoAuthDAO{

	/**
	 * Every endpoint is appended to this prefix: for example PATH_ROOT + "nova_senha/validar"
	 * gives "salao/auth/nova_senha/validar", which ConfigBubbleWS.getUriBuilder turns into the
	 * builder each method then completes.
	 */
	private final String PATH_ROOT = "salao/auth/";
	
	/**
	 * Logs in with name, password and sync node and returns the token object decoded from the
	 * envelope's result.
	 */
	@Override
	public SalaoUsuarioTokenTO entrar(String usuario, String senha, String syncNode) throws ErrorDAOException {

		// A null or empty name or password stops here with null and no network call; syncNode is
		// not checked and goes into the map as given, even when null.
		if(TextUtils.isEmpty(usuario) || TextUtils.isEmpty(senha)) return null;

		try {
			// Two JSON libraries are in play: Jackson's mapper reads the outer ResultBWS envelope,
			// and this Gson instance decodes the inner result string into the target type.
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "entrar");
			// The map from getParameters receives the call's own keys, and getParametersJSON turns
			// the whole map into the POST body.
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			parametros.put("usuario", usuario);
			parametros.put("senha", senha);
			parametros.put("syncNode", syncNode);
			WebServiceClient client = new WebServiceClient();
			// The first element of resposta holds the HTTP status as text and the second the
			// response body.
			String[] resposta = client.post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros));
			// Any other status, such as "401" or "500", returns null without reading the body, so
			// the caller sees the same null as for empty credentials.
			if(!resposta[0].equals("200")) return null;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			// Jackson reports unreadable JSON with IOException subclasses, so a malformed body
			// ends in the catch below and yields null.
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			// Three outcomes: a clean envelope is decoded, an envelope flagged with an error is
			// thrown, and a null envelope gives null.
			if(result != null && !result.hasError()) {
				// The anonymous TypeToken subclass captures the target type for Gson at runtime.
				Type tokenType = new TypeToken<SalaoUsuarioTokenTO>(){}.getType();
				return gson.fromJson(result.getResult(), tokenType);
			}else if(result != null && result.hasError()){
				// This is the only path by which a failure reaches the caller as an exception; it
				// carries the server's error text.
				throw new ErrorDAOException(result.getError());
			}else {
				return null;
			}
		} catch (URISyntaxException | IOException e) {
			// The BWSException is thrown and caught at once, so its only effect is printing the
			// stack trace with the context message and cause; the caller gets null.
			try {
				throw new BWSException("Fazendo Login", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Same exchange as entrar against "autenticar", but without a sync node, and the result is
	 * decoded as a SalaoUsuarioTO.
	 */
	@Override
	public SalaoUsuarioTO autenticar(String usuario, String senha) throws ErrorDAOException {

		// An empty name or password returns null before any request is made.
		if(TextUtils.isEmpty(usuario) || TextUtils.isEmpty(senha)) return null;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "autenticar");
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			parametros.put("usuario", usuario);
			parametros.put("senha", senha);
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros));
			if(!resposta[0].equals("200")) return null;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				Type tokenType = new TypeToken<SalaoUsuarioTO>(){}.getType();
				return gson.fromJson(result.getResult(), tokenType);
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return null;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Autenticando Login", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Registers a new salon from a SalaoTO and returns the SalaoCadastroTO decoded from the
	 * result.
	 */
	@Override
	public SalaoCadastroTO cadastrar(SalaoTO salao) throws ErrorDAOException {

		// Requires a salon whose usuario and senha fields are both non-empty; otherwise null is
		// returned and nothing is sent.
		if(salao == null || TextUtils.isEmpty(salao.getUsuario()) || TextUtils.isEmpty(salao.getSenha())) return null;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "cadastrar");
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			// The whole salon is serialized by Gson into one text value under "salao", nested
			// inside the body that getParametersJSON builds.
			parametros.put("salao", gson.toJson(salao));
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros));
			if(!resposta[0].equals("200")) return null;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				Type tokenType = new TypeToken<SalaoCadastroTO>(){}.getType();
				return gson.fromJson(result.getResult(), tokenType);
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return null;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Cadastrando novo salao", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Lists the users of a salon by GET and returns them as a list decoded from the result.
	 */
	@Override
	public ArrayList<SalaoUsuarioTO> getUsuarios(String salao) throws ErrorDAOException {

		if(TextUtils.isEmpty(salao)) return null;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "usuarios");
			// The salon identifier goes as the query parameter "salaoUsuario"; URIBuilder
			// percent-encodes it when build() is called.
			uri.addParameter("salaoUsuario", salao);
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.get(uri.build().toString());
			if(!resposta[0].equals("200")) return null;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				// A TypeToken is needed here because the generic element type of ArrayList would
				// otherwise be lost to erasure and Gson could not build SalaoUsuarioTO elements.
				Type tokenType = new TypeToken<ArrayList<SalaoUsuarioTO>>(){}.getType();
				return gson.fromJson(result.getResult(), tokenType);
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return null;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Buscando usuarios para autenticação", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Opens a password-reset request for a user and returns the request object decoded from the
	 * result.
	 */
	@Override
	public SalaoUsuarioAlterarSenhaTO solicitarNovaSenha(SalaoUsuarioTO usuario, String enviadoPor) throws ErrorDAOException {

		// Returns null without a request when SalaoObjectUtils.isSalaoUsuarioEmptyId(usuario) is
		// true.
		if(SalaoObjectUtils.isSalaoUsuarioEmptyId(usuario)) return null;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "nova_senha/solicitar");
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			parametros.put("usuario", gson.toJson(usuario));
			// enviadoPor is not checked and is sent as given, null included.
			parametros.put("enviadoPor", enviadoPor);
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros));
			if(!resposta[0].equals("200")) return null;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				Type tokenType = new TypeToken<SalaoUsuarioAlterarSenhaTO>(){}.getType();
				return gson.fromJson(result.getResult(), tokenType);
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return null;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Solicitando alteração de senha", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Asks the service to send an existing reset request again and returns its boolean answer.
	 */
	@Override
	public boolean reenviarSolicitacaoNovaSenha(SalaoUsuarioAlterarSenhaTO solicitacao) throws ErrorDAOException {

		// A null request or an id of zero or below gives false with no call.
		if(solicitacao == null || solicitacao.getId() <= 0) return false;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "nova_senha/reenviar");
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			parametros.put("solicitacao", gson.toJson(solicitacao));
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros));
			if(!resposta[0].equals("200")) return false;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				// Boolean.parseBoolean yields true only for "true" in any letter case: "TRUE"
				// gives true, while "false", "1" or a null result give false.
				return Boolean.parseBoolean(result.getResult());
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return false;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Solicitando alteração de senha", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Sends the reset request with its validador and returns the request object the service sends
	 * back.
	 */
	@Override
	public SalaoUsuarioAlterarSenhaTO validarSolicitacaoNovaSenha(SalaoUsuarioAlterarSenhaTO solicitacao) throws ErrorDAOException {

		// Needs a positive id and a non-empty validador.
		if(solicitacao == null || solicitacao.getId() <= 0 || TextUtils.isEmpty(solicitacao.getValidador())) return null;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "nova_senha/validar");
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			parametros.put("solicitacao", gson.toJson(solicitacao));
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros));
			if(!resposta[0].equals("200")) return null;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				Type tokenType = new TypeToken<SalaoUsuarioAlterarSenhaTO>(){}.getType();
				return gson.fromJson(result.getResult(), tokenType);
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return null;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Verificando o código de solicitação de alteração de senha", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Completes a password reset with the new password and returns the login token decoded from
	 * the result.
	 */
	@Override
	public SalaoUsuarioTokenTO alterarSenha(SalaoUsuarioAlterarSenhaTO solicitacao, String senha, String syncNode) throws ErrorDAOException {

		// Six conditions must all hold: the request exists, id and idSalaoUsuario are positive,
		// and validador, ativador and senha are non-empty; validarSolicitacaoNovaSenha checks only
		// id and validador.
		if(solicitacao == null || solicitacao.getId() <= 0 || solicitacao.getIdSalaoUsuario() <= 0 || TextUtils.isEmpty(solicitacao.getValidador()) || TextUtils.isEmpty(solicitacao.getAtivador()) || TextUtils.isEmpty(senha)) return null;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "nova_senha/alterar");
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			parametros.put("solicitacao", gson.toJson(solicitacao));
			parametros.put("senha", senha);
			// The syncNode argument is sent under the key "withSym", whereas entrar sends it under
			// "syncNode".
			parametros.put("withSym", syncNode);
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros));
			if(!resposta[0].equals("200")) return null;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				Type tokenType = new TypeToken<SalaoUsuarioTokenTO>(){}.getType();
				return gson.fromJson(result.getResult(), tokenType);
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return null;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Verificando o código de solicitação de alteração de senha", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Asks whether a user name is already in use and returns the service's boolean.
	 */
	@Override
	public boolean existeUsuario(String usuario) throws ErrorDAOException {
		// A null name, a status other than "200", a null envelope and a URI or I/O failure all
		// return true, so every unanswered case reads as "exists".
		if(usuario == null) return true;

		try {
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "usuario/existe");
			// An empty string is not null, so it passes the check above but adds no parameter, and
			// the request goes out without a name.
			if(!TextUtils.isEmpty(usuario)) uri.addParameter("usuario", usuario+"");
			WebServiceClient client = new WebServiceClient();
			// This GET passes the extra argument true, as do getUsuario and the user-management
			// POSTs below; getUsuarios and the login calls do not.
			String[] resposta = client.get(uri.build().toString(), true);
			if(!resposta[0].equals("200")) return true;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				return Boolean.parseBoolean(result.getResult());
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return true;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Verifica se o nome de usuario dentro de um salão já existe", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
				return true;
			}
		}
	}

	/**
	 * Fetches a user with no arguments and no query parameters, returning null on a non-200 status
	 * or on failure.
	 */
	@Override
	public SalaoUsuarioTO getUsuario() throws ErrorDAOException {
		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "usuario/get");
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.get(uri.build().toString(), true);
			if(!resposta[0].equals("200")) return null;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				Type tokenType = new TypeToken<SalaoUsuarioTO>(){}.getType();
				return gson.fromJson(result.getResult(), tokenType);
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return null;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Obtendo usuário autenticado", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Registers a user under the "salao_usuario" key and returns the integer the service puts in
	 * the result.
	 */
	@Override
	public int cadastrarUsuario(SalaoUsuarioTO usuario) throws ErrorDAOException {

		// -1 marks every local failure: null input, non-200 status, null envelope or a caught
		// exception.
		if(usuario == null) return -1;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "usuario/registrar");
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			parametros.put("salao_usuario", gson.toJson(usuario));
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros), true);
			if(!resposta[0].equals("200")) return -1;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				// The result text is read as a decimal integer: "42" gives 42.
				return Integer.parseInt(result.getResult());
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return -1;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Cadastrando novo usuário", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
				return -1;
			}
		}
	}

	/**
	 * Sends a user for removal and returns the service's boolean answer.
	 */
	@Override
	public boolean removerUsuario(SalaoUsuarioTO salaoUsuario) throws ErrorDAOException {

		if(salaoUsuario == null) return false;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "usuario/remover");
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			parametros.put("salao_usuario", gson.toJson(salaoUsuario));
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros), true);
			if(!resposta[0].equals("200")) return false;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				return Boolean.parseBoolean(result.getResult());
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return false;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Alterando nome de usuário", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
			}
		}
		// The inner catch above does not return, so a URI or I/O failure falls through to this
		// false.
		return false;
	}

	/**
	 * Sends a user together with a new name under "usuario" and returns the service's boolean
	 * answer.
	 */
	@Override
	public boolean alterarUsuario(SalaoUsuarioTO salaoUsuario, String usuario) throws ErrorDAOException {
		if(salaoUsuario == null) return false;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "usuario/alterar/usuario");
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			parametros.put("salao_usuario", gson.toJson(salaoUsuario));
			// The new name is not checked, so null or empty values are sent as given.
			parametros.put("usuario", usuario);
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros), true);
			if(!resposta[0].equals("200")) return false;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				return Boolean.parseBoolean(result.getResult());
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return false;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Alterando nome de usuário", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
			}
		}
		// Reached only when the catch path runs, because every branch inside the try returns or
		// throws.
		return false;
	}

	/**
	 * Sends a user together with a new password under "senha" and returns the service's boolean
	 * answer.
	 */
	@Override
	public boolean alterarUsuarioSenha(SalaoUsuarioTO salaoUsuario, String senha) throws ErrorDAOException {

		// Only a null user is rejected here; the password is not checked for null or empty.
		if(salaoUsuario == null) return false;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "usuario/alterar/senha");
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			parametros.put("salao_usuario", gson.toJson(salaoUsuario));
			parametros.put("senha", senha);
			WebServiceClient client = new WebServiceClient();
			String[] resposta = client.post(uri.build().toString(), ConfigBubbleWS.getParametersJSON(parametros), true);
			if(!resposta[0].equals("200")) return false;
			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>(){});
			if(result != null && !result.hasError()) {
				return Boolean.parseBoolean(result.getResult());
			}else if(result != null && result.hasError()){
				throw new ErrorDAOException(result.getError());
			}else {
				return false;
			}
		} catch (URISyntaxException | IOException e) {
			try {
				throw new BWSException("Alterando senha de usuário", e);
			} catch (BWSException e1) {
				e1.printStackTrace();
			}
		}
		// As in the two methods above, the catch path ends here with false.
		return false;
	}
}

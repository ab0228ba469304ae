/*
 * Reads and changes the signed-in salon's subscription through a web service, under one shared
 * path prefix. Each method builds a URI with ConfigBubbleWS and calls WebServiceClient. It then
 * checks the status code in the first response element and reads the body in the second as a
 * ResultBWS envelope, whose text result is converted to the return type. A non-200 status gives a
 * fallback value (-1, null or false), and an error in the envelope raises ErrorDAOException. URI
 * and IO failures are wrapped in BWSException, printed, and answered with the same fallback.
 */
package br.com.calveno.v3.desktop.modelo.dao.impl;

import br.com.calveno.v3.bin.exception.BWSException;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.desktop.modelo.dao.SalaoAssinaturaDAO;
import br.com.calveno.v3.desktop.modelo.to.FuncionarioTO;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.utils.URIBuilder;

public class SalaoAssinaturaDAOImplWS implements SalaoAssinaturaDAO {

	/**
	 * Joined with each endpoint suffix, for example "salao/privado/assinatura/" + "plano/get".
	 */
	private final String PATH_ROOT = "salao/privado/assinatura/";

	@Override
	public int getQuantidadeFuncionario() throws ErrorDAOException {

		try {

			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "funcionarios/get");

			// Element 0 is compared with "200" as the status, and element 1 is parsed as the JSON
			// body.
			String[] resposta = new WebServiceClient().get(uri.build().toString(), true);

			// Callers must read -1 as "could not be determined", not as a real count.
			if (!resposta[0].equals("200"))
				return -1;

			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>() {
			});

			result.printError();

			if (result == null || result.hasError())
				throw new ErrorDAOException(result.getError());

			
			// The envelope carries the count as text, so "3" becomes 3. A non-numeric value throws
			// NumberFormatException, which the catch below does not handle.
			return Integer.parseInt( result.getResult() );

		} catch (URISyntaxException | IOException ex) {
			// The BWSException is created and caught at once, so it is only printed and the method
			// reports -1.
			try {

				throw new BWSException("Verifica se pode cadastrar um funcionario", ex);

			} catch (BWSException e) {
				e.printStackTrace();
				return -1;
			}
		}

	}

	@Override
	public SalaoTO getPlano() throws ErrorDAOException {

		SalaoTO salao = null;
		try {

			Gson gson = ConfigBubbleWS.buildBubbleGson();

			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "plano/get");

			String[] resposta = new WebServiceClient().get(uri.build().toString(), true);

			if (!resposta[0].equals("200"))
				return null;

			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>() {
			});

			if (result == null || result.hasError())
				throw new ErrorDAOException(result.getError());

			// Gson needs a Type token here: the envelope is read with Jackson, but its result
			// string is turned into a SalaoTO with the Gson from buildBubbleGson.
			Type tokenType = new TypeToken<SalaoTO>() {
			}.getType();

			salao = gson.fromJson(result.getResult(), tokenType);

		} catch (URISyntaxException | IOException ex) {
			try {

				throw new BWSException("Obtendo plano de usuário autenticado", ex);

			} catch (BWSException e) {
				e.printStackTrace();

			}
		}
		// Stays null when the status is not 200 or a URI or IO failure was caught.
		return salao;
	}

	@Override
	public boolean allowCadastrarFuncionario() throws ErrorDAOException {

		try {

			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "funcionarios/allow");

			String[] resposta = new WebServiceClient().get(uri.build().toString(), true);

			if (!resposta[0].equals("200"))
				return false;

			ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>() {
			});

			if (result == null || result.hasError())
				throw new ErrorDAOException(result.getError());

			// True only for "true" in any letter case; any other text gives false.
			return Boolean.parseBoolean(result.getResult());

		} catch (URISyntaxException | IOException ex) {
			try {

				throw new BWSException("Verifica se pode cadastrar um funcionario", ex);

			} catch (BWSException e) {
				e.printStackTrace();
				return false;
			}
		}

	}

	@Override
	public boolean alterarPlano(String plano, ArrayList<FuncionarioTO> remover) throws ErrorDAOException {

		try {

			Gson gson = ConfigBubbleWS.buildBubbleGson();

			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "plano/alterar");

			// Starts from ConfigBubbleWS's base parameters, then adds "plano" and "remover".
			HashMap<String, String> parametros = ConfigBubbleWS.getParameters();
			parametros.put("plano", plano);

			ArrayList<String> funcionarios = new ArrayList<>();
			// Only non-null employees with a non-null, non-empty id are kept. With ids "7", "" and
			// null, the list is ["7"]; a null list sends "[]".
			if (remover != null)
			for (FuncionarioTO func : remover)
				if(func != null && func.getId() != null && !"".equals(func.getId()))
					funcionarios.add( func.getId());

			// The ids go as one JSON array string inside a string parameter.
			parametros.put("remover", gson.toJson(funcionarios));

			String[] resposta = new WebServiceClient().post(uri.build().toString(),
					ConfigBubbleWS.getParametersJSON(parametros), true);

			// Any other status skips parsing and returns false.
			if (resposta[0].equals("200")) {

				ObjectMapper mapper = ConfigBubbleWS.getMapper();
				ResultBWS result = mapper.readValue(resposta[1], new TypeReference<ResultBWS>() {
				});

				if (result != null && !result.hasError())
					return Boolean.parseBoolean(result.getResult());

				// Reached only when the envelope reports an error.
				throw new ErrorDAOException(result.getError());
			}

			return false;

		} catch (URISyntaxException | IOException ex) {
			try {

				throw new BWSException("Alterando plano do estabelecimento", ex);

			} catch (BWSException e) {
				e.printStackTrace();
				return false;
			}
		}

	}

}

/*
 * Fetches a version record, the changes in a version, a download server string and a comment from
 * a web service under the "bin/" path. Each method builds its URI through ConfigBubbleWS and sends
 * a GET through WebServiceClient, which returns a status string in the first element and the body
 * in the second. Jackson reads the body into a ResultBWS envelope, and Gson then decodes the
 * envelope's result text into the target type. Any status other than "200", and any URI or I/O
 * failure, makes the method return null. An error inside the envelope is thrown as
 * ErrorDAOException.
 */
package br.com.calveno.v3.bin.modelo.dao.impl;

import br.com.calveno.v3.bin.exception.BWSException;
import br.com.calveno.v3.bin.exception.ErrorDAO;
import br.com.calveno.v3.bin.exception.ErrorDAOException;
import br.com.calveno.v3.bin.modelo.dao.BinVersaoDAO;
import br.com.calveno.v3.bin.modelo.to.BinComentarioTO;
import br.com.calveno.v3.bin.modelo.to.BinVersaoMudancaTO;
import br.com.calveno.v3.bin.modelo.to.BinVersaoTO;
import br.com.calveno.v3.bin.server.control.ConfigBubbleWS;
import br.com.calveno.v3.bin.server.control.ResultBWS;
import br.com.calveno.v3.bin.server.control.WebServiceClient;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.client.utils.URIBuilder;

public class BinVersaoDAOImplWS implements BinVersaoDAO {

	/**
	 * Prefix joined with each endpoint name, so "bin/" + "versao" gives "bin/versao".
	 */
	private final String PATH_ROOT = "bin/";

	@Override
	public BinVersaoTO getVersao() throws ErrorDAOException {

		try {

			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "versao");
			String resposta[] = new WebServiceClient().get(uri.build()
					.toString());

			// A status other than "200" returns null before the body is read, so callers see the
			// same null as after an I/O failure.
			if (!resposta[0].equals("200"))
				return null;

			final ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1],
					new TypeReference<ResultBWS>() {
					});

			// A null envelope maps to ERRO_INTERNO; otherwise the thrown code comes from getError,
			// which prefers the business error over the system error.
			if (result == null || result.hasError())
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());

			// The payload is decoded twice: Jackson reads the envelope, and Gson reads the JSON
			// text held in its result field into the type this token captures.
			Type listType = new TypeToken<BinVersaoTO>() {
			}.getType();
			return gson.fromJson(result.getResult(), listType);

		} catch (URISyntaxException | IOException ex) {
			// The BWSException is thrown and caught at once, so only its stack trace, with the
			// message and the cause, is printed; control then falls through to the final null.
			try {
				throw new BWSException("Buscando versao oficial", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public ArrayList<BinVersaoMudancaTO> getMudancas(BinVersaoTO versao)
			throws ErrorDAOException {

		// A null version or a negative id returns null without a request; an id of 0 is still
		// sent.
		if (versao == null || versao.getId() < 0)
			return null;

		try {
			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT
					+ "mudancas");
			// The id becomes a query parameter, so id 7 adds versao=7 to the URI.
			uri.addParameter("versao", versao.getId() + "");
			String resposta[] = new WebServiceClient().get(uri.build()
					.toString());

			if (!resposta[0].equals("200"))
				return null;

			final ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1],
					new TypeReference<ResultBWS>() {
					});

			if (result == null || result.hasError())
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());

			// Gson needs the full generic type, element type included, to build BinVersaoMudancaTO
			// items rather than untyped maps.
			Type listType = new TypeToken<ArrayList<BinVersaoMudancaTO>>() {
			}.getType();
			return gson.fromJson(result.getResult(), listType);

		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Buscando mudancas de uma versao", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public String getServerDownload() throws ErrorDAOException {

		try {

			// No Gson is built here, because the result text is returned as it is.
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT + "server");
			String resposta[] = new WebServiceClient().get(uri.build()
					.toString());

			if (!resposta[0].equals("200"))
				return null;

			final ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1],
					new TypeReference<ResultBWS>() {
					});

			if (result == null || result.hasError())
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());

			return result.getResult();

		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Buscando servidor para download", ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	public BinComentarioTO getComentario() throws ErrorDAOException {

		try {

			Gson gson = ConfigBubbleWS.buildBubbleGson();
			URIBuilder uri = ConfigBubbleWS.getUriBuilder(PATH_ROOT
					+ "comentario");
			String resposta[] = new WebServiceClient().get(uri.build()
					.toString());

			if (!resposta[0].equals("200"))
				return null;

			final ObjectMapper mapper = ConfigBubbleWS.getMapper();
			ResultBWS result = mapper.readValue(resposta[1],
					new TypeReference<ResultBWS>() {
					});

			if (result == null || result.hasError())
				throw new ErrorDAOException(result == null ? ErrorDAO.ERRO_INTERNO : result.getError());

			// The comment payload is decoded the same way as the version record, into one
			// BinComentarioTO.
			Type listType = new TypeToken<BinComentarioTO>() {
			}.getType();
			return gson.fromJson(result.getResult(), listType);

		} catch (URISyntaxException | IOException ex) {
			try {
				throw new BWSException("Buscando comentário sobre o calveNoApp",
						ex);
			} catch (BWSException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

}

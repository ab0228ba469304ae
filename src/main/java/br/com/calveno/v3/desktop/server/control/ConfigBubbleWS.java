/*
 * Central settings for calls to the web service: server address parts read once from system
 * properties with defaults, session tokens kept in static fields, and factories for a URI builder,
 * a Jackson mapper and a Gson instance. setToken has to run before authenticated requests, because
 * WebServiceClient copies ID_TOKEN and ACCESS_TOKEN into headers when it sends them. Each factory
 * builds a new object on every call.
 */
package br.com.calveno.v3.desktop.server.control;

import br.com.calveno.v3.desktop.modelo.to.SalaoUsuarioTokenTO;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.client.utils.URIBuilder;

public class ConfigBubbleWS {

	/**
	 * Host, port and scheme are read once, when the class loads, so the properties must be set
	 * before this class is first used.
	 */
	public static final String URL_SERVIDOR = System.getProperty("calveno.ws.host", "www.backend.example");
	/**
	 * Integer.getInteger gives 443 when the property is absent or not a valid integer.
	 */
	public static final int PORTA_SERVIDOR = Integer.getInteger("calveno.ws.port", 443);
	public static final String ESQUEMA_SERVIDOR = System.getProperty("calveno.ws.scheme", "https");
	/**
	 * getUriBuilder appends the path directly, so "cliente" becomes /calveno/v3/cliente, and a
	 * leading slash in the path would produce a double slash.
	 */
	public static final String URL_WS = "/calveno/v3/";

	/**
	 * Both are empty until setToken runs; WebServiceClient reads them when auth is true.
	 */
	public static String ID_TOKEN = "";
	public static String ACCESS_TOKEN = "";

	/**
	 * A null token throws NullPointerException on the first getter call.
	 */
	public static void setToken(SalaoUsuarioTokenTO token) {
		ConfigBubbleWS.ID_TOKEN = token.getIdToken();
		ConfigBubbleWS.ACCESS_TOKEN = token.getAccessToken();
	}

	public static URIBuilder getUriBuilder(String path) {

		URIBuilder uriBuilder = new URIBuilder();
		uriBuilder.setScheme(ESQUEMA_SERVIDOR).setPort(PORTA_SERVIDOR).setHost(URL_SERVIDOR).setPath(URL_WS + path);
		return uriBuilder;
	}

	public static ObjectMapper getMapper() {

		ObjectMapper mapper = new ObjectMapper();

		// mostra os campos em formato json
		mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		// A single JSON object where a list is expected is read as a one-element list, and JSON
		// fields with no matching property are skipped instead of failing.
		mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// This mapper writes and reads dates with a space between date and time, unlike the
		// T-separated format in buildBubbleGson.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mapper.setDateFormat(formatter);

		return mapper;
	}

	public static HashMap<String, String> getParameters() {

		HashMap<String, String> parametros = new HashMap<>();
		return parametros;
	}

	/**
	 * A null map gives "" rather than "null"; an empty map gives "{}".
	 */
	public static String getParametersJSON(HashMap<String, String> parameters) {

		if (parameters == null)
			return "";

		Gson gson = new Gson();
		return gson.toJson(parameters);
	}

	public static Gson buildBubbleGson() {
		// The registered adapter handles every Date that is read, so setDateFormat only governs
		// dates being written.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").registerTypeAdapter(Date.class, new DateDeserializer())
				.create();
		return gson;
	}

	private static class DateDeserializer implements JsonDeserializer<Date> {
		@Override
		public Date deserialize(JsonElement jsonElement, Type typeOF, JsonDeserializationContext context) throws JsonParseException {
			// Tries DATE_FORMATS in order: text with a T and a time matches the first; a bare date
			// fails the first, prints its stack trace, then matches the second at local midnight.
			for (String format : DATE_FORMATS) {
				try {
					// A new SimpleDateFormat per attempt, since that class keeps parse state and
					// is not thread-safe.
					SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
					return sdf.parse(jsonElement.getAsString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			throw new JsonParseException("Unparseable date: \"" + jsonElement.getAsString() + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
		}

	}

	/**
	 * Declared after the nested class but initialised when ConfigBubbleWS loads, before any
	 * deserialize call can use it.
	 */
	private static final String[] DATE_FORMATS = new String[] { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };
}

/*
 * Holds the web service and download addresses and builds the JSON helpers used to talk to the
 * service. Host and port come from system properties read once when the class loads, with
 * defaults. getUriBuilder joins them with the /calveno/v3/ base path. getMapper returns a Jackson
 * mapper, and buildBubbleGson returns a Gson whose date parser tries two formats. server_download
 * is shared static state that Main's version check sets, and getPathServerFiles prefers it over
 * the built-in URL.
 */
package br.com.calveno.v3.bin.server.control;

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
	 * Integer.getInteger means -Dcalveno.bin.ws.port=8080 overrides 80, and a non-numeric value
	 * falls back to 80.
	 */
	public final static int PORTA_SERVIDOR = Integer.getInteger("calveno.bin.ws.port", 80);
	public final static String URL_SERVIDOR = System.getProperty("calveno.bin.ws.host", "www.webservice-host.example");
	public static final String URL_WS = "/calveno/v3/";
	private static final String URL_BUBBLE_HAIR_UPDATE = "https://downloads.example/bin/";	
	
	/**
	 * Null until Main's version check stores the server's download base here, which may itself be
	 * null.
	 */
	public static String server_download = null;

	public static String getPathServerFiles() {
		
		if (server_download == null)
			return URL_BUBBLE_HAIR_UPDATE;
		else
			return server_download;
		
	}
	
	public static URIBuilder getUriBuilder(String path) {
		URIBuilder builder = new URIBuilder();
		builder.setScheme("http").setPort(ConfigBubbleWS.PORTA_SERVIDOR)
				.setHost(ConfigBubbleWS.URL_SERVIDOR).setPath(URL_WS + path);

		return builder;
	}

	public static ObjectMapper getMapper() {

		final ObjectMapper mapper = new ObjectMapper();
		mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		// A lone object is read as a one-element list, and JSON fields with no matching property
		// are skipped.
		mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
				true);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);

		// Dates read and written by this mapper use a space between date and time, unlike the Gson
		// formats below.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mapper.setDateFormat(formatter);
		return mapper;

	}

	public static HashMap<String, String> getParameters() {

		HashMap<String, String> parametros = new HashMap<String, String>();

		return parametros;
	}

	public static String getParametersJSON(HashMap<String, String> parameters) {

		// Null gives an empty string rather than the JSON text null.
		if (parameters == null)
			return "";

		Gson gson = new Gson();
		return gson.toJson(parameters);
	}

	/**
	 * Formatos de data
	 */
	private static final String[] DATE_FORMATS = new String[] {
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };

	private static class DateDeserializer implements JsonDeserializer<Date> {

		@Override
		public Date deserialize(JsonElement jsonElement, Type typeOF,
				JsonDeserializationContext context) throws JsonParseException {

			// Tries the date-time pattern first, then the date-only one. A date-only value fails
			// the first pattern and parses with the second at midnight. Each failed attempt prints
			// its stack trace.
			for (String format : DATE_FORMATS) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(format,
							Locale.US);
					return sdf.parse(jsonElement.getAsString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			throw new JsonParseException("Unparseable date: \""
					+ jsonElement.getAsString() + "\". Supported formats: "
					+ Arrays.toString(DATE_FORMATS));

		}

	}

	public static Gson buildBubbleGson() {
		// The registered deserializer handles reading Dates, and setDateFormat governs how Dates
		// are written.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
				.registerTypeAdapter(Date.class, new DateDeserializer())
				.create();

		return gson;
	}

}

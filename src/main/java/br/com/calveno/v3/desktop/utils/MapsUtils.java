/*
 * Joins address parts into one comma-separated address and geocodes it with the Google geocoder
 * client to get coordinates. It also builds a static map image URL centered on and marked at that
 * address. The coordinate and URL methods each accept either the separate parts or the joined
 * string; the parts overloads delegate through getEnderecoToGeocodification.
 */
package br.com.calveno.v3.desktop.utils;

import com.google.code.geocoder.Geocoder;
import com.google.code.geocoder.GeocoderRequestBuilder;
import com.google.code.geocoder.model.GeocodeResponse;
import com.google.code.geocoder.model.GeocoderRequest;
import com.google.code.geocoder.model.GeocoderResult;
import com.google.code.geocoder.model.GeocoderStatus;
import com.google.code.geocoder.model.LatLng;

import java.net.URISyntaxException;

import org.apache.http.client.utils.URIBuilder;

public class MapsUtils {

	private final static String URL_GOOGLE_MAPS = "maps.googleapis.com/";
	private final static String PATH_GOOGLE_MAPS = "maps/api/staticmap";

	/**
	 * Returns null when street and city are both empty. The number is added only after a street,
	 * and the district only when there is no street. Example: Rua A, 10, Centro, Campinas, SP
	 * gives "Rua A, 10, Campinas, SP"; without a street the same parts give "Centro, Campinas,
	 * SP".
	 */
	public static String getEnderecoToGeocodification(String logradouro, String numero, String bairro, String cidade, String uf) {
		if (TextUtils.isEmpty(logradouro) && TextUtils.isEmpty(cidade)) return null;
		String endCompleto = "";
		if (!TextUtils.isEmpty(logradouro)) {
			endCompleto += logradouro;
			if (!TextUtils.isEmpty(numero)) endCompleto += ", " + numero;
		} else if (!TextUtils.isEmpty(bairro)) {
			if (!"".equals(endCompleto)) endCompleto += ", ";
			endCompleto += bairro;
		}
		if (!TextUtils.isEmpty(cidade)) {
			if (!"".equals(endCompleto)) endCompleto += ", ";
			endCompleto += cidade;
		}
		if (!TextUtils.isEmpty(uf)) {
			if (!"".equals(endCompleto)) endCompleto += ", ";
			endCompleto += uf;
		}
		return endCompleto;
	}
	
	public static LatLng getCoordenadas(String logradouro, String numero, String bairro, String cidade, String uf) {
		return getCoordenadas(getEnderecoToGeocodification(logradouro, numero, bairro, cidade, uf));
	}

	/**
	 * Makes a synchronous geocoding request in Portuguese and returns the first result's location.
	 * It returns null when the address is null, the status is not OK or there are no results.
	 */
	public static LatLng getCoordenadas(String endereco) {
		if (endereco == null) return null;
		Geocoder geocoder = new Geocoder();
		GeocoderRequest geocoderRequest = new GeocoderRequestBuilder().setAddress(endereco).setLanguage("pt").getGeocoderRequest();
		GeocodeResponse geocoderResponse = geocoder.geocode(geocoderRequest);
		if (geocoderResponse.getStatus().compareTo(GeocoderStatus.OK) == 0) {
			// only the first result is used
			for (GeocoderResult result : geocoderResponse.getResults()) {
				return result.getGeometry().getLocation();
			}
		}
		return null;
	}
	
	public static String getUrlStatic(String logradouro, String numero, String bairro, String cidade, String uf, int zoom, int width, int height) {
		return getUrlStatic(getEnderecoToGeocodification(logradouro, numero, bairro, cidade, uf), zoom, width, height);
	}
	
	/**
	 * Example: zoom 15, width 600 and height 300 produce the parameters zoom=15 and size=600x300.
	 * Returns null if the URI cannot be built.
	 */
	public static String getUrlStatic(String endereco, int zoom, int width, int height) {
		URIBuilder builder = new URIBuilder();
		builder.setScheme("https").setHost(URL_GOOGLE_MAPS).setPath(PATH_GOOGLE_MAPS);
		builder.addParameter("center", endereco);  
	    builder.addParameter("markers", "color:blue|" + endereco);
	    builder.addParameter("zoom", zoom + "");
	    builder.addParameter("maptype", "roadmap");
	    builder.addParameter("size", width + "x" + height);
	    try {
			return builder.build().toString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}

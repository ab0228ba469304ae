/*
 * Keeps one HttpClient, built eagerly when the class loads and shared by every request, and builds
 * a fresh RequestConfig on each call, which WebServiceClient attaches to every request.
 */
package br.com.calveno.v3.desktop.server.control;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

public class HttpClientSingleton {

	private static final HttpClientSingleton INSTANCE = new HttpClientSingleton();

	private HttpClient httpclient;

	/**
	 * Milliseconds, as RequestConfig expects: 60000 is one minute for connecting, for waiting for
	 * a pooled connection and for waiting between data packets.
	 */
	private static final int JSON_CONNECTION_TIMEOUT = 60000; // 1 minuto
	private static final int JSON_CONNECTION_REQUEST_TIMEOUT = 60000; // 1 minuto
	private static final int JSON_SOCKET_TIMEOUT = 60000; // 1 minuto

	private HttpClientSingleton() {
		httpclient = HttpClientBuilder.create().build();
	}

	public static HttpClient getHttpClientInstace() {
		return INSTANCE.httpclient;
	}

	public static RequestConfig getRequestConfig() {
		return RequestConfig.custom().setSocketTimeout(JSON_CONNECTION_TIMEOUT).setConnectTimeout(JSON_SOCKET_TIMEOUT)
				.setConnectionRequestTimeout(JSON_CONNECTION_REQUEST_TIMEOUT).build();
	}
}

/*
 * Shares one Apache HttpClient, built with default settings when the class loads. Also hands out a
 * request config that limits connecting, waiting for a pooled connection, and each socket read to
 * five seconds. Callers attach getRequestConfig to each request themselves.
 */
package br.com.calveno.v3.bin.server.control;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

public class HttpClientSingleton {

    private static final HttpClientSingleton INSTANCE = new HttpClientSingleton();

    private HttpClient httpclient;

    private static final int JSON_CONNECTION_TIMEOUT = 5000;
    private static final int JSON_CONNECTION_REQUEST_TIMEOUT = 5000;
    private static final int JSON_SOCKET_TIMEOUT = 5000;

    private HttpClientSingleton() {

        this.httpclient = HttpClientBuilder.create().build();

    }

    public static HttpClient getHttpClientInstace() {
        return INSTANCE.httpclient;
    }

    public static RequestConfig getRequestConfig() {
        return RequestConfig.custom()
                .setSocketTimeout(JSON_SOCKET_TIMEOUT)
                .setConnectTimeout(JSON_CONNECTION_TIMEOUT)
                .setConnectionRequestTimeout(JSON_CONNECTION_REQUEST_TIMEOUT)
                .build();
    }
}

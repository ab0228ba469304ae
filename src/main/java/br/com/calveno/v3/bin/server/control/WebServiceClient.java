/*
 * Runs one GET through the shared client with the five-second config and returns the status and
 * body as text.
 */
package br.com.calveno.v3.bin.server.control;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Returns {status, body}: the status as text ("200") and the body decoded as UTF-8, "" when there
 * is none.
 */
public class WebServiceClient {

	public String[] get(String url) throws IOException {
		HttpGet request = new HttpGet(url);
		request.setConfig(HttpClientSingleton.getRequestConfig());
		try {
			HttpResponse response = HttpClientSingleton.getHttpClientInstace().execute(request);
			HttpEntity entity = response.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			return new String[] { String.valueOf(response.getStatusLine().getStatusCode()), body };
		} catch (RuntimeException e) {
			// Runtime failures from the client are rethrown as IOException, so callers handle one
			// checked type.
			throw new IOException(e);
		} finally {
			// Frees the pooled connection on every path, including after an error.
			request.releaseConnection();
		}
	}
}

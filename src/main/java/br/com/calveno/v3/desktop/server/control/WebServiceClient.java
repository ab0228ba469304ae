/*
 * GET and POST both go through executar, which attaches the timeouts, adds the token headers when
 * asked, runs the request on the shared HttpClient and reads the whole body before returning. An
 * HTTP error status comes back like any other, so callers compare the first element themselves.
 */
package br.com.calveno.v3.desktop.server.control;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Returns {status, body}: the status as text ("200") and the body decoded as UTF-8, "" when there
 * is none. With auth true the request carries the headers ID_TOKEN and ACCESS_TOKEN of
 * ConfigBubbleWS.
 */
public class WebServiceClient {

	public String[] get(String url) throws IOException {
		return get(url, false);
	}

	public String[] get(String url, boolean auth) throws IOException {
		return executar(new HttpGet(url), auth);
	}

	public String[] post(String url, String json) throws IOException {
		return post(url, json, false);
	}

	public String[] post(String url, String json, boolean auth) throws IOException {
		HttpPost post = new HttpPost(url);
		// ContentType.APPLICATION_JSON also sets UTF-8 as the charset used to encode the JSON
		// body.
		post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
		return executar(post, auth);
	}

	private String[] executar(HttpRequestBase request, boolean auth) throws IOException {
		// Set on each request, because the shared client was built without a default config.
		request.setConfig(HttpClientSingleton.getRequestConfig());
		if (auth) {
			// The values are read at call time, so a request made before setToken sends empty
			// headers.
			request.setHeader("ID_TOKEN", ConfigBubbleWS.ID_TOKEN);
			request.setHeader("ACCESS_TOKEN", ConfigBubbleWS.ACCESS_TOKEN);
		}
		try {
			HttpResponse response = HttpClientSingleton.getHttpClientInstace().execute(request);
			HttpEntity entity = response.getEntity();
			// The UTF-8 argument is only a fallback: a charset named in the response's
			// Content-Type takes precedence.
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			return new String[] { String.valueOf(response.getStatusLine().getStatusCode()), body };
		} catch (RuntimeException e) {
			throw new IOException(e);
		} finally {
			request.releaseConnection();
		}
	}
}

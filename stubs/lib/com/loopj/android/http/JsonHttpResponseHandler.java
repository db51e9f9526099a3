// Stand-in for JsonHttpResponseHandler of the project's modified android-async-http library.
package com.loopj.android.http;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Parses the answer and calls the form that fits it. Every callback carries the context key and the
 * tag the request was made with, so one handler can serve many requests at once.
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	/** A 2xx answer holding a JSON object. */
	public void onSuccess(int statusCode, Header[] headers, JSONObject response, String context,
			int method) {
	}

	/** A 2xx answer holding a JSON array. */
	public void onSuccess(int statusCode, Header[] headers, JSONArray response, String context,
			int method) {
	}

	/** A 2xx answer holding other text. */
	public void onSuccess(int statusCode, Header[] headers, String responseString, String context,
			int method) {
	}

	/** An HTTP error whose body is text other than JSON. */
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable, String context, int method) {
	}

	/**
	 * No answer (status 0), an HTTP error with a JSON or empty body (errorResponse is the JSON
	 * object, or null), or a 2xx body that is broken JSON.
	 */
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse, String context, int method) {
	}

	@Override
	final void onResponse(AsyncHttpClient.Request request, final int statusCode,
			final Header[] headers, byte[] body, Throwable error) {
		final String context = request.context;
		final int method = request.tag;
		final String text = body == null ? "" : new String(body, StandardCharsets.UTF_8).trim();
		Object parsed = text;
		if (text.startsWith("{") || text.startsWith("[")) {
			try {
				parsed = new JSONTokener(text).nextValue();
			} catch (JSONException e) {
				parsed = e;
			}
		}
		final Object value = parsed;
		final boolean ok = error == null && statusCode >= 200 && statusCode < 300;
		final Throwable throwable = error != null ? error : ok && value instanceof Throwable
				? (Throwable) value : new IOException("HTTP " + statusCode);
		deliver(request, new Runnable() {
			@Override
			public void run() {
				if (value instanceof JSONObject) {
					if (ok) {
						onSuccess(statusCode, headers, (JSONObject) value, context, method);
					} else {
						onFailure(statusCode, headers, throwable, (JSONObject) value, context, method);
					}
				} else if (ok && value instanceof JSONArray) {
					onSuccess(statusCode, headers, (JSONArray) value, context, method);
				} else if (ok && value instanceof String) {
					onSuccess(statusCode, headers, text, context, method);
				} else if (value instanceof String && !text.isEmpty()) {
					onFailure(statusCode, headers, text, throwable, context, method);
				} else {
					onFailure(statusCode, headers, throwable, (JSONObject) null, context, method);
				}
			}
		});
	}
}

/*
 * Adapts the library's JSON response callbacks to two abstract methods keyed only by the request's
 * method tag. Subclasses implement onSuccess(method, response) and onFailure(method,
 * errorResponse). String bodies are first turned into a JSONObject by the application's decode.
 * For failures that arrive as a string, the raw text is also attached under "msg".
 */
package com.calderix.frame.net;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.calderix.frame.context.application.WxjApplication;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {

	private boolean IS_DEBUG_MODEL = true;

	private void printResonse(JSONObject obj) {
		if (IS_DEBUG_MODEL) {
			if (obj != null) {
				System.out.println(obj.toString());
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response, String context, int method) {
		onSuccess(method, response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString, String context, int method) {
		onSuccess(method, WxjApplication.getApplication().decode(
				responseString));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable, String context,
			int method) {
		JSONObject response = WxjApplication.getApplication().decode(
				responseString);
		try {
			// Stores the undecoded body under "msg", overwriting any "msg" key that decode
			// produced.
			response.put("msg", responseString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		onFailure(method, response);
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse, String context,
			int method) {
		// errorResponse is passed on as given, with no "msg" entry added.
		onFailure(method, errorResponse);
	}

	public abstract void onSuccess(int method, JSONObject response);

	public abstract void onFailure(int method, JSONObject errorResponse);
}

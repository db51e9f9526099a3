// Stand-in for SyncHttpClient of the project's modified android-async-http library.
package com.loopj.android.http;

/**
 * The same requests as AsyncHttpClient, run on the caller's thread, which also gets the callbacks.
 */
public class SyncHttpClient extends AsyncHttpClient {

	/** Made without a context key (null) and with tag 0. */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		post(null, 0, url, params, responseHandler);
	}

	@Override
	void sendRequest(Request request) {
		request.synchronous = true;
		request.run();
	}
}

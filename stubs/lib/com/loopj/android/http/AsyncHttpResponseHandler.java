// Stand-in for AsyncHttpResponseHandler of the project's modified android-async-http library.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * Takes a finished request and hands it to the callbacks: on the looper of the thread that made the
 * handler, or at once on the request's thread (synchronous mode, the sync client, no looper).
 */
public abstract class AsyncHttpResponseHandler {
	private final Looper looper = Looper.myLooper();

	/** True when results are handed over on the request's own thread. */
	public boolean getUseSynchronousMode() {
		return looper == null;
	}

	/**
	 * Called on the request's thread when it ends: with the status, headers and body of the
	 * answer, or with the error that kept it from coming (status 0).
	 */
	abstract void onResponse(AsyncHttpClient.Request request, int statusCode, Header[] headers,
			byte[] body, Throwable error);

	/** Runs callback where the results of this handler go, unless the request was cancelled. */
	final void deliver(final AsyncHttpClient.Request request, final Runnable callback) {
		if (request.synchronous || looper == null || getUseSynchronousMode()) {
			if (!request.cancelled) {
				callback.run();
			}
		} else {
			new Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					if (!request.cancelled) {
						callback.run();
					}
				}
			});
		}
	}
}

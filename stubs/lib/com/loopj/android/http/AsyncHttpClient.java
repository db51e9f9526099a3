// Stand-in for AsyncHttpClient of the project's modified android-async-http library.
package com.loopj.android.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Real HTTP over HttpURLConnection on worker threads. Each request is made with the caller's context
 * key and tag, which reach the handler's callbacks; requests are cancelled by tag.
 */
public class AsyncHttpClient {
	private static final ExecutorService threadPool = Executors
			.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "AsyncHttpClient");
					thread.setDaemon(true);
					return thread;
				}
			});

	/** Running requests by tag. */
	private final Map<Integer, List<Request>> requests = new HashMap<Integer, List<Request>>();
	private int timeout = 10000;
	private String userAgent;

	/** Connect and read timeout in milliseconds. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void post(String context, int tag, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		sendRequest(new Request("POST", context, tag, url, params, responseHandler));
	}

	/** The params go into the query string. */
	public void get(String context, int tag, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		sendRequest(new Request("GET", context, tag, url, params, responseHandler));
	}

	public void put(String context, int tag, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		sendRequest(new Request("PUT", context, tag, url, params, responseHandler));
	}

	public void delete(String context, int tag, String url,
			AsyncHttpResponseHandler responseHandler) {
		sendRequest(new Request("DELETE", context, tag, url, null, responseHandler));
	}

	/**
	 * The requests made with this tag that have not ended call back nothing more; with
	 * mayInterruptIfRunning their connections are closed as well.
	 */
	public void cancelRequests(int tag, boolean mayInterruptIfRunning) {
		List<Request> list;
		synchronized (requests) {
			list = requests.remove(tag);
		}
		if (list != null) {
			for (Request request : list) {
				request.cancel(mayInterruptIfRunning);
			}
		}
	}

	void sendRequest(Request request) {
		synchronized (requests) {
			List<Request> list = requests.get(request.tag);
			if (list == null) {
				list = new ArrayList<Request>();
				requests.put(request.tag, list);
			}
			list.add(request);
		}
		request.future = threadPool.submit(request);
	}

	private void finished(Request request) {
		synchronized (requests) {
			List<Request> list = requests.get(request.tag);
			if (list != null && list.remove(request) && list.isEmpty()) {
				requests.remove(request.tag);
			}
		}
	}

	/** One request: runs on a worker thread, or on the caller's thread for the sync client. */
	class Request implements Runnable {
		final String method, context, url;
		final int tag;
		final RequestParams params;
		final AsyncHttpResponseHandler handler;
		volatile boolean cancelled, synchronous;
		volatile Future<?> future;
		private volatile HttpURLConnection connection;

		Request(String method, String context, int tag, String url, RequestParams params,
				AsyncHttpResponseHandler handler) {
			this.method = method;
			this.context = context;
			this.tag = tag;
			this.url = url;
			this.params = params;
			this.handler = handler;
		}

		void cancel(boolean mayInterruptIfRunning) {
			cancelled = true;
			Future<?> f = future;
			if (f != null) {
				f.cancel(mayInterruptIfRunning);
			}
			HttpURLConnection c = connection;
			if (mayInterruptIfRunning && c != null) {
				c.disconnect();
			}
		}

		@Override
		public void run() {
			try {
				if (cancelled) {
					return;
				}
				int status;
				Header[] headers;
				byte[] body;
				try {
					HttpURLConnection c = open();
					status = c.getResponseCode();
					headers = headers(c);
					body = read(status >= 400 ? c.getErrorStream() : c.getInputStream());
				} catch (IOException e) {
					if (!cancelled && handler != null) {
						handler.onResponse(this, 0, null, null, e);
					}
					return;
				}
				if (!cancelled && handler != null) {
					handler.onResponse(this, status, headers, body, null);
				}
			} finally {
				HttpURLConnection c = connection;
				if (c != null) {
					c.disconnect();
				}
				finished(this);
			}
		}

		private HttpURLConnection open() throws IOException {
			boolean hasBody = method.equals("POST") || method.equals("PUT");
			String target = url;
			if (!hasBody && params != null) {
				String query = params.getQuery();
				if (!query.isEmpty()) {
					target += (target.contains("?") ? "&" : "?") + query;
				}
			}
			HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
			connection = c;
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			c.setRequestMethod(method);
			if (userAgent != null) {
				c.setRequestProperty("User-Agent", userAgent);
			}
			if (hasBody) {
				RequestParams p = params != null ? params : new RequestParams();
				c.setDoOutput(true);
				if (p.hasFiles()) {
					String boundary = UUID.randomUUID().toString();
					c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					c.setChunkedStreamingMode(8192);
					OutputStream out = c.getOutputStream();
					try {
						p.writeMultipart(out, boundary);
					} finally {
						out.close();
					}
				} else {
					byte[] form = p.getQuery().getBytes(StandardCharsets.UTF_8);
					c.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					c.setFixedLengthStreamingMode(form.length);
					OutputStream out = c.getOutputStream();
					try {
						out.write(form);
					} finally {
						out.close();
					}
				}
			}
			return c;
		}
	}

	private static Header[] headers(HttpURLConnection c) {
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> field : c.getHeaderFields().entrySet()) {
			if (field.getKey() != null) {
				for (String value : field.getValue()) {
					list.add(new BasicHeader(field.getKey(), value));
				}
			}
		}
		return list.toArray(new Header[list.size()]);
	}

	private static byte[] read(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

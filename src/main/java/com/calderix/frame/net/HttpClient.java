package com.calderix.frame.net;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.calderix.frame.context.IWxjContext;
import com.calderix.frame.context.application.WxjApplication;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.handler.WxjHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps one shared AsyncHttpClient. Requests made with an IWxjContext go through responseHandler,
 * which turns each result into a Message for that context's WxjHandler. Requests made with a
 * caller handler send results only to that handler.
 */
public class HttpClient {

	/**
	 * Read once when the class loads, so WxjApplication must already exist before this class is
	 * first used.
	 */
	private static WxjHandler defaultHandler = WxjApplication.getApplication().getWxjHandler();
	private Object uiMsgLock = new Object();
	private static AsyncHttpClient mHttpClient = new AsyncHttpClient();
	private static SyncHttpClient syncHttpClient = new SyncHttpClient();
	private static HttpClient client;

	public interface Callback {
		// 定义 回调方法
		void afterSuccessAction(android.content.Context context,
				JSONObject response);

		// 定义错误回调 方法
		void afterErrorAction(android.content.Context context,
				JSONObject response);

		// 定义判断正确回调 方法
		int successValue();
	}

	/**
	 * The 10000 ms timeout is set on the shared async client only when the instance is first
	 * created.
	 */
	public static HttpClient instances() {
		if (client == null) {
			client = new HttpClient();
			mHttpClient.setTimeout(10000);
		}
		return client;
	}

	/**
	 * 取得此客户端的异步请求客户端
	 * 
	 * @return AsyncHttpClient
	 */
	public final static AsyncHttpClient getHttpClient() {
		// The "android" user agent is set only when the client is created here. The client created
		// at class load keeps the library default.
		if (mHttpClient == null) {
			mHttpClient = new AsyncHttpClient();
			mHttpClient.setUserAgent("android");
		}
		return mHttpClient;
	}

	/**
	 * 同步请求执行者对象
	 * 
	 * @return SyncHttpClient
	 */
	public final static SyncHttpClient getSyncHttpClient() {
		if (syncHttpClient == null) {
			syncHttpClient = new SyncHttpClient();
			syncHttpClient.setUserAgent("android");
		}
		return syncHttpClient;
	}

	/**
	 * 经常使用 返回解析
	 * 
	 * @param context
	 * @param responseResponse
	 * @param callback
	 */
	public static void isSuccessResponse(Context context,
			JSONObject responseResponse, Callback callback) {
		// optInt gives 0 when "code" is missing or not numeric, and that 0 is compared against
		// SUCCESS like any other code.
		if (responseResponse.optInt("code") == ExceptionConstant.SUCCESS) {
			callback.afterSuccessAction(context, responseResponse);
		} else {
			callback.afterErrorAction(context, responseResponse);
		}
	}

	/**
	 * Shared by all context-bound requests. The String context is the key passed to
	 * post/get/put/delete, and method is the request tag.
	 */
	private JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler() {

		// Returning false keeps these callbacks in the library's asynchronous delivery mode.
		public boolean getUseSynchronousMode() {
			return false;
		};

		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response, String context, int method) {
			try {
				// Serializes building and sending messages across all callbacks of this instance.
				synchronized (uiMsgLock) {
					Message msg = new Message();
					msg.obj = response;
					msg.arg1 = method;
					// A body without "code" counts as SUCCESS. msg.what carries the server code
					// and arg1 the request tag.
					boolean hasCode = response.has("code");
					msg.what = hasCode ? response.getInt("code")
							: ExceptionConstant.SUCCESS;
					// A context key routes the message to that context's handler. Without a key it
					// goes to the application handler.
					if (context != null) {
						dispatch(msg, context);
					} else {
						defaultHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		public void onSuccess(int statusCode, Header[] headers,
				String responseString, String context, int method) {
			// Text bodies are decoded by the application into a JSONObject and then handled like a
			// JSON response.
			JSONObject object = WxjApplication.getApplication().decode(
					responseString);
			onSuccess(statusCode, headers, object, context, method);
		};

		public void onSuccess(int statusCode, Header[] headers,
				JSONArray response, String context, int method) {
			try {
				synchronized (uiMsgLock) {
					Message msg = new Message();
					msg.obj = response;
					msg.arg1 = method;
					// Arrays carry no code, so they are always reported as SUCCESS.
					msg.what = ExceptionConstant.SUCCESS;
					if (context != null) {
						dispatch(msg, context);
					} else {
						defaultHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable, String context,
				int method) {
			try {
				synchronized (uiMsgLock) {
					Message msg = new Message();
					msg.what = ExceptionConstant.UNSUCCESS;
					JSONObject response = WxjApplication.getApplication()
							.decode(
					responseString);
					msg.obj = response;
					msg.arg1 = method;
					// Keeps the raw failure text under "msg" so receivers can see the original
					// body.
					response.put("msg", responseString);
					if (context != null) {
						dispatch(msg, context);
					} else {
						defaultHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse,
				String context, int method) {
			try {
				synchronized (uiMsgLock) {
					Message msg = new Message();
					msg.what = ExceptionConstant.UNSUCCESS;
					// Any JSON error body is discarded, and receivers get a fixed network-error
					// message instead.
					JSONObject response = new JSONObject();
					msg.obj = response;
					msg.arg1 = method;
					response.put("msg", "网络错误");
					if (context != null) {
						dispatch(msg, context);
					} else {
						defaultHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

	};

	/**
	 * post提交数据
	 * 
	 * @param metherTag
	 * @param url
	 * @param params
	 * @param asynHandler
	 */
	public void postRequest(int metherTag, String url, RequestParams params,
			AsyncHttpResponseHandler asynHandler) {
		// An empty context key means no context handler is involved. Only asynHandler sees the
		// result.
		getHttpClient().post("", metherTag, url, params, asynHandler);
	}

	/**
	 * post提交数据
	 * 
	 * @param metherTag
	 *            The method tag
	 * @param url
	 *            the URL to send the request to.
	 * @param params
	 *            the request parameters to send.
	 * @param contextName
	 *            the current activity
	 */
	public void postRequest(int metherTag, String url, RequestParams params,
			IWxjContext contextName) {
		// The context key is what lets responseHandler find the handler that receives the result.
		getHttpClient().post(contextName.getContextKey(), metherTag,
				url,params, responseHandler);
	}

	/**
	 * 异步 get提交数据
	 * 
	 * @param metherTag
	 * @param url
	 * @param params
	 * @param asynHandler
	 */
	public void getRequest(int metherTag, String url, RequestParams params,
			AsyncHttpResponseHandler asynHandler) {
		getHttpClient().get("", metherTag, url, params, asynHandler);
	}

	/**
	 * 异步get提交数据
	 * 
	 * @param metherTag
	 *            The method tag
	 * @param url
	 *            the URL to send the request to.
	 * @param params
	 *            the request parameters to send.
	 * @param actName
	 *            the current activity
	 */
	public void getRequest(int metherTag, String url, RequestParams params,
			IWxjContext actName) {
		getHttpClient().get(actName.getContextKey(), metherTag, url, params,
				responseHandler);
	}

	/**
	 * 异步 put提交数据
	 * 
	 * @param metherTag
	 * @param url
	 * @param params
	 * @param asynHandler
	 *            异步处理器
	 */
	public void putRequest(int metherTag, String url, RequestParams params,
			AsyncHttpResponseHandler asynHandler) {
		getHttpClient().put("", metherTag, url, params, asynHandler);
	}

	/**
	 * 异步 put提交数据
	 * 
	 * @param metherTag
	 * @param url
	 * @param params
	 * @param actName
	 *            当前activity
	 */
	public void putRequest(int metherTag, String url, RequestParams params,
			IWxjContext actName) {
		getHttpClient().put(actName.getContextKey(), metherTag, url, params,
				responseHandler);
	}

	/**
	 * 异步删除
	 * 
	 * @param metherTag
	 * @param url
	 * @param asynHandler
	 *            异步处理器
	 */
	public void delRequest(int metherTag, String url,
			AsyncHttpResponseHandler asynHandler) {
		getHttpClient().delete("", metherTag, url, asynHandler);
	}

	/**
	 * 异步 del提交数据
	 * 
	 * @param metherTag
	 *            提交标识
	 * @param url
	 *            提交地址
	 * @param actName
	 *            当前activity
	 */
	public void delRequest(int metherTag, String url, IWxjContext actName) {
		getHttpClient().delete(actName.getContextKey(), metherTag, url,
				responseHandler);
	}

	/**
	 * 取消此客户端中带有指定请求标记的请求。
	 * 
	 * @param methadTag
	 * @param mayInterruptIfRunning
	 */
	public void cancel(int methadTag, boolean mayInterruptIfRunning) {
		// Matches the tag given as metherTag when the request was made.
		getHttpClient().cancelRequests(methadTag, mayInterruptIfRunning);
	}

	/**
	 * If no context is registered under className, or it has no handler, the message is silently
	 * dropped. Each send uses its own copy of msg.
	 */
	private static void dispatch(Message msg, String className)
			throws InterruptedException {
		IWxjContext context = WxjApplication.getApplication().getWxjContext(
				className);
		if (context != null) {
			WxjHandler handler = context.getWxjHandler();
			if (handler != null) {
				Message m = new Message();
				m.copyFrom(msg);
				handler.sendMessage(m);
			}
		}
	}
}

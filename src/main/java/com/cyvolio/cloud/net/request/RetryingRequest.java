/*
 * Runs one Apache HttpClient request on the current thread, retrying I/O failures for as long as
 * the client's retry handler allows, and reports progress through a ResponseCallback. run calls
 * onStart, then execute, then onComplete. On any escaping exception, onComplete is called before
 * onFailure, which gets a null byte array for binary callbacks or a null String otherwise. Once
 * the thread is interrupted, no further attempts are made, and a received response goes to
 * consumeQuietly instead of the callback.
 */
package com.cyvolio.cloud.net.request;

import com.cyvolio.cloud.net.http.callback.BinaryResponseCallback;
import com.cyvolio.cloud.net.http.callback.ResponseCallback;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

public final class RetryingRequest implements Runnable {

	private final AbstractHttpClient httpClient;
	private final HttpContext context;
	private final HttpUriRequest request;// 请求
	private final ResponseCallback callback;// 返回数据回调
	// 重复请求次数
	private int retryCount;

	/**
	 * Set once from the callback's class so run can pick the matching onFailure overload.
	 */
	private boolean binary = false;

	public RetryingRequest(AbstractHttpClient client, HttpContext context,
						   HttpUriRequest request, ResponseCallback callback) {
		this.httpClient = client;
		this.context = context;
		this.request = request;
		this.callback = callback;

		if (callback instanceof BinaryResponseCallback)
			binary = true;
	}

	private void execute() throws IOException {
		HttpRequestRetryHandler retryHandler;
		boolean retry;
		retryHandler = httpClient.getHttpRequestRetryHandler();

		IOException tempException;
		// Loops until the retry handler refuses. tempException keeps the last failure, so it
		// becomes the cause of the ConnectException thrown after the loop.
		for (retry = true, tempException = null; retry;) {
			try {
				if (Thread.currentThread().isInterrupted())
					return;
				try {
					HttpResponse response = httpClient.execute(request, context);
					if ((!Thread.currentThread().isInterrupted()) && callback != null)//执行httpClinet获得Response，然后Failure和Response回调
						callback.onResponse(response);
					else
						consumeQuietly(response);
					return;
				} catch (IOException cause2) {
					cause2.printStackTrace();
					// An I/O error on an interrupted thread is swallowed, and the method returns
					// without reporting anything.
					if (!Thread.currentThread().isInterrupted()) {
						throw cause2;// if it's not interrupted, we let the
						// catch statement
					}
				}// httpClient执行异常

				return;
			}
			catch (UnknownHostException cause) {
				if (callback != null) {
					callback.onFailure(cause, "can't resolve host");
				}
				return;
			}
			catch (SocketException cause) {
				if (callback != null) {
					callback.onFailure(cause, "can't resolve host");
				}
				return;
			}// 链接超时
			catch (SocketTimeoutException cause) {
				if (callback != null) {
					callback.onFailure(cause, "socket time out");
				}
				return;
			} catch (IOException cause) {
				// retryCount is a field, so it keeps counting across attempts: the handler sees 1,
				// 2, 3 and so on and can stop at its limit.
				retry = retryHandler
						.retryRequest(cause, ++retryCount, context);
				tempException = cause;
			} catch (NullPointerException cause) {
				// wrap the NPE from HttpClient so the retry handler can decide on it
				IOException wrapped = new IOException("NPE in HttpClient" + cause.getMessage());
				retry = retryHandler.retryRequest(wrapped, ++retryCount, context);
				tempException = wrapped;
			}
		}// 设置异常的原因

		ConnectException cause2 = new ConnectException();
		cause2.initCause(tempException);
		throw cause2;
	}

	/**
	 * Consumes the response entity without passing it anywhere; a missing entity or a read error
	 * is ignored.
	 */
	private static void consumeQuietly(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if (entity == null)
			return;
		try {
			entity.consumeContent();
		} catch (IOException ignored) {
		}
	}

	@Override
	public final void run() {// 获得返回前回调

		try {
			if (callback != null) {
				callback.onStart();
			}
			System.out.println("thread name:" + Thread.currentThread().getName());
			execute();// 获得返回后，回调
			if (callback != null) {
				callback.onComplete();
			}
		} catch (Exception e) {

			if (callback != null) {
				callback.onComplete();
				if (binary)
					callback.onFailure(e, (byte[]) null);
				else
					callback.onFailure(e, (String) null);
			}
		}
	}
}

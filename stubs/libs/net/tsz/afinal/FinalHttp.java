// Stand-in for the afinal library's FinalHttp, written for this app: sends real HTTP through
// Apache httpclient (plain http) on a small pool of its own and calls the AjaxCallBack back on the main
// thread. get appends the AjaxParams as a UTF-8 query string; post sends them as a UTF-8
// form. The body is handed over as a String; a non-2xx answer or an I/O error goes to
// onFailure with the status code (0 when there was no response).
package net.tsz.afinal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import android.os.Handler;
import android.os.Looper;

public class FinalHttp {

	private static final int POOL_SIZE = 3;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(POOL_SIZE,
			new ThreadFactory() {
				private int count;

				@Override
				public synchronized Thread newThread(Runnable r) {
					Thread t = new Thread(r, "FinalHttp #" + (++count));
					t.setDaemon(true);
					return t;
				}
			});

	// Plain http only: the android-all jar under Robolectric carries old org.apache.http.conn.ssl
	// classes that break httpclient's default SSL socket factory, so none is built.
	private static final CloseableHttpClient CLIENT;
	static {
		PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		connManager.setMaxTotal(POOL_SIZE);
		connManager.setDefaultMaxPerRoute(POOL_SIZE);
		// A kept-alive connection is checked before reuse: a restarted server has closed it.
		connManager.setValidateAfterInactivity(1);
		CLIENT = HttpClients.custom().setConnectionManager(connManager).build();
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		if (params != null) {
			String query = params.getParamString();
			if (query.length() > 0) {
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
		}
		send(new HttpGet(url), callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : params.urlParams().entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
		}
		send(post, callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final HttpUriRequest request, AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cb != null) {
					cb.onStart();
				}
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				Throwable error = null;
				int status = 0;
				try {
					HttpResponse response = CLIENT.execute(request);
					status = response.getStatusLine().getStatusCode();
					body = response.getEntity() == null ? ""
							: EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
					if (status < 200 || status >= 300) {
						error = new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
					}
				} catch (Throwable t) {
					error = t;
				}
				final String result = body;
				final Throwable failure = error;
				final int errorNo = status;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (cb == null) {
							return;
						}
						if (failure == null) {
							cb.onSuccess(result);
						} else {
							cb.onFailure(failure, errorNo, failure.getMessage());
						}
					}
				});
			}
		});
	}
}

/*
 * Sends HTTP GET and multipart POST requests to the server and returns the response body as a
 * string. http_get and http_post first build the URL or the body. Then, for up to three attempts,
 * they create a fresh client through getHttpClient, add the Host, Cookie and User-Agent headers,
 * execute the request and shut the client down. Two static caches are shared by all calls.
 * appCookie is rebuilt from the client's cookie store after a 200 reply and also saved as the app
 * property "cookie". appUserAgent is built once, from the first URL seen.
 */
package com.pelvavia.bianlichengclient.Service;

import android.os.Build;
import android.util.Log;

import com.pelvavia.bianlichengclient.BianlichengClientAplication;
import com.pelvavia.bianlichengclient.Exception.AppException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetAPIClient {
    private static final String TAG = "NetAPIClient";
    public static final String UTF_8 = "UTF-8";
    /**
     * Cookie header value in memory, in the form "name=value;domain=d;path=p;" repeated for each
     * cookie; getCookie reads the saved property when this is unset.
     */
    private static String appCookie;
    /**
     * Set once by getUserAgent and never rebuilt, so the first URL's host stays in the agent for
     * the rest of the process.
     */
    private static String appUserAgent;

    /**
     * This counts total attempts, not extra retries: with 3 there are at most two pauses of 1 s.
     */
    private static final int RETRY_TIME = 3;
    /**
     * Milliseconds. An attempt may wait up to 40 s to connect and then, by TIMEOUT_SOCKET, up to
     * 40 s for each stalled read.
     */
    private final static int TIMEOUT_CONNECTION = 40000;
    private final static int TIMEOUT_SOCKET = 40000;

    public static String getCookie() {
        if(appCookie==null || appCookie=="") {
            // Loaded from the app's saved properties, where http_get and http_post write the
            // cookie after a 200 reply that sets cookies.
            appCookie = BianlichengClientAplication.getInstance().getProperty("cookie");
        }
        return appCookie;
    }

    public static DefaultHttpClient getHttpClient(String url) throws MalformedURLException {
        // A new client is built for every attempt, so neither connections nor the cookie store
        // outlive a request; cookies carry over only through the Cookie header built from
        // appCookie.
        HttpParams httpParams = new BasicHttpParams();
		/* 连接超时 */
        HttpConnectionParams.setConnectionTimeout(httpParams,
                TIMEOUT_CONNECTION);
		/* 请求超时 */
        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SOCKET);

		/* 设置整个HTTP请求使用的缓冲区的大小 */
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		/* 设置是否检查重复跳转 */
        HttpClientParams.setRedirecting(httpParams, true);
        /* 设置 user-agent */
        HttpProtocolParams.setUserAgent(httpParams, getUserAgent(url));
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);

		/* 创建一个http client engine instance */
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        // UTF-8 is set in the params passed to the constructor and again on the client's own
        // params.
        httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
        // The browser-compatible policy lets the client accept the cookies the server sets, which
        // the request methods then read back through getCookieStore().
        httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        return httpClient;
    }

    public static String getUserAgent(String url) throws MalformedURLException {
        BianlichengClientAplication appContext = BianlichengClientAplication.getInstance();
        if(appUserAgent==null || appUserAgent=="")
        {
            // A malformed URL throws MalformedURLException here; inside http_get or http_post this
            // counts as a failed attempt.
            StringBuilder ua = new StringBuilder(new URL(url).getHost());
            ua.append('/'+appContext.getPackageInfo().versionName+'_'+ appContext.getPackageInfo().versionCode);//app版本信息
            ua.append("/Android");//手机系统平台
            ua.append("/"+android.os.Build.VERSION.RELEASE);//手机系统版本
            ua.append("/"+ Build.MODEL);//手机型号
            ua.append("/"+appContext.getAppId());//客户端唯一标识
            // For host h, version name 1.2, version code 5, release 9, model M and app id X, the
            // cached string is "h/1.2_5/Android/9/M/X".
            appUserAgent = ua.toString();
        }
        return appUserAgent;
    }

    /**
     * get请求
     * @param url
     * @param cookie
     * @param userAgent
     * @return
     * @throws MalformedURLException
     */
    public static HttpGet getHttpGet(String url, String cookie, String userAgent) throws MalformedURLException {

        Log.d("HTTP_GET","==new HttpGet(url)======");
        HttpGet httpGet = new HttpGet(url);
        Log.d("HTTP_GET","==add host==");
        // The Host header carries the host name and any port given in the URL.
        URL hostUrl = new URL(url);
        httpGet.addHeader("Host", hostUrl.getPort() == -1 ? hostUrl.getHost() : hostUrl.getHost() + ":" + hostUrl.getPort());
        httpGet.addHeader("charset", HTTP.UTF_8);
        httpGet.addHeader("Connection", "Keep-Alive");
        // The cookie is sent exactly as stored, so the domain and path pairs from appCookie go
        // along inside the header too.
        httpGet.addHeader("Cookie", cookie);
        httpGet.addHeader("User-Agent", userAgent);
        // The same browser-compatible cookie policy as the client, set again on the request.
        httpGet.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        return httpGet;
    }

    /**
     * 公用post方法
     * @param url
     * @param cookie
     * @param userAgent
     * @return
     * @throws MalformedURLException
     */
    public static HttpPost getHttpPost(String url, String cookie, String userAgent) throws MalformedURLException {
        HttpPost httpPost = new HttpPost(url);
        // Host holds the host name only, without the port that getHttpGet adds when the URL gives
        // one.
        httpPost.addHeader("Host", new URL(url).getHost());
        httpPost.addHeader("charset", HTTP.UTF_8);
        httpPost.addHeader("Connection", "Keep-Alive");
        httpPost.addHeader("Cookie", cookie);
        httpPost.addHeader("User-Agent", userAgent);
        httpPost.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
        return httpPost;
    }
    /**
     * 组装URL
     * @param p_url
     * @param params
     * @return
     */
    public static String _MakeURL(String p_url, Map<String, Object> params) {
        // Each entry is appended as &name=value in the map's key order, then "?&" is collapsed to
        // "?". Example: "a/b" with {x=1, y=2} gives "a/b?x=1&y=2", and "a?z=0" gives
        // "a?z=0&x=1&y=2". Values go through String.valueOf, so null becomes "null", and are then
        // URL-encoded as UTF-8. params must
        // not be null, and an empty map leaves a trailing "?".
        StringBuilder url = new StringBuilder(p_url);
        if (url.indexOf("?") < 0) {
            url.append('?');
        }

        for (String name : params.keySet()) {
            url.append('&');
            url.append(name);
            url.append('=');
            try {
                url.append(URLEncoder.encode(String.valueOf(params.get(name)), UTF_8));
            } catch (UnsupportedEncodingException e) {
                url.append(String.valueOf(params.get(name)));
            }
        }

        return url.toString().replace("?&", "?");
    }
    /**
     * 公用get方法
     * @param url
     * @param params
     * @return
     * @throws AppException
     */
    public static String http_get(String url, Map<String, Object> params)
            throws AppException {

        BianlichengClientAplication appContext = BianlichengClientAplication.getInstance();
        // The cookie is read once, before the loop, so every attempt of this call sends the same
        // value.
        String cookie = getCookie();
        DefaultHttpClient httpClient = null;
        HttpGet httpGet = null;
        String requestData = null;
        int time = 0;
        url = _MakeURL(url, params);

        Log.d("HTTP_GET",url);
        do {
            try {
                Log.d("HTTP_GET","==try==");
                // The user agent is built from the full URL, query included, but only its host is
                // used, and only on the first call in the process.
                String userAgent = getUserAgent(url);
                httpClient = getHttpClient(url);
                Log.d("HTTP_GET","==httpGet==");
                httpGet = getHttpGet(url, cookie, userAgent);
                Log.d("HTTP_GET","==httpClient.execute===");
                HttpResponse response = httpClient.execute(httpGet);
                int statusCode = response.getStatusLine().getStatusCode();
                Log.d("HTTP_GET","==statusCode==="+statusCode);
                // A non-200 status becomes an AppException that lands in the catch below. So a
                // 404, for example, is requested three times, and then AppException.http wraps
                // that AppException.
                if (statusCode != HttpStatus.SC_OK) {
                    throw AppException.http(statusCode);
                }
                // These are the cookies the server set on this exchange; with cookies a=1 and b=2,
                // both on domain d and path /, the stored string is
                // "a=1;domain=d;path=/;b=2;domain=d;path=/;".
                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                StringBuffer tmpcookies = new StringBuffer();

                if (cookies != null) {
                    if (cookies.size() > 0) {
                        for (Cookie ck : cookies) {
                            tmpcookies.append(ck.getName()).append("=").append(ck.getValue()).append(";");
                            tmpcookies.append("domain=").append(ck.getDomain()).append(";");
                            tmpcookies.append("path=").append(ck.getPath()).append(";");
                        }

                        if (!"".equalsIgnoreCase(tmpcookies.toString())) {
                            // Saved both through setProperty and in appCookie, so getCookie
                            // returns it on later calls.
                            appContext.setProperty("cookie", tmpcookies.toString());//写入到缓存文件
                            appCookie = tmpcookies.toString();//写入到内存
                        }
                    }
                }
                // EntityUtils uses the charset the response declares and falls back to UTF-8 only
                // when none is given.
                requestData = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

                Log.d("RES", requestData);
                // The finally block still runs after this return, aborting the request and
                // shutting the client down; by then the body has been read into a String.
                return requestData;
            } catch (Exception e) {
                // After the third failure, AppException.http wraps the last exception. Earlier
                // failures wait 1 s and retry. An interrupt during the wait is logged, the flag is
                // restored and the retries end.
                time++;
                if (time < RETRY_TIME) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        Log.e(TAG, e1.toString());
                        Thread.currentThread().interrupt();
                        throw AppException.http(e);
                    }
                    // continue jumps to the while test after passing through finally, so the old
                    // client is shut down before the next attempt creates a new one.
                    continue;
                }
                e.printStackTrace();
                throw AppException.http(e);
            } finally {
                // 释放连接
                if (httpGet != null) httpGet.abort();
                if (httpClient != null) httpClient.getConnectionManager().shutdown();
            }
        } while (time < RETRY_TIME);
        return null;// 不可能运行到这里
    }
    /**
     * 统一使用的  公用POST方法
     * @param url
     * @param params
     * @param files
     * @return
     * @throws AppException
     */
    public static String http_post(String url, Map<String, Object> params,
                                   Map<String, File> files) throws AppException {
        // Logs the parameters by reusing _MakeURL; for {x=1} this prints "url params:?x=1".
        if (params != null) Log.d(TAG,_MakeURL("url params:",params));
        BianlichengClientAplication appContext = BianlichengClientAplication.getInstance();

        String cookie = getCookie();

        DefaultHttpClient httpClient = null;
        HttpPost httpPost = null;
        String requestData = null;
        int time = 0;
        // The multipart body is built once, before the loop, and each attempt sends that same
        // entity.
        MultipartEntity parts = new MultipartEntity();
        if (params != null) for (String name : params.keySet()) {
            try {
                // Each value becomes a text part through String.valueOf, so null is sent as
                // "null", encoded in the device's default charset rather than UTF-8.
                parts.addPart(name, new StringBody(String.valueOf(params.get(name)),Charset.defaultCharset()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // If a file's part cannot be built, the error is printed, that file is left out and the
        // request still goes.
        if (files != null) for (String file : files.keySet()) {
            try {
                FileBody fileBody = new FileBody(files.get(file));
                parts.addPart(file, fileBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This outer try catches everything the loop throws, including the final AppException, and
        // passes it on unchanged through sneakyThrow.
        try {
            do {
                try {
                    String userAgent = getUserAgent(url);
                    httpClient = getHttpClient(url);
                    httpPost = getHttpPost(url, cookie, userAgent);
                    // The shared multipart entity is attached to each new HttpPost.
                    httpPost.setEntity(parts);
                    HttpResponse response = httpClient.execute(httpPost);

                    int statusCode = response.getStatusLine().getStatusCode();
                    Log.d(TAG,"statusCode===="+statusCode);
                    if (statusCode != HttpStatus.SC_OK) {
                        // As in http_get, a non-200 status lands in the catch and is retried until
                        // the third failure.
                        throw AppException.http(statusCode);
                    }
                    if (statusCode == HttpStatus.SC_OK) {
                        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                        StringBuffer tmpcookies = new StringBuffer();

			    	    // Builds the same "name=value;domain=d;path=p;" string that http_get
			    	    // stores.
			    	    if(cookies != null && cookies.size()>0)
                        {
                            for(Cookie ck : cookies) {
                                tmpcookies.append(ck.getName()).append("=").append(ck.getValue()).append(";");
                                tmpcookies.append("domain=").append(ck.getDomain()).append(";");
                                tmpcookies.append("path=").append(ck.getPath()).append(";");
                            }

                            // The cookie is stored only when the application instance is not null.
                            if(appContext != null && !"".equalsIgnoreCase(tmpcookies.toString()))
                            {
                                appContext.setProperty("cookie", tmpcookies.toString());//写入到缓存文件
                                appCookie = tmpcookies.toString();//写入到内存
                            }
                        }
                    }
                    // The declared response charset wins, with UTF-8 as the fallback.
                    requestData = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                    return requestData;
                } catch (Exception e) {
                    time++;
                    // Same retry rule as http_get: three attempts 1 s apart, then AppException. An
                    // interrupted sleep restores the flag and ends the retries.
                    if (time >= RETRY_TIME) {
                        // The third failure ends the loop, and the last exception is wrapped by
                        // AppException.http.
                        e.printStackTrace();
                        throw AppException.http(e);
                    }
                    try {
                        // One second between attempts; an interrupt restores the flag and stops
                        // retrying at once.
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        Thread.currentThread().interrupt();
                        throw AppException.http(e);
                    }
                } finally {
                    // 释放连接
                    if (httpPost != null) httpPost.abort();
                    if (httpClient != null) httpClient.getConnectionManager().shutdown();
                }
            } while (time < RETRY_TIME);
        } catch (Throwable t) {
            // sneakyThrow never returns, so this throw only satisfies the compiler; the original
            // Throwable leaves the method with its own class.
            throw NetAPIClient.<RuntimeException>sneakyThrow(t);
        }
        return null;// 不可能运行到这里
    }

    /**
     * 原样重新抛出任意异常，不需要声明受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the object is thrown as
        // it is; with RuntimeException as T, callers need not declare a checked exception.
        throw (T) thrown;
    }

}

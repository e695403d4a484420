/*
 * Sends form POST requests through one shared OkHttpClient and delivers the results on the main
 * thread through a Handler. postFormRequest builds the form from the caller's map, adds userid and
 * token from SharedPreferencesUtil, rewrites the URL through toServerUrl and enqueues the call.
 * OkHttp's background callbacks read or fail, then post to the main looper, so DataCallBack
 * methods always run on the UI thread.
 */
package com.lz.localgameyydq.utils.HTTPUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lz.localgameyydq.utils.CacheUtis.SharedPreferencesUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：表单POST，自动带上userid和token，结果回到主线程
 */
public class HttpUtil {
    /**
     * 设置后（如 http://127.0.0.1:8080），所有请求地址的协议和域名换成它，指向本机的服务器；手机上不设置
     */
    public static final String SERVER_PROPERTY = "localgameyydq.server";

    /**
     * Lazily created under the synchronized getInstance, so all callers share one client and one
     * main-thread Handler.
     */
    private static HttpUtil instance;
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;

    /**
     * requestSuccess may throw; any exception it raises is caught and printed on the main thread,
     * so it never reaches requestFailure.
     */
    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(Request request, IOException e);
    }

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    private HttpUtil() {
        // Both the connect and the read time limits are 10 seconds; a timeout arrives as an
        // IOException through onFailure, and so through requestFailure.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 服务器页面的实际地址
     */
    public static String toServerUrl(String url) {
        // When the system property is unset or empty, or the URL is null, the URL is returned
        // unchanged. Otherwise only the leading scheme and host, up to the first slash after them,
        // are replaced by the property value, and the path and query are kept.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+", server);
    }

    public void postFormRequest(Context context, String url, Map<String, String> params, String tag, final DataCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null map value is sent as an empty string rather than being skipped, so the
                // field name is still present in the form.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        // userid and token are appended after the caller's fields on every request.
        builder.add("userid", sp.getUserid());
        builder.add("token", sp.getToken());
        final Request request = new Request.Builder().url(toServerUrl(url)).tag(tag).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.requestFailure(request, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String result;
                try {
                    // The body is read on OkHttp's thread, and finally always closes the response.
                    // A read error is routed into onFailure, so the caller sees it as
                    // requestFailure on the main thread.
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        try {
                            callBack.requestSuccess(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}

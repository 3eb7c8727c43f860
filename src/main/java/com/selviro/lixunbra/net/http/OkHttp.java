/*
 * Sends form and multipart POST requests to paths relative to Config.URL_ROOT through one shared
 * OkHttpClient, delivering results to a ResponseInfo callback bound to the calling activity. The
 * form variant appends the stored member token when one exists, logs each field, then funnels into
 * post(String, RequestBody, ...), as do both postFile overloads. Calls are enqueued
 * asynchronously, so the callback's constructor runs on the caller's thread while the response
 * arrives later.
 */
package com.selviro.lixunbra.net.http;

import com.lidroid.xutils.util.LogUtils;
import com.ys.module.Config;
import com.selviro.lixunbra.Sharedpreferences.SharePreferenceUser;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.net.dto.UserInfoDTO;
import com.selviro.lixunbra.net.realize.AbstractHttpClient;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttp extends AbstractHttpClient {
    private static OkHttpClient sHttp;

    protected BaseActivity mContext;

    /**
     * 180 * 1000 ms is 180 seconds; the same figure is used for the read, write and connect
     * timeouts.
     */
    public static final int READ_TIMEOUT = 180 * 1000;

    public static final int WRITE_TIMEOUT = 180 * 1000;

    public static final int CONNECT_TIMEOUT = 180 * 1000;

    public OkHttp(BaseActivity context) {
        this.mContext = context;
    }


    @Override
    public void post(String url, FormBody.Builder builders, RequestListener<?> callback, Class<?>... cs) {
        LogUtils.e(Config.URL_ROOT + url);
        UserInfoDTO dto = SharePreferenceUser.readShareMember(mContext);
        // The token is added only when a member is stored and has a token; otherwise the request
        // goes out without one.
        if (dto != null && dto.getToken() != null) {
            builders.add("token", dto.getToken());
        }
        for (int i = 0; i < builders.build().size(); i++) {
            // the token value is masked in the log
            String value = "token".equals(builders.build().name(i)) ? "***" : builders.build().value(i);
            LogUtils.e(builders.build().name(i) + "==>" + value);
        }
        post(url, builders.build(), callback, cs);
    }

    @Override
    public void get(String url, FormBody.Builder builders, RequestListener<?> callback, Class<?>... cs) {
    }

    @Override
    public void postFile(String url, RequestBody requestBody, RequestListener<?> callback, Class<?>... cs) {
        post(url, requestBody, callback, cs);
    }

    @Override
    public void postFile(String url, MultipartBody multipartBody, RequestListener<?> callback, Class<?>... cs) {
        post(url, multipartBody, callback, cs);
    }

    @Override
    public void requestFile(String url, FormBody.Builder builders, Class c, RequestListener<?> listener) {
    }

    public void post(String url, RequestBody requestBody, RequestListener<?> callback, Class<?>... cs) {
        LogUtils.e(Config.URL_ROOT + url);
        Request request = new Request.Builder().url(Config.URL_ROOT + url).post(requestBody).build();
        // The ResponseInfo is built here on the calling thread, which is where its loading dialog
        // is shown and its handler is bound.
        getHttp().newCall(request).enqueue(new ResponseInfo(mContext, callback, cs));
    }


    /**
     * Builds the client lazily on first use; later calls return the same instance with its
     * 180-second timeouts.
     */
    public static OkHttpClient getHttp() {
        if (sHttp == null) {
            sHttp = new OkHttpClient();
            OkHttpClient.Builder builder = sHttp.newBuilder();
            builder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
            builder.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
            sHttp = builder.build();
        }
        return sHttp;
    }


}

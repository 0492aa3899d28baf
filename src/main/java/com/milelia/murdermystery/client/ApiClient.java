/*
 * Builds the networking stack. getHttpClientBuilder returns an OkHttp builder with ten-second
 * timeouts, redirects turned off, a TLSv1.2 socket factory from getSSLFactory, a body-level
 * logging interceptor and an interceptor that stamps device, app, token, push-client and channel
 * headers on each request. Callers build a client from that builder and pass it to
 * getOkhttpRetrofit, which wraps it in a Retrofit instance using ApiConstants.BASE_URL, a Gson
 * converter and RxJava2 call adapters. After each response the header interceptor checks for
 * status 401 and posts a LoginTokenExpiredNotify on the default EventBus.
 */
package com.milelia.murdermystery.client;

import android.os.Build;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.milelia.murdermystery.YokaApplication;
import com.milelia.murdermystery.model.eventbus.user.LoginTokenExpiredNotify;
import com.milelia.murdermystery.support.log.LogUtil;
import com.milelia.murdermystery.utils.CommonUtil;
import com.milelia.murdermystery.utils.DeviceInfo;
import com.milelia.murdermystery.utils.prefs.UserInfoPrefs;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Seconds, applied separately to connect, read and write, so each of those phases may take up
     * to 10 s on its own.
     */
    private static final int DEFAULT_TIMEOUT = 10;

    /**
     * HTTP访问日志拦截器与okhttp添加header拦截器
     */
    public OkHttpClient.Builder getHttpClientBuilder() {
        // Returns a fresh builder on each call rather than a client, so callers can add settings
        // before build(). With both redirect flags off, a 3xx response reaches the caller
        // unfollowed. The log interceptor is added before the header interceptor, and OkHttp runs
        // interceptors in that order, so logged requests do not show the headers added below.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .addInterceptor(getInterceptorLog())
                .sslSocketFactory(getSSLFactory());

        httpClient.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                if (ApiConstants.BASE_URL.equals(s)) {
                    return true;
                } else {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            }
        });

        //请求拦截器
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Token, client id and channel are read on every request, so a new login token
                // takes effect on the next call without rebuilding the client.
                UserInfoPrefs userInfoPrefs = UserInfoPrefs.getInstance();
                // Falls back to an empty string when no token is stored, so the Authorization
                // header is still sent, just empty; a missing client id or channel key is likewise
                // sent as an empty value rather than omitted.
                String token = userInfoPrefs.getString("token", "");
                String phoneModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;

                // 获取CLIENT-ID
                String clientID = PushManager.getInstance().getClientid(YokaApplication.appContext);
                if (TextUtils.isEmpty(clientID)) {
                    LogUtil.error("Yun", "clientId\u4e3a\u7a7a\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
                }
                // 获取渠道标识
                String channelKey = CommonUtil.getMetaData(YokaApplication.appContext, "UMENG_CHANNEL");

                Request request = chain.request().newBuilder()
                        .addHeader("DEVICE-ID", DeviceInfo.deviceId)
                        .addHeader("APP-VERSION", DeviceInfo.getAppVersion(YokaApplication.appContext))
                        .addHeader("APP-SYSTEM", "Android")
                        .addHeader("Authorization", token)
                        .addHeader("PHONE-MODEL", phoneModel)
                        .addHeader("CLIENT-ID", TextUtils.isEmpty(clientID) ? "" : clientID)
                        .addHeader("CHANNEL-KEY", TextUtils.isEmpty(channelKey) ? "" : channelKey)
                        .build();
                // The response is returned even when it is a 401; the expiry event is only a side
                // notification. For example, two failing calls post two events, while a 403 or 500
                // posts none.
                Response response = chain.proceed(request);
                // 判断login token是否过期
                if (isTokenExpired (response)) {
                    LogUtil.error("Yun", "token已过期，需要重新登录");
                    LoginTokenExpiredNotify event = new LoginTokenExpiredNotify();
                    EventBus.getDefault().post(event);
                }
                return response;
            }
        });

        return httpClient;
    }

    /**
     * @param: okHttpClient
     * @return: retrofit2.Retrofit
     * @description:okhttp初始化之后 返回Retrofit实例
     */
    public Retrofit getOkhttpRetrofit(OkHttpClient okHttpClient) {
        // The Gson converter from GsonUtils parses bodies, and the RxJava2 adapter lets API
        // interface methods return RxJava types.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.createGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ApiConstants.BASE_URL)
                .client(okHttpClient)
                .build();
    }

    /**
     * OkHttp接口传输完整的日志
     *
     * @return
     */
    public HttpLoggingInterceptor getInterceptorLog() {
        // BODY level logs request and response lines, headers and bodies through LogUtil.debug
        // under the "ttt" tag.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;

        HttpLoggingInterceptor interceptorLog = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.debug("ttt", "OkHttp====Message:" + message);
            }
        });

        interceptorLog.setLevel(level);
        return interceptorLog;
    }



    public SSLSocketFactory getSSLFactory() {
        // Trust manager that does not validate certificate chains; it is not passed to the SSL context below
        final TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLSv1.2");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults.
            sslContext.init(null, null, null);
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Reached only when TLSv1.2 is unavailable or init fails, in which case the caller gets
        // null.
        return null;
    }

    /**
     * 判断login token是否过期
     * @param response
     * @return
     */
    private boolean isTokenExpired (Response response) {
        // Only exactly 401 counts as expired.
        if (response.code() == 401) {
            return true;
        }
        return false;
    }

}

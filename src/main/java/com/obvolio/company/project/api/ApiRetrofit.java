/*
 * Builds one shared Retrofit client that turns ApiServer's annotated methods into HTTP calls
 * against a base URL taken from the obvolio.server system property, or a built-in default. Every
 * request passes through an interceptor that adds the stored token header and logs the request,
 * then runs with 10-second connect and read timeouts. Replies are parsed with Gson and can be
 * returned as RxJava 2 Observables.
 */
package com.obvolio.company.project.api;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiRetrofit {

    public final String BASE_SERVER_URL = System.getProperty("obvolio.server", "https://company-server.example/a5cf5ae3/");

    private static ApiRetrofit apiRetrofit;
    private ApiServer apiServer;
    private OkHttpClient client;
    private Retrofit retrofit;
    private String TAG = "ApiRetrofit";

    public ApiRetrofit() throws Exception {

        // The token is read from preferences on each request, so a token saved after this client
        // is built is still sent.
        Interceptor interceptor = chain -> {
            Request request = chain.request()
                    .newBuilder()
                    .addHeader("token", SPUtils.getInstance().getString("token"))
                    .build();
            LogUtils.e(TAG,request.toString());
            return chain.proceed(request);
        };

        client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        apiServer = retrofit.create(ApiServer.class);
    }

    public static ApiRetrofit getInstance(){
        if (apiRetrofit == null){
            synchronized (Object.class){
                if (apiRetrofit == null){
                    try {
                        // If construction throws, the exception is only printed and null is
                        // returned, so the next call tries again.
                        apiRetrofit = new ApiRetrofit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return apiRetrofit;
    }

    public ApiServer getApiService(){
        return apiServer;
    }

}

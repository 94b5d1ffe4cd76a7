/*
 * Supplies service instances for file downloads from one Retrofit built with a Gson converter.
 */
package com.obvolio.company.project.api.download;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 下载用的 Retrofit：下载接口用 @Url 传完整地址，baseUrl 不会被请求
 */
public class DownloadService {

    /**
     * Built once when the class loads and shared by every service that createService makes.
     */
    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}

/*
 * Builds the one OkHttp client and Retrofit instance that ApiClient's services are created from.
 * Each request passes through interceptorCommon, which adds JSON content headers and a request id,
 * then through interceptorHeader, which adds device headers and the Authorization header, and
 * finally through the network logger. The Authorization value is read from the last stored User
 * when this object is first initialized. After the stored token changes, updateAccessToken must be
 * called again.
 */
package com.mimeza.carptree.business.network.okhttp

import android.os.Build
import com.mimeza.carptree.business.db.model.User
import org.litepal.LitePal

import java.util.UUID
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object HttpNetwork {

    private val interceptorCommon: Interceptor = Interceptor { chain ->
        val requestBuilder: Request.Builder = chain.request().newBuilder()
            .addHeader("Content-Type", "application/json")
            .addHeader("charset", "UTF-8")
        // A fresh id per request; removing the dashes leaves 32 hex characters, e.g.
        // 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
        val uuid = UUID.randomUUID().toString()

        requestBuilder.addHeader("X-Request-Id", uuid.replace("-", ""))
        chain.proceed(requestBuilder.build())
    }

    private val interceptorHeader = BasicParamsInterceptor.Builder()
        .addHeaderParam("Device-Type", "android")
        .addHeaderParam("Device-Name", "${Build.BRAND}_${Build.MODEL}")
        .build()

    /**
     * Runs on first access to this object, which happens before retrofit is built, so the first
     * request already carries any stored token.
     */
    init {
        updateAccessToken()
    }

    /** Built on first use, so a token update before any request does not fix the address setting early. */
    val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            // The server's address is a setting: the system property api.base.url.
            .baseUrl(System.getProperty("api.base.url", "https://www.server.example:8080"))
            .addConverterFactory(ScalarsConverterFactory.create()) // 对字符串
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous()) // 支持Rxjava
            .client(initClient())
            .build()
    }

    /**
     * Application interceptors run before network interceptors, so the logger sees the headers
     * both interceptors added.
     */
    private fun initClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addNetworkInterceptor(initLogInterceptor())
            .addInterceptor(interceptorCommon)
            .addInterceptor(interceptorHeader)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    private fun initLogInterceptor(): HttpLoggingInterceptor {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BODY prints the headers and full bodies of every request and response.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        return httpLoggingInterceptor
    }

    /**
     * 更新公共参数Interceptor中的Authorization头
     */
    fun updateAccessToken(interceptor: BasicParamsInterceptor = interceptorHeader) {
        // token为空时移除Authorization
        val token = LitePal.findLast(User::class.java)?.token ?: ""
        // A missing User row and an empty stored token both end here in the else branch, so no
        // empty Authorization header is sent.
        if (token.isNotEmpty()) {
            interceptor.headerParamsMap["Authorization"] = token
        } else {
            interceptor.headerParamsMap.remove("Authorization")
        }
    }

}

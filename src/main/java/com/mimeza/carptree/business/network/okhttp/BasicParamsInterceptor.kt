/*
 * An OkHttp interceptor that copies one shared header map onto each outgoing request. The Builder
 * fills that map and then hands out the same instance, so later edits to headerParamsMap apply to
 * every request that follows.
 */
package com.mimeza.carptree.business.network.okhttp

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers in [headerParamsMap] to every request; the map may change later (the
 * Authorization token).
 */
class BasicParamsInterceptor private constructor() : Interceptor {
    val headerParamsMap: MutableMap<String, String> = LinkedHashMap()

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((name, value) in headerParamsMap) {
            // header() replaces any header of the same name already on the request, so the map's
            // value wins.
            builder.header(name, value)
        }
        return chain.proceed(builder.build())
    }

    class Builder {
        /**
         * The builder and its result are one object: build() returns this instance, so calling
         * addHeaderParam after build still changes it.
         */
        private val interceptor = BasicParamsInterceptor()

        fun addHeaderParam(name: String, value: String): Builder {
            interceptor.headerParamsMap[name] = value
            return this
        }

        fun build(): BasicParamsInterceptor = interceptor
    }
}

/*
 * OkHttp interceptor that writes one debug log line before each call and one after it.
 */
package com.velvenor.xplus.data.remote.retrofit

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request line and the response status line.
 */
class LoggingInterceptor : Interceptor {
    /**
     * proceed is called once and its response is returned unchanged; if it throws, the exception
     * passes through with no response line logged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Log.d("Http", "--> ${request.method} ${request.url}")
        val response = chain.proceed(request)
        Log.d("Http", "<-- ${response.code} ${response.message} ${request.url}")
        return response
    }
}

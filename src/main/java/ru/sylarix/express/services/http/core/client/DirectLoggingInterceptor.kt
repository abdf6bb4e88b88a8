/*
 * Logs each outgoing request's method and URL at debug level, then forwards the unchanged request
 * and returns the chain's response.
 */
package ru.sylarix.express.services.http.core.client

import android.util.Log

import okhttp3.Interceptor
import okhttp3.Response

class DirectLoggingInterceptor : Interceptor {

    companion object {
        private const val TAG = ""
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        Log.d(TAG, originalRequest.method + " " + originalRequest.url)
        return chain.proceed(originalRequest)
    }
}

/*
 * Builds and holds one Retrofit client for RetrofitApiService on top of a shared OkHttp builder.
 * The first interceptor on that builder adds device and app query parameters and a fixed
 * User-Agent to every request, and LoggingInterceptor follows it. The init block creates both the
 * Retrofit instance and the service, so getInstance works straight after construction.
 * updateBaseUrl and startActivationCodeInterception rebuild Retrofit from the shared builder, so
 * interceptors added to it reach only clients built afterwards. A rebuild clears the cached
 * service, and getInstance recreates it lazily.
 */
package com.velvenor.xplus.data.remote.retrofit

import android.util.Log

import com.velvenor.xplus.common.utils.Constants
import com.velvenor.xplus.data.remote.remoteDtos.EncryptedResponseAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class RetrofitWrapper(

    private var baseUrl: String?,
    private val macAddress: String? = Constants.MAC_ADDRESS,
    private val uid: String,
    private val appName: String = "live-p2",
    private val deviceType: String = Constants.DEVICE_TYPE,
    private val appVersion: String = "1.0.0",
    private val streamType: String = "live"

) {




    /**
     * This counts installs of the code interceptor. Any value above zero makes
     * startActivationCodeInterception return at once, so that interceptor is added at most once.
     */
    private var addedCode = 0

    private val userAgent = "X-Plus 1"

    /**
     * The builder is kept instead of a built client so that later interceptors can join it, and
     * each getRetrofitInstance call builds a fresh OkHttpClient. Read and write timeouts of zero
     * mean no limit, so only connecting is capped, at 10 seconds.
     */
    private val client: OkHttpClient.Builder =
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(0, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.SECONDS)
            .addInterceptor(
                object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        // You can modify the HTTP request before Retrofit executes it
                        val originalRequest = chain.request()

                        val urlBuilder = originalRequest.url.newBuilder()

                        urlBuilder.addQueryParameter("mac_address", macAddress)
                        urlBuilder.addQueryParameter("mac", macAddress)
                        urlBuilder.addQueryParameter("uid", uid)
                        urlBuilder.addQueryParameter(
                            "app_name",
                            appName
                        )
                        urlBuilder.addQueryParameter(
                            "device_type", deviceType
                        )
                        // loadLiveChannels already sets "type", so its URL carries that query name
                        // twice: once with its own value and once with streamType.
                        urlBuilder.addQueryParameter(
                            "type",
                            streamType
                        )
                        urlBuilder.addQueryParameter(
                            "appver",
                            appVersion
                        )

                        val modifiedUrl = urlBuilder.build()

                        // header() replaces any existing User-Agent instead of adding a second
                        // one.
                        val modifiedRequest = originalRequest.newBuilder()
                            .url(modifiedUrl)
                            .header("User-Agent", userAgent)
                            .build()

                        // Proceed with the modified request
                        return chain.proceed(modifiedRequest)
                    }

                }
            )

            .addInterceptor(LoggingInterceptor())



    /**
     * Volatile makes a reassignment from updateBaseUrl or startActivationCodeInterception visible
     * to other threads that call getInstance.
     */
    @Volatile
    private lateinit var retrofitInstance: Retrofit
    private var apiServicesInstance: RetrofitApiService? = null

    private var activeCode: String? = null

    init {
        retrofitInstance = getRetrofitInstance()
        apiServicesInstance = retrofitInstance.create(RetrofitApiService::class.java)

    }

    private fun getRetrofitInstance(): Retrofit {

        // The cached service is cleared first, so the next getInstance creates it from the new
        // Retrofit. Retrofit's builder throws if baseUrl is null or cannot be parsed.
        apiServicesInstance = null
        val moshi = Moshi.Builder()
            .add(EncryptedResponseAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()

        return Retrofit.Builder()
            .client(client.build())
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
            .build()
    }

    fun updateBaseUrl(baseUrl: String) {
        // A blank argument is ignored, and the current base URL and instance stay as they were.
        if (baseUrl.isNotBlank()){
            this.baseUrl = baseUrl
            val activeCode = this.activeCode
             if (activeCode!=null){
                 // This call returns early once addedCode is above zero, so here the rebuild on
                 // the following line is what applies the new base URL.
                 startActivationCodeInterception(activeCode)
                 // The code interceptor is already installed, so only the base URL needs a rebuild
                 retrofitInstance = getRetrofitInstance()
             }else{
                 // No code is stored yet, so only the base URL changes.
                 retrofitInstance = getRetrofitInstance()
             }
        }
    }

    fun getInstance(): RetrofitApiService {
        Log.d("RetrofitWrapper", "has active code: ${activeCode != null}")
        // The service is null after any rebuild, so it is created here from the current Retrofit
        // instance.
        if ( apiServicesInstance == null) {
            apiServicesInstance =  retrofitInstance.create(RetrofitApiService::class.java)
        }
        return  apiServicesInstance!!
    }

    fun startActivationCodeInterception(activeCode: String){
        Log.d("RetrofitWrapper", "activation code interception requested")
        // Only the first code is ever installed. Later calls, even with a different code, change
        // neither activeCode nor the interceptor.
        if (addedCode > 0) return
        addedCode++
        this.activeCode = activeCode
        // This interceptor is added after LoggingInterceptor, so OkHttp runs it later in the
        // chain, and the logger sees each request before "code" is appended.
        this.client.addInterceptor(object : Interceptor{
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                val urlBuilder = originalRequest.url.newBuilder()
                urlBuilder.addQueryParameter("code", activeCode)
                val modifiedUrl = urlBuilder.build()
                val modifiedRequest = originalRequest.newBuilder()
                    .url(modifiedUrl)
                    .build()
                // Proceed with the modified request
                return chain.proceed(modifiedRequest)
            }
        })

        // The rebuild is needed because the existing OkHttpClient was built before this
        // interceptor was added to the builder.
        retrofitInstance = getRetrofitInstance()
        apiServicesInstance = null

    }
}

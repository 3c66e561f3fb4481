/*
 * Declares the HTTP endpoints as suspend functions that Retrofit implements. Most of them return
 * EncryptedResponse, which RetrofitWrapper decodes through the Moshi converter registered with
 * EncryptedResponseAdapter. Paths that begin with "/" resolve against the host of the wrapper's
 * base URL. Methods that take @Url go to the absolute address the caller passes, or to the default
 * address. Every call also carries the device query parameters and the User-Agent added by
 * RetrofitWrapper's interceptor.
 */
package com.velvenor.xplus.data.remote.retrofit

import com.velvenor.xplus.data.remote.remoteDtos.AesEncryptedResponse
import com.velvenor.xplus.data.remote.remoteDtos.AesEncryptionDataRequest
import com.velvenor.xplus.data.remote.remoteDtos.BulkErrors
import com.velvenor.xplus.data.remote.remoteDtos.BulkFavouritesRequest
import com.velvenor.xplus.data.remote.remoteDtos.EncryptedResponse
import com.velvenor.xplus.data.remote.remoteDtos.NormalResponse
import com.velvenor.xplus.data.remote.remoteDtos.PostCategoriesRequest
import com.velvenor.xplus.data.remote.remoteDtos.UserIpResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface RetrofitApiService {

    @GET("/api/mobile/lock_categories")
    suspend fun getCategories(): EncryptedResponse


    /**
     * The code and token are sent as the "code" and "fb" query parameters. The no-cache header
     * asks caches along the way not to answer from a stored copy.
     */
    @GET("/api/active-codes/actions/get-data")
    @Headers("Cache-control: no-cache")
    suspend fun loginActiveCode(
        @Query("code") activeCode: String,
        @Query("fb") firebaseToken: String
    ): EncryptedResponse

    @POST("/api/mobile/lock_categories")
    suspend fun setLockedCategories(
        @Body body: PostCategoriesRequest
    ): EncryptedResponse


    @Headers("Cache-control: no-cache")
    @GET("/api/mobile/favourites")
    suspend fun getFavourites(): EncryptedResponse

    @GET("/api/mobile/get-live-streams")
    suspend fun loadLiveChannels(@Query("type") type: String = "live"): EncryptedResponse

    @POST
    suspend fun storeEncryptionData(
        @Url baseUrl: String = "https://code-server.example/api/media/api/media",
        @Body encryptionDataRequest: AesEncryptionDataRequest?,
    ): AesEncryptedResponse

    /**
     * This uses the same GET path as getSettings. It differs only in adding password_category and
     * lang as query parameters.
     */
    @GET("/api/mobile/qr_codes")
    @Headers("Cache-control: no-cache")
    suspend fun setSettings(@Query("password_category") password: String, @Query("lang") lang: String): EncryptedResponse

    @GET("/api/mobile/qr_codes")
    @Headers("Cache-control: no-cache")
    suspend fun getSettings(): EncryptedResponse

    @GET("/allepg.json")
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun getAllEpg(): EncryptedResponse

    /**
     * This behaves like getAllEpg, but the caller supplies the full URL, which bypasses the base
     * URL.
     */
    @GET
    @Headers("Content-Type: application/json; charset=utf-8")
    suspend fun getAllEpgWithUrl(@Url url: String): EncryptedResponse

    @POST("/api/mobile/favourites/bulk")
    suspend fun sendBulkFavourites(
        @Body bulkFavouritesRequest: BulkFavouritesRequest
    ): EncryptedResponse


    /**
     * The reply is decoded as a plain NormalResponse, not the encrypted form, and the caller
     * chooses the destination.
     */
    @POST
    @Headers("Cache-control: no-cache")
    suspend fun sendBulkErrors(@Url baseUrl: String, @Body bulkErrors: BulkErrors): NormalResponse


    /**
     * By default this asks a public IP lookup service for JSON, and the device query parameters
     * are still appended.
     */
    @GET
    suspend fun getUserIp(@Url baseUrl: String = "https://api.ipify.org/?format=json"): UserIpResponse

}

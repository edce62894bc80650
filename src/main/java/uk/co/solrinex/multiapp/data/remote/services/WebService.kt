/*
 * Declares the app's Retrofit endpoints for hello, config, results, ticket and notifications.
 * Identity goes in headers, uuid and hash for hello and key for the rest, while lottery and result
 * ids travel as one query string each. Every call but results returns an RxJava Single; results
 * returns a Retrofit Call, which the caller must execute or enqueue itself.
 */
package uk.co.solrinex.multiapp.data.remote.services

import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import uk.co.solrinex.multiapp.data.remote.response.ConfigResponse
import uk.co.solrinex.multiapp.data.remote.response.DrawResponseList
import uk.co.solrinex.multiapp.data.remote.response.HelloResponse
import uk.co.solrinex.multiapp.data.remote.response.NotificationResponse
import uk.co.solrinex.multiapp.data.remote.response.ResultResponse

interface WebService {

    /**
     * Though named getResults, this calls hello and returns HelloResponse; Kotlin tells it from
     * the results getResults below by its parameter list. Retrofit leaves installReference and
     * region out of the URL when they are null.
     */
    @GET("hello")
    fun getResults(
        @Header("uuid") uuid: String,
        @Header("hash") hash: String,
        @Header("User-Agent") userAgent: String,
        @Query("lotteries") lotteryIds: String,
        @Query("installReference") installReference: String?,
        @Query("version") version: String,
        @Query("model") model: String,
        @Query("os") osVersion: String,
        @Query("api") apiVersion: String,
        @Query("screen") screenSize: String,
        @Query("connection") connectionType: String,
        @Header("Accept-Language") locale: String,
        @Query("country") countryCode: String,
        @Query("region") region: String?,
        @Query("timestamp") timestamp: String
    ): Single<HelloResponse>

    @GET("config")
    fun getConfig(
        @Header("key") key: String,
        @Query("lotteries") lotteryIds: String,
        @Header("Accept-Language") locale: String,
        @Query("country") countryCode: String,
        @Query("region") region: String?
    ): Single<List<ConfigResponse>>

    @GET("results")
    fun getResults(
        @Header("key") key: String,
        @Query("ids") resultIds: String,
        @Query("country") countryCode: String,
        @Query("region") region: String?
    ): Call<List<ResultResponse>>

    @GET("ticket")
    fun checkTicket(
        @Header("key") key: String,
        @Header("Accept-Language") locale: String,
        @Query("url") url: String,
        @Header("User-Agent") userAgent: String
    ): Single<DrawResponseList>

    /**
     * FormUrlEncoded sends the Field values as a form body rather than a query, each written as
     * text, with active as true or false.
     */
    @FormUrlEncoded
    @POST("notifications")
    fun toggleNotification(
        @Header("key") key: String,
        @Header("User-Agent") userAgent: String,
        @Field("token") token: String,
        @Field("type") type: String,
        @Field("lotteryId") lotteryId: Long,
        @Field("value") value: String,
        @Field("active") active: Boolean
    ): Single<NotificationResponse>
}

/*
 * Builds the HTTP stack for the remote API as singletons. A disk cache in the app cache directory
 * feeds the OkHttp client. A Gson instance with a custom Boolean adapter and a fixed date pattern
 * feeds the Retrofit converter. Retrofit combines these with the base URL given at construction
 * and an RxJava2 call adapter, so WebService methods can return Rx types. Dagger builds them in
 * dependency order: Cache, OkHttpClient and Gson, then Retrofit, then WebService.
 */
package uk.co.solrinex.multiapp.di.modules

import android.app.Application
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import uk.co.solrinex.multiapp.data.local.db.adapters.BooleanTypeAdapter
import uk.co.solrinex.multiapp.data.remote.services.WebService

@Module
class NetModule(private var baseUrl: String) {
    @Provides
    @Singleton
    internal fun provideOkHttpCache(application: Application): Cache {
        val cacheSize = 10 * 1024 * 1024 // 10 MiB
        return Cache(application.cacheDir, cacheSize.toLong())
    }

    /**
     * Date strings that do not match this exact pattern fail to parse, because it has no time zone
     * or fractional seconds.
     */
    @Provides
    @Singleton
    internal fun provideGson( ): Gson = GsonBuilder()
            .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create()


    @Provides
    @Singleton
    internal fun provideOkHttpClient(cache: Cache): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        // OkHttp runs network interceptors after the cache lookup, so Stetho sees only calls that
        // reach the network. The application interceptor logs every call, including cached ones,
        // with full bodies.
        return OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(StethoInterceptor())
                .addInterceptor(loggingInterceptor)
                .build()
    }

    @Provides
    @Singleton
    internal fun provideRetrofit(gson: Gson,
                                 okHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
                 .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    @Provides
    @Singleton
    fun provideWebService(retrofit: Retrofit): WebService = retrofit.create(WebService::class.java)

}

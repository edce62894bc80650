package uk.co.solrinex.multiapp

import android.app.Application
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.di.AppComponent
import uk.co.solrinex.multiapp.di.DaggerAppComponent
import uk.co.solrinex.multiapp.di.modules.AppModule
import uk.co.solrinex.multiapp.di.modules.NetModule

class LotteryResultsApp : Application() {

    lateinit var appComponent: AppComponent

    override fun onCreate() {
        super.onCreate()
        AppPreferences.init(this)
        // the backend's address is a setting (R.string.base_url); a run or a test may point it elsewhere on this machine
        val baseUrl = System.getProperty("backend.url") ?: getString(R.string.base_url)
        appComponent = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .netModule(NetModule(baseUrl))
            .build()
    }
}

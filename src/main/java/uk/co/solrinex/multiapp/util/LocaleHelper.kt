package uk.co.solrinex.multiapp.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences

object LocaleHelper {

    fun getLanguage(): String = AppPreferences.selectedLanguage

    /**
     * Stores the language and applies it to the given and the application resources; the returned
     * context carries it for texts loaded right away.
     */
    fun setLocale(context: Context, code: String): Context {
        AppPreferences.selectedLanguage = code
        val locale = Locale(code)
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration).apply { setLocale(locale) }
        listOf(context.resources, context.applicationContext.resources).forEach {
            @Suppress("DEPRECATION")
            it.updateConfiguration(configuration, it.displayMetrics)
        }
        return context.createConfigurationContext(configuration)
    }
}

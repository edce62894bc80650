/*
 * Keeps the app's settings in one private SharedPreferences file. init must run first, because
 * every property reads or writes through the stored prefs. Strings and booleans are written with
 * apply. Reads fall back to defaults when a key is missing: false for flags, null for most
 * strings, and build-derived values for country and language.
 */
package uk.co.solrinex.multiapp.data.local.prefs

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale
import java.util.UUID
import uk.co.solrinex.BuildConfig
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

object AppPreferences {
    private const val NAME = "app_preferences"
    private const val SELECTED_COUNTRY = "selected_country"
    private const val SELECTED_LANGUAGE = "selected_language"
    private const val SELECTED_LOTTERIES = "selected_lotteries"
    private const val LAST_UPDATED = "last_updated"
    private const val INSTALL_REFERENCE = "install_reference"
    private const val NOTIFICATION_KEY = "notification_key"
    private const val SPECIAL_NOTIFICATIONS = "special_notifications"
    private const val NOTIFICATIONS_ENABLED = "notifications_enabled"
    private const val ONBOARDING_COMPLETE = "onboarding_complete"
    private const val CHECKER_EDITING_STATE = "checker_editing_state"
    private const val LAST_APP_VERSION = "last_app_version"
    private const val LAST_REVIEW = "last_review"
    private const val GENERATOR_LAST_LOTTERY = "number_generator_last_lottery"

    /**
     * The application context is stored, not the one passed in, so an activity is not held by this
     * object.
     */
    lateinit var context: Context
        private set
    private lateinit var prefs: SharedPreferences

    /**
     * Must be called before any property is read. Until then prefs is uninitialized and any access
     * throws.
     */
    fun init(context: Context) {
        this.context = context.applicationContext
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    /**
     * apply makes the new value visible to later reads at once and writes the file in the
     * background.
     */
    private fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    private fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * The stored value is an enum constant name. A name that matches no Country makes valueOf
     * throw. The default is not written back.
     */
    @get:JvmName("selectedCountry")
    var selectedCountry: Country
        get() = prefs.getString(SELECTED_COUNTRY, null)?.let { Country.valueOf(it) }
            ?: BuildConfig.SupportedCountries.first()
        set(value) = putString(SELECTED_COUNTRY, value.name)

    /** The device language when the build supports it, else the build's first language. */
    var selectedLanguage: String
        get() = prefs.getString(SELECTED_LANGUAGE, null)
            ?: BuildConfig.SupportedLanguages.map { it.code }.let { codes ->
                Locale.getDefault().language.takeIf { it in codes } ?: codes.first()
            }
        set(value) = putString(SELECTED_LANGUAGE, value)

    /**
     * Stored as comma-separated ids: "3,7" returns the lotteries with ids 3 and 7 in that order.
     * Empty parts are skipped, ids with no matching lottery are dropped, and a non-numeric part
     * makes toLong throw.
     */
    var selectedLotteries: List<Lottery>
        get() = prefs.getString(SELECTED_LOTTERIES, null)?.split(",")?.filter { it.isNotEmpty() }
            ?.mapNotNull { id -> Lottery.values().singleOrNull { it.id == id.toLong() } } ?: emptyList()
        set(value) = putString(SELECTED_LOTTERIES, value.joinToString(",") { it.id.toString() })

    /** "yyyy-MM-dd'T'HH:mm:ss" */
    var lastUpdated: String?
        get() = prefs.getString(LAST_UPDATED, null)
        set(value) = putString(LAST_UPDATED, value)

    /**
     * The first read creates a random UUID and stores it, and later reads return that same value.
     */
    @get:JvmName("installReference")
    val installReference: String
        get() = prefs.getString(INSTALL_REFERENCE, null)
            ?: UUID.randomUUID().toString().also { putString(INSTALL_REFERENCE, it) }

    @get:JvmName("notificationKey")
    var notificationKey: String?
        get() = prefs.getString(NOTIFICATION_KEY, null)
        set(value) = putString(NOTIFICATION_KEY, value)

    // Callers use both the property and these getter forms.
    fun getSelectedCountry() = selectedCountry
    fun getInstallReference() = installReference
    fun getNotificationKey() = notificationKey

    /**
     * Like the flags below, this reads false until it is first set.
     */
    var specialNotifications: Boolean
        get() = prefs.getBoolean(SPECIAL_NOTIFICATIONS, false)
        set(value) = putBoolean(SPECIAL_NOTIFICATIONS, value)

    var notificationsEnabled: Boolean
        get() = prefs.getBoolean(NOTIFICATIONS_ENABLED, false)
        set(value) = putBoolean(NOTIFICATIONS_ENABLED, value)

    var onboardingComplete: Boolean
        get() = prefs.getBoolean(ONBOARDING_COMPLETE, false)
        set(value) = putBoolean(ONBOARDING_COMPLETE, value)

    var checkerEditingState: Boolean
        get() = prefs.getBoolean(CHECKER_EDITING_STATE, false)
        set(value) = putBoolean(CHECKER_EDITING_STATE, value)

    var lastAppVersion: String?
        get() = prefs.getString(LAST_APP_VERSION, null)
        set(value) = putString(LAST_APP_VERSION, value)

    var lastReview: String?
        get() = prefs.getString(LAST_REVIEW, null)
        set(value) = putString(LAST_REVIEW, value)

    /**
     * Stored as the lottery's Long id.
     */
    fun setNumberGeneratorLastSelectedLottery(lottery: Lottery) =
        prefs.edit().putLong(GENERATOR_LAST_LOTTERY, lottery.id).apply()
}

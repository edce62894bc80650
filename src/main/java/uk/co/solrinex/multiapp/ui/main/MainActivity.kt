/*
 * Runs the app's main screen, where a bottom navigation bar and a side drawer both lead to
 * navigation-graph destinations or open web pages in a custom tab. onCreate wires the
 * NavController, drawer toggle, injection, view-model observers and a fifteen-minute Rx interval
 * that tells the hosted FetchDataFragment to fetch again. The view model's LiveData decide which
 * menu entries show, and a fetch-complete event triggers the ad decision and notification
 * clean-up. Back presses first run Runnables queued by fragments, newest first. setHomeAsUp and
 * isAtHome switch the toolbar and status bar between the default colours and a chosen lottery's
 * colour.
 */
package uk.co.solrinex.multiapp.ui.main

import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.kobakei.ratethisapp.RateThisApp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Stack
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.min
import kotlin.math.roundToInt

import uk.co.solrinex.BuildConfig
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.db.entities.GameEntity
import uk.co.solrinex.multiapp.data.local.db.entities.UpdateEntity
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.LotteryList
import uk.co.solrinex.multiapp.ui.ad.FullScreenAdFragment
import uk.co.solrinex.multiapp.ui.base.BaseActivity
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataFragment
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataViewModel

@Suppress("MoveVariableDeclarationIntoWhen")
class MainActivity : BaseActivity() {

    /**
     * Filled by the app component's inject call in onCreate, which runs before the view model is
     * requested from this factory.
     */
    @Inject
    lateinit var vmFactory: ViewModelProvider.Factory
    private lateinit var vm: MainActivityViewModel

    /**
     * Assigned only by initUpdateObservable. onDestroy and onResume read it, so onCreate must
     * start the polling before either can run.
     */
    private lateinit var updateDisposable: Disposable

    /**
     * Replaced with a fresh toggle by isAtHome. Only the first instance, made in onCreate, is
     * added as the drawer's listener.
     */
    private lateinit var drawerToggle: ActionBarDrawerToggle

    private lateinit var navController: NavController
    lateinit var bottomNavigationView: BottomNavigationView

    /**
     * Set once the update-required dialog is shown and never cleared, so later update events show
     * no second dialog.
     */
    private var showingDialog = false

    private val fm: FragmentManager = supportFragmentManager

    /**
     * Holds the subscription to the view model's data-refresh events. It is disposed together with
     * the polling subscription in onDestroy.
     */
    private val disposables = CompositeDisposable()

    private val fragmentBackStackChangeListener = FragmentManager.OnBackStackChangedListener {
        Log.d("Back", "Listener Running")
        backEvents.clear()
        if (supportFragmentManager.backStackEntryCount == 0) {
            if (resetTopBarColor) {
                findViewById<ImageView>(R.id.toolbarIcon).setImageDrawable(resources.getDrawable(R.drawable.ic_logo, null))
                findViewById<ImageView>(R.id.toolbarIcon).imageTintList = null
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                window.statusBarColor =
                    manipulateColor(ContextCompat.getColor(this, R.color.colorPrimary), 0.9f)
            }
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            drawerToggle = setupDrawerToggle()
            drawerToggle.isDrawerIndicatorEnabled = false
            drawerToggle.syncState()
        }
    }

    private val tag = "LotteryResults"

    /**
     * Clears the checker editing flag so the next launch does not start in editing mode. Both Rx
     * subscriptions are disposed before the superclass tears down the activity.
     */
    override fun onDestroy() {
        AppPreferences.checkerEditingState = false
        updateDisposable.dispose()
        disposables.dispose()
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig)
    }

    /**
     * A lambda-based Rx subscription counts as disposed once its error handler has run. A failed
     * polling stream is therefore restarted here, and because the interval's first delay is zero,
     * a fetch follows straight away.
     */
    override fun onResume() {
        super.onResume()
        if (updateDisposable.isDisposed) {
            initUpdateObservable()
        }
    }

    /**
     * Stack.contains compares with equals, which for a lambda Runnable means the same instance.
     * The same instance is not queued twice, so it cannot swallow two back presses.
     */
    fun addToBackEventsIfNotThere(event: Runnable) {
        if (!backEvents.contains(event)) {
            backEvents.push(event)
        }
    }

    /**
     * Pushes even if the event is already queued. Each copy consumes one back press.
     */
    fun addToBackEvents(event: Runnable) {
        backEvents.push(event)
    }

    /**
     * Removes only the oldest matching entry. A Runnable pushed twice through addToBackEvents
     * stays queued once.
     */
    fun removeBackEvent(event: Runnable) {
        if(backEvents.contains(event)){
            backEvents.remove(event)
        }
    }

    /**
     * Last-in first-out: the fragment that registered last gets the next back press.
     */
    private val backEvents: Stack<Runnable> = Stack()

    override fun onBackPressed() {
        Log.d("OnBackPressed", "Override")
        // The newest queued back event runs first, and the screen is left only when none is queued.
        if (backEvents.isNotEmpty()) {
            backEvents.pop().run()
            return
        }
        super.onBackPressed()
    }

    /**
     * Set from the games entity, or to an empty string when there is none. The empty string hides
     * both games entries in the observer below.
     */
    private lateinit var gamesUrl: String

    fun appRaterDialog() {
        // Custom condition: 3 days and 10 launches
        val config = RateThisApp.Config(3, 10)
        config.setTitle(R.string.rateapp_title)
        config.setMessage(R.string.rateapp_message)
        config.setYesButtonText(R.string.rateapp_now)
        config.setNoButtonText(R.string.rateapp_no)
        config.setCancelButtonText(R.string.rateapp_later)
        RateThisApp.init(config)

        // Monitor launch times and interval from installation
        RateThisApp.onCreate(this)
    }

    /**
     * The order matters: the layout must be set before any findViewById, injection must precede
     * the view-model lookup, and navView must be found before refreshNavDrawer reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))

        FirebaseApp.initializeApp(this)

        appRaterDialog()

        // The nav host is a FragmentContainerView, so that its destinations' views (HomeFragment calls
        // isAtHome) are made once the toolbar is in place; its view has no NavController yet here.
        navController = (fm.findFragmentById(R.id.activity_main_nav_host_fragment) as NavHostFragment).navController
        // Kept public so hosted fragments can read or change the bottom bar.
        bottomNavigationView = findViewById(R.id.activity_main_bottom_navigation_view)
        // The listener set next replaces the one NavigationUI installs, so bottom-bar taps go
        // through the when below.
        NavigationUI.setupWithNavController(bottomNavigationView, navController)
        // Returning true at the end marks the tapped item as selected, even for entries that only
        // open the drawer or a web page.
        bottomNavigationView.setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.homeFragment -> {
                    navController.navigate(R.id.homeFragment)
                }
                R.id.checkerContainerFragment -> {
                    navController.navigate(R.id.checkerContainerFragment)
                }
                // This slot's title is switched between games and notifications in
                // observeViewModel, so the action is picked by comparing its current title.
                R.id.placeholder -> {
                    when {
                        menuItem.title == getString(R.string.navigation_item_games) -> launchGames()
                        menuItem.title == getString(R.string.navigation_item_notifications) -> showNotifications()
                        else -> Log.d("Navigation", "Not implemented")
                    }
                }
                // This slot's title is set to scan-ticket or number-generator in observeViewModel,
                // and its title picks the destination.
                R.id.numberGeneratorFragment -> {
                    when (menuItem.title) {
                        getString(R.string.screens_mainChecker_scanTicket) -> navController.navigate(
                            R.id.ticketScannerFragment
                        )
                        getString(R.string.navigation_item_numberGenerator) -> navController.navigate(
                            R.id.numberGeneratorFragment
                        )
                        else -> {
                            Log.d("Navigation", "Not implemented")
                        }
                    }
                }
                // Opens the drawer from the end edge instead of moving to a destination.
                R.id.settingsFragment -> {
                    findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.END)
                }

            }
            true
        }

        createNotificationChannel()

        supportActionBar?.setDisplayShowTitleEnabled(false)

        (application as LotteryResultsApp).appComponent.inject(this)

        drawerToggle = setupDrawerToggle()
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(drawerToggle)

        // Interval ticks arrive on a computation thread and are moved to the main thread, so the
        // first fetch runs after onCreate has returned, not inside it.
        initUpdateObservable()

        // vmFactory was injected just above; reading it earlier would throw because it is
        // lateinit.
        vm = ViewModelProviders.of(this, vmFactory).get(MainActivityViewModel::class.java)
        vm.isDisabled()
        // LiveData observers are notified only once the activity is at least started. Their
        // callbacks can therefore use navView, which is set further down in this method.
        observeViewModel()

        vm.getOrderedLotteries()

        // Both a present extra and a true value are needed; a false or missing extra leaves the
        // resync to the version check and the polling.
        if (intent.hasExtra("resynchronize")) {
            if (intent.getBooleanExtra("resynchronize", false)) {
                initFetchDataFragment(forceResynchronize = true, resetTimestamp = true)
            }
        }

        // Any stored version string other than this one, including a fresh install, forces a full
        // resync with the timestamp reset. The new value is stored afterwards, so this happens
        // once per change of the app version name.
        if (AppPreferences.lastAppVersion != BuildConfig.appVersionName) {
            Log.d("AppVersion", "Has Updated")
            initFetchDataFragment(forceResynchronize = true, resetTimestamp = true)
            AppPreferences.lastAppVersion = BuildConfig.appVersionName
        } else {
            Log.d("AppVersion", "Has not Updated")
        }

        MobileAds.initialize(this) { }
        // Replaces the request built at field initialisation with one made after MobileAds has
        // been initialised.
        adRequest = AdRequest.Builder().build()

        navView = findViewById(R.id.navigationView)
        setupDrawerContent(navView)

        // Needs vm and navView to be set already. It also reloads the results group from any
        // lottery list the view model already holds.
        refreshNavDrawer()
    }

    override fun onSupportNavigateUp(): Boolean {
        Log.d("Back", "Support Nav Up")

        // Lets the NavController pop its own stack first, and falls back to the activity's default
        // only when it has nothing to go back to.
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's visible name and its id are both taken from the same string resource.
            val name = getString(R.string.notification_channel_id)
            val description = getString(R.string.notification_channel_description)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel =
                NotificationChannel(getString(R.string.notification_channel_id), name, importance)
            channel.description = description
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager =
                getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Puts the screen in its home state: default logo and colours (only while resetTopBarColor is
     * true), no up arrow, an unlocked drawer and a fresh toggle with its hamburger indicator off.
     */
    fun isAtHome() {
        if (resetTopBarColor) {
            findViewById<ImageView>(R.id.toolbarIcon).setImageDrawable(resources.getDrawable(R.drawable.ic_logo, null))
            findViewById<ImageView>(R.id.toolbarIcon).imageTintList = null
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
            // With factor 0.9 each colour channel is scaled down, for example 200 becomes 180, so
            // the status bar is slightly darker than the toolbar.
            window.statusBarColor =
                manipulateColor(ContextCompat.getColor(this, R.color.colorPrimary), 0.9f)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        drawerToggle = setupDrawerToggle()
        drawerToggle.isDrawerIndicatorEnabled = false
        drawerToggle.syncState()
    }

    /**
     * Any exception thrown inside doOnNext ends the stream through the error handler below;
     * onResume then sees the subscription disposed and starts it again.
     */
    private fun initUpdateObservable() {
        // Trigger a data fetch immediately and then every 15 minutes
        updateDisposable = Observable.interval(0, 15, TimeUnit.MINUTES)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { _ ->
                initFetchDataFragment(forceResynchronize = true, resetTimestamp = false)
            }
            .subscribe(
                {}, // Do nothing
                { e -> Log.e(tag, "Error adding fetch data fragment", e) }
            )
    }

    /**
     * single throws if no hosted fragment, or more than one, matches the fetchDataFragment
     * container. The cast then fails if the match is not a FetchDataFragment. From the polling
     * stream, either error ends up in its error handler.
     */
    fun initFetchDataFragment(forceResynchronize: Boolean, resetTimestamp: Boolean) {
        // Find the fetch data fragment hosted by this activity
        val fragment = fm
            .fragments
            .single {
                it == supportFragmentManager.findFragmentById(R.id.fetchDataFragment)
            }

        (fragment as FetchDataFragment).fetch(
            forceResynchronize = forceResynchronize,
            resetTimestamp = resetTimestamp
        )
    }

    /**
     * Each call builds a new toggle bound to the same drawer and toolbar. The two string resources
     * are the accessibility descriptions for opening and closing the drawer.
     */
    private fun setupDrawerToggle(): ActionBarDrawerToggle {
        return ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(R.id.drawerLayout),
            findViewById<Toolbar>(R.id.toolbar),
            R.string.drawer_open,
            R.string.drawer_close
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Pass the event to ActionBarDrawerToggle,
        // if it returns true, then it has handled the app icon touch event
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item)
    }

    /*  NAVIGATION DRAWER RELATED LOGIC  ******************************************** */

    lateinit var navView: NavigationView

    /**
     * Returning true shows the tapped drawer item as selected; selectDrawerItem does the real
     * work.
     */
    private fun setupDrawerContent(navigationView: NavigationView) {
        navigationView.setNavigationItemSelectedListener { menuItem ->
            selectDrawerItem(menuItem)
            true
        }
    }

    /**
     * When false, isAtHome leaves the current toolbar and status-bar colours alone.
     * selectDrawerItem sets it back to true after resetting the toolbar.
     */
    var resetTopBarColor = true

    var adRequest: AdRequest = AdRequest.Builder().build()

    lateinit var mAdView: AdView

    /**
     * Mirrors the view model's disabled flag for refreshNavDrawer and showAll. It is set with
     * postValue, so the new value appears only after the main thread has handled the post.
     */
    var isDisabled = MutableLiveData<Boolean>()

    /**
     * Web-link items return at once, leaving the drawer open and the item unchecked. Every other
     * item first puts the screen back in its home state and then either opens a lottery or matches
     * a fixed entry below.
     */
    private fun selectDrawerItem(menuItem: MenuItem) {
        // Handle navigation view item clicks here.
        when (menuItem.itemId) {
            R.id.nav_games -> {
                launchGames()
                return
            }
            R.id.nav_how_to_claim -> {
                launchHowToClaim()
                return
            }
            R.id.nav_help -> {
                launchHelp()
                return
            }
            R.id.nav_statistics_main -> {
                launchStatistics()
                return
            }
            R.id.nav_statistics_euromillions -> {
                launchEMStatistics()
                return
            }
            R.id.nav_statistics_dailymillion -> {
                launchDMStatistics()
                return
            }
            R.id.nav_statistics_powerball -> {
                launchPBStatistics()
                return
            }
            R.id.nav_statistics_megamillions -> {
                launchMMStatistics()
                return
            }
            R.id.nav_statistics_fantasy_5 -> {
                launchF5Statistics()
                return
            }
            R.id.nav_statistics_cash_4_life -> {
                launchC4LStatistics()
                return
            }
        }

        setHomeAsUp(null, false)

        AppPreferences.checkerEditingState = false

        resetTopBarColor = true

        // Lottery items are added by loadMyLotteries with the lottery id as their menu id, so a
        // click maps back here. singleOrNull gives null when no lottery matches, and also when
        // more than one does.
        val lottery = LotteryList.lotteries.singleOrNull{ menuItem.itemId == it.id.toInt() }
        Log.d("ClickedLotto", lottery.toString())
        lottery?.let{
            // Setting selectedItemId runs the bottom bar's listener, which navigates to
            // homeFragment without arguments. The navigate call with the bundle that follows then
            // shows the chosen lottery.
            bottomNavigationView.selectedItemId = R.id.homeFragment
            val bundle = Bundle()
            bundle.putSerializable(resources.getString(R.string.argument_lottery), it)
            bundle.putSerializable("back", false)
            navController.navigate(R.id.homeFragment, bundle)
        }

        when (menuItem.itemId) {
            R.id.nav_notifications -> {
                // Selecting the settings slot runs the bottom bar's listener, which opens the
                // drawer at the end edge; closeDrawers at the bottom of this method closes it
                // again.
                bottomNavigationView.selectedItemId = R.id.settingsFragment
                showNotifications()
            }

            R.id.nav_checker -> {
                // The checker has no navigate call here; selecting the bottom item makes the
                // bottom bar's listener navigate to the checker destination.
                bottomNavigationView.selectedItemId = R.id.checkerContainerFragment
            }
            R.id.nav_settings -> {
                bottomNavigationView.selectedItemId = R.id.settingsFragment
                navController.navigate(R.id.settingsFragment)
            }
            R.id.nav_contact_us -> {
                bottomNavigationView.selectedItemId = R.id.settingsFragment
                val bundle = Bundle()
                bundle.putSerializable("fragment", "Contact")
                bundle.putSerializable("back", false)
                navController.navigate(R.id.settingsFragment, bundle)
            }
            R.id.nav_number_gen -> {
                when {
                    // In a scanner build with the UK selected, the bottom slot is the ticket
                    // scanner, so the generator is reached through the settings destination with a
                    // "Generator" argument. Otherwise the bottom slot carries the generator title
                    // and selecting it navigates there.
                    BuildConfig.scannerEnabled && AppPreferences.selectedCountry == Country.UK -> {
                        bottomNavigationView.selectedItemId = R.id.settingsFragment
                        val bundle = Bundle()
                        bundle.putSerializable("fragment", "Generator")
                        bundle.putSerializable("back", false)
                        navController.navigate(R.id.settingsFragment, bundle)
                    }
                    else -> {
                        bottomNavigationView.selectedItemId = R.id.numberGeneratorFragment
                    }
                }

            }
            R.id.nav_ticket_scanner -> {
                // The bottom listener goes to the ticket scanner only while this slot carries the
                // scan-ticket title. Otherwise it opens the generator or just logs.
                bottomNavigationView.selectedItemId = R.id.numberGeneratorFragment
            }
            // A lottery entry was navigated to above; only other items stop here.
            else -> if (lottery == null) {
                Log.w(tag, "Menu item  '${menuItem.title}' does not have a fragment assigned!")
                return
            }
        }
        // Highlight the selected item
        menuItem.isChecked = true
        // Set action bar title
        title = menuItem.title
        // Close the navigation drawer
        findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
    }

    /**
     * Notifications live inside the settings destination, picked by the "fragment" argument;
     * "back" set to false asks for no up arrow.
     */
    fun showNotifications() {
        val bundle = Bundle()
        bundle.putSerializable("fragment", "Notifications")
        bundle.putSerializable("back", false)
        navController.navigate(R.id.settingsFragment, bundle)
    }


    /**
     * Opens whatever URL the games entity supplied. The entry that calls this is hidden while that
     * URL is empty.
     */
    private fun launchGames() {
        safeLaunchURL(gamesUrl)
    }

    private fun launchStatistics() {
        safeLaunchURL(getString(R.string.main_statistics_url))
    }

    private fun launchEMStatistics() {
        safeLaunchURL(getString(R.string.euromillionsstatisticsurl))
    }

    private fun launchDMStatistics() {
        safeLaunchURL(getString(R.string.dailymillionstatisticsurl))
    }

    private fun launchPBStatistics() {
        safeLaunchURL(getString(R.string.pb_statistics_url))
    }

    private fun launchMMStatistics() {
        safeLaunchURL(getString(R.string.mm_statistics_url))
    }

    private fun launchF5Statistics() {
        safeLaunchURL(getString(R.string.f5stats))
    }

    private fun launchC4LStatistics() {
        safeLaunchURL(getString(R.string.c4lstats))
    }

    private fun launchHelp() {
        safeLaunchURL(getString(R.string.help_url))
    }

    fun launchHowToClaim() {
        safeLaunchURL(getString(R.string.claim_url))
    }

    /**
     * Any exception from building or launching the custom tab, for example when no app can open
     * the link, is caught and shown as a toast. Uri.parse does not check the string, so a
     * malformed URL is only noticed at launch.
     */
    fun safeLaunchURL(URL: String) {
        try {
            val customTabsIntent = CustomTabsIntent.Builder()
                .setToolbarColor(resources.getColor(R.color.colorPrimary))
                .build()
            customTabsIntent.launchUrl(this, Uri.parse(URL))

        } catch (e: Exception) {
            Toast.makeText(this, "Unable to launch webpage", Toast.LENGTH_LONG).show()
        }
    }

    fun observeViewModel() {
        // Only a non-null entity with canContinue false blocks the app. A null entity, or one that
        // may continue, changes nothing.
        vm.update.observe(this, androidx.lifecycle.Observer<UpdateEntity?> { entity ->
            entity?.let {
                if (!it.canContinue) {
                    updateRequired()
                }
            }
        })

        vm.games.observe(this, androidx.lifecycle.Observer<GameEntity?> { entity ->
            gamesUrl = entity?.url ?: ""
            // Runs each time a games entity arrives, so the games and notification slots are
            // decided with the URL that just came in.
            vm.disabled.observe(
                this,
                androidx.lifecycle.Observer<Boolean?> { b ->
                    val showGames = (b == null || !b) && gamesUrl != ""
                    navView.menu.findItem(R.id.nav_games).isVisible = showGames
                    val placeholder = bottomNavigationView.menu.findItem(R.id.placeholder)
                    val numberGeneratorItem =
                        bottomNavigationView.menu.findItem(R.id.numberGeneratorFragment)
                    if (showGames) {
                        placeholder.icon = resources.getDrawable(R.drawable.ic_menu_games)
                        placeholder.title = getString(R.string.navigation_item_games)
                    } else {
                        placeholder.icon = resources.getDrawable(R.drawable.ic_menu_notifications)
                        placeholder.title = getString(R.string.navigation_item_notifications)
                    }
                    // The same scanner-and-UK test as in selectDrawerItem, so the bottom slot's
                    // title and the drawer's number-generator entry agree on the destination.
                    if (BuildConfig.scannerEnabled && AppPreferences.selectedCountry == Country.UK) {
                        numberGeneratorItem.icon = resources.getDrawable(R.drawable.ic_menu_camera)
                        numberGeneratorItem.title =
                            getString(R.string.screens_mainChecker_scanTicket)
                    } else {
                        numberGeneratorItem.icon =
                            resources.getDrawable(R.drawable.ic_menu_generator)
                        numberGeneratorItem.title =
                            getString(R.string.navigation_item_numberGenerator)
                    }
                })

        })

        // A null flag counts as not disabled. Each statistics entry shows only when the app is
        // enabled and LotteryList holds a lottery with the id checked for it.
        vm.disabled.observe(
            this,
            androidx.lifecycle.Observer<Boolean?> { b ->
                val disabled = b ?: false

                val hasEuromillions =
                    LotteryList.lotteries.any { it.id == 1L }
                val hasDailyMillion =
                    LotteryList.lotteries.any { it.id == 402L }
                val hasPowerball =
                    LotteryList.lotteries.any { it.id == 646L }
                val hasMegaMillions =
                    LotteryList.lotteries.any { it.id == 647L }

                navView.menu.findItem(R.id.nav_how_to_claim).isVisible = !disabled
                navView.menu.findItem(R.id.nav_help).isVisible = !disabled
                navView.menu.findItem(R.id.nav_games).isVisible = !disabled
                navView.menu.findItem(R.id.nav_statistics_dailymillion).isVisible =
                    !disabled && hasDailyMillion
                navView.menu.findItem(R.id.nav_statistics_euromillions).isVisible =
                    !disabled && hasEuromillions
                navView.menu.findItem(R.id.nav_statistics_powerball).isVisible =
                    !disabled && hasPowerball
                navView.menu.findItem(R.id.nav_statistics_megamillions).isVisible =
                    !disabled && hasMegaMillions
                navView.menu.findItem(R.id.nav_statistics_main).isVisible = !disabled
                // Copied into isDisabled so that refreshNavDrawer and showAll, which are not
                // observers, can read the last known flag.
                this.isDisabled.postValue(disabled)
            })
        // Any non-null result shows the how-to-claim, help and statistics entries; a null result
        // hides them.
        vm.checkResponse().observe(this, androidx.lifecycle.Observer { entity ->
            if (entity != null) {
                Log.d("ResponseCheck", "Success, $entity")
                showAll(true)
            } else {
                showAll(false)
            }
        })
        // When no full-screen ad is due, the slot is used to offer the rating prompt instead, so
        // the two are never offered by the same event.
        vm.showAd.observe(this, androidx.lifecycle.Observer { b -> if (b) {
            showFullScreenAd()
        } else {
            requestReviewIfNeeded()
        }})
        vm.lotteries.observe(this, androidx.lifecycle.Observer {  list ->
            loadMyLotteries(list)
        })
        // Only the COMPLETE status acts: the view model then decides on an ad, which arrives
        // through showAd above, and cleans up notifications given whether they are enabled.
        disposables.add(vm.onDataRefresh.subscribeOn(AndroidSchedulers.mainThread())
            .subscribe { status ->
                if (status == FetchDataViewModel.FetchDataStatus.COMPLETE) {
                    vm.decideWhetherToShowAd()
                    vm.doNotificationCleanUp(
                        this,
                        NotificationManagerCompat.from(applicationContext)
                            .areNotificationsEnabled()
                    )
                }
            })

    }

    /**
     * With no stored time, a fixed fallback timestamp is parsed, so the first call passes the gap
     * check. Integer division truncates: 90 minutes gives totalHours 1 and no prompt, while 120
     * minutes gives 2 and a prompt.
     */
    fun requestReviewIfNeeded() {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
        val currentTime = Calendar.getInstance().time
        val storedTime = format.parse(AppPreferences.lastReview ?: "2020-01-01T12:00:00")!!

        val totalSeconds = (currentTime.time - storedTime.time) / 1000
        val totalMinutes = totalSeconds / 60
        val totalHours = totalMinutes / 60

        if (totalHours > 1) {
            // RateThisApp still applies its own conditions (the days and launch counts set in
            // appRaterDialog), so a passed gap check may show nothing.
            RateThisApp.showRateDialogIfNeeded(this)
            // The timestamp is saved whether or not the dialog appeared, so the next check waits
            // at least another two full hours.
            AppPreferences.lastReview = format.format(currentTime)
        }
    }

    private fun showFullScreenAd() {
        // Each call adds a new FullScreenAdFragment to the fullScreenAd container. commit is
        // asynchronous, so the log line runs before the fragment is attached.
        fm.beginTransaction().add(R.id.fullScreenAd, FullScreenAdFragment()).commit()
            .let { Log.d("FullscreenAd", "Now showing") }
    }

    private fun updateRequired() {
        if (showingDialog) {
            return
        }
        showingDialog = true
        AlertDialog.Builder(this)
            .setPositiveButton(getString(R.string.buttons_ok)) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // Closes the activity and removes the task, so the app cannot be used until it is
                // updated.
                finishAndRemoveTask()
            }
            .setTitle(getString(R.string.updateRequired_title))
            .setMessage(getString(R.string.updateRequired_body))
            .create()
            .show()
    }



    fun addLottery(lottery: Lottery) {
        vm.addLottery(lottery)
    }

    /**
     * resultsGroup and resultsGroupTitle are the same menu item. The title is restyled with the
     * DrawerItem appearance, then the submenu is rebuilt from scratch. An empty list leaves the
     * group empty.
     */
    fun loadMyLotteries(lotteries: List<Lottery>) {
        val resultsGroup =
            findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.nav_results_group)

        val resultsGroupTitle =
            findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.nav_results_group)

        val spannableResultsTitle = SpannableString(resultsGroupTitle.title)
        val textAppearanceSpan = TextAppearanceSpan(this, R.style.DrawerItem)
        spannableResultsTitle.setSpan(
            textAppearanceSpan,
            0,
            spannableResultsTitle.length,
            0
        )
        resultsGroupTitle.title = spannableResultsTitle

        resultsGroup.subMenu.clear()

        // The menu id is the lottery id, which selectDrawerItem maps back, and the list index sets
        // the order. Exclusive checkability lets only one lottery be checked at a time.
        lotteries.forEachIndexed { index, lottery ->
            resultsGroup.subMenu.add(
                R.id.navigation_lotteryList,
                lottery.id.toInt(),
                index,
                lottery.localisedName()
            ).setIcon(R.drawable.ic_menu_chevron_android)
            resultsGroup.subMenu.setGroupCheckable(
                R.id.navigation_lotteryList,
                true,
                true
            )
        }
    }

    private fun toggleGameMenuItem(enabled: Boolean) {
        findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.nav_games).isVisible =
            enabled
    }

    /**
     * With back true the drawer is locked shut and the toolbar's up arrow calls onBackPressed, so
     * queued back events run first. With back false the home state from isAtHome is restored.
     */
    fun setHomeAsUp(lottery: Lottery? = null, back: Boolean = true) {
        Log.d("Back", "Setting Home as Up")
        if (back) {
            findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
                Log.d("Back", "Pressed")
                onBackPressed()
            }
        } else {
            isAtHome()
        }
        if (lottery != null) {
            // Change toolbar logo here
            if(lottery.altImage != 0) {
                findViewById<ImageView>(R.id.toolbarIcon).setImageResource(lottery.altImage)
            } else {
                findViewById<ImageView>(R.id.toolbarIcon).setImageResource(lottery.getLogo())
                findViewById<ImageView>(R.id.toolbarIcon).imageTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            this,
                            R.color.mainTextColour
                        )
                    )
            }
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, lottery.resultBallColour))
            // The status bar uses the lottery's ball colour darkened by the same 0.9 factor as the
            // home colours.
            window.statusBarColor =
                manipulateColor(
                    ContextCompat.getColor(
                        this,
                        lottery.resultBallColour
                    ), 0.9f
                )
        } else {
            // Change toolbar logo here
            findViewById<ImageView>(R.id.toolbarIcon).setImageDrawable(resources.getDrawable(R.drawable.ic_logo, null))
            findViewById<ImageView>(R.id.toolbarIcon).imageTintList = null
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
            window.statusBarColor =
                manipulateColor(ContextCompat.getColor(this, R.color.colorPrimary), 0.9f)
        }
    }

    /**
     * Alpha is kept and each RGB channel is scaled, rounded and capped at 255. Factor 0.9 turns a
     * channel of 57 into 51.3, which rounds to 51. The cap only matters for factors above 1: 1.5
     * times 200 gives 300, stored as 255.
     */
    fun manipulateColor(color: Int, factor: Float): Int {
        val alpha = Color.alpha(color)
        val red = (Color.red(color) * factor).roundToInt()
        val green = (Color.green(color) * factor).roundToInt()
        val blue = (Color.blue(color) * factor).roundToInt()
        return Color.argb(
            alpha,
            min(red, 255),
            min(green, 255),
            min(blue, 255)
        )
    }

    /**
     * Sets every bottom-bar and drawer title from string resources again, then reapplies the
     * build-flag and country visibility rules and reloads the lottery list. Items found as null
     * are skipped by the safe calls.
     */
    fun refreshNavDrawer() {
        bottomNavigationView.menu.findItem(R.id.homeFragment)
            ?.setTitle(R.string.navigation_item_results)

        navView.menu.findItem(R.id.nav_results_group).let { result ->
            result?.setTitle(R.string.navigation_item_results)
            val spannableResultsTitle =
                SpannableString(findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.nav_results_group).title)
            val textAppearanceSpan = TextAppearanceSpan(this, R.style.DrawerItem)
            spannableResultsTitle.setSpan(
                textAppearanceSpan,
                0,
                spannableResultsTitle.length,
                0
            )
            findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.nav_results_group).title =
                spannableResultsTitle
        }

        val ticketScannerItem = navView.menu.findItem(R.id.nav_ticket_scanner)
        ticketScannerItem?.setTitle(R.string.navigation_item_scanYourTicket)
        bottomNavigationView.menu.findItem(R.id.checkerContainerFragment)
            ?.setTitle(R.string.navigation_item_checker)
        navView.menu.findItem(R.id.nav_checker)?.setTitle(R.string.navigation_item_checker)
        navView.menu.findItem(R.id.nav_how_to_claim)
            ?.setTitle(R.string.navigation_item_howToClaim)
        bottomNavigationView.menu.findItem(R.id.numberGeneratorFragment)
            ?.setTitle(R.string.navigation_item_numberGenerator)
        navView.menu.findItem(R.id.nav_number_gen)
            ?.setTitle(R.string.navigation_item_numberGenerator)
        navView.menu.findItem(R.id.nav_statistics_main)
            ?.setTitle(R.string.navigation_item_statistics)
        bottomNavigationView.menu.findItem(R.id.placeholder)
            ?.setTitle(R.string.navigation_item_games)
        navView.menu.findItem(R.id.nav_games)?.setTitle(R.string.navigation_item_games)
        navView.menu.findItem(R.id.nav_settings)
            ?.setTitle(R.string.navigation_item_settings)
        bottomNavigationView.menu.findItem(R.id.settingsFragment)
            ?.setTitle(R.string.navigation_item_menu)
        navView.menu.findItem(R.id.nav_notifications)
            ?.setTitle(R.string.navigation_item_notifications)
        navView.menu.findItem(R.id.nav_contact_us)
            ?.setTitle(R.string.navigation_item_contactUs)
        navView.menu.findItem(R.id.nav_help)?.setTitle(R.string.navigation_item_help)


        // With the build flag off the entry is always hidden; with it on, the last disabled flag
        // decides, counting null as enabled.
        if (!BuildConfig.showHowToClaim) {
            navView.menu.findItem(R.id.nav_how_to_claim).isVisible =
                false
        } else {
            navView.menu.findItem(R.id.nav_how_to_claim).isVisible =
                !(isDisabled.value ?: false)
        }

        if (BuildConfig.scannerEnabled) {
            // This branch only runs with the scanner flag true, so the comparison comes down to
            // whether the UK is selected.
            ticketScannerItem.isVisible =
                BuildConfig.scannerEnabled == (AppPreferences.selectedCountry == Country.UK)
        } else {
            ticketScannerItem.isVisible = false
        }

        // Uses the list the view model already holds, if any; the lotteries observer fills the
        // group again when a new list arrives.
        vm.lotteries.value?.let { loadMyLotteries(it) }
    }

    /**
     * show false hides the how-to-claim, help and statistics entries. show true lets each one
     * appear only within its own build-flag, disabled and lottery-presence rules.
     */
    fun showAll(show: Boolean) {
        if (BuildConfig.showHowToClaim) {
            navView.menu.findItem(R.id.nav_how_to_claim).isVisible =
                show && !(isDisabled.value ?: false)
        } else {
            navView.menu.findItem(R.id.nav_how_to_claim).isVisible = false
        }
        Log.d("ShouldShow", "$show")
        navView.menu.findItem(R.id.nav_statistics_main).isVisible = show

        val hasEuromillions =
            LotteryList.lotteries.any { it.id == 1L }
        val hasDailyMillion =
            LotteryList.lotteries.any { it.id == 402L }
        val hasPowerball =
            LotteryList.lotteries.any { it.id == 646L }
        val hasMegaMillions =
            LotteryList.lotteries.any { it.id == 647L }

        navView.menu.findItem(R.id.nav_statistics_euromillions).isVisible =
            show && hasEuromillions
        navView.menu.findItem(R.id.nav_statistics_dailymillion).isVisible =
            show && hasDailyMillion
        navView.menu.findItem(R.id.nav_statistics_powerball).isVisible =
            show && hasPowerball
        navView.menu.findItem(R.id.nav_statistics_megamillions).isVisible =
            show && hasMegaMillions
        navView.menu.findItem(R.id.nav_help).isVisible =
            show

        // Checked last so that, for these two country codes, the main statistics entry stays
        // hidden even when show is true.
        if (AppPreferences.selectedCountry.code == "US" || AppPreferences.selectedCountry.code == "IN") {
            navView.menu.findItem(R.id.nav_statistics_main)?.isVisible = false
        }

    }

    companion object {
        /**
         * Carries no extras, so the "resynchronize" check in onCreate does nothing for this
         * intent.
         */
        fun newIntent(context: Context) = Intent(context, MainActivity::class.java)
    }

}

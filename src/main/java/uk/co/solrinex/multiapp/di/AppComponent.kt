/*
 * Declares the app-wide Dagger component built from AppModule, NetModule and ViewModelModule. It
 * is scoped Singleton, so bindings marked Singleton, such as NotificationRepository and
 * ViewModelFactory, get one instance per component. Each inject method fills the Inject-annotated
 * fields of one activity or fragment, so a screen that needs injection must have its own overload
 * here and call it before using those fields.
 */
package uk.co.solrinex.multiapp.di

import dagger.Component
import javax.inject.Singleton
import uk.co.solrinex.multiapp.di.modules.AppModule
import uk.co.solrinex.multiapp.di.modules.NetModule
import uk.co.solrinex.multiapp.di.modules.ViewModelModule
import uk.co.solrinex.multiapp.ui.ad.FullScreenAdFragment
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionFragment
import uk.co.solrinex.multiapp.ui.checker.detail.CheckerDetailFragment
import uk.co.solrinex.multiapp.ui.checker.main.CheckerFragment
import uk.co.solrinex.multiapp.ui.draw.detail.DrawDetailFragment
import uk.co.solrinex.multiapp.ui.draw.history.DrawHistoryFragment
import uk.co.solrinex.multiapp.ui.fetchdata.FetchDataFragment
import uk.co.solrinex.multiapp.ui.home.HomeFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.notifications.NotificationsFragment
import uk.co.solrinex.multiapp.ui.notifications.lottery.LotteryNotificationFragment
import uk.co.solrinex.multiapp.ui.notifications.lottery.addreminder.AddReminderFragment
import uk.co.solrinex.multiapp.ui.numbergenerator.NumberGeneratorFragment
import uk.co.solrinex.multiapp.ui.numbergenerator.history.NumberGeneratorHistoryFragment
import uk.co.solrinex.multiapp.ui.onboarding.OnboardingActivity
import uk.co.solrinex.multiapp.ui.onboarding.lottery.LotterySelectionFragment
import uk.co.solrinex.multiapp.ui.scanner.result.TicketScannerResultFragment
import uk.co.solrinex.multiapp.ui.settings.SettingsFragment

@Singleton
@Component(modules = [AppModule::class, NetModule::class, ViewModelModule::class])
interface AppComponent {
    /**
     * Overloads are picked at compile time by the argument's static type; a subclass of a listed
     * screen has no overload of its own, and passed as the listed type only the parent's fields
     * are injected.
     */
    fun inject(activity: MainActivity)
    fun inject(activity: OnboardingActivity)
    fun inject(fragment: FetchDataFragment)
    fun inject(fragment: LotterySelectionFragment)
    fun inject(fragment: FullScreenAdFragment)
    fun inject(fragment: HomeFragment)
    fun inject(fragment: DrawHistoryFragment)
    fun inject(fragment: DrawDetailFragment)
    fun inject(fragment: CheckerFragment)
    fun inject(fragment: BallSelectionFragment)
    fun inject(fragment: CheckerDetailFragment)
    fun inject(fragment: NumberGeneratorFragment)
    fun inject(fragment: NumberGeneratorHistoryFragment)
    fun inject(fragment: NotificationsFragment)
    fun inject(fragment: LotteryNotificationFragment)
    fun inject(fragment: AddReminderFragment)
    fun inject(fragment: SettingsFragment)
    fun inject(fragment: TicketScannerResultFragment)
}

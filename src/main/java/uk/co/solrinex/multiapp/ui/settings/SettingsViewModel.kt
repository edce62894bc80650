/*
 * Backs the settings screen. loadData gathers the stored lottery count, current language, selected
 * country name and install reference into one Model published through LiveData. reset clears
 * tickets, results and revisions from the repositories. Observers get no value until loadData has
 * run.
 */
package uk.co.solrinex.multiapp.ui.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.data.repositories.TicketRepository
import uk.co.solrinex.multiapp.util.LocaleHelper

class SettingsViewModel @Inject constructor(private val lotteryRepository: LotteryRepository,
                                            private val ticketRepository: TicketRepository) : ViewModel() {

    data class Model(val lotteriesSelected: Int,
                     val languageSelected: String,
                     val countrySelected: String,
                     val installReference: String)

    val model: MutableLiveData<Model> = MutableLiveData()

    fun loadData() {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so assigning value directly is allowed
            // here.
            model.value = Model(lotteryRepository.getAll().size, LocaleHelper.getLanguage(), AppPreferences.getSelectedCountry().name, AppPreferences.getInstallReference())
        }
    }

    fun reset(){
        // GlobalScope is not tied to this ViewModel, so the three deletes keep running after the
        // screen is cleared, in this order.
        GlobalScope.launch {
            ticketRepository.deleteAll()
            lotteryRepository.deleteResults()
            lotteryRepository.deleteRevisions()
        }

    }

}

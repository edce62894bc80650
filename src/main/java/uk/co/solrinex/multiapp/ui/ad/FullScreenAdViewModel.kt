/*
 * Loads the full-screen advert once, when the view model is created, and publishes it through the
 * ad LiveData for the screen to observe.
 */
package uk.co.solrinex.multiapp.ui.ad

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import javax.inject.Inject

import kotlinx.coroutines.launch

import uk.co.solrinex.multiapp.data.local.db.entities.AdvertEntity
import uk.co.solrinex.multiapp.data.repositories.AdRepository

class FullScreenAdViewModel @Inject constructor(
    val adRepository: AdRepository
) : ViewModel() {

    val ad = MutableLiveData<AdvertEntity>()

    init {
        viewModelScope.launch {
            // viewModelScope resumes on the main thread, so value can be set directly; a null
            // advert leaves ad unset and observers are not called.
            adRepository.getFullScreenAd()?.let { ad.value = it }
        }
    }
}

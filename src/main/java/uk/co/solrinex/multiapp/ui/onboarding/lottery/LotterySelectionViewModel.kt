/*
 * Loads all stored lotteries once, when the view model is created, and publishes them through
 * selection as selectable items. saveSelection writes a list of lottery and number pairs back
 * through the same repository.
 */
package uk.co.solrinex.multiapp.ui.onboarding.lottery

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import uk.co.solrinex.multiapp.data.model.items.LotterySelectionItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository

class LotterySelectionViewModel @Inject constructor(
    private val lotteryRepository: LotteryRepository,
): ViewModel() {

    val selection = MutableLiveData<List<LotterySelectionItem>>()

    init {
        loadData()
    }

    private fun loadData() {
        viewModelScope.launch {
            val lotteryEntities = lotteryRepository.getAll()
            // Item ids are list positions, so the third stored lottery gets id 2, and every item
            // starts selected; single throws if no Lottery value, or more than one, has the stored
            // id.
            val lotteryItems = lotteryEntities.mapIndexed { index, lotteryEntity ->
                LotterySelectionItem(
                    index.toLong(),
                    Lottery.values().single { it.id == lotteryEntity.id },
                    true
                )
            }
            selection.value = lotteryItems
        }
    }

    fun saveSelection(selection: List<Pair<Lottery, Int>>) {
        GlobalScope.launch {
            lotteryRepository.setLotterySelection(selection)
        }
    }
}

/*
 * Loads a lottery's full draw history from the lottery repository in the view model's coroutine
 * scope. It wraps each draw with its lottery as a ResultItem and publishes the list through
 * results. After that it posts whether archives should show, which is true when the hello
 * repository is not disabled. The processing and update streams are passed straight through from
 * the lottery repository.
 */
package uk.co.solrinex.multiapp.ui.draw.history

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.coroutines.launch
import uk.co.solrinex.multiapp.data.model.items.ResultItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository

class DrawHistoryViewModel @Inject constructor(
    private val lotteryRepository: LotteryRepository,
    private val helloRepository: HelloRepository
) : ViewModel() {
    val results = MutableLiveData<ArrayList<ResultItem>>()

    fun loadData(lottery: Lottery) {
        viewModelScope.launch {
            val list = lotteryRepository.getFullDrawHistory(lottery.id).map {
                ResultItem(lottery, it)
            }.toMutableList() as ArrayList<ResultItem>
            Log.d("historyInfo", list.size.toString())
            list.forEach {
                Log.d("historyInfo", it.result.toString())
            }
            // viewModelScope runs on the main dispatcher, so value is set at once; showArchives is
            // posted, so observers may see it after results.
            results.value = list
            showArchives.postValue(!helloRepository.isDisabled())
        }
    }

    val processingResults: BehaviorSubject<Boolean> = lotteryRepository.processingResults
    val updates: PublishSubject<Boolean> = lotteryRepository.resultUpdates

    var showArchives = MutableLiveData<Boolean>()
}

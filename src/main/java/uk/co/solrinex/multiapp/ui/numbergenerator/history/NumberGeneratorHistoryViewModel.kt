/*
 * Exposes a lottery's generated tickets from TicketRepository. Loads, saves and bulk deletes each
 * run in viewModelScope behind one shared lock.
 */
package uk.co.solrinex.multiapp.ui.numbergenerator.history

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import uk.co.solrinex.multiapp.data.model.items.UserTicketItem
import uk.co.solrinex.multiapp.data.repositories.TicketRepository

class NumberGeneratorHistoryViewModel @Inject constructor(
    private val ticketRepository: TicketRepository
) : ViewModel() {

    val items = MutableLiveData<List<UserTicketItem.Generated>>()

    /**
     * Calls run in the order they are made, so a reload after a save reads the saved state.
     */
    private val mutex = Mutex()

    fun loadData(lotteryId: Long) {
        viewModelScope.launch {
            // items is set on the main thread while the lock is held.
            mutex.withLock { items.value = ticketRepository.getGeneratedTickets(lotteryId) }
        }
    }

    /**
     * Saving and deleting do not refresh items; the caller calls loadData afterwards.
     */
    fun saveGeneratedTicket(ticketId: Long, name: String) {
        viewModelScope.launch {
            mutex.withLock { ticketRepository.saveGeneratedTicket(ticketId, name) }
        }
    }

    fun deleteAll(lotteryId: Long) {
        viewModelScope.launch {
            mutex.withLock { ticketRepository.deleteGeneratedTickets(lotteryId) }
        }
    }
}

package uk.co.solrinex.multiapp.ui.notifications

import uk.co.solrinex.multiapp.data.model.enums.NotificationType

/**
 * Keeps the special-events state the server accepted: stored under lottery 0 (the repository
 * removes it when switched off) and handed back to the screen as the last loaded state.
 */
suspend fun applyLocalNotification(active: Boolean, vm: NotificationsViewModel) {
    if (active) vm.notificationRepository.addLocal(NotificationType.SpecialEvent, 0L, "")
    vm.specialEvents.postValue(vm.notificationRepository.getSpecialEventsEnabled())
}

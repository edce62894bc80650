package uk.co.solrinex.multiapp.ui.checker.main

import uk.co.solrinex.multiapp.data.model.items.UserTicketItem

/**
 * Tickets keep the order they were added in, so a ticket's default name ("... 1", "... 2")
 * stays the same whichever draw is shown.
 */
fun userTicketComparator(): Comparator<UserTicketItem.Checker> = compareBy { it.id }

/**
 * After a check the order stays by ticket, whatever each one won.
 */
fun ticketSortComparator(): Comparator<UserTicketItem.Checker> = userTicketComparator()

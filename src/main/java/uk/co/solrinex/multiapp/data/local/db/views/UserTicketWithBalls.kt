/*
 * A user ticket read together with all of its balls.
 */
package uk.co.solrinex.multiapp.data.local.db.views

import androidx.room.Embedded
import androidx.room.Relation
import uk.co.solrinex.multiapp.data.local.db.entities.UserTicketBallEntity
import uk.co.solrinex.multiapp.data.local.db.entities.UserTicketEntity

class UserTicketWithBalls {
    @Embedded lateinit var userTicket: UserTicketEntity

    /**
     * Room fills this with the user_ticket_balls rows whose ticket_id equals the ticket's id.
     */
    @Relation(parentColumn = "id", entityColumn = "ticket_id")
    var balls: List<UserTicketBallEntity> = emptyList()
}

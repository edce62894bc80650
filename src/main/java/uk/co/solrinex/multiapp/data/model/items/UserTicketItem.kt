/*
 * Defines the ticket models for generated number lists and for the checker, both built on
 * IUserTicket so shared code can read id, name and balls from either. Checker adds prize, raffle
 * and editing data, bases equality on only some of its fields, and can order its balls by a
 * Lottery's ball sets.
 */
package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.util.sortByAscending

class UserTicketItem {
    interface IUserTicket<T : BallItem.IBallItem> {
        val id: Long
        val name: String?
        val balls: ArrayList<T>
    }

    /**
     * Generated keeps the data-class equality, so savedToChecker and originalName count as well as
     * the shared fields.
     */
    data class Generated(
        val savedToChecker: Boolean,
        val originalName: String,
        override val id: Long,
        override val name: String,
        override val balls: ArrayList<BallItem.Generated>
    ) : IUserTicket<BallItem.Generated>

    data class Checker(
        override val id: Long,
        override val name: String?,
        override var balls: ArrayList<BallItem.Match>,
        val prize: String,
        var isEditing: Boolean,
        val lotteryId: Long,
        val generated: Boolean,
        val days: List<Int> = emptyList(),
        val excluded: Boolean,
        val raffleName: String,
        val raffleWins: Int,
        val raffleCount: Int
    ) : IUserTicket<BallItem.Match> {
        /**
         * Equality and the hash look only at id, name, prize, balls and isEditing; the other
         * fields never affect them.
         */
        override fun equals(other: Any?): Boolean {
            return other is Checker
                    && id == other.id
                    && name == other.name
                    && prize == other.prize
                    && balls == other.balls
                    && isEditing == other.isEditing
        }

        /**
         * Hashes a list of the same five fields that equals compares, so two equal Checkers always
         * give the same hash.
         */
        override fun hashCode(): Int = listOf(id, name, prize, balls, isEditing).hashCode()

        /**
         * Sets marked isMultiplier add nothing; every other set adds its matching balls sorted
         * ascending, in ballSets order, and balls that match no set are dropped.
         */
        fun ballsInSetOrder(lottery: Lottery): List<BallItem.Match> = buildList {
            lottery.ballSets.forEach {
                balls
                    .filter { ball -> ball.ballId == it.id }
                    .also { ballList ->
                        if (!it.isMultiplier) addAll(ballList.sortByAscending())
                    }
            }
        }

        /**
         * A non-null name is returned as it is, even when empty; with no name it falls back to the
         * first ball's lottery name, or to "" when there are no balls.
         */
        fun getShownName(): String {
            return name ?: if (balls.isEmpty()) {
                ""
            } else {
                balls[0].lottery.localisedName()
            }
        }
    }
}

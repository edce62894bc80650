/*
 * Gathers the ball models used on different screens behind one interface, IBallItem, so a list
 * such as RowItem.ballList can hold any mix of them. Each one exposes a value, a ballId naming its
 * ball set and its Lottery. Each variant adds its own state on top: Match has mutable match and
 * editing flags, Generated lets its value be replaced, and UserTicket tracks selected and disabled
 * flags.
 */
package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.model.lottery.Lottery

class BallItem {
    interface IBallItem {
        val value: String
        val ballId: Int
        val lottery: Lottery
    }

    data class Result(
        val drawOrder: Int,
        override val value: String,
        override val ballId: Int,
        override val lottery: Lottery
    ) : IBallItem

    data class Match(
        var match: Boolean,
        var isEditing: Boolean,
        override val value: String,
        override val ballId: Int,
        override val lottery: Lottery,
        val displayBallId: Int? = null
    ) : IBallItem

    data class Generated(
        var generated: Boolean,
        override var value: String,
        override val ballId: Int,
        override val lottery: Lottery
    ) : IBallItem

    data class UserTicket(
        val name: String,
        @set:JvmName("changeSelected") var selected: Boolean,
        @set:JvmName("changeDisabled") var disabled: Boolean,
        override val value: String,
        override val ballId: Int,
        override val lottery: Lottery
    ) : IBallItem {
        // Callers use both the property and these setter forms.
        fun setSelected(selected: Boolean) { this.selected = selected }
        fun setDisabled(disabled: Boolean) { this.disabled = disabled }
    }
}

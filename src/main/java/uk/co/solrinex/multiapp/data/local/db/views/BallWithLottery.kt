package uk.co.solrinex.multiapp.data.local.db.views

import androidx.room.Ignore
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery

/**
 * A ball of a lottery's latest revision (BallDao.get), with its ball set in the lottery.
 */
data class BallWithLottery(
    val lotteryId: Long,
    val ballId: Int,
    val name: String,
    val quantity: Int,
    val maxValue: Int
) {
    val lottery: Lottery
        get() = Lottery.values().single { it.id == lotteryId }

    val isMultiplier: Boolean
        get() = lottery.ballSets.any { it.id == ballId && it.isMultiplier }

    val isOptional: Boolean
        get() = lottery.ballSets.any { it.id == ballId && it.isOptional }

    /** The values 1 to maxValue to pick from; made once, so their selection state stays. */
    @delegate:Ignore
    val userTicketBallItems: List<BallItem.UserTicket> by lazy {
        (1..maxValue).map { BallItem.UserTicket(name, false, false, it.toString(), ballId, lottery) }
    }
}

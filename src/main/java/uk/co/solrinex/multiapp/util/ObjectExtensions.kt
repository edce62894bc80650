/*
 * Helpers for lottery ball and prize data: they order ball lists, format prize amounts, map stored
 * prize rows to PrizeItem, pick the PrizeMatchConfig that fits a list of matched balls, look up
 * colours per ball set, set up RecyclerViews and split balls into display rows. Prize lookup runs
 * in two steps: getPrizeMatchConfig or getFloridaMatchConfig selects a config, then
 * getCorrespondingPrize finds the PrizeItem from toPrizeItem that carries that config's prize id.
 * The lottery-aware helpers read ball sets by position, index 0 as main and index 1 as special.
 * The no-argument isSpecialBallId treats every id other than 1 as special.
 */
package uk.co.solrinex.multiapp.util

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.views.PrizeWithType
import uk.co.solrinex.multiapp.data.model.enums.DrawType
import uk.co.solrinex.multiapp.data.model.enums.RowItemType
import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.items.RowItem
import uk.co.solrinex.multiapp.data.model.lottery.BallSet
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.PrizeMatchConfig
import uk.co.solrinex.multiapp.ui.common.decorators.MarginItemDecoration

/**
 * sortedBy is stable, so the second pass puts id 1 first and all other ids after it, and keeps
 * draw order inside each group; e.g. (id 2, order 1), (id 1, order 3), (id 1, order 2) becomes
 * order 2, order 3, then the id 2 ball.
 */
fun List<BallItem.Result>.sortByDrawOrder(): List<BallItem.Result> {
    return sortedBy { it.drawOrder }
        .sortedBy { it.ballId.isSpecialBallId() }
}

/**
 * Null sorts before any number in sortedBy, so values that don't parse as integers come first
 * within each id group; e.g. "12", "7", "x" becomes "x", "7", "12".
 */
fun <T: BallItem.IBallItem> List<T>.sortByAscending(): List<T> {
    return this.sortedBy { it.value.parseToIntOrNull() }
        .sortedBy { it.ballId.isSpecialBallId() }
}

/**
 * Decimals are shown only for positive amounts; e.g. 1234.5 with "£" gives "£1,234.50", and with
 * useDecimalPlaces false it gives "£1,234". The default rounding of DecimalFormat applies to the
 * whole-number form.
 */
fun Double.formatPrize(currency: String, useDecimalPlaces: Boolean): String {
    return if (useDecimalPlaces && this > 0) {
        currency.plus(DecimalFormat("#,###.00").format(this))
    } else {
        currency.plus(DecimalFormat("#,###").format(this))
    }
}

/**
 * Missing winners, amount or total amount become -1.0. The rollover and rolldown ints are read as
 * 1 = true, any other value false. hasWon is true only for prize id 117.
 */
fun List<PrizeWithType>.toPrizeItem(): List<PrizeItem> {
    return map { prizeWithType ->
        PrizeItem(
            name = prizeWithType.name,
            order = prizeWithType.order,
            hasWon = prizeWithType.prizeId == 117,
            currency = prizeWithType.currency,
            winners = prizeWithType.winners?.toDouble() ?: -1.0,
            amount = prizeWithType.amount ?: -1.0,
            totalDistributedAmount = prizeWithType.totalAmount ?: -1.0,
            id = prizeWithType.prizeId,
            rollover = prizeWithType.rollover.toBoolean(),
            rolldown = prizeWithType.rolldown.toBoolean()
        ).also {
            Log.d("RolldownLogger", prizeWithType.rolldown.toBoolean().toString())
        }
    }
}

/**
 * Uses the lottery's first ball set as main and any id other than 1 or 48 as special. With 5 main
 * matches and a matched id 48, the special count is forced to -1, so only a config with
 * specialBalls -1 can match. singleOrNull gives null when no config fits and also when more than
 * one fits.
 */
fun List<BallItem.Match>.getPrizeMatchConfig(lottery: Lottery, isMultiplier: Boolean): PrizeMatchConfig? {
    val mainMatches = count { it.match && it.ballId.isMainBallId(lottery) }
    val specialMatches = count { it.match && it.ballId.isSpecialBallId() && it.ballId != 48 }
    val megaplierResultList = filter { it.match && it.ballId == 48 }

    val specialMatchesCorrected = if (mainMatches == 5 && megaplierResultList.isNotEmpty()) -1 else specialMatches

    val configsToSearch = if (isMultiplier) lottery.prizeMatchMultiplierConfig else lottery.prizeMatchConfig

    return configsToSearch.singleOrNull { it.mainBalls == mainMatches && it.specialBalls == specialMatchesCorrected }
}

/**
 * Compares the multiplier with the config's specialBalls field, and only prizeMatchConfig is
 * searched.
 */
fun List<BallItem.Match>.getFloridaMatchConfig(lottery: Lottery, multiplier: Int): PrizeMatchConfig? {
    val matches = count { it.match && it.ballId.isMainBallId(lottery) }

    val configsToSearch = lottery.prizeMatchConfig

    return configsToSearch.singleOrNull { it.mainBalls == matches && it.specialBalls == multiplier }
}

/**
 * A null receiver gives null. When a prize is found, the config's specificPrize is written onto
 * that PrizeItem object, so the same item in the caller's list changes too.
 */
fun PrizeMatchConfig?.getCorrespondingPrize(prizes: List<PrizeItem>): PrizeItem? {
    return prizes.singleOrNull { this != null && it.id == this.prizeId }?.also {
        if (this != null) {
            it.specificPrize = this.specificPrize
        }
    }
}

/**
 * A lottery with one ball set has no special id here, so the result is always false.
 */
fun Int.isSpecialBallId(lottery: Lottery): Boolean {
    return if (lottery.ballSets.size > 1) {
        val specialId = lottery.ballSets[1].id
        this == specialId
    } else {
        false
    }
}

/**
 * An id that isn't in ballSets falls back to the default resource colours, both here and in the
 * next two helpers.
 */
fun Int.strokeColour(lottery: Lottery): Int {
    return lottery.ballSets.firstOrNull { it.id == this }?.getStrokeColour() ?: R.color.colourBlack
}

fun Int.ballColour(lottery: Lottery): Int {
    return lottery.ballSets.firstOrNull { it.id == this }?.colour ?: R.color.mainLottoBall1Colour
}

fun Int.textColour(lottery: Lottery): Int {
    return lottery.ballSets.firstOrNull { it.id == this }?.textColour ?: R.color.colourBlack
}

/**
 * A lottery with one ball set counts every id as main.
 */
fun Int.isMainBallId(lottery: Lottery): Boolean {
    return if (lottery.ballSets.size > 1) {
        val mainId = lottery.ballSets[0].id
        this == mainId
    } else {
        true
    }
}

/**
 * Any failure, e.g. "" or "A", gives null; "07" gives 7.
 */
fun String.parseToIntOrNull(): Int? {
    return try {
        Integer.parseInt(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Each call adds a further MarginItemDecoration, so calling it twice on one RecyclerView doubles
 * the spacing. asResultRecycler behaves the same way.
 */
fun RecyclerView.asBallRecycler(context: Context) {
    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    addItemDecoration(
        MarginItemDecoration(
            spaceHorizontal = 5,
            spaceVertical = 5
        )
    )
}

fun RecyclerView.asResultRecycler(context: Context) {
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    addItemDecoration(
        MarginItemDecoration(
            spaceHorizontal = 5,
            spaceVertical = 5
        )
    )
}

/**
 * 7 gives "07", 10 gives "10".
 */
fun Int.appendLeadingZero(): String = if (this < 10) "0$this" else this.toString()

fun Float.toPx(): Float {
    // Uses the system display density, not the density of any particular Context.
    val scale: Float = Resources.getSystem().displayMetrics.density
    return (this * scale)
}

fun Int.isSpecialBallId(): Boolean = this != 1

fun Uri.openInBrowser(context: Context) = ContextCompat.startActivity(context, Intent(Intent.ACTION_VIEW, this), null)

fun Int.toBoolean(): Boolean = this == 1

fun Boolean.toInt(): Int {
    return if (this) {
        1
    } else {
        0
    }
}

/**
 * Groups balls into RowItems by draw type, so the list can show them as rows, headers and single
 * items.
 */
fun List<BallItem.IBallItem>.getRowItems(lottery: Lottery): ArrayList<RowItem> {
    val temporaryList = arrayListOf<BallItem.IBallItem>()
    val rowItems = arrayListOf<RowItem>()
    val defaultBallCountInRow = 8

    var ballItems = arrayListOf<BallItem.IBallItem>()
    ballItems.addAll(this)

    var requiredBallCount = defaultBallCountInRow
    var ballSet = BallSet(0)

    Log.d("FitsBalls", requiredBallCount.toString())

    //Make odd math balls fit into 3 lines
    when (lottery.drawType) {
        DrawType.Standard -> {
            // For 9 to 23 balls, the row width is lowered from 8 until the last row is full or
            // holds more than 3 balls; e.g. 10 balls: 10 % 8 = 2 and 10 % 7 = 3 both fail, 10 % 6
            // = 4 passes, giving rows of 6 and 4. If the width reaches 4, it is set to 7 instead.
            if (ballItems.size > defaultBallCountInRow && ballItems.size < (requiredBallCount * 3)) {
                var matchesRequirement = false
                Log.d("FitsBalls", requiredBallCount.toString())
                while (!matchesRequirement) {
                    matchesRequirement =
                        ballItems.size % requiredBallCount == 0 || ballItems.size % requiredBallCount > 3

                    if (!matchesRequirement) requiredBallCount--
                    if (!matchesRequirement && requiredBallCount == 4) {
                        matchesRequirement = true
                        requiredBallCount = 7
                    }
                }
            }

            ballItems.forEach { ball ->
                temporaryList += ball
                if (temporaryList.size == requiredBallCount) {
                    rowItems.add(RowItem(RowItemType.BallRow, "", temporaryList.toList(), lottery))
                    temporaryList.clear()
                }
            }

            // Puts the remaining balls into a final, shorter row.
            if (temporaryList.isNotEmpty()) {
                rowItems.add(RowItem(RowItemType.BallRow, "", temporaryList.toList(), lottery))
                temporaryList.clear()
            }
        }
        DrawType.Headered -> {
            ballItems.forEach {
                // A change of ball id starts a new ball set. The pending balls are flushed into a
                // row before a Header row with the set's name. An unknown id keeps the previous
                // set.
                if (it.ballId != ballSet.id) {
                    ballSet = lottery.ballSets.firstOrNull { ballSet -> ballSet.id == it.ballId }
                        ?: ballSet
                    if (rowItems.isNotEmpty() && temporaryList.isNotEmpty()) {
                        rowItems.add(
                            RowItem(
                                RowItemType.BallRow,
                                "",
                                temporaryList.toList(),
                                lottery
                            )
                        )
                        temporaryList.clear()
                    }
                    rowItems.add(
                        RowItem(
                            RowItemType.Header,
                            ballSet.name,
                            listOf(),
                            lottery
                        )
                    )
                }

                temporaryList += it

                // Balls of a non-integer set each get their own NonInt row. Other sets are cut
                // into rows of 8.
                if (ballSet.isNonInt) {
                    rowItems.add(
                        RowItem(RowItemType.NonInt, "", temporaryList.toList(), lottery)
                    )
                    temporaryList.clear()
                } else if(temporaryList.size == defaultBallCountInRow) {
                    rowItems.add(
                        RowItem(RowItemType.BallRow, "", temporaryList.toList(), lottery)
                    )
                    temporaryList.clear()
                }

            }

            if (temporaryList.isNotEmpty()) {
                rowItems.add(RowItem(RowItemType.BallRow, "", temporaryList.toList(), lottery))
                temporaryList.clear()
            }
        }
        // Each ball becomes its own SingleItemRow, in input order.
        DrawType.NonInt -> {
            ballItems.forEach {
                temporaryList.add(it)
                rowItems.add(
                    RowItem(RowItemType.SingleItemRow, "", temporaryList.toList(), lottery)
                )
                temporaryList.clear()
            }
        }
    }

    return rowItems
}

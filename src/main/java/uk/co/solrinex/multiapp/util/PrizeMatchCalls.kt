/*
 * Plain-function forms of the prize-matching extensions, each of which passes its first argument
 * on as the receiver.
 */
package uk.co.solrinex.multiapp.util

import uk.co.solrinex.multiapp.data.model.items.BallItem
import uk.co.solrinex.multiapp.data.model.items.PrizeItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.data.model.lottery.PrizeMatchConfig

// The checker calls ObjectExtensions' prize-matching extensions as plain functions.
fun getPrizeMatchConfig(balls: List<BallItem.Match>, lottery: Lottery, isMultiplier: Boolean) = balls.getPrizeMatchConfig(lottery, isMultiplier)

fun getFloridaMatchConfig(balls: List<BallItem.Match>, lottery: Lottery, multiplier: Int) = balls.getFloridaMatchConfig(lottery, multiplier)

/**
 * config may be null, which only compiles because the extension takes a nullable receiver.
 */
fun getCorrespondingPrize(config: PrizeMatchConfig?, prizes: List<PrizeItem>) = config.getCorrespondingPrize(prizes)

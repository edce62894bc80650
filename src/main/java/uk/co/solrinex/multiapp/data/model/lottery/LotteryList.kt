/*
 * Keeps fixed lists of lotteries and raffles and turns the raffles into id strings. Both lists are
 * built anew on each read.
 */
package uk.co.solrinex.multiapp.data.model.lottery

import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences

object LotteryList {

    val lotteries: List<Lottery>
        get() = listOf(
            Lottery.EuroJackpot,
            Lottery.IcelandJoker,
            Lottery.CzechExtra6,
            Lottery.DenmarkJoker,
                Lottery.FinlandLomatonni,
                Lottery.FinlandJoker,
            Lottery.SlovakiaJoker
        )

    val raffles: List<Lottery>
        get() = listOf(
            Lottery.NorwayTilleggspremie
        )

    fun allRaffleItems(): ArrayList<String> {
        // Keeps raffles with no dominantCountry, or with one equal to
        // AppPreferences.selectedCountry.
        val filtered = raffles.filter {
            it.dominantCountry == null
                    || it.dominantCountry == AppPreferences.selectedCountry
        }.map { it.id.toString() }
        return ArrayList(filtered)
    }

    /**
     * Joins every raffle id with commas and no country filter, so ids 3 and 7 give "3,7".
     */
    fun allRaffleItemsAsString(): String {
        val items = raffles.map { it.id }
        return items.joinToString(",")
    }

}

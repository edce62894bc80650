/*
 * Defines each supported lottery as an enum entry carrying its full static setup: draw days, ball
 * sets, colours, prize matching, notification limits and which screens show it. Almost every
 * parameter has a default, so an entry sets only what differs, and the helper methods derive
 * display values from these fields instead of storing them. Raffles are linked by id: a main entry
 * lists its raffle ids in raffles, and the raffle is its own entry flagged isIncludedRaffle. No
 * entry turns off showPrize, showWinners or showPrizeFund, so columnCount gives 1 + 3 = 4 for
 * each; turning one off gives 3.
 */
package uk.co.solrinex.multiapp.data.model.lottery

import android.content.Context
import java.util.Calendar
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.enums.DrawType

/**
 * Ids are the backend's lottery ids. Draw days are Calendar.DAY_OF_WEEK values; colours and
 * images are resource ids. Digit games (Joker and the like) carry their drawn number as one
 * non-integer ball.
 */
enum class Lottery(
    val id: Long,
    val order: Int,
    private val nameResId: Int,
    private val logoResId: Int,
    val drawDays: List<Int>,
    val ballSets: List<BallSet>,
    val resultBallColour: Int,
    val gradientStartColour: Int,
    val initiallySelected: Boolean = false,
    val dominantCountry: Country? = null,
    val raffles: List<Long> = emptyList(),
    val isIncludedRaffle: Boolean = false,
    val drawType: DrawType = DrawType.NonInt,
    val prizeMatchConfig: List<PrizeMatchConfig> = emptyList(),
    val prizeMatchMultiplierConfig: List<PrizeMatchConfig> = emptyList(),
    val showInChecker: Boolean = false,
    val showInGenerator: Boolean = false,
    val showInNotifications: Boolean = true,
    val hasJackpotNotifications: Boolean = false,
    val hasRolloverNotifications: Boolean = false,
    val maxJackpotValueNotification: Int = 0,
    val maxRolloverNotification: Int = 0,
    val jackpotMultiplier: Int = 1,
    val currency: String? = null,
    val useDecimalPlaces: Boolean = true,
    val hasArchives: Boolean = false,
    val archivesUrl: String = "",
    val dateAdded: String = "2019-01-01T00:00:00",
    val altImage: Int = 0,
    val calendarIconId: Int = R.drawable.ic_calendar,
    val resultBallStrokeColour: Int = R.color.ballStrokeColour,
    val resultBallStrokeWidth: Int = 3,
    val resultBallDisabledColour: Int = R.color.ballDisabledColour,
    val resultBallDisabledSpecialColour: Int = R.color.ballDisabledSpecialColour,
    val resultBallDisabledSpecialStrokeColour: Int = R.color.ballDisabledSpecialStrokeColour,
    val gradientEndColour: Int = R.color.gradientEndColour,
    val showTimeForResults: Boolean = false,
    val isHotpicks: Boolean = false,
    val isRoulette: Boolean = false,
    val hasBonus: Boolean = false,
    val pickMin: Int? = null,
    val showDrawInProgress: Boolean = true,
    val showBanner: Boolean = true,
    val showDetails: Boolean = true,
    val showHowToClaim: Boolean = true,
    val showPendingData: Boolean = false,
    val showWinners: Boolean = true,
    val showPrizeFund: Boolean = true,
    val showPrize: Boolean = true
) {
    // EuroJackpot is the only entry that sets initiallySelected, a currency, checker and generator
    // use, jackpot and rollover notifications and archives. Its raffles list holds 578, which is
    // NorwayTilleggspremie, and that entry has order -1, no ball sets and is the only one left out
    // of notifications. Prize ids follow list order rather than total matched: 2 main plus 2
    // special is prize 8, ahead of 3 plus 1 at prize 9. getArchive gives the base_url string
    // followed by archive/379/{year}, gives null for a null context, and does not check
    // hasArchives.
    EuroJackpot(
        379, 1, R.string.lottery_euroJackpot, R.drawable.logo_eurojackpot,
        listOf(Calendar.TUESDAY, Calendar.FRIDAY),
        listOf(
            BallSet(1, "Numbers", R.color.euroJackpotColour, textColour = R.color.colourBlack),
            BallSet(3, "Euro Numbers", R.color.euroJackpotSpecialColour)
        ),
        R.color.euroJackpotColour, R.color.euroJackpotColour,
        initiallySelected = true,
        raffles = listOf(578),
        drawType = DrawType.Standard,
        prizeMatchConfig = listOf(
            PrizeMatchConfig(5, 2, 1), PrizeMatchConfig(5, 1, 2), PrizeMatchConfig(5, 0, 3),
            PrizeMatchConfig(4, 2, 4), PrizeMatchConfig(4, 1, 5), PrizeMatchConfig(4, 0, 6),
            PrizeMatchConfig(3, 2, 7), PrizeMatchConfig(2, 2, 8), PrizeMatchConfig(3, 1, 9),
            PrizeMatchConfig(3, 0, 10), PrizeMatchConfig(1, 2, 11), PrizeMatchConfig(2, 1, 12)
        ),
        showInChecker = true,
        showInGenerator = true,
        hasJackpotNotifications = true,
        hasRolloverNotifications = true,
        maxJackpotValueNotification = 120,
        maxRolloverNotification = 20,
        currency = "€",
        hasArchives = true,
        archivesUrl = "archive"
    ),
    IcelandJoker(
        535, 2, R.string.lottery_icelandJoker, R.drawable.logo_iceland_joker,
        listOf(Calendar.WEDNESDAY, Calendar.SATURDAY),
        listOf(BallSet(1, "Jóker", R.color.icelandJokerColour, isNonInt = true)),
        R.color.icelandJokerColour, R.color.icelandJokerColour,
        dominantCountry = Country.Iceland
    ),
    CzechExtra6(
        536, 3, R.string.lottery_czechExtra6, R.drawable.logo_czech_extra6,
        listOf(Calendar.TUESDAY, Calendar.FRIDAY),
        listOf(BallSet(1, "Extra 6", R.color.czechExtra6Colour, isNonInt = true)),
        R.color.czechExtra6Colour, R.color.czechExtra6Colour,
        dominantCountry = Country.Czech_Republic
    ),
    DenmarkJoker(
        577, 4, R.string.lottery_denmarkJoker, R.drawable.logo_denmark_joker,
        listOf(Calendar.WEDNESDAY, Calendar.SATURDAY),
        listOf(BallSet(1, "Joker", R.color.denmarkJokerColour, isNonInt = true)),
        R.color.denmarkJokerColour, R.color.denmarkJokerColour,
        dominantCountry = Country.Denmark
    ),
    FinlandLomatonni(
        539, 5, R.string.lottery_finlandLomatonni, R.drawable.logo_finland_lomatonni,
        listOf(Calendar.TUESDAY, Calendar.FRIDAY),
        listOf(BallSet(1, "Lomatonni", R.color.finlandLomatonniColour, isNonInt = true)),
        R.color.finlandLomatonniColour, R.color.finlandLomatonniColour,
        dominantCountry = Country.Finland
    ),
    FinlandJoker(
        538, 6, R.string.lottery_finlandJoker, R.drawable.logo_finland_joker,
        listOf(Calendar.WEDNESDAY, Calendar.SATURDAY),
        listOf(BallSet(1, "Jokeri", R.color.finlandJokerColour, isNonInt = true)),
        R.color.finlandJokerColour, R.color.finlandJokerColour,
        dominantCountry = Country.Finland
    ),
    SlovakiaJoker(
        537, 7, R.string.lottery_slovakiaJoker, R.drawable.logo_slovakia_joker,
        listOf(Calendar.WEDNESDAY, Calendar.SUNDAY),
        listOf(BallSet(1, "Joker", R.color.slovakiaJokerColour, isNonInt = true)),
        R.color.slovakiaJokerColour, R.color.slovakiaJokerColour,
        dominantCountry = Country.Slovakia
    ),
    NorwayTilleggspremie(
        578, -1, R.string.lottery_norwayTilleggspremie, R.drawable.logo_norway_tilleggspremie,
        listOf(Calendar.FRIDAY),
        emptyList(),
        R.color.norwayTilleggspremieColour, R.color.norwayTilleggspremieColour,
        dominantCountry = Country.Norway,
        isIncludedRaffle = true,
        showInNotifications = false
    );

    // Resolves the name through the context held by AppPreferences rather than one passed by the
    // caller, so the text follows that context's resources and locale.
    fun localisedName(): String = AppPreferences.context.getString(nameResId)

    // The logo id is private to the enum, so code outside it reads the logo only through this
    // getter.
    fun getLogo(): Int = logoResId

    // Treats the last ball set as the bonus set, and only when hasBonus is true; no entry above
    // sets hasBonus, so each returns null. With hasBonus set but an empty ballSets, lastOrNull
    // also gives null.
    fun bonusBallID(): Int? = if (hasBonus) ballSets.lastOrNull()?.id else null

    /** Prize table columns: the match column plus each shown prize column. */
    fun columnCount(): Int = 1 + listOf(showPrize, showWinners, showPrizeFund).count { it }

    /** The backend's archive page of this lottery, with a {year} placeholder. */
    fun getArchive(context: Context?): String? =
        context?.getString(R.string.base_url)?.let { "${it}archive/$id/{year}" }
}

/*
 * Lists the countries the app can be set to, each pairing the backend's group id and an ISO code
 * with a name string and, where present, a flag drawable and a region. Language and Lottery refer
 * to these entries through their country and dominantCountry fields.
 */
package uk.co.solrinex.multiapp.data.model.enums

import uk.co.solrinex.R

/**
 * id is the backend's group id for the country's prizes and jackpots (1 is the total, 31 the
 * local fallback); code is ISO 3166; region the backend's region code, if any.
 */
enum class Country(val id: Int, val code: String, val nameResId: Int, val imageResId: Int? = null, val region: String? = null) {
    /**
     * Ids run from 2 to 28 in declaration order, so neither the total group (1) nor the local
     * fallback (31) has an entry here.
     */
    Croatia(2, "HR", R.string.country_croatia, R.drawable.flag_croatia),
    Czech_Republic(3, "CZ", R.string.country_czechRepublic, R.drawable.flag_czech_republic),
    Denmark(4, "DK", R.string.country_denmark, R.drawable.flag_denmark),
    Estonia(5, "EE", R.string.country_estonia, R.drawable.flag_estonia),
    Finland(6, "FI", R.string.country_finland, R.drawable.flag_finland),
    Germany(7, "DE", R.string.country_germany, R.drawable.flag_germany),
    Hungary(8, "HU", R.string.country_hungary, R.drawable.flag_hungary),
    Iceland(9, "IS", R.string.country_iceland, R.drawable.flag_iceland),
    Italy(10, "IT", R.string.country_italy, R.drawable.flag_italy),
    Latvia(11, "LV", R.string.country_latvia, R.drawable.flag_latvia),
    Lithuania(12, "LT", R.string.country_lithuania, R.drawable.flag_lithuania),
    Netherlands(13, "NL", R.string.country_netherlands, R.drawable.flag_netherlands),
    Norway(14, "NO", R.string.country_norway, R.drawable.flag_norway),
    Poland(15, "PL", R.string.country_poland, R.drawable.flag_poland),
    Slovakia(16, "SK", R.string.country_slovakia, R.drawable.flag_slovakia),
    Slovenia(17, "SI", R.string.country_slovenia, R.drawable.flag_slovenia),
    Spain(18, "ES", R.string.country_spain, R.drawable.flag_spain),
    Sweden(19, "SE", R.string.country_sweden, R.drawable.flag_sweden),
    /**
     * UK and every entry after it pass no flag, so imageResId is null for them and any code
     * drawing a flag must handle a missing drawable.
     */
    UK(20, "GB", R.string.country_uk),
    /**
     * California is the only entry with a region; its code is the country's US, and region CA
     * narrows it to the state.
     */
    California(21, "US", R.string.country_california, region = "CA"),
    Austria(22, "AT", R.string.country_austria),
    Belgium(23, "BE", R.string.country_belgium),
    Switzerland(24, "CH", R.string.country_switzerland),
    Portugal(25, "PT", R.string.country_portugal),
    France(26, "FR", R.string.country_france),
    Ireland(27, "IE", R.string.country_ireland),
    Luxembourg(28, "LU", R.string.country_luxembourg)
}

/*
 * Lists the languages the app offers, each tying an ISO 639-1 code to a name string and, where
 * set, a Country entry.
 */
package uk.co.solrinex.multiapp.data.model.enums

import uk.co.solrinex.R

/** code is ISO 639-1; country is the one the language belongs to, if any. */
enum class Language(val code: String, val country: Country?, val nameResId: Int) {
    Croatia("hr", Country.Croatia, R.string.language_croatian),
    Denmark("da", Country.Denmark, R.string.language_danish),
    Germany("de", Country.Germany, R.string.language_german),
    /**
     * English is tied to Country.UK, whose ISO code is GB rather than a code derived from the
     * language.
     */
    English("en", Country.UK, R.string.language_english),
    Spain("es", Country.Spain, R.string.language_spanish),
    Finnish("fi", Country.Finland, R.string.language_finnish),
    Italy("it", Country.Italy, R.string.language_italian),
    Netherlands("nl", Country.Netherlands, R.string.language_dutch),
    Poland("pl", Country.Poland, R.string.language_polish),
    /**
     * Russia is the only entry whose country is null, so code that reads country must handle null.
     */
    Russia("ru", null, R.string.language_russian),
    Sweden("sv", Country.Sweden, R.string.language_swedish)
}

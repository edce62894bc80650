/*
 * Grid cell models that share an image and a text resource id through IGridAdapterItem; one
 * variant carries a Country and the other a Language, so a tapped cell maps straight back to the
 * chosen entry.
 */
package uk.co.solrinex.multiapp.data.model.items

import uk.co.solrinex.multiapp.data.model.enums.Country
import uk.co.solrinex.multiapp.data.model.enums.Language

class GridAdapterItem {
    interface IGridAdapterItem {
        val imageResId: Int
        val textResId: Int
    }

    data class CountryGridAdapterItem(
        val country: Country,
        override val imageResId: Int,
        override val textResId: Int
    ) : IGridAdapterItem

    data class LanguageGridAdapterItem(
        val language: Language,
        override val imageResId: Int,
        override val textResId: Int
    ) : IGridAdapterItem
}

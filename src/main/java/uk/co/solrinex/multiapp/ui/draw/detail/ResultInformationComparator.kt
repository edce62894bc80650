package uk.co.solrinex.multiapp.ui.draw.detail

import uk.co.solrinex.multiapp.data.local.db.views.ResultInformationWithType

/**
 * Orders the extra information rows by their type's sort position, then by header.
 */
class ResultInformationComparator : Comparator<ResultInformationWithType> {
    override fun compare(o1: ResultInformationWithType, o2: ResultInformationWithType): Int =
        compareValuesBy(o1, o2, { it.sort }, { it.header })
}

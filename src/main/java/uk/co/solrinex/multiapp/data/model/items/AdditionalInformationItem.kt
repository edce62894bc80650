package uk.co.solrinex.multiapp.data.model.items

/** With usingResourceIds the header is a string resource id written as decimal text. */
data class AdditionalInformationItem(val header: String, val value: String, val usingResourceIds: Boolean)

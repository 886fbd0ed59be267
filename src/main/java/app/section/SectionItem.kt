package app.section

/**
 * One entry of an issue's digital contents: its kind (matched against the kinds of the
 * configuration's digital content labels), the title shown in the list and the URL it opens.
 */
data class SectionItem(
    val kind: String,
    val title: String,
    val url: String
)

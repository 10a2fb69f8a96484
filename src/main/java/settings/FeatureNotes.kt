/*
 * Holds fixed "what's new" lines keyed by version number, one or more lines per version, with the
 * cap on shown lines kept as a separate constant.
 */
package settings

/**
 * "What's new" notes by app version, shown once after an update (at most [MAX_ITEMS] lines).
 */
object FeatureNotes {
    const val MAX_ITEMS = 5

    @JvmField
    val NOTES_BY_VERSION: Map<Int, List<String>> = linkedMapOf(
        40 to listOf("Diary entries can hold pictures."),
        41 to listOf("Daily to-dos can be reordered by dragging."),
        42 to listOf("Backups can be kept in a folder of your choice."),
        43 to listOf("New statistics charts for weeks, months and years."),
        44 to listOf("The \"Mine\" tab gathers settings, library and backups.", "Dynamic colors can be turned on in UI settings."),
    )
}

package summary

/** A habit and how often it was checked in. */
data class RankItem(val name: String, val count: Int)

/** One point of the score line: a day's score (month) or a month's summed score (year). */
data class SummaryPoint(val label: String, val value: Float)

/**
 * A month's or a year's check-ins: [totalCount] days, [doneCount] of them with a check-in; the
 * daily habits (first: days checked in), the good habits (second: times) and the bad habits
 * (third: times), each ranked most first with its total; the good habit done most ([bestName],
 * [bestValue] times); [startTime] and [endTime] in milliseconds.
 */
class SummaryData(
    val key: SummaryKey,
    val startTime: Long,
    val endTime: Long,
    val totalCount: Int,
    val doneCount: Int,
    val firstRanks: ArrayList<RankItem>,
    val secondRanks: ArrayList<RankItem>,
    val thirdRanks: ArrayList<RankItem>,
    val points: List<SummaryPoint>,
) {
    val firstTotal = firstRanks.sumOf { it.count }
    val secondTotal = secondRanks.sumOf { it.count }
    val thirdTotal = thirdRanks.sumOf { it.count }
    private val best = secondRanks.firstOrNull { it.count > 0 }
    val bestName = best?.name ?: ""
    val bestValue = best?.count ?: 0
}

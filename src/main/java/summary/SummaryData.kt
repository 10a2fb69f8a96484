/*
 * Holds a computed summary. SummaryData derives its totals and best habit once, at construction,
 * from the rank lists it is given, so later changes to those lists are not reflected in them.
 */
package summary

/** A habit and how often it was checked in. */
data class RankItem(val name: String, val count: Int)

/** One point of the score line: a day's score (month) or a month's summed score (year). */
data class SummaryPoint(val label: String, val value: Float)

/**
 * A month's or a year's check-ins: [totalCount] days, [doneCount] of them with a check-in; the
 * daily habits ([dailyRanks]: days checked in), the good habits ([positiveRanks]: times) and the
 * bad habits ([negativeRanks]: times), each ranked most first with its total; the good habit
 * done most ([bestName], [bestValue] times); [startTime] and [endTime] in milliseconds.
 */
class SummaryData(
    val key: SummaryKey,
    val startTime: Long,
    val endTime: Long,
    val totalCount: Int,
    val doneCount: Int,
    val dailyRanks: ArrayList<RankItem>,
    val positiveRanks: ArrayList<RankItem>,
    val negativeRanks: ArrayList<RankItem>,
    val points: List<SummaryPoint>,
) {
    val dailyTotal = dailyRanks.sumOf { it.count }
    val positiveTotal = positiveRanks.sumOf { it.count }
    val negativeTotal = negativeRanks.sumOf { it.count }
    /**
     * When positiveRanks is sorted most first, as the calculator builds it, this picks the top
     * good habit unless its count is 0. With no good habit, or all at 0, bestName is empty and
     * bestValue is 0. For example, ranks (Run 4, Read 2) give Run and 4.
     */
    private val best = positiveRanks.firstOrNull { it.count > 0 }
    val bestName = best?.name ?: ""
    val bestValue = best?.count ?: 0
}

/*
 * Date helpers that convert between epoch milliseconds, Int epoch seconds (the form stored days
 * use), Calendar fields and formatted text, using the default time zone and locale. Most helpers
 * take seconds, widen them with * 1000L into a Date, adjust a fresh Calendar and narrow the result
 * back to Int seconds. The SimpleDateFormat fields are created once with the object and reused by
 * the format helpers. The functions near the end only forward to the named helpers.
 */
package app.schedule

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {

    /**
     * Uses the default locale's short time style, for example 3:30 PM in a US locale.
     */
    fun formatTime(millis: Long): String {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(millis))
    }

    /**
     * Multiplying by 1000L makes the product a Long, so large second values do not overflow Int
     * before the conversion.
     */
    fun formatDateSeconds(epochSeconds: Int): String = formatDate(epochSeconds * 1000L)

    fun formatDate(millis: Long): String {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(Date(millis))
    }

    /** As "yyyy-MM-dd HH:mm:ss". */
    fun formatDateTime(millis: Long): String = dateTimeFormat.format(Date(millis))

    /**
     * Cutting millis to whole seconds first leaves the millisecond field at zero, which is why it
     * is not set below; 1234567 becomes 1234000. The result is local midnight of that day, in
     * seconds.
     */
    fun startOfDaySeconds(millis: Long): Int {
        val calendar = Calendar.getInstance().apply {
            time = Date(millis / 1000 * 1000)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        return (calendar.time.time / 1000).toInt()
    }

    /**
     * month is 1-based and is shifted to Calendar's 0-based MONTH, so month 3 means March; the
     * Date is 00:00:00.000 on its first day.
     */
    fun monthStart(year: Int, month: Int): Date {
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar.time
    }

    /**
     * Setting MONTH to the 1-based value selects the following month, and day 1 minus one day is
     * the last day of the requested month. Month 2 lands on 28 or 29 February; month 12 rolls
     * leniently into January and back to 31 December.
     */
    fun monthEnd(year: Int, month: Int): Date {
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month)
            set(Calendar.DAY_OF_MONTH, 1)
            add(Calendar.DAY_OF_MONTH, -1)
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }
        return calendar.time
    }

    fun currentMonthStart(): Int {
        val calendar = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return (calendar.time.time / 1000).toInt()
    }

    /**
     * Only the day moves to the month's last day and the input's time of day is kept, so the 10th
     * at 15:30 becomes the 30th or 31st at 15:30, unlike monthEnd(year, month).
     */
    fun endOfMonth(epochSeconds: Int): Int {
        val calendar = Calendar.getInstance().apply {
            time = Date(epochSeconds * 1000L)
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return (calendar.time.time / 1000).toInt()
    }

    /**
     * Here and in the other next and previous helpers, add clamps an overflowing day first (31
     * January plus one month gives the end of February) and then the day is set; the input's time
     * of day is kept.
     */
    fun startOfNextMonth(epochSeconds: Int): Int {
        val calendar = Calendar.getInstance().apply {
            time = Date(epochSeconds * 1000L)
            add(Calendar.MONTH, 1)
            set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
        }
        return (calendar.time.time / 1000).toInt()
    }

    /**
     * getActualMaximum is read after the add, so it uses the new month: starting from 31 January
     * it yields 28 or 29.
     */
    fun endOfNextMonth(epochSeconds: Int): Int {
        val calendar = Calendar.getInstance().apply {
            time = Date(epochSeconds * 1000L)
            add(Calendar.MONTH, 1)
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return (calendar.time.time / 1000).toInt()
    }

    /**
     * Gives day 1 of the following year at the input's time of day.
     */
    fun startOfNextYear(epochSeconds: Int): Int {
        val calendar = Calendar.getInstance().apply {
            time = Date(epochSeconds * 1000L)
            add(Calendar.YEAR, 1)
            set(Calendar.DAY_OF_YEAR, getActualMinimum(Calendar.DAY_OF_YEAR))
        }
        return (calendar.time.time / 1000).toInt()
    }

    /**
     * The last day is 365 or 366, depending on the following year.
     */
    fun endOfNextYear(epochSeconds: Int): Int {
        val calendar = Calendar.getInstance().apply {
            time = Date(epochSeconds * 1000L)
            add(Calendar.YEAR, 1)
            set(Calendar.DAY_OF_YEAR, getActualMaximum(Calendar.DAY_OF_YEAR))
        }
        return (calendar.time.time / 1000).toInt()
    }

    fun startOfPreviousMonth(epochSeconds: Int): Int {
        val calendar = Calendar.getInstance().apply {
            time = Date(epochSeconds * 1000L)
            add(Calendar.MONTH, -1)
            set(Calendar.DAY_OF_MONTH, getActualMinimum(Calendar.DAY_OF_MONTH))
        }
        return (calendar.time.time / 1000).toInt()
    }

    fun endOfPreviousMonth(epochSeconds: Int): Int {
        val calendar = Calendar.getInstance().apply {
            time = Date(epochSeconds * 1000L)
            add(Calendar.MONTH, -1)
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return (calendar.time.time / 1000).toInt()
    }

    fun startOfPreviousYear(epochSeconds: Int): Int {
        val calendar = Calendar.getInstance().apply {
            time = Date(epochSeconds * 1000L)
            add(Calendar.YEAR, -1)
            set(Calendar.DAY_OF_YEAR, getActualMinimum(Calendar.DAY_OF_YEAR))
        }
        return (calendar.time.time / 1000).toInt()
    }

    fun endOfPreviousYear(epochSeconds: Int): Int {
        val calendar = Calendar.getInstance().apply {
            time = Date(epochSeconds * 1000L)
            add(Calendar.YEAR, -1)
            set(Calendar.DAY_OF_YEAR, getActualMaximum(Calendar.DAY_OF_YEAR))
        }
        return (calendar.time.time / 1000).toInt()
    }

    /**
     * Which Monday set() picks depends on the locale's first day of the week. Where weeks start on
     * Sunday, a Sunday moves forward to the next Monday, which is later than now, so seven days
     * are taken off to reach the Monday before.
     */
    fun startOfWeek(): Int {
        val calendar = Calendar.getInstance()
        val nowTime = calendar.time.time
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        if (nowTime < calendar.time.time) {
            calendar.add(Calendar.DAY_OF_YEAR, -7)
        }
        return (calendar.time.time / 1000).toInt()
    }

    fun startOfYear(): Int {
        val calendar = Calendar.getInstance().apply {
            set(Calendar.MONTH, 0)
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return (calendar.time.time / 1000).toInt()
    }

    /**
     * Moves to the last day of the input's year and keeps its time of day.
     */
    fun endOfYear(epochSeconds: Int): Int {
        val calendar = Calendar.getInstance().apply {
            time = Date(epochSeconds * 1000L)
            set(Calendar.DAY_OF_YEAR, getActualMaximum(Calendar.DAY_OF_YEAR))
        }
        return (calendar.time.time / 1000).toInt()
    }
    private val dottedDateFormat = SimpleDateFormat("yyyy.MM.dd")


    /**
     * Used by formatDateTime and created when the object initializes.
     */
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")


    private var dashedDateFormat = SimpleDateFormat("yyyy-MM-dd")


    private var monthDayFormat = SimpleDateFormat("MM.dd")


    private var hourMinuteFormat = SimpleDateFormat("HH:mm")

    // Other names the callers use for the functions above.

    fun yearEnd(epochSeconds: Int): Int = endOfYear(epochSeconds)

    /**
     * This single-Int overload keeps the input's time of day, while monthEnd(year, month) returns
     * 23:59:59.999.
     */
    fun monthEnd(epochSeconds: Int): Int = endOfMonth(epochSeconds)

    fun nextMonth(epochSeconds: Int): Int = startOfNextMonth(epochSeconds)

    fun nextYear(epochSeconds: Int): Int = startOfNextYear(epochSeconds)

    fun previousMonth(epochSeconds: Int): Int = startOfPreviousMonth(epochSeconds)

    fun previousYear(epochSeconds: Int): Int = startOfPreviousYear(epochSeconds)

    /** Start of the day of [millis], in seconds: the form dates are stored in. */
    fun secondsOf(millis: Long): Int = startOfDaySeconds(millis)

    /**
     * dayOf, toDateInt, toDayKey and secondsOf all return the same local-midnight seconds.
     */
    fun dayOf(millis: Long): Int = startOfDaySeconds(millis)

    fun toDateInt(millis: Long): Int = startOfDaySeconds(millis)

    fun toDayKey(millis: Long): Int = startOfDaySeconds(millis)

    /** A day stored in seconds, as "yyyy.MM.dd". */
    fun formatDay(epochSeconds: Int): String = dottedDateFormat.format(Date(epochSeconds * 1000L))

    /** A day stored in seconds, as "MM.dd". */
    fun formatMonthDay(epochSeconds: Int): String = monthDayFormat.format(Date(epochSeconds * 1000L))

    /** The weekday name of a day stored in seconds. */
    fun getDayOfWeek(epochSeconds: Int): String = SimpleDateFormat("EEEE").format(Date(epochSeconds * 1000L))

    fun createCalendar(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    /** Today's midnight in milliseconds. */
    fun getZero(): Long = startOfDaySeconds(System.currentTimeMillis()) * 1000L

    /**
     * Renames the JVM getter, which would otherwise be getZero() and clash with the function of
     * that name.
     */
    @get:JvmName("zeroValue")
    val zero: Long
        get() = getZero()
}

package app.schedule

object ErrorLogger2 {
    @JvmStatic
    fun log(error: Throwable) = CrashReporter.report(error)

    @JvmStatic
    fun report(error: Throwable) = CrashReporter.report(error)

    @JvmStatic
    fun logError(error: Throwable) = CrashReporter.report(error)
}

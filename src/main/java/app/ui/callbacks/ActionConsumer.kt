/*
 * Handles RxJava 3 items with one `accept` method that branches on the integer `kind` fixed at
 * construction. The companion holds one shared instance per kind, 0 to 25, so callers can pass
 * these instead of building new ones. Most kinds cast the item to `Throwable` and hand it to
 * `ErrorReporter.log`. Kind 4 sets up each `Record` in a list. Kinds 7 and 24 exit the app, and
 * kind 23 shows a toast. Instances hold no state but `kind`, and every branch first casts the item
 * to the type it expects.
 */
package app.ui.callbacks

import app.schedule.ErrorReporter
import app.support.FailureHandler
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.Record
import com.hjq.toast.Toaster
import compat.StringResources
import io.reactivex.rxjava3.functions.Consumer

/**
 * io.reactivex.rxjava3.functions.Consumer implementation.
 * Each instance holds a
 * numeric id that selects its accept body.
 */
class ActionConsumer(@JvmField val kind: Int) : Consumer<Any> {
    /**
     * Kind 25 (`tabRefreshHandler`) has no branch of its own, so it falls to the else branch and
     * logs its item as a `Throwable`, the same as the error handlers.
     */
    companion object {
        @JvmField val numberHandler: ActionConsumer = ActionConsumer(0)
        @JvmField val toastErrorHandler: ActionConsumer = ActionConsumer(1)
        @JvmField val loadErrorHandler: ActionConsumer = ActionConsumer(2)
        @JvmField val errorLogHandler: ActionConsumer = ActionConsumer(3)
        @JvmField val recordsHandler: ActionConsumer = ActionConsumer(4)
        @JvmField val listErrorHandler: ActionConsumer = ActionConsumer(5)
        @JvmField val dbErrorHandler: ActionConsumer = ActionConsumer(6)
        @JvmField val exitAppHandler: ActionConsumer = ActionConsumer(7)
        @JvmField val syncErrorHandler: ActionConsumer = ActionConsumer(8)
        @JvmField val accountErrorHandler: ActionConsumer = ActionConsumer(9)
        @JvmField val behaviorErrorHandler: ActionConsumer = ActionConsumer(10)
        @JvmField val cloudSyncErrorHandler: ActionConsumer = ActionConsumer(11)
        @JvmField val backupErrorHandler: ActionConsumer = ActionConsumer(12)
        @JvmField val telemetryErrorHandler: ActionConsumer = ActionConsumer(13)
        @JvmField val glideErrorHandler: ActionConsumer = ActionConsumer(14)
        @JvmField val loginErrorHandler: ActionConsumer = ActionConsumer(15)
        @JvmField val registerErrorHandler: ActionConsumer = ActionConsumer(16)
        @JvmField val recordErrorHandler: ActionConsumer = ActionConsumer(17)
        @JvmField val settingsErrorHandler: ActionConsumer = ActionConsumer(18)
        @JvmField val cacheErrorHandler: ActionConsumer = ActionConsumer(19)
        @JvmField val networkErrorHandler: ActionConsumer = ActionConsumer(20)
        @JvmField val uploadErrorHandler: ActionConsumer = ActionConsumer(21)
        @JvmField val imageErrorHandler: ActionConsumer = ActionConsumer(22)
        @JvmField val unitToastHandler: ActionConsumer = ActionConsumer(23)
        @JvmField val unitExitAppHandler: ActionConsumer = ActionConsumer(24)
        @JvmField val tabRefreshHandler: ActionConsumer = ActionConsumer(25)
        /** Other names of the error-logging consumer. */
        @JvmField val ERROR_CONSUMER: ActionConsumer = errorLogHandler
        /**
         * Both aliases are the very object in `errorLogHandler` (kind 3), so identity checks
         * against any of the three agree.
         */
        @JvmField val ON_ERROR: ActionConsumer = errorLogHandler
    }

    /**
     * Each branch's cast acts as a type check: an item of the wrong type throws
     * `ClassCastException` out of `accept`, even in branches that then do nothing with the value.
     */
    override fun accept(any: Any) {
        when (kind) {
            // The `Int` is computed and dropped, so the only effect is to throw for an item that
            // is not a `Number`.
            0 -> {
                (any as Number).toInt()
                return
            }
            // Kinds 1, 14 and 22 only check that the item is a `Throwable`; nothing is logged or
            // shown.
            1 -> {
                any as Throwable
            }
            2 -> {
                // This branch is identical to those of kinds 3, 5, 6, 8–12, 15–21 and the else
                // branch: the throwable goes to `ErrorReporter.log` unchanged.
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            3 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            // The unchecked cast checks only that the item is a `List`. An element that is not a
            // `Record` throws inside the loop, after the earlier records have already run
            // `setupBehaviors`. An empty list does nothing.
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val list = any as List<Record>
                for (record in list) {
                    record.setupBehaviors()
                }
                return
            }
            5 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            6 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            // The numeric value is never used, so any `Number` exits the app, including 0.
            7 -> {
                (any as Number).toLong()
                App.instance.exitApp()

                return
            }
            8 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            9 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            10 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            11 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            12 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            13 -> {
                // The throwable is not passed on, so `FailureHandler.handle()` runs the same way
                // for every error.
                any as Throwable
                FailureHandler.handle()
                return
            }
            14 -> {
                any as Throwable
            }
            15 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            16 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            17 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            18 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            19 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            20 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            21 -> {
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
            22 -> {
                any as Throwable
            }
            // The item must be `Unit`. The toast appears only when the resolved string is
            // non-empty.
            23 -> {
                any as Unit
                val message = StringResources.getString(R.string.msg_clear_cache_success, "getString(...)")
                if (message.isNotEmpty()) {
                    Toaster.show(message)
                }
                return
            }
            // Same exit as kind 7, but the item must be `Unit` rather than a `Number`.
            24 -> {
                any as Unit
                App.instance.exitApp()
                return
            }
            else -> {
                // Every kind not matched above, kind 25 included, lands here.
                val throwable = any as Throwable
                ErrorReporter.log(throwable)
                return
            }
        }
    }
}

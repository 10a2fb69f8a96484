/*
 * LitePal calls onUpgrade when the schema version rises. The listener moves one dummy item onto
 * the shared database scheduler, runs the behaviour migration there as a side step, and then runs
 * the score update. Any error along the chain goes to the error consumer.
 */
package app.behavior

import io.reactivex.rxjava3.core.Observable
import org.litepal.tablemanager.callback.DatabaseListener

/**
 * On an upgrade, moves the old records' behaviour JSON into RecordBehavior rows and fills the new
 * score and day-count columns.
 */
class AppDatabaseListener : DatabaseListener {
    override fun onCreate() {
    }

    override fun onUpgrade(oldVersion: Int, newVersion: Int) {
        // Runs after the database has opened, on the database executor.
        Observable.just(1)
            .observeOn(SchedulerHolder.SCHEDULER)
            .doOnNext(RecordMigrations.migrateBehaviors)
            .subscribe(RecordMigrations.updateScores, RecordMigrations.reportError)
    }

    companion object {
        @JvmField
        val INSTANCE = AppDatabaseListener()
    }
}

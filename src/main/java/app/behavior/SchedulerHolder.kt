/*
 * Every field names the same single-thread executor, and SCHEDULER wraps it for RxJava. Work
 * submitted through any name, Rx or plain, queues behind all other work and runs one task at a
 * time.
 */
package app.behavior

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The single-thread executor that runs database work in order; its other names are the same
 * executor.
 */
object SchedulerHolder {
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @JvmField
    val EXECUTOR: ExecutorService = executor

    @JvmField
    val DATABASE_EXECUTOR: ExecutorService = executor

    @JvmField
    val INSTANCE: ExecutorService = executor

    @JvmField
    val io: ExecutorService = executor

    @JvmField
    val ioExecutor: ExecutorService = executor

    @JvmField
    val ops: ExecutorService = executor

    @JvmField
    val background: ExecutorService = executor

    /**
     * Schedulers.from keeps the executor's one-thread ordering for Rx chains.
     */
    @JvmField
    val SCHEDULER: Scheduler = Schedulers.from(executor)
}

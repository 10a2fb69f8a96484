package app.background

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Holds the shared background Scheduler, backed by a pool of at most one thread.
 */
object BackgroundScheduler {

    /**
     * With no core threads, one max thread and an unbounded queue, tasks run one at a time in
     * order. The idle thread ends after 60 s.
     */
    @JvmField
    val SCHEDULER: Scheduler = Schedulers.from(
        BackgroundExecutor(
            0, // Core pool size
            1, // Maximum pool size
            60000L, // Keep-alive time
            TimeUnit.MILLISECONDS, // Time unit for keep-alive time
            LinkedBlockingQueue<Runnable>(), // Work queue
            Executors.defaultThreadFactory() // Default thread factory
        )
    )
}

/*
 * Rx consumers chosen by kind: kinds 0 to 3 log the value through ErrorReporter as a Throwable,
 * and any other kind, such as the shared IGNORE instances, drops it.
 */
package app.home

import app.schedule.ErrorReporter
import io.reactivex.rxjava3.functions.Consumer

class ErrorConsumer(private val kind: Int) : Consumer<Any> {

    companion object {
        // 单例实例
        val ERROR_LOG_FIRST = ErrorConsumer(0) // 处理类型0的错误日志
        val ERROR_LOG_SECOND = ErrorConsumer(1) // 处理类型1的错误日志
        val ERROR_LOG_THIRD = ErrorConsumer(2) // 处理类型2的错误日志
        val ERROR_LOG_FOURTH = ErrorConsumer(3) // 处理类型3的错误日志
        val IGNORE_ERROR = ErrorConsumer(4) // 忽略类型4的错误
        val IGNORE_TICK = ErrorConsumer(5) // 忽略类型5的滴答事件
    }

    @Throws(Throwable::class)
    override fun accept(value: Any?) {
        when (kind) {
            // A null or non-Throwable value makes this cast throw.
            0, 1, 2, 3 -> ErrorReporter.log(value as Throwable)
        }
    }
}

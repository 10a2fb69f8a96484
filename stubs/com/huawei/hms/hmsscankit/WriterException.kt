// Stand-in for Huawei Scan Kit (not served here): the error of drawing a code.
package com.huawei.hms.hmsscankit

/** Thrown when a code cannot be drawn. */
class WriterException(message: String?, cause: Throwable? = null) : Exception(message, cause)

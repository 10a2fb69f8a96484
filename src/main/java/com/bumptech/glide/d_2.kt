package com.bumptech.glide

/**
 * No-op markers that the app's code calls where an error is ignored.
 */
object d_2 {
    @JvmStatic
    fun o() {
    }

    @JvmStatic
    fun O() {
    }

    @JvmStatic
    fun z() {
    }
}

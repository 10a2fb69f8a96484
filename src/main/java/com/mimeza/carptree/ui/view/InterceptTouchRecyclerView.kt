/*
 * A RecyclerView that intercepts every touch, so its child item views never receive taps and the
 * list handles them itself.
 */
package com.mimeza.carptree.ui.view

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class InterceptTouchRecyclerView(context: Context) : RecyclerView(context) {
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return true
    }
}

/*
 * A RecyclerView that consumes no touches in onTouchEvent, so dragging does not scroll it and
 * unhandled gestures pass to its parent, while children can still be tapped.
 */
package com.mimeza.carptree.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class NoTouchRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}

// Stand-in for tagcloudlib's TagCloudView (not served here): shows the adapter's tags as centred,
// wrapping rows instead of a rotating sphere.
package com.moxun.tagcloudlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

class TagCloudView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    fun setAdapter(adapter: TagsAdapter) {
        // Views are read from the adapter only here; this stub's TagsAdapter has no
        // notifyDataSetChanged, so changed data needs another setAdapter call, while the library's
        // adapter can rebuild the cloud itself.
        removeAllViews()
        for (i in 0 until adapter.getCount()) {
            addView(adapter.getView(context, i, this))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(childSpec, childSpec)
            if (x + child.measuredWidth > width && x > 0) {
                x = 0
                y += rowHeight
                rowHeight = 0
            }
            x += child.measuredWidth
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        var start = 0
        var y = 0
        while (start < childCount) {
            // Collect one row, then centre it horizontally.
            var end = start
            var rowWidth = 0
            var rowHeight = 0
            while (end < childCount) {
                val w = getChildAt(end).measuredWidth
                if (rowWidth + w > width && end > start) break
                rowWidth += w
                rowHeight = maxOf(rowHeight, getChildAt(end).measuredHeight)
                end++
            }
            var x = maxOf(0, (width - rowWidth) / 2)
            for (i in start until end) {
                val child = getChildAt(i)
                child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
                x += child.measuredWidth
            }
            y += rowHeight
            start = end
        }
    }
}

/*
 * Supplies grid span sizes for three layouts chosen by taskType. Types 0 and 1 give header and
 * footer positions the GridLayoutManager's full spanCount and defer every other position to the
 * wrapped lookup, or 1 without one; type 2 delegates entirely to a SpanSizeCalculator.
 */
package app.recycler

import androidx.recyclerview.widget.GridLayoutManager

import com.yanzhenjie.recyclerview.SwipeRecyclerView

import app.span.SpanSizeCalculator

class GridSpanSizeLookup : GridLayoutManager.SpanSizeLookup {
    val taskType: Int
    val param1: Any
    val param2: GridLayoutManager
    val param3: GridLayoutManager.SpanSizeLookup?

    constructor(
        param1: Any,
        param2: GridLayoutManager,
        param3: GridLayoutManager.SpanSizeLookup?,
        taskType: Int
    ) : super() {
        this.taskType = taskType
        this.param1 = param1
        this.param2 = param2
        this.param3 = param3
    }

    override fun getSpanSize(position: Int): Int {
        if (taskType == 0) {
            // Header and footer positions take the full row
            val adapter: HeaderFooterWrapper = param1 as HeaderFooterWrapper
            return if (position >= 0 && position < adapter.headerViews.size() || adapter.isFooter(position))
                param2.spanCount else (if (param3 != null) param3.getSpanSize(position) else 1)
        } else if (taskType == 1) {
            val adapter: SwipeRecyclerView = param1 as SwipeRecyclerView
            val header = adapter.e
            return if (position >= 0 && position < header.headerViews.size()
                || adapter.e.isFooter(position)
            ) param2.spanCount
            else (if (param3 != null) param3.getSpanSize(position - adapter.getHeaderCount()) else 1)
        } else {
            val target = param1 as SpanSizeCalculator
            // Type 2 needs a wrapped lookup, since param3!! throws without one.
            return target.calculate(param2, param3!!, position)
                .toInt()
        }
    }
}

/*
 * A base tag-cloud adapter: subclasses pass the strings and set the dispatcher. Each tag view
 * built here carries a click listener that holds this adapter and the tag's position.
 */
package app.listeners

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.popup.listener.ActionDispatcher
import com.moxun.tagcloudlib.view.TagsAdapter

/**
 * Tag-cloud adapter over fixed strings. Each tag is a TextView whose click goes to
 * TagTextClickListener; clicks do nothing until [dispatcher] (whose target is the host) is set.
 */
open class StringListHolder(vararg val items: String) : TagsAdapter() {
    var dispatcher: ActionDispatcher? = null

    override fun getCount(): Int = items.size

    override fun getView(context: Context, position: Int, parent: ViewGroup): View =
        TextView(context).apply {
            text = items[position]
            // setPadding takes pixels: 16 on the left and right, 8 on the top and bottom.
            setPadding(16, 8, 16, 8)
            setOnClickListener(TagTextClickListener(this@StringListHolder, position))
        }
}

// Stand-in for androidx.emoji2:emoji2-emojipicker (needs core 1.12, not usable here): a grid of common emoji.
package androidx.emoji2.emojipicker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Tapping an emoji hands it to the listener set with [setOnEmojiPickedListener]. */
class EmojiPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private var listener: Consumer<EmojiViewItem>? = null

    init {
        layoutManager = GridLayoutManager(context, 8)
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val size = parent.resources.displayMetrics.density * 44
                val view = TextView(parent.context).apply {
                    gravity = Gravity.CENTER
                    textSize = 24f
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, size.toInt())
                }
                return object : ViewHolder(view) {}
            }

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val emoji = EMOJIS[position]
                (holder.itemView as TextView).text = emoji
                // Variants are always empty here, while the library's picker fills them for emoji
                // that have skin-tone variants.
                holder.itemView.setOnClickListener { listener?.accept(EmojiViewItem(emoji, emptyList())) }
            }

            override fun getItemCount() = EMOJIS.size
        }
    }

    fun setOnEmojiPickedListener(onEmojiPickedListener: Consumer<EmojiViewItem>?) {
        listener = onEmojiPickedListener
    }

    private companion object {
        /**
         * Only these fixed emoji are offered, with no categories or recently used row as in the
         * library's picker.
         */
        val EMOJIS = listOf(
            "😀", "😁", "😂", "😊", "😍", "😘", "😎", "🤔", "😴", "😢", "😭", "😡",
            "👍", "👎", "👏", "🙏", "💪", "✌️", "👌", "❤️", "💔", "⭐", "🔥", "💧",
            "☀️", "🌙", "🌈", "🌱", "🌸", "🍎", "🍵", "☕", "🍺", "🎂", "🎉", "🎵",
            "📚", "✏️", "💻", "📱", "⏰", "🏃", "🚴", "🏊", "🧘", "🛌", "🚭", "💊",
            "💰", "🏠", "🚗", "✈️", "🐶", "🐱", "✅", "❌"
        )
    }
}

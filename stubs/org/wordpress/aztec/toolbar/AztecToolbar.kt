// Stand-in for Aztec (org.wordpress.aztec, not served here): a scrollable row of format buttons plus plugin buttons.
package org.wordpress.aztec.toolbar

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.plugins.IToolbarButton
import org.wordpress.aztec.source.SourceViewEditText

/**
 * Each format button applies its [ToolbarAction] to the editor's selection (AztecText.applyFormat);
 * plugin buttons are inflated after the format buttons and call [IToolbarButton.toggle] on tap.
 */
class AztecToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val pluginRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private var editor: AztecText? = null
    private var listener: IAztecToolbarClickListener? = null
    var tasklistEnabled = false
        private set

    init {
        val all = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        all.addView(row)
        all.addView(pluginRow)
        addView(HorizontalScrollView(context).apply { addView(all) })
    }

    /**
     * This stub ignores the source editor, whereas Aztec's toolbar keeps it to switch between the
     * visual editor and the HTML source view.
     */
    fun setEditor(editor: AztecText, sourceEditor: SourceViewEditText?) {
        this.editor = editor
    }

    fun setToolbarListener(listener: IAztecToolbarClickListener?) {
        this.listener = listener
    }

    /** Task lists must be enabled before the editor is set; the stand-in has no task-list button. */
    fun enableTaskList() {
        tasklistEnabled = true
    }

    fun setToolbarItems(items: ToolbarItems) {
        row.removeAllViews()
        val size = (resources.displayMetrics.density * 44).toInt()
        items.actions.forEach { action ->
            row.addView(TextView(context).apply {
                text = action.label
                gravity = Gravity.CENTER
                textSize = 16f
                if (action == ToolbarAction.BOLD) setTypeface(typeface, Typeface.BOLD)
                if (action == ToolbarAction.ITALIC) setTypeface(typeface, Typeface.ITALIC)
                setOnClickListener {
                    editor?.applyFormat(action)
                    listener?.onToolbarFormatButtonClicked(action)
                }
            }, LinearLayout.LayoutParams(size, size))
        }
    }

    fun addButton(button: IToolbarButton) {
        button.inflateButton(pluginRow)
        pluginRow.findViewById<View>(button.action.buttonId)?.setOnClickListener { button.toggle() }
    }
}

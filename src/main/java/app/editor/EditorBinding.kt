package app.editor

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.moxun.tagcloudlib.view.TagCloudView

/**
 * Hand-written view binding of the guide's aspiration step: [viewA] next button, [viewB] the
 * aspiration name (also read as [editText]), [viewC] the "pick a date" radio, [viewD] the tag cloud.
 */
class EditorBinding(
    @JvmField val root: LinearLayout,
    @JvmField val viewA: Button,
    @JvmField val viewB: TextInputEditText,
    @JvmField val viewC: RadioButton,
    @JvmField val viewD: TagCloudView,
) : ViewBinding {
    val editText: TextInputEditText get() = viewB
    val dateButton: RadioButton get() = viewC

    override fun getRoot(): View = root
}

/*
 * A view holder for the aspiration step, built from views passed in. editText and dateButton are
 * read-only aliases that return the same objects as nameEdit and dateRadio, so code using either
 * name works on the same widget.
 */
package app.editor

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.moxun.tagcloudlib.view.TagCloudView

/**
 * Hand-written view binding of the guide's aspiration step: the next button, the aspiration name
 * (also read as [editText]), the "pick a date" radio (also read as [dateButton]) and the tag cloud.
 */
class EditorBinding(
    @JvmField val root: LinearLayout,
    @JvmField val nextButton: Button,
    @JvmField val nameEdit: TextInputEditText,
    @JvmField val dateRadio: RadioButton,
    @JvmField val tagCloud: TagCloudView,
) : ViewBinding {
    val editText: TextInputEditText get() = nameEdit
    val dateButton: RadioButton get() = dateRadio

    override fun getRoot(): View = root
}

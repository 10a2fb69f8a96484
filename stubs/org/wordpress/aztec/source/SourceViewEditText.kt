// Stand-in for Aztec (org.wordpress.aztec, not served here): the HTML source view; the diary never shows it.
package org.wordpress.aztec.source

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import org.wordpress.aztec.History

class SourceViewEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    var history: History? = null
}

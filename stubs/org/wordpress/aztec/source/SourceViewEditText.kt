// Stand-in for Aztec (org.wordpress.aztec, not served here): the HTML source view; the diary never shows it.
package org.wordpress.aztec.source

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import org.wordpress.aztec.History

/**
 * In this stub it is a plain EditText, whereas Aztec's source view colours HTML tags and
 * attributes.
 */
class SourceViewEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {
    var history: History? = null
}

// Stand-in for Aztec (org.wordpress.aztec, not served here): Calypso formatting of stored HTML.
package org.wordpress.aztec.source

/**
 * Only `<br>` tags become newlines in this stub, whereas Aztec's version also reformats paragraphs
 * and block tags.
 */
object Format {
    /**
     * In Calypso mode a line break is stored as a newline instead of `<br>`; AztecText.fromHtml turns
     * newlines back into breaks.
     */
    @JvmStatic
    fun addSourceEditorFormatting(html: String, isCalypsoFormat: Boolean): String =
        if (isCalypsoFormat) html.replace(Regex("<br\\s*/?>"), "\n") else html
}

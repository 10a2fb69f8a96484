// Stand-in for Aztec (org.wordpress.aztec, not served here): told about toolbar taps.
package org.wordpress.aztec.toolbar

interface IAztecToolbarClickListener {
    fun onToolbarFormatButtonClicked(action: ToolbarAction) {}
}

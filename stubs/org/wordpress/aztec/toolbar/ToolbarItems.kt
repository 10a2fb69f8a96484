// Stand-in for Aztec (org.wordpress.aztec, not served here): which format buttons the toolbar shows, in order.
package org.wordpress.aztec.toolbar

sealed class ToolbarItems(val actions: List<ToolbarAction>) {
    class BasicLayout(vararg actions: ToolbarAction) : ToolbarItems(actions.toList())
}

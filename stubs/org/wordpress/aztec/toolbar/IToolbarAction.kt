// Stand-in for Aztec (org.wordpress.aztec, not served here): what a toolbar button stands for.
package org.wordpress.aztec.toolbar

interface IToolbarAction {
    val buttonId: Int
}

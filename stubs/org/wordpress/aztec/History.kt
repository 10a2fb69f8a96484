// Stand-in for Aztec (org.wordpress.aztec, not served here): the editor's history, shared with the source view.
package org.wordpress.aztec

/** The stand-in toolbar offers no undo/redo, so the history only carries the editor it belongs to. */
class History(val editor: AztecText)

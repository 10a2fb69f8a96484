// Stand-in for Aztec (org.wordpress.aztec, not served here): the format buttons, each with a short label.
package org.wordpress.aztec.toolbar

/**
 * Here each button has only a text label, whereas Aztec's actions implement IToolbarAction with a
 * button id and an icon.
 */
enum class ToolbarAction(val label: String) {
    HEADING("H"),
    BOLD("B"),
    ITALIC("I"),
    UNDERLINE("U"),
    STRIKETHROUGH("S"),
    HORIZONTAL_RULE("—"),
    LIST("•"),
    ALIGN_LEFT("⇤"),
    ALIGN_CENTER("↔"),
    ALIGN_RIGHT("⇥"),
    PREFORMAT("</>"),
    QUOTE("❝")
}

// Stand-in for androidx.emoji2:emoji2-emojipicker (needs core 1.12, not usable here): one picked emoji.
package androidx.emoji2.emojipicker

class EmojiViewItem(val emoji: String, val variants: List<String>)

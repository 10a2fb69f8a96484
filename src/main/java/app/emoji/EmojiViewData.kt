package app.emoji

/**
 * Data class of the item representing an Emoji.
 *
 * @property emoji The emoji string
 * @property updateToSticky Whether the item updates to sticky
 * @property dataIndex Index of this item's data
 */
internal data class EmojiViewData(
    var emoji: String,
    val updateToSticky: Boolean = true,
    val dataIndex: Int = 0
) : EmojiItem(3)

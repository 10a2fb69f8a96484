package ui

/**
 * One look of the summary image: its preview, whether it needs VIP, and the drawables and colours
 * of its parts.
 */
class SummaryShareTheme(
    val previewRes: Int,
    val requiresPro: Boolean,
    val frameBackgroundRes: Int,
    val backgroundColorRes: Int,
    val titleBackgroundRes: Int,
    val statBackgroundRes: Int,
    val badgeBackgroundRes: Int,
    val subtitleColorRes: Int,
    val accentColorRes: Int,
    val primaryTextColorRes: Int,
    val secondaryTextColorRes: Int,
    val mutedColorRes: Int,
    val alternateAccentColorRes: Int,
    val fillDrawableRes: Int,
)

// Stand-in for androidx.emoji2.emojipicker.EmojiViewItem (emojipicker not served here): one
// picked emoji and its variants.
package androidx.emoji2.emojipicker;

import java.util.List;

public final class EmojiViewItem {
    private final String emoji;
    private final List<String> variants;

    public EmojiViewItem(String emoji, List<String> variants) {
        this.emoji = emoji;
        this.variants = variants;
    }

    public String getEmoji() {
        return emoji;
    }

    public List<String> getVariants() {
        return variants;
    }
}

// Stand-in for androidx.emoji2.emojipicker.EmojiPickerView (emojipicker not served here): a grid
// of common emoji (the Unicode smileys and symbols blocks' first code points); a tap reports the
// emoji to the listener.
package androidx.emoji2.emojipicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import androidx.core.util.Consumer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojiPickerView extends GridView {
    private Consumer<EmojiViewItem> listener;

    public EmojiPickerView(Context context) {
        this(context, null);
    }

    public EmojiPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> emojis = new ArrayList<>();
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) emojis.add(new String(Character.toChars(cp)));
        for (int cp = 0x1F300; cp <= 0x1F320; cp++) emojis.add(new String(Character.toChars(cp)));
        setNumColumns(8);
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emojis));
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.accept(new EmojiViewItem(emojis.get(position), Collections.emptyList()));
            }
        });
    }

    public void setOnEmojiPickedListener(Consumer<EmojiViewItem> onEmojiPickedListener) {
        listener = onEmojiPickedListener;
    }
}

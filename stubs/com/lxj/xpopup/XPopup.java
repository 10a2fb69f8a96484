// Stand-in for XPopup (com.lxj.xpopup, not served here): the attach-list popup, built as a
// platform PopupMenu anchored on the given view; a tap reports the item's index and text.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {
    public static class Builder {
        private final Context context;
        private View atView;

        public Builder(Context context) {
            this.context = context;
        }

        /** A PopupMenu has no dimmed background, so this only keeps the call form. */
        public Builder hasShadowBg(boolean hasShadowBg) {
            return this;
        }

        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        /** iconIds is ignored. */
        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener) {
            final View anchor = atView;
            return new BasePopupView() {
                @Override
                public BasePopupView show() {
                    PopupMenu menu = new PopupMenu(context, anchor);
                    for (int i = 0; i < data.length; i++) menu.getMenu().add(0, i, i, data[i]);
                    menu.setOnMenuItemClickListener(item -> {
                        if (selectListener != null) selectListener.onSelect(item.getItemId(), data[item.getItemId()]);
                        return true;
                    });
                    menu.show();
                    return this;
                }
            };
        }
    }
}

// Stand-in for XPopup (not served here): builder for the attach-list popup this app shows.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        public final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(Boolean hasShadowBg) {
            // Stored but never read by this stub's popup, unlike XPopup, which darkens the screen
            // behind a popup when this is true.
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder isDestroyOnDismiss(Boolean isDestroyOnDismiss) {
            popupInfo.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        /** The view the popup list is attached to. */
        public Builder atView(View atView) {
            popupInfo.atView = atView;
            return this;
        }

        /** A list of labels (with icons of the same index, if any) that reports the chosen row. */
        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener) {
            return new AttachListPopupView(context, popupInfo, data, iconIds, selectListener);
        }
    }
}

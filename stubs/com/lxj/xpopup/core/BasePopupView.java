// Stand-in for XPopup (not served here): a popup that can be shown and dismissed.
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class BasePopupView {
    protected final Context context;
    public PopupInfo popupInfo;

    protected BasePopupView(Context context, PopupInfo popupInfo) {
        this.context = context;
        this.popupInfo = popupInfo;
    }

    public abstract BasePopupView show();

    public abstract void dismiss();
}

// Stand-in for XPopup (not served here): the options a popup is built with.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public Boolean hasShadowBg = true;
    public View atView;
    public Boolean isDestroyOnDismiss = false;
}

// Stand-in for XPopup's BasePopupView (com.lxj.xpopup, not served here): a popup that can be shown.
package com.lxj.xpopup.core;

public abstract class BasePopupView {
    public abstract BasePopupView show();
}

// Stand-in for XPopup (not served here): the attach list shown as a PopupMenu at the anchor view,
// or as a list dialog when no anchor was given.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends BasePopupView {
    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener selectListener;
    private PopupMenu menu;
    private AlertDialog dialog;

    public AttachListPopupView(Context context, PopupInfo popupInfo, String[] data, int[] iconIds,
                               OnSelectListener selectListener) {
        super(context, popupInfo);
        this.data = data;
        this.iconIds = iconIds;
        this.selectListener = selectListener;
    }

    @Override
    public BasePopupView show() {
        if (popupInfo.atView != null) {
            menu = new PopupMenu(context, popupInfo.atView);
            for (int i = 0; i < data.length; i++) {
                MenuItem item = menu.getMenu().add(Menu.NONE, i, i, data[i]);
                // Android's PopupMenu shows no item icons unless forced, so these stay hidden, and
                // the dialog branch drops iconIds entirely; XPopup's list draws each icon beside
                // its label.
                if (iconIds != null && i < iconIds.length) item.setIcon(iconIds[i]);
            }
            menu.setOnMenuItemClickListener(item -> {
                select(item.getItemId());
                return true;
            });
            menu.show();
        } else {
            dialog = new AlertDialog.Builder(context)
                    .setItems(data, (d, which) -> select(which))
                    .show();
        }
        return this;
    }

    private void select(int position) {
        if (selectListener != null) selectListener.onSelect(position, data[position]);
    }

    @Override
    public void dismiss() {
        if (menu != null) menu.dismiss();
        if (dialog != null) dialog.dismiss();
    }
}

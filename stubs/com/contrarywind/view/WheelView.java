// Stand-in for Android-PickerView's WheelView (com.contrarywind, not served here): a platform
// NumberPicker showing the adapter's items, reporting the selected index.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends NumberPicker {
    private WheelAdapter<?> adapter;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = adapter.getItemsCount();
        String[] labels = new String[Math.max(count, 1)];
        for (int i = 0; i < count; i++) labels[i] = String.valueOf(adapter.getItem(i));
        if (count == 0) labels[0] = "";
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setWrapSelectorWheel(false);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    /** An index outside the items (e.g. -1 for a missing entry) leaves the selection unchanged. */
    public void setCurrentItem(int currentItem) {
        if (currentItem >= getMinValue() && currentItem <= getMaxValue()) setValue(currentItem);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        // The listener hears every value step of the platform picker, including those while it
        // spins, whereas the library's wheel reports once the scroll settles.
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onItemSelected(newVal));
    }
}

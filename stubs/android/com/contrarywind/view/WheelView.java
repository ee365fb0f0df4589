package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.contrarywind.adapter.WheelAdapter;

/**
 * Stand-in for Android-PickerView's WheelView (not served): shows the chosen item of its adapter;
 * a tap turns the wheel to the next item, and the picker sets the item directly.
 */
public class WheelView extends AppCompatTextView {
    private WheelAdapter<?> adapter;
    private int currentItem;
    private Runnable onItemSelected;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> setCurrentItem((currentItem + 1) % adapter.getItemsCount()));
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(Math.min(currentItem, adapter.getItemsCount() - 1));
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        setText(String.valueOf(adapter.getItem(currentItem)));
        if (onItemSelected != null) {
            onItemSelected.run();
        }
    }

    public void setOnItemSelectedListener(Runnable onItemSelected) {
        this.onItemSelected = onItemSelected;
    }
}

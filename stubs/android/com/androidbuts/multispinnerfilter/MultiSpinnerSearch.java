package com.androidbuts.multispinnerfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for MultiSpinnerFilter's MultiSpinnerSearch (not served): the app only binds it, so it
 * is a plain, empty view.
 */
public class MultiSpinnerSearch extends View {
    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

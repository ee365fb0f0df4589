/*
 * Fills MainActivity's four annotated views from a root view by id, and clears them on unbind.
 */
package com.fenrebex.easymemory.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.easymemory.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        // The decor view is the lookup root, so setContentView must come before binding.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // A missing view or wrong type makes the lookup throw, naming the field.
        target.mainFl = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'mainFl'", FrameLayout.class);
        target.menuRg = Utils.findRequiredViewAsType(source, R.id.rg_menu, "field 'menuRg'", RadioGroup.class);
        target.homeRb = Utils.findRequiredViewAsType(source, R.id.rb_home, "field 'homeRb'", RadioButton.class);
        target.mineRb = Utils.findRequiredViewAsType(source, R.id.rb_mine, "field 'mineRb'", RadioButton.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // unbind can run once; another call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainFl = null;
        target.menuRg = null;
        target.homeRb = null;
        target.mineRb = null;
    }
}

/*
 * Fills DrinkActivity's five annotated view fields from views found by id under a root view, and
 * nulls them again on unbind.
 */
package com.fenrebex.easymemory.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.easymemory.R;
import com.kyleduo.switchbutton.SwitchButton;

public class DrinkActivity_ViewBinding implements Unbinder {
    private DrinkActivity target;

    public DrinkActivity_ViewBinding(DrinkActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public DrinkActivity_ViewBinding(DrinkActivity target, View source) {
        this.target = target;

        // A view missing from the layout or of another type makes the lookup throw, naming the
        // field in the message.
        target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'backIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.setTv = Utils.findRequiredViewAsType(source, R.id.tv_set, "field 'setTv'", TextView.class);
        target.typeSwitch = Utils.findRequiredViewAsType(source, R.id.switch_type, "field 'typeSwitch'", SwitchButton.class);
        target.dataRv = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'dataRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DrinkActivity target = this.target;
        // unbind works once; a second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to its views.
        target.backIv = null;
        target.titleTv = null;
        target.setTv = null;
        target.typeSwitch = null;
        target.dataRv = null;
    }
}

/*
 * Fills FeedbackActivity's four annotated views from a root view by id, and clears them on unbind.
 */
package com.fenrebex.easymemory.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.easymemory.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        // Takes the window's decor view as root, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;

        // Each lookup throws if the view is absent or of a different type.
        target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'backIv'", ImageView.class);
        target.submitBtn = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'submitBtn'", Button.class);
        target.bodyEt = Utils.findRequiredViewAsType(source, R.id.et_body, "field 'bodyEt'", EditText.class);
        target.contactInformationEt = Utils.findRequiredViewAsType(source, R.id.et_contact_information, "field 'contactInformationEt'", EditText.class);
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIv = null;
        target.submitBtn = null;
        target.bodyEt = null;
        target.contactInformationEt = null;
    }
}

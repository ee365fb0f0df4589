/*
 * Binds WxLoginActivity's four annotated view fields to views found by id, and clears them again
 * on unbind.
 */
package com.fenrebex.easymemory.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.easymemory.R;

public class WxLoginActivity_ViewBinding implements Unbinder {
    private WxLoginActivity target;

    public WxLoginActivity_ViewBinding(WxLoginActivity target) {
        // With no source view given, lookups search the activity window's decor view, so the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public WxLoginActivity_ViewBinding(WxLoginActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has a different type; the quoted
        // field name appears in that error.
        target.wechatLoginLl = Utils.findRequiredViewAsType(source, R.id.LL_wechat_login, "field 'wechatLoginLl'", LinearLayout.class);
        target.agreementIv = Utils.findRequiredViewAsType(source, R.id.iv_agreement, "field 'agreementIv'", ImageView.class);
        target.agreementTv = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'agreementTv'", TextView.class);
        target.policyTv = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'policyTv'", TextView.class);
    }

    @Override
    public void unbind() {
        WxLoginActivity target = this.target;
        // A second unbind throws because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wechatLoginLl = null;
        target.agreementIv = null;
        target.agreementTv = null;
        target.policyTv = null;
    }
}

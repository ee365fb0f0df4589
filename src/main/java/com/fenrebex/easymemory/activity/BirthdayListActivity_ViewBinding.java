/*
 * Connects BirthdayListActivity's six @BindView fields to their views when initView calls
 * ButterKnife.bind(this) after setContentView. The one-argument constructor searches the window's
 * decor view. Each lookup throws if an id is missing or the view is of another type. unbind clears
 * the target and every field.
 */
package com.fenrebex.easymemory.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.easymemory.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class BirthdayListActivity_ViewBinding implements Unbinder {
  private BirthdayListActivity target;

  public BirthdayListActivity_ViewBinding(BirthdayListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BirthdayListActivity_ViewBinding(BirthdayListActivity target, View source) {
    this.target = target;

    target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.addIv = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'addIv'", ImageView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.dataRv = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'dataRv'", RecyclerView.class);
    target.noDataLl = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'noDataLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BirthdayListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind fails at the check above instead of clearing
    // the fields again.
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.addIv = null;
    target.refreshLayout = null;
    target.dataRv = null;
    target.noDataLl = null;
  }
}

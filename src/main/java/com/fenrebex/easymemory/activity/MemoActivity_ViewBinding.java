/*
 * Connects each annotated view field of MemoActivity to its view in the layout and clears those
 * fields again. Both constructors end in the two-argument form, which assigns every field by id.
 * unbind nulls the same fields, and it can run only once per binding.
 */
package com.fenrebex.easymemory.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.easymemory.R;

public class MemoActivity_ViewBinding implements Unbinder {
  private MemoActivity target;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public MemoActivity_ViewBinding(MemoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MemoActivity_ViewBinding(MemoActivity target, View source) {
    this.target = target;

    // Each lookup finds the id and casts it, and throws an exception naming the field if the view
    // is missing or has another type.
    target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.setTv = Utils.findRequiredViewAsType(source, R.id.tv_set, "field 'setTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.textCountTv = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'textCountTv'", TextView.class);
    target.titleEt = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'titleEt'", EditText.class);
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'contentEt'", EditText.class);
  }

  @Override
  public void unbind() {
    MemoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.backIv = null;
    target.titleTv = null;
    target.setTv = null;
    target.timeTv = null;
    target.textCountTv = null;
    target.titleEt = null;
    target.contentEt = null;
  }
}

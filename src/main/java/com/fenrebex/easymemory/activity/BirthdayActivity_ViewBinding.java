/*
 * Connects BirthdayActivity's @BindView fields to their views when initView calls
 * ButterKnife.bind(this). That call must come after setContentView so the views exist. Each lookup
 * throws if an id is missing or the view is of another type. unbind sets the fields to null, and
 * calling it a second time throws.
 */
package com.fenrebex.easymemory.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.easymemory.R;

public class BirthdayActivity_ViewBinding implements Unbinder {
  private BirthdayActivity target;

  public BirthdayActivity_ViewBinding(BirthdayActivity target) {
    // The one-argument form searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BirthdayActivity_ViewBinding(BirthdayActivity target, View source) {
    this.target = target;

    target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.setTv = Utils.findRequiredViewAsType(source, R.id.tv_set, "field 'setTv'", TextView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'nameEt'", EditText.class);
    target.birthdayEt = Utils.findRequiredViewAsType(source, R.id.et_birthday, "field 'birthdayEt'", EditText.class);
  }

  @Override
  public void unbind() {
    BirthdayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.setTv = null;
    target.nameEt = null;
    target.birthdayEt = null;
  }
}

/*
 * Connects the seven view fields of SpecialDayActivity to the views with matching ids, and sets
 * them to null again on unbind. These include the event name and target date inputs, the
 * notification row and the multi-select notification spinner. With only the activity given, the
 * search starts at its window's decor view.
 */
package com.fenrebex.easymemory.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.fenrebex.easymemory.R;

public class SpecialDayActivity_ViewBinding implements Unbinder {
  private SpecialDayActivity target;

  public SpecialDayActivity_ViewBinding(SpecialDayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SpecialDayActivity_ViewBinding(SpecialDayActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type throws, naming the field in
    // the message.
    target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.setTv = Utils.findRequiredViewAsType(source, R.id.tv_set, "field 'setTv'", TextView.class);
    target.eventNameEt = Utils.findRequiredViewAsType(source, R.id.et_event_name, "field 'eventNameEt'", EditText.class);
    target.targetDateEt = Utils.findRequiredViewAsType(source, R.id.et_target_date, "field 'targetDateEt'", EditText.class);
    target.notificationRl = Utils.findRequiredViewAsType(source, R.id.rl_notification, "field 'notificationRl'", RelativeLayout.class);
    // The spinner field must be a MultiSpinnerSearch, so the layout view with this id has to be of
    // that type.
    target.notificationSpinner = Utils.findRequiredViewAsType(source, R.id.multiSpinner_notification, "field 'notificationSpinner'", MultiSpinnerSearch.class);
  }

  @Override
  public void unbind() {
    SpecialDayActivity target = this.target;
    // Clearing target first makes a second unbind call throw rather than clear the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.setTv = null;
    target.eventNameEt = null;
    target.targetDateEt = null;
    target.notificationRl = null;
    target.notificationSpinner = null;
  }
}

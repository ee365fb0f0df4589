/*
 * Binds the eight views of the weight-settings layout into WeightSettingActivity's fields and
 * clears them again. The constructor fetches each required view by id with a type check and stores
 * it on the target; unbind forgets the target, throws if called twice, and nulls the same fields,
 * so both lists must name the same members.
 */
package com.fenrebex.easymemory.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.easymemory.R;

public class WeightSettingActivity_ViewBinding implements Unbinder {
  private WeightSettingActivity target;

  public WeightSettingActivity_ViewBinding(WeightSettingActivity target) {
    // Uses the window's decor view, so it works only once the layout is set, as initView does
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  public WeightSettingActivity_ViewBinding(WeightSettingActivity target, View source) {
    this.target = target;

    target.heightRl = Utils.findRequiredViewAsType(source, R.id.rl_height, "field 'heightRl'", RelativeLayout.class);
    target.heightTv = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'heightTv'", TextView.class);
    target.currentWeightRl = Utils.findRequiredViewAsType(source, R.id.rl_current_weight, "field 'currentWeightRl'", RelativeLayout.class);
    target.currentWeightTv = Utils.findRequiredViewAsType(source, R.id.tv_current_weight, "field 'currentWeightTv'", TextView.class);
    target.targetWeightRl = Utils.findRequiredViewAsType(source, R.id.rl_target_weight, "field 'targetWeightRl'", RelativeLayout.class);
    target.targetWeightTv = Utils.findRequiredViewAsType(source, R.id.tv_target_weight, "field 'targetWeightTv'", TextView.class);
    target.previousStepTv = Utils.findRequiredViewAsType(source, R.id.tv_previous_step, "field 'previousStepTv'", TextView.class);
    target.nextStepTv = Utils.findRequiredViewAsType(source, R.id.tv_next_step, "field 'nextStepTv'", TextView.class);
  }

  @Override
  public void unbind() {
    WeightSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing each view here lets it be collected with the layout; a field bound above but left
    // out here would keep its view reachable.
    target.heightRl = null;
    target.heightTv = null;
    target.currentWeightRl = null;
    target.currentWeightTv = null;
    target.targetWeightRl = null;
    target.targetWeightTv = null;
    target.previousStepTv = null;
    target.nextStepTv = null;
  }
}

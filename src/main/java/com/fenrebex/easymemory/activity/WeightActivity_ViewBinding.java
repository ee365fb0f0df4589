/*
 * Copies the weight screen's views into WeightActivity's fields by resource id and releases them
 * again. A constructor looks up each required view inside a source view, checks its type and
 * stores it on the target; unbind drops the target and then nulls every field the constructor set,
 * so the two member lists must stay in step. Binding has to follow the activity's setContentView,
 * and unbind may run only once per binding.
 */
package com.fenrebex.easymemory.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.easymemory.R;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView;

public class WeightActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private WeightActivity target;

  /**
   * Searches the activity's window decor view, so the layout must already be set, or every lookup
   * fails on a missing view.
   */
  public WeightActivity_ViewBinding(WeightActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Works with any root view that contains all the ids below; every view is required, and the
   * quoted description names the field in the error raised when one is missing or has another
   * type.
   */
  public WeightActivity_ViewBinding(WeightActivity target, View source) {
    this.target = target;

    // Each lookup assigns straight into a field of the activity from this class, so those fields
    // cannot be private.
    target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.changeIv = Utils.findRequiredViewAsType(source, R.id.iv_change, "field 'changeIv'", ImageView.class);
    target.changeTv = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'changeTv'", TextView.class);
    target.changeValueTv = Utils.findRequiredViewAsType(source, R.id.tv_change_value, "field 'changeValueTv'", TextView.class);
    target.changeUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_change_unit, "field 'changeUnitTv'", TextView.class);
    target.targetLl = Utils.findRequiredViewAsType(source, R.id.ll_target, "field 'targetLl'", LinearLayout.class);
    target.targetChangeTv = Utils.findRequiredViewAsType(source, R.id.tv_target_change, "field 'targetChangeTv'", TextView.class);
    target.targetChangeValueTv = Utils.findRequiredViewAsType(source, R.id.tv_target_change_value, "field 'targetChangeValueTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'progressBar'", ProgressBar.class);
    target.editIv = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'editIv'", ImageView.class);
    target.initialValueTv = Utils.findRequiredViewAsType(source, R.id.tv_initial_value, "field 'initialValueTv'", TextView.class);
    target.currentValueTv = Utils.findRequiredViewAsType(source, R.id.tv_current_value, "field 'currentValueTv'", TextView.class);
    target.targetValueTv = Utils.findRequiredViewAsType(source, R.id.tv_target_value, "field 'targetValueTv'", TextView.class);
    target.bmiValueTv = Utils.findRequiredViewAsType(source, R.id.tv_bmi_value, "field 'bmiValueTv'", TextView.class);
    target.bmiResultTv = Utils.findRequiredViewAsType(source, R.id.tv_bmi_result, "field 'bmiResultTv'", TextView.class);
    target.bodyFatPercentageValueTv = Utils.findRequiredViewAsType(source, R.id.tv_body_fat_percentage_value, "field 'bodyFatPercentageValueTv'", TextView.class);
    target.basalMetabolismValueTv = Utils.findRequiredViewAsType(source, R.id.tv_basal_metabolism_value, "field 'basalMetabolismValueTv'", TextView.class);
    target.leftIv = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'leftIv'", ImageView.class);
    target.rightIv = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'rightIv'", ImageView.class);
    target.timeIntervalTv = Utils.findRequiredViewAsType(source, R.id.tv_time_interval, "field 'timeIntervalTv'", TextView.class);
    target.aaChartView = Utils.findRequiredViewAsType(source, R.id.AAChartView, "field 'aaChartView'", AAChartView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.lowCriticalTv = Utils.findRequiredViewAsType(source, R.id.tv_low_critical, "field 'lowCriticalTv'", TextView.class);
    target.mediumCriticalTv = Utils.findRequiredViewAsType(source, R.id.tv_medium_critical, "field 'mediumCriticalTv'", TextView.class);
    target.highCriticalTv = Utils.findRequiredViewAsType(source, R.id.tv_high_critical, "field 'highCriticalTv'", TextView.class);
    target.addDataBtn = Utils.findRequiredViewAsType(source, R.id.btn_add_data, "field 'addDataBtn'", Button.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local first so the field can be cleared before the views are
    // released.
    WeightActivity target = this.target;
    // A second call finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be garbage-collected with the layout even if the activity
    // object lives on; any field added to the constructor needs a matching line here.
    target.backIv = null;
    target.titleTv = null;
    target.changeIv = null;
    target.changeTv = null;
    target.changeValueTv = null;
    target.changeUnitTv = null;
    target.targetLl = null;
    target.targetChangeTv = null;
    target.targetChangeValueTv = null;
    target.progressBar = null;
    target.editIv = null;
    target.initialValueTv = null;
    target.currentValueTv = null;
    target.targetValueTv = null;
    target.bmiValueTv = null;
    target.bmiResultTv = null;
    target.bodyFatPercentageValueTv = null;
    target.basalMetabolismValueTv = null;
    target.leftIv = null;
    target.rightIv = null;
    target.timeIntervalTv = null;
    target.aaChartView = null;
    target.recyclerView = null;
    target.lowCriticalTv = null;
    target.mediumCriticalTv = null;
    target.highCriticalTv = null;
    target.addDataBtn = null;
  }
}

/*
 * Shows a user's weight summary, BMI band and a paged weight history, and lets the user record a
 * new weight from a bottom-sheet keypad. getWeightInfo fills the summary and BMI views from one
 * server call and saves the result through SPUtil. getWeightDetailInfo loads one page of records
 * and draws them oldest-first in a line chart and newest-first in a RecyclerView, while the arrow
 * icons step currentPage against the totalPage the server returned. The keypad shares the isInit
 * and selectedDate fields with handleValueInput and the calendar sheet, and a confirmed entry goes
 * to recordWeight, which on success reloads the summary and the first page. A FLUSH_WEIGHT_INFO
 * event also reloads both.
 */
package com.fenrebex.easymemory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.adapter.WeightAdapter;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.bean.WeightBean;
import com.fenrebex.easymemory.bean.WeightDetailBean;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.DateUtil;
import com.fenrebex.easymemory.utils.JsonUtil;
import com.fenrebex.easymemory.utils.NetworkUtil;
import com.fenrebex.easymemory.utils.ResourcesManager;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.CalendarView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重页面
 */
public class WeightActivity extends BaseActivity {

    /**
     * Date the next recorded weight is filed under. It is reset to now each time the keypad sheet
     * opens and overwritten when the calendar sheet is confirmed.
     */
    private Calendar selectedDate;
    @BindView(R.id.iv_left)
    ImageView leftIv;
    @BindView(R.id.iv_right)
    ImageView rightIv;
    @BindView(R.id.tv_time_interval)
    TextView timeIntervalTv;
    @BindView(R.id.AAChartView)
    AAChartView aaChartView;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.iv_back)
    ImageView backIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.iv_edit)
    ImageView editIv;
    @BindView(R.id.iv_change)
    ImageView changeIv;
    @BindView(R.id.tv_change)
    TextView changeTv;
    @BindView(R.id.tv_change_value)
    TextView changeValueTv;
    @BindView(R.id.tv_change_unit)
    TextView changeUnitTv;
    @BindView(R.id.ll_target)
    LinearLayout targetLl;
    @BindView(R.id.tv_target_change)
    TextView targetChangeTv;
    @BindView(R.id.tv_target_change_value)
    TextView targetChangeValueTv;
    @BindView(R.id.btn_add_data)
    Button addDataBtn;
    @BindView(R.id.tv_initial_value)
    TextView initialValueTv;
    @BindView(R.id.tv_current_value)
    TextView currentValueTv;
    @BindView(R.id.tv_target_value)
    TextView targetValueTv;
    @BindView(R.id.pb_progress)
    ProgressBar progressBar;
    @BindView(R.id.tv_bmi_value)
    TextView bmiValueTv;
    @BindView(R.id.tv_bmi_result)
    TextView bmiResultTv;
    @BindView(R.id.tv_low_critical)
    TextView lowCriticalTv;
    @BindView(R.id.tv_medium_critical)
    TextView mediumCriticalTv;
    @BindView(R.id.tv_high_critical)
    TextView highCriticalTv;
    @BindView(R.id.tv_body_fat_percentage_value)
    TextView bodyFatPercentageValueTv;
    @BindView(R.id.tv_basal_metabolism_value)
    TextView basalMetabolismValueTv;
    /**
     * True until the first keypad press after the sheet opens, so that press replaces the
     * prefilled weight instead of appending to it.
     */
    private boolean isInit = true;
    /**
     * Sent to the server as current. The left arrow raises it, the right arrow lowers it, and
     * recordWeight resets it to 1.
     */
    private int currentPage = 1; // 当前页数
    private int pageSize = 20; // 每页数量
    /**
     * Taken from each detail response. It stays 0 until the first response arrives, so the left
     * arrow does nothing before then.
     */
    private int totalPage; // 总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_weight);
        // Binding must run after setContentView because it looks up views in that layout; every
        // @BindView field is null before it. The EventBus registration that follows pairs with the
        // unregister in onDestroy.
        ButterKnife.bind(this);
        // 注册订阅者
        EventBus.getDefault().register(this);
        titleTv.setText(R.string.weight);
    }

    @Override
    public void initData() {
        // Both requests are sent without waiting on each other, so their responses may fill the
        // summary and the history in either order. currentPage is reused as it stands, so a
        // refresh keeps the page being viewed.
        getWeightInfo();
        getWeightDetailInfo(currentPage, pageSize);
    }

    @Override
    public void initListener() {
        backIv.setOnClickListener(v -> {
            finish();
        });
        editIv.setOnClickListener(v -> {
            // 跳转到编辑页面
            Intent intent = new Intent(this, WeightSettingActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        });
        leftIv.setOnClickListener(v -> {
            // The left arrow moves to a higher page number and the right arrow to a lower one, and
            // the bounds 1 and totalPage keep both within the pages the server reported. Example:
            // with totalPage 3 and currentPage 3, the left arrow does nothing.
            if (currentPage < totalPage) {
                getWeightDetailInfo(++currentPage, pageSize);
            }
        });
        rightIv.setOnClickListener(v -> {
            if (currentPage > 1) {
                getWeightDetailInfo(--currentPage, pageSize);
            }
        });
        addDataBtn.setOnClickListener(v -> {
            initInputView();
        });
    }

    /**
     * 获取体重信息
     */
    private void getWeightInfo() {
        // 执行请求前置方法
        if (!NetworkUtil.preHandleRequest(this)) {
            // When the pre-request check fails, no request is sent and the views keep their
            // current values.
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // The saved token goes in a header on every request in this class; the summary request
        // itself has no body.
        client.addHeader("token", SPUtil.getToken());

        client.setTimeout(5000);// 设置连接超时
        String url = "http://api.example:8083/easyMemory/app/weight/getWeightInfo";

        // The callbacks below write to views directly, relying on JsonHttpResponseHandler
        // delivering them on the thread that made the request, here the main thread.
        client.post(this, url, null, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // This dismiss runs before the code check, so it happens on success, on a server
                // error code and in both failure callbacks alike.
                LoadingDialog.dismiss();
                try {
                    // Any code other than 200 shows the server's msg text and leaves every view
                    // unchanged.
                    if (response.getInt("code") != 200) {
                        ToastUtil.showShort(response.getString("msg"));
                        return;
                    }
                    // 获取data
                    WeightBean weightBean = new Gson().fromJson(response.getString("data"), WeightBean.class);
                    // The saved copy lets the keypad prefill a weight while the current value view
                    // is still empty.
                    SPUtil.saveWeightInfo(weightBean);
                    // the keypad reads these values back with a decimal point, whatever the locale
                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.ROOT);
                    nf.setGroupingUsed(false);
                    nf.setMaximumFractionDigits(2);
                    nf.setRoundingMode(RoundingMode.HALF_UP);
                    // Worked example: initial 70, current 68 and target 65 give change -2 and
                    // targetChange -3, so the header shows a decrease of 2 and the target row asks
                    // to lose 3.
                    double change = weightBean.getCurrentWeight() - weightBean.getInitialWeight();
                    double targetChange = weightBean.getTargetWeight() - weightBean.getCurrentWeight();
                    // 顶部变化以及相关图标显示
                    if (change < 0) {
                        changeIv.setVisibility(View.VISIBLE);
                        changeIv.setImageResource(R.mipmap.ic_down);
                        changeTv.setVisibility(View.VISIBLE);
                        changeTv.setText(R.string.reduce_already);
                        changeValueTv.setText(nf.format(Math.abs(change)));
                        changeValueTv.setVisibility(View.VISIBLE);
                        changeUnitTv.setVisibility(View.VISIBLE);
                    } else if (change > 0) {
                        changeIv.setVisibility(View.VISIBLE);
                        changeIv.setImageResource(R.mipmap.ic_up);
                        changeTv.setVisibility(View.VISIBLE);
                        changeTv.setText(R.string.increase_already);
                        changeValueTv.setText(nf.format(Math.abs(change)));
                        changeValueTv.setVisibility(View.VISIBLE);
                        changeUnitTv.setVisibility(View.VISIBLE);
                    } else {
                        // Zero change hides the icon, the value and the unit, and keeps only the
                        // unchanged text.
                        changeIv.setVisibility(View.GONE);
                        changeTv.setVisibility(View.VISIBLE);
                        changeTv.setText(R.string.weight_unchanged);
                        changeValueTv.setVisibility(View.GONE);
                        changeUnitTv.setVisibility(View.GONE);
                    }
                    // 目标需要变化的状态显示
                    if (targetChange < 0) {
                        targetLl.setVisibility(View.VISIBLE);
                        targetChangeTv.setText(R.string.need_to_lose_weight);
                        targetChangeValueTv.setText(nf.format(Math.abs(targetChange)));
                    } else if (targetChange > 0) {
                        targetLl.setVisibility(View.VISIBLE);
                        targetChangeTv.setText(R.string.need_to_gain_weight);
                        targetChangeValueTv.setText(nf.format(Math.abs(targetChange)));
                    } else {
                        // Already at the target, so the whole target row is hidden.
                        targetLl.setVisibility(View.GONE);
                    }
                    // 计算当前变化比例
                    double ratio = change / (weightBean.getTargetWeight() - weightBean.getInitialWeight()) * 100;
                    // Progress is the share of the planned change already made. With the example
                    // above, -2 / (65 - 70) * 100 = 40. Moving away from the target makes the
                    // ratio negative; for example, initial 70, current 72 and target 65 give -40,
                    // which is shown as 0. The int cast truncates, so 39.9 shows as 39, and
                    // ProgressBar itself caps values above its maximum.
                    if ((int) ratio > 0) {
                        progressBar.setProgress((int) ratio);
                    } else {
                        progressBar.setProgress(0);
                    }
                    // 更新界面
                    initialValueTv.setText(nf.format(weightBean.getInitialWeight()));
                    currentValueTv.setText(nf.format(weightBean.getCurrentWeight()));
                    targetValueTv.setText(nf.format(weightBean.getTargetWeight()));

                    // 更新bmi数据
                    double bmi = weightBean.getCurrentWeight() / (Math.pow(weightBean.getHeight() / 100.0, 2));
                    // Height is in centimetres and is converted to metres before squaring.
                    // Example: 68 kg at 170 cm gives 68 / 2.89, about 23.53.
                    bmiValueTv.setText(nf.format(bmi));
                    // The band edges are 18.5, 24 and 28, and each band includes its lower edge,
                    // so 23.53 falls in the standard band.
                    if (bmi < 18.5) {
                        bmiResultTv.setText(R.string.slim);
                    } else if (bmi >= 18.5 && bmi < 24) {
                        bmiResultTv.setText(R.string.standard);
                    } else if (bmi >= 24 && bmi < 28) {
                        bmiResultTv.setText(R.string.overweight);
                    } else {
                        bmiResultTv.setText(R.string.fat);
                    }
                    // 修改小数显示
                    nf.setMaximumFractionDigits(1);
                    // 界面上面标准换算成公斤显示
                    lowCriticalTv.setText(String.format("%skg", nf.format(18.5 * (Math.pow(weightBean.getHeight() / 100.0, 2)))));
                    // These lines and the one before turn each band edge back into a weight for
                    // the same height, shown with one decimal. At 170 cm, 18.5, 24 and 28 give
                    // 53.5kg, 69.4kg and 80.9kg.
                    mediumCriticalTv.setText(String.format("%skg", nf.format(24 * (Math.pow(weightBean.getHeight() / 100.0, 2)))));
                    highCriticalTv.setText(String.format("%skg", nf.format(28 * (Math.pow(weightBean.getHeight() / 100.0, 2)))));
                } catch (JSONException ignored) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取体重明细信息
     */
    private void getWeightDetailInfo(int current, int size) {
        // 执行请求前置方法
        if (!NetworkUtil.preHandleRequest(this)) {
            // When the pre-request check fails, nothing is sent and the chart, list and arrow
            // icons keep their previous state.
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // The server receives the 1-based page number and the page size in a JSON body.
            json.put("current", current);
            json.put("size", size);
        } catch (JSONException ignored) {
        }

        HttpEntity entity = JsonUtil.Json2Entity(json);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", SPUtil.getToken());

        client.setTimeout(5000);// 设置连接超时
        String url = "http://api.example:8083/easyMemory/app/weight/getWeightDetailList";

        client.post(this, url, entity, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LoadingDialog.dismiss();
                try {
                    if (response.getInt("code") != 200) {
                        ToastUtil.showShort(response.getString("msg"));
                        return;
                    }
                    // 获取data
                    Gson gson = new Gson();
                    JSONObject dataObj = response.getJSONObject("data");
                    // totalPage is stored before the arrow icons are chosen, and the click
                    // handlers read it later to bound paging.
                    totalPage = dataObj.getInt("totalPage");
                    if (current < totalPage) {
                        // A black left icon means higher pages remain and a black right icon means
                        // the page is above 1; gray marks the end in that direction. Example: page
                        // 1 of 3 gives a black left icon and a gray right icon.
                        leftIv.setImageResource(R.mipmap.ic_left_round_black);
                    } else {
                        leftIv.setImageResource(R.mipmap.ic_left_round_gray);
                    }
                    if (current > 1) {
                        rightIv.setImageResource(R.mipmap.ic_right_round_black);
                    } else {
                        rightIv.setImageResource(R.mipmap.ic_right_round_gray);
                    }
                    String list = dataObj.getString("list");
                    // The list field is read as a JSON string and Gson turns it into
                    // WeightDetailBean objects.
                    List<WeightDetailBean> weightDetailBeans = gson.fromJson(list, new TypeToken<List<WeightDetailBean>>() {
                    }.getType());
                    // 对weightDetailBeans依照记录时间排序
                    weightDetailBeans.sort(Comparator.comparing(WeightDetailBean::getDate));

                    // 处理图表数据
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM.dd");
                    DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
                    // An insertion-ordered map keeps the chart's x-axis in the sorted order. Its
                    // key holds only month and day, so two records on the same day give one point,
                    // placed where the first one was and holding the later weight.
                    Map<String, Object> map = new LinkedHashMap<>();
                    String startDate = "";
                    String endDate = "";
                    for (int i = 0; i < weightDetailBeans.size(); i++) {
                        LocalDate localDate = LocalDate.parse(weightDetailBeans.get(i).getDate(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                        map.put(localDate.format(formatter), weightDetailBeans.get(i).getWeight());
                        // After the ascending sort, the first record gives the start of the shown
                        // interval and the last gives its end. An empty page leaves both as empty
                        // strings.
                        if (i == 0) {
                            startDate = localDate.format(dateTimeFormatter);
                        }
                        if (i == weightDetailBeans.size() - 1) {
                            endDate = localDate.format(dateTimeFormatter);
                        }
                    }
                    // 初始化图表
                    initViewChart(map.keySet().toArray(new String[0]), map.values().toArray(new Object[0]));
                    // 显示记录时间区间
                    timeIntervalTv.setText(String.format("%s - %s", startDate, endDate));

                    // 处理列表数据
                    weightDetailBeans.sort((o1, o2) -> o2.getDate().compareTo(o1.getDate()));
                    // 设置一个Adapter
                    WeightAdapter adapter = new WeightAdapter(WeightActivity.this, weightDetailBeans);
                    // 设置LayoutManager，这里简单举例ListView形式
                    GridLayoutManager layoutManager = new GridLayoutManager(WeightActivity.this, 1, GridLayoutManager.VERTICAL, false);
                    // A new adapter and layout manager are set on each load, so the list shows
                    // only the current page, newest first after the reverse sort above.
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException ignored) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 初始化图表
     */
    private void initViewChart(String[] categories, Object[] data) {
        // no records yet: nothing to draw
        if (data.length == 0) {
            // With no data the chart is not redrawn, so whatever it showed before stays on screen.
            return;
        }
        // Each element is cast to double, so the data array must hold boxed Double weight values.
        double maxDouble = (double) data[0];
        double minDouble = (double) data[0];
        for (Object datum : data) {
            double d = (double) datum;
            if (d > maxDouble) {
                maxDouble = d;
            }
            if (d < minDouble) {
                minDouble = d;
            }
        }
        // The y-axis is pinned to the lowest and highest weights so the line spans the chart
        // height. With one point, or all weights equal, the minimum and maximum are the same.
        AAChartModel aaChartModel = new AAChartModel()
                .chartType("line")
                .yAxisMin(minDouble)
                .yAxisMax(maxDouble)
                .backgroundColor("#FFFFFF")
                .categories(categories)
                .dataLabelsEnabled(true)
                .yAxisGridLineWidth(0f)
                .series(new AASeriesElement[]{
                        new AASeriesElement()
                                .name(ResourcesManager.getString(R.string.weight))
                                .data(data)
                });
        aaChartView.aa_drawChartWithChartModel(aaChartModel);
    }

    /**
     * 键盘输入界面
     */
    private void initInputView() {
        // The sheet is built anew on each add-data click, and its keypad writes into valueTv
        // through handleValueInput.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.view_set_weight, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);
        // 弹出窗口
        bottomSheetDialog.show();
        // These two resets make every opening start fresh: the first key replaces the prefill, and
        // the date defaults to now.
        isInit = true;
        selectedDate = Calendar.getInstance();
        TextView titleTv = bottomSheetDialog.findViewById(R.id.tv_title);
        LinearLayout dateLayout = view.findViewById(R.id.ll_date);
        TextView dateTv = view.findViewById(R.id.tv_date);
        TextView valueTv = bottomSheetDialog.findViewById(R.id.tv_value);
        TextView unitTv = bottomSheetDialog.findViewById(R.id.tv_unit);
        TextView tv1 = bottomSheetDialog.findViewById(R.id.tv_1);
        TextView tv2 = bottomSheetDialog.findViewById(R.id.tv_2);
        TextView tv3 = bottomSheetDialog.findViewById(R.id.tv_3);
        TextView tv4 = bottomSheetDialog.findViewById(R.id.tv_4);
        TextView tv5 = bottomSheetDialog.findViewById(R.id.tv_5);
        TextView tv6 = bottomSheetDialog.findViewById(R.id.tv_6);
        TextView tv7 = bottomSheetDialog.findViewById(R.id.tv_7);
        TextView tv8 = bottomSheetDialog.findViewById(R.id.tv_8);
        TextView tv9 = bottomSheetDialog.findViewById(R.id.tv_9);
        TextView tv0 = bottomSheetDialog.findViewById(R.id.tv_0);
        TextView tvPoint = bottomSheetDialog.findViewById(R.id.tv_point);
        ImageView ivDelete = bottomSheetDialog.findViewById(R.id.iv_delete);
        TextView sureTv = view.findViewById(R.id.tv_sure);
        // 初始化数据
        titleTv.setText(R.string.record_weight);
        dateLayout.setVisibility(View.VISIBLE);
        dateTv.setText(DateUtil.format(new Date(), "MM月dd日"));
        // Same formatter settings as the summary, so the prefilled text uses a point and at most
        // two decimals, which Double.parseDouble can read back on confirm.
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.ROOT);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(2);// 最大允许几位小数
        nf.setRoundingMode(RoundingMode.HALF_UP);
        // The shown current weight is used when present; before the summary has loaded, the value
        // falls back to the copy saved by getWeightInfo.
        if (TextUtils.isEmpty(currentValueTv.getText().toString())) {
            valueTv.setText(nf.format(SPUtil.getWeightInfo().getCurrentWeight()));
        } else {
            valueTv.setText(currentValueTv.getText().toString());
        }
        unitTv.setText(R.string.kg_c);

        dateLayout.setOnClickListener(v -> {
            initCalendar(dateTv);
        });
        tv1.setOnClickListener(v -> {
            handleValueInput(valueTv, String.valueOf(1));
        });
        tv2.setOnClickListener(v -> {
            handleValueInput(valueTv, String.valueOf(2));
        });
        tv3.setOnClickListener(v -> {
            handleValueInput(valueTv, String.valueOf(3));
        });
        tv4.setOnClickListener(v -> {
            handleValueInput(valueTv, String.valueOf(4));
        });
        tv5.setOnClickListener(v -> {
            handleValueInput(valueTv, String.valueOf(5));
        });
        tv6.setOnClickListener(v -> {
            handleValueInput(valueTv, String.valueOf(6));
        });
        tv7.setOnClickListener(v -> {
            handleValueInput(valueTv, String.valueOf(7));
        });
        tv8.setOnClickListener(v -> {
            handleValueInput(valueTv, String.valueOf(8));
        });
        tv9.setOnClickListener(v -> {
            handleValueInput(valueTv, String.valueOf(9));
        });
        tv0.setOnClickListener(v -> {
            handleValueInput(valueTv, String.valueOf(0));
        });
        tvPoint.setOnClickListener(v -> {
            handleValueInput(valueTv, ".");
        });
        ivDelete.setOnClickListener(v -> {
            String value = valueTv.getText().toString();
            // Delete removes the last character and never leaves the display empty, because a
            // single character becomes 0. Example: 68.5 becomes 68., then 68. Delete does not
            // change isInit.
            if (value.length() > 1) {
                valueTv.setText(value.substring(0,value.length() - 1));
            } else {
                valueTv.setText("0");
            }
        });
        sureTv.setOnClickListener(v -> {
            // The displayed text is parsed as it is, and a trailing point such as 68. still
            // parses, as 68.0. The date is sent in yyyy-MM-dd form.
            recordWeight(Double.parseDouble(valueTv.getText().toString()), DateUtil.format(selectedDate.getTime(), "yyyy-MM-dd"));
            // The sheet closes right after the request starts, without waiting for its result.
            bottomSheetDialog.dismiss();
        });
    }

    /**
     * 处理输入
     */
    private void handleValueInput(TextView valueTv, String s) {
        // The rules apply in order. A second point is refused, and while the display is exactly 0,
        // another 0 or a point is refused. The first press after opening replaces the prefill with
        // a digit or appends a point, and later presses stop at two decimals and replace a lone 0.
        // Example: with prefill 68, pressing 7 gives 7, then 5 gives 75, then point gives 75.,
        // then 2 and 5 give 75.25, and a further digit is ignored.
        String text = valueTv.getText().toString();
        // 如果已经存在小数点，那么不允许再输入小数点
        if (text.contains(".") && ".".equals(s)) {
            return;
        }
        if ("0".equals(text) && ("0".equals(s) || ".".equals(s))) {
            return;
        }
        // If the prefill already has a point, such as 68.5, a first press of point returns at the
        // first check above, so isInit stays true.
        if (isInit) {
            // 判断输入的是否是"."
            if (!".".equals(s)) {
                // 直接显示当前值
                valueTv.setText(s);
            } else {
                valueTv.setText(text + s);
            }
            // 切换状态
            isInit = false;
        } else {
            // 不是第一次输入时，显示逻辑
            // 判断是否存在小数点，判断小数点后是否已有两位
            if (text.contains(".")) {
                String decimals = text.substring(text.indexOf(".") + 1);
                // Only digits reach this check, because a point is refused earlier whenever one is
                // already present.
                if (decimals.length() == 2) {
                    return;
                }
            }
            // 判断当前显示是不是0
            if ("0".equals(text)) {
                // A lone 0 is replaced, so pressing 7 after deleting down to 0 gives 7 rather than
                // 07.
                valueTv.setText(s);
            } else {
                valueTv.setText(text + s);
            }
        }
    }

    /**
     * 体重信息录入
     */
    private void recordWeight(double value, String date) {
        // 执行请求前置方法
        if (!NetworkUtil.preHandleRequest(this)) {
            // When the pre-request check fails, the entry is not sent, and the keypad sheet still
            // closes.
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // The body carries the weight as a number and the date as yyyy-MM-dd.
            json.put("weight", value);
            json.put("date", date);
        } catch (JSONException ignored) {
        }

        HttpEntity entity = JsonUtil.Json2Entity(json);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", SPUtil.getToken());

        client.setTimeout(5000);// 设置连接超时
        String url = "http://api.example:8083/easyMemory/app/weight/recordWeight";

        client.post(this, url, entity, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LoadingDialog.dismiss();
                try {
                    if (response.getInt("code") != 200) {
                        ToastUtil.showShort(response.getString("msg"));
                        return;
                    }
                    // 刷新数据
                    getWeightInfo();
                    // After a saved entry, the history returns to page 1, and the summary request
                    // is sent alongside it so both show the new record.
                    currentPage = 1;
                    getWeightDetailInfo(currentPage, pageSize);
                } catch (JSONException ignored) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 日历界面
     */
    private void initCalendar(TextView dateTv) {
        // The calendar sheet only edits selectedDate and the date label passed in. Its header
        // starts at the calendar's current year and month.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.view_calendar, null);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);
        // 弹出窗口
        bottomSheetDialog.show();
        TextView currentMonthTv = bottomSheetDialog.findViewById(R.id.tv_current_month);
        ImageView leftIv = bottomSheetDialog.findViewById(R.id.iv_left);
        ImageView rightIv = bottomSheetDialog.findViewById(R.id.iv_right);
        CalendarView calendarView = bottomSheetDialog.findViewById(R.id.calendarView);
        TextView sureTv = bottomSheetDialog.findViewById(R.id.tv_sure);
        int curYear = calendarView.getCurYear();
        int curMonth = calendarView.getCurMonth();
        currentMonthTv.setText(String.format("%d年%d月", curYear, curMonth));
        // After each scroll, the header text is rebuilt from the year and month of
        // getSelectedCalendar.
        leftIv.setOnClickListener(v -> {
            calendarView.scrollToPre(true);
            com.haibin.calendarview.Calendar selectedCalendar = calendarView.getSelectedCalendar();
            int year = selectedCalendar.getYear();
            int month = selectedCalendar.getMonth();
            currentMonthTv.setText(String.format("%d年%d月", year, month));
        });
        rightIv.setOnClickListener(v -> {
            calendarView.scrollToNext(true);
            com.haibin.calendarview.Calendar selectedCalendar = calendarView.getSelectedCalendar();
            int year = selectedCalendar.getYear();
            int month = selectedCalendar.getMonth();
            currentMonthTv.setText(String.format("%d年%d月", year, month));
        });
        sureTv.setOnClickListener(v -> {
            com.haibin.calendarview.Calendar selectedCalendar = calendarView.getSelectedCalendar();
            // The calendar library numbers months from 1, while java.util.Calendar numbers them
            // from 0, hence month - 1 below: a library month 3 becomes index 2, March. The time of
            // day already in selectedDate is left unchanged.
            int year = selectedCalendar.getYear();
            int month = selectedCalendar.getMonth();
            int day = selectedCalendar.getDay();
            // 选中日期赋值
            selectedDate.set(year, month - 1, day);
            dateTv.setText(DateUtil.format(selectedDate.getTime(), "MM月dd日"));
            currentMonthTv.setText(String.format("%d年%d月", year, month));
            bottomSheetDialog.dismiss();
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in initView, so no further events reach
        // this activity once it is destroyed.
        super.onDestroy();
        // 解注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收事件方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only the FLUSH_WEIGHT_INFO message is handled; it reruns both loads on the main thread,
        // keeping the current page. Other messages are ignored.
        if (event.getMessage().equals("FLUSH_WEIGHT_INFO")) {
            initData();
        }
    }
}

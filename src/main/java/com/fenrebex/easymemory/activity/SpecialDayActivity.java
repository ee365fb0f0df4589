/*
 * Drives the screen that creates a new special day or edits an existing one. It gathers a name, a
 * target date and a set of reminder offsets, and posts them to the backend as JSON. initData picks
 * the mode from the "id" extra: edit mode fetches the record and fills the form, and new mode
 * seeds default reminders. The date picker writes selectedDate, selectedDateByInt and the date
 * text, the bottom-sheet dialog rewrites notificationList, and saveSpecialDay reads all of these
 * plus isSolar. A successful save broadcasts FLUSH_SPECIAL_DAY_LIST on EventBus and closes the
 * screen.
 */
package com.fenrebex.easymemory.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.BarUtils;
import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.bean.SpecialDayBean;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.DateUtil;
import com.fenrebex.easymemory.utils.JsonUtil;
import com.fenrebex.easymemory.utils.KeyboardUtil;
import com.fenrebex.easymemory.utils.NetworkUtil;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.contrarywind.view.WheelView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialDayActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView backIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_set)
    TextView setTv;
    @BindView(R.id.et_event_name)
    EditText eventNameEt;
    @BindView(R.id.et_target_date)
    EditText targetDateEt;
    @BindView(R.id.multiSpinner_notification)
    MultiSpinnerSearch notificationSpinner;
    @BindView(R.id.rl_notification)
    RelativeLayout notificationRl;

    private TimePickerView pvTime;
    /**
     * Record id from the launching intent. 0 means a new record; any other value selects edit mode
     * and is sent back on save.
     */
    private Long id;
    /**
     * Calendar that sets where the picker opens. It is created in initData, then moved by the
     * loaded record or by each picker selection.
     */
    private Calendar selectedDate;
    /**
     * True for the solar calendar. It is sent as type 1 (solar) or 0 (lunar) and decides how the
     * confirm button encodes the date.
     */
    private boolean isSolar = true;
    /**
     * Target date as sent to the server: yyyyMMdd for solar dates (year Y, month 3, day 5 gives
     * Y*10000 + 305), or month*100 + day for lunar dates. Stays null until a date is loaded or
     * picked.
     */
    private Integer selectedDateByInt;
    /**
     * Reminder offsets currently chosen. Each value matches one checkbox in
     * showNotificationDialog, and the list is serialized as-is on save.
     */
    private List<Integer> notificationList = new ArrayList<>();
    /**
     * Bottom navigation bar height in pixels. It stays 0 until a layout pass sees the bar visible,
     * and it is used as the picker's bottom margin.
     */
    private int navBarHeight;

    private final String[] lunarMonth = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private final String[] lunarDay = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "廿十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    private final String[] solarMonth = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
    private final String[] solarDay29 = {"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日"};
    private final String[] solarDay30 = {"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日"};

    private final String[] solarDay31 = {"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日", "31日"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_special_day);
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // Registration relies on the onMessageEvent subscriber below and is paired with unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        // 0 is the default when no extra is passed, which the check below treats as creating a
        // record.
        id = getIntent().getLongExtra("id", 0);
        setTv.setVisibility(View.VISIBLE);
        setTv.setText(R.string.save);
        // 根据是否有传入的 id 判断是编辑还是新建
        if (id != 0) {
            titleTv.setText(R.string.edit_special_day);
            loadSpecialDayInfo();
        } else {
            titleTv.setText(R.string.new_special_day);
            // Defaults for a new record. These four values pre-check the first three countdown
            // boxes and the first memory box when the reminder dialog opens.
            notificationList.add(0);
            notificationList.add(-1);
            notificationList.add(-3);
            notificationList.add(999999);
        }
        // This runs after loadSpecialDayInfo has started, which works because the response
        // callback arrives later on the main thread and only then writes into selectedDate.
        selectedDate = Calendar.getInstance();
        initNavBarHeight();
    }

    @Override
    public void initListener() {
        backIv.setOnClickListener(v -> finish());
        // Saving happens only when both the name and date fields are non-empty.
        setTv.setOnClickListener(v -> {
            if (validData()) {
                saveSpecialDay();
            }
        });
        targetDateEt.setOnClickListener(v -> {
            // The date field opens the picker rather than the keyboard, so the soft keyboard is
            // closed first.
            KeyboardUtil.closeSoftKeyboard(v);
            initTimePickerYmd();
        });
        notificationRl.setOnClickListener(v -> showNotificationDialog());
    }

    private void loadSpecialDayInfo() {
        // When the pre-check fails no request is made, and the edit form stays empty.
        if (!NetworkUtil.preHandleRequest(this)) {
            return;
        }
        // A new client is built per request, carrying the stored token header and a 5-second
        // timeout.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // 请求加上 header
        asyncHttpClient.addHeader("token", SPUtil.getToken());
        // 设置超时
        asyncHttpClient.setTimeout(5000);
        asyncHttpClient.get(SpecialDayActivity.this, "http://api.example:8083/easyMemory/app" + "/specialDay/getSpecialDayInfo" + "?specialDayId=" + id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Every callback dismisses the loading dialog so it does not linger whichever way
                // the request ends.
                LoadingDialog.dismiss();
                try {
                    if (response.getInt("code") == 200) {
                        // 把 response.getString("data") 里的内容转换为 SpecialDayBean 对象
                        SpecialDayBean specialDayInfo = new Gson().fromJson(response.getString("data"), SpecialDayBean.class);
                        // 渲染数据
                        eventNameEt.setText(specialDayInfo.getName());
                        // The server's specifyDate is kept unchanged and also parsed as yyyyMMdd,
                        // so the picker and the text field start at the saved date.
                        selectedDateByInt = specialDayInfo.getSpecifyDate();
                        selectedDate.setTime(DateUtil.stringToDate(specialDayInfo.getSpecifyDate().toString(), "yyyyMMdd"));
                        targetDateEt.setText(DateUtil.format(selectedDate.getTime(), "yyyy年MM月dd日"));
                        // The list is empty in edit mode because defaults are only added for new
                        // records, so this leaves exactly the saved reminders.
                        notificationList.addAll(specialDayInfo.getNotificationList());
                    } else {
                        // A non-200 code means there is nothing to edit, so the message is shown
                        // and the screen closes.
                        ToastUtil.showShort(response.getString("msg"));
                        finish();
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LoadingDialog.dismiss();
            }
        });
    }

    // 保存纪念日逻辑
    private void saveSpecialDay() {
        if (!NetworkUtil.preHandleRequest(this)) {
            return;
        }
        // 保存结果
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is included only when editing, so new records are sent without one.
            if (id != 0) {
                jsonObject.put("id", id);
            }
            jsonObject.put("name", eventNameEt.getText().toString());
            jsonObject.put("specifyDate", selectedDateByInt);
            // Solar maps to 1 and lunar to 0.
            jsonObject.put("type", isSolar ? 1 : 0);
            // The list is sent in the order the dialog built it: countdown values first, then
            // memory values.
            jsonObject.put("notificationList", new JSONArray(notificationList));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // json 转 HttpEntity
        HttpEntity stringEntity = JsonUtil.Json2Entity(jsonObject);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // 请求加上 header
        asyncHttpClient.addHeader("token", SPUtil.getToken());
        // 设置超时
        asyncHttpClient.setTimeout(5000);
        asyncHttpClient.post(this, "http://api.example:8083/easyMemory/app" + "/specialDay/saveSpecialDay", stringEntity, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LoadingDialog.dismiss();
                try {
                    // The server message is shown for success and failure codes alike.
                    ToastUtil.showShort(response.getString("msg"));
                    if (response.getInt("code") == 200) {
                        // Lets listeners of this event reload their special-day lists before this
                        // screen closes. On other codes the form stays open for another attempt.
                        EventBus.getDefault().post(new MessageEvent("FLUSH_SPECIAL_DAY_LIST"));
                        finish();
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LoadingDialog.dismiss();
            }
        });
    }

    // 验证数据
    private boolean validData() {
        // Only presence is checked. The date text is always set together with selectedDateByInt,
        // by the picker or by the loader.
        if (TextUtils.isEmpty(eventNameEt.getText().toString())) {
            ToastUtil.showShort("事件名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(targetDateEt.getText().toString())) {
            ToastUtil.showShort("目标日不能为空");
            return false;
        }
        return true;
    }

    /**
     * Builds a new year-month-day picker on each tap of the date field. Its confirm button encodes
     * the date and hands it back through the OnTimeSelectListener, and the picker is positioned
     * above the navigation bar.
     */
    private void initTimePickerYmd() {
        /*
         * @description 时间选择器
         */
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(new Date());
        pvTime = new TimePickerBuilder(SpecialDayActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date updates selectedDate so the next opening starts there. It also
                // updates the text field passed in as v and the yyyyMMdd integer.
                selectedDate.setTime(date);
                ((EditText) v).setText(DateUtil.format(date, "yyyy年MM月dd日"));
                selectedDateByInt = Integer.parseInt(DateUtil.format(date, "yyyyMMdd"));
            }
        })
                .setLayoutRes(R.layout.view_custom_time_picker_full, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        LinearLayout ignoreYearLl = v.findViewById(R.id.ll_ignore_year);
                        ImageView ignoreYearIv = v.findViewById(R.id.iv_ignore_year);

                        SwitchButton switchType = v.findViewById(R.id.switch_type);

                        WheelView yearWv = v.findViewById(R.id.year);
                        WheelView monthWv = v.findViewById(R.id.month);
                        WheelView dayWv = v.findViewById(R.id.day);

                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        TextView tvSure = v.findViewById(R.id.tv_sure);

                        // 阳历还是农历
                        ignoreYearLl.setVisibility(View.GONE);
                        switchType.setVisibility(View.GONE);
                        switchType.setChecked(isSolar);
                        switchType.setOnClickListener(v1 -> {
                            // Switching calendars discards the encoded date before the picker
                            // changes mode, so a value in the old encoding is not saved.
                            clearSelectData();
                            isSolar = !isSolar;
                            pvTime.setLunarCalendar(!isSolar);
                        });
                        //返回
                        tvCancel.setOnClickListener(v12 -> pvTime.dismiss());
                        //确定
                        tvSure.setOnClickListener(v13 -> {
                            // Lunar dates are encoded from the wheel contents: the month label
                            // becomes month*100, plus the day wheel index + 1. For example, 二月
                            // with index 2 selected gives 200 + 2 + 1 = 203. A label that matches
                            // none of the branches leaves the month part at 0.
                            if (!isSolar) {
                                String selectedMonthStr = monthWv.getAdapter().getItem(monthWv.getCurrentItem()).toString();
                                int currentMonth = 0;
                                if (selectedMonthStr.contains("正月")) {
                                    currentMonth = 100;
                                } else if (selectedMonthStr.contains("二月")) {
                                    currentMonth = 200;
                                } else if (selectedMonthStr.contains("三月")) {
                                    currentMonth = 300;
                                } else if (selectedMonthStr.contains("四月")) {
                                    currentMonth = 400;
                                } else if (selectedMonthStr.contains("五月")) {
                                    currentMonth = 500;
                                } else if (selectedMonthStr.contains("六月")) {
                                    currentMonth = 600;
                                } else if (selectedMonthStr.contains("七月")) {
                                    currentMonth = 700;
                                } else if (selectedMonthStr.contains("八月")) {
                                    currentMonth = 800;
                                } else if (selectedMonthStr.contains("九月")) {
                                    currentMonth = 900;
                                } else if (selectedMonthStr.contains("十月")) {
                                    currentMonth = 1000;
                                } else if (selectedMonthStr.contains("冬月")) {
                                    currentMonth = 1100;
                                } else if (selectedMonthStr.contains("腊月")) {
                                    currentMonth = 1200;
                                }
                                selectedDateByInt = currentMonth + dayWv.getCurrentItem() + 1;
                            }
                            // returnData passes the wheel values to the OnTimeSelectListener
                            // above, which runs before the picker closes.
                            pvTime.returnData();
                            pvTime.dismiss();
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setDate(selectedDate)
                .setDecorView(null)
                .setOutSideCancelable(false)
                .isCenterLabel(false)
                .setContentTextSize(20)
                .build();
        // Applies the current calendar mode to the newly built picker.
        pvTime.setLunarCalendar(!isSolar);

        // 适配底部虚拟导航栏
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pvTime.getDialogContainerLayout().getLayoutParams();
        params.bottomMargin = navBarHeight;
        pvTime.getDialogContainerLayout().setLayoutParams(params);

        // Passing targetDateEt makes it the view handed to onTimeSelect.
        pvTime.show(targetDateEt, false);
    }

    // 设置提醒dialog
    private void showNotificationDialog() {
        // Reminders need a target date first, so the dialog does not open without one.
        if (TextUtils.isEmpty(targetDateEt.getText().toString())) {
            ToastUtil.showShort(R.string.please_select_target_date);
            return;
        }
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.view_set_special_day_notification, null);
        dialog.setContentView(dialogView);
        // Because the sheet is cancelable, back press and outside taps also close it; the dismiss
        // listener below handles those paths.
        dialog.setCancelable(true);
        dialog.show();

        LinearLayout llCountdownDay = dialogView.findViewById(R.id.ll_countdown_day);
        LinearLayout llMemoryDay = dialogView.findViewById(R.id.ll_memory_day);

        // 倒计时的6个
        LinearLayout llCountdownNotification1 = dialogView.findViewById(R.id.ll_countdown_notification_1);
        LinearLayout llCountdownNotification2 = dialogView.findViewById(R.id.ll_countdown_notification_2);
        LinearLayout llCountdownNotification3 = dialogView.findViewById(R.id.ll_countdown_notification_3);
        LinearLayout llCountdownNotification4 = dialogView.findViewById(R.id.ll_countdown_notification_4);
        LinearLayout llCountdownNotification5 = dialogView.findViewById(R.id.ll_countdown_notification_5);
        LinearLayout llCountdownNotification6 = dialogView.findViewById(R.id.ll_countdown_notification_6);
        CheckBox cbCountdown1 = dialogView.findViewById(R.id.cb_countdown_1);
        CheckBox cbCountdown2 = dialogView.findViewById(R.id.cb_countdown_2);
        CheckBox cbCountdown3 = dialogView.findViewById(R.id.cb_countdown_3);
        CheckBox cbCountdown4 = dialogView.findViewById(R.id.cb_countdown_4);
        CheckBox cbCountdown5 = dialogView.findViewById(R.id.cb_countdown_5);
        CheckBox cbCountdown6 = dialogView.findViewById(R.id.cb_countdown_6);

        // 纪念日记忆的12个
        LinearLayout llMemoryNotification1 = dialogView.findViewById(R.id.ll_memory_notification_1);
        LinearLayout llMemoryNotification2 = dialogView.findViewById(R.id.ll_memory_notification_2);
        LinearLayout llMemoryNotification3 = dialogView.findViewById(R.id.ll_memory_notification_3);
        LinearLayout llMemoryNotification4 = dialogView.findViewById(R.id.ll_memory_notification_4);
        LinearLayout llMemoryNotification5 = dialogView.findViewById(R.id.ll_memory_notification_5);
        LinearLayout llMemoryNotification6 = dialogView.findViewById(R.id.ll_memory_notification_6);
        LinearLayout llMemoryNotification7 = dialogView.findViewById(R.id.ll_memory_notification_7);
        LinearLayout llMemoryNotification8 = dialogView.findViewById(R.id.ll_memory_notification_8);
        LinearLayout llMemoryNotification9 = dialogView.findViewById(R.id.ll_memory_notification_9);
        LinearLayout llMemoryNotification10 = dialogView.findViewById(R.id.ll_memory_notification_10);
        LinearLayout llMemoryNotification11 = dialogView.findViewById(R.id.ll_memory_notification_11);
        LinearLayout llMemoryNotification12 = dialogView.findViewById(R.id.ll_memory_notification_12);
        CheckBox cbMemory1 = dialogView.findViewById(R.id.cb_memory_1);
        CheckBox cbMemory2 = dialogView.findViewById(R.id.cb_memory_2);
        CheckBox cbMemory3 = dialogView.findViewById(R.id.cb_memory_3);
        CheckBox cbMemory4 = dialogView.findViewById(R.id.cb_memory_4);
        CheckBox cbMemory5 = dialogView.findViewById(R.id.cb_memory_5);
        CheckBox cbMemory6 = dialogView.findViewById(R.id.cb_memory_6);
        CheckBox cbMemory7 = dialogView.findViewById(R.id.cb_memory_7);
        CheckBox cbMemory8 = dialogView.findViewById(R.id.cb_memory_8);
        CheckBox cbMemory9 = dialogView.findViewById(R.id.cb_memory_9);
        CheckBox cbMemory10 = dialogView.findViewById(R.id.cb_memory_10);
        CheckBox cbMemory11 = dialogView.findViewById(R.id.cb_memory_11);
        CheckBox cbMemory12 = dialogView.findViewById(R.id.cb_memory_12);

        LinearLayout llSave = dialogView.findViewById(R.id.ll_save);

        // 显示已经选多的选项
        cbCountdown1.setChecked(notificationList.contains(0));
        cbCountdown2.setChecked(notificationList.contains(-1));
        cbCountdown3.setChecked(notificationList.contains(-3));
        cbCountdown4.setChecked(notificationList.contains(-7));
        cbCountdown5.setChecked(notificationList.contains(-15));
        cbCountdown6.setChecked(notificationList.contains(-30));
        cbMemory1.setChecked(notificationList.contains(999999));
        cbMemory2.setChecked(notificationList.contains(100));
        cbMemory3.setChecked(notificationList.contains(200));
        cbMemory4.setChecked(notificationList.contains(300));
        cbMemory5.setChecked(notificationList.contains(500));
        cbMemory6.setChecked(notificationList.contains(520));
        cbMemory7.setChecked(notificationList.contains(1000));
        cbMemory8.setChecked(notificationList.contains(1314));
        cbMemory9.setChecked(notificationList.contains(2000));
        cbMemory10.setChecked(notificationList.contains(3000));
        cbMemory11.setChecked(notificationList.contains(5000));
        cbMemory12.setChecked(notificationList.contains(10000));

        // The first countdown row can be turned on but not off from its row. Tapping it while
        // checked only shows a toast.
        llCountdownNotification1.setOnClickListener(v -> {
            if (cbCountdown1.isChecked()) {
                ToastUtil.showShort(R.string.countdown_day_cannot_cancel);
            } else {
                cbCountdown1.setChecked(!cbCountdown1.isChecked());
            }
        });
        llCountdownNotification2.setOnClickListener(v -> cbCountdown2.setChecked(!cbCountdown2.isChecked()));
        llCountdownNotification3.setOnClickListener(v -> cbCountdown3.setChecked(!cbCountdown3.isChecked()));
        llCountdownNotification4.setOnClickListener(v -> cbCountdown4.setChecked(!cbCountdown4.isChecked()));
        llCountdownNotification5.setOnClickListener(v -> cbCountdown5.setChecked(!cbCountdown5.isChecked()));
        llCountdownNotification6.setOnClickListener(v -> cbCountdown6.setChecked(!cbCountdown6.isChecked()));

        llMemoryNotification1.setOnClickListener(v -> cbMemory1.setChecked(!cbMemory1.isChecked()));
        llMemoryNotification2.setOnClickListener(v -> cbMemory2.setChecked(!cbMemory2.isChecked()));
        llMemoryNotification3.setOnClickListener(v -> cbMemory3.setChecked(!cbMemory3.isChecked()));
        llMemoryNotification4.setOnClickListener(v -> cbMemory4.setChecked(!cbMemory4.isChecked()));
        llMemoryNotification5.setOnClickListener(v -> cbMemory5.setChecked(!cbMemory5.isChecked()));
        llMemoryNotification6.setOnClickListener(v -> cbMemory6.setChecked(!cbMemory6.isChecked()));
        llMemoryNotification7.setOnClickListener(v -> cbMemory7.setChecked(!cbMemory7.isChecked()));
        llMemoryNotification8.setOnClickListener(v -> cbMemory8.setChecked(!cbMemory8.isChecked()));
        llMemoryNotification9.setOnClickListener(v -> cbMemory9.setChecked(!cbMemory9.isChecked()));
        llMemoryNotification10.setOnClickListener(v -> cbMemory10.setChecked(!cbMemory10.isChecked()));
        llMemoryNotification11.setOnClickListener(v -> cbMemory11.setChecked(!cbMemory11.isChecked()));
        llMemoryNotification12.setOnClickListener(v -> cbMemory12.setChecked(!cbMemory12.isChecked()));

        llSave.setOnClickListener(v -> {
            // Rebuilds the list from the checkboxes in a fixed order. Dismissing then fires the
            // dismiss listener, which rebuilds the same list again.
            notificationList.clear();
            if (cbCountdown1.isChecked()) {
                notificationList.add(0);
            }
            if (cbCountdown2.isChecked()) {
                notificationList.add(-1);
            }
            if (cbCountdown3.isChecked()) {
                notificationList.add(-3);
            }
            if (cbCountdown4.isChecked()) {
                notificationList.add(-7);
            }
            if (cbCountdown5.isChecked()) {
                notificationList.add(-15);
            }
            if (cbCountdown6.isChecked()) {
                notificationList.add(-30);
            }
            if (cbMemory1.isChecked()) {
                notificationList.add(999999);
            }
            if (cbMemory2.isChecked()) {
                notificationList.add(100);
            }
            if (cbMemory3.isChecked()) {
                notificationList.add(200);
            }
            if (cbMemory4.isChecked()) {
                notificationList.add(300);
            }
            if (cbMemory5.isChecked()) {
                notificationList.add(500);
            }
            if (cbMemory6.isChecked()) {
                notificationList.add(520);
            }
            if (cbMemory7.isChecked()) {
                notificationList.add(1000);
            }
            if (cbMemory8.isChecked()) {
                notificationList.add(1314);
            }
            if (cbMemory9.isChecked()) {
                notificationList.add(2000);
            }
            if (cbMemory10.isChecked()) {
                notificationList.add(3000);
            }
            if (cbMemory11.isChecked()) {
                notificationList.add(5000);
            }
            if (cbMemory12.isChecked()) {
                notificationList.add(10000);
            }
            dialog.dismiss();
        });

        // Runs on every dismissal, including back press or an outside tap, so the checked state is
        // kept even without pressing save. Clearing first keeps the list free of duplicates.
        dialog.setOnDismissListener(v -> {
            notificationList.clear();
            if (cbCountdown1.isChecked()) {
                notificationList.add(0);
            }
            if (cbCountdown2.isChecked()) {
                notificationList.add(-1);
            }
            if (cbCountdown3.isChecked()) {
                notificationList.add(-3);
            }
            if (cbCountdown4.isChecked()) {
                notificationList.add(-7);
            }
            if (cbCountdown5.isChecked()) {
                notificationList.add(-15);
            }
            if (cbCountdown6.isChecked()) {
                notificationList.add(-30);
            }
            if (cbMemory1.isChecked()) {
                notificationList.add(999999);
            }
            if (cbMemory2.isChecked()) {
                notificationList.add(100);
            }
            if (cbMemory3.isChecked()) {
                notificationList.add(200);
            }
            if (cbMemory4.isChecked()) {
                notificationList.add(300);
            }
            if (cbMemory5.isChecked()) {
                notificationList.add(500);
            }
            if (cbMemory6.isChecked()) {
                notificationList.add(520);
            }
            if (cbMemory7.isChecked()) {
                notificationList.add(1000);
            }
            if (cbMemory8.isChecked()) {
                notificationList.add(1314);
            }
            if (cbMemory9.isChecked()) {
                notificationList.add(2000);
            }
            if (cbMemory10.isChecked()) {
                notificationList.add(3000);
            }
            if (cbMemory11.isChecked()) {
                notificationList.add(5000);
            }
            if (cbMemory12.isChecked()) {
                notificationList.add(10000);
            }
        });
    }

    /**
     * 初始化 底部导航栏高度
     */
    private void initNavBarHeight() {
        // The listener stays attached and re-reads the height on each global layout. A pass with
        // the bar hidden keeps the last height rather than resetting it.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (BarUtils.isNavBarVisible(SpecialDayActivity.this)) {
                    navBarHeight = BarUtils.getNavBarHeight();
                }
            }
        });
    }

    /**
     * 获取当月的日期，已知需要月，年不需要
     */
    private List<String> getSolarDaysByMonth(int month) {
        switch (month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                return Arrays.asList(solarDay31);
            case 3:
            case 5:
            case 8:
            case 10:
                return Arrays.asList(solarDay30);
            default:
                // 因为闰年是有的, 这里默认使用29天
                return Arrays.asList(solarDay29);
        }
    }

    // 清空选中的数据
    private void clearSelectData() {
        // Null marks that no date is chosen; the date text field is left unchanged.
        selectedDateByInt = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initData so a finished activity no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }
}

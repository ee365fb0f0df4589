/*
 * Creates or edits one birthday record held on a remote service. When the "id" extra is nonzero,
 * initData loads the record into the name field and into the date fields below. The wheel picker
 * opens when the birthday field is tapped, and it rewrites those same fields; saveBirthday then
 * posts them. After a successful save the activity posts FLUSH_BIRTHDAY_LIST on EventBus so the
 * list screen reloads, and then it closes. The date fields exist only in this object's state, so a
 * save sends whatever the last load or the last confirmed pick left there.
 */
package com.fenrebex.easymemory.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.bean.BirthdayBean;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.DateUtil;
import com.fenrebex.easymemory.utils.JsonUtil;
import com.fenrebex.easymemory.utils.KeyboardUtil;
import com.fenrebex.easymemory.utils.NetworkUtil;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建/编辑生日
 */
public class BirthdayActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView backIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_set)
    TextView setTv;
    @BindView(R.id.et_name)
    EditText nameEt;
    @BindView(R.id.et_birthday)
    EditText birthdayEt;

    private TimePickerView pvTime;
    /**
     * Zero is the default when the extra is absent and means a new record; in that case
     * saveBirthday leaves "id" out of the request body.
     */
    private Long id;
    /**
     * Gives the picker its starting date. initData sets it to now, and a loaded record or a
     * confirmed pick overwrites it.
     */
    private Calendar selectedDate;
    private boolean isSolar = true;
    private boolean isIgnoreYear;
    private String selectDate;
    /**
     * A sortable number for the chosen date: yyyyMMdd when the year counts, MMdd when the year is
     * ignored. The tv_sure handler computes it.
     */
    private Integer dateByInt;
    /**
     * birthdayShow holds the month and day text read from the wheels. birthdayShowFull puts the
     * year text in front of it unless the year is ignored.
     */
    private String birthdayShow;
    private String birthdayShowFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_birthday);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        id = getIntent().getLongExtra("id", 0);
        setTv.setVisibility(View.VISIBLE);
        setTv.setText(R.string.save);
        selectedDate = Calendar.getInstance();
        if (id != 0) {
            titleTv.setText(R.string.edit_birthday);
            loadBirthdayInfo();
        } else {
            titleTv.setText(R.string.new_birthday);
        }
    }

    @Override
    public void initListener() {
        backIv.setOnClickListener(v -> finish());
        // Saving runs only when both the name and the birthday text are non-empty. A non-empty
        // birthday text means either a pick was confirmed or a record was loaded.
        setTv.setOnClickListener(v -> {
            if (validData()) {
                saveBirthday();
            }
        });
        birthdayEt.setOnClickListener(v -> {
            // Without this call, tapping the birthday field could raise the keyboard over the
            // picker. The picker is rebuilt on every tap, so it starts from the current
            // selectedDate and flags.
            KeyboardUtil.closeSoftKeyboard(v);
            initTimePicker();
        });
    }

    private void loadBirthdayInfo() {
        // When preHandleRequest returns false, nothing is sent. Each callback below dismisses the
        // shared LoadingDialog.
        if (!NetworkUtil.preHandleRequest(this)) {
            return;
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.addHeader("token", SPUtil.getToken());
        asyncHttpClient.setTimeout(5000);
        asyncHttpClient.get(this, "http://www.service.example:8083/easyMemory/app/birthday/getBirthdayInfo?birthdayId=" + id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LoadingDialog.dismiss();
                try {
                    // Any code other than 200 shows the server message and closes the screen,
                    // because there is nothing to edit. A response that lacks "code", "msg" or
                    // "data" throws out of the callback.
                    if (response.getInt("code") == 200) {
                        BirthdayBean birthday = new Gson().fromJson(response.getString("data"), BirthdayBean.class);
                        nameEt.setText(birthday.getName());
                        isSolar = birthday.isSolar();
                        isIgnoreYear = birthday.isIgnoreYear();
                        selectDate = birthday.getSelectDate();
                        dateByInt = birthday.getDateByInt();
                        birthdayShow = birthday.getBirthdayShow();
                        birthdayShowFull = birthday.getBirthdayShowFull();
                        // selectedDate is parsed from selectDate so that the picker opens on the
                        // stored day rather than on today.
                        selectedDate.setTime(DateUtil.stringToDate(selectDate, "yyyy-MM-dd"));
                        birthdayEt.setText(birthdayShowFull);
                    } else {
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

    private void saveBirthday() {
        if (!NetworkUtil.preHandleRequest(this)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (id != 0) {
                jsonObject.put("id", id);
            }
            jsonObject.put("name", nameEt.getText().toString());
            jsonObject.put("isSolar", isSolar);
            jsonObject.put("isIgnoreYear", isIgnoreYear);
            jsonObject.put("selectDate", selectDate);
            jsonObject.put("dateByInt", dateByInt);
            jsonObject.put("birthdayShow", birthdayShow);
            jsonObject.put("birthdayShowFull", birthdayShowFull);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.addHeader("token", SPUtil.getToken());
        asyncHttpClient.setTimeout(5000);
        asyncHttpClient.post(this, "http://www.service.example:8083/easyMemory/app/birthday/saveBirthday", JsonUtil.Json2Entity(jsonObject), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LoadingDialog.dismiss();
                try {
                    // The server message is shown whatever the code. Only code 200 triggers the
                    // list refresh and closes the screen; otherwise the user stays on the form.
                    ToastUtil.showShort(response.getString("msg"));
                    if (response.getInt("code") == 200) {
                        EventBus.getDefault().post(new MessageEvent("FLUSH_BIRTHDAY_LIST"));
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

    private boolean validData() {
        if (TextUtils.isEmpty(nameEt.getText().toString())) {
            ToastUtil.showShort("姓名不能为空");
            return false;
        }
        // This checks the displayed text, not dateByInt, so a loaded record passes without the
        // picker being reopened.
        if (TextUtils.isEmpty(birthdayEt.getText().toString())) {
            ToastUtil.showShort("生日不能为空");
            return false;
        }
        return true;
    }

    private void initTimePicker() {
        // This listener runs when tv_sure calls returnData, and by then the handler has already
        // filled birthdayShowFull. Here v is the birthdayEt passed to show. selectDate keeps the
        // full yyyy-MM-dd form even when the year is ignored.
        pvTime = new TimePickerBuilder(this, (date, v) -> {
            selectedDate.setTime(date);
            selectDate = DateUtil.format(date, "yyyy-MM-dd");
            ((EditText) v).setText(birthdayShowFull);
        })
                .setLayoutRes(R.layout.view_custom_time_picker_full, v -> {
                    LinearLayout ignoreYearLl = v.findViewById(R.id.ll_ignore_year);
                    ImageView ignoreYearIv = v.findViewById(R.id.iv_ignore_year);
                    SwitchButton switchType = v.findViewById(R.id.switch_type);
                    WheelView yearWv = v.findViewById(R.id.year);
                    WheelView monthWv = v.findViewById(R.id.month);
                    WheelView dayWv = v.findViewById(R.id.day);

                    // 阳历还是农历
                    switchType.setChecked(isSolar);
                    switchType.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // The flag is stored so that it is saved with the record and applied again
                        // the next time the picker is built.
                        isSolar = isChecked;
                        pvTime.setLunarCalendar(!isSolar);
                    });
                    // 忽略年份
                    showIgnoreYear(ignoreYearIv, yearWv);
                    ignoreYearLl.setOnClickListener(v1 -> {
                        // The year wheel is hidden, but it still holds a value. On confirm, that
                        // value is read and then dropped from the results while the flag is set.
                        isIgnoreYear = !isIgnoreYear;
                        showIgnoreYear(ignoreYearIv, yearWv);
                    });
                    v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> pvTime.dismiss());
                    v.findViewById(R.id.tv_sure).setOnClickListener(v1 -> {
                        String year = yearWv.getAdapter().getItem(yearWv.getCurrentItem()).toString();
                        // Wheel positions start at zero. Month index 4 and day index 14 give
                        // (4+1)*100 + 14 + 1 = 515.
                        int monthDay = (monthWv.getCurrentItem() + 1) * 100 + dayWv.getCurrentItem() + 1;
                        birthdayShow = monthWv.getAdapter().getItem(monthWv.getCurrentItem()).toString()
                                + dayWv.getAdapter().getItem(dayWv.getCurrentItem()).toString();
                        birthdayShowFull = isIgnoreYear ? birthdayShow : year + birthdayShow;
                        // With year text "1990年" and monthDay 515, this gives 1990*10000 + 515 =
                        // 19900515; with the year ignored, the value stays 515. Any 年 in the text
                        // is removed before parsing.
                        dateByInt = isIgnoreYear ? monthDay : Integer.parseInt(year.replace("年", "")) * 10000 + monthDay;
                        // This call must come after the fields above are set. returnData fires the
                        // select listener, which writes birthdayShowFull into birthdayEt.
                        pvTime.returnData();
                        pvTime.dismiss();
                    });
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
        // Applied after build so that the wheels open in the mode given by the loaded or last
        // chosen isSolar.
        pvTime.setLunarCalendar(!isSolar);
        pvTime.show(birthdayEt, false);
    }

    /**
     * When isIgnoreYear is set, this shows the checked icon and removes the year wheel; otherwise
     * it shows the unchecked icon and the year wheel.
     */
    private void showIgnoreYear(ImageView ignoreYearIv, WheelView yearWv) {
        ignoreYearIv.setImageResource(isIgnoreYear ? R.mipmap.ic_agree : R.mipmap.ic_disagree);
        yearWv.setVisibility(isIgnoreYear ? View.GONE : View.VISIBLE);
    }
}

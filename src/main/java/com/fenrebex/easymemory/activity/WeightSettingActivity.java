/*
 * Lets the user enter height, current weight and target weight on an on-screen keypad, holding
 * each entry as a string, then saves them locally and, if LoginUtil has a person, to a server.
 * initData prefills from the stored WeightBean, each row opens a bottom-sheet keypad through
 * initInputView, and handleValueInput filters keystrokes using the shared isInit flag. The
 * next-step button stores a new WeightBean through SPUtil, then either posts it or opens
 * WeightActivity. The intent extra type selects first set-up (0) or editing (1), which changes the
 * button labels, the initial weight and what follows a successful save.
 */
package com.fenrebex.easymemory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.bean.PersonBean;
import com.fenrebex.easymemory.bean.WeightBean;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.JsonUtil;
import com.fenrebex.easymemory.utils.LoginUtil;
import com.fenrebex.easymemory.utils.NetworkUtil;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightSettingActivity extends BaseActivity {

    @BindView(R.id.rl_height)
    RelativeLayout heightRl;
    @BindView(R.id.tv_height)
    TextView heightTv;
    @BindView(R.id.rl_current_weight)
    RelativeLayout currentWeightRl;
    @BindView(R.id.tv_current_weight)
    TextView currentWeightTv;
    @BindView(R.id.rl_target_weight)
    RelativeLayout targetWeightRl;
    @BindView(R.id.tv_target_weight)
    TextView targetWeightTv;
    @BindView(R.id.tv_previous_step)
    TextView previousStepTv;
    @BindView(R.id.tv_next_step)
    TextView nextStepTv;

    /**
     * Null when LoginUtil has no person; then nothing is sent to the server.
     */
    private PersonBean person;

    /**
     * Any value other than 1 keeps the set-up labels, and after a successful save only 0 opens
     * WeightActivity; every other value posts the refresh event instead.
     */
    private int type;
    /**
     * Entries stay as the exact text typed on the keypad (for example "62.5" or "160.") and are
     * parsed with Double.parseDouble only when saving; these defaults match the ones initData uses
     * when nothing is stored.
     */
    private String height = "160";
    private String currentWeight = "50";
    private String targetWeight = "50";

    /**
     * True until the first accepted key after a keypad opens; while true, a digit replaces the
     * shown value instead of being appended.
     */
    private boolean isInit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_weight_setting);
        // ButterKnife looks the fields up under the window, so binding must come after
        // setContentView.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        person = LoginUtil.getPerson();
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            previousStepTv.setText(R.string.cancel);
            nextStepTv.setText(R.string.save);
        }
        WeightBean weightBean = SPUtil.getWeightInfo();
        if (weightBean != null) {
            // formatDouble drops a zero fraction, so a stored 160.0 shows as 160cm while 62.5
            // stays 62.5.
            height = formatDouble(weightBean.getHeight());
            currentWeight = formatDouble(weightBean.getCurrentWeight());
            targetWeight = formatDouble(weightBean.getTargetWeight());
        } else {
            height = "160";
            currentWeight = "50";
            targetWeight = "50";
        }
        heightTv.setText(String.format("%scm", height));
        currentWeightTv.setText(String.format("%skg", currentWeight));
        targetWeightTv.setText(String.format("%skg", targetWeight));
    }

    @Override
    public void initListener() {
        heightRl.setOnClickListener(v -> initInputView(1));
        currentWeightRl.setOnClickListener(v -> initInputView(2));
        targetWeightRl.setOnClickListener(v -> initInputView(3));

        previousStepTv.setOnClickListener(v -> {
            finish();
        });
        nextStepTv.setOnClickListener(v -> {
            // editing keeps the starting weight; set-up starts from the current one
            WeightBean saved = SPUtil.getWeightInfo();
            double initialWeight = type == 1 && saved != null ? saved.getInitialWeight() : Double.parseDouble(currentWeight);
            // These locals shadow the string fields, hence this. to reach the typed text;
            // parseDouble accepts a trailing dot, so "160." becomes 160.0.
            double currentWeight = Double.parseDouble(this.currentWeight);
            double targetWeight = Double.parseDouble(this.targetWeight);
            WeightBean weightBean = WeightBean.builder().height(Double.parseDouble(height)).initialWeight(initialWeight)
                    .currentWeight(currentWeight).targetWeight(targetWeight).build();
            // The local copy is written before any request, so it holds the new values even if the
            // upload fails or is skipped.
            SPUtil.saveWeightInfo(weightBean);
            if (person != null) {
                saveWeightInfo(weightBean);
            } else {
                // Without a person the screen goes on to WeightActivity in either mode, because
                // the server step is skipped.
                startActivity(new Intent(this, WeightActivity.class));
                finish();
            }
        });
    }

    private void saveWeightInfo(WeightBean weightBean) {
        // The request is built and sent only when NetworkUtil.preHandleRequest returns true;
        // otherwise nothing happens and the screen stays open.
        if (NetworkUtil.preHandleRequest(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Only height, initial weight and target weight go into the body; the current
                // weight is not sent.
                jsonObject.put("height", weightBean.getHeight());
                jsonObject.put("initialWeight", weightBean.getInitialWeight());
                jsonObject.put("targetWeight", weightBean.getTargetWeight());
            } catch (JSONException ignore) {
            }
            HttpEntity httpEntity = JsonUtil.Json2Entity(jsonObject);
            AsyncHttpClient client = new AsyncHttpClient();
            // Sends the stored token as a header and gives up after 5000 ms.
            client.addHeader("token", SPUtil.getToken());
            client.setTimeout(5000);
            client.post(this, "http://api.service.example:8083/easyMemory/app/weight/saveWeightBasicInfo", httpEntity, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Every callback dismisses LoadingDialog, so it closes whether the call
                    // succeeds or fails.
                    LoadingDialog.dismiss();
                    try {
                        // The server message is shown before the code is checked, so failures are
                        // reported too; if msg is absent the JSONException skips the code check
                        // and the screen stays.
                        ToastUtil.showShort(response.getString("msg"));
                        // Any code other than 200 leaves the user here with the entries intact.
                        if (response.getInt("code") == 200) {
                            // Set-up continues to WeightActivity; editing instead posts a
                            // FLUSH_WEIGHT_INFO MessageEvent to EventBus subscribers and closes
                            // this screen.
                            if (type == 0) {
                                startActivity(new Intent(WeightSettingActivity.this, WeightActivity.class));
                                finish();
                            } else {
                                EventBus.getDefault().post(new MessageEvent("FLUSH_WEIGHT_INFO"));
                                finish();
                            }
                        }
                    } catch (JSONException ignore) {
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
    }

    /**
     * The type parameter shadows the field: here 1, 2 or 3 picks height, current weight or target
     * weight, not the screen mode. Each call builds a new sheet showing that field's current text,
     * and the edited value reaches the field only when the confirm button is tapped.
     */
    private void initInputView(int type) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.view_set_weight, null);
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.show();
        // Reset so the first key pressed in this sheet replaces the prefilled value.
        isInit = true;

        TextView titleTv = bottomSheetDialog.findViewById(R.id.tv_title);
        TextView valueTv = bottomSheetDialog.findViewById(R.id.tv_value);
        TextView unitTv = bottomSheetDialog.findViewById(R.id.tv_unit);
        TextView keyboardTv1 = bottomSheetDialog.findViewById(R.id.tv_1);
        TextView keyboardTv2 = bottomSheetDialog.findViewById(R.id.tv_2);
        TextView keyboardTv3 = bottomSheetDialog.findViewById(R.id.tv_3);
        TextView keyboardTv4 = bottomSheetDialog.findViewById(R.id.tv_4);
        TextView keyboardTv5 = bottomSheetDialog.findViewById(R.id.tv_5);
        TextView keyboardTv6 = bottomSheetDialog.findViewById(R.id.tv_6);
        TextView keyboardTv7 = bottomSheetDialog.findViewById(R.id.tv_7);
        TextView keyboardTv8 = bottomSheetDialog.findViewById(R.id.tv_8);
        TextView keyboardTv9 = bottomSheetDialog.findViewById(R.id.tv_9);
        TextView keyboardTv0 = bottomSheetDialog.findViewById(R.id.tv_0);
        TextView keyboardTvPoint = bottomSheetDialog.findViewById(R.id.tv_point);
        ImageView deleteIv = bottomSheetDialog.findViewById(R.id.iv_delete);
        TextView sureTv = dialogView.findViewById(R.id.tv_sure);

        switch (type) {
            case 1:
                titleTv.setText(R.string.modify_height);
                valueTv.setText(height);
                unitTv.setText(R.string.cm_c);
                break;
            case 2:
                titleTv.setText(R.string.modify_current_weight);
                valueTv.setText(currentWeight);
                unitTv.setText(R.string.kg_c);
                break;
            case 3:
                titleTv.setText(R.string.modify_target_weight);
                valueTv.setText(targetWeight);
                unitTv.setText(R.string.kg_c);
                break;
        }

        // 点击了数字 1
        keyboardTv1.setOnClickListener(v -> handleValueInput(valueTv, String.valueOf(1)));
        // 点击了数字 2
        keyboardTv2.setOnClickListener(v -> handleValueInput(valueTv, String.valueOf(2)));
        // 点击了数字 3
        keyboardTv3.setOnClickListener(v -> handleValueInput(valueTv, String.valueOf(3)));
        // 点击了数字 4
        keyboardTv4.setOnClickListener(v -> handleValueInput(valueTv, String.valueOf(4)));
        // 点击了数字 5
        keyboardTv5.setOnClickListener(v -> handleValueInput(valueTv, String.valueOf(5)));
        // 点击了数字 6
        keyboardTv6.setOnClickListener(v -> handleValueInput(valueTv, String.valueOf(6)));
        // 点击了数字 7
        keyboardTv7.setOnClickListener(v -> handleValueInput(valueTv, String.valueOf(7)));
        // 点击了数字 8
        keyboardTv8.setOnClickListener(v -> handleValueInput(valueTv, String.valueOf(8)));
        // 点击了数字 9
        keyboardTv9.setOnClickListener(v -> handleValueInput(valueTv, String.valueOf(9)));
        // 点击了数字 0
        keyboardTv0.setOnClickListener(v -> handleValueInput(valueTv, String.valueOf(0)));
        // 点击了小数点
        keyboardTvPoint.setOnClickListener(v -> handleValueInput(valueTv, "."));
        // 点击了删除
        deleteIv.setOnClickListener(v -> {
            // Removes the last character but never leaves the box empty: "50" becomes "5", then
            // "0". It does not clear isInit, so after deleting, the next digit still replaces the
            // whole value.
            String value = valueTv.getText().toString();
            if (value.length() > 1) {
                valueTv.setText(value.substring(0, value.length() - 1));
            } else {
                valueTv.setText("0");
            }
        });
        // 点击确定
        sureTv.setOnClickListener(v -> {
            // The text is stored as typed, with no range check, and shown with its unit on the
            // main screen.
            String value = valueTv.getText().toString();
            switch (type) {
                case 1:
                    this.height = value;
                    heightTv.setText(String.format("%scm", value));
                    break;
                case 2:
                    this.currentWeight = value;
                    currentWeightTv.setText(String.format("%skg", value));
                    break;
                case 3:
                    this.targetWeight = value;
                    targetWeightTv.setText(String.format("%skg", value));
                    break;
            }
            bottomSheetDialog.dismiss();
        });
    }

    /**
     * Applies one keypress to the text in valueTv, rejecting some keys by returning early, and
     * clears isInit after the first accepted key of a sheet.
     */
    private void handleValueInput(TextView valueTv, String value) {
        String valueStr = valueTv.getText().toString();
        if (valueStr.contains(".") && ".".equals(value)) {
            return;
        }
        // On a lone "0", another 0 or a dot is ignored; other digits replace the 0 further down.
        if ("0".equals(valueStr) && ("0".equals(value) || ".".equals(value))) {
            return;
        }
        if (isInit) {
            // The first digit replaces the prefilled value ("160" then 7 gives "7"), while a first
            // dot is appended to it ("160" gives "160.").
            if (!".".equals(value)) {
                valueTv.setText(value);
            } else {
                valueTv.setText(valueStr + value);
            }
            isInit = false;
        } else {
            // 若已经存在小数点，应控制小数点后位数
            if (valueStr.contains(".")) {
                int index = valueStr.indexOf(".");
                String lastStr = valueStr.substring(index + 1);
                // Caps the fraction at two digits: "62.55" then 3 is ignored, while "62.5" then 3
                // gives "62.53".
                if (lastStr.length() == 2) {
                    return;
                }
            }
            // A lone 0 is replaced rather than extended, so "0" then 5 gives "5", not "05".
            if ("0".equals(valueStr)) {
                valueTv.setText(value);
            } else {
                valueTv.setText(valueStr + value);
            }
        }
    }

    /**
     * Whole numbers lose their fraction (160.0 gives "160"); other values use Double.toString, so
     * 62.5 gives "62.5".
     */
    private String formatDouble(double value) {
        if (value == Math.round(value)) {
            return Long.toString(Math.round(value));
        } else {
            return Double.toString(value);
        }
    }
}

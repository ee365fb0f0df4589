/*
 * Shows the eight daily drink-reminder times and a switch that turns the reminder on or off on the
 * server. initData chooses between a fixed list of eight times and, for a logged-in user whose
 * stored flag says custom, the list fetched from the server. Two ints stored under "EIGHT_CUPS"
 * cache the reminder and custom states; a zero in either triggers getEightCupsInfo, which writes
 * both back. The switch listener saves the new state before its request and reverts the stored
 * value and the switch if the server refuses. A "FLUSH_USER_INFO" EventBus message fetches the
 * info again, so the registration in initView must stay paired with the unregister in onDestroy.
 */
package com.fenrebex.easymemory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.adapter.DrinkAdapter;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.bean.DrinkBean;
import com.fenrebex.easymemory.bean.DrinkTimeBean;
import com.fenrebex.easymemory.dialog.BasicDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.LoginUtil;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DrinkActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView backIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_set)
    TextView setTv;
    @BindView(R.id.switch_type)
    SwitchButton typeSwitch;
    @BindView(R.id.rv_data)
    RecyclerView dataRv;

    /**
     * Holds the last parsed info response; only its presence and its isCustome value are used.
     */
    private DrinkBean drinkBean;
    private DrinkAdapter adapter;
    /**
     * Passed to the adapter's constructor; getEightCupsList clears and refills this same object
     * rather than assigning a new list.
     */
    private List<DrinkTimeBean> drinkList = new ArrayList<>();

    /**
     * Set only in initData from the stored flag, so it reflects the startup value; the listener
     * and callbacks update the store and the switch, not this field.
     */
    private int isNotificationOpen;
    private int isCustome;
    /**
     * Marks that the custom-list request was already issued, so getEightCupsInfo does not fetch
     * the list a second time when initData has fetched it.
     */
    private boolean isLoadCustomeList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The layout has to be inflated before ButterKnife.bind, which looks up the annotated
        // views inside it.
        setContentView(R.layout.activity_drink);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        setTv.setVisibility(View.GONE);
        titleTv.setText(R.string.eight_cups_every_day);
        if (LoginUtil.isLogin()) {
            // Stored flags: 0 = not yet known, 1 = on, 2 = off
            isCustome = SPUtil.readInt("EIGHT_CUPS", "IS_CUSTOME");
            isNotificationOpen = SPUtil.readInt("EIGHT_CUPS", "IS_NOTIFICATION_OPEN");
            // Example: right after login both flags read 0, so the info is fetched while the
            // screen first shows the switch off and the default times.
            if (isNotificationOpen == 0 || isCustome == 0) {
                getEightCupsInfo();
            }
            // Only a stored 1 checks the switch; 0 and 2 both show it off.
            typeSwitch.setChecked(isNotificationOpen == 1);
            // A flag of 0 or 2 shows the fixed times; if the info response later reports custom,
            // getEightCupsInfo fetches the list and replaces them.
            if (isCustome != 1) {
                drinkList.add(DrinkTimeBean.builder().time("7:00").build());
                drinkList.add(DrinkTimeBean.builder().time("9:00").build());
                drinkList.add(DrinkTimeBean.builder().time("11:00").build());
                drinkList.add(DrinkTimeBean.builder().time("13:00").build());
                drinkList.add(DrinkTimeBean.builder().time("15:00").build());
                drinkList.add(DrinkTimeBean.builder().time("17:00").build());
                drinkList.add(DrinkTimeBean.builder().time("19:00").build());
                drinkList.add(DrinkTimeBean.builder().time("21:00").build());
            } else {
                getEightCupsList();
                // The request only queues here, so this flag is set before any response handler
                // can read it.
                isLoadCustomeList = true;
            }
        } else {
            // Without login no request is made: the switch is off and the fixed times are shown.
            typeSwitch.setChecked(false);
            drinkList.add(DrinkTimeBean.builder().time("7:00").build());
            drinkList.add(DrinkTimeBean.builder().time("9:00").build());
            drinkList.add(DrinkTimeBean.builder().time("11:00").build());
            drinkList.add(DrinkTimeBean.builder().time("13:00").build());
            drinkList.add(DrinkTimeBean.builder().time("15:00").build());
            drinkList.add(DrinkTimeBean.builder().time("17:00").build());
            drinkList.add(DrinkTimeBean.builder().time("19:00").build());
            drinkList.add(DrinkTimeBean.builder().time("21:00").build());
        }
        // The adapter exists before any response arrives, because getEightCupsList's callback
        // calls notifyDataSetChanged on it.
        adapter = new DrinkAdapter(this, drinkList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        dataRv.setLayoutManager(linearLayoutManager);
        dataRv.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        backIv.setOnClickListener(v -> finish());
        typeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (LoginUtil.isLogin()) {
                // The stored value is written before the server answers; toggleNotification puts
                // back the opposite value if the request is refused.
                if (isChecked) {
                    SPUtil.save("EIGHT_CUPS", "IS_NOTIFICATION_OPEN", 1);
                    toggleNotification(1);
                } else {
                    SPUtil.save("EIGHT_CUPS", "IS_NOTIFICATION_OPEN", 2);
                    toggleNotification(2);
                }
            } else {
                showLoginDialog();
                typeSwitch.setChecked(false);
            }
        });
    }

    /**
     * Sends type 1 to turn the reminder on or 2 to turn it off. On code 200 the server's data text
     * is toasted; otherwise the message is toasted and the previous state restored. Example: type
     * 1 refused stores 2 and unchecks the switch.
     */
    private void toggleNotification(int type) {
        // The connectivity check only shows a toast; execution continues to the request either
        // way.
        if (!NetworkUtils.isConnected()) {
            ToastUtil.showShort(R.string.check_network);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Requests are authenticated by the token read from SPUtil.
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);
        client.get(this, "http://easymemory.example:8083/easyMemory/app/eightCups/toggleNotification?type=" + type,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            if (response.getInt("code") == 200) {
                                ToastUtil.showShort(response.getString("data"));
                            } else {
                                ToastUtil.showShort(response.getString("msg"));
                                // the server kept the old state: show and keep it again
                                SPUtil.save("EIGHT_CUPS", "IS_NOTIFICATION_OPEN", type == 1 ? 2 : 1);
                                // setCheckedNoEvent keeps the listener from firing, which would
                                // otherwise save the state again and send another toggle request.
                                typeSwitch.setCheckedNoEvent(type != 1);
                            }
                        } catch (JSONException e) {
                            // A body without the expected keys ends in a RuntimeException from
                            // this callback.
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // This failure overload reverts the stored flag and the switch the same
                        // way as a refusal.
                        SPUtil.save("EIGHT_CUPS", "IS_NOTIFICATION_OPEN", type == 1 ? 2 : 1);
                        typeSwitch.setCheckedNoEvent(type != 1);
                    }
                });
    }

    /**
     * Reads the reminder settings. A non-null data object means the reminder is on; a custom
     * setting fetches the time list once. Both flags are then stored as 1 or 2, so later opens of
     * this screen skip the request.
     */
    private void getEightCupsInfo() {
        if (!NetworkUtils.isConnected()) {
            ToastUtil.showShort(R.string.check_network);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);
        client.get(this, "http://easymemory.example:8083/easyMemory/app/eightCups/getEightCupsInfo",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            if (response.getInt("code") == 200) {
                                Gson gson = new Gson();
                                // A JSON null in data yields a null bean here, which is treated as
                                // reminder off.
                                drinkBean = gson.fromJson(response.getString("data"), DrinkBean.class);
                                if (drinkBean != null) {
                                    SPUtil.save("EIGHT_CUPS", "IS_NOTIFICATION_OPEN", 1);
                                    // Updating without an event keeps this server state from being
                                    // sent back as a toggle.
                                    typeSwitch.setCheckedNoEvent(true);
                                    if (drinkBean.getIsCustome() == 1) {
                                        if (!isLoadCustomeList) {
                                            getEightCupsList();
                                            isLoadCustomeList = true;
                                        }
                                        SPUtil.save("EIGHT_CUPS", "IS_CUSTOME", 1);
                                    } else {
                                        // Only the flag is stored; the times on screen are not
                                        // changed in this case.
                                        SPUtil.save("EIGHT_CUPS", "IS_CUSTOME", 2);
                                    }
                                } else {
                                    SPUtil.save("EIGHT_CUPS", "IS_NOTIFICATION_OPEN", 2);
                                    typeSwitch.setCheckedNoEvent(false);
                                }
                            } else {
                                // On a non-200 code no flag is written, so the stored zeros make
                                // the next initData fetch again.
                                ToastUtil.showShort(response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A failure writes nothing, leaving any zero flags to trigger a new fetch
                        // next time.
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });
    }

    /**
     * Replaces the shown times with the server's data.list and refreshes the whole RecyclerView.
     */
    private void getEightCupsList() {
        if (!NetworkUtils.isConnected()) {
            ToastUtil.showShort(R.string.check_network);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);
        client.get(this, "http://easymemory.example:8083/easyMemory/app/eightCups/getEightCupsList",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            if (response.getInt("code") == 200) {
                                Gson gson = new Gson();
                                JSONObject data = response.getJSONObject("data");
                                // Refilled in place because this object is the one given to the
                                // adapter's constructor.
                                drinkList.clear();
                                drinkList.addAll(gson.fromJson(data.getString("list"), new TypeToken<List<DrinkTimeBean>>() {
                                }.getType()));
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showShort(response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });
    }

    /**
     * The left button only closes the dialog; the right one opens WxLoginActivity and then closes
     * it.
     */
    private void showLoginDialog() {
        BasicDialog basicDialog = new BasicDialog(this, 1);
        basicDialog.setOnLeftClickListener(basicDialog::dismiss);
        basicDialog.setOnRightClickListener(() -> {
            startActivity(new Intent(DrinkActivity.this, WxLoginActivity.class));
            basicDialog.dismiss();
        });
        basicDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in initView, so a finished screen no longer
        // receives events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because the handler can update the switch through getEightCupsInfo;
     * messages other than FLUSH_USER_INFO are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if ("FLUSH_USER_INFO".equals(messageEvent.getMessage())) {
            getEightCupsInfo();
        }
    }
}

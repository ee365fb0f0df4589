/*
 * Shows the user's saved password entries in a one-column list. The entries come either from a
 * JSON list kept on the device or, once cloud saving is on, from a paged server endpoint. The int
 * stored under "PASSWORD"/"PASSWORD_SAVE_TYPE" picks the source: 1 means the server, and any other
 * value means local data plus a visible button that offers to turn cloud saving on. Turning it on
 * uploads the local entries, encrypted, in one batch. Only a successful reply sets the flag to 1,
 * clears the local list and starts a refresh, which then goes to the server. Pull-to-refresh,
 * load-more and the "FLUSH_PASSWORD_LIST" event bus message all lead into the same refresh
 * listener.
 */
package com.fenrebex.easymemory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.adapter.PasswordAdapter;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.bean.PasswordListBean;
import com.fenrebex.easymemory.dialog.BasicDialog;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.AESUtil;
import com.fenrebex.easymemory.utils.JsonUtil;
import com.fenrebex.easymemory.utils.NetworkUtil;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordListActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView backIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_set)
    TextView setTv;
    @BindView(R.id.iv_add)
    ImageView addIv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_data)
    RecyclerView dataRv;
    @BindView(R.id.ll_no_data)
    LinearLayout noDataLl;

    /**
     * Page of the last full reload; it is reset to 1 on each server refresh, while load-more works
     * out its own page from the adapter's row count.
     */
    private int currentPage = 1;
    /**
     * Rows asked for per page; load-more divides the number of rows shown by this value to pick
     * the next page.
     */
    private int pageSize = 10;
    /**
     * Holds the latest list read from the server or from local storage; the cloud-save button
     * checks it to decide whether there is anything to upload.
     */
    private List<PasswordListBean> passwordList;
    private PasswordAdapter adapter;
    /**
     * Copy of the stored save flag. The refresh listener reads it again each time, but load-more
     * relies on this copy.
     */
    private int saveType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // ButterKnife.bind must follow setContentView, because it looks the annotated views up in
        // the inflated layout.
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy; this lets onMessageEvent receive refresh
        // requests.
        EventBus.getDefault().register(this);
        //设置基础属性
        addIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.code_book);

        // Any value other than 1, including whatever readInt returns when nothing was saved, keeps
        // the screen in local mode.
        saveType = SPUtil.readInt("PASSWORD", "PASSWORD_SAVE_TYPE");
        if (saveType == 1) {
            //已经同步过
            refreshLayout.autoRefresh();
        } else {
            //未同步开启同步提示框
            setTv.setVisibility(View.VISIBLE);
            setTv.setText(R.string.open_cloud_save);
            loadLocalData();
        }
    }

    @Override
    public void initListener() {

        //点击返回
        backIv.setOnClickListener(v -> finish());

        //点击添加
        addIv.setOnClickListener(v -> startActivity(new Intent(this, PasswordActivity.class)));

        //点击开启同步
        setTv.setOnClickListener(v -> {
            BasicDialog basicDialog = new BasicDialog(this, 4);
            // The left button only closes the dialog; the right button confirms cloud saving.
            basicDialog.setOnLeftClickListener(basicDialog::dismiss);
            basicDialog.setOnRightClickListener(() -> {
                ToastUtil.showShort(R.string.open_success);
                // With local entries, the flag is saved only after the batch upload succeeds. With
                // none there is nothing to upload, so the flag is saved at once and the next
                // refresh goes to the server.
                if (!passwordList.isEmpty()) {
                    savePasswordBatch();
                } else {
                    SPUtil.save("PASSWORD", "PASSWORD_SAVE_TYPE", 1);
                }
                basicDialog.dismiss();
            });
            basicDialog.show();
        });

        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Reading the flag again lets a refresh after a successful upload switch to server
            // data without recreating the activity.
            saveType = SPUtil.readInt("PASSWORD", "PASSWORD_SAVE_TYPE");
            if (saveType == 1) {
                currentPage = 1;
                loadData(currentPage, pageSize);
            } else {
                loadLocalData();
            }
        });

        //上拉加载更多
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (saveType == 1 && adapter != null) {
                // The next page comes from the rows already shown. With 20 rows and pageSize 10,
                // 20 / 10 + 1 = 3; with 15 rows, integer division gives 15 / 10 + 1 = 2.
                int nextPage = adapter.getItemCount() / pageSize + 1;
                loadData(nextPage, pageSize);
            } else {
                // In local mode there is nothing more to page through, so the footer is closed at
                // once.
                refreshLayout.finishLoadMore();
            }
        });

    }

    private void loadData(int pageIndex, int pageSize) {
        // Only a toast is shown; the request is still sent, and a failure then ends the refresh
        // through onFailure.
        if (!NetworkUtils.isConnected()) {
            ToastUtil.showShort(R.string.check_network);
        }
        // The request body is the JSON object {"current": pageIndex, "size": pageSize}, turned
        // into an HTTP entity by JsonUtil.
        JSONObject params = new JSONObject();
        try {
            params.put("current", pageIndex);
            params.put("size", pageSize);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        HttpEntity entity = JsonUtil.Json2Entity(params);
        AsyncHttpClient client = new AsyncHttpClient();
        // The saved token goes in a "token" header, and the request times out after 5 seconds.
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5 * 1000);
        client.post(this, "http://www.memo-host.example:8083/easyMemory/app/password/getPasswordList", entity, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);
                // Both indicators are closed on every reply, because this one handler serves both
                // refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                try {
                    // A "code" of 200 in the body means success; any other code shows the server's
                    // "msg" text as a toast.
                    if (json.getInt("code") == 200) {
                        Gson gson = new Gson();
                        JSONObject data = json.getJSONObject("data");
                        // totalCount is the server's count of all entries; it is used below to
                        // stop appending once the adapter holds that many.
                        int totalCount = data.getInt("totalCount");
                        passwordList = gson.fromJson(data.getString("list"), new TypeToken<List<PasswordListBean>>() {
                        }.getType());
                        if (!passwordList.isEmpty()) {
                            noDataLl.setVisibility(View.GONE);
                            dataRv.setVisibility(View.VISIBLE);

                            for (PasswordListBean bean : passwordList) {
                                try {
                                    // Passwords arrive encrypted and are decrypted in place before
                                    // they are shown; if one entry fails, the whole page is
                                    // dropped with a RuntimeException.
                                    bean.setPassword(AESUtil.decrypt(bean.getPassword()));
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            // Page 1 replaces the adapter entirely, so a refresh discards earlier
                            // pages; later pages are added to the existing adapter.
                            if (pageIndex == 1) {
                                adapter = new PasswordAdapter(PasswordListActivity.this, passwordList);
                                GridLayoutManager layoutManager = new GridLayoutManager(PasswordListActivity.this, 1, GridLayoutManager.VERTICAL, false);
                                dataRv.setLayoutManager(layoutManager);
                                dataRv.setAdapter(adapter);
                            } else {
                                // Appending is skipped when the shown count already equals
                                // totalCount, for example 10 rows shown out of 10 in total.
                                if (adapter.getItemCount() != totalCount) {
                                    adapter.addData(passwordList);
                                }
                            }
                        } else if (pageIndex == 1) {
                            // an empty later page keeps the rows already shown
                            dataRv.setVisibility(View.GONE);
                            noDataLl.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showShort(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On a network or HTTP failure only the indicators are closed, and the list keeps
                // whatever it was showing.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void loadLocalData() {
        // Local entries are kept as one JSON array string; an empty or missing string gives an
        // empty list.
        String data = SPUtil.readString("PASSWORD", "PASSWORD_LIST");
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            passwordList = gson.fromJson(data, new TypeToken<List<PasswordListBean>>() {
            }.getType());
        } else {
            passwordList = new ArrayList<>();
        }
        // Local entries are shown as read, without the decryption applied to server data.
        if (!passwordList.isEmpty()) {
            noDataLl.setVisibility(View.GONE);
            adapter = new PasswordAdapter(PasswordListActivity.this, passwordList);
            GridLayoutManager layoutManager = new GridLayoutManager(PasswordListActivity.this, 1, GridLayoutManager.VERTICAL, false);
            dataRv.setLayoutManager(layoutManager);
            dataRv.setAdapter(adapter);
        } else {
            noDataLl.setVisibility(View.VISIBLE);
        }
        // Closes the refresh started by autoRefresh or a pull, since no request is pending in
        // local mode.
        refreshLayout.finishRefresh();
    }

    private void savePasswordBatch() {
        // When preHandleRequest returns false, the upload is skipped and the flag stays unchanged.
        if (!NetworkUtil.preHandleRequest(this)) {
            return;
        }
        Gson gson = new Gson();
        // encrypted copies: the shown entries stay readable if the upload fails
        List<PasswordListBean> encryptedList = new ArrayList<>();
        try {
            // Each copy carries only the name, the account and the encrypted password of its
            // entry.
            for (PasswordListBean bean : passwordList) {
                encryptedList.add(PasswordListBean.builder().name(bean.getName()).account(bean.getAccount())
                        .password(AESUtil.encrypt(bean.getPassword())).build());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The body is the JSON array of encrypted copies, sent as application/json.
        StringEntity entity = new StringEntity(gson.toJson(encryptedList), ContentType.APPLICATION_JSON);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5 * 1000);
        client.post(this, "http://www.memo-host.example:8083/easyMemory/app/password/savePasswordBatch", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);
                // The loading dialog is dismissed on every outcome: here and in both onFailure
                // overloads.
                LoadingDialog.dismiss();
                try {
                    if (json.getInt("code") != 200) {
                        ToastUtil.showShort(json.getString("msg"));
                        return;
                    }
                    // The flag is saved and the local list cleared only after a 200 code, so a
                    // rejected upload leaves local mode and its data untouched.
                    SPUtil.save("PASSWORD", "PASSWORD_SAVE_TYPE", 1);
                    SPUtil.save("PASSWORD", "PASSWORD_LIST", "");
                    ToastUtil.showShort(json.getString("msg"));
                    setTv.setVisibility(View.GONE);
                    // This refresh now reads the flag as 1 and loads page 1 from the server.
                    refreshLayout.autoRefresh();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Any other message is ignored.
        if (event.getMessage().equals("FLUSH_PASSWORD_LIST")) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
    }
}

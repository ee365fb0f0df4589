/*
 * Shows the user's special days in a one-column list, loaded from the server in a single request.
 * Every way of loading data calls loadData: the first autoRefresh, a pull, a load-more swipe and a
 * "FLUSH_SPECIAL_DAY_LIST" event. loadData rebuilds the adapter from the full reply, so there is
 * no paging. The add icon opens SpecialDayActivity.
 */
package com.fenrebex.easymemory.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.fenrebex.easymemory.adapter.SpecialDayAdapter;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.bean.SpecialDayListBean;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialDayListActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView backIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.iv_add)
    ImageView addIv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_data)
    RecyclerView dataRv;
    @BindView(R.id.ll_no_data)
    LinearLayout noDataLl;

    /**
     * Replaced as a whole by each successful reply.
     */
    private List<SpecialDayListBean> specialDayList;
    private SpecialDayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy so that onMessageEvent can receive refresh
        // requests.
        EventBus.getDefault().register(this);
        //设置基础属性
        addIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.day_list);

        // Fires the refresh listener, so the first load goes through loadData just like a pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initListener() {

        //点击返回
        backIv.setOnClickListener(v -> finish());

        //点击添加
        addIv.setOnClickListener(v -> startActivity(new Intent(this, SpecialDayActivity.class)));

        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> loadData());

        //上拉加载更多
        refreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());

    }

    private void loadData() {
        // Only a toast is shown; the request is still sent, and a failure then closes the
        // indicators through onFailure.
        if (!NetworkUtils.isConnected()) {
            ToastUtil.showShort(R.string.check_network);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5 * 1000);
        // The post has no body; the saved token goes in the "token" header, with a 5 second
        // timeout.
        client.post(this, "http://www.memo-host.example:8083/easyMemory/app/specialDay/getSpecialDayList", null, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                super.onSuccess(statusCode, headers, json);
                // Both indicators are closed, because this one handler serves both refresh and
                // load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                try {
                    if (json.getInt("code") == 200) {
                        Gson gson = new Gson();
                        // Here "data" holds the array itself, with no paging wrapper.
                        specialDayList = gson.fromJson(json.getString("data"), new TypeToken<List<SpecialDayListBean>>() {
                        }.getType());
                        if (!specialDayList.isEmpty()) {
                            noDataLl.setVisibility(View.GONE);
                            dataRv.setVisibility(View.VISIBLE);
                            // A new adapter is set on every success, so the whole list is redrawn
                            // from the reply.
                            adapter = new SpecialDayAdapter(SpecialDayListActivity.this, specialDayList);
                            GridLayoutManager layoutManager = new GridLayoutManager(SpecialDayListActivity.this, 1, GridLayoutManager.VERTICAL, false);
                            dataRv.setLayoutManager(layoutManager);
                            dataRv.setAdapter(adapter);
                        } else {
                            // An empty reply hides the list and shows the no-data placeholder.
                            dataRv.setVisibility(View.GONE);
                            noDataLl.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any code other than 200 shows the server's "msg" text as a toast.
                        ToastUtil.showShort(json.getString("msg"));
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On failure only the indicators are closed, and the list keeps what it was
                // showing.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Any other message is ignored.
        if (event.getMessage().equals("FLUSH_SPECIAL_DAY_LIST")) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

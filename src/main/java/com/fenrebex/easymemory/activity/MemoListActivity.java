/*
 * Shows the user's memos in a two-column grid, loaded page by page from the server.
 * Pull-to-refresh resets to page 1. Load-more works out the next page from how many items the
 * adapter already holds. A page-1 reply builds a new adapter, and a later page appends to it.
 * initData registers with EventBus and onDestroy unregisters, so a FLUSH_MEMO_LIST event from
 * MemoActivity reruns the refresh and picks up saved changes.
 */
package com.fenrebex.easymemory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.adapter.MemoAdapter;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.bean.MemoListBean;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.JsonUtil;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备忘录列表
 */
public class MemoListActivity extends BaseActivity {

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
     * Only the refresh listener sets this field, always to 1; load-more passes its own page number
     * into loadData instead.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Holds just the most recently received page, not every memo shown.
     */
    private List<MemoListBean> memoList;
    private MemoAdapter adapter;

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
        // Registered here and unregistered in onDestroy, so FLUSH_MEMO_LIST events reach this
        // screen for as long as it exists.
        EventBus.getDefault().register(this);

        addIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.memo);

        // Starts the refresh animation and fires the refresh listener, so the first page loads
        // without a pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initListener() {
        backIv.setOnClickListener(v -> finish());
        // No extras are passed, so MemoActivity reads id 0 and opens a new memo.
        addIv.setOnClickListener(v -> startActivity(new Intent(MemoListActivity.this, MemoActivity.class)));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                loadData(currentPage, pageSize);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (adapter != null) {
                    // The next page is itemCount / pageSize + 1 in integer division: 20 items
                    // gives 20/10+1 = 3, and 15 items gives 15/10+1 = 2.
                    loadData(adapter.getItemCount() / pageSize + 1, pageSize);
                } else {
                    // With no adapter there is nothing to page from, so the spinner is stopped
                    // straight away.
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    private void loadData(int currentPage, int pageSize) {
        // When offline this only shows a toast; the request is still built and sent.
        if (!NetworkUtils.isConnected()) {
            ToastUtil.showShort(R.string.check_network);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The server receives the page number as "current" and the page length as "size".
            jsonObject.put("current", currentPage);
            jsonObject.put("size", pageSize);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        HttpEntity entity = JsonUtil.Json2Entity(jsonObject);

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);
        // Inside this handler, currentPage means the loadData parameter, which hides the field, so
        // each reply is handled by the page it asked for.
        client.post(MemoListActivity.this, "http://memo-server.example:8083/easyMemory/app/memo/getMemoList", entity, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Both finish calls are made because the same handler serves refresh and
                // load-more, and the handler does not know which one started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                try {
                    if (response.getInt("code") == 200) {
                        Gson gson = new Gson();
                        JSONObject jsonObject = response.getJSONObject("data");
                        int totalCount = jsonObject.getInt("totalCount");
                        // The "list" value is read as text and parsed by Gson into MemoListBean
                        // objects; totalCount is the server's count of all memos.
                        memoList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<MemoListBean>>() {
                        }.getType());

                        if (!memoList.isEmpty()) {
                            noDataLl.setVisibility(View.GONE);
                            dataRv.setVisibility(View.VISIBLE);
                            // A page-1 reply replaces the adapter and layout manager outright, so
                            // earlier items are dropped rather than merged.
                            if (currentPage == 1) {
                                adapter = new MemoAdapter(MemoListActivity.this, memoList);
                                GridLayoutManager layoutManager = new GridLayoutManager(MemoListActivity.this, 2, GridLayoutManager.VERTICAL, false);
                                dataRv.setLayoutManager(layoutManager);
                                dataRv.setAdapter(adapter);
                            } else {
                                // A later page is appended only while the shown count differs from
                                // totalCount. For example, with 30 shown and totalCount 30 the
                                // reply is ignored.
                                if (adapter.getItemCount() != totalCount) {
                                    adapter.addData(memoList);
                                }
                            }
                        } else if (currentPage == 1) {
                            dataRv.setVisibility(View.GONE);
                            noDataLl.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // For any code other than 200 the server's msg is shown and the view is
                        // left unchanged.
                        ToastUtil.showShort(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // A failed request only stops the refresh and load-more animations; the data shown
                // stays as it was.
                super.onFailure(statusCode, headers, throwable, response);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only FLUSH_MEMO_LIST is handled, and any other message is ignored; MAIN thread mode lets
        // autoRefresh touch views.
        if (event.getMessage().equals("FLUSH_MEMO_LIST")) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData.
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }
}

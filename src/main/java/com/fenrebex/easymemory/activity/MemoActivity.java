/*
 * Edits one memo. initData fills the form from intent extras when a nonzero id is passed, and
 * otherwise starts a blank form stamped with the current time. The save button runs validData and
 * then saveMemo, which posts the title and content as JSON to the server. On a code-200 reply it
 * posts FLUSH_MEMO_LIST on EventBus, which MemoListActivity subscribes to in order to reload, and
 * then closes. The id field links initData and saveMemo: 0 means a new memo, and the id is then
 * left out of the request body.
 */
package com.fenrebex.easymemory.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.DateUtil;
import com.fenrebex.easymemory.utils.JsonUtil;
import com.fenrebex.easymemory.utils.NetworkUtil;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView backIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_set)
    TextView setTv;
    @BindView(R.id.tv_time)
    TextView timeTv;
    @BindView(R.id.tv_text_count)
    TextView textCountTv;
    @BindView(R.id.et_title)
    EditText titleEt;
    @BindView(R.id.et_content)
    EditText contentEt;

    /**
     * Set once in initData from the "id" extra; 0 marks a new memo, and every check compares the
     * unboxed value with 0L.
     */
    private Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_memo);
        // Binding looks the views up in the content view, so it must come after setContentView or
        // every bound field lookup fails.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // A missing extra gives 0L, so opening this screen with no extras, as the list's add
        // button does, starts a new memo.
        id = getIntent().getLongExtra("id", 0L);

        titleTv.setText(R.string.memo);
        setTv.setVisibility(View.VISIBLE);
        setTv.setText(R.string.save);

        if (id != 0L) {
            // The stored time is parsed with seconds and shown again to the minute, with dots
            // instead of dashes between the date parts.
            Date date = DateUtil.stringToDate(getIntent().getStringExtra("time"), "yyyy-MM-dd HH:mm:ss");
            timeTv.setText(DateUtil.format(date, "yyyy.MM.dd HH:mm"));
            titleEt.setText(getIntent().getStringExtra("title"));
            String content = getIntent().getStringExtra("content");
            contentEt.setText(content);
            // If the content extra is absent the count shows 0 rather than failing on null.
            textCountTv.setText(String.valueOf(content != null ? content.length() : 0));
        } else {
            timeTv.setText(DateUtil.format(new Date(), "yyyy.MM.dd HH:mm"));
            textCountTv.setText(String.valueOf(0));
        }
    }

    @Override
    public void initListener() {
        backIv.setOnClickListener(v -> finish());

        // Nothing is sent unless validData passes.
        setTv.setOnClickListener(v -> {
            if (validData()) {
                saveMemo();
            }
        });

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the full character count of the content after every edit, not only the
                // number of characters just typed.
                textCountTv.setText(String.valueOf(s.length()));
            }
        });
    }

    /**
     * 保存备忘录
     */
    private void saveMemo() {
        // A false result from preHandleRequest ends the save before any request is built.
        if (!NetworkUtil.preHandleRequest(MemoActivity.this)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The id goes into the body only for an existing memo; for a new memo the key is left
            // out.
            if (id != 0L) {
                jsonObject.put("id", id);
            }
            jsonObject.put("title", titleEt.getText().toString());
            jsonObject.put("content", contentEt.getText().toString());
        } catch (Exception e) {
            // Any failure while building the body is rethrown unchecked, so the save stops there.
            throw new RuntimeException(e);
        }

        HttpEntity entity = JsonUtil.Json2Entity(jsonObject);

        AsyncHttpClient client = new AsyncHttpClient();
        // Every request carries the stored token as a "token" header and gives up after 5000 ms.
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);
        client.post(MemoActivity.this, "http://memo-server.example:8083/easyMemory/app/memo/saveMemo", entity, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Each callback path dismisses the loading dialog, so it closes whether the save
                // succeeds or fails.
                LoadingDialog.dismiss();

                try {
                    // The server's msg is shown whatever the code; only code 200 refreshes the
                    // list and closes, so on any other code the screen stays open with the user's
                    // text.
                    ToastUtil.showShort(response.getString("msg"));
                    if (response.getInt("code") == 200) {
                        EventBus.getDefault().post(new MessageEvent("FLUSH_MEMO_LIST"));
                        MemoActivity.this.finish();
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                // Called when the error reply parses as JSON.
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Called when the error reply is plain text rather than JSON.
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 参数校验
     */
    private boolean validData() {
        // Only the content is required; an empty title is accepted.
        if (TextUtils.isEmpty(contentEt.getText().toString())) {
            ToastUtil.showShort("内容不能为空");
            return false;
        }
        return true;
    }
}

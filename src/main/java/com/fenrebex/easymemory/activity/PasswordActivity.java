/*
 * Creates or edits a password entry made of a name, an account and a password. initData prefills
 * the form from intent extras when a nonzero id is passed. Save checks that all three fields are
 * filled, then reads the stored PASSWORD_SAVE_TYPE. Type 1 sends the entry to the server with the
 * password passed through AESUtil.encrypt. Any other type appends the entry to a list kept as JSON
 * text under PASSWORD_LIST through SPUtil. Both paths post FLUSH_PASSWORD_LIST and close the
 * screen; the server path does so only on a code-200 reply.
 */
package com.fenrebex.easymemory.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.bean.PasswordListBean;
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

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView backIv;
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.tv_set)
    TextView setTv;
    @BindView(R.id.et_name)
    EditText nameEt;
    @BindView(R.id.et_account)
    EditText accountEt;
    @BindView(R.id.et_password)
    EditText passwordEt;

    /**
     * Read from the "id" extra in initData; 0 means a new entry, and savePassword then leaves the
     * id out.
     */
    private Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_password);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // 注册EventBus
        EventBus.getDefault().register(this);

        id = getIntent().getLongExtra("id", 0L);

        setTv.setVisibility(View.VISIBLE);
        setTv.setText(R.string.save);

        // In edit mode every field, including the password text, comes straight from the intent
        // extras.
        if (id != 0L) {
            titleTv.setText(R.string.edit_password);
            nameEt.setText(getIntent().getStringExtra("name"));
            accountEt.setText(getIntent().getStringExtra("account"));
            passwordEt.setText(getIntent().getStringExtra("password"));
        } else {
            titleTv.setText(R.string.new_password);
        }
    }

    @Override
    public void initListener() {
        backIv.setOnClickListener(v -> finish());

        setTv.setOnClickListener(v -> {
            if (validData()) {
                // Only the value 1 selects the server; any other stored value falls through to the
                // local save below.
                int saveType = SPUtil.readInt("PASSWORD", "PASSWORD_SAVE_TYPE");

                // 1:保存至服务器
                if (saveType == 1) {
                    savePassword();

                    // Returning here keeps a server save from also writing the local list.
                    return;
                }

                // 保存至本地
                List<PasswordListBean> passwordList = new Gson().fromJson(SPUtil.readString("PASSWORD", "PASSWORD_LIST"), new TypeToken<List<PasswordListBean>>() {
                }.getType());

                // Gson gives null when no list text is stored, so a fresh list is started.
                if (null == passwordList) {
                    passwordList = new ArrayList<>();
                }

                String name = nameEt.getText().toString();
                String account = accountEt.getText().toString();
                String password = passwordEt.getText().toString();

                PasswordListBean passwordListBean = PasswordListBean.builder()
                        .name(name)
                        .account(account)
                        .password(password)
                        .build();

                // The new entry is appended, and the whole list is then written back as one JSON
                // string.
                passwordList.add(passwordListBean);

                SPUtil.save("PASSWORD", "PASSWORD_LIST", new Gson().toJson(passwordList));
                ToastUtil.showShort(R.string.save_success);
                // Posted after the local write, so any subscriber that reloads on
                // FLUSH_PASSWORD_LIST sees the new entry.
                EventBus.getDefault().post(new MessageEvent("FLUSH_PASSWORD_LIST"));
                finish();
            }
        });
    }

    /**
     * 保存密码
     */
    private void savePassword() {
        // A false result from preHandleRequest ends the save before any request is built.
        if (!NetworkUtil.preHandleRequest(PasswordActivity.this)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            if (id != 0L) {
                jsonObject.put("id", id);
            }
            jsonObject.put("name", nameEt.getText().toString());
            jsonObject.put("account", accountEt.getText().toString());
            // Only the password is encrypted before sending; the name and account go as typed. An
            // encryption exception is caught below and rethrown unchecked.
            jsonObject.put("password", AESUtil.encrypt(passwordEt.getText().toString()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        HttpEntity entity = JsonUtil.Json2Entity(jsonObject);

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);
        // As with memos, the request sends the token header and has a 5000 ms timeout.
        client.post(PasswordActivity.this, "http://memo-server.example:8083/easyMemory/app/password/savePassword", entity, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Every callback path dismisses the loading dialog.
                LoadingDialog.dismiss();

                try {
                    // The msg is shown whatever the code; only code 200 refreshes and closes, so
                    // otherwise the form stays filled.
                    ToastUtil.showShort(response.getString("msg"));
                    if (response.getInt("code") == 200) {
                        EventBus.getDefault().post(new MessageEvent("FLUSH_PASSWORD_LIST"));
                        PasswordActivity.this.finish();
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

    /**
     * 参数校验
     */
    private boolean validData() {
        // The fields are checked in order, and only the first empty one is reported, so with all
        // three empty the user sees just the name message.
        if (TextUtils.isEmpty(nameEt.getText().toString())) {
            ToastUtil.showShort("名称不能为空");
            return false;
        }

        if (TextUtils.isEmpty(accountEt.getText().toString())) {
            ToastUtil.showShort("账号不能为空");
            return false;
        }

        if (TextUtils.isEmpty(passwordEt.getText().toString())) {
            ToastUtil.showShort("密码不能为空");
            return false;
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData.
        super.onDestroy();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Signs the user in through WeChat: once the agreement icon has been ticked, the login button
 * sends a WeChat authorisation request, and the code that WXEntryActivity hands back goes to
 * wxLogin. wxLogin posts that code with the MobPush registration id, saves the returned token and
 * then calls getUserInfo. getUserInfo fetches the profile using that token, stores it through
 * LoginUtil, broadcasts FLUSH_USER_INFO and closes the screen. The two requests must run in that
 * order because the second one sends the token that the first one saved.
 */
package com.fenrebex.easymemory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.base.EasyMemoryApplication;
import com.fenrebex.easymemory.bean.PersonBean;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.JsonUtil;
import com.fenrebex.easymemory.utils.LoginUtil;
import com.fenrebex.easymemory.utils.NetworkUtil;
import com.fenrebex.easymemory.utils.ResourcesManager;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.fenrebex.easymemory.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginActivity extends BaseActivity {
    @BindView(R.id.LL_wechat_login)
    LinearLayout wechatLoginLl;
    @BindView(R.id.iv_agreement)
    ImageView agreementIv;
    @BindView(R.id.tv_agreement)
    TextView agreementTv;
    @BindView(R.id.tv_policy)
    TextView policyTv;

    /**
     * Starts false, so the login button only shows a toast until the agreement icon has been
     * tapped an odd number of times.
     */
    private boolean isChecked;

    /**
     * Set asynchronously by the MobPush callback in initData; if wxLogin runs before that callback
     * arrives, the value is null and JSONObject.put leaves the key out of the request body.
     */
    private String registrationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(final String id) {
                registrationId = id;
            }
        });
    }

    @Override
    public void initListener() {
        wechatLoginLl.setOnClickListener(v -> {
            if (!isChecked) {
                ToastUtil.showShort(R.string.read_agreement_first);
            } else {
                final IWXAPI wxapi = EasyMemoryApplication.getWXApi(WxLoginActivity.this);
                // Without the WeChat app no request is sent and only a toast appears.
                if (wxapi.isWXAppInstalled()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // The state string goes out with the request and WeChat returns it alongside
                    // the code.
                    req.state = "wechat_sdk_login";
                    wxapi.sendReq(req);
                } else {
                    Toast.makeText(WxLoginActivity.this, "请安装微信", Toast.LENGTH_SHORT).show();
                }
            }

            // Registers wxLogin to receive the code from WXEntryActivity; this runs on every
            // click, including clicks stopped by the agreement check or by a missing WeChat app.
            WXEntryActivity.getWxCode(this::wxLogin);
        });

        // Flips isChecked and swaps the icon, so the image always matches the flag.
        agreementIv.setOnClickListener(v -> {
            if (!isChecked) {
                isChecked = true;
                agreementIv.setImageResource(R.mipmap.ic_agree);
            } else {
                isChecked = false;
                agreementIv.setImageResource(R.mipmap.ic_disagree);
            }
        });

        // Both agreement links open WebActivity, passing the page title and address as the title
        // and url extras.
        agreementTv.setOnClickListener(v -> startActivity(new Intent(WxLoginActivity.this, WebActivity.class).putExtra("title", ResourcesManager.getString(R.string.user_agreement)).putExtra("url", "http://file.service.example/selfCalculator/easyMemoryYhxy.html")));
        policyTv.setOnClickListener(v -> startActivity(new Intent(WxLoginActivity.this, WebActivity.class).putExtra("title", ResourcesManager.getString(R.string.privacy_policy)).putExtra("url", "http://file.service.example/selfCalculator/easyMemoryYszc.html")));
    }

    private void wxLogin(final String code) {
        // Stops before building the request when NetworkUtil rejects it.
        if (!NetworkUtil.preHandleRequest(WxLoginActivity.this)) {
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("registrationId", registrationId);
        } catch (final JSONException e) {
            throw new RuntimeException(e);
        }

        final HttpEntity entity = JsonUtil.Json2Entity(jsonObject);
        final AsyncHttpClient client = new AsyncHttpClient();
        // Five-second timeout, the same value that getUserInfo uses.
        client.setTimeout(5000);
        client.post(this, "http://www.service.example:8083/easyMemory/app/user/wxLogin", entity, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LoadingDialog.dismiss();
                try {
                    // The server message is shown for every parsed reply, whether it reports
                    // success or not.
                    ToastUtil.showShort(response.getString("msg"));
                    // Only code 200 stores the token and starts getUserInfo; a reply missing msg,
                    // code or data throws JSONException, which is swallowed and leaves the user on
                    // this screen.
                    if (response.getInt("code") == 200) {
                        SPUtil.saveToken(response.getString("data"));
                        getUserInfo();
                    }
                } catch (final JSONException e) {
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Both failure overloads dismiss the loading dialog, so no outcome leaves it
                // showing.
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * In this code it runs after wxLogin has saved a token; it sends that token as a header and
     * the app version as the body.
     */
    public void getUserInfo() {
        if (!NetworkUtil.preHandleRequest(this)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", AppUtils.getAppVersionName());
        } catch (final JSONException ignored) {
        }

        final HttpEntity entity = JsonUtil.Json2Entity(jsonObject);
        final AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);
        client.post(this, "http://www.service.example:8083/easyMemory/app/user/getUserInfo", entity, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LoadingDialog.dismiss();
                try {
                    // On code 200 the profile is parsed from the data string and stored, then
                    // FLUSH_USER_INFO is posted. Its weight flag is saved under
                    // WEIGHT/IS_INITIALIZED, where HomeAdapter reads it to choose between the
                    // weight setup screen and the weight screen, and then the activity finishes.
                    if (response.getInt("code") == 200) {
                        final PersonBean personBean = new Gson().fromJson(response.getString("data"), PersonBean.class);
                        LoginUtil.setPerson(personBean);
                        EventBus.getDefault().post(new MessageEvent("FLUSH_USER_INFO"));
                        SPUtil.save("WEIGHT", "IS_INITIALIZED", personBean.getIsInitWeight());
                        finish();
                    } else {
                        // Any other code shows the server message and calls LoginUtil.logout, and
                        // the screen stays open.
                        ToastUtil.showShort(response.getString("msg"));
                        LoginUtil.logout();
                    }
                } catch (final JSONException ignored) {
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LoadingDialog.dismiss();
            }
        });
    }
}

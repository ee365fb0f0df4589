/*
 * Keeps the signed-in state in SharedPreferences through SPUtil: a token under USER/TOKEN and the
 * user as Gson JSON under USER/PERSON. isLogin needs both, and logout blanks both, so the two are
 * set or cleared together. getUserInfo posts the app version with the kept token. On code 200 it
 * replaces the kept person, copies its weight-initialized flag to WEIGHT/IS_INITIALIZED and posts
 * a FLUSH_USER_INFO event; any other code shows the server's message and logs out. The loading
 * dialog opened by NetworkUtil.preHandleRequest is dismissed in each of the three response
 * callbacks.
 */
package com.fenrebex.easymemory.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.fenrebex.easymemory.bean.PersonBean;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user: a kept token and the PersonBean kept beside it.
 */
public class LoginUtil {

    public static boolean isLogin() {
        // An empty kept person string parses to null with Gson, so a kept token alone does not
        // count as a login.
        return !TextUtils.isEmpty(SPUtil.getToken()) && getPerson() != null;
    }

    public static PersonBean getPerson() {
        return new Gson().fromJson(SPUtil.readString("USER", "PERSON"), PersonBean.class);
    }

    public static void setPerson(PersonBean personBean) {
        SPUtil.save("USER", "PERSON", new Gson().toJson(personBean));
    }

    public static void logout() {
        SPUtil.saveToken("");
        // Writing empty strings is enough to log out: getToken then returns an empty string and
        // getPerson returns null.
        SPUtil.save("USER", "PERSON", "");
    }

    /**
     * Refreshes the kept person from the server, as WxLoginActivity.getUserInfo does after a login,
     * but leaves the calling screen open.
     */
    public static void getUserInfo(Activity activity) {
        // Offline, nothing is sent, no dialog is shown and the kept login is left as it is.
        if (!NetworkUtil.preHandleRequest(activity)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // If putting the version fails, the body is sent without it.
            jsonObject.put("version", AppUtils.getAppVersionName());
        } catch (final JSONException ignored) {
        }

        final HttpEntity entity = JsonUtil.Json2Entity(jsonObject);
        final AsyncHttpClient client = new AsyncHttpClient();
        // With no kept token this sends an empty header value.
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);
        client.post(activity, "http://www.service.example:8083/easyMemory/app/user/getUserInfo", entity, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LoadingDialog.dismiss();
                try {
                    if (response.getInt("code") == 200) {
                        final PersonBean personBean = new Gson().fromJson(response.getString("data"), PersonBean.class);
                        setPerson(personBean);
                        SPUtil.save("WEIGHT", "IS_INITIALIZED", personBean.getIsInitWeight());
                        EventBus.getDefault().post(new MessageEvent("FLUSH_USER_INFO"));
                    } else {
                        ToastUtil.showShort(response.getString("msg"));
                        // Any non-200 code clears the whole kept login, token included, not only
                        // the person.
                        logout();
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

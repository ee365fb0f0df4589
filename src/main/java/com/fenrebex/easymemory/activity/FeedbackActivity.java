/*
 * Collects feedback text and a contact detail and posts them, with the app version name, as a JSON
 * body. Both fields must be non-empty before feedback is called. Every response callback shown
 * here dismisses the loading dialog; the screen closes only when the server answers with code 200.
 */
package com.fenrebex.easymemory.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.utils.JsonUtil;
import com.fenrebex.easymemory.utils.NetworkUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    @BindView(R.id.et_body)
    EditText bodyEt;
    @BindView(R.id.et_contact_information)
    EditText contactInformationEt;
    @BindView(R.id.btn_submit)
    Button submitBtn;
    @BindView(R.id.iv_back)
    ImageView backIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        // The body is checked first, so with both fields empty only the body prompt appears;
        // TextUtils.isEmpty treats a whitespace-only entry as filled.
        submitBtn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(bodyEt.getText().toString())) {
                ToastUtils.showShort("请输入反馈内容");
                return;
            }
            if (TextUtils.isEmpty(contactInformationEt.getText().toString())) {
                ToastUtils.showShort("请输入联系方式");
                return;
            }
            feedback(bodyEt.getText().toString(), contactInformationEt.getText().toString());
        });
        backIv.setOnClickListener(v -> finish());
    }

    private void feedback(String body, String contactInformation) {
        // When preHandleRequest returns false, nothing is sent.
        if (!NetworkUtil.preHandleRequest(this)) return;
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only logged and the request still goes out with whatever keys
        // were put.
        try {
            jsonObject.put("content", body);
            jsonObject.put("version", AppUtils.getAppVersionName());
            jsonObject.put("contactInformation", contactInformation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpEntity httpEntity = JsonUtil.Json2Entity(jsonObject);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // Timeout of 3000 ms, shorter than the 5000 ms used in DrinkActivity.
        asyncHttpClient.setTimeout(3000);
        asyncHttpClient.post(this, "http://easymemory.example:8083/easyMemory/app/feedback", httpEntity, null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        LoadingDialog.dismiss();
                        try {
                            // The server's data text is shown for any code; only code 200 finishes
                            // the screen, so the user can edit and resend otherwise.
                            ToastUtils.showShort(response.getString("data"));
                            if (response.getInt("code") == 200) {
                                FeedbackActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Called when the error body parses as JSON; it only dismisses the dialog.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        LoadingDialog.dismiss();
                    }

                    // Called when the error body is plain text; it also only dismisses the dialog.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        LoadingDialog.dismiss();
                    }
                });
    }
}

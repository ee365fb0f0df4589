/*
 * Receives WeChat results in onCreate and onNewIntent, passes them through the app's WeChat API
 * handleIntent to onResp, and closes after each response. The callback lives in a static field
 * shared by every instance, so it must be set before the result arrives.
 */
package com.fenrebex.easymemory.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrebex.easymemory.base.EasyMemoryApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens this screen with its answer; a SendAuth answer's code goes to the callback that
 * the login screen left with getWxCode.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static WxCodeCallback wxCodeCallback;

    public static void getWxCode(WxCodeCallback callback) {
        // A later call replaces the earlier callback, and it stays set after a code is delivered.
        wxCodeCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyMemoryApplication.getWXApi(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result.
        setIntent(intent);
        EasyMemoryApplication.getWXApi(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK
                && wxCodeCallback != null) {
            wxCodeCallback.onCode(((SendAuth.Resp) baseResp).code);
        }
        // Runs for every response, failed or not, so any response closes the screen.
        finish();
    }

    public interface WxCodeCallback {
        void onCode(String code);
    }
}

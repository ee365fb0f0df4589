/*
 * Application subclass that stores itself as a static context when the process starts and
 * initialises the shared-preferences and toast helpers with it. It also offers a lazily created
 * WeChat API handle and a method that reports privacy-policy consent to the Mob SDK.
 */
package com.fenrebex.easymemory.base;

import android.app.Application;
import android.content.Context;

import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.mob.MobCustomController;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class EasyMemoryApplication extends Application {
    private static final String wx_app_id = "YOUR_WECHAT_APP_ID";

    /**
     * Set only in init, so getContext returns null before onCreate has run.
     */
    private static Context application;

    public static Context getContext() {
        return application;
    }

    public static String token;

    private static IWXAPI iwxApi;

    public static void initSDK(Context context) {
        MobSDK.submitPolicyGrantResult(new MobCustomController() {
        }, true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        application = this;
        SPUtil.init(this);
        ToastUtil.init(application);
    }

    /**
     * The handle is created and registered on the first call; later calls return the cached
     * instance and do not use their context argument.
     */
    public static IWXAPI getWXApi(Context context) {
        if (iwxApi == null) {
            iwxApi = WXAPIFactory.createWXAPI(context, wx_app_id, true);
            iwxApi.registerApp(wx_app_id);
        }
        return iwxApi;
    }
}

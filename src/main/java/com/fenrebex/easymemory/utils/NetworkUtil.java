package com.fenrebex.easymemory.utils;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.dialog.LoadingDialog;

public class NetworkUtil {
    /**
     * Run before a request: without a network it toasts and returns false, else it shows the
     * loading dialog, which the request's callbacks dismiss.
     */
    public static boolean preHandleRequest(Context context) {
        if (!NetworkUtils.isConnected()) {
            ToastUtil.showShort(R.string.check_network);
            return false;
        }
        LoadingDialog.show(context);
        return true;
    }
}

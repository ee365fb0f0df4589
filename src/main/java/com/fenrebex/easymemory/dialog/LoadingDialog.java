/*
 * Keeps one non-cancellable loading dialog in a static field, so request callbacks anywhere can
 * close it.
 */
package com.fenrebex.easymemory.dialog;

import android.app.Dialog;
import android.content.Context;

import com.fenrebex.easymemory.R;

/**
 * One loading dialog at a time: NetworkUtil.preHandleRequest shows it, request callbacks dismiss it.
 */
public class LoadingDialog {
    private static Dialog dialog;

    public static void show(Context context) {
        // Calling show while a dialog is visible does nothing, so overlapping requests share one
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when no dialog is showing, so the next show builds a new dialog for its own
        // context.
        dialog = null;
    }
}

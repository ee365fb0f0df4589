/*
 * Launch screen: on first launch it shows a consent dialog, and on later launches it goes straight
 * to MainActivity. The boolean "SPLASH"/"IS_SHOWED" records consent. EasyMemoryApplication.initSDK
 * runs only once consent is given, either at once on later launches or when the user accepts.
 * Declining closes the screen without starting the main screen.
 */
package com.fenrebex.easymemory.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.base.EasyMemoryApplication;
import com.fenrebex.easymemory.dialog.SplashDialog;
import com.fenrebex.easymemory.utils.ResourcesManager;
import com.fenrebex.easymemory.utils.SPUtil;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout inflates with it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_splash);
        // 判断是否首次打开
        boolean isShowed = SPUtil.readBoolean("SPLASH", "IS_SHOWED", false);
        if (isShowed) {
            EasyMemoryApplication.initSDK(this);
            next();
        } else {
            showSplash();
        }
    }

    /**
     * 初次进入显示隐私政策
     */
    public void showSplash() {
        SplashDialog splashDialog = new SplashDialog(this);
        splashDialog.setCanceledOnTouchOutside(false);
        splashDialog.setCancelable(false);
        splashDialog.show();
        // A value of 1 opens the privacy policy page and 2 opens the user agreement, both in
        // WebActivity; any other value does nothing. The dialog stays open.
        splashDialog.setTextOnClickListener(which -> {
            if (which == 1) {
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("title", ResourcesManager.getString(R.string.privacy_policy))
                        .putExtra("url", "http://file.memo-host.example/selfCalculator/easyMemoryYszc.html")
                );
            } else if (which == 2) {
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("title", ResourcesManager.getString(R.string.user_agreement))
                        .putExtra("url", "http://file.memo-host.example/selfCalculator/easyMemoryYhxy.html")
                );
            }
        });
        splashDialog.setSureOnClickListener(() -> {
            // The SDK is started before consent is recorded and before moving on.
            EasyMemoryApplication.initSDK(this);
            SPUtil.save("SPLASH", "IS_SHOWED", true);
            splashDialog.dismiss();
            next();
        });
        splashDialog.setCancelOnClickListener(() -> {
            splashDialog.dismiss();
            // Declining does not save the flag, so the dialog appears again on the next launch.
            finish();
        });
        // A null background removes the window's default background behind the dialog.
        splashDialog.getWindow().setBackgroundDrawable(null);
    }

    public void next() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing removes the splash screen from the back stack, so Back from MainActivity does
        // not return here.
        finish();
    }

}

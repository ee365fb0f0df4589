/*
 * Robolectric tests of the consent dialog on the splash screen and of the policy link on the login
 * screen. The links must open WebActivity with the right title and page while leaving the dialog
 * open. Refusing consent must end the splash without starting another screen or keeping the shown
 * flag.
 */
package com.fenrebex.easymemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.fenrebex.easymemory.activity.SplashActivity;
import com.fenrebex.easymemory.activity.WebActivity;
import com.fenrebex.easymemory.activity.WxLoginActivity;
import com.fenrebex.easymemory.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends RobolectricBase {

    @Test
    public void policyLinksOpenTheirPages() {
        SplashActivity splash = start(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Each link opens a WebActivity; the test checks its title and the last URL its WebView
        // loaded.
        click(dialog.findViewById(R.id.tv_privacy_policy));
        WebActivity policy = startNext(splash);
        assertEquals("隐私政策", text(policy.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("http://file.memo-host.example/selfCalculator/easyMemoryYszc.html",
                shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl());

        click(dialog.findViewById(R.id.tv_user_agreement));
        WebActivity agreement = startNext(splash);
        assertEquals("用户协议", text(agreement.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("http://file.memo-host.example/selfCalculator/easyMemoryYhxy.html",
                shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opening the pages does not dismiss the consent dialog.
        assertTrue(dialog.isShowing());

        // The login screen has its own privacy link, checked the same way.
        WxLoginActivity login = start(WxLoginActivity.class);
        click(login.findViewById(R.id.tv_policy));
        WebActivity loginPolicy = startNext(login);
        assertEquals("隐私政策", text(loginPolicy.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("http://file.service.example/selfCalculator/easyMemoryYszc.html",
                shadowOf((WebView) loginPolicy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void disagreeClosesTheAppAndKeepsNothing() {
        SplashActivity splash = start(SplashActivity.class);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree));

        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
        // Reading with a default of false passes whether the flag is absent or false, so refusal
        // must not write true.
        assertFalse(SPUtil.readBoolean("SPLASH", "IS_SHOWED", false));
    }
}

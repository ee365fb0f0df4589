/*
 * Robolectric tests of WeChat login. WxLoginActivity asks WeChat for a code only once the
 * agreement is ticked, and the test then hands a code in as WeChat would. A good code must leave a
 * token and person kept, the name shown on the mine tab and login-only tools open. An empty code
 * must be refused with a toast, keeping no token and leaving the screen open.
 */
package com.fenrebex.easymemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import com.fenrebex.easymemory.activity.MainActivity;
import com.fenrebex.easymemory.activity.SplashActivity;
import com.fenrebex.easymemory.activity.WxLoginActivity;
import com.fenrebex.easymemory.backend.BackendStub;
import com.fenrebex.easymemory.utils.LoginUtil;
import com.fenrebex.easymemory.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends RobolectricBase {

    @Test
    public void weChatLoginShowsTheUserAndOpensTheTools() {
        SplashActivity splash = start(SplashActivity.class);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
        MainActivity main = startNext(splash);
        click(main.findViewById(R.id.rb_mine));
        assertEquals("未登录，点击登录", text(main.getWindow().getDecorView(), R.id.tv_name));

        click(main.findViewById(R.id.tv_name));
        WxLoginActivity login = startNext(main);
        click(login.findViewById(R.id.iv_agreement));
        click(login.findViewById(R.id.LL_wechat_login));
        // WeChat is not installed here, so the toast appears, yet the code delivered next still
        // completes the login.
        assertEquals("请安装微信", toast());
        deliverWeChatCode("alice");
        waitUntil(login::isFinishing);

        assertEquals("用户alice", text(main.getWindow().getDecorView(), R.id.tv_name));
        assertTrue(LoginUtil.isLogin());
        // A new user has not set up weight, so the kept flag is 0.
        assertEquals(0, SPUtil.readInt("WEIGHT", "IS_INITIALIZED"));
        // The server keeps a registrationId against the new token.
        assertNotNull(BackendStub.userData(SPUtil.getToken()).get("registrationId"));
        click(main.findViewById(R.id.rb_home));
        // Tool 5, which needs a login, now opens the memo list.
        click(item(main.findViewById(R.id.rv_home), 5));
        assertEquals("MemoListActivity", nextStarted(main));
    }

    @Test
    public void untickedAgreementIsAskedFirst() {
        WxLoginActivity login = start(WxLoginActivity.class);
        ImageView agreement = login.findViewById(R.id.iv_agreement);
        click(login.findViewById(R.id.LL_wechat_login));
        assertEquals("请先阅读并同意用户协议和隐私政策", toast());

        click(agreement);
        // Each tap swaps the icon between the agree and disagree images.
        assertEquals(R.mipmap.ic_agree, shadowOf(agreement.getDrawable()).getCreatedFromResId());
        click(agreement);
        assertEquals(R.mipmap.ic_disagree, shadowOf(agreement.getDrawable()).getCreatedFromResId());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aRefusedCodeKeepsNoToken() {
        WxLoginActivity login = start(WxLoginActivity.class);
        click(login.findViewById(R.id.iv_agreement));
        click(login.findViewById(R.id.LL_wechat_login));
        deliverWeChatCode("");
        waitUntil(() -> "登录失败".equals(toast()));

        assertEquals("", SPUtil.getToken());
        assertFalse(LoginUtil.isLogin());
        assertFalse(login.isFinishing());
    }
}

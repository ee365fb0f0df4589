/*
 * Robolectric tests of MainActivity's two tabs and its tool list. Logged out, login-only tools
 * open a prompt that leads to WxLoginActivity, while the drink and feedback screens still open.
 * After login, the weight tool opens either its setup or the weight screen, depending on
 * WEIGHT/IS_INITIALIZED. A second test checks the refresh of a kept login at start and logout from
 * the mine tab.
 */
package com.fenrebex.easymemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.activity.MainActivity;
import com.fenrebex.easymemory.dialog.BasicDialog;
import com.fenrebex.easymemory.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends RobolectricBase {

    @Test
    public void tabsSwitchAndToolsWaitForLogin() {
        MainActivity main = start(MainActivity.class);
        View home = main.findViewById(R.id.rv_home);
        RecyclerView tools = main.findViewById(R.id.rv_home);
        // Tool 5 needs a login; the prompt's right button closes it and starts the login screen.
        click(item(tools, 5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BasicDialog && dialog.isShowing());
        assertEquals("请先登录", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        click(dialog.findViewById(R.id.tv_right));
        assertFalse(dialog.isShowing());
        assertEquals("WxLoginActivity", nextStarted(main));

        // The drink tool opens without a login.
        click(item(tools, 1));
        assertEquals("DrinkActivity", nextStarted(main));

        click(main.findViewById(R.id.rb_mine));
        assertFalse(home.isShown());
        assertTrue(main.findViewById(R.id.tv_feedback).isShown());
        click(main.findViewById(R.id.tv_feedback));
        assertEquals("FeedbackActivity", nextStarted(main));

        // Logging in after the screen has started still counts, since the tools check the login
        // when clicked.
        loginAs("bob");
        click(main.findViewById(R.id.rb_home));
        assertTrue(home.isShown());
        click(item(tools, 0));
        assertEquals("WeightSettingActivity", nextStarted(main));
        // Once the kept flag is 1, the same tool opens the weight screen instead of its setup.
        SPUtil.save("WEIGHT", "IS_INITIALIZED", 1);
        click(item(tools, 0));
        assertEquals("WeightActivity", nextStarted(main));
    }

    @Test
    public void keptLoginIsRefreshedAtStartAndLogsOutOnTheMineTab() {
        loginAs("carol");
        // The server now holds this user's weight basics, so the refresh at start should report
        // the weight as set up; the wait proves that value was stored.
        api("weight/saveWeightBasicInfo", "{\"height\":165,\"initialWeight\":55,\"targetWeight\":52}");
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> SPUtil.readInt("WEIGHT", "IS_INITIALIZED") == 1);
        click(main.findViewById(R.id.rb_mine));
        View mine = main.getWindow().getDecorView();
        assertEquals("用户carol", text(mine, R.id.tv_name));

        click(main.findViewById(R.id.tv_logout));
        // Logout blanks the name and hides its own button, and login-only tools prompt again.
        assertEquals("未登录，点击登录", text(mine, R.id.tv_name));
        assertFalse(main.findViewById(R.id.tv_logout).isShown());
        click(main.findViewById(R.id.rb_home));
        click(item(main.findViewById(R.id.rv_home), 2));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BasicDialog);
        assertNull(nextStarted(main));
    }
}

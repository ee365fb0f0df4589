/*
 * Checks the first launch and a later one. On the first start, the splash screen shows its consent
 * dialog, and agreeing finishes it and starts Home, whose tool list holds six tiles with the
 * titles below in this order. A second splash start shows no dialog and goes straight to
 * MainActivity.
 */
package com.fenrebex.easymemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.activity.MainActivity;
import com.fenrebex.easymemory.activity.SplashActivity;
import com.fenrebex.easymemory.dialog.SplashDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends RobolectricBase {

    @Test
    public void firstStartAsksConsentThenHomeShowsSixToolsAndLaterStartsSkipIt() {
        SplashActivity splash = start(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SplashDialog && dialog.isShowing());

        click(dialog.findViewById(R.id.tv_agree));
        assertTrue(splash.isFinishing());
        MainActivity main = startNext(splash);
        RecyclerView tools = main.findViewById(R.id.rv_home);
        assertEquals(6, tools.getAdapter().getItemCount());
        String[] titles = {"体重", "8杯水", "生日", "密码本", "倒数&纪念日", "备忘记事本"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(item(tools, i), R.id.tv_title));
        }

        SplashActivity again = start(SplashActivity.class);
        // Robolectric's record of shown dialogs spans the whole test, so a count of one means the
        // second start added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("MainActivity", nextStarted(again));
    }
}

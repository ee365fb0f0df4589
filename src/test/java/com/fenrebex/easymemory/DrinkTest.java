/*
 * Robolectric tests of the water-drinking reminder screen. The switch state comes from the server
 * and is kept under EIGHT_CUPS/IS_NOTIFICATION_OPEN. There the tests see 0 when nothing has been
 * loaded, 1 with the switch on and 2 with it off. They cover turning the reminder on, reloading it
 * from the server, a refused change, custom times and the logged-out prompt.
 */
package com.fenrebex.easymemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.activity.DrinkActivity;
import com.fenrebex.easymemory.activity.MainActivity;
import com.fenrebex.easymemory.dialog.BasicDialog;
import com.fenrebex.easymemory.utils.SPUtil;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrinkTest extends RobolectricBase {

    @Test
    public void reminderIsKeptOnTheServer() {
        loginAs("quinn");
        MainActivity main = start(MainActivity.class);
        click(item(main.findViewById(R.id.rv_home), 1));
        DrinkActivity drink = startNext(main);
        RecyclerView times = drink.findViewById(R.id.rv_data);
        // Eight fixed times are listed; the last, the eighth cup, is at 21:00.
        assertEquals(8, times.getAdapter().getItemCount());
        assertEquals("第8杯", text(item(times, 7), R.id.tv_item));
        assertEquals("21:00", text(item(times, 7), R.id.tv_time));
        click(item(times, 0));
        // Tapping a time only shows a toast; times cannot be edited here.
        assertEquals("暂不支持自定义时间", toast());

        SwitchButton reminder = drink.findViewById(R.id.switch_type);
        // A fresh user starts with the reminder off, which the screen keeps as 2.
        waitUntil(() -> SPUtil.readInt("EIGHT_CUPS", "IS_NOTIFICATION_OPEN") == 2);
        assertFalse(reminder.isChecked());
        click(reminder);
        waitUntil(() -> "已开启喝水提醒".equals(toast()));
        drink.finish();

        // Resetting the kept value to 0 means a checked switch on the new screen proves the server
        // kept the change.
        SPUtil.save("EIGHT_CUPS", "IS_NOTIFICATION_OPEN", 0);
        DrinkActivity again = start(DrinkActivity.class);
        SwitchButton shown = again.findViewById(R.id.switch_type);
        waitUntil(shown::isChecked);
        assertEquals(1, SPUtil.readInt("EIGHT_CUPS", "IS_NOTIFICATION_OPEN"));

        // turning it off is refused (an expired login): the switch shows the server's state again
        SPUtil.saveToken("expired");
        click(shown);
        waitUntil(() -> "请先登录".equals(toast()));
        // A refused change must put both the switch and the kept value back to on.
        assertTrue(shown.isChecked());
        assertEquals(1, SPUtil.readInt("EIGHT_CUPS", "IS_NOTIFICATION_OPEN"));
    }

    @Test
    public void customTimesFromTheServerAreListed() {
        loginAs("rita");
        // an earlier visit learned that this user has custom times
        SPUtil.save("EIGHT_CUPS", "IS_NOTIFICATION_OPEN", 1);
        // With custom times flagged, the list still ends at 21:00 once the server's times load.
        SPUtil.save("EIGHT_CUPS", "IS_CUSTOME", 1);
        DrinkActivity drink = start(DrinkActivity.class);
        RecyclerView times = drink.findViewById(R.id.rv_data);
        waitUntil(() -> times.getAdapter().getItemCount() == 8);
        assertEquals("21:00", text(item(times, 7), R.id.tv_time));
    }

    @Test
    public void loggedOutTheReminderAsksForLoginAndStaysOff() {
        DrinkActivity drink = start(DrinkActivity.class);
        SwitchButton reminder = drink.findViewById(R.id.switch_type);
        click(reminder);

        assertFalse(reminder.isChecked());
        // Exactly one dialog is shown, the login prompt, and the switch stays off.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof BasicDialog && login.isShowing());
        click(login.findViewById(R.id.tv_right));
        assertEquals("WxLoginActivity", nextStarted(drink));
        // Logged out, no state is loaded or kept.
        assertEquals(0, SPUtil.readInt("EIGHT_CUPS", "IS_NOTIFICATION_OPEN"));
    }
}

/*
 * Drives the countdown and anniversary feature with RobolectricBase's helpers. Home tile 4 opens
 * the list, add fills the entry form and picks a date on the year, month and day wheels, and rows
 * are deleted by a long press followed by a confirming dialog. Each row shows the name with a
 * suffix that differs for future and past dates, next to the number of days between that date and
 * today. The other tests check the required fields and the exact reminder list the server
 * receives.
 */
package com.fenrebex.easymemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.activity.MainActivity;
import com.fenrebex.easymemory.activity.SpecialDayActivity;
import com.fenrebex.easymemory.activity.SpecialDayListActivity;
import com.fenrebex.easymemory.backend.BackendStub;
import com.fenrebex.easymemory.utils.SPUtil;
import com.google.gson.JsonArray;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpecialDayTest extends RobolectricBase {

    private static void pickDate(Activity screen, LocalDate date) {
        click(screen.findViewById(R.id.et_target_date));
        // Wheel items carry no zero padding, so a month of 3 is turned to as 3月, while the
        // confirmed field shows the padded 03月.
        turn(screen.findViewById(R.id.year), date.getYear() + "年");
        turn(screen.findViewById(R.id.month), date.getMonthValue() + "月");
        turn(screen.findViewById(R.id.day), date.getDayOfMonth() + "日");
        // tv_sure closes the picker and writes the chosen date into et_target_date.
        click(screen.findViewById(R.id.tv_sure));
    }

    private static void add(SpecialDayListActivity list, String name, LocalDate date) {
        click(list.findViewById(R.id.iv_add));
        SpecialDayActivity day = startNext(list);
        type(day.getWindow().getDecorView(), R.id.et_event_name, name);
        pickDate(day, date);
        click(day.findViewById(R.id.tv_set));
        // The save goes to the server, so the screen finishing marks success.
        waitUntil(day::isFinishing);
    }

    @Test
    public void countdownAndAnniversaryDays() {
        loginAs("kate");
        MainActivity main = start(MainActivity.class);
        click(item(main.findViewById(R.id.rv_home), 4));
        SpecialDayListActivity list = startNext(main);
        RecyclerView days = list.findViewById(R.id.rv_data);
        waitUntil(() -> list.findViewById(R.id.ll_no_data).isShown());

        // Dates are taken relative to today, so the expected counts stay 10 and 20 on whatever day
        // the test runs.
        LocalDate today = LocalDate.now();
        add(list, "旅行", today.plusDays(10));
        add(list, "入职", today.minusDays(20));
        waitUntil(() -> rows(days) == 2);
        View trip = item(days, 0);
        // A future date gets the suffix 还有 and a past date 已经, and both counts are positive:
        // today+10 shows 10 and today−20 shows 20.
        assertEquals("旅行还有", text(trip, R.id.et_name));
        assertEquals("10", text(trip, R.id.tv_left_days));
        View job = item(days, 1);
        assertEquals("入职已经", text(job, R.id.et_name));
        assertEquals("20", text(job, R.id.tv_left_days));
        // The adapter uses view type 1 for the future row and 2 for the past one.
        assertEquals(1, days.getAdapter().getItemViewType(0));
        assertEquals(2, days.getAdapter().getItemViewType(1));

        click(trip);
        SpecialDayActivity edit = startNext(list);
        // The edit screen fills its fields from a load, so the name is awaited, and the date must
        // come back in the padded yyyy年MM月dd日 form.
        waitUntil(() -> text(edit.getWindow().getDecorView(), R.id.et_event_name).equals("旅行"));
        assertEquals(today.plusDays(10).format(java.time.format.DateTimeFormatter.ofPattern("yyyy年MM月dd日")),
                text(edit.getWindow().getDecorView(), R.id.et_target_date));
        type(edit.getWindow().getDecorView(), R.id.et_event_name, "海边旅行");
        click(edit.findViewById(R.id.tv_set));
        waitUntil(() -> text(item(days, 0), R.id.et_name).equals("海边旅行还有"));

        // Rows are deleted by a long press, with tv_right confirming in the dialog.
        item(days, 1).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        waitUntil(() -> rows(days) == 1);
        assertEquals("海边旅行还有", text(item(days, 0), R.id.et_name));

        item(days, 0).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        // Removing the last row hides the list and shows the no-data view in its place.
        waitUntil(() -> list.findViewById(R.id.ll_no_data).isShown());
        assertFalse(days.isShown());
    }

    @Test
    public void nameAndDateAreRequired() {
        SpecialDayActivity day = start(SpecialDayActivity.class);
        click(day.findViewById(R.id.tv_set));
        assertEquals("事件名称不能为空", toast());
        type(day.getWindow().getDecorView(), R.id.et_event_name, "考试");
        click(day.findViewById(R.id.tv_set));
        assertEquals("目标日不能为空", toast());
        // The reminder row refuses to open until a target date has been picked.
        click(day.findViewById(R.id.rl_notification));
        assertEquals("请先选择目标日", toast());
        assertFalse(day.isFinishing());
    }

    @Test
    public void chosenRemindersReachTheServer() {
        loginAs("leo");
        SpecialDayActivity day = start(SpecialDayActivity.class);
        type(day.getWindow().getDecorView(), R.id.et_event_name, "考试");
        pickDate(day, LocalDate.now().plusDays(30));
        String token = SPUtil.getToken();
        // A wrong token gets the save refused and the screen stays open, and the retry below
        // succeeds once the real token is restored.
        SPUtil.saveToken("expired");
        click(day.findViewById(R.id.tv_set));
        waitUntil(() -> "请先登录".equals(toast()));
        assertFalse(day.isFinishing());
        SPUtil.saveToken(token);

        click(day.findViewById(R.id.rl_notification));
        Dialog reminders = ShadowDialog.getLatestDialog();
        click(reminders.findViewById(R.id.ll_countdown_notification_1));
        // The first countdown reminder cannot be turned off, so clicking it only shows this toast.
        assertEquals("当天提醒不能取消", toast());
        click(reminders.findViewById(R.id.ll_countdown_notification_4));
        click(reminders.findViewById(R.id.ll_memory_notification_1));
        click(reminders.findViewById(R.id.ll_memory_notification_6));
        // ll_save keeps the choices for the save that follows, and the server must then hold
        // exactly this list of values.
        click(reminders.findViewById(R.id.ll_save));
        click(day.findViewById(R.id.tv_set));
        waitUntil(day::isFinishing);

        JsonArray kept = BackendStub.userData(SPUtil.getToken()).getAsJsonArray("specialDays");
        assertEquals("[0,-1,-3,-7,520]", kept.get(0).getAsJsonObject().get("notificationList").toString());
    }
}

/*
 * Drives the weight feature end to end. WeightSettingActivity takes height, current weight and
 * target weight on a numeric keypad dialog, and WeightActivity then shows BMI, the distance to the
 * target, the record list and a chart. keys maps characters to keypad buttons, setRow opens a
 * row's keypad, types and confirms, and dayOf finds a calendar day cell by its text. The tests
 * cover set-up and recording, the shown weight under a decimal-comma locale, the keypad's input
 * limits, and paging records twenty at a time.
 */
package com.fenrebex.easymemory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.activity.MainActivity;
import com.fenrebex.easymemory.activity.WeightActivity;
import com.fenrebex.easymemory.activity.WeightSettingActivity;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WeightTest extends RobolectricBase {

    /** Taps keys of the open keypad: digits, "." and "<" for delete. */
    private static void keys(Dialog keypad, String keys) {
        int[] digits = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7,
                R.id.tv_8, R.id.tv_9};
        for (char key : keys.toCharArray()) {
            // '.' maps to tv_point and '<' to iv_delete, and a digit indexes digits by its offset
            // from '0' (for example '7' − '0' = 7 gives tv_7), so only digits, '.' and '<' may be
            // passed.
            int id = key == '.' ? R.id.tv_point : key == '<' ? R.id.iv_delete : digits[key - '0'];
            click(keypad.findViewById(id));
        }
    }

    private static void setRow(Activity setting, int row, String keys) {
        click(setting.findViewById(row));
        Dialog keypad = ShadowDialog.getLatestDialog();
        keys(keypad, keys);
        click(keypad.findViewById(R.id.tv_sure));
    }

    /**
     * Walks the calendar grid row by row and returns the first cell whose text matches; the cast
     * requires every cell to be a TextView.
     */
    private static View dayOf(ViewGroup calendar, String day) {
        for (int r = 0; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                if (((TextView) row.getChildAt(c)).getText().toString().equals(day)) {
                    return row.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static String shown(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void setUpRecordAndReadTheLog() {
        loginAs("olga");
        MainActivity main = start(MainActivity.class);
        // For this new user, tile 0 leads to the settings screen first.
        click(item(main.findViewById(R.id.rv_home), 0));
        WeightSettingActivity setting = startNext(main);
        setRow(setting, R.id.rl_height, "175");
        setRow(setting, R.id.rl_current_weight, "80");
        setRow(setting, R.id.rl_target_weight, "70");
        assertEquals("175cm", shown(setting, R.id.tv_height));
        click(setting.findViewById(R.id.tv_next_step));
        waitUntil(setting::isFinishing);
        WeightActivity weight = startNext(setting);
        // BMI is weight over height in metres squared: 80 / 1.75² = 80 / 3.0625 ≈ 26.12.
        waitUntil(() -> shown(weight, R.id.tv_bmi_value).equals("26.12"));
        assertEquals("体重未变化", shown(weight, R.id.tv_change));
        assertEquals("距离目标还需减重", shown(weight, R.id.tv_target_change));
        // The user has 80 − 70 = 10 still to lose, and with no record yet the change line reports
        // no change.
        assertEquals("10", shown(weight, R.id.tv_target_change_value));
        assertEquals("超重", shown(weight, R.id.tv_bmi_result));
        // The three limits equal 18.5, 24 and 28 times 3.0625, rounded to one decimal: 56.66
        // becomes 56.7, 73.5 stays, and 85.75 becomes 85.8.
        assertEquals("56.7kg", shown(weight, R.id.tv_low_critical));
        assertEquals("73.5kg", shown(weight, R.id.tv_medium_critical));
        assertEquals("85.8kg", shown(weight, R.id.tv_high_critical));

        click(weight.findViewById(R.id.btn_add_data));
        Dialog keypad = ShadowDialog.getLatestDialog();
        // The keypad opens on the current weight, and the first key typed replaces it rather than
        // appending.
        assertEquals("80", text(keypad.getWindow().getDecorView(), R.id.tv_value));
        keys(keypad, "78.5");
        click(keypad.findViewById(R.id.tv_sure));
        waitUntil(() -> shown(weight, R.id.tv_current_value).equals("78.5"));

        // Day 10 exists in every month, and one step back on the calendar reaches last month.
        LocalDate picked = LocalDate.now().minusMonths(1).withDayOfMonth(10);
        click(weight.findViewById(R.id.btn_add_data));
        keypad = ShadowDialog.getLatestDialog();
        click(keypad.findViewById(R.id.ll_date));
        Dialog calendar = ShadowDialog.getLatestDialog();
        click(calendar.findViewById(R.id.iv_left));
        assertEquals(picked.getYear() + "年" + picked.getMonthValue() + "月",
                text(calendar.getWindow().getDecorView(), R.id.tv_current_month));
        click(dayOf(calendar.findViewById(R.id.calendarView), "10"));
        click(calendar.findViewById(R.id.tv_sure));
        assertEquals(picked.format(DateTimeFormatter.ofPattern("MM月dd日")),
                text(keypad.getWindow().getDecorView(), R.id.tv_date));
        keys(keypad, "79");
        click(keypad.findViewById(R.id.tv_sure));

        RecyclerView records = weight.findViewById(R.id.recyclerview);
        waitUntil(() -> records.getAdapter().getItemCount() == 2);
        // The 79 is dated a month back, so the current weight stays at the newer 78.5, and the
        // change is 80 − 78.5 = 1.5 down.
        assertEquals("78.5", shown(weight, R.id.tv_current_value));
        assertEquals("80", shown(weight, R.id.tv_initial_value));
        assertEquals("已减重", shown(weight, R.id.tv_change));
        assertEquals("1.5", shown(weight, R.id.tv_change_value));
        assertEquals(View.VISIBLE, weight.findViewById(R.id.tv_change_value).getVisibility());
        assertEquals(R.mipmap.ic_down, shadowOf(((ImageView) weight.findViewById(R.id.iv_change)).getDrawable()).getCreatedFromResId());
        // The record list runs newest first while the chart runs oldest first, with categories
        // MM.dd of the picked day then today and data 79.0 then 78.5.
        assertEquals("78.5", text(item(records, 0), R.id.tv_weight));
        assertEquals(picked.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(item(records, 1), R.id.tv_time));
        AAChartModel chart = ((AAChartView) weight.findViewById(R.id.AAChartView)).getChartModel();
        assertArrayEquals(new String[]{picked.format(DateTimeFormatter.ofPattern("MM.dd")),
                LocalDate.now().format(DateTimeFormatter.ofPattern("MM.dd"))}, chart.getCategories());
        assertArrayEquals(new Object[]{79.0, 78.5}, chart.getSeries()[0].getData());

        // editing the target keeps the starting weight
        click(weight.findViewById(R.id.iv_edit));
        WeightSettingActivity edit = startNext(weight);
        // Only the target changes here, so the initial 80 and the 1.5 drop must survive the
        // settings save.
        setRow(edit, R.id.rl_target_weight, "72");
        click(edit.findViewById(R.id.tv_next_step));
        waitUntil(() -> shown(weight, R.id.tv_target_value).equals("72"));
        assertEquals("80", shown(weight, R.id.tv_initial_value));
        assertEquals("1.5", shown(weight, R.id.tv_change_value));
    }

    @Test
    public void keypadTakesTheShownWeightUnderADecimalCommaLocale() {
        Locale before = Locale.getDefault();
        // Germany formats decimals with a comma, yet the keypad must still show 60.5 and accept
        // it; finally restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            loginAs("rosa");
            api("weight/saveWeightBasicInfo", "{\"height\":160,\"initialWeight\":60.5,\"targetWeight\":55}");
            WeightActivity weight = start(WeightActivity.class);
            waitUntil(() -> shown(weight, R.id.tv_current_value).equals("60.5"));
            click(weight.findViewById(R.id.btn_add_data));
            Dialog keypad = ShadowDialog.getLatestDialog();
            assertEquals("60.5", text(keypad.getWindow().getDecorView(), R.id.tv_value));
            click(keypad.findViewById(R.id.tv_sure));
            // The dialog closing after tv_sure shows that the displayed value was accepted.
            waitUntil(() -> !keypad.isShowing());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void keypadTakesOnePointTwoDecimalsAndDeletesToZero() {
        WeightSettingActivity setting = start(WeightSettingActivity.class);
        click(setting.findViewById(R.id.rl_current_weight));
        Dialog keypad = ShadowDialog.getLatestDialog();
        View pad = keypad.getWindow().getDecorView();
        // With no current weight set, the keypad starts at 50.
        assertEquals("50", text(pad, R.id.tv_value));
        // The 6 replaces the 50 and the second point is ignored, so 6, ., ., 5, 2 gives 6.52.
        keys(keypad, "6..52");
        assertEquals("6.52", text(pad, R.id.tv_value));
        // A third decimal is refused, so the 9 leaves 6.52.
        keys(keypad, "9");
        assertEquals("6.52", text(pad, R.id.tv_value));
        // Four deletes clear all of 6.52, and the emptied value shows 0.
        keys(keypad, "<<<<");
        assertEquals("0", text(pad, R.id.tv_value));
        // A point after a lone zero is not taken, so the later 7 gives 7 rather than 0.7.
        keys(keypad, "0.");
        assertEquals("0", text(pad, R.id.tv_value));
        keys(keypad, "7");
        click(keypad.findViewById(R.id.tv_sure));
        assertEquals("7kg", shown(setting, R.id.tv_current_weight));
    }

    @Test
    public void recordsArePagedTwentyAtATime() {
        loginAs("paul");
        api("weight/saveWeightBasicInfo", "{\"height\":160,\"initialWeight\":60,\"targetWeight\":55}");
        // Adds 25 records, one for each day from 1 to 25 days back, at weights just under 60.
        for (int i = 1; i <= 25; i++) {
            api("weight/recordWeight", "{\"weight\":" + (60 - i * 0.1) + ",\"date\":\"" + LocalDate.now().minusDays(i) + "\"}");
        }
        WeightActivity weight = start(WeightActivity.class);
        RecyclerView records = weight.findViewById(R.id.recyclerview);
        ImageView older = weight.findViewById(R.id.iv_left);
        ImageView newer = weight.findViewById(R.id.iv_right);
        // With the starting weight dated today there are 26 records, 20 on the newest page and 6
        // on the older one.
        waitUntil(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 20);
        // Black marks the direction that still has records and gray marks the end already reached.
        assertEquals(R.mipmap.ic_left_round_black, shadowOf(older.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_right_round_gray, shadowOf(newer.getDrawable()).getCreatedFromResId());

        click(older);
        waitUntil(() -> records.getAdapter().getItemCount() == 6);
        assertEquals(R.mipmap.ic_left_round_gray, shadowOf(older.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_right_round_black, shadowOf(newer.getDrawable()).getCreatedFromResId());
        // Row 5, the last row of the older page, is the oldest record, from 25 days back.
        assertEquals(LocalDate.now().minusDays(25).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")),
                text(item(records, 5), R.id.tv_time));

        click(newer);
        waitUntil(() -> records.getAdapter().getItemCount() == 20);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(item(records, 0), R.id.tv_time));

        // a record made while on the older page brings the newest page back, and paging goes on from there
        click(older);
        waitUntil(() -> records.getAdapter().getItemCount() == 6);
        click(weight.findViewById(R.id.btn_add_data));
        Dialog keypad = ShadowDialog.getLatestDialog();
        keys(keypad, "59");
        click(keypad.findViewById(R.id.tv_sure));
        // Recording while on the older page reloads the newest page with the new 59 at the top.
        waitUntil(() -> records.getAdapter().getItemCount() == 20 && text(item(records, 0), R.id.tv_weight).equals("59"));
        click(older);
        // Paging back again still gives 6 rows, so the new record did not push a row onto the
        // older page.
        waitUntil(() -> records.getAdapter().getItemCount() == 6);
    }
}

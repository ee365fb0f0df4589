/*
 * Robolectric tests of the birthday screens, reached from the home tool list. The list tests log
 * in a user, add entries through the date wheels in BirthdayActivity, then check the rows the app
 * computes: next date, weekday, days left and age. They compare these against values the test
 * works out itself with java.time or ICU's ChineseCalendar. Other steps cover editing, deleting
 * through a row's popup and confirm dialog, and the required-name check.
 */
package com.fenrebex.easymemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.activity.BirthdayActivity;
import com.fenrebex.easymemory.activity.BirthdayListActivity;
import com.fenrebex.easymemory.activity.MainActivity;
import com.ibm.icu.util.ChineseCalendar;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BirthdayTest extends RobolectricBase {

    /**
     * The birthday tool is item 2 of the home list; waiting for the empty view means this needs a
     * user with no birthdays yet.
     */
    private static BirthdayListActivity openList() {
        MainActivity main = start(MainActivity.class);
        click(item(main.findViewById(R.id.rv_home), 2));
        BirthdayListActivity list = startNext(main);
        waitUntil(() -> list.findViewById(R.id.ll_no_data).isShown());
        return list;
    }

    /** Adds a birthday, picking year (null: ignored), month and day as the wheels show them. */
    private static void add(BirthdayListActivity list, String name, boolean lunar, String year, String month, String day) {
        click(list.findViewById(R.id.iv_add));
        BirthdayActivity birthday = startNext(list);
        type(birthday.getWindow().getDecorView(), R.id.et_name, name);
        click(birthday.findViewById(R.id.et_birthday));
        // The type switch turns the wheels to the lunar calendar, so month and day then take lunar
        // labels.
        if (lunar) {
            click(birthday.findViewById(R.id.switch_type));
        }
        if (year == null) {
            click(birthday.findViewById(R.id.ll_ignore_year));
        } else {
            turn(birthday.findViewById(R.id.year), year);
        }
        turn(birthday.findViewById(R.id.month), month);
        turn(birthday.findViewById(R.id.day), day);
        // tv_sure closes the date picker and tv_set saves; the method returns only once the edit
        // screen is finishing.
        click(birthday.findViewById(R.id.tv_sure));
        click(birthday.findViewById(R.id.tv_set));
        waitUntil(birthday::isFinishing);
    }

    @Test
    public void addListEditAndDeleteBirthdays() throws Exception {
        loginAs("mia");
        BirthdayListActivity list = openList();
        RecyclerView birthdays = list.findViewById(R.id.rv_data);
        LocalDate today = LocalDate.now();
        // Five days ahead gives a fixed expected label for the mother's row; withYear(1992) keeps
        // even 29 February valid, since 1992 is a leap year.
        LocalDate next = today.plusDays(5);
        LocalDate born = next.withYear(1992);

        add(list, "妈妈", false, "1992年", next.getMonthValue() + "月", next.getDayOfMonth() + "日");
        add(list, "同学", false, null, today.getMonthValue() + "月", today.getDayOfMonth() + "日");
        waitUntil(() -> rows(birthdays) == 2);

        // Rows are expected soonest first, so today's entry sits above the one five days away even
        // though it was added second.
        View classmate = item(birthdays, 0);
        assertEquals("同学", text(classmate, R.id.et_name));
        assertEquals("今天", text(classmate, R.id.tv_left_days));
        // With the year ignored, the age text is empty.
        assertEquals("", text(classmate, R.id.tv_age));
        View mother = item(birthdays, 1);
        assertEquals("(" + next.getMonthValue() + "月" + next.getDayOfMonth() + "日)", text(mother, R.id.tv_birthday_show));
        assertEquals(next.toString(), text(mother, R.id.tv_target_date));
        assertEquals(next.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA), text(mother, R.id.tv_week));
        assertEquals("5天后", text(mother, R.id.tv_left_days));
        // Period counts full years up to today, and one is added for the coming birthday: if 31
        // full years have passed, the row should read 32 with the age suffix.
        assertEquals((Period.between(born, today).getYears() + 1) + "岁", text(mother, R.id.tv_age));

        click(mother);
        BirthdayActivity edit = startNext(list);
        waitUntil(() -> text(edit.getWindow().getDecorView(), R.id.et_name).equals("妈妈"));
        // The birthday field shows year, month and day joined with their wheel suffixes.
        assertEquals("1992年" + next.getMonthValue() + "月" + next.getDayOfMonth() + "日",
                text(edit.getWindow().getDecorView(), R.id.et_birthday));
        type(edit.getWindow().getDecorView(), R.id.et_name, "母亲");
        click(edit.findViewById(R.id.tv_set));
        waitUntil(() -> text(item(birthdays, 1), R.id.et_name).equals("母亲"));

        // Row 0 is still today's entry, so that is the one deleted.
        click(item(birthdays, 0).findViewById(R.id.iv_more));
        click(latestPopup().findViewById(R.id.ll_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        waitUntil(() -> rows(birthdays) == 1);
        assertEquals("母亲", text(item(birthdays, 0), R.id.et_name));
    }

    @Test
    public void nameIsRequired() {
        // Opened directly with no login: an empty name is refused with a toast and the screen
        // stays open.
        BirthdayActivity birthday = start(BirthdayActivity.class);
        click(birthday.findViewById(R.id.tv_set));
        assertEquals("姓名不能为空", toast());
        assertFalse(birthday.isFinishing());
    }

    @Test
    public void lunarBirthdayFallsOnItsNextLunarDate() {
        loginAs("nina");
        BirthdayListActivity list = openList();
        RecyclerView birthdays = list.findViewById(R.id.rv_data);
        add(list, "奶奶", true, "1950年", "八月", "十五");
        waitUntil(() -> rows(birthdays) == 1);

        LocalDate today = LocalDate.now();
        LocalDate expected = null;
        // The search starts a Gregorian year back and takes the first eighth-month fifteenth not
        // before today, so a date already passed this year moves to next year, and today itself
        // counts as upcoming.
        for (int year = today.getYear() - 1; expected == null; year++) {
            ChineseCalendar chinese = new ChineseCalendar();
            // clear drops the current time and other fields, so only the fields set below decide
            // the date.
            chinese.clear();
            chinese.set(ChineseCalendar.EXTENDED_YEAR, year + 2637);
            // ICU months are zero-based, so 7 is the eighth month; with day 15 this matches the
            // wheels picked above.
            chinese.set(ChineseCalendar.MONTH, 7);
            chinese.set(ChineseCalendar.DAY_OF_MONTH, 15);
            // Converted in the default zone so it compares with LocalDate.now.
            LocalDate date = chinese.getTime().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
            if (!date.isBefore(today)) {
                expected = date;
            }
        }
        View grandma = item(birthdays, 0);
        assertEquals("(八月十五)", text(grandma, R.id.tv_birthday_show));
        assertEquals(expected.toString(), text(grandma, R.id.tv_target_date));
        assertEquals(ChronoUnit.DAYS.between(today, expected) + "天后", text(grandma, R.id.tv_left_days));
    }
}

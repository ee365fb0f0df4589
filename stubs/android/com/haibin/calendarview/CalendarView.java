/*
 * Rebuilds its rows of day cells on every selection or month change; today is fixed at
 * construction, and the selected date is its only changing state.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.LocalDate;

/**
 * Stand-in for com.haibin CalendarView (not served): shows one month as rows of seven days; a tap
 * selects a day, and scrolling to the previous or next month selects that month's first day.
 */
public class CalendarView extends LinearLayout {
    private final LocalDate today = LocalDate.now();
    private LocalDate selected = today;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        showMonth();
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonthValue();
    }

    /**
     * smoothScroll is ignored here, while the library animates the month change when it is true.
     */
    public void scrollToPre(boolean smoothScroll) {
        selected = selected.withDayOfMonth(1).minusMonths(1);
        showMonth();
    }

    public void scrollToNext(boolean smoothScroll) {
        selected = selected.withDayOfMonth(1).plusMonths(1);
        showMonth();
    }

    public Calendar getSelectedCalendar() {
        return new Calendar(selected.getYear(), selected.getMonthValue(), selected.getDayOfMonth());
    }

    private void showMonth() {
        removeAllViews();
        LocalDate first = selected.withDayOfMonth(1);
        int offset = first.getDayOfWeek().getValue() % 7;
        LinearLayout row = null;
        int days = first.lengthOfMonth();
        for (int cell = 0; cell < (offset + days + 6) / 7 * 7; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView dayTv = new TextView(getContext());
            dayTv.setGravity(Gravity.CENTER);
            dayTv.setPadding(0, 16, 0, 16);
            if (cell >= offset && cell < offset + days) {
                LocalDate day = first.plusDays(cell - offset);
                dayTv.setText(String.valueOf(day.getDayOfMonth()));
                boolean isSelected = day.equals(selected);
                dayTv.setBackgroundColor(isSelected ? Color.rgb(63, 123, 224) : Color.TRANSPARENT);
                dayTv.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
                dayTv.setOnClickListener(v -> {
                    selected = day;
                    showMonth();
                });
            }
            row.addView(dayTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}

/*
 * Shows the inflated custom layout at the bottom of a dimmed overlay added to the decor view,
 * refills the day wheel whenever the year or month wheel changes, and maps wheel indexes to and
 * from a Date through Calendar or ChineseCalendar.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.graphics.Color;
import android.icu.util.ChineseCalendar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Android-PickerView's TimePickerView (not served): a date picker laid over the
 * screen on the caller's custom layout, whose WheelViews (year, month, day, in layout order) it
 * fills with solar dates, or with lunar months and days converted by ChineseCalendar.
 */
public class TimePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
            "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八",
            "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十", "廿一", "廿二",
            "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    private final TimePickerBuilder builder;
    private final FrameLayout rootView;
    private final FrameLayout contentContainer;
    private final List<WheelView> wheels = new ArrayList<>();
    private boolean lunar;
    private View clickView;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        rootView = new FrameLayout(builder.context);
        rootView.setBackgroundColor(Color.argb(96, 0, 0, 0));
        rootView.setOnClickListener(v -> {
            if (builder.outSideCancelable) {
                dismiss();
            }
        });
        contentContainer = new FrameLayout(builder.context);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        View layout = LayoutInflater.from(builder.context).inflate(builder.layoutRes, contentContainer, true);
        // Wheels are taken in layout order as year, month, day and so on, while Android-PickerView
        // finds each one by its view id.
        findWheels(layout);
        for (int i = 0; i < wheels.size(); i++) {
            wheels.get(i).setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            wheels.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
        }
        wheels.get(0).setOnItemSelectedListener(this::fillDays);
        wheels.get(1).setOnItemSelectedListener(this::fillDays);
        if (builder.customListener != null) {
            builder.customListener.customLayout(layout);
        }
        setTime(builder.date.getTime());
    }

    private void findWheels(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void setLunarCalendar(boolean lunar) {
        Date date = getTime();
        this.lunar = lunar;
        setTime(date);
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    /**
     * withAnim is ignored here, while the library animates the dialog in when it is true.
     */
    public void show(View v, boolean withAnim) {
        clickView = v;
        if (rootView.getParent() == null) {
            ViewGroup decorView = builder.decorView != null ? builder.decorView
                    : ((Activity) builder.context).findViewById(android.R.id.content);
            decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public void returnData() {
        builder.listener.onTimeSelect(getTime(), clickView);
    }

    /**
     * Only the first three wheels are read, so the time of day is always midnight, while the
     * library's picker also returns the chosen hour, minute and second.
     */
    private Date getTime() {
        int year = START_YEAR + wheels.get(0).getCurrentItem();
        int month = wheels.get(1).getCurrentItem();
        int day = wheels.get(2).getCurrentItem() + 1;
        if (lunar) {
            ChineseCalendar chinese = new ChineseCalendar();
            chinese.clear();
            chinese.set(ChineseCalendar.EXTENDED_YEAR, year + 2637);
            chinese.set(ChineseCalendar.MONTH, month);
            chinese.set(ChineseCalendar.IS_LEAP_MONTH, 0);
            chinese.set(ChineseCalendar.DAY_OF_MONTH, day);
            return chinese.getTime();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    private void setTime(Date date) {
        int year;
        int month;
        int day;
        if (lunar) {
            ChineseCalendar chinese = new ChineseCalendar();
            chinese.setTime(date);
            year = chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
            month = chinese.get(ChineseCalendar.MONTH);
            day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        List<String> years = new ArrayList<>();
        for (int y = START_YEAR; y <= END_YEAR; y++) {
            years.add(y + builder.labels[0]);
        }
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(lunar ? LUNAR_MONTHS[m - 1] : m + builder.labels[1]);
        }
        wheels.get(0).setAdapter(new ListAdapter(years));
        wheels.get(0).setCurrentItem(year - START_YEAR);
        wheels.get(1).setAdapter(new ListAdapter(months));
        wheels.get(1).setCurrentItem(month);
        wheels.get(2).setCurrentItem(day - 1);
    }

    /**
     * Fills the day wheel for the chosen year and month, keeping the chosen day where it still
     * exists.
     */
    private void fillDays() {
        if (wheels.get(1).getAdapter() == null) {
            return;
        }
        List<String> days = new ArrayList<>();
        if (lunar) {
            for (String day : LUNAR_DAYS) {
                days.add(day);
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(START_YEAR + wheels.get(0).getCurrentItem(), wheels.get(1).getCurrentItem(), 1);
            for (int d = 1; d <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
                days.add(d + builder.labels[2]);
            }
        }
        wheels.get(2).setAdapter(new ListAdapter(days));
    }

    private static class ListAdapter implements WheelAdapter<String> {
        private final List<String> items;

        ListAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }
    }
}

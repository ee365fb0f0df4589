/*
 * Shows birthday entries, each with its name, shown birthday, age, next target date with weekday,
 * and days remaining; tapping a row opens BirthdayActivity for its id. The more icon opens a popup
 * whose delete option asks for confirmation, sends a delete request and posts FLUSH_BIRTHDAY_LIST
 * on success. The adapter removes nothing from its list itself.
 */
package com.fenrebex.easymemory.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.activity.BirthdayActivity;
import com.fenrebex.easymemory.bean.BirthdayListBean;
import com.fenrebex.easymemory.dialog.BasicDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.DateUtil;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.ViewHolder> {
    private final List<BirthdayListBean> data;
    private final Activity context;

    public BirthdayAdapter(Activity context, List<BirthdayListBean> data) {
        this.data = data;
        this.context = context;
    }

    /**
     * Appends to the list passed to the constructor, which the adapter holds by reference, then
     * redraws every row.
     */
    public void addData(List<BirthdayListBean> list) {
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_birthday, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public void bindItem(final ViewHolder holder, int position) {
        final BirthdayListBean bean = data.get(position);
        holder.nameTv.setText(bean.getName());
        holder.birthdayShowTv.setText(String.format("(%s)", bean.getBirthdayShow()));
        // Age is filled only when a birthday string exists; that string must match yyyy-MM-dd
        // HH:mm:ss or LocalDate.parse throws.
        if (!TextUtils.isEmpty(bean.getBirthday())) {
            final int age = getAge(bean.getBirthday());
            holder.ageTv.setText(String.format("%d岁", age));
        }
        // targetDate must be in yyyyMMdd form; it is parsed once for the display string and again
        // as a LocalDate to get the weekday, which is shown in Chinese.
        final Date date = DateUtil.stringToDate(bean.getTargetDate(), "yyyyMMdd");
        holder.targetDateTv.setText(DateUtil.format(date, "yyyy-MM-dd"));

        final DateTimeFormatter datePattern = DateTimeFormatter.ofPattern("yyyyMMdd");
        final LocalDate localDate = LocalDate.parse(bean.getTargetDate(), datePattern);
        final DayOfWeek dayOfWeek = localDate.getDayOfWeek();
        holder.weekTv.setText(dayOfWeek.getDisplayName(TextStyle.FULL, Locale.CHINA));

        final int leftDays = bean.getLeftDays();
        // 0 shows the today text, 1 the tomorrow text, and any other value the number followed by
        // the days_later text, so 5 becomes 5 plus that suffix.
        switch (leftDays) {
            case 0:
                holder.leftDaysTv.setText(R.string.today);
                break;

            case 1:
                holder.leftDaysTv.setText(R.string.tomorrow);
                break;

            default:
                holder.leftDaysTv.setText(bean.getLeftDays() + context.getResources().getString(R.string.days_later));
                break;
        }

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, BirthdayActivity.class);
            intent.putExtra("id", bean.getId());
            context.startActivity(intent);
        });

        // The popup is positioned from the more icon but shown over the row's root view.
        holder.moreIv.setOnClickListener(v -> showPopup(holder.itemView, holder.moreIv, bean.getId()));
    }

    private void showPopup(final View parent, final View anchor, Long id) {
        final View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_list_delete, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout deleteLl = popupView.findViewById(R.id.ll_delete);

        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        deleteLl.setOnClickListener(v -> {
            // Confirmation dialog: the left button only closes it; the right button starts the
            // delete and closes both the dialog and the popup without waiting for the server.
            final BasicDialog basicDialog = new BasicDialog(context, 2);
            basicDialog.setOnLeftClickListener(basicDialog::dismiss);
            basicDialog.setOnRightClickListener(() -> {
                deleteBirthday(id);
                basicDialog.dismiss();
                popupWindow.dismiss();
            });
            basicDialog.show();
        });

        // Show the popup just below the anchor view
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Puts the popup's top-left corner at the icon's screen x, just under its bottom edge; an
        // icon at (900, 400) with height 60 places it at (900, 460).
        popupWindow.showAtLocation(parent.getRootView(), Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
    }

    /**
     * Takes a primitive long, so the bean's Long id is unboxed at the call and a null id would
     * throw NullPointerException.
     */
    private void deleteBirthday(long id) {
        final AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);

        // The id is sent as a query parameter of a GET request, with the stored token as a header.
        client.get(context, "http://www.service.example:8083/easyMemory/app/birthday/deleteBirthday?birthdayId=" + id, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Any JSON reply, whatever its code, shows the message and posts
                    // FLUSH_BIRTHDAY_LIST; a reply without msg throws out of the callback.
                    ToastUtil.showShort(response.getString("msg"));
                    EventBus.getDefault().post(new MessageEvent("FLUSH_BIRTHDAY_LIST"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures are not reported to the user.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Counts the full years between the birthday and today, then adds one, so a birthday 23 full
     * years back shows 24.
     */
    private int getAge(String birthday) {
        return Period.between(LocalDate.parse(birthday, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), LocalDate.now()).getYears() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameTv;
        private final TextView birthdayShowTv;
        private final TextView ageTv;
        private final TextView targetDateTv;
        private final TextView weekTv;
        private final TextView leftDaysTv;
        private final ImageView moreIv;


        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.et_name);
            birthdayShowTv = itemView.findViewById(R.id.tv_birthday_show);
            ageTv = itemView.findViewById(R.id.tv_age);
            targetDateTv = itemView.findViewById(R.id.tv_target_date);
            weekTv = itemView.findViewById(R.id.tv_week);
            leftDaysTv = itemView.findViewById(R.id.tv_left_days);
            moreIv = itemView.findViewById(R.id.iv_more);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so holders are not reused
        // across positions.
        return position;
    }
}

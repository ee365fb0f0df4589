/*
 * Shows special days split by their leftDays value. Zero or positive values use the countdown
 * layout with an "is today" or "remain" label, and negative values use the memory-day layout with
 * an "already" label. The number is always shown without its sign. getItemViewType picks the
 * layout, onCreateViewHolder inflates it, and bindItem fills the single ViewHolder type that both
 * layouts share. A tap opens SpecialDayActivity with only the id. A long press, or the delete
 * entry of the popup built by showPopup, asks for confirmation and then calls deleteSpecialDay,
 * which posts FLUSH_SPECIAL_DAY_LIST on success rather than editing data.
 */
package com.fenrebex.easymemory.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.activity.SpecialDayActivity;
import com.fenrebex.easymemory.bean.SpecialDayListBean;
import com.fenrebex.easymemory.dialog.BasicDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.ResourcesManager;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialDayAdapter extends RecyclerView.Adapter<SpecialDayAdapter.ViewHolder> {

    private final Activity context;
    private final List<SpecialDayListBean> data;

    public SpecialDayAdapter(Activity context, List<SpecialDayListBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getItemViewType(final int position) {
        SpecialDayListBean specialDayListBean = data.get(position);
        // leftDays 3 or 0 gives type 1, and leftDays -5 gives type 2.
        return specialDayListBean.getLeftDays() >= 0 ? 1 : 2;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addData(List<SpecialDayListBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Any type other than 1 gets the memory-day layout.
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_countdown_day, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_memory_day, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void bindItem(ViewHolder holder, int position) {
        SpecialDayListBean specialDayListBean = data.get(position);
        String name;
        // With leftDays 3 the row shows the name plus the "remain" text and "3". With -5 it shows
        // the "already" text and "5". With 0 it shows the "is today" text and "0".
        if (specialDayListBean.getLeftDays() == 0) {
            name = specialDayListBean.getName() + ResourcesManager.getString(R.string.is_today);
        } else if (specialDayListBean.getLeftDays() > 0) {
            name = specialDayListBean.getName() + ResourcesManager.getString(R.string.remain);
        } else {
            name = specialDayListBean.getName() + ResourcesManager.getString(R.string.already);
        }
        holder.nameTv.setText(name);
        // Math.abs drops the sign; the suffix chosen above carries whether the day is ahead or
        // past.
        holder.leftDaysTv.setText(String.valueOf(Math.abs(specialDayListBean.getLeftDays())));

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, SpecialDayActivity.class);
            // Only the id is passed as an extra.
            intent.putExtra("id", specialDayListBean.getId());
            context.startActivity(intent);
        });

        holder.itemView.setOnLongClickListener(v -> {
            BasicDialog deleteDialog = new BasicDialog(context, 2);
            deleteDialog.setOnLeftClickListener(deleteDialog::dismiss);
            deleteDialog.setOnRightClickListener(() -> {
                deleteSpecialDay(specialDayListBean.getId());
                deleteDialog.dismiss();
            });
            deleteDialog.show();
            // Returning true consumes the long press, so the tap listener does not also run.
            return true;
        });

    }

    @SuppressLint("ClickableViewAccessibility")
    private void showPopup(View v, View anchor, Long id) {
        // Inflate the delete popup layout
        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_list_delete, null);

        // Creating the PopupWindow
        PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout deleteLl = popupView.findViewById(R.id.ll_delete);

        // A background drawable combined with outside-touchable lets a touch outside the popup
        // close it. Focusable lets the popup receive key events such as back.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        deleteLl.setOnClickListener(v1 -> {
            BasicDialog deleteDialog = new BasicDialog(context, 2);
            deleteDialog.setOnLeftClickListener(deleteDialog::dismiss);
            deleteDialog.setOnRightClickListener(() -> {
                deleteSpecialDay(id);
                deleteDialog.dismiss();
                // Both the confirmation dialog and the popup close once the delete request has
                // been started.
                popupWindow.dismiss();
            });
            deleteDialog.show();

        });

        // Get the location of the anchor view
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Set the position of the PopupWindow
        popupWindow.showAtLocation(v.getRootView(), Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());

    }

    private void deleteSpecialDay(long specialDayId) {
        // This delete runs without a network pre-check and without a loading dialog, and always
        // sends the request.
        AsyncHttpClient client = new AsyncHttpClient();
        //添加请求头
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);
        // The id goes in the query string of a GET request, with the token header and a 5 s
        // timeout.
        client.get(context, "http://api.memo-host.example:8083/easyMemory/app/specialDay/deleteSpecialDay?specialDayId=" + specialDayId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // If the body has no "msg", the JSONException is rethrown unchecked and no
                    // refresh event is posted.
                    ToastUtil.showShort(response.getString("msg"));
                    EventBus.getDefault().post(new MessageEvent("FLUSH_SPECIAL_DAY_LIST"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Only the JSON failure overload is overridden. A failure with a non-JSON body
                // falls through to the library's default handling.
                super.onFailure(statusCode, headers, throwable, response);
            }
        });
    }

    /**
     * One holder class serves both layouts, so each layout must contain the et_name and
     * tv_left_days views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameTv;
        private final TextView leftDaysTv;

        public ViewHolder(View v) {
            super(v);
            nameTv = v.findViewById(R.id.et_name);
            leftDaysTv = v.findViewById(R.id.tv_left_days);
        }
    }
}

/*
 * Lists recorded weights with their dates, one read-only row per WeightDetailBean. bindItem
 * reformats the stored date-time into a year-month-day form and shows the weight without a
 * trailing ".0" when it is a whole number.
 */
package com.fenrebex.easymemory.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.bean.WeightDetailBean;
import com.fenrebex.easymemory.utils.DateUtil;

import java.util.Date;
import java.util.List;

public class WeightAdapter extends RecyclerView.Adapter<WeightAdapter.ViewHolder> {

    private final Activity context;
    private final List<WeightDetailBean> data;

    public WeightAdapter(Activity context, List<WeightDetailBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position gets its own view type, so holders are reused only for the same position.
        return position;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addData(List<WeightDetailBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_weight, parent, false);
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
        WeightDetailBean bean = data.get(position);

        // The date is parsed with the full date-time pattern and shown as year年month月day日, without
        // the time of day.
        Date date = DateUtil.stringToDate(bean.getDate(), "yyyy-MM-dd HH:mm:ss");
        String time = DateUtil.format(date, "yyyy年MM月dd日");
        holder.timeTv.setText(time);

        holder.weightTv.setText(formatDouble(bean.getWeight()));

    }

    /**
     * Math.round gives the nearest long, and if it equals the input the number is whole. 65.0
     * rounds to 65, which is equal, so the result is "65". 65.5 rounds to 66, which is not equal,
     * so Double.toString gives "65.5".
     */
    private String formatDouble(double number) {
        final long i = Math.round(number);
        if (number == i) {
            return Long.toString(i);
        }
        return Double.toString(number);
    }

    /**
     * Holds the date and weight views, looked up once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView timeTv;
        private final TextView weightTv;

        public ViewHolder(View v) {
            super(v);
            timeTv = v.findViewById(R.id.tv_time);
            weightTv = v.findViewById(R.id.tv_weight);
        }
    }
}

/*
 * Lists the daily drink times, labelling each row with its cup number and time; tapping a row only
 * shows a not-supported toast.
 */
package com.fenrebex.easymemory.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.bean.DrinkTimeBean;
import com.fenrebex.easymemory.utils.ResourcesManager;
import com.fenrebex.easymemory.utils.ToastUtil;

import java.util.List;

/**
 * Holds the caller's list by reference; the adapter never changes it.
 */
public class DrinkAdapter extends RecyclerView.Adapter<DrinkAdapter.ViewHolder> {
    private final List<DrinkTimeBean> data;
    private final Activity context;

    public DrinkAdapter(Activity context, List<DrinkTimeBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drink, parent, false);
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
        final DrinkTimeBean bean = data.get(position);
        // Cup numbers start at 1: position 0 is formatted into which_cup as 1, and position 7 as
        // 8.
        holder.itemTv.setText(String.format(ResourcesManager.getString(R.string.which_cup), position + 1));
        // The time string is shown as given, with no formatting.
        holder.timeTv.setText(bean.getTime());
        holder.itemView.setOnClickListener(v -> ToastUtil.showShort(R.string.custome_not_supported));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemTv;
        private final TextView timeTv;


        public ViewHolder(View itemView) {
            super(itemView);
            itemTv = itemView.findViewById(R.id.tv_item);
            timeTv = itemView.findViewById(R.id.tv_time);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so row holders are not recycled between positions.
        return position;
    }
}

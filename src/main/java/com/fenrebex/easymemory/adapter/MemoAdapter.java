/*
 * Shows a list of memos in a RecyclerView and lets each row be opened for editing or deleted
 * through the server. bindItem fills a row from the shared data list and wires two listeners. A
 * row tap starts MemoActivity with the memo's fields as extras. The delete icon opens a
 * confirmation dialog whose right button calls deleteMemo. The delete request does not touch data
 * itself: on success it posts a FLUSH_MEMO_LIST event on the default EventBus, so the displayed
 * rows only change when the list is rebuilt from that event.
 */
package com.fenrebex.easymemory.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.activity.MemoActivity;
import com.fenrebex.easymemory.bean.MemoListBean;
import com.fenrebex.easymemory.dialog.BasicDialog;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.DateUtil;
import com.fenrebex.easymemory.utils.NetworkUtil;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoAdapter extends RecyclerView.Adapter<MemoAdapter.ViewHolder> {

    private final Activity context;
    /**
     * Held by reference, not copied: addData appends to the caller's list, and every position
     * lookup reads from it.
     */
    private final List<MemoListBean> data;

    public MemoAdapter(Activity context, List<MemoListBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getItemViewType(final int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addData(List<MemoListBean> list) {
        // New items go after the existing rows, and the full-refresh notify redraws every visible
        // row.
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_memo, parent, false);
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
        MemoListBean memoListBean = data.get(position);
        // An empty or null title hides the title view and lets the content take 9 lines instead of
        // 6. Both branches set visibility and max lines because a holder can be bound again.
        if(TextUtils.isEmpty(memoListBean.getTitle())){
            holder.titleTv.setVisibility(View.GONE);
            holder.contentTv.setMaxLines(9);
        }else {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(memoListBean.getTitle());
            holder.contentTv.setMaxLines(6);
        }
        holder.contentTv.setText(memoListBean.getContent());
        // The stored time is parsed with the full date-time pattern and reformatted to
        // year.month.day, so the time of day is not shown.
        Date date = DateUtil.stringToDate(memoListBean.getTime(), "yyyy-MM-dd HH:mm:ss");
        String time = DateUtil.format(date, "yyyy.MM.dd");
        holder.timeTv.setText(time);

        // The lambda captures memoListBean, so the dialog deletes the memo that was bound when the
        // listener was set.
        holder.deleteIv.setOnClickListener(v -> {
            BasicDialog deleteDialog = new BasicDialog(context, 2);
            deleteDialog.setOnLeftClickListener(deleteDialog::dismiss);
            deleteDialog.setOnRightClickListener(() -> {
                deleteMemo(memoListBean.getId());
                deleteDialog.dismiss();
            });
            deleteDialog.show();

        });

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, MemoActivity.class);
            // The extras carry the whole memo, so the editor screen receives every field at once.
            intent.putExtra("id", memoListBean.getId());
            intent.putExtra("title", memoListBean.getTitle());
            intent.putExtra("content", memoListBean.getContent());
            intent.putExtra("time", memoListBean.getTime());
            context.startActivity(intent);
        });

    }

    private void deleteMemo(long noteId) {
        // When the network check fails, no request is made. The confirmation dialog still closes,
        // because the caller dismisses it after this returns.
        if (!NetworkUtil.preHandleRequest(context)) {
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        //添加请求头
        client.addHeader("token", SPUtil.getToken());
        // Every request carries the stored token header and gives up after 5000 ms.
        client.setTimeout(5000);
        // The memo id is appended as a query parameter of a GET request.
        client.get(context, "http://api.memo-host.example:8083/easyMemory/app/memo/deleteMemo?memoId=" + noteId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LoadingDialog.dismiss();
                try {
                    // If the body has no "msg" string, getString throws and the error is rethrown
                    // unchecked, so no refresh event is posted.
                    ToastUtil.showShort(response.getString("msg"));
                    EventBus.getDefault().post(new MessageEvent("FLUSH_MEMO_LIST"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Looks up the four row views once per inflated layout, so binding only sets their content and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleTv;
        private final TextView contentTv;
        private final TextView timeTv;
        private final ImageView deleteIv;

        public ViewHolder(View v) {
            super(v);
            titleTv = v.findViewById(R.id.tv_title);
            contentTv = v.findViewById(R.id.tv_content);
            timeTv = v.findViewById(R.id.tv_time);
            deleteIv = v.findViewById(R.id.iv_delete);
        }
    }
}

/*
 * Lists saved passwords, one row per entry, with copy buttons for the account and password, a
 * show/hide toggle and a delete action. Where data is stored depends on the "PASSWORD_SAVE_TYPE"
 * value read through SPUtil. When it is 1, deletes and saves go to the server. Otherwise the
 * adapter's data list is the store, and after each change the whole list is written back as JSON
 * under "PASSWORD_LIST". Server deletes post FLUSH_PASSWORD_LIST instead of changing data, while
 * local deletes remove the row and notify only that position. antiShakeSave ties an edit field to
 * a debounced save that checks validData before writing by either route.
 */
package com.fenrebex.easymemory.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.activity.PasswordActivity;
import com.fenrebex.easymemory.bean.PasswordListBean;
import com.fenrebex.easymemory.dialog.BasicDialog;
import com.fenrebex.easymemory.dialog.LoadingDialog;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.AESUtil;
import com.fenrebex.easymemory.utils.JsonUtil;
import com.fenrebex.easymemory.utils.NetworkUtil;
import com.fenrebex.easymemory.utils.SPUtil;
import com.fenrebex.easymemory.utils.ToastUtil;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordAdapter extends RecyclerView.Adapter<PasswordAdapter.ViewHolder> {

    private final Activity context;
    /**
     * This is the caller's list, shared by reference. In local mode it is also exactly what gets
     * serialized to preferences.
     */
    private final List<PasswordListBean> data;

    public PasswordAdapter(Activity context, List<PasswordListBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position gets its own view type, so a holder is reused only for the same position.
        return position;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addData(List<PasswordListBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_password, parent, false);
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
        PasswordListBean passwordListBean = data.get(position);
        holder.nameTv.setText(passwordListBean.getName());
        holder.accountTv.setText(passwordListBean.getAccount());
        // Every bind starts the password masked with the text class plus the password variation.
        // The toggle compares against this exact combination.
        holder.passwordTv.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        holder.passwordTv.setText(passwordListBean.getPassword());

        holder.copyAccountIv.setOnClickListener(v -> {
            // Copies what the view currently shows, which is the bound account.
            copyTextToClipboard(holder.accountTv.getText().toString());
            Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
        });

        holder.copyPasswordIv.setOnClickListener(v -> {
            copyTextToClipboard(holder.passwordTv.getText().toString());
            Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
        });

        holder.switchIv.setOnClickListener(v -> {
            // Only the exact masked value counts as hidden. Any other input type is treated as
            // shown, so the next tap masks the field again.
            if(holder.passwordTv.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)){
                holder.switchIv.setImageResource(R.mipmap.ic_show);
                holder.passwordTv.setInputType(InputType.TYPE_CLASS_TEXT);
            }else {
                holder.switchIv.setImageResource(R.mipmap.ic_hide);
                holder.passwordTv.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                holder.passwordTv.clearFocus();
            }
        });

        holder.deleteLl.setOnClickListener(v -> {
            BasicDialog deleteDialog = new BasicDialog(context, 2);
            deleteDialog.setOnLeftClickListener(deleteDialog::dismiss);
            deleteDialog.setOnRightClickListener(() -> {
                // The storage mode is read when the user confirms, not at bind time, so a changed
                // setting applies to rows that are already on screen.
                if (SPUtil.readInt("PASSWORD", "PASSWORD_SAVE_TYPE") == 1) {
                    deletePassword(passwordListBean.getId());
                } else {
                    // the bound position may be stale after earlier removals
                    int index = data.indexOf(passwordListBean);
                    // remove(Object) drops the first equal element. If the bean is already gone,
                    // nothing is removed, index is -1, and no notify is sent. For rows A, B, C,
                    // after A is deleted B's holder can still hold position 1, but indexOf returns
                    // 0, which is what notifyItemRemoved needs.
                    data.remove(passwordListBean);
                    if (index >= 0) {
                        notifyItemRemoved(index);
                    }
                    Gson gson = new Gson();
                    // The remaining list replaces the previously stored value. An empty list is
                    // stored as "[]".
                    SPUtil.save("PASSWORD", "PASSWORD_LIST", gson.toJson(data));
                }
                deleteDialog.dismiss();
            });
            deleteDialog.show();

        });

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, PasswordActivity.class);
            intent.putExtra("id", passwordListBean.getId());
            intent.putExtra("name", passwordListBean.getName());
            intent.putExtra("account", passwordListBean.getAccount());
            intent.putExtra("password", passwordListBean.getPassword());
            context.startActivity(intent);
        });

    }

    private void copyTextToClipboard(final String text) {
        // Posts the clipboard write to the main thread. When this is already called on the main
        // thread, runOnUiThread runs it immediately.
        context.runOnUiThread(() -> {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("playerId", text));
        });
    }

    @SuppressLint("CheckResult")
    private void antiShakeSave(EditText editText, ViewHolder holder, Long id, int position) {

        //防抖动
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        // textChanges emits the current text on subscribe and then each change. debounce passes a
        // value only after 500 ms with no newer change, so three keystrokes typed 200 ms apart
        // produce one save, 500 ms after the last.
        Disposable disposable = RxTextView.textChanges(editText)
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> {
                    //保存数据
                    if (validData(holder)) {
                        if (SPUtil.readInt("PASSWORD", "PASSWORD_SAVE_TYPE") == 1) {
                            savePassword(holder, id);
                        } else {
                            Gson gson = new Gson();
                            // The entry is found by the position given when the subscription was
                            // made. Its new values come from the holder's views, not from the
                            // emitted text.
                            PasswordListBean bean = data.get(position);
                            bean.setName(holder.nameTv.getText().toString());
                            bean.setAccount(holder.accountTv.getText().toString());
                            bean.setPassword(holder.passwordTv.getText().toString());
                            // The whole list is rewritten, not just the edited entry.
                            SPUtil.save("PASSWORD", "PASSWORD_LIST", gson.toJson(data));
                        }
                    }
                });
        compositeDisposable.add(disposable);
    }

    private void savePassword(ViewHolder holder, Long id) {
        // Builds the request body from the id and the three texts in the holder's views. The
        // password is encrypted with AESUtil, while name and account are sent as typed.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", id);
            jsonObject.put("name", holder.nameTv.getText().toString());
            jsonObject.put("account", holder.accountTv.getText().toString());
            jsonObject.put("password", AESUtil.encrypt(holder.passwordTv.getText().toString()));
        } catch (Exception e) {
            // Any failure while building the body, including encryption, becomes unchecked, and no
            // request is sent.
            throw new RuntimeException(e);
        }

        HttpEntity httpEntity = JsonUtil.Json2Entity(jsonObject);

        AsyncHttpClient client = new AsyncHttpClient();
        //添加请求头
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);
        client.post(context, "http://api.memo-host.example:8083/easyMemory/app/password/savePassword", httpEntity, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Both handlers only call their super methods, so neither success nor failure is
                // shown to the user or changes data.
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
            }
        });
    }

    private void deletePassword(long passwordId) {
        // If the network check fails, nothing is sent and the confirmation dialog is still
        // dismissed by the caller.
        if (!NetworkUtil.preHandleRequest(context)) {
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        //添加请求头
        client.addHeader("token", SPUtil.getToken());
        client.setTimeout(5000);
        // Sends a GET with the id as a query parameter, using the same token header and 5 s
        // timeout as the other requests.
        client.get(context, "http://api.memo-host.example:8083/easyMemory/app/password/deletePassword?passwordId=" + passwordId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                LoadingDialog.dismiss();
                try {
                    // A body without "msg" makes getString throw, and the error is rethrown
                    // unchecked, so the refresh event is skipped.
                    ToastUtil.showShort(response.getString("msg"));
                    // The deleted row stays in data here. Only the FLUSH_PASSWORD_LIST event is
                    // posted.
                    EventBus.getDefault().post(new MessageEvent("FLUSH_PASSWORD_LIST"));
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
     * Returns true only when name, account and password are all non-empty. TextUtils.isEmpty
     * checks only null or zero length, so text made only of spaces passes.
     */
    private boolean validData(ViewHolder holder) {
        if (TextUtils.isEmpty(holder.nameTv.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(holder.accountTv.getText().toString())) {
            return false;
        }

        return !TextUtils.isEmpty(holder.passwordTv.getText().toString());
    }

    /**
     * Holds the row's seven views, looked up once per inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout deleteLl;
        private final TextView nameTv;
        private final TextView accountTv;
        private final TextView passwordTv;
        private final ImageView copyAccountIv;
        private final ImageView copyPasswordIv;
        private final ImageView switchIv;

        public ViewHolder(View v) {
            super(v);
            deleteLl = v.findViewById(R.id.ll_delete);
            nameTv = v.findViewById(R.id.tv_name);
            accountTv = v.findViewById(R.id.tv_account);
            passwordTv = v.findViewById(R.id.tv_password);
            copyAccountIv = v.findViewById(R.id.iv_copy_account);
            copyPasswordIv = v.findViewById(R.id.iv_copy_password);
            switchIv = v.findViewById(R.id.iv_switch);
        }
    }
}

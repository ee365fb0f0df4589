/*
 * Builds the home grid of feature tiles and routes each tap by the tile's title text. The weight,
 * birthday, countdown and memo tiles need a signed-in user; otherwise they show a dialog that can
 * open WxLoginActivity, while the drink tile opens without checks. The password tile first asks
 * where passwords are kept, stores the answer in PASSWORD_SAVE_TYPE, and requires login for only
 * one of the two choices.
 */
package com.fenrebex.easymemory.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.activity.BirthdayListActivity;
import com.fenrebex.easymemory.activity.DrinkActivity;
import com.fenrebex.easymemory.activity.MemoListActivity;
import com.fenrebex.easymemory.activity.PasswordListActivity;
import com.fenrebex.easymemory.activity.SpecialDayListActivity;
import com.fenrebex.easymemory.activity.WeightActivity;
import com.fenrebex.easymemory.activity.WeightSettingActivity;
import com.fenrebex.easymemory.activity.WxLoginActivity;
import com.fenrebex.easymemory.bean.HomeBean;
import com.fenrebex.easymemory.dialog.BasicDialog;
import com.fenrebex.easymemory.utils.LoginUtil;
import com.fenrebex.easymemory.utils.SPUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    /**
     * Held by reference; tile order, images and titles come from the caller.
     */
    private final List<HomeBean> data;
    private final Activity context;

    public HomeAdapter(Activity context, List<HomeBean> data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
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
        final HomeBean bean = data.get(position);
        // The image id is loaded through Glide, with the request tied to the row view.
        Glide.with(holder.itemView).load(bean.getImgId()).into(holder.imgIv);
        holder.titleTv.setText(bean.getTitle());

        holder.itemView.setOnClickListener(v -> {
            // Stays null whenever a dialog is shown instead, so the check at the end starts
            // nothing.
            Intent intent = null;
            // Matching uses the exact Chinese title strings, so a tile whose title matches none of
            // these cases does nothing when tapped.
            switch (bean.getTitle()) {
                case "体重":
                    if (!LoginUtil.isLogin()) {
                        showLoginDialog();
                        break;
                    } else {
                        // WxLoginActivity writes IS_INITIALIZED after sign-in; any value other
                        // than 1 sends the user to WeightSettingActivity with type 0 first.
                        if (SPUtil.readInt("WEIGHT", "IS_INITIALIZED") != 1) {
                            intent = new Intent(context, WeightSettingActivity.class);
                            intent.putExtra("type", 0);
                        } else {
                            intent = new Intent(context, WeightActivity.class);
                        }
                    }
                    break;

                case "8杯水":
                    intent = new Intent(context, DrinkActivity.class);
                    break;

                case "生日":
                    if (!LoginUtil.isLogin()) {
                        showLoginDialog();
                        break;
                    } else {
                        intent = new Intent(context, BirthdayListActivity.class);
                    }
                    break;

                case "密码本":
                    // Ask where passwords are stored the first time
                    if (SPUtil.readInt("PASSWORD", "PASSWORD_SAVE_TYPE") == 0) {
                        // Reached while PASSWORD_SAVE_TYPE is still 0; each button writes its
                        // choice before anything else, so this dialog stops appearing once either
                        // button is tapped.
                        final BasicDialog basicDialog = new BasicDialog(context, 3);
                        // The left button saves 2 and opens the list directly, with no login
                        // check.
                        basicDialog.setOnLeftClickListener(() -> {
                            SPUtil.save("PASSWORD", "PASSWORD_SAVE_TYPE", 2);
                            context.startActivity(new Intent(context, PasswordListActivity.class));
                            basicDialog.dismiss();
                        });

                        // The right button saves 1; without a login it shows the login dialog and
                        // returns, leaving this dialog open with the choice already stored.
                        basicDialog.setOnRightClickListener(() -> {
                            SPUtil.save("PASSWORD", "PASSWORD_SAVE_TYPE", 1);
                            if (!LoginUtil.isLogin()) {
                                showLoginDialog();
                                return;
                            }
                            context.startActivity(new Intent(context, PasswordListActivity.class));
                            basicDialog.dismiss();
                        });

                        basicDialog.show();
                    } else {
                        // only passwords kept in the cloud need a login
                        if (SPUtil.readInt("PASSWORD", "PASSWORD_SAVE_TYPE") == 1 && !LoginUtil.isLogin()) {
                            showLoginDialog();
                            break;
                        } else {
                            // Any stored type other than 1, or type 1 while signed in, opens the
                            // list.
                            intent = new Intent(context, PasswordListActivity.class);
                        }
                    }
                    break;

                case "倒数&纪念日":
                    if (!LoginUtil.isLogin()) {
                        showLoginDialog();
                        break;
                    } else {
                        intent = new Intent(context, SpecialDayListActivity.class);
                    }
                    break;

                case "备忘记事本":
                    if (!LoginUtil.isLogin()) {
                        showLoginDialog();
                        break;
                    } else {
                        intent = new Intent(context, MemoListActivity.class);
                    }
                    break;
                // Unmatched titles leave intent null, so the tap does nothing.
                default:

            }
            if (intent != null) {
                context.startActivity(intent);
            }
        });
    }


    /**
     * The left button only closes the dialog and the right one opens WxLoginActivity, which
     * finishes itself after a successful sign-in.
     */
    private void showLoginDialog() {
        final BasicDialog dialog = new BasicDialog(context, 1);
        dialog.setOnLeftClickListener(dialog::dismiss);
        dialog.setOnRightClickListener(() -> {
            context.startActivity(new Intent(context, WxLoginActivity.class));
            dialog.dismiss();
        });
        dialog.show();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgIv;
        private final TextView titleTv;


        public ViewHolder(View itemView) {
            super(itemView);
            imgIv = itemView.findViewById(R.id.iv_img);
            titleTv = itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Per-position view types keep each tile's holder bound to one position.
        return position;
    }
}

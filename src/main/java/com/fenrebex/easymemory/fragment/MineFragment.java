/*
 * Shows the signed-in user's name or a not-signed-in label, and offers feedback and logout.
 * showUser reads LoginUtil each time it runs: at setup, after logout, and when a FLUSH_USER_INFO
 * message arrives on EventBus. This way the header follows login changes made on other screens.
 * The fragment stays registered from initData until onDestroy.
 */
package com.fenrebex.easymemory.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.activity.FeedbackActivity;
import com.fenrebex.easymemory.activity.WxLoginActivity;
import com.fenrebex.easymemory.base.BaseFragment;
import com.fenrebex.easymemory.event.MessageEvent;
import com.fenrebex.easymemory.utils.LoginUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的：用户信息、意见反馈、退出登录
 */
public class MineFragment extends BaseFragment {
    private TextView nameTv;
    private TextView feedbackTv;
    private TextView logoutTv;

    @Override
    public int setView() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View rootView) {
        nameTv = rootView.findViewById(R.id.tv_name);
        feedbackTv = rootView.findViewById(R.id.tv_feedback);
        logoutTv = rootView.findViewById(R.id.tv_logout);
    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice. This check lets initData run
        // again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        showUser();
    }

    @Override
    public void initListener() {
        // The name acts as a login button only while the user is logged out.
        nameTv.setOnClickListener(v -> {
            if (!LoginUtil.isLogin()) {
                startActivity(new Intent(getActivity(), WxLoginActivity.class));
            }
        });
        feedbackTv.setOnClickListener(v -> startActivity(new Intent(getActivity(), FeedbackActivity.class)));
        logoutTv.setOnClickListener(v -> {
            LoginUtil.logout();
            // The header is refreshed directly here, right after logout.
            showUser();
        });
    }

    private void showUser() {
        // When logged in, the user's name and the logout button are shown. When logged out, the
        // placeholder text is shown and the logout button is hidden.
        if (LoginUtil.isLogin()) {
            nameTv.setText(LoginUtil.getPerson().getName());
            logoutTv.setVisibility(View.VISIBLE);
        } else {
            nameTv.setText(R.string.not_login);
            logoutTv.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The constant comes first so that a null message is ignored rather than throwing.
        if ("FLUSH_USER_INFO".equals(event.getMessage())) {
            showUser();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

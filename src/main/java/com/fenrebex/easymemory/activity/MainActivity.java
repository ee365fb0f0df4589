/*
 * Hosts the home and mine fragments in fl_main and switches between them from the bottom radio
 * group. Both fragments are created in initData but added to the fragment manager only on first
 * selection; after that, switching hides one and shows the other, so their views are kept. A
 * stored token, if present, is copied into the application and the user info is fetched.
 */
package com.fenrebex.easymemory.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.base.BaseActivity;
import com.fenrebex.easymemory.base.EasyMemoryApplication;
import com.fenrebex.easymemory.fragment.HomeFragment;
import com.fenrebex.easymemory.fragment.MineFragment;
import com.fenrebex.easymemory.utils.LoginUtil;
import com.fenrebex.easymemory.utils.SPUtil;

public class MainActivity extends BaseActivity {

    @BindView(R.id.fl_main)
    FrameLayout mainFl;
    @BindView(R.id.rg_menu)
    RadioGroup menuRg;
    @BindView(R.id.rb_home)
    RadioButton homeRb;
    @BindView(R.id.rb_mine)
    RadioButton mineRb;

    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    /**
     * Null until the first selection, which switchFragment handles by adding without hiding.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        String token = SPUtil.getToken();
        // A null or empty token skips the copy and the user-info request.
        if (!TextUtils.isEmpty(token)) {
            EasyMemoryApplication.token = token;
            LoginUtil.getUserInfo(this);
        }
    }

    @Override
    public void initListener() {
        menuRg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_home:
                    switchFragment(currentFragment, homeFragment);
                    currentFragment = homeFragment;
                    break;
                case R.id.rb_mine:
                    switchFragment(currentFragment, mineFragment);
                    currentFragment = mineFragment;
                    break;
            }
        });
        // Checking home after the listener is set runs it once, adding the home fragment with no
        // previous fragment to hide.
        menuRg.check(R.id.rb_home);
    }

    /**
     * Does nothing when from and to are the same. Example: first switch from home to mine hides
     * home and adds mine; switching back hides mine and shows the already added home.
     */
    private void switchFragment(Fragment from, Fragment to) {
        if (from != to) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                if (from != null) {
                    ft.hide(from).add(R.id.fl_main, to).commit();
                } else {
                    ft.add(R.id.fl_main, to).commit();
                }
            } else {
                if (from != null) {
                    ft.hide(from).show(to).commit();
                } else {
                    ft.show(to).commit();
                }
            }
        }
    }
}

/*
 * Builds the home screen's fixed list of six tool tiles, each a title with an icon, and shows them
 * in a three-column grid, which gives two rows. HomeAdapter receives the list in the order the
 * tiles are added here.
 */
package com.fenrebex.easymemory.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.easymemory.R;
import com.fenrebex.easymemory.adapter.HomeAdapter;
import com.fenrebex.easymemory.base.BaseFragment;
import com.fenrebex.easymemory.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：六个工具
 */
public class HomeFragment extends BaseFragment {
    private RecyclerView homeRv;

    @Override
    public int setView() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View rootView) {
        homeRv = rootView.findViewById(R.id.rv_home);
    }

    @Override
    public void initData() {
        List<HomeBean> homeList = new ArrayList<>();
        // The titles are weight, eight cups of water, birthday, password book, countdown and
        // anniversary days, and memo notebook. Changing the order of these lines changes each
        // tile's adapter position.
        homeList.add(HomeBean.builder().title("体重").imgId(R.mipmap.ic_weight).build());
        homeList.add(HomeBean.builder().title("8杯水").imgId(R.mipmap.ic_drink).build());
        homeList.add(HomeBean.builder().title("生日").imgId(R.mipmap.ic_birthday).build());
        homeList.add(HomeBean.builder().title("密码本").imgId(R.mipmap.ic_password).build());
        homeList.add(HomeBean.builder().title("倒数&纪念日").imgId(R.mipmap.ic_special_day).build());
        homeList.add(HomeBean.builder().title("备忘记事本").imgId(R.mipmap.ic_memo).build());
        homeRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        homeRv.setAdapter(new HomeAdapter(getActivity(), homeList));
    }

    @Override
    public void initListener() {
    }
}

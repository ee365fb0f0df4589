/*
 * Abstract fragment base that inflates the layout a subclass returns from setView and then runs
 * three setup hooks in a fixed order: view lookup, data loading and listener wiring. The inflated
 * view is kept in rootView so subclasses can reach it after onCreateView.
 */
package com.fenrebex.easymemory.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends Fragment {
    protected View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, so attaching here would add it twice.
        rootView = inflater.inflate(setView(), container, false);
        // initView runs before initData and initListener, so those hooks can use the views found
        // here.
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        // Intentionally does not save instance state
    }

    public abstract int setView();

    public abstract void initView(View rootView);

    public abstract void initData();

    public abstract void initListener();


}

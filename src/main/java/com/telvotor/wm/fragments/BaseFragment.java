/*
 * Abstract fragment base whose state-saving and view-state-restoring overrides only delegate to
 * Fragment and add no state of their own; every concrete subclass must implement onPageSelected.
 */
package com.telvotor.wm.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
    /**
     *当fragment作为viewPager的一页，页面被选择时的处理事件
     */
    abstract public void onPageSelected();
}

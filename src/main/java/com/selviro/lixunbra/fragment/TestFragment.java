/*
 * Placeholder screen that inflates the test layout and does no setup in init.
 */
package com.selviro.lixunbra.fragment;

import com.selviro.lixunbra.R;
import com.selviro.lixunbra.fragment.base.BaseFragment;

public class TestFragment extends BaseFragment {

    @Override
    protected void init() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_test;
    }
}

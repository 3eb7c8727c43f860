/*
 * Base for fragments hosted by a BaseActivity. It inflates the subclass's layout, injects
 * annotated views with xUtils, then calls init. HTTP access and navigation are forwarded to the
 * host activity.
 */
package com.selviro.lixunbra.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.selviro.lixunbra.activity.base.BaseActivity;
import com.selviro.lixunbra.net.http.OkHttp;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {

    protected abstract void init();

    protected abstract int setLayoutId();

    protected BaseActivity mActivity;

    protected View mView;

    /**
     * Order matters. The host is cast first, and a host that is not a BaseActivity throws
     * ClassCastException. The view must exist before injection, and init runs last so it can use
     * the injected views. mActivity is null until this runs, so the forwarding methods need it
     * first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        mView = inflater.inflate(setLayoutId(), container, false);
        ViewUtils.inject(this, mView);
        init();
        return mView;
    }

    public OkHttp getHttp() {
        return mActivity.getHttp();
    }

    public void showActivity(Class<?> skip) {
        mActivity.showActivity(skip);
    }

    public void showActivity(Class<?> skip, int value) {
        mActivity.showActivity(skip, value);
    }

    public void showActivity(Class<?> skip, Serializable value) {
        mActivity.showActivity(skip, value);
    }

    /**
     * Started from the fragment rather than the activity, so the result comes back to this
     * fragment's onActivityResult.
     */
    public void showActivityForResult(Class<?> skip, int code) {
        startActivityForResult(new Intent(mActivity, skip), code);
    }
}

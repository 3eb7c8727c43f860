/*
 * Home screen with three fragment tabs that inherits background reconnect scanning from its base
 * activity. init runs the base setup first, then builds the tabs and asks for phone-state, storage
 * and location permissions.
 */
package com.selviro.lixunbra.activity;

import android.Manifest;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.luck.picture.lib.permissions.RxPermissions;
import com.ys.module.toast.ToastTool;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.fragment.HealthFragment;
import com.selviro.lixunbra.fragment.MyFragment;
import com.selviro.lixunbra.fragment.PyhsioFragment;

import io.reactivex.functions.Consumer;

/**
 * 首页页面
 */

public class MainActivity extends BaseReconnectMoreBlueActivity {
    @ViewInject(android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_tab;
    }

    @Override
    protected void init() {
        // Base setup starts the location check, the rescan timer, the broadcast receiver and the
        // BLE listeners before the tabs are built.
        super.init();
        initTab();

        requestPermissions();

    }

    private void requestPermissions(){
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits one Boolean that is true only when all four permissions are granted.
        rxPermissions.request( Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // Any denial shows a toast and the screen keeps running.
                if (!aBoolean) {
                    ToastTool.showNormalShort(MainActivity.this, R.string.app_get_permission_error_text);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initTab() {

        // res, tabs and clz are indexed in parallel; the loop runs over clz, so the icon array and
        // the string array need at least three entries each.
        int[] res = {R.drawable.selector_home_persion_one,R.drawable.selector_home_persion_two,R.drawable.selector_home_persion_three,
                };
        String[] tabs = getResources().getStringArray(R.array.home_persion_text);
        Class[] clz = {PyhsioFragment.class,HealthFragment.class,MyFragment.class,};
        // Tab标签
        mTabHost.setup(this, getSupportFragmentManager(),
                R.id.realtabcontent);

        for (int i = 0, len = clz.length; i < len; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabs[i]).setIndicator(
                    getTabItemView(res[i], tabs[i]));
            mTabHost.getTabWidget().setDividerDrawable(null);
            mTabHost.addTab(tabSpec, clz[i], null);
        }

    }

    private View getTabItemView(int icon, String name) {
        // Inflated without a parent because the tab widget attaches the returned view as the tab
        // indicator.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
        ImageView imageView = view.findViewById(R.id.imageview);
        imageView.setImageResource(icon);
        TextView textView = view.findViewById(R.id.textview);
        textView.setText(name);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isExit returns true for this key the event is consumed here; otherwise default
        // handling applies.
        if (isExit(keyCode))
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }
}

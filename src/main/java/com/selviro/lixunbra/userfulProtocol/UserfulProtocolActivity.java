/*
 * Shows the bundled user agreement page in a WebView. When the intent extra "value" is not 1, a
 * continue button opens MainActivity, saves SPHELPER_APP_PRIVACY_POLICY as true and finishes,
 * ending the privacy-then-agreement sequence that PrivacyPolicyActivity starts.
 */
package com.selviro.lixunbra.userfulProtocol;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.Constans;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.activity.MainActivity;
import com.selviro.lixunbra.activity.base.BaseActivity;

public class UserfulProtocolActivity extends BaseActivity{

    @ViewInject(R.id.tb_title)
    private TitleBar mTitleBar;

    @ViewInject(R.id.web_view)
    WebView mWeb;

    @Override
    public void init() {
        mTitleBar.setTitle(R.string.userful_protocol_text);

        // With the default of 2, a caller that sets no extra gets the continue button; 1 makes the
        // page view-only.
        if (getIntent().getIntExtra("value", 2) != 1) {
            mTitleBar.setRightBtnText(R.string.continue_text);
            mTitleBar.setRightCallback(new TitleBar.RightCallback() {
                @Override
                public void rightClick(View view) {
                    showActivity(MainActivity.class);
                    // put uses apply, so the flag is written asynchronously after MainActivity has
                    // been started.
                    SPHelper.put(Constans.SPHELPER_APP_PRIVACY_POLICY, true);
                    finish();
                }
            });
        }
        updateShow();
    }

    public void updateShow() {
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.setBackgroundColor(0);
        mWeb.loadUrl("file:///android_asset/web/user_agrment.html");
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Blocks all navigation so the page cannot leave the local asset.
                return true;
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webview;
    }
}

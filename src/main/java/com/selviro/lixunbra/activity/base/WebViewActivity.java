/*
 * Shows a page in a WebView with JavaScript on; the title bar text and the URL come from the
 * intent extras title and url.
 */
package com.selviro.lixunbra.activity.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.ys.module.title.TitleBar;
import com.selviro.lixunbra.R;

/**
 * 网页：标题和地址由 title、url 传入
 */
public class WebViewActivity extends BaseActivity {

    @ViewInject(R.id.tb_title)
    private TitleBar mTitleBar;

    @ViewInject(R.id.web_view)
    WebView mWeb;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void init() {
        mTitleBar.setTitle(getIntent().getStringExtra("title"));
        mWeb.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, link clicks would open in an external browser instead of this
        // view.
        mWeb.setWebViewClient(new WebViewClient());
        mWeb.loadUrl(getIntent().getStringExtra("url"));
    }
}

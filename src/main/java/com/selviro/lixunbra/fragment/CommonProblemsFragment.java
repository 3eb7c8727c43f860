/*
 * Shows a server-hosted HTML page of questions in an embedded WebView, with JavaScript on and
 * every followed link kept inside the same view.
 */
package com.selviro.lixunbra.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.ys.module.Config;
import com.selviro.lixunbra.R;
import com.selviro.lixunbra.fragment.base.BaseFragment;

public class CommonProblemsFragment extends BaseFragment {

    @ViewInject(R.id.wb_content)
    private  WebView wb_content;


    @Override
    protected void init() {


        wb_content.getSettings().setJavaScriptEnabled(true);
        // The page address is the configured server root plus a fixed relative path, so the page
        // follows whatever Config.URL_ROOT points to.
        wb_content.loadUrl(Config.URL_ROOT + "html/questions.html");

        //设置WebViewClient
         wb_content.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links inside this WebView
                // rather than handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        //设置WebViewChromeClient
         wb_content.setWebChromeClient(new WebChromeClient());

    }

    @Override
    protected int setLayoutId( ) {

        return R.layout.fragment_common_problem;
    }
}

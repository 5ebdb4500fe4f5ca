/*
 * Shows any page under the saved login: the optional title goes into the header, SdkJs is exposed
 * as SDK, and cookies are copied for the url before it loads.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 网页页面：显示 extra "url" 的页面，extra "title" 为标题（可无）
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getIdByLayout(this, "yyj_sdk_activity_web_view"));
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // Without a title extra the title view keeps whatever text the layout gives it.
        if (title != null) {
            TextView tvTitle = findViewById(ResourceUtils.getIdById(this, "tv_title"));
            tvTitle.setText(title);
        }
        WebView webView = findViewById(ResourceUtils.getIdById(this, "web_view"));
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // SdkJs 绑定本页面（而非游戏页面），SdkJs.webBack 才能关闭它
        SdkJs sdkJs = new SdkJs(this);
        sdkJs.setWebView(webView);
        webView.addJavascriptInterface(sdkJs, "SDK");
        // Copying cookies before loadUrl lets the very first request carry the session.
        Utils.synCookies(this, url, SPModel.getCookies(this));
        webView.loadUrl(url);
    }
}

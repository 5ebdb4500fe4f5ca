/*
 * Opens a JavaScript-enabled WebView, binds SdkJs to it as the page object SDK, copies the saved
 * cookies onto the pay address and posts the order built from the PayInfo extra.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 支付页面：把 extra "PAY_INFO" 的支付参数 POST 到支付地址，结果由页面调用 SDK.payCompletion 返回
 */
public class SdkPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getIdByLayout(this, "yyj_sdk_activity_web_view"));
        // The extra must be present, because every pay field below is read from it without a
        // check.
        PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra("PAY_INFO");
        WebView webView = findViewById(ResourceUtils.getIdById(this, "web_view"));
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        SdkJs sdkJs = new SdkJs(this);
        sdkJs.setWebView(webView);
        webView.addJavascriptInterface(sdkJs, "SDK");
        // Cookies are set before postUrl so the pay request carries the logged-in session.
        Utils.synCookies(this, HttpConstants.URL_PAY, SPModel.getCookies(this));
        // The timestamp is whole seconds: 12345999 ms gives 12345.
        String params = HttpModel.getPayParams(this, String.valueOf(Globals.GAME_ID), SPModel.getUid(this),
                String.valueOf(System.currentTimeMillis() / 1000), payInfo.getServer(), payInfo.getRole(),
                payInfo.getGoodsId(), payInfo.getGoodsName(), payInfo.getMoney(), payInfo.getCpOrderId(), payInfo.getExt());
        // getBytes() encodes the form body with the platform default charset.
        webView.postUrl(HttpConstants.URL_PAY, params.getBytes());
    }
}

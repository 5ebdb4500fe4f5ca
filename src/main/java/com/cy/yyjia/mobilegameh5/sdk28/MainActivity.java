/*
 * Hosts an H5 game page inside a full-screen web view and drives it through SdkManager callbacks.
 * onCreate binds the views, shows the privacy dialog when SPModel has no stored consent, then
 * registers listeners and starts the SDK. Consent reaches the SDK through agreement(), and init
 * success triggers login. Login success builds a fresh web view in flContent, configures it, loads
 * getGameUrl() and hides the splash image. On HarmonyOS the platform WebView is used, otherwise
 * the com.tencent.smtt WebView, and one of the two is created per login; logout brings the splash
 * back and finishing the activity ends the process.
 */
package com.cy.yyjia.mobilegameh5.sdk28;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.yyjia.mobilegameh5.sdk28.dialog.onDialogClickListener;
import com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle1;
import com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle2;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.SystemUtils;
import com.cy.yyjia.sdk.utils.Utils;

public class MainActivity extends Activity {

    /**
     * Alias of this for use inside the anonymous listeners, where this would mean the listener.
     */
    private Activity mActivity;
    private ImageView ivSplash;
    private FrameLayout flContent;
    /**
     * Game view on devices that are not HarmonyOS; null until the first login success calls
     * createWebView.
     */
    private com.tencent.smtt.sdk.WebView mWebView;
    /**
     * Game view on HarmonyOS; null until the first login success calls createWebView.
     */
    private WebView mSystemWebView;
    private Object webViewObj;
    /**
     * Time in milliseconds of the back press that last showed the exit toast; starting at 0 makes
     * the first press always show it.
     */
    private long mLastPressTime = 0;


    /**
     * Permission tip title and body filled by showPermissionTip; mLlTipContent is the container it
     * shows or hides.
     */
    TextView mTvTitle;
    TextView mTvText;
    LinearLayout mLlTipContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 非任务根且由桌面启动时，关闭重复打开的页面
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a launcher MAIN intent closes a non-root instance; any other intent lets it
            // continue.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                super.finish();
                return;
            }
        }
        // initView must run before initSDK, because the SDK callbacks use ivSplash, flContent and
        // the tip views.
        setContentView(R.layout.activity_main);
        mActivity = this;
        initView();
        showAgreementDialog();
        initSDK();
    }

    /**
     * Returns at once when consent is stored; otherwise a first dialog either sends consent
     * through clickAgreePrivacy or, on refusal, escalates to show2Dialog.
     */
    private void showAgreementDialog() {
        if (SPModel.getIsAgree(mActivity)) {
            return;
        }
        privacyDialogStyle1 dialog = new privacyDialogStyle1(mActivity, new onDialogClickListener() {

            @Override
            public void clickOk() {
                // 点击同意
                clickAgreePrivacy();
            }

            @Override
            public void clickCancel() {
                // 点击拒绝
                show2Dialog();
            }
        });
        // Non-cancelable, so back or an outside tap cannot close it without a choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Listeners are set before setDebug, init and onCreate, so any callback raised during init
     * reaches them. When consent is already stored, agreement() is sent right after, because
     * showAgreementDialog skipped the dialog in that case.
     */
    private void initSDK() {
        SdkManager.getInstance().setInitListener(new InitListener() {
            @Override
            public void onSuccess() {
                // Login starts only after a successful init.
                SdkManager.getInstance().login();
            }

            @Override
            public void onError(String msg) {
                // The toast is posted through runOnUiThread, so it shows on the main thread
                // whichever thread reports the error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void showAgreementDialog() {
                // The SDK can ask for the dialog again; it still returns early when consent is
                // stored.
                MainActivity.this.showAgreementDialog();
            }

            @Override
            public void showPermissionView(int permissionIndex) {
                MainActivity.this.showPermissionTip(permissionIndex);
            }
        });
        SdkManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess() {
                // Each login success replaces the game WebView in flContent with a new one.
                createWebView();

                initWebView();

                // The splash stays visible while the view is built and the load starts.
                ivSplash.setVisibility(View.GONE);
            }

            @Override
            public void onError(String msg) {
                Log.i("cyp206", msg);
            }

            @Override
            public void onCancel() {
                Log.i("cyp206", "cancel");
            }
        });
        SdkManager.getInstance().setPayListener(new PayListener() {
            @Override
            public void onSuccess(String qfOrder, String money) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {

            }
        });
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                // The views are only hidden, not destroyed; the next login success replaces them
                // in createWebView.
                ivSplash.setVisibility(View.VISIBLE);
                if (mWebView != null)
                    mWebView.setVisibility(View.GONE);
                if (mSystemWebView != null)
                    mSystemWebView.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {

            }


        });
        SdkManager.getInstance().setExitGameListener(new ExitGameListener() {
            @Override
            public void onSuccess() {
                // Goes through the overridden finish(), so the process exits.
                MainActivity.this.finish();
            }

            @Override
            public void onCancel() {

            }
        });
        SdkManager.getInstance().setDebug(true);

        SdkManager.getInstance().init(mActivity);

        SdkManager.getInstance().onCreate(mActivity);

        if (SPModel.getIsAgree(mActivity)) {
            clickAgreePrivacy();
        }
    }

    /**
     * Second chance after a refusal: accepting sends consent, refusing ends the process with
     * System.exit(0).
     */
    private void show2Dialog() {
        privacyDialogStyle2 dialog2 = new privacyDialogStyle2(mActivity, new onDialogClickListener() {
            @Override
            public void clickOk() {
                clickAgreePrivacy();
            }

            @Override
            public void clickCancel() {
                System.exit(0);
            }
        });
        dialog2.setCancelable(false);
        dialog2.show();
    }

    private void clickAgreePrivacy() {
        SdkManager.getInstance().agreement();
    }

    /**
     * Index 1 selects the device-information text, and any other index selects the storage text.
     */
    private void showPermissionTip(int index) {
        String title;
        String con;
        if (index == 1) {
            title = "需要申请设备信息权限";
            con = "需要申请设备信息权限，读取Android-id、IMEI，目的为保护帐号安全。拒绝或取消授权不影响使用其他服务。";
        } else {
            title = "需要申请储存权限";
            con = "需要申请储存权限，目的为实现帐号、图片的缓存和使用，图片保存与分享。拒绝或取消授权不影响使用其他服务。";
        }
        // Example: index 1 shows the device text, 2 shows the storage text, and 3 sets the storage
        // text but hides the container.
        mLlTipContent.setVisibility(index > 2 ? View.GONE : View.VISIBLE);
        mTvTitle.setText(title);
        mTvText.setText(con);
    }

    /**
     * Removes and destroys any earlier web view of either kind, then adds one new full-size view
     * to flContent and registers the SDK JavaScript bridge on it.
     */
    private void createWebView() {
        if (mWebView != null) {
            flContent.removeView(mWebView);
            mWebView.destroy();
        }
        if (mSystemWebView != null) {
            flContent.removeView(mSystemWebView);
            mSystemWebView.destroy();
        }
        // 鸿蒙系统使用系统 WebView，其他系统使用腾讯 WebView
        if (SystemUtils.isHarmonyOs()) {
            mSystemWebView = new WebView(mActivity);
            mSystemWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            flContent.addView(mSystemWebView);
            // The bridge is registered again in initSystemWebView after loadUrl.
            SdkManager.getInstance().addJavaScript(mSystemWebView);
        } else {
            mWebView = new com.tencent.smtt.sdk.WebView(mActivity);
            mWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            flContent.addView(mWebView);
            SdkManager.getInstance().addJavaScript(mWebView);
        }

    }

    private void initView() {
        ivSplash = findViewById(R.id.iv_splash);
        flContent = findViewById(R.id.fl_content);
        mTvTitle = findViewById(R.id.tvTitle);
        mTvText = findViewById(R.id.tvText);
        mLlTipContent = findViewById(R.id.llTipContent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sdk生命周期调用
        SdkManager.getInstance().onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(mActivity);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy runs.
        SdkManager.getInstance().onDestroy(mActivity);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded, since the SDK raises the requests and shows tips
        // through showPermissionView.
        SdkManager.getInstance().requestPermission(requestCode, permissions, grantResults);
    }

    private void exitGame() {
        // The activity closes only when ExitGameListener.onSuccess fires.
        SdkManager.getInstance().exitGame(mActivity);
    }

    /**
     * Any finish of this activity terminates the process; the duplicate launch in onCreate closes
     * only itself through super.finish().
     */
    @Override
    public void finish() {
        super.finish();
        System.exit(0);
    }

    /**
     * Branches on the same check as createWebView, so the field it configures is the one just
     * created.
     */
    private void initWebView() {
        // 鸿蒙系统，使用系统内置webview
        if (SystemUtils.isHarmonyOs()) {
            initSystemWebView();
        } else {
            initTencentWebView();
        }
    }

    /**
     * Sends payment URLs to external apps and enables JavaScript and DOM storage. It then copies
     * SDK cookies for the game URL and loads that URL.
     */
    private void initSystemWebView() {
        mSystemWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 微信 H5 支付
                if (url.startsWith("weixin://wap/pay?")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                }
                // 支付宝
                if ((url.startsWith("alipays:") || url.startsWith("alipay")) && Utils.isInstallApp(mActivity, "com.eg.android.AlipayGphone")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                }
                // On API 26 and later, false lets the web view load the URL itself; below that,
                // the default handling decides.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    return super.shouldOverrideUrlLoading(view, url);
                return false;
            }
        });
        mSystemWebView.setWebChromeClient(new WebChromeClient());
        android.webkit.WebSettings webSetting = mSystemWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Cookies for the game URL are handed to Utils.synCookies before loadUrl, so they are set
        // up ahead of the first request.
        Utils.synCookies(mActivity, SdkManager.getInstance().getGameUrl(), SdkManager.getInstance().getCookies(mActivity));
        Log.e("5555", SdkManager.getInstance().getGameUrl());
        mSystemWebView.loadUrl(SdkManager.getInstance().getGameUrl());
        SdkManager.getInstance().addJavaScript(mSystemWebView);
    }

    /**
     * Same setup as initSystemWebView, using the com.tencent.smtt classes for client, settings and
     * loading.
     */
    private void initTencentWebView() {
        mWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                // 微信 H5 支付
                if (url.startsWith("weixin://wap/pay?")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                }
                // 支付宝
                if ((url.startsWith("alipays:") || url.startsWith("alipay")) && Utils.isInstallApp(mActivity, "com.eg.android.AlipayGphone")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    return super.shouldOverrideUrlLoading(view, url);
                return false;
            }
        });
        mWebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient());
        com.tencent.smtt.sdk.WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);
        Utils.synCookies(mActivity, SdkManager.getInstance().getGameUrl(), SdkManager.getInstance().getCookies(mActivity));
        Log.e("5555", SdkManager.getInstance().getGameUrl());
        mWebView.loadUrl(SdkManager.getInstance().getGameUrl());
        SdkManager.getInstance().addJavaScript(mWebView);
    }

    /**
     * Back first walks the web view history. Only when neither view can go back does the
     * double-press exit apply.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webview 回退
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else if (mSystemWebView != null && mSystemWebView.canGoBack()) {
                mSystemWebView.goBack();
                return true;
            }
        }

        // 双击退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long nowTime = System.currentTimeMillis();
            // Example: a press at 10000 with mLastPressTime 0 shows the toast; a press at 11500 is
            // 1500 ≤ 2000 and finishes; a press at 12100 instead is 2100 > 2000 and shows the
            // toast again.
            if (nowTime - mLastPressTime > 2000) {
                Toast.makeText(mActivity, R.string.toast_exit_app, Toast.LENGTH_SHORT).show();
                mLastPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
        }
        return false;
    }
}

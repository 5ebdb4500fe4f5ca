/*
 * Shows a web page in a dialog that fills the display height and 90% of its width, pinned to the
 * left edge, with four tab labels and a JavaScript bridge named SDK. onCreateView inflates the
 * layout, and initView then finds the views, attaches the bridge, configures the WebView, sets the
 * tab listeners and loads the start URL, in that order. Each time the dialog resumes, onResume
 * hides the system bars and resizes the window. A quick second key press steps back in web history
 * or closes the dialog. A navigation whose URL contains op=logout is passed through mHandler,
 * which logs out and closes the dialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * HomeInfo:竖页webview
 */
public class WebViewPortraitDialog extends DialogFragment {
    private WebView webView;
    private TextView tvWode, tvFuli, tvYouxi, tvHotGame;
    private Activity mActivity;

    /**
     * Time of the last press that opened a double-press window; 0 means none yet, so the first
     * press always just records its time.
     */
    private long mKeyDownTime = 0;

    /**
     * Start URL with Globals.URL_CHANNEL already appended by the two-argument constructor; the
     * other constructors leave it null.
     */
    private String webUrl;

    public WebViewPortraitDialog() {
    }

    public WebViewPortraitDialog(Activity activity) {
        this.mActivity = activity;
    }

    public WebViewPortraitDialog(Activity activity, String webUrl) {
        this.mActivity = activity;
        this.webUrl = webUrl + Globals.URL_CHANNEL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Replaces any activity passed to a constructor with the one currently hosting the
        // fragment, so the no-argument constructor also works.
        mActivity = getActivity();
        View view = inflater.inflate(ResourceUtils.getIdByLayout(mActivity,
                inflateLayoutName()), null);
        initView(view);
        // Requested here, before the dialog's content is set, because a window feature can only be
        // requested before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) { //只计按下
                    return false;
                }
                // A press more than 500 ms after the recorded one only records its time. A press
                // within 500 ms calls onKeyDown without updating the time. With a press at 1000
                // ms, presses at 1300 and 1400 ms both go back, while one at 1600 ms opens a new
                // window.
                if (System.currentTimeMillis() - mKeyDownTime > 500) { //执行一次
                    mKeyDownTime = System.currentTimeMillis();
                } else { //双击执行
                    onKeyDown();
                }
                // Returning false leaves every key event unconsumed, so the dialog's default key
                // handling still runs after this listener.
                return false;
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //在竖屏模式下隐藏状态栏，竖屏下，全屏的处理方法
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getDialog().getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getDialog().getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View
                    .SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }

        getDialog().setCancelable(true);
        // A transparent background removes the default dialog frame, so the inflated layout alone
        // sets what is visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 在竖屏模式下的padding
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // The size comes from the display, not the activity. On a 1080×1920 display the window
        // becomes 972 wide (1080×0.9) and 1920 tall, pinned left, with the content behind it
        // dimmed.
        WindowManager m = mActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        p.height = (int) (d.getHeight() * 1.0);
        p.width = (int) (d.getWidth() * 0.9);
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.gravity = Gravity.LEFT;
        getDialog().getWindow().setAttributes(p);
    }

    /**
     * The bridge is added and the clients and settings are applied before initData issues the
     * first load. This lets the start page call SDK and lets its finish reach onPageFinished.
     */
    protected void initView(View view) {
        tvWode = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_wode"));
        webView = view.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
        tvYouxi = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_youxi"));
        tvFuli = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_fuli"));
        tvHotGame = view.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_hotgame"));
        SdkJs js = new SdkJs(mActivity);
        js.setWebView(webView);
        webView.addJavascriptInterface(js, "SDK");
        initWebView();
        initListener();
        initData(webUrl);
    }

    /**
     * Each tab click passes its own label first to allTvSetting, which highlights it and whitens
     * the other three, and then calls initData.
     */
    private void initListener() {
        tvWode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvWode, tvYouxi, tvFuli, tvHotGame);
                initData("");
            }
        });
        tvYouxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvYouxi, tvWode, tvFuli, tvHotGame);
                initData("");
            }
        });
        tvFuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvFuli, tvWode, tvYouxi, tvHotGame);
                initData("");
            }
        });
        tvHotGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvHotGame, tvWode, tvYouxi, tvFuli);
                initData("");
            }
        });
    }

    /**
     * Passes the saved cookie string to Utils.synCookies for the url before loadUrl, so whatever
     * that sets is in place when the request starts.
     */
    private void initData(String url) {
        String cookies = SPModel.getCookies(mActivity);
        Utils.synCookies(mActivity, url, cookies);
        webView.loadUrl(url);
    }

    private void initWebView() {
        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
                // The channel suffix is appended before both the log and the logout check, and the
                // suffixed URL is what reaches the superclass.
                url = url + Globals.URL_CHANNEL;
                LogUtils.E("----web view  url----:" + url);
                //找到关键词，则退出sdk,并退出游戏，返回游戏登录界面即可
                if (url.indexOf("op=logout") != -1) {
                    // The logout is sent to mHandler as message 9001 instead of being done here,
                    // so it runs later in handleMessage; the navigation itself still continues.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 9001;
                    mHandler.sendMessage(msg);
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
                //页面加载完成，停止加载框
                LoadingDialog.stopDialog();
                super.onPageFinished(webView, url);
            }
        });
        webView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
        });
        // JavaScript is enabled after addJavascriptInterface in initView but before any page
        // loads, so the SDK object is available to the first page.
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
        webSettings.setSupportZoom(false); //不支持缩放
        webSettings.setBuiltInZoomControls(true); //设置控制
        webSettings.setUseWideViewPort(true); //支持viewport
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true); //应用可以有缓存
        webSettings.setDomStorageEnabled(true); //启用或禁用的DOM缓存
        /**javascript**/
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true); //启用定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE); //app缓存的最大尺寸
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND); //支持相应页面的插件
    }


    /**
     * Adds the fragment with commitAllowingStateLoss, so it can be shown even after the activity
     * has saved its state; toString gives each instance its own tag.
     */
    public void showDialog(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager.beginTransaction().add(this, this.toString()).commitAllowingStateLoss();
    }

    /**
     * The standard show commits normally, so it throws if the activity has already saved its
     * state.
     */
    public void showDialog(FragmentManager fragmentManager) {
        this.show(fragmentManager, this.toString());

    }

    /**
     * getDialog is null until the fragment has created its dialog, so calling this before showing
     * does nothing.
     */
    public void dismissDialog() {
        if (getDialog() != null) {
            dismiss();
        }
    }

    /**
     * Called on a quick second key press. It steps back through web history and closes the dialog
     * only when there is no page to return to.
     */
    public void onKeyDown() {
        goBack();
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismissDialog();
        }
    }

    private String inflateLayoutName() {
        return "yyj_sdk_portrait_web_view";
    }

    /**
     * color is a color resource id, resolved to its value through the activity's resources; flag
     * sets the view's selected state.
     */
    private void setTvSetting(TextView textView, boolean flag, int color) {
        textView.setTextColor(mActivity.getResources().getColor(color));
        textView.setSelected(flag);
    }

    /**
     * The first label becomes selected in the highlight color, and the other three become
     * unselected and white, so only one tab is marked after each call.
     */
    private void allTvSetting(TextView textView, TextView textView1, TextView textView2, TextView textView3) {
        setTvSetting(textView, true, ResourceUtils.getIdByColor(mActivity, "yyj_sdk_webview_text_selected"));
        setTvSetting(textView1, false, ResourceUtils.getIdByColor(mActivity, "white"));
        setTvSetting(textView2, false, ResourceUtils.getIdByColor(mActivity, "white"));
        setTvSetting(textView3, false, ResourceUtils.getIdByColor(mActivity, "white"));
    }


    /**
     * Created when the fragment is constructed, so messages run on the looper of the constructing
     * thread. For 9001 it logs out through SdkCenter, reports success to the change-password
     * listener and dismisses this dialog.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9001) {
                //点击退出游戏登录界面
                SdkCenter.getInstance().logout();
                SdkCenter.getInstance().getChangePasswordListener().onSuccess();
                dismiss();
            }
        }
    };
}

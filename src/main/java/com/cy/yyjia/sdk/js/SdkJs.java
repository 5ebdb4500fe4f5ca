/*
 * Bridges page JavaScript to the SDK and the host app; each public method is marked
 * @JavascriptInterface and acts on the activity given at construction. It keeps whichever web view
 * setWebView receives, a system android.webkit view or a com.tencent.smtt view, so an account
 * change can reload that page. Methods that touch views or dialogs post their work through
 * runOnUiThread, because bridge calls arrive off the main thread. Results leave through SdkCenter
 * and SdkManager listeners and logout calls, through intents to QQ or the platform app, or through
 * values saved in SPModel.
 */
package com.cy.yyjia.sdk.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.dialog.BaseDialog;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.floatball.FloatBall;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

public class SdkJs {
    private WebView systemWebView;
    private com.tencent.smtt.sdk.WebView webView;

    private Activity mActivity;

    public SdkJs(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Any other object is ignored. Each call sets at most one of the two fields, and the other
     * field keeps its earlier value.
     */
    public void setWebView(Object view) {
        if (view instanceof WebView) this.systemWebView = (WebView) view;
         else if (view instanceof com.tencent.smtt.sdk.WebView) this.webView = (com.tencent.smtt.sdk.WebView) view;
    }

    private BaseDialog mDialogFragment;

    /**
     * 支付结果
     * @param status：success--成功
     * @param orderID--订单ID
     * @param promptMessage--失败时的提示信息
     */
    @JavascriptInterface
    public void payCompletion(String status, String orderID, String promptMessage) {
        // The three strings are read inside the UI-thread runnable, so the callback fires after
        // this method has returned.
        LogUtils.E("---status----:" + status);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "success" shows the success toast and calls onSuccess with the order id. Any
                // other non-empty status shows the page's promptMessage and calls onError. A null
                // or empty status does nothing.
                if ("success".equals(status)) {
                    //支付成功回调
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_pay_success"));
                    SdkCenter.getInstance().getPayListener().onSuccess(status, orderID);
                } else if (!TextUtils.isEmpty(status)) {
                    //支付失败回调
                    ToastUtils.showShortToast(mActivity, promptMessage);
                    SdkCenter.getInstance().getPayListener().onError();
                }
            }
        });
    }

    /**
     * 跳转QQ
     * @param qq
     */
    @JavascriptInterface
    public boolean openQQChart(String qq) {
        try {
            // If no installed app handles the mqqwpa scheme, startActivity throws
            // ActivityNotFoundException and false is returned to the page.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;//uin是发送过去的qq号码
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * 加入QQ群
     * @param key
     */
    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        // key is appended after the already percent-encoded query of the inner url. Any exception
        // from startActivity, not only a missing handler, becomes false.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 自动登录
     * @param show
     */
    @JavascriptInterface
    public void onAutoLoginAction(boolean show) {
        Log.e("webviewAL", "" + show);
        // Only saves the flag; nothing is shown or reloaded here.
        SPModel.setAutoLoginStatus(mActivity, show);
    }

    /**
     * 游戏APP内侧小屏幕-隐藏小球
     * @param isFloat
     */
    @JavascriptInterface
    public void onFloatStatusAction(boolean isFloat) {
        Log.e("webviewF", "" + isFloat);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // false hides the float view at once; true is only saved, so the ball is not shown
                // again here.
                if (!isFloat) {
                    SdkManager.getInstance().hideFloatView(mActivity);
                }
            }
        });
        // Written on the bridge thread, so the flag may be saved before the hide runnable runs.
        SPModel.setHideFloatBall(mActivity, isFloat);
    }

    /**
     * 判断游戏是否安装-安装直接打开
     * @param jsonContent
     * @param pkgName
     */
    @JavascriptInterface
    public void onGamePlayAction(String jsonContent, String pkgName) {
        Log.e("webview", pkgName + "  " + jsonContent);
        // Three-way fallback: open the game if pkgName is installed; otherwise open the platform
        // app's MainActivity with jsonContent; otherwise open the download page with the channel
        // suffix.
        if (Utils.isInstallApp(mActivity, pkgName)) {
            Utils.openApp(mActivity, pkgName);
        } else {
            if (Utils.isInstallApp(mActivity, Config.APP_PACKAGE_NAME)) {
                Utils.openAppDetail(mActivity, Config.APP_PACKAGE_NAME, Config.APP_PACKAGE_NAME + ".activity.MainActivity", jsonContent);
            } else {
                String downloadUrl = "https://www.download-portal.example/index.php?ac=app" + Globals.URL_CHANNEL;
                Utils.startThirdPartyApp(mActivity, downloadUrl);
            }
        }
    }

    /**
     * 判断平台APP是否安装-已安装则打开支付页，未安装则跳转浏览器下载
     * @param downLoadUrl
     */
    @JavascriptInterface
    public void onPayAction(String downLoadUrl) {
        Log.e("webview", downLoadUrl + "  ");
        // Same check as onGamePlayAction without the game step: the platform app's payment screen
        // if it is installed, otherwise the URL the page passed.
        if (Utils.isInstallApp(mActivity, Config.APP_PACKAGE_NAME)) {
            Utils.openAppPay(mActivity, Config.APP_PACKAGE_NAME, Config.APP_PACKAGE_NAME + ".activity.MainActivity");
        } else {
            Utils.startThirdPartyApp(mActivity, downLoadUrl);
        }
    }

    /**
     * 跳转交易详情页
     * @param downLoadUrl--
     * @param jsonContent
     */
    @JavascriptInterface
    public void openAppTransactionDetail(String downLoadUrl, String jsonContent) {
        Log.e("webview", downLoadUrl + "  ");
        // Follows onPayAction but hands jsonContent to the transaction-detail launcher.
        if (Utils.isInstallApp(mActivity, Config.APP_PACKAGE_NAME)) {
            Utils.openAppTransactionDetail(mActivity, Config.APP_PACKAGE_NAME, Config.APP_PACKAGE_NAME + ".activity.MainActivity", jsonContent);
        } else {
            Utils.startThirdPartyApp(mActivity, downLoadUrl);
        }
    }

    /**
     * 账号退出-弹出切换账号框
     */
    @JavascriptInterface
    public void onAccountLogoutAction() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The float ball's dialog is closed before the logout dialog is created and shown.
                FloatBall.getInstance(mActivity).dismissDialog();
                LogoutDialog logoutDialog = new LogoutDialog();
                logoutDialog.setChangeAccountListener(new ChangeAccountListener() {
                    @Override
                    public void changeSmallAccount() {
                        if (webView != null) {
                            webView.loadUrl(SdkCenter.getInstance().getGameUrl());
                        }
                        if (systemWebView != null) {
                            systemWebView.loadUrl(SdkCenter.getInstance().getGameUrl());
                        }
                    }
                });
                logoutDialog.showDialog(mActivity);
            }
        });
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A held dialog is closed before the session ends.
                if (mDialogFragment != null) mDialogFragment.dismissDialog();
                SdkCenter.getInstance().logout();
            }
        });
    }

    /**结束Activity**/
    @JavascriptInterface
    public void webBack() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finishes only when the host is a WebViewActivity; under any other host the call
                // does nothing.
                if (mActivity != null && mActivity instanceof WebViewActivity)
                    mActivity.finish();
            }
        });
    }

    @JavascriptInterface    //切换大号
    public void switchAccount() {
        // Unlike logout, this goes through SdkManager rather than SdkCenter.
        LogUtils.D("SDK-jsswitchAccount");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().logout();
            }
        });
    }
}

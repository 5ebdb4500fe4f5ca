/*
 * Declares the full surface of the SDK that a game calls. It covers setup and activity lifecycle
 * hooks, login, logout and account switching, payment, role upload, float view control and queries
 * for user and config values. The setters take the callback objects through which results of these
 * actions are reported.
 */
package com.cy.yyjia.sdk.interfaces;

import android.app.Activity;
import android.content.Context;

import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

/**
 * SDK 对外接口，SdkManager 与 SdkCenter 共同实现
 */
public interface SdkListener {

    void init(Context context);

    void login();

    void logout();

    void test();

    void exitGame(Activity activity);

    void exitDialog();

    void uploadRole(String roleId, String roleName, String roleLevel, String serverName);

    /**
     * Every payment value, the amount included, is passed as a string.
     */
    void pay(String server, String role, String goodsId, String goodsName, String money, String cpOrderId, String ext);

    void realNameAuthentication();

    void showFloatView(Activity activity);

    void hideFloatView(Activity activity);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    String getUid();

    String getUserName();

    String getSessionId();

    int getGameId();

    void setInitListener(InitListener initListener);

    void setLoginListener(LoginListener loginListener);

    void setLogoutListener(LogoutListener logoutListener);

    void setExtraListener(ExtraListener extraListener);

    void setExitGameListener(ExitGameListener exitGameListener);

    void setPayListener(PayListener payListener);

    void setChangePasswordListener(ChangePasswordListener changePasswordListener);

    void addJavaScript(Object object);

    /**
     * Takes the same arguments as Activity.onRequestPermissionsResult, so a result can be
     * forwarded as it arrives.
     */
    void requestPermission(int code, String[] permissions, int[] grantResults);

    ConfigInfo getConfigInfo();

    void setDebug(boolean isDebug);

    String getGameUrl();

    String getCookies(Context context);

    void agreement();

    String getSplashUrl();

    void setSwitchAccountListener(ChangeAccountListener accountListener);

    /**
     * Takes the LogoutDialog it acts on, unlike the other actions, which need no dialog.
     */
    void switchAccount(LogoutDialog dialog);
}

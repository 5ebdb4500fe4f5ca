/*
 * Gives the host game one fixed entry point to the SDK. Every method, including the ones outside
 * SdkListener, only forwards its arguments to SdkCenter.getInstance() and returns that result
 * unchanged. SdkManager therefore keeps no state of its own, and any order of calls, state or
 * error handling comes from SdkCenter. Callers get the single instance through getInstance(), and
 * AgreementDialog uses it to read the config's agreement URL.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.Context;

import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.interfaces.SdkListener;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

public class SdkManager implements SdkListener {

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance() first touches this class, so
     * creation is lazy and class-initialisation locking keeps it to one instance across threads
     * without synchronized.
     */
    private static final class SingletonHolder {
        private static final SdkManager INSTANCE = new SdkManager();
    }

    public static SdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        SdkCenter.getInstance().init(context);
    }

    @Override
    public void login() {
        SdkCenter.getInstance().login();
    }

    @Override
    public void logout() {
        SdkCenter.getInstance().logout();
    }

    @Override
    public void test() {
        SdkCenter.getInstance().test();
    }

    @Override
    public void exitGame(Activity context) {
        SdkCenter.getInstance().exitGame(context);
    }

    @Override
    public void exitDialog() {
        SdkCenter.getInstance().exitDialog();
    }

    @Override
    public void uploadRole(String roleId, String roleName, String roleLevel, String serverName) {
        SdkCenter.getInstance().uploadRole(roleId, roleName, roleLevel, serverName);
    }

    @Override
    public void pay(String server, String role, String goodsId, String goodsName, String money, String cpOrderId, String ext) {
        SdkCenter.getInstance().pay(server, role, goodsId, goodsName, money, cpOrderId, ext);
    }

    @Override
    public void realNameAuthentication() {
        SdkCenter.getInstance().realNameAuthentication();
    }

    @Override
    public void showFloatView(Activity context) {
        SdkCenter.getInstance().showFloatView(context);
    }

    @Override
    public void hideFloatView(Activity context) {
        SdkCenter.getInstance().hideFloatView(context);
    }

    /**
     * onCreate, onResume, onPause and onDestroy pass the Activity straight through, so the host
     * should call each one from the Activity callback with the same name.
     */
    @Override
    public void onCreate(Activity context) {
        SdkCenter.getInstance().onCreate(context);
    }

    @Override
    public void onResume(Activity context) {
        SdkCenter.getInstance().onResume(context);
    }

    @Override
    public void onPause(Activity context) {
        SdkCenter.getInstance().onPause(context);
    }

    @Override
    public void onDestroy(Activity context) {
        SdkCenter.getInstance().onDestroy(context);
    }

    @Override
    public String getUid() {
        return SdkCenter.getInstance().getUid();
    }

    @Override
    public String getUserName() {
        return SdkCenter.getInstance().getUserName();
    }

    @Override
    public String getSessionId() {
        return SdkCenter.getInstance().getSessionId();
    }

    @Override
    public int getGameId() {
        return SdkCenter.getInstance().getGameId();
    }

    @Override
    public void setInitListener(InitListener initListener) {
        SdkCenter.getInstance().setInitListener(initListener);
    }

    @Override
    public void setLoginListener(LoginListener loginListener) {
        SdkCenter.getInstance().setLoginListener(loginListener);
    }

    @Override
    public void setLogoutListener(LogoutListener logoutListener) {
        SdkCenter.getInstance().setLogoutListener(logoutListener);
    }

    @Override
    public void setExtraListener(ExtraListener extraListener) {
        SdkCenter.getInstance().setExtraListener(extraListener);
    }

    @Override
    public void setExitGameListener(ExitGameListener exitGameListener) {
        SdkCenter.getInstance().setExitGameListener(exitGameListener);
    }

    @Override
    public void setPayListener(PayListener payListener) {
        SdkCenter.getInstance().setPayListener(payListener);
    }

    @Override
    public void setChangePasswordListener(ChangePasswordListener changePasswordListener) {
        SdkCenter.getInstance().setChangePasswordListener(changePasswordListener);
    }

    @Override
    public void addJavaScript(Object o) {
        SdkCenter.getInstance().addJavaScript(o);
    }

    /**
     * The name differs from the target: it forwards to SdkCenter.onRequestPermissionsResult, so
     * callers pass the arrays they received in their own Activity.onRequestPermissionsResult.
     */
    @Override
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        SdkCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public ConfigInfo getConfigInfo() {
        return SdkCenter.getInstance().getConfigInfo();
    }

    @Override
    public void setDebug(boolean debug) {
        SdkCenter.getInstance().setDebug(debug);
    }

    public boolean isAuthentication() {
        return SdkCenter.getInstance().getAuthentication();
    }

    public String getRealName() {
        return SdkCenter.getInstance().getRealName();
    }

    public String getIDCard() {
        return SdkCenter.getInstance().getIDCard();
    }

    public String getAge() {
        return SdkCenter.getInstance().getAge();
    }

    @Override
    public String getGameUrl() {
        return SdkCenter.getInstance().getGameUrl();
    }

    @Override
    public String getCookies(Context context) {
        return SdkCenter.getInstance().getCookies(context);
    }

    /**
     * Calls SdkCenter.Agree(), the same call AgreementDialog's agree button makes, so the host can
     * record agreement without that dialog.
     */
    @Override
    public void agreement() {
        SdkCenter.getInstance().Agree();
    }

    @Override
    public String getSplashUrl() {
        return SdkCenter.getInstance().getSplashUrl();
    }

    @Override
    public void setSwitchAccountListener(ChangeAccountListener changeAccountListener) {
        SdkCenter.getInstance().setSwitchAccountListener(changeAccountListener);
    }

    /**
     * The LogoutDialog is passed through unchanged; SdkCenter decides what is done with it.
     */
    @Override
    public void switchAccount(LogoutDialog logoutDialog) {
        SdkCenter.getInstance().switchAccount(logoutDialog);
    }

}

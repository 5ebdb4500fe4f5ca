/*
 * Runs the SDK login flow in an activity: onCreate shows the login dialog, onActivityResult turns
 * a third-party login reply into a server login, and the two static helpers complete any login.
 * loginSuccess stores cookies, session id and profile in SPModel, marks SdkCenter initialized,
 * notifies the login listener and closes the activity two seconds later. loginError notifies the
 * listener and then clears cookies, session and login status. The loading dialog is shared, so
 * each path stops it as part of its work.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts LoginDialog. The mediator app's WeChat answer comes back here for request 1000.
 */
public class LoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is added through the support fragment manager, which is why this class
        // extends FragmentActivity.
        new LoginDialog(this).show(getSupportFragmentManager(), "LoginDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is handled; results for other requests end after the base call.
        if (requestCode != 1000) {
            return;
        }
        // QuickLoginDialog started the loading dialog before opening the mediator app
        LoadingDialog.stopDialog();
        // A cancelled or empty reply ends here with the spinner stopped but no listener callback,
        // so the game hears neither success nor error.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Kept final because the callback below passes it to loginSuccess as the fallback user
        // name.
        final String nickName = data.getStringExtra("nickName");
        LoadingDialog.startDialog(this);
        // Logs in with empty user name and password and type weixin, forwarding uid, openId,
        // unionId, nickname and head icon from the reply extras.
        HttpModel.login(this, "", "", "weixin", data.getStringExtra("uid"), data.getStringExtra("openId"),
                data.getStringExtra("unionId"), nickName, data.getStringExtra("headIcon"), new CodeDataResult() {
                    @Override
                    public void onSuccess(String body) {
                        // The empty password makes loginSuccess record this as a login without
                        // password.
                        loginSuccess(LoginActivity.this, body, nickName, "");
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        loginError(LoginActivity.this, msg);
                    }
                });
    }

    /**
     * Stores a login answer as PasswordLoginDialogFragment does, then opens the game. The user name
     * is the answer's userName, else the given one; password is "" for logins without one.
     */
    public static void loginSuccess(final Activity activity, String body, String userName, String password) {
        // Stopped first so the spinner goes away whether parsing succeeds or throws.
        LoadingDialog.stopDialog();
        try {
            JSONObject jsonObject = new JSONObject(body);
            // cookies is JSON text held as a string; the raw text is stored, then parsed into
            // name/value pairs.
            String cookies = jsonObject.getString("cookies");
            SPModel.setCookieStr(activity, cookies);
            List<CookiesInfo> list = JsonUtils.jsonToList(cookies, CookiesInfo.class);
            String cookieStr = "";
            // Each pair is appended as name=value;& and any pair whose name contains auth becomes
            // the session id, the last match winning; pairs (a_auth, x) and (b, y) give
            // a_auth=x;&b=y;& with session id x.
            for (CookiesInfo info : list) {
                if (info.getName().contains("auth")) {
                    SPModel.setSessionId(activity, info.getValue());
                }
                cookieStr += info.getName() + "=" + info.getValue() + ";&";
            }
            SPModel.setCookies(activity, cookieStr);
            // uid, realName, idCard, age and telphone must all be present, since getString throws
            // JSONException for a missing key; that jumps to the catch with the cookie values
            // above already stored.
            JSONObject jsonObjectUserInfo = new JSONObject(jsonObject.getString("userInfo"));
            String uid = jsonObjectUserInfo.getString("uid");
            String realName = jsonObjectUserInfo.getString("realName");
            String idCard = jsonObjectUserInfo.getString("idCard");
            String age = jsonObjectUserInfo.getString("age");
            String telphone = jsonObjectUserInfo.getString("telphone");
            String name = jsonObjectUserInfo.optString("userName", userName);
            SPModel.setUid(activity, uid);
            SPModel.setUserName(activity, name);
            SPModel.setPassword(activity, password);
            SPModel.setLoginStatus(activity, true);
            // without a password the password page neither prefills nor logs in by itself
            SPModel.setThirdLogin(activity, TextUtils.isEmpty(password));
            SPModel.setLoginUser(activity, name, password);
            // The phone and real-name flags come from non-empty telphone and idCard, and like the
            // profile values below they are keyed by the resolved user name.
            SPModel.setBindingPhone(activity, !TextUtils.isEmpty(telphone), name);
            SPModel.setAuthentication(activity, !TextUtils.isEmpty(idCard), name);
            SPModel.setRealName(activity, realName, name);
            SPModel.setIDCard(activity, idCard, name);
            SPModel.setAge(activity, age, name);
            // The listener hears success at once, while the activity closes and the subsidiary
            // view appears only after the 2000 ms delay.
            SdkCenter.getInstance().isInit = true;
            SdkCenter.getInstance().getLoginListener().onSuccess();
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    SdkCenter.getInstance().showSubsidiaryView();
                }
            }, 2000);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a malformed answer the activity closes and the listener gets the exception text;
            // values stored before the failure are not cleared here.
            activity.finish();
            SdkCenter.getInstance().getLoginListener().onError(e.toString());
        }
    }

    /** A failed login: toast and clear the session, as PasswordLoginDialogFragment does. */
    public static void loginError(Activity activity, String msg) {
        // The listener receives msg before the fallback below, so it may see null or an empty
        // string.
        SdkCenter.getInstance().getLoginListener().onError(msg);
        // null, empty and the literal text null all fall back to the localized login-failed
        // message for the toast.
        if (msg == null || msg.length() <= 0 || "null".equals(msg)) {
            msg = ResourceUtils.getStringByString(activity, "yyj_sdk_login_failed");
        }
        ToastUtils.showShortToast(activity, msg);
        LoadingDialog.stopDialog();
        // Undoes the session state loginSuccess writes; the activity is not finished here.
        Utils.removeAllCookie(activity);
        SPModel.setLoginStatus(activity, false);
        SdkManager.getInstance().hideFloatView(activity);
        SPModel.setCookies(activity, "");
        SPModel.setSessionId(activity, "");
        SdkCenter.getInstance().isInit = false;
    }
}

/*
 * Shows the account-and-password login page inside a login dialog, fills in saved credentials, may
 * submit them automatically, and runs the login request. configViews binds the views and wires the
 * buttons. Both the auto-login path and the login button go through login, which checks the input,
 * hides the hosting LoginDialog behind a LoginLoadingDialog and calls HttpModel.login. On success
 * the response's cookies and user info go into SPModel, SdkCenter is marked initialised and its
 * login listener is told, and the activity closes two seconds later. On error the listener is
 * told, the saved session is cleared and the login dialog is shown again.
 */
package com.cy.yyjia.sdk.dialog;

import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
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

public class PasswordLoginDialogFragment extends BaseFragment {
    private EditText etAccount, etPassword;
    private TextView tvForgetPassword;
    private Button btnLogin;
    private ImageView ivPasswordShow;
    /**
     * Starts false, so the first tap on the eye icon reveals the password and the next one masks
     * it again.
     */
    private boolean isPasswordVisible = false;
    private LoginLoadingDialog loginLoadingDialog;
    /**
     * Host dialog; it is hidden while a request runs and shown again when the request fails.
     */
    private LoginDialog loginDialog;

    public PasswordLoginDialogFragment(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getIdByLayout(mContext, "yyj_sdk_dialog_password_login");
    }

    @Override
    public void attachView() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        // Auto-login runs only when all three hold: a saved logged-in status, auto-login turned
        // on, and a last login that was not third-party. It runs before the views are bound, which
        // works because login only uses its arguments.
        boolean status = SPModel.getLoginStatus(mActivity);
        boolean autoLogin = SPModel.getAutoLoginStatus(mActivity);
        if (status && autoLogin && !SPModel.isThirdLogin(mActivity)) {
            login(SPModel.getUserName(mActivity), SPModel.getPassword(mActivity));
        }
        // View ids are looked up by resource name through ResourceUtils rather than through R
        // constants.
        etAccount = parentView.findViewById(ResourceUtils.getIdById(mContext, "et_account"));
        etPassword = parentView.findViewById(ResourceUtils.getIdById(mContext, "et_password"));
        tvForgetPassword = parentView.findViewById(ResourceUtils.getIdById(mContext, "tv_forgetpassword"));
        btnLogin = parentView.findViewById(ResourceUtils.getIdById(mContext, "btn_login"));

        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ResetPasswordDialog().showDialog(mActivity);
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(etAccount.getText().toString(), etPassword.getText().toString());
            }
        });

        // Saved credentials are filled in only after an account login, so a name stored by a
        // third-party login is never shown here.
        if (!TextUtils.isEmpty(SPModel.getUserName(mActivity)) && !SPModel.isThirdLogin(mActivity)) {
            etAccount.setText(SPModel.getUserName(mActivity));
        }
        if (!TextUtils.isEmpty(SPModel.getPassword(mActivity)) && !SPModel.isThirdLogin(mActivity)) {
            etPassword.setText(SPModel.getPassword(mActivity));
        }

        ivPasswordShow = parentView.findViewById(ResourceUtils.getIdById(mContext, "iv_seepassword"));
        ivPasswordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordVisible) {
                    int id = ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_bukejian_icon");
                    ivPasswordShow.setImageDrawable(getResources().getDrawable(id));
                    isPasswordVisible = false;
                    // PasswordTransformationMethod masks the characters, while
                    // HideReturnsTransformationMethod below shows them as plain text.
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    int id = ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_kejian_icon");
                    ivPasswordShow.setImageDrawable(getResources().getDrawable(id));
                    isPasswordVisible = true;
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

    }

    private void login(String userName, final String password) {
        // Utils.checkUserName returns a non-empty message when the name fails its check; any such
        // message blocks the request, and the toast always uses the empty-name string.
        if (!TextUtils.isEmpty(Utils.checkUserName(mActivity, userName))) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_user_name_is_empty"));
            return;
        }
        if (!Utils.validatePass(password)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
            return;
        }
        // The loading dialog shows the user name; its switch-account action closes this activity
        // and logs out through SdkManager.
        loginLoadingDialog = new LoginLoadingDialog(userName);
        loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
            @Override
            public void switchAccount() {
                mActivity.finish();
                SdkManager.getInstance().logout();
            }
        });
        loginLoadingDialog.showDialog(mActivity);
        // hide rather than dismiss, so onError can show the same dialog again.
        loginDialog.getDialog().hide();
        // "account" selects password login; the remaining string arguments are passed empty for
        // this login type.
        HttpModel.login(mActivity, userName, password, "account", "", "",
                "", "", "", new CodeDataResult() {
                    @Override
                    public void onSuccess(String body) {
                        LoadingDialog.stopDialog();
                        try {
                            if (mActivity == null)
                                return;
                            JSONObject jsonObject = new JSONObject(body);

                            // The raw cookies JSON is stored as-is, then parsed. Each cookie whose
                            // name contains "auth" becomes the session id, so the last such cookie
                            // wins. Example: cookies a=1 and auth_x=2 give the session id 2 and
                            // the string "a=1;&auth_x=2;&".
                            String cookies = jsonObject.getString("cookies");
                            SPModel.setCookieStr(mActivity, cookies);
                            List<CookiesInfo> list = JsonUtils.jsonToList(cookies, CookiesInfo.class);
                            String cookieStr = "";
                            for (CookiesInfo info : list
                            ) {
                                if (info.getName().contains("auth")) {
                                    SPModel.setSessionId(mActivity, info.getValue());
                                }
                                cookieStr += info.getName() + "=" + info.getValue() + ";&";
                            }
                            SPModel.setCookies(mActivity, cookieStr);
                            // userInfo is itself a JSON string. A missing key in it or in the
                            // outer body makes getString throw JSONException, which ends in the
                            // catch below.
                            String userInfo = jsonObject.getString("userInfo");
                            JSONObject jsonObjectUserInfo = new JSONObject(userInfo);
                            String uid = jsonObjectUserInfo.getString("uid");
                            String realName = jsonObjectUserInfo.getString("realName");
                            String idCard = jsonObjectUserInfo.getString("idCard");
                            String age = jsonObjectUserInfo.getString("age");
                            String telphone = jsonObjectUserInfo.getString("telphone");
                            SPModel.setUid(mActivity, uid);
                            // Saving the name, the password, status true and third-party false is
                            // what makes the next configViews fill in the fields and possibly log
                            // in automatically.
                            SPModel.setUserName(mActivity, userName);
                            SPModel.setPassword(mActivity, password);
                            SPModel.setLoginStatus(mActivity, true);
                            SPModel.setThirdLogin(mActivity, false);
                            SPModel.setLoginUser(mActivity, userName, password);
                            // The phone-binding and authentication flags come from whether
                            // telphone and idCard are empty, and are stored per user name.
                            if (TextUtils.isEmpty(telphone)) {
                                SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
                            } else {
                                SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
                            }
                            if (TextUtils.isEmpty(idCard)) {
                                SPModel.setAuthentication(mActivity, false, SPModel.getUserName(mActivity));
                            } else {
                                SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));
                            }
                            SPModel.setRealName(mActivity, realName, SPModel.getUserName(mActivity));
                            SPModel.setIDCard(mActivity, idCard, SPModel.getUserName(mActivity));
                            SPModel.setAge(mActivity, age, SPModel.getUserName(mActivity));
                            // isInit is set before the listener is called, so code run by
                            // onSuccess already sees the SDK as initialised.
                            SdkCenter.getInstance().isInit = true;
                            SdkCenter.getInstance().getLoginListener().onSuccess();
                            // After 2000 ms the activity is finished, if it still exists, and
                            // SdkCenter shows its subsidiary view.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mActivity != null)
                                        mActivity.finish();
                                    SdkCenter.getInstance().showSubsidiaryView();
                                }
                            }, 2000);
                        } catch (JSONException e) {
                            // Malformed or incomplete JSON closes the activity and reports the
                            // exception text to the login listener.
                            e.printStackTrace();
                            if (mActivity != null)
                                mActivity.finish();
                            SdkCenter.getInstance().getLoginListener().onError(e.toString());
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        // The listener gets the server's message unchanged; the fallback text
                        // below replaces only the toast when msg is null, empty or the literal
                        // "null".
                        SdkCenter.getInstance().getLoginListener().onError(msg);
                        if (msg == null || msg.length() <= 0 || "null".equals(msg)) {
                            msg = "账户或密码错误，请重试";
                        }
                        if (mActivity == null)
                            return;
                        ToastUtils.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                        // Removes the loading dialog and shows the hidden login dialog again, so
                        // the user can retry.
                        loginLoadingDialog.dismissDialog();
                        loginDialog.getDialog().show();
                        // Clears cookies, session id and logged-in status and sets isInit to
                        // false, so a later configViews will not auto-login with this failed
                        // session.
                        Utils.removeAllCookie(mActivity);
                        SPModel.setLoginStatus(mActivity, false);
                        SdkManager.getInstance().hideFloatView(mActivity);
                        SPModel.setCookies(mActivity, "");
                        SPModel.setSessionId(mActivity, "");
                        SdkCenter.getInstance().isInit = false;
                    }
                });
    }

}

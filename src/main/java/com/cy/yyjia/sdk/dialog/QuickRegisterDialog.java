/*
 * Shows a quick-registration screen. On setup it requests SDK init data to prefill a generated
 * account name, and fills a random 8-digit password when the config's autoPass value is "yes". The
 * register button checks the account, the password and agreement consent, then sends a "quickreg"
 * login request. On success it writes the cookies and user info to SPModel, flags the SDK as
 * initialized and notifies the login listener, then after 200 ms finishes the host activity and
 * shows the subsidiary view. Links open the agreement and privacy pages, and an eye icon toggles
 * password masking.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.HttpResultModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

import java.security.SecureRandom;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickRegisterDialog extends BaseFragment implements View.OnClickListener {

    /**
     * Set only when the init request succeeds; it stays null if that request fails.
     */
    private SdkInitInfo mSdkInitInfo;
    private EditText etAccount;
    private EditText etPassword;
    private Button btnRegister;
    private ImageView ivAgree;
    private TextView tvAgreement;
    private TextView tvPrivacy;
    /**
     * Consent flag, false until the user taps ivAgree; the register handler refuses to submit
     * while it is false.
     */
    private boolean isChecked;
    private ImageView ivPasswordShow;
    /**
     * Starts false, matching the masked field; each tap on ivPasswordShow flips it together with
     * the icon and the transformation method.
     */
    private boolean isPasswordVisible;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getIdByLayout(mContext, "yyj_sdk_dialog_quick_register");
    }

    @Override
    public void configViews() {

        etAccount = parentView.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        etPassword = parentView.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        btnRegister = parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_register"));
        ivAgree = parentView.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = parentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));
        tvPrivacy = parentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_privacy"));

        //生成随机快速注册名
        LoadingDialog.startDialog(mActivity);
        // The loading indicator started above is stopped in both callbacks; on error the account
        // field is left unfilled, so the user must type a name.
        HttpModel.initSDK(mActivity, new CodeDataResult() {
            @Override
            public void onSuccess(String resp) {
                LoadingDialog.stopDialog();
                mSdkInitInfo = HttpResultModel.parseSdkInitResult(resp);
                // The quick name comes from the init response's base info and goes into etAccount,
                // with the cursor placed at its end.
                String quickName = mSdkInitInfo.getBaseInfo().getQuickName();

                etAccount.setText(quickName);
                etAccount.setSelection(etAccount.getText().length());

            }

            @Override
            public void onError(int status, String msg, Exception e) {
                LoadingDialog.stopDialog();

            }
        });
        // With autoPass "yes" the password is 10000000 plus a value in [0, 90000000), so it always
        // has eight digits: 0 gives 10000000 and 89999999 gives 99999999; any other value leaves
        // the field empty.
        if("yes".equals(
                SdkManager.getInstance().getConfigInfo().getAutoPass())){
            etPassword.setText(String.valueOf(10000000 + new SecureRandom().nextInt(90000000)));
        }else{
            etPassword.setText("");

        }
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order: account format, empty password, password format, consent.
                // The first failure shows its toast and returns without sending anything.
                if (!Utils.validateUsername(etAccount.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_common_account_input_tip"));
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_input_password"));
                    return;
                }
                if (!Utils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }

                if (!isChecked) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));

                    return;
                }
                LoadingDialog.startDialog(mActivity);
                // Quick registration goes through the login request with type "quickreg" and empty
                // strings for the five remaining text arguments.
                HttpModel.login(mActivity, etAccount.getText().toString(), etPassword.getText().toString(), "quickreg", "", "", "", "", "", new CodeDataResult() {

                    @Override
                    public void onSuccess(String result) {
                        LoadingDialog.stopDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The raw cookies JSON is saved as is, then parsed again to pick out
                            // the session id and build a joined cookie string.
                            String cookiesJson = jsonObject.getString("cookies");
                            SPModel.setCookieStr(mActivity, cookiesJson);

                            List<CookiesInfo> cookiesInfo = JsonUtils.jsonToList(cookiesJson, CookiesInfo.class);
                            String cookieString = "";
                            for (CookiesInfo info : cookiesInfo) {
                                // Any cookie whose name contains "auth" becomes the session id; if
                                // several match, the last one wins.
                                if (info.getName().contains("auth")) {
                                    SPModel.setSessionId(mActivity, info.getValue());
                                }
                                // Each cookie adds name=value;& so cookies a=1 and b=2 give
                                // "a=1;&b=2;&", with the separator also after the last one.
                                cookieString = cookieString + info.getName() + "=" + info.getValue() + ";&";

                            }
                            SPModel.setCookies(mActivity, cookieString);
                            // getString throws JSONException when a key is missing, so a missing
                            // userInfo or a missing field among its five lands in the catch below,
                            // after the cookies were already saved.
                            String userInfo = jsonObject.getString("userInfo");
                            JSONObject jsonObjectUserInfo = new JSONObject(userInfo);
                            String uid = jsonObjectUserInfo.getString("uid");
                            String realName = jsonObjectUserInfo.getString("realName");
                            String idCard = jsonObjectUserInfo.getString("idCard");
                            String age = jsonObjectUserInfo.getString("age");
                            String phone = jsonObjectUserInfo.getString("telphone");
                            SPModel.setUid(mActivity, uid);
                            SPModel.setUserName(mActivity, etAccount.getText().toString());
                            SPModel.setPassword(mActivity, etPassword.getText().toString());
                            SPModel.setLoginStatus(mActivity, true);
                            SPModel.setThirdLogin(mActivity, false);
                            SPModel.setLoginUser(mActivity, etAccount.getText().toString(), etPassword.getText().toString());
                            // These per-account values are keyed by SPModel.getUserName, which is
                            // read after setUserName stored the typed account; an empty telphone
                            // marks the account as having no bound phone.
                            if (TextUtils.isEmpty(phone)) {
                                SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
                            } else {
                                SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
                            }

                            // An empty idCard marks the account as not real-name verified.
                            if (TextUtils.isEmpty(idCard)) {
                                SPModel.setAuthentication(mActivity, false, SPModel.getUserName(mActivity));
                            } else {
                                SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));

                            }
                            SPModel.setRealName(mActivity, realName, SPModel.getUserName(mActivity));
                            SPModel.setIDCard(mActivity, idCard, SPModel.getUserName(mActivity));
                            SPModel.setAge(mActivity, age, SPModel.getUserName(mActivity));

                            // The SDK is flagged as initialized and the login listener is notified
                            // before the delayed close.
                            SdkCenter.getInstance().isInit = true;
                            SdkCenter.getInstance().getLoginListener().onSuccess();
                            // The no-argument Handler binds to the calling thread's looper, so
                            // this callback must run on a thread that has one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.finish();
                                    SdkCenter.getInstance().showSubsidiaryView();

                                }
                            },200);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The loading dialog was already stopped above; a parse failure closes
                            // the activity and reports the exception text through the login
                            // listener.
                            mActivity.finish();
                            SdkCenter.getInstance().getLoginListener().onError(e.toString());

                        }

                    }

                    @Override
                    public void onError(int status, String msg, Exception e) {

                        // A request failure shows the server message and keeps the screen open for
                        // another attempt.
                        ToastUtils.showShortToast(mActivity, msg);

                        LoadingDialog.stopDialog();

                    }
                });
            }
        });
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips isChecked and swaps the checkbox drawable to match.
                if (isChecked) {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck_new"));
                    isChecked = false;
                } else {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check_new"));

                    isChecked = true;
                }

            }
        });
        // Both links open WebViewActivity, passing a title string and a URL taken from the
        // config's agreement or privacy-policy field.
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_privacy"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getPrivacyPolicy());
                mActivity.startActivity(intent);
            }
        });
        ivPasswordShow = parentView.findViewById(ResourceUtils.getIdById(mContext, "iv_seepassword"));
        ivPasswordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPasswordVisible) {
                    int idByDrawable = ResourceUtils.getIdByDrawable(mActivity,"yyj_sdk_bukejian_icon" );
                    ivPasswordShow.setImageDrawable(getResources().getDrawable(idByDrawable));
                    isPasswordVisible = false;
                    // PasswordTransformationMethod masks the text again, while
                    // HideReturnsTransformationMethod below shows it in clear.
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    int idByDrawable = ResourceUtils.getIdByDrawable(mActivity,"yyj_sdk_kejian_icon" );
                    ivPasswordShow.setImageDrawable(getResources().getDrawable(idByDrawable));
                    isPasswordVisible = true;
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void attachView() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void onClick(View view) {

    }

}

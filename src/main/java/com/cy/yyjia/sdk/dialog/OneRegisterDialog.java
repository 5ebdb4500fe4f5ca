package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键注册：生成账号密码，注册后直接登录
 */
public class OneRegisterDialog extends BaseDialog {

    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    private String userName, password;

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_one_register";
    }

    @Override
    protected void initView(View root) {
        // 账号以字母开头，账号密码均为字母数字
        userName = "yy" + random(8);
        password = random(8);
        ((TextView) root.findViewById(ResourceUtils.getIdById(mActivity, "tv_account"))).setText(userName);
        ((TextView) root.findViewById(ResourceUtils.getIdById(mActivity, "tv_password"))).setText(password);
        ImageView ivBack = root.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        Button btnEnterGame = root.findViewById(ResourceUtils.getIdById(mActivity, "btn_enter_game"));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
            }
        });
        btnEnterGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.startDialog(mActivity);
                HttpModel.QuickReg(mActivity, userName, password, new CodeDataResult() {
                    @Override
                    public void onSuccess(String data) {
                        login();
                    }

                    @Override
                    public void onError(int code, String msg, Exception e) {
                        LoadingDialog.stopDialog();
                        ToastUtils.showShortToast(mActivity, msg);
                    }
                });
            }
        });
    }

    private static String random(int length) {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(r.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    // 与 LoginDialogBak 的登录成功处理相同
    private void login() {
        HttpModel.login(mActivity, userName, password, "account", "", "", "", "", "", new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String cookies = jsonObject.getString("cookies");
                    List<CookiesInfo> list = JsonUtils.jsonToList(cookies, CookiesInfo.class);
                    String cookieStr = "";
                    for (CookiesInfo cookie : list) {
                        if (cookie.getName().contains("auth")) {
                            SPModel.setSessionId(mActivity, cookie.getValue());
                        }
                        cookieStr += cookie.getName() + "=" + cookie.getValue() + ";&";
                    }
                    SPModel.setCookies(mActivity, cookieStr);

                    JSONObject userInfo = new JSONObject(jsonObject.getString("userInfo"));
                    String idCard = userInfo.getString("idCard");
                    SPModel.setUid(mActivity, userInfo.getString("uid"));
                    SPModel.setUserName(mActivity, userName);
                    SPModel.setPassword(mActivity, password);
                    SPModel.setLoginStatus(mActivity, true);
                    SPModel.setThirdLogin(mActivity, false);
                    SPModel.setLoginUser(mActivity, userName, password);
                    SPModel.setBindingPhone(mActivity, !TextUtils.isEmpty(userInfo.getString("telphone")), userName);
                    SPModel.setAuthentication(mActivity, !TextUtils.isEmpty(idCard), userName);
                    SPModel.setRealName(mActivity, userInfo.getString("realName"), userName);
                    SPModel.setIDCard(mActivity, idCard, userName);
                    SPModel.setAge(mActivity, userInfo.getString("age"), userName);

                    SdkCenter.getInstance().isInit = true;
                    SdkCenter.getInstance().getLoginListener().onSuccess();
                    dismissDialog();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mActivity.finish();
                            SdkCenter.getInstance().showSubsidiaryView();
                        }
                    }, 2000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                    mActivity.finish();
                    SdkCenter.getInstance().getLoginListener().onError(e.toString());
                }
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(mActivity, msg);
                SdkCenter.getInstance().getLoginListener().onError(msg);
            }
        });
    }
}

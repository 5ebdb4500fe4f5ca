/*
 * Makes up a random account name and password and shows them in the dialog. The enter-game button
 * registers that pair through HttpModel.QuickReg, and on success logs in with the same pair. The
 * two strings are kept in fields, so login() and LoginActivity.loginSuccess get exactly what was
 * shown and registered. The back arrow closes the dialog and reopens LoginActivity instead. This
 * file starts a loading dialog before registering but stops it only when registration fails.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;

import java.util.Random;

/**
 * 一键注册：生成账号密码，注册后直接登录
 */
public class OneRegisterDialog extends BaseDialog {

    /**
     * Alphabet for random(): 24 lowercase letters without l and o, plus the digits 2 to 9, 32
     * characters in all, so 0/o and 1/l never both appear.
     */
    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

    /**
     * Set once in initView and read by the click handlers and login(), so they must stay equal to
     * the values on screen.
     */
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
                // The body returned by registration is ignored; only a code-0 answer matters, and
                // it leads straight to login() with the same pair.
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

    /**
     * Picks each character on its own and evenly from CHARS, with a new Random per call; a length
     * of 8 gives 32^8 possible strings.
     */
    private static String random(int length) {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(r.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    private void login() {
        // Sends "account" as the login type and five empty strings. The dialog is dismissed only
        // on success, so after a failed login it stays open and the user can press the button
        // again.
        HttpModel.login(mActivity, userName, password, "account", "", "", "", "", "", new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                dismissDialog();
                LoginActivity.loginSuccess(mActivity, data, userName, password);
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                LoginActivity.loginError(mActivity, msg);
            }
        });
    }
}

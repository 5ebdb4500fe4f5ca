/*
 * Shows the account-and-password login dialog and runs the login request behind it. The
 * constructor may log in at once from stored preferences before showing the dialog. initView wires
 * the views and copies the server's login-type list into static flags in Constants, which the
 * register button reads later. onActivityCreated fills in saved credentials and builds the
 * saved-account dropdown. The login button and a dropdown pick both go through login, which checks
 * input, shows a loading dialog and calls HttpModel.login. On success it stores cookies and user
 * fields in SPModel and then tells the SDK login listener; the WeChat row hands off to a separate
 * app, or first copies and offers to install it.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.yyjia.sdk.adapter.SpinnerListAdapter;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.MD5Util;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通登录
 */
public class LoginDialogBak extends BaseDialog implements View.OnClickListener {

    /**
     * Time in milliseconds of the last accepted back-key press; onKeyDown moves it forward only
     * when more than 100 ms have passed since the stored value.
     */
    private long mLastPressTime = 0;   // 上次按下的时间
    private EditText etAccount, etPassword;
    private ImageView ivAccountList, ivShowPassword, ivAutoLogin;
    private TextView tvForgetPassword;
    private LinearLayout llTouristLogin, llWXLogin, llQQLogin, llWeiboLogin;

    /**
     * Replaced on every call to login; the error callback dismisses whichever instance was created
     * last.
     */
    private LoginLoadingDialog loginLoadingDialog;

    /**
     * Saved account names in stored order, followed by one extra trailing entry for the
     * clear-record row; the item click handler relies on that row being the last position.
     */
    private List<String> loginUserList;

    private ListView lvAccountList;

    public LoginDialogBak() {

    }

    /**
     * Auto-login runs only when the stored login flag and auto-login flag are both set and the
     * last login was not third-party. Otherwise the stored login flag is cleared, so later checks
     * treat the user as logged out. showDialog runs in both cases, so during auto-login the
     * loading dialog and this one are created together.
     */
    public LoginDialogBak(Activity context) {
        this.mActivity = context;
        if (SPModel.getLoginStatus(context) && SPModel.getAutoLoginStatus(context) &&
                !SPModel.isThirdLogin(context)) {
            login(SPModel.getUserName(mActivity), SPModel.getPassword(mActivity));
        } else {
            SPModel.setLoginStatus(mActivity, false);
        }
        showDialog(context);
    }

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_login";
    }

    @Override
    protected void initView(View parentView) {
        // 关闭对话框
        ImageView ivDismiss = parentView.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        // 账号、密码
        etAccount = parentView.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        // View ids are looked up by string name through ResourceUtils, so each name must match an
        // id in the layout; onClick compares against the same names.
        ivAccountList = parentView.findViewById(ResourceUtils.getIdById(mActivity, "iv_account_list"));
        etPassword = parentView.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        ivShowPassword = parentView.findViewById(ResourceUtils.getIdById(mActivity, "iv_show_password"));
        // 登录
        Button btnLogin = parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_login"));
        // 忘记密码、立即注册
        tvForgetPassword = parentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_forget_password"));
        Button btnRegisterNow = parentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_register_now"));
        // 是否自动登录
        ivAutoLogin = parentView.findViewById(ResourceUtils.getIdById(mActivity, "iv_auto_login"));
        // 一键注册
        llTouristLogin = parentView.findViewById(ResourceUtils.getIdById(mActivity, "ll_tourist_login"));
        // 其他平台登录
        llWXLogin = parentView.findViewById(ResourceUtils.getIdById(mActivity, "ll_wx_login"));
        llQQLogin = parentView.findViewById(ResourceUtils.getIdById(mActivity, "ll_qq_login"));
        llWeiboLogin = parentView.findViewById(ResourceUtils.getIdById(mActivity, "ll_sina_login"));
        // 账号列表
        lvAccountList = parentView.findViewById(ResourceUtils.getIdById(mActivity, "lv_account_list"));

        // 设置点击事件
        ivDismiss.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        btnRegisterNow.setOnClickListener(this);
        ivShowPassword.setOnClickListener(this);
        llTouristLogin.setOnClickListener(this);
        llWXLogin.setOnClickListener(this);
        llQQLogin.setOnClickListener(this);
        llWeiboLogin.setOnClickListener(this);
        ivAccountList.setOnClickListener(this);
        ivAutoLogin.setOnClickListener(this);

        // Type matching is case-insensitive, and the stored constant keeps the server's casing.
        // phone and account set the register flags read by the register button, weixin also
        // reveals the WeChat row, and try and qq only store their type string. The flags are
        // static and this loop only sets them to true.
        if (SdkManager.getInstance().getConfigInfo().getLoginTypeList() != null) {
            for (int i = 0; i < SdkManager.getInstance().getConfigInfo().getLoginTypeList().size(); i++) {
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("phone")) {
                    Constants.REGISTER_PHONE = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.isCanPhoneRegister = true;
                }

                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("account")) {
                    Constants.REGISTER_ACCOUNT = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.isCanAccountRegister = true;
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("try")) {
                    Constants.REGISTER_TRY = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("weixin")) {
                    Constants.REGISTER_WEIXIN = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    llWXLogin.setVisibility(View.VISIBLE);
                }
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("qq")) {
                    Constants.REGISTER_QQ = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                }
            }
        }
        // The one-key register row is shown only when quickRes equals "yes" exactly, which is
        // case-sensitive, unlike the type matching above.
        if (SdkManager.getInstance().getConfigInfo() != null && SdkManager.getInstance().getConfigInfo().getQuickRes() != null
                && SdkManager.getInstance().getConfigInfo().getQuickRes().equals("yes")) {
            llTouristLogin.setVisibility(View.VISIBLE);
        }


        // The checkbox image mirrors the stored auto-login flag; onClick flips the image and the
        // flag together.
        if (!SPModel.getAutoLoginStatus(mActivity)) {
            ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
        } else {
            ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
        }
    }

    /**
     * Runs after the views from initView exist. Saved credentials are prefilled only when the last
     * login was not third-party.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 账号、密码
        if (!TextUtils.isEmpty(SPModel.getUserName(mActivity)) && !SPModel.isThirdLogin(mActivity)) {
            etAccount.setText(SPModel.getUserName(mActivity));
        }
        if (!(TextUtils.isEmpty(SPModel.getPassword(mActivity))) && !SPModel.isThirdLogin(mActivity)) {
            etPassword.setText(SPModel.getPassword(mActivity));
        }

        loginUserList = new ArrayList<>();
        // The LinkedHashMap keeps insertion order, so list positions follow the map's key order.
        // It is final so the item click handler can look up the password for a picked name.
        final LinkedHashMap<String, String> map = SPModel.getLoginUserList(mActivity);
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> entry : set) {
            loginUserList.add(entry.getKey());
        }
        // Localized clear-record label added as the last row; for example, with two saved accounts
        // the list is [a, b, clear] and position 2 clears.
        loginUserList.add(ResourceUtils.getStringByString(mActivity, "yyj_sdk_clear_record"));
        SpinnerListAdapter adapter = new SpinnerListAdapter(mActivity, loginUserList);
        lvAccountList.setAdapter(adapter);

        // Deleting position i removes the stored entry keyed by "username_" plus i. If the removed
        // name is the one in the account field, it also clears both fields and the stored current
        // name and password. The name is then dropped from the list and the dropdown hidden.
        adapter.setDeleteListener(new SpinnerListAdapter.MyItemClickListener() {
            @Override
            public void onClick(View view, int i) {
                SPModel.removeUserByUserName(LoginDialogBak.this.mActivity, "username_" + i);
                if (loginUserList.get(i).equals(etAccount.getText().toString())) {
                    etAccount.setText("");
                    etPassword.setText("");
                    SPModel.removeUserName(mActivity);
                    SPModel.removeUserPassword(mActivity);
                }
                loginUserList.remove(i);
                lvAccountList.setVisibility(View.GONE);
            }
        });

        // Positions are checked against the current list size, so after a delete the clear row is
        // still recognized as the last position.
        lvAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 最后一项为清除记录
                if (i == (loginUserList.size() - 1)) {
                    // Clearing removes all saved names plus the current name and password, then
                    // empties the local list, including the clear row itself.
                    lvAccountList.setVisibility(View.GONE);
                    SPModel.removeAllUserName(mActivity);
                    SPModel.removeUserName(mActivity);
                    SPModel.removeUserPassword(mActivity);
                    etAccount.setText("");
                    etPassword.setText("");
                    loginUserList.clear();
                    lvAccountList.setVisibility(View.GONE);
                } else {
                    // Picking a saved account logs in at once, using the password stored for that
                    // name in the map read at creation.
                    login(loginUserList.get(i), map.get(loginUserList.get(i)));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getIdById(mActivity, "iv_dismiss")) {
            // Closing counts as a cancelled login: the SDK login listener gets onCancel and the
            // host activity is finished.
            dismissDialog();
            SdkCenter.getInstance().getLoginListener().onCancel();
            mActivity.finish();
        } else if (id == ResourceUtils.getIdById(mActivity, "btn_login")) {
            login(etAccount.getText().toString(), etPassword.getText().toString());
        } else if (id == ResourceUtils.getIdById(mActivity, "tv_forget_password")) {
            ResetPasswordDialog dialog = new ResetPasswordDialog();
            dialog.showDialog(mActivity);
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "tv_register_now")) {

            // Phone registration is chosen when phone and account are both allowed, and account
            // registration when only account is. Phone registration is also the fallback,
            // including when initView set neither flag.
            if (Constants.isCanPhoneRegister && Constants.isCanAccountRegister) {
                TelRegisterDialog dialog = new TelRegisterDialog();
                dialog.showDialog(mActivity);
                dismissDialog();
            } else if (Constants.isCanAccountRegister) {
                CommonRegisterDialog dialog = new CommonRegisterDialog();
                dialog.showDialog(mActivity);
                dismissDialog();
            } else {
                TelRegisterDialog dialog = new TelRegisterDialog();
                dialog.showDialog(mActivity);
                dismissDialog();
            }

        } else if (id == ResourceUtils.getIdById(mActivity, "iv_auto_login")) {
            // The stored flag decides: the image is set from its old value, then the inverse is
            // saved.
            boolean isAutoLogin = SPModel.getAutoLoginStatus(mActivity);
            if (isAutoLogin) {
                ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
            } else {
                ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
            }
            SPModel.setAutoLoginStatus(mActivity, !isAutoLogin);
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_show_password")) {
            // Compares against the exact class-plus-variation value; any other input type,
            // including the visible variant, is switched back to hidden.
            if (etPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_show_password"));
            } else {
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_hide_password"));
            }
        } else if (id == ResourceUtils.getIdById(mActivity, "ll_tourist_login")) {
            OneRegisterDialog dialog = new OneRegisterDialog();
            dialog.showDialog(mActivity);
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "ll_wx_login")) {
            // Passes the type string that initView captured from the weixin entry; the row is only
            // made visible when that entry existed.
            thirdPartyLogin(Constants.REGISTER_WEIXIN);
        } else if (id == ResourceUtils.getIdById(mActivity, "ll_qq_login")) {

        } else if (id == ResourceUtils.getIdById(mActivity, "ll_sina_login")) {

        } else if (id == ResourceUtils.getIdById(mActivity, "iv_account_list")) {
            // The arrow toggles the saved-account dropdown between visible and gone.
            if (lvAccountList.getVisibility() == View.VISIBLE) {
                lvAccountList.setVisibility(View.GONE);
            } else {
                lvAccountList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Validation runs before any UI or network work: checkUserName returns a non-empty message on
     * bad input, and validatePass must accept the password. Each failure shows a toast and returns
     * without creating the loading dialog.
     */
    private void login(String userName, String password) {
        if (!TextUtils.isEmpty(Utils.checkUserName(mActivity, userName))) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_user_name_is_empty"));
            return;
        }

        if (!Utils.validatePass(password)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
            return;
        }

        loginLoadingDialog = new LoginLoadingDialog(userName);
        // Switching account from the loading dialog closes this dialog, finishes the host activity
        // and logs out through SdkManager.
        loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
            @Override
            public void switchAccount() {
                dismissDialog();
                mActivity.finish();
                SdkManager.getInstance().logout();
            }
        });
        loginLoadingDialog.showDialog(mActivity);

        // The login type is "account"; the empty strings fill the remaining parameters of
        // HttpModel.login.
        HttpModel.login(mActivity, userName, password, "account", "", "", "", "", "", new CodeDataResult() {

            @Override
            public void onSuccess(String data) {

                LoadingDialog.stopDialog();

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    //cookies
                    String cookies = jsonObject.getString("cookies");

                    // A cookie whose name contains "auth" also becomes the session id; if several
                    // match, the last one wins.
                    List<CookiesInfo> list = JsonUtils.jsonToList(cookies, CookiesInfo.class);
                    String cookieStr = "";
                    for (CookiesInfo cookie : list) {
                        if (cookie.getName().contains("auth")) {
                            SPModel.setSessionId(mActivity, cookie.getValue());
                        }
                        // Each cookie is appended as name=value followed by ";&", so a=1 and b=2
                        // give "a=1;&b=2;&".
                        cookieStr += cookie.getName() + "=" + cookie.getValue() + ";&";
                    }


                    SPModel.setCookies(mActivity, cookieStr);


                    // getString throws JSONException when a key is missing, so a response lacking
                    // any of these fields goes to the catch block. The cookies and session id
                    // stored above stay stored in that case.
                    String userInfo = jsonObject.getString("userInfo");
                    JSONObject jsonObjectUserInfo = new JSONObject(userInfo);
                    String uid = jsonObjectUserInfo.getString("uid");
                    String realName = jsonObjectUserInfo.getString("realName");
                    String idCard = jsonObjectUserInfo.getString("idCard");
                    String age = jsonObjectUserInfo.getString("age");
                    String telphone = jsonObjectUserInfo.getString("telphone");
                    SPModel.setUid(mActivity, uid);
                    // The name and password come from this method's arguments, not from the
                    // response.
                    SPModel.setUserName(mActivity, userName);
                    SPModel.setPassword(mActivity, password);
                    SPModel.setLoginStatus(mActivity, true);
                    SPModel.setThirdLogin(mActivity, false);
                    SPModel.setLoginUser(mActivity, userName, password);

                    // The phone-binding and authentication flags come from whether telphone and
                    // idCard are empty. Both are keyed by the user name saved just above.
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

                    // isInit is set before the listener fires, so the host already sees the
                    // initialized state inside onSuccess.
                    SdkCenter.getInstance().isInit = true;
                    SdkCenter.getInstance().getLoginListener().onSuccess();

                    dismissDialog();

                    // The Handler binds to the looper of the thread running this callback. After
                    // 2000 ms it dismisses the dialog again, finishes the host activity and shows
                    // the subsidiary view.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dismissDialog();
                            mActivity.finish();
                            SdkCenter.getInstance().showSubsidiaryView();
                        }
                    }, 2000);

                } catch (JSONException e) {
                    // A parse failure closes the dialog and the activity and reports the exception
                    // text to the login listener as an error.
                    e.printStackTrace();
                    dismissDialog();
                    mActivity.finish();
                    SdkCenter.getInstance().getLoginListener().onError(e.toString());
                }
            }


            @Override
            public void onError(int code, String msg, Exception e) {
                // Failure reverses what a successful login sets: cookies, session id, login flag
                // and isInit are reset, and the float view is hidden.
                SdkCenter.getInstance().getLoginListener().onError(msg);
                ToastUtils.showShortToast(mActivity, msg);
                loginLoadingDialog.dismissDialog();
                Utils.removeAllCookie(mActivity);
                SPModel.setLoginStatus(mActivity, false);
                SdkManager.getInstance().hideFloatView(mActivity);
                SPModel.setCookies(mActivity, "");
                SPModel.setSessionId(mActivity, "");
                SdkCenter.getInstance().isInit = false;
            }
        });
    }


    /**
     * If the mediator package is installed, its MainActivity is started for result with request
     * code 1000, a way extra and a sign extra. Otherwise the bundled package is copied to
     * app-private files and passed to installApk, and nothing further happens in this method.
     */
    private void thirdPartyLogin(String way) {

        LoadingDialog.stopDialog();

        boolean isInstallApp = Utils.isInstallApp(mActivity, Config.MEDIATOR_SDK_PACKAGE_NAME);
        if (isInstallApp) {

            String className = Config.MEDIATOR_SDK_PACKAGE_NAME + ".MainActivity";
            ComponentName comp = new ComponentName(Config.MEDIATOR_SDK_PACKAGE_NAME, className);
            Intent intent = new Intent();
            intent.setComponent(comp);
            intent.putExtra("sign", MD5Util.toMD5("yyjiasdk"));
            intent.putExtra("way", way);
            LoadingDialog.startDialog(mActivity);
            mActivity.startActivityForResult(intent, 1000);
            dismissDialog();

        } else {

            // 未安装时从 assets 中复制安装包
            try {

                // Looks up /assets/MediatorSDK.apk through the class loader. If the entry is
                // absent, is is null and the read below throws, which the catch turns into the
                // toast.
                InputStream is = mActivity.getClass().getResourceAsStream("/assets/MediatorSDK.apk");
                FileOutputStream fos;
                // MODE_WORLD_READABLE throws on Android 7.0 and above, so newer versions write a
                // private file shared later through a FileProvider URI. Older versions make the
                // file world-readable for a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fos = mActivity.openFileOutput("MediatorSDK.apk", Context.MODE_PRIVATE);
                } else {
                    fos = mActivity.openFileOutput("MediatorSDK.apk", Context.MODE_WORLD_READABLE);
                }

                // Copies in 1 KB chunks until read returns -1, writing only the count actually
                // read each time.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                is.close();
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(mActivity, "安装包有问题,请重新下载");
                return;
            }

            // This path matches the name given to openFileOutput, which writes under getFilesDir.
            installApk(new File(mActivity.getFilesDir().getPath() + "/MediatorSDK.apk"), mActivity.getPackageName());
        }
    }

    //安装应用的方法
    private void installApk(File file, String appPackageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the host package name plus ".fileprovider", so the host must
                // declare a provider with that authority that covers the files directory.
                uri = FileProvider.getUriForFile(mActivity, appPackageName + ".fileprovider", file);//如果是7.0或以上的系统使用这个方式
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Each activity that can handle the intent gets explicit read and write grants on
                // the URI.
                List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    mActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                uri = Uri.fromFile(file);
            }
            // The package-archive MIME type routes the view intent to the system installer; any
            // failure shows the same toast as a failed copy.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(mActivity, "安装包有问题,请重新下载");
        }
    }

    @Override
    public void onKeyDown() {
        super.onKeyDown();
        // 检测点击间隔是否符合要求
        long nowTime = System.currentTimeMillis();
        if (nowTime - mLastPressTime > 100) {
            mLastPressTime = nowTime;
        }
    }

}

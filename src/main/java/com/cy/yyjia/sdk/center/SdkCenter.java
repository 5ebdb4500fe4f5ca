/*
 * Acts as the single SdkListener implementation that connects a game to the account, payment,
 * permission and WebView bridge flows. init reads manifest metadata into Globals and Config and
 * creates an empty ConfigInfo, and onCreate records the host Activity, which most later calls use
 * for dialogs, preferences and starting activities. Startup goes from showAgreementDialog or Agree
 * to the permission checks and then to requestLoginKeyParam, which fills configInfo from the
 * server and reports to the InitListener. login either restores a saved session through authLogin
 * or opens LoginActivity. A successful auth login ends in showSubsidiaryView, which starts the
 * real-name prompt, the checkLogin polling timer and the coupon check, with login state and user
 * details kept in SPModel preferences.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.bean.BaseInfo;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.bean.FloatBallInfo;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.dialog.AgreementDialog;
import com.cy.yyjia.sdk.dialog.BindPhoneDialog;
import com.cy.yyjia.sdk.dialog.CouponTipDialog;
import com.cy.yyjia.sdk.dialog.DebugDialog;
import com.cy.yyjia.sdk.dialog.ExitDialog;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.dialog.LoginLoadingDialog;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.dialog.RealNameDialog;
import com.cy.yyjia.sdk.floatball.FloatViewService;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.http.result.DataResult;
import com.cy.yyjia.sdk.interfaces.SdkListener;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.HttpResultModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance is reached through getInstance, so mContext, mActivity and the
 * listeners are shared by every caller and are replaced by later init, onCreate and setter calls.
 */
public class SdkCenter implements SdkListener {
    /**
     * Passed to requestPermissions in startGetPermission and matched in
     * onRequestPermissionsResult; results arriving with any other request code are ignored there.
     */
    private static final int PERMISSION_CODE = 10002;
    /**
     * Static and created only in init, so getConfigInfo returns null before init runs; its lists
     * and switches stay unset until requestLoginKeyParam gets a parseable server answer.
     */
    private static ConfigInfo configInfo;
    /**
     * Set true after a parsed init response or a successful auth login, and set false by logout,
     * exit, onDestroy and a failed auth login.
     */
    public boolean isInit = false;
    /**
     * The full set that must be granted before init continues; storagePerms and phoneStatePerms
     * are the single groups actually requested, one at a time.
     */
    String[] perms = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"};
    String[] storagePerms = {
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    String[] phoneStatePerms = {
            "android.permission.READ_PHONE_STATE"};
    /**
     * Comes from init; startGetPermission and showAgreementDialog cast it to Activity, so init has
     * to be given an Activity for those paths.
     */
    private Context mContext;
    /**
     * Set only in onCreate; login, pay, the dialogs and the preference writes in the HTTP
     * callbacks all use it, so onCreate has to run before them.
     */
    private Activity mActivity;
    private FloatViewService mFloatViewService;
    private int mGameId;
    private String mChannelId;
    private String mediatorPkgName;
    private int isConnectionService = 0;
    private SdkInitInfo mSdkInitInfo;
    //初始化监听
    private InitListener mInitListener;
    //登录登出监听
    private LoginListener mLoginListener;
    private LogoutListener mLogoutListener;
    //支付监听
    private PayListener mPayListener;
    //切换账号监听
    private ChangeAccountListener mChangeAccountListener;
    //退出游戏监听
    private ExitGameListener mExitGameListener;
    private ExtraListener mExtraListener;
    //修改密码监听
    private ChangePasswordListener mChangePasswordListener;
    //横竖屏
    private boolean mVerticalScreen;
    /**
     * Copied from the BASE_HOST_NAME metadata into Config.API_URL.
     */
    private String mApiUrl;
    /**
     * yhqPopupPic and dumpUrl are written by the latest isShowCoupon response and read by
     * showCouponDialog.
     */
    private String yhqPopupPic;
    private String dumpUrl;
    private CouponTipDialog couponTipDialog;
    private LoginLoadingDialog loginLoadingDialog;
    /**
     * Replaced by each checkLogin call; the polling callbacks cancel it and null it when the
     * server reports a logout or close.
     */
    private Timer mTimer;
    /**
     * A Handler built without a Looper binds to the thread that first creates this singleton;
     * isShowCoupon posts here so the coupon dialog is built on that thread instead of inside the
     * network callback, and startGetPermission uses it for its delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the "100" message sent by isShowCoupon opens the coupon dialog; a message with
            // a null obj would throw here.
            if (msg.obj.equals("100")) {
                getInstance().showCouponDialog();
            }

        }
    };
    /**
     * Used only as the argument to unbindService in exit; onServiceDisconnected clears
     * mFloatViewService, and onServiceConnected does not set it.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.D("onServiceDisconnected");
            mFloatViewService = null;
        }
    };
    private String baseHostName;

    /**
     * The holder class is initialised by the JVM on the first call, so the instance is created
     * lazily and exactly once without locking.
     */
    public static SdkCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        LogUtils.D("init");
        mContext = context;
        HttpClient.getInstance().init(mContext);
        try {
            // GET_META_DATA is needed for info.metaData to be filled; without it the metaData
            // bundle is null.
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            mGameId = Utils.checkInt(info.metaData.get("GAME_ID"));
            LogUtils.showBack = Utils.checkInt(info.metaData.get("debug_logcat")) == 1;
            mediatorPkgName = info.metaData.getString("MEDIATOR_SDK_PACKAGE_NAME");
            mChannelId = Utils.getChannelId(mContext, "CHANNEL");
            mApiUrl = info.metaData.getString("BASE_HOST_NAME");
            Globals.GAME_ID = mGameId;
            Config.API_URL = mApiUrl;
            Config.MEDIATOR_SDK_PACKAGE_NAME = mediatorPkgName;
            Globals.CHANNEL_ID = mChannelId;

            configInfo = new ConfigInfo();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the stored context; onCreate calls it after setting mActivity.
     */
    private void startService() {
        LogUtils.D("startService");
        LogUtils.D("mContext ===" + mContext);
    }

    @Override
    public void login() {
        String cookies = SPModel.getCookies(mContext);
        Boolean status = SPModel.getLoginStatus(mContext);
        Boolean autoLoginStatus = SPModel.getAutoLoginStatus(mActivity);
        if (status && autoLoginStatus && !cookies.equals("") && cookies != null) {
            authLogin();
        } else {
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
        }
    }

    @Override
    public void logout() {
        LogUtils.D("logout");
        try {
            Utils.removeAllCookie(mActivity);
            SPModel.setLoginStatus(mActivity, false);
            SdkManager.getInstance().hideFloatView(mActivity);
            SPModel.setCookies(mActivity, "");
            SPModel.setSessionId(mActivity, "");
            mLogoutListener.onSuccess();
            SdkCenter.getInstance().login();
            isInit = false;
        } catch (Exception e) {
            mLogoutListener.onSuccess();
        }

    }

    @Override
    public void showFloatView(Activity activity) {
        LogUtils.D(" showFloatView ");
    }

    @Override
    public void hideFloatView(Activity activity) {
        LogUtils.D(" hideFloatView ");
    }

    @Override
    public void onCreate(Activity activity) {
        LogUtils.D(" sdkCenter onCreate");
        mActivity = activity;
        startService();
    }

    @Override
    public void onResume(Activity activity) {
        LogUtils.D(" sdkCenter onResume");
        SdkManager.getInstance().showFloatView(mActivity);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtils.D(" sdkCenter onPause");
        SdkManager.getInstance().hideFloatView(mActivity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtils.D(" sdkCenter onDestroy");
        isInit = false;
    }

    @Override
    public String getUid() {
        return SPModel.getUid(mContext);
    }

    @Override
    public String getUserName() {
        return SPModel.getUserName(mContext);
    }

    @Override
    public String getSessionId() {
        return SPModel.getSessionId(mContext);
    }

    @Override
    public int getGameId() {
        return mGameId;
    }

    @Override
    public void setInitListener(InitListener initListener) {
        mInitListener = initListener;
    }

    @Override
    public void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;
    }

    @Override
    public void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    @Override
    public void setExitGameListener(ExitGameListener exitGameListener) {
        mExitGameListener = exitGameListener;
    }

    @Override
    public void setChangePasswordListener(ChangePasswordListener changePasswordListener) {
        mChangePasswordListener = changePasswordListener;
    }

    @Override
    public void setPayListener(PayListener payListener) {
        mPayListener = payListener;
    }

    @Override
    public void setExtraListener(ExtraListener extraListener) {
        mExtraListener = extraListener;
    }

    @Override
    public void addJavaScript(Object object) {
        SdkJs sdkJs = new SdkJs(mActivity);
        sdkJs.setWebView(object);
        if (object instanceof WebView) {
            ((WebView) object).addJavascriptInterface(sdkJs, "SDK");
        }

        if (object instanceof android.webkit.WebView) {
            ((android.webkit.WebView) object).addJavascriptInterface(sdkJs, "SDK");
        }
    }

    public LoginListener getLoginListener() {
        return mLoginListener;
    }

    public LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    public ExitGameListener getExitGameListener() {
        return mExitGameListener;
    }

    public PayListener getPayListener() {
        return mPayListener;
    }

    public ChangePasswordListener getChangePasswordListener() {
        return mChangePasswordListener;
    }


    /**
     * Returns at once for a logged-out user. The real-name dialog is shown when the current user
     * name is not marked authenticated and the server setting is anything but "no". checkLogin
     * reads checkloginTime from configInfo, so requestLoginKeyParam must have succeeded first.
     */
    public void showSubsidiaryView() {
        if (!SPModel.getLoginStatus(mActivity)) {
            return;
        }

        if (!SPModel.isAuthentication(mActivity, SPModel.getUserName(mActivity))) {
            if (!SdkCenter.getInstance().getConfigInfo().getBindAuthentication().equals("no")) {
                showRealNameDialog();
            }
        }
        checkLogin();
        isShowCoupon();
    }

    private void requestBasePermission() {
        // Below API 23 permissions are granted at install time, so init goes straight to the
        // server request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only one group is requested per pass, storage first with view type 2 and then phone
            // state with type 1. For example, if storage is granted but phone state is not, the
            // storage check passes and startGetPermission(phoneStatePerms, 1) runs. With no
            // InitListener set nothing is requested and init does not go on.
            if (!checkPermission(perms)) {
                if (!checkPermission(storagePerms)) {
                    if (mInitListener != null) {
                        startGetPermission(storagePerms, 2);
                    }
                } else {
                    if (!checkPermission(phoneStatePerms)) {
                        if (mInitListener != null) {
                            startGetPermission(phoneStatePerms, 1);
                        }
                    } else {
                        requestLoginKeyParam();
                    }
                }

            } else {
                requestLoginKeyParam();
            }
        } else {
            requestLoginKeyParam();
        }
    }

    /**
     * Shows the tip for the group requested (wh). The request is delayed by one second so that
     * view is visible first. mContext must be an Activity here, or the cast fails.
     */
    private void startGetPermission(final String[] permissions, int wh) {
        mInitListener.showPermissionView(wh);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) mContext).requestPermissions(permissions, PERMISSION_CODE);
            }
        }, 1000);
    }

    public void requestPermissions() {
        requestBasePermission();
    }

    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    public boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The process ends with System.exit(0) when any permission in the result is denied or the
     * result list is empty. When this batch is fully granted but perms is still incomplete,
     * requestPermissions asks for the next group. For example, granting storage leads to the
     * phone-state request, and granting that passes checkPermission(perms).
     */
    public void onRequestPermissionsResult(int type, String[] permissions, int[] grantResults) {
        List<String> mPerList = new ArrayList<String>();
        List<String> mPerDeniedList = new ArrayList<String>();
        if (type == PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mPerList.add(permissions[i]);
                } else {
                    mPerDeniedList.add(permissions[i]);
                }
            }
            if (mPerList.size() != 0 && mPerDeniedList.size() == 0) {
                if (checkPermission(perms)) {
                    if (mInitListener != null) {
                        // View type 3 follows types 2 and 1 used in requestBasePermission, once
                        // every permission is granted.
                        mInitListener.showPermissionView(3);
                    }
                    requestLoginKeyParam();

                } else {
                    requestPermissions();
                }
            } else {
                System.exit(0);
            }
        }
    }

    /**
     * mInitListener has to be set because both callbacks call it without a check. A null parse
     * result reports a server-data error string and leaves isInit and configInfo unchanged.
     */
    private void requestLoginKeyParam() {
        LogUtils.D("---requestLoginKeyParam----");
        HttpModel.initSDK(mContext, new CodeDataResult() {
            @Override
            public void onSuccess(String result) {
                mSdkInitInfo = HttpResultModel.parseSdkInitResult(result);
                if (mSdkInitInfo == null) {
                    mInitListener.onError(ResourceUtils.getStringByString(mActivity, "yyj_sdk_return_data_error_from_server"));
                } else {
                    // Every server setting is copied into the shared configInfo before onSuccess,
                    // so listeners that read getConfigInfo during onSuccess see the new values.
                    isInit = true;
                    BaseInfo baseInfo = mSdkInitInfo.getBaseInfo();
                    FloatBallInfo floatBallInfo = baseInfo.getFloatBallInfo();
                    configInfo.setMobileAreaList(mSdkInitInfo.getMobileAreas());
                    configInfo.setFloatBall(floatBallInfo);
                    configInfo.setLoginTypeList(mSdkInitInfo.getLoginTypes());
                    configInfo.setShareTypeList(mSdkInitInfo.getShareTypes());
                    configInfo.setPayTypeList(mSdkInitInfo.getPayTypes());
                    configInfo.setQuickRes(baseInfo.getQuickReg());
                    configInfo.setAutoPass(baseInfo.getAutoPass());
                    configInfo.setNotice(baseInfo.getNotice());
                    configInfo.setBindPhone(baseInfo.getBindPhone());
                    configInfo.setBindAuthentication(baseInfo.getBindAuthentication());
                    configInfo.setAgreement(mSdkInitInfo.getAgreement());
                    configInfo.setPrivacyPolicy(mSdkInitInfo.getPrivacyPolicy());
                    configInfo.setNoticeUrl(baseInfo.getNoticeUrl());
                    configInfo.setCheckloginTime(baseInfo.getCheckloginTime());
                    mInitListener.onSuccess();
                    // Enables auto-login, so the next login call can reuse stored cookies through
                    // authLogin.
                    SPModel.setAutoLoginStatus(mActivity, true);
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                ToastUtils.showShortToast(mActivity, message);
                mInitListener.onError(message);
            }
        });
    }

    @Override
    public void uploadRole(String roleId, String roleName, String roleLevel, String serverName) {
        // Sends the stored uid, a fixed "1" and the role fields; only an error shows a toast, and
        // success does nothing.
        HttpModel.uploadRole(mActivity, SPModel.getUid(mActivity), "1", roleId, roleName, roleLevel, serverName, new CodeMsgResult() {
            @Override
            public void onError(int code, String message, Exception e) {
                ToastUtils.showShortToast(mActivity, message);
            }

            @Override
            public void onSuccess(String result) {
            }
        });

    }

    @Override
    public void pay(String server, String role, String goodsId, String goodsName, String money,
                    String cpOrderId, String ext) {
        PayInfo payInfo = new PayInfo();
        payInfo.setServer(server);
        payInfo.setRole(role);
        payInfo.setGoodsId(goodsId);
        payInfo.setGoodsName(goodsName);
        payInfo.setMoney(money);
        payInfo.setCpOrderId(cpOrderId);
        payInfo.setExt(ext);

        Intent intent = new Intent(mActivity, SdkPayActivity.class);
        intent.putExtra("PAY_INFO", payInfo);
        mActivity.startActivity(intent);
    }

    @Override
    public void realNameAuthentication() {
        if (SPModel.getLoginStatus(mActivity)) {
            if (SdkCenter.getInstance().getConfigInfo().getBindAuthentication() != null) {
                if (!SdkCenter.getInstance().getConfigInfo().getBindAuthentication().equals("no")) {
                    showRealNameDialog();
                }
            }
        } else {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_first"));
        }
    }

    private void showRealNameDialog() {
        // Checks login status again because checkLogin and showSubsidiaryView also call this, and
        // no dialog appears once the user is logged out.
        if (SPModel.getLoginStatus(mActivity)) {
            RealNameDialog realNameDialog = new RealNameDialog();
            realNameDialog.showDialog(mActivity);
        }
    }

    @Override
    public void exitGame(Activity activity) {
        LogUtils.D("exitGame");
        exit(activity);
    }

    @Override
    public void exitDialog() {
        LogUtils.D("exitDialog");
        ExitDialog exitDialog = new ExitDialog();
        exitDialog.show(mActivity);
    }

    private void exit(Activity activity) {
        LogUtils.D("exit");
        // unbindService is called even when no service is held. Any exception it throws is only
        // logged; isInit is reset before it.
        try {
            isInit = false;
            if (mFloatViewService != null) {
                LogUtils.D("exit222");
                mFloatViewService.destroyFloat(activity);
                mFloatViewService.stopSelf();
                mFloatViewService = null;
                mContext.unbindService(mServiceConnection);
                isConnectionService = 0;
            } else {
                LogUtils.D("exit3333");
                mFloatViewService = null;
                mContext.unbindService(mServiceConnection);
                isConnectionService = 0;
            }
        } catch (Exception e) {
            LogUtils.D("exit:" + e.toString());
        }
    }

    @Override
    public void requestPermission(int code, String[] permissions, int[] grantResults) {
        SdkManager.getInstance().requestPermission(code, permissions, grantResults);
    }

    @Override
    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    @Override
    public void test() {
        if (SPModel.getLoginStatus(mActivity)) {
            DebugDialog debugDialog = new DebugDialog();
            debugDialog.showDialog(mActivity);
        } else {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_first"));
        }
    }

    public void isShowCoupon() {
        // Stops the loading dialog and stores dumpUrl and yhqPopupPic from the response. The popup
        // is posted only when showpopup is the string "true". A missing key throws JSONException,
        // which is printed and stops the popup, and network errors are ignored.
        HttpModel.checkYhq(mActivity, SPModel.getUid(mContext), new CodeDataResult() {
            @Override
            public void onSuccess(String result) {
                LoadingDialog.stopDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String showpopup = jsonObject.getString("showpopup");
                    dumpUrl = jsonObject.getString("dumpUrl");
                    yhqPopupPic = jsonObject.getString("yhqPopupPic");
                    if (showpopup.equals("true")) {
                        Message msg = Message.obtain();
                        msg.obj = "100";
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int code, String message, Exception e) {

            }
        });
    }

    public void showCouponDialog() {
        // Builds the dialog from the URL and picture stored by the latest isShowCoupon response
        // and keeps it in couponTipDialog.
        couponTipDialog = new CouponTipDialog(mActivity, dumpUrl, yhqPopupPic);
    }

    @Override
    public void setDebug(boolean isDebug) {
        LogUtils.sDebug = isDebug;
    }

    /**
     * The getters below read per-user values from SPModel, keyed by the currently stored user
     * name.
     */
    public boolean getAuthentication() {
        return SPModel.isAuthentication(mActivity, SPModel.getUserName(mContext));

    }

    public String getRealName() {
        return SPModel.getRealName(mActivity, SPModel.getUserName(mContext));
    }

    public String getIDCard() {
        return SPModel.getIDCard(mActivity, SPModel.getUserName(mContext));
    }

    public String getAge() {
        return SPModel.getAge(mActivity, SPModel.getUserName(mContext));
    }

    public void checkLogin() {
        // Timer(true) runs as a daemon thread, so it does not keep the process alive; each call
        // creates a new timer.
        mTimer = new Timer(true);

        TimerTask timerTask = new TimerTask() {

            @Override

            public void run() {
                // Runs on the timer thread at each period; every status below is decided from the
                // server's JSON reply.
                HttpModel.checkLogin(mContext, new DataResult() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Code "1184" logs out and stops polling; code "0" is examined
                            // further, and any other code is ignored.
                            if (jsonObject.getString("code").equals("1184")) {
                                SdkCenter.this.logout();
                                ToastUtils.showShortToast(mContext, jsonObject.getString("message"));
                                mTimer.cancel();
                                mTimer = null;
                            } else if (jsonObject.getString("code").equals("0")) {
                                JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                                // "logout" and "close" both stop the timer, while "idcord",
                                // "phone" and "tips" keep polling. logout() also reopens the login
                                // screen, and exit tears down the float view service. A missing
                                // key throws JSONException, which is silently dropped.
                                if (dataJson.getString("status").equals("logout")) {
                                    SdkCenter.this.logout();
                                    ToastUtils.showShortToast(mContext, dataJson.getString("tips"));
                                    mTimer.cancel();
                                    mTimer = null;
                                } else if (dataJson.getString("status").equals("close")) {
                                    SdkCenter.this.exit(mActivity);
                                    ToastUtils.showShortToast(mContext, dataJson.getString("tips"));
                                    mTimer.cancel();
                                    mTimer = null;
                                } else if (dataJson.getString("status").equals("idcord")) {
                                    SdkCenter.this.showRealNameDialog();
                                    ToastUtils.showShortToast(mContext, dataJson.getString("tips"));
                                } else if (dataJson.getString("status").equals("phone")) {
                                    BindPhoneDialog bindPhoneDialog = new BindPhoneDialog();
                                    bindPhoneDialog.showDialog(mActivity);
                                    ToastUtils.showShortToast(mContext, dataJson.getString("tips"));
                                } else if (dataJson.getString("status").equals("tips")) {
                                    ToastUtils.showShortToast(mContext, dataJson.getString("tips"));
                                }

                            }
                        } catch (JSONException e)

                        {

                        }
                    }

                    @Override
                    public void onError(int code, String message, Exception e) {
                        LogUtils.E("===============" + code);
                    }
                });

            }

        };
        // The first check runs at once and then every checkloginTime minutes; for example "5"
        // gives 5 * 60 * 1000 = 300000 ms. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException, and a period of 0 or less makes schedule throw
        // IllegalArgumentException.
        mTimer.schedule(timerTask, 0, Integer.valueOf(configInfo.getCheckloginTime()) * 60 * 1000);
    }

    /**
     * The dialog cannot be cancelled, and mContext is cast to Activity. Once the agreement is
     * stored, the permission flow starts straight away.
     */
    public void showAgreementDialog() {
        boolean isAgree = SPModel.getIsAgree(mContext);
        if (!isAgree) {
            AgreementDialog dialog = new AgreementDialog();
            dialog.show((Activity) mContext);
            dialog.setCancelable(false);
        } else {
            requestBasePermission();
        }
    }

    /**
     * Reached through agreement(); storing the flag makes later showAgreementDialog calls skip the
     * dialog and go straight to the permission checks.
     */
    public void Agree() {
        SPModel.setIsAgree(mActivity, true);
        requestBasePermission();
    }


    @Override
    public String getGameUrl() {
        return HttpConstants.URL_GET_GAME_URL + "&id=" + mGameId;
    }

    @Override
    public String getCookies(Context context) {
        return SPModel.getCookies(context);
    }

    @Override
    public void agreement() {
        Agree();
    }

    @Override
    public String getSplashUrl() {
        return null;
    }

    @Override
    public void setSwitchAccountListener(ChangeAccountListener accountListener) {
        mChangeAccountListener = accountListener;
    }

    @Override
    public void switchAccount(LogoutDialog dialog) {
        if (mChangeAccountListener != null) {
            dialog.setChangeAccountListener(mChangeAccountListener);
        }
    }

    /**
     * The loading dialog shows the stored user name, and its switch-account action logs out
     * through SdkManager. Both failure paths clear the session the same way logout does and then
     * call login, which finds the login flag false and opens LoginActivity. On success
     * getLoginListener() is called without a check, so a LoginListener has to be set.
     */
    public void authLogin() {
        String userName = SPModel.getUserName(mContext);
        loginLoadingDialog = new LoginLoadingDialog(userName);
        loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
            @Override
            public void switchAccount() {
                SdkManager.getInstance().logout();
            }
        });
        loginLoadingDialog.showDialog(mActivity);
        HttpModel.authLogin(mContext, new CodeDataResult() {
            @Override
            public void onSuccess(String result) {
                LogUtils.D("authLogin----");
                loginLoadingDialog.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String cookiesJson = jsonObject.getString("cookies");
                    // The raw cookie JSON is stored as-is, and the joined string is stored
                    // separately under setCookies.
                    SPModel.setCookieStr(mActivity, cookiesJson);
                    //解析Cookies
                    List<CookiesInfo> cookiesInfoList = JsonUtils.jsonToList(cookiesJson, CookiesInfo.class);
                    String cookies = "";
                    for (CookiesInfo cookiesInfo : cookiesInfoList) {
                        String name = cookiesInfo.getName();
                        // Any cookie whose name contains "auth" becomes the session id; if several
                        // match, the last one wins.
                        if (name.contains("auth")) {
                            SPModel.setSessionId(mActivity, cookiesInfo.getValue());
                        }
                        // Each cookie adds "name=value;&"; for example, auth_t=abc and lang=zh
                        // give "auth_t=abc;&lang=zh;&", which login later checks is not empty.
                        cookies += cookiesInfo.getName() + "=" + cookiesInfo.getValue() + ";&";
                    }
                    SPModel.setCookies(mActivity, cookies);

                    String userInfo = jsonObject.getString("userInfo");
                    JSONObject json = new JSONObject(userInfo);
                    String uid = json.getString("uid");
                    String realName = json.getString("realName");
                    String idCard = json.getString("idCard");
                    String telphone = json.getString("telphone");
                    String userName = json.getString("userName");
                    SPModel.setUid(mActivity, uid);
                    SPModel.setUserName(mActivity, userName);
                    SPModel.setLoginStatus(mActivity, true);
                    SPModel.setThirdLogin(mActivity, false);
                    // From here the preferences are keyed by the new user name, which is why the
                    // flags below read it back with getUserName.
                    SPModel.setLoginUser(mActivity, userName, "");

                    // TextUtils.isEmpty is true for both null and "", so a missing phone number or
                    // ID card marks the user as not bound or not authenticated.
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
                    getInstance().isInit = true;
                    // Runs after every preference write, so the float view, the login listener and
                    // showSubsidiaryView all read the new user's state.
                    SdkManager.getInstance().showFloatView(mActivity);
                    getInstance().getLoginListener().onSuccess();
                    showSubsidiaryView();
                } catch (JSONException e) {
                    Utils.removeAllCookie(mActivity);
                    SPModel.setLoginStatus(mActivity, false);
                    SdkManager.getInstance().hideFloatView(mActivity);
                    SPModel.setCookies(mActivity, "");
                    SPModel.setSessionId(mActivity, "");
                    getInstance().isInit = false;
                    login();

                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                loginLoadingDialog.dismissDialog();
                Utils.removeAllCookie(mActivity);
                SPModel.setLoginStatus(mActivity, false);
                SdkManager.getInstance().hideFloatView(mActivity);
                SPModel.setCookies(mActivity, "");
                SPModel.setSessionId(mActivity, "");
                getInstance().isInit = false;
                login();
                LogUtils.E("===============" + code);

            }
        });
    }

    /**
     * The holder is loaded only when getInstance first touches it, and class initialisation makes
     * this creation run once.
     */
    private static final class SingletonHolder {
        private static final SdkCenter INSTANCE = new SdkCenter();
    }
}

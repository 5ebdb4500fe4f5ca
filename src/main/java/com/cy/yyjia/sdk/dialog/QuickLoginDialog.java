/*
 * Shows a quick-login page with two shortcuts: logging in through a companion app, and a
 * third-party login that goes through a separate mediator app. configViews binds both buttons. It
 * hides the third-party one and shows it only when SdkManager's config lists a login type equal to
 * "weixin" ignoring case, and it stores that type in Constants.REGISTER_WEIXIN for the click
 * handler. The app button starts the companion app's MainActivity with this package name and login
 * type 2, then closes the current activity. The third-party path starts the mediator for a result
 * when it is installed; otherwise it copies a bundled APK to internal storage and starts its
 * install.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.MD5Util;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ToastUtils;
import com.cy.yyjia.sdk.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class QuickLoginDialog extends BaseFragment {
    private Button btnAppLogin;
    private LinearLayout btnWechatLogin;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getIdByLayout(mContext, "yyj_sdk_dialog_quick_login");
    }

    @Override
    public void attachView() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        btnAppLogin = parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_app_login"));
        btnWechatLogin = parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_wechat_login"));
        btnWechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REGISTER_WEIXIN is read when the button is tapped, so it reflects any value set
                // by the config loop below.
                thirdPartyLogin(Constants.REGISTER_WEIXIN);
            }
        });
        // Hidden by default; only a matching login type in the config makes it visible.
        btnWechatLogin.setVisibility(View.GONE);
        btnAppLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInstallApp(mActivity, Config.APP_PACKAGE_NAME)) {
                    // The target is always the companion package's ".activity.MainActivity" class.
                    String className = Config.APP_PACKAGE_NAME + ".activity.MainActivity";
                    openAppAuth(mContext, Config.APP_PACKAGE_NAME, className);
                } else {
                    ToastUtils.showLongToast(mContext, "请先安装APP，再尝试快捷登录");
                }
            }
        });
        if (SdkManager.getInstance().getConfigInfo().getLoginTypeList() != null) {
            for (int i = 0; i < SdkManager.getInstance().getConfigInfo().getLoginTypeList().size(); i++) {
                if (SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("weixin")) {
                    // The type is stored with the config's own spelling, which may differ in case
                    // from "weixin".
                    Constants.REGISTER_WEIXIN = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    btnWechatLogin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Starts a named activity in another package, passing this app's package name and loginType 2.
     * Any failure to start it, such as a missing activity class, shows the toast and leaves the
     * current activity open.
     */
    public void openAppAuth(Context context, String packageName, String activityName) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activityName));
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and
            // startActivity from a non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("packageName", context.getPackageName());
            bundle.putInt("loginType",2);
            LogUtils.E("QuickLoginDialog  packageName  "+context.getPackageName());
            intent.putExtras(bundle);
            context.startActivity(intent);
            mActivity.finish();
        } catch (Exception e) {
            ToastUtils.showShortToast(context, "安装包有问题,请重新下载");
        }
    }

    private void thirdPartyLogin(String way) {
        // Any earlier loading dialog is stopped first so that at most one is started before the
        // mediator launches.
        LoadingDialog.stopDialog();
        if (Utils.isInstallApp(mActivity, Config.MEDIATOR_SDK_PACKAGE_NAME)) {
            String className = Config.MEDIATOR_SDK_PACKAGE_NAME + ".MainActivity";
            ComponentName componentName = new ComponentName(Config.MEDIATOR_SDK_PACKAGE_NAME, className);
            final Intent intent = new Intent();
            intent.setComponent(componentName);
            // The sign extra is MD5Util's hash of a fixed string.
            intent.putExtra("sign", MD5Util.toMD5("yyjiasdk"));
            intent.putExtra("way", way);
            LoadingDialog.startDialog(mActivity);
            // Request code 1000 is the code the mediator's result comes back with in the
            // activity's onActivityResult.
            mActivity.startActivityForResult(intent, 1000);
        } else {
            try {
                // The APK is read from the classpath inside this app's own package. A missing
                // asset returns null here, so the read throws and the catch shows the toast.
                InputStream is = mActivity.getClass().getResourceAsStream("/assets/MediatorSDK.apk");
                FileOutputStream os = null;
                // From Android N on, the file stays private and is shared through FileProvider in
                // installApk; below N, the installer reads it through a file Uri, so the file is
                // world-readable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    os = mActivity.openFileOutput("MediatorSDK.apk", Context.MODE_PRIVATE);
                } else {
                    os = mActivity.openFileOutput("MediatorSDK.apk", Context.MODE_WORLD_READABLE);
                }
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
                os.flush();
                is.close();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(mActivity, "安装包有问题,请重新下载");
                return;
            }
            // This path matches where openFileOutput wrote the file, the app's files directory.
            File file = new File(mActivity.getFilesDir().getPath() + "/" + "MediatorSDK.apk");
            installApk(file, mActivity.getPackageName());
        }
    }

    /**
     * Opens the system installer for an APK file. On N and above the file is wrapped as a content
     * Uri under the authority packageName + ".fileprovider", which must match a FileProvider
     * declared with that authority.
     */
    private void installApk(File file, String packageName) {
        try {
            Uri uri;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //如果是7.0以上的系统
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//使用FileProvider封装共享Uri
                //参数1 上下文, 参数2 Provider主机地址, 参数3 共享的文件,即apk包的file类
                uri = FileProvider.getUriForFile(mActivity, packageName + ".fileprovider", file);
//给目标应用一个临时权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Read and write access to the Uri is granted to each activity that resolves the
                // view intent, so whichever installer handles it can open the file.
                List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String targetPackageName = resolveInfo.activityInfo.packageName;
                    mActivity.grantUriPermission(targetPackageName, uri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } else {
                uri = Uri.fromFile(file);
            }
            // The APK MIME type routes the intent to the package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(mActivity, "安装包有问题,请重新下载");
        }
    }
}

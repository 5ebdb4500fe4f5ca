/*
 * Gathers the SDK's helpers for parsing, manifest settings, cookies shared by two WebView engines,
 * launching other apps, input checks, reversible password scrambling and saving a view as a
 * gallery picture. Most methods are independent; passwordEncrypt and passwordDecrypt are inverses
 * built on one XOR helper, and sendPhoneCode ties the loading dialog, HttpModel and toasts
 * together.
 */
package com.cy.yyjia.sdk.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Utils {
    // key of the reversible scrambling of stored passwords
    private static final byte[] PASS_KEY = "yyjiasdk".getBytes(StandardCharsets.UTF_8);

    // int from a Number or a numeric string; 0 otherwise
    public static int checkInt(Object value) {
        if (value instanceof Number) {
            // intValue truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
            return ((Number) value).intValue();
        }
        try {
            // null becomes the text "null" and fails to parse, giving 0; " 42 " gives 42 after
            // trim, while "4.5" gives 0.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // application meta-data value under key, as a string ("" when absent)
    public static String getChannelId(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // A numeric meta-data value, such as an integer channel id, comes back as its decimal
            // text.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // cookies: "name=value;&name=value;&" as stored by the login answers
    public static void synCookies(Context context, String url, String cookies) {
        com.tencent.smtt.sdk.CookieManager x5Manager = com.tencent.smtt.sdk.CookieManager.getInstance();
        android.webkit.CookieManager sysManager = android.webkit.CookieManager.getInstance();
        x5Manager.setAcceptCookie(true);
        sysManager.setAcceptCookie(true);
        if (!TextUtils.isEmpty(cookies)) {
            // For "a=1;&b=2;&" split yields "a=1" and "b=2", since Java drops trailing empty
            // pieces; a leading or doubled ";&" still yields an empty piece, which the next check
            // skips.
            for (String cookie : cookies.split(";&")) {
                if (!TextUtils.isEmpty(cookie)) {
                    // Each cookie goes into both the smtt and the system cookie store, so either
                    // WebView engine sends it.
                    x5Manager.setCookie(url, cookie);
                    sysManager.setCookie(url, cookie);
                }
            }
        }
        // flush writes the stores to persistent storage, so a WebView created right after sees the
        // cookies.
        x5Manager.flush();
        sysManager.flush();
    }

    public static void removeAllCookie(Context context) {
        com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
        // Passing null runs the removal without a completion callback.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        com.tencent.smtt.sdk.CookieManager.getInstance().flush();
        android.webkit.CookieManager.getInstance().flush();
    }

    public static boolean isInstallApp(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String pkgName) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity; then nothing happens and the caller gets no signal.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    // the platform app's page: game detail
    public static void openAppDetail(Context context, String pkgName, String className, String jsonContent) {
        startPlatformApp(context, pkgName, className, "detail", jsonContent);
    }

    // the platform app's page: pay / recharge
    public static void openAppPay(Context context, String pkgName, String className) {
        startPlatformApp(context, pkgName, className, "pay", "");
    }

    // the platform app's page: transaction detail
    public static void openAppTransactionDetail(Context context, String pkgName, String className, String jsonContent) {
        startPlatformApp(context, pkgName, className, "transactionDetail", jsonContent);
    }

    /**
     * Builds an explicit intent to the given component, with extras "type" naming the page and
     * "data" carrying the JSON; the pay page gets an empty data string.
     */
    private static void startPlatformApp(Context context, String pkgName, String className, String type, String data) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkgName, className));
        intent.putExtra("type", type);
        intent.putExtra("data", data);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // an installed package's launch intent, else ACTION_VIEW of the string as a URL
    public static void startThirdPartyApp(Context context, String pkgOrUrl) {
        // An installed package name such as "com.example.game" gives its launch intent; any other
        // string, e.g. an https link, is opened by whatever handles that URI.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgOrUrl);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pkgOrUrl));
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // error text, or "" when the name is fine
    public static String checkUserName(Context context, String userName) {
        // Whitespace-only input such as "   " counts as empty; no format check happens here, see
        // validateUsername.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
            return ResourceUtils.getStringByString(context, "yyj_sdk_user_name_is_empty");
        }
        return "";
    }

    // a code of the type to the mainland phone (the string emptyTip names when it is empty), under the
    // loading dialog; toasts that it was sent, or the server's message
    public static void sendPhoneCode(final Context context, String phone, String emptyTip, String type) {
        // An empty phone shows the tip and returns before the dialog or any request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(context, ResourceUtils.getStringByString(context, emptyTip));
            return;
        }
        // Both callbacks stop the dialog, so it never outlives the request.
        LoadingDialog.startDialog(context);
        // The country code is fixed at 86.
        HttpModel.sendPhoneCode(context, "86", phone, type, new CodeMsgResult() {
            @Override
            public void onSuccess(String msg) {
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(context, ResourceUtils.getStringByString(context, "yyj_sdk_login_code_sent"));
            }

            @Override
            public void onError(int code, String msg, Exception e) {
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(context, msg);
            }
        });
    }

    // 6-20 letters or digits
    public static boolean validatePass(String password) {
        // matches needs the whole string to fit: "abc12" fails (5 chars), "abc123" passes,
        // "abc_123" fails on the underscore.
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    // 6-20 letters or digits, starting with a letter
    public static boolean validateUsername(String userName) {
        // One letter plus 5 to 19 letters or digits gives 6 to 20 in all: "a12345" passes,
        // "1abcde" fails.
        return userName != null && userName.matches("[A-Za-z][A-Za-z0-9]{5,19}");
    }

    // Base64 of the UTF-8 bytes XOR'd with PASS_KEY; passwordDecrypt reverses it
    public static String passwordEncrypt(String password) {
        // A null password throws NullPointerException.
        return Base64.encodeToString(xor(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String passwordDecrypt(String encrypted) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(xor(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /**
     * Byte i is XOR'd with key byte i % key length, so a 10-byte input reuses key bytes 0 and 1 at
     * positions 8 and 9; XOR twice with the same key restores the input, which is why one helper
     * serves both directions.
     */
    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ PASS_KEY[i % PASS_KEY.length]);
        }
        return out;
    }

    public static Bitmap loadBitmapFromView(View view) {
        // The view must be laid out: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // PNG into the public Pictures directory, then handed to the media scanner
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs' result is ignored; when the directory cannot be made, the FileOutputStream below
        // fails instead.
        dir.mkdirs();
        // Names come from the millisecond clock, so two saves in the same millisecond write one
        // file.
        File file = new File(dir, "yyj_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // The error only reaches logcat when LogUtils' switches are on, and the scan is
            // skipped.
            LogUtils.E("saveImageToGallery: " + e);
            return;
        }
        // The scan makes gallery apps list the new file; no callback is wanted.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}

/*
 * Builds and sends the SDK's server requests. necessaryParams assembles a common JSON body of
 * device, game, time and cookie data. initSDK, checkLogin and authLogin send that body unchanged,
 * while the other methods first add their own sub-object under "userInfo" or "info". Each method
 * then runs the serialised JSON through AuthcodeUtils.authcodeEncode with Config.SIGN_KEY, and all
 * but getPayParams post it as the single form field "params" to one HttpConstants URL through the
 * HttpClient singleton, handing the caller's listener to it. The only stored state read is Globals
 * and the cookie string saved by SPModel.
 */
package com.cy.yyjia.sdk.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.HttpRequest;
import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.DeviceUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpModel {

    /**
     * Returns a new object on every call, so callers can add keys to it freely. The time field is
     * the current Unix time in seconds as a string; for example, 12345678 ms becomes "12345". Each
     * group of puts sits in its own try, so a JSONException skips only the rest of that group and
     * the object is still returned.
     */
    private static JSONObject necessaryParams(Context context) {
        // 获取IMEI号的时候如果是小于6.0的版本则直接获取，大于6.0这获取方式需要注意
        String deviceId;

        // 如果SDK版本大于6，targetSDK版本也大于6.0则需动态检查权限后进行获取IMEI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // When the permission is denied, the Android ID is used instead, so the "imei" field
            // below may carry an Android ID rather than a device ID.
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                deviceId = DeviceUtils.getAndroidID(context);
            } else {
                deviceId = DeviceUtils.getDeviceId(context);
            }
        } else {
            deviceId = DeviceUtils.getDeviceId(context);
        }

        // 手机信息
        JSONObject mobileInfoObject = new JSONObject();
        try {
            mobileInfoObject.put("model", DeviceUtils.getModel());
            mobileInfoObject.put("manufacturer", DeviceUtils.getManufacturer());
            mobileInfoObject.put("osversion", DeviceUtils.getSDKVersionName());
            mobileInfoObject.put("androidid", DeviceUtils.getAndroidID(context));
            mobileInfoObject.put("ip", DeviceUtils.getIPAddress(context));
            // deviceId comes from the permission check above, while "androidid" always holds the
            // Android ID, so both fields can carry the same value.
            mobileInfoObject.put("imei", deviceId);
            mobileInfoObject.put("imsi", DeviceUtils.getIMSI(context));
            mobileInfoObject.put("mac", DeviceUtils.getMacAddress(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 游戏数据
        JSONObject gameObject = new JSONObject();
        try {
            // Concatenating with "" sends the game id, channel id and game version as strings
            // whatever their types in Globals; versionCode is put as Utils.getVersionCode returns
            // it.
            gameObject.put("gameId", "" + Globals.GAME_ID);
            gameObject.put("channelId", "" + Globals.CHANNEL_ID);
            gameObject.put("versionCode", Utils.getVersionCode(context));
            gameObject.put("gameVersion", "" + Globals.GAME_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 其他信息
        JSONObject otherObject = new JSONObject();
        try {
            otherObject.put("time", (System.currentTimeMillis() / 1000) + "");
            otherObject.put("ip", DeviceUtils.getIPAddress(context));
            otherObject.put("osType", "android");
            otherObject.put("apiType", "sdk");
            // The game and device objects are nested here, so gameInfo and mobileInfo end up as
            // children of the same object that the request methods extend.
            otherObject.put("gameInfo",gameObject);
            otherObject.put("mobileInfo",mobileInfoObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Kept in a separate try so that, when the saved cookie string does not parse as a JSON
        // array, only the "cookies" key is left out and the rest of the body is still returned.
        try{
            otherObject.put("cookies",new JSONArray(SPModel.getCookieStr(context)));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return otherObject;
    }

    /**
     * 初始化SDK
     *
     * @param context  上下文
     * @param listener 请求回调
     */
    public static void initSDK(Context context, HttpResultListener listener) {
        // Sends only the common body with no method-specific fields, to URL_VERSION.
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);

        // The whole JSON text is encoded as one string, so any field to be sent must be added to
        // paramsJson before this call.
        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_VERSION, request.getParams(), listener);
    }

    /**
     * 帐号密码登录
     *
     * @param context  上下文
     * @param account  账号
     * @param password 密码
     * @param type     登录类型
     * @param uid      用户 id
     * @param openId   openId
     * @param unionId  unionId
     * @param nickName 昵称
     * @param headIcon 头像
     * @param listener 请求回调
     */
    public static void login(Context context, String account, String password, String type, String uid, String openId, String unionId, String nickName, String headIcon, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            // account and password are trimmed, so they must be non-null, since trim() on null
            // throws. The other fields are put as given, and org.json removes a key whose value is
            // null, so a null uid or openId simply leaves that field out.
            json.put("userName", account.trim());
            json.put("password", password.trim());
            // URL_LOGIN is shared with phoneLogin, which fixes regType to "phone" and sends a code
            // in place of a password; here regType is whatever type the caller passes.
            json.put("regType", type);
            json.put("uid", uid);
            json.put("openId", openId);
            json.put("unionId", unionId);
            json.put("nickName", nickName);
            json.put("avatar", headIcon);
            paramsJson.put("userInfo",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.D("--->login requesr");

        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_LOGIN, request.getParams(), listener);
    }

    /**
     * 发送短信验证码
     *
     * @param context  上下文
     * @param area     地区
     * @param account  账号
     * @param type     验证码类型
     * @param listener 请求回调
     */
    public static void sendPhoneCode(Context context, String area, String account, String type, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            json.put("type", account.contains("@") ? "email" : "phone");
            json.put("codeType", type);
            json.put("contact", account);
            json.put("telArea", area);
            paramsJson.put("info",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_GET_CODE, request.getParams(), listener);
    }

    /**
     * 用户注册
     *
     * @param context  上下文
     * @param account  账号
     * @param password 密码
     * @param code     验证码
     * @param type     类型
     * @param idCard   身份证号码
     * @param realName 真实姓名
     * @param listener 请求回调
     */
    public static void register(Context context, String account, String password, String code, String type, String idCard, String realName, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            // Only account and password are trimmed; code, idCard and realName are sent exactly as
            // passed.
            json.put("userName", account.trim());
            json.put("password", password.trim());
            json.put("code", code);
            json.put("regType", type);
            json.put("idCard", idCard);
            json.put("realName", realName);
            paramsJson.put("userInfo",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.D("--->register requesr");

        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_REGISTER, request.getParams(), listener);
    }

    /**
     * 手机号登录
     *
     * @param context  上下文
     * @param account  账号
     * @param code     验证码
     * @param listener 请求回调
     */
    public static void phoneLogin(Context context, String account, String code, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            json.put("userName", account.trim());
            json.put("code", code);
            // This body differs from login's only here: regType is fixed to "phone", a code
            // replaces the password, and no third-party fields are sent. Both methods post to
            // URL_LOGIN.
            json.put("regType","phone");

            paramsJson.put("userInfo",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.D("--->phoneLogin requesr="+paramsJson.toString());

        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));

        HttpClient.getInstance().post(HttpConstants.URL_LOGIN, request.getParams(), listener);
    }

    /**
     * 重置密码
     *
     * @param context  上下文
     * @param area     地区
     * @param account  账号
     * @param password 密码
     * @param code     验证码
     * @param listener 请求回调
     */
    public static void resetPassword(Context context, String area,  String account, String password, String code, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            // op is fixed to "reset", and type uses the same "@" test as sendPhoneCode, so the
            // account string given to sendPhoneCode yields the same type here.
            json.put("op","reset");
            json.put("type", account.contains("@") ? "email" : "phone");
            json.put("contact", account);
            json.put("code", code);
            json.put("telArea", area);
            json.put("password", password.trim());
            paramsJson.put("info",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_RESET_PASSWORD, request.getParams(), listener);
    }

    /**
     * 添加、编辑、删除、详情子账号
     *
     * @param context  上下文
     * @param op       操作方式
     * @param id       id
     * @param uid      用户 id
     * @param name     名字
     * @param listener 请求回调
     */
    public static void subsidiaryAccount(Context context, String op, String id, String uid, String name, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            json.put("op",op);
            // The fields depend on op. "add" sends uid and name without id, "edit" sends id, uid
            // and name, and any other op value sends id and uid only. op must be non-null because
            // equals is called on it.
            if(!op.equals("add")){
                json.put("id",id);
            }
            json.put("uid",uid);
            if(op.equals("add") || op.equals("edit")){
                json.put("name",name);
            }
            paramsJson.put("info",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_GET_ACCOUNT_INFO, request.getParams(), listener);
    }

    /**
     * 上传角色信息
     *
     * @param context   上下文
     * @param uid       用户 id
     * @param accountId 子账号 id
     * @param roleId    角色 id
     * @param roleName  角色名称
     * @param roleLevel 角色等级
     * @param server    服务器
     * @param listener  请求回调
     */
    public static void uploadRole(Context context, String uid, String accountId, String roleId, String roleName, String roleLevel, String server, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            // All six values go under "info" as given; a null one leaves its key out.
            json.put("uid",uid);
            json.put("accountId",accountId);
            json.put("roleId",roleId);
            json.put("roleName",roleName);
            json.put("roleLevel",roleLevel);
            json.put("server",server);
            paramsJson.put("info",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_GET_ROLE, request.getParams(), listener);
    }

    /**
     * Builds the same encoded body as the posting methods but returns it as the form text
     * "params=<encoded>" for the caller to send, so nothing is posted and no listener is used. The
     * gameId here comes from the caller, separate from gameInfo.gameId taken from Globals.
     */
    public static String getPayParams(Context context, String gameId, String uid, String time, String serverId, String roleId, String productId, String orderName, String totalMoney, String cpOrderId, String remark) {
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            json.put("gameId",gameId);
            json.put("uid",uid);
            json.put("time",time);
            json.put("server",serverId);
            json.put("role",roleId);
            json.put("goodsId",productId);
            json.put("goodsName",orderName);
            // The amount is passed through as a string, so any formatting of money is up to the
            // caller.
            json.put("money",totalMoney);
            json.put("cpOrderId",cpOrderId);
            json.put("ext",remark);

            paramsJson.put("info",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "params=" + AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY);
    }

    /**
     * @param context  上下文
     * @param uid      用户 id
     * @param realName 真实姓名
     * @param idCard   身份证
     * @param listener 请求回调
     */
    public static void realNameVerify(Context context, String uid, String realName, String idCard, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            // uid, realName and idCard go under "info" untrimmed.
            json.put("uid", uid);
            json.put("realName", realName);
            json.put("idCard", idCard);
            paramsJson.put("info", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_ID_CARD, request.getParams(), listener);
    }

    public static void bindingPhone(Context context, String uid, String to, String area, String code, String checkOld, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            // op is fixed to "phone". The new number goes in "to", and checkOld is passed through
            // as given.
            json.put("op", "phone");
            json.put("to", to);
            json.put("telArea", area);
            json.put("code", code);
            json.put("checkOld", checkOld);
            paramsJson.put("info", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_BINDING_PHONE, request.getParams(), listener);
    }

    public static void checkYhq(Context context, String uid, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            // Globals.GAME_ID is put here as its own type, while necessaryParams stores it as a
            // string under gameInfo, so the body carries the game id twice.
            json.put("gameId", Globals.GAME_ID);
            paramsJson.put("info", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_CHECKYHQ, request.getParams(), listener);
    }

    /**
     * Sends only the common body, so the only user-specific data in it is the "cookies" array that
     * necessaryParams reads from SPModel.
     */
    public static void checkLogin(Context context, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        LogUtils.E("--->checkLogin requesr="+paramsJson.toString());

        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_CHECKLOGIN, request.getParams(), listener);
    }

    /**
     * Like checkLogin, sends the common body with nothing added, but to URL_AUTH.
     */
    public static void authLogin(Context context, HttpResultListener listener) {
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        LogUtils.E("--->authLogin requesr="+paramsJson.toString());

        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_AUTH, request.getParams(), listener);
    }
    /**
     * 用户注册
     *
     * @param context  上下文
     * @param account  账号
     * @param password 密码
     * @param listener 请求回调
     */
    public static void QuickReg(Context context, String account, String password, HttpResultListener listener) {
        // A reduced registration: only the trimmed userName and password go under userInfo, with
        // no code, regType or identity fields, posted to URL_QUICKREG.
        HttpRequest request = new HttpRequest();
        JSONObject paramsJson = necessaryParams(context);
        try {
            JSONObject json = new JSONObject();
            json.put("userName", account.trim());
            json.put("password", password.trim());

            paramsJson.put("userInfo",json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.D("--->QuickReg requesr");

        request.put("params", AuthcodeUtils.authcodeEncode(paramsJson.toString(), Config.SIGN_KEY));
        HttpClient.getInstance().post(HttpConstants.URL_QUICKREG, request.getParams(), listener);
    }

}

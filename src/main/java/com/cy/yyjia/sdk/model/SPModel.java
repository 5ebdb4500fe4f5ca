/*
 * Keeps the SDK's persistent settings and account data in the SPUtils store named by SP_NAME. Most
 * methods are setter and getter pairs on a fixed key. Per-user flags and identity fields use keys
 * formed by appending the user name to a prefix. The saved login list is a single JSON array under
 * "loginUserList", stored newest first, written by setLoginUser and read by getLoginUserList;
 * passwords in it and under "password" pass through Utils.passwordEncrypt and passwordDecrypt.
 */
package com.cy.yyjia.sdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.cy.yyjia.sdk.utils.SPUtils;
import com.cy.yyjia.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPModel {
    /**
     * Every accessor except clear passes this name to SPUtils.getInstance, so all the keys below
     * live in the same store.
     */
    private static final String SP_NAME = "yyj_sdk_sp";

    public static void setLoginStatus(Context context, boolean status) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("isLogin", status);
    }

    public static boolean getLoginStatus(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean("isLogin",false);
    }

    public static void setCookies(Context context, String cookie) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("cookies", cookie);
    }

    public static String getCookies(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString("cookies");
    }

    public static void setCookieStr(Context context, String cookie) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("cookiestr", cookie);
    }

    /**
     * necessaryParams parses this value as a JSON array for its "cookies" field; setCookies writes
     * a different key, "cookies", which is not read there.
     */
    public static String getCookieStr(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString("cookiestr");
    }

    public static void setIsAgree(Context context, boolean isAgree) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("isAgree", isAgree);
    }

    public static boolean getIsAgree(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean("isAgree",false);
    }

    public static void setSessionId(Context context, String sessionId) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("sessionId", sessionId);
    }

    public static String getSessionId(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString("sessionId","");
    }

    public static void setUid(Context context, String uid) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("uid", uid);
    }

    public static String getUid(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString("uid","");
    }

    public static void setAccountId(Context context, String accountId) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("account_id", accountId);
    }

    public static String getAccountId(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString("account_id","");
    }

    /**
     * Drops the whole saved login list; the "username_" index keys and the single "userName" entry
     * are left in place.
     */
    public static void removeAllUserName(Context context){
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).remove("loginUserList");
    }

    /**
     * Removes the preference whose key is the given string itself, such as a "username_0" key, not
     * an entry of the saved login list.
     */
    public static void removeUserByUserName(Context context,String userName){
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).remove(userName);
    }

    /**
     * position is used directly as the key; getLoginUserList calls this with "username_" plus the
     * array index.
     */
    public static void setUserNameByUser(Context context,String position,String userName) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put(position, userName);
    }

    public static String getUserNameByUser(Context context,String position) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString(position,"");
    }

    public static void removeUserName(Context context){
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).remove("userName");
    }

    public static void setUserName(Context context, String userName) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("userName", userName);
    }

    public static String getUserName(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString("userName","");
    }

    public static void removeUserPassword(Context context){
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).remove("password");
    }

    /**
     * The password is stored only after Utils.passwordEncrypt, and getPassword decrypts on read,
     * so the two must be used as a pair.
     */
    public static void setPassword(Context context, String password) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("password", Utils.passwordEncrypt(password));
    }

    public static String getPassword(Context context) {
        return Utils.passwordDecrypt(SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString("password",""));
    }

    public static void setAutoLoginStatus(Context context, boolean status) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("isAutoLogin", status);
    }

    /**
     * Unlike most flags here, this one defaults to true when nothing is saved, as does
     * isThirdLogin.
     */
    public static boolean getAutoLoginStatus(Context context) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean("isAutoLogin",true);
    }

    public static void setHideFloatBall(Context context, boolean status){
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("isHideFloatBall", status);
    }

    public static boolean getHideFloatBall(Context context){
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean("isHideFloatBall",false);
    }

    /**
     * Rewrites the whole list. It reloads the decrypted map, removes and re-adds userName so that
     * it moves to the end, reorders the entries, and encrypts every password again before saving.
     */
    public static void setLoginUser(Context context, String userName,String password) {
        // getLoginUserList skips names that are not 1 to 24 characters long, so saving any user
        // also drops such older entries.
        LinkedHashMap<String, String> map = SPModel.getLoginUserList(context);
        map.remove(userName);
        map.put(userName, password);

        List<Map.Entry<String,String>> list=new ArrayList<>(map.entrySet());
        // stored newest first: the new user goes first, the others keep their order
        Collections.reverse(list.subList(0, list.size() - 1));

        // Walking backwards from the end gives the stored order. For a saved [A,B,C] and a new N,
        // the map is [A,B,C,N]; reversing all but the last gives [C,B,A,N], which is written as
        // [N,A,B,C]. For an existing B, [A,C,B] becomes [C,A,B] and is written as [B,A,C]. The
        // list always holds at least one entry after the put, so subList(0, size - 1) is valid.
        ListIterator<Map.Entry<String,String>> li = list.listIterator(map.size() );
        JSONArray array = new JSONArray();
        while (li.hasPrevious()){
            Map.Entry<String, String> entry = li.previous();
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                JSONObject object = new JSONObject();
                object.put("userName", key);
                object.put("password", Utils.passwordEncrypt(value));
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("loginUserList", array.toString());
    }

    /**
     * Returns the saved users in stored order, newest first, with decrypted passwords; an unset
     * list yields an empty map. Reading also writes each name under "username_" plus its index,
     * counting skipped entries too. A JSONException stops the loop and returns the users parsed so
     * far.
     */
    public static LinkedHashMap<String, String> getLoginUserList(Context context) {
        String sp = SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString("loginUserList","");
        LinkedHashMap<String, String> userNames = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(sp)) {
            try {
                JSONArray arrays = new JSONArray(sp);
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject objects = arrays.getJSONObject(i);
                    String key = objects.getString("userName");
                    SPModel.setUserNameByUser(context,"username_"+i,key);
                    String value = objects.getString("password");
                    value = Utils.passwordDecrypt(value);
                    // Only names of 1 to 24 characters are kept. A repeated name keeps its first
                    // position but takes the later password, since LinkedHashMap keeps insertion
                    // order when a key is put again.
                    if (key.length() < 25 && key.length() > 0) {
                        userNames.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return userNames;
    }

    public static void setThirdLogin(Context context, boolean status){
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("isThirdLogin", status);
    }

    public static boolean isThirdLogin(Context context){
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean("isThirdLogin",true);
    }

    /**
     * Per-user keys join the prefix and name with no separator; for example, user "bob" gives
     * "real_name_authenticationbob". The same pattern holds for id card, real name, age and
     * binding phone.
     */
    public static void setAuthentication(Context context, boolean status, String userName){
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("real_name_authentication"+userName, status);
    }

    public static boolean isAuthentication(Context context, String userName){
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean("real_name_authentication"+userName,false);
    }

    public static void setIDCard(Context context,String idCard,String userName) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("authentication_id_card"+userName, idCard);
    }

    /**
     * This getter and those for real name and age pass no default, so an unsaved value comes back
     * as SPUtils's own default.
     */
    public static String getIDCard(Context context,String userName) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString("authentication_id_card"+userName);
    }

    public static void setRealName(Context context,String realName,String userName) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("authentication_real_name"+userName, realName);
    }

    public static String getRealName(Context context,String userName) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString("authentication_real_name"+userName);
    }

    public static void setAge(Context context,String age,String userName) {
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("authentication_age"+userName, age);
    }

    public static String getAge(Context context,String userName) {
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getString("authentication_age"+userName);
    }

    public static void setBindingPhone(Context context, boolean status,String userName){
        SPUtils.getInstance(context.getApplicationContext(), SP_NAME).put("binding_phone"+userName, status);
    }

    public static boolean isBindingPhone(Context context,String userName){
        return SPUtils.getInstance(context.getApplicationContext(), SP_NAME).getBoolean("binding_phone"+userName,false);
    }

    /**
     * Unlike the other methods, passes neither SP_NAME nor the application context to
     * SPUtils.getInstance.
     */
    public static void clear(Context context){
        SPUtils.getInstance(context).clear();
    }
}

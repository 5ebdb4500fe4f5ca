package com.cy.yyjia.sdk.constants;

/**
 * Server addresses, built on Config.API_URL when this class is first used. SdkCenter.init sets
 * Config.API_URL before any request is made, so the first use comes after it.
 */
public class HttpConstants {

    /**
     * Static fields are built once, so Config.API_URL must end with a slash. With API_URL "X/",
     * this becomes "X/api/sdk/init".
     */
    public static String URL_VERSION = Config.API_URL + "api/sdk/init";
    public static String URL_LOGIN = Config.API_URL + "api/user/login";
    public static String URL_GET_CODE = Config.API_URL + "api/user/code";
    public static String URL_REGISTER = Config.API_URL + "api/user/register";
    public static String URL_QUICKREG = Config.API_URL + "api/user/quickreg";
    public static String URL_AUTH = Config.API_URL + "api/user/auth";
    public static String URL_RESET_PASSWORD = Config.API_URL + "api/user/password";
    public static String URL_GET_ACCOUNT_INFO = Config.API_URL + "api/user/account";
    public static String URL_ID_CARD = Config.API_URL + "api/user/idcard";
    public static String URL_BINDING_PHONE = Config.API_URL + "api/user/bind";
    public static String URL_CHECKLOGIN = Config.API_URL + "api/user/check";
    public static String URL_GET_ROLE = Config.API_URL + "api/game/role";
    public static String URL_CHECKYHQ = Config.API_URL + "api/coupon/check";
    public static String URL_PAY = Config.API_URL + "api/pay";
    // 游戏页面，调用方在后面追加 "&id=" + 游戏 id
    public static String URL_GET_GAME_URL = Config.API_URL + "game/play?from=sdk";
}

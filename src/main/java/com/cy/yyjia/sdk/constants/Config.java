package com.cy.yyjia.sdk.constants;

/**
 * Server address and package names. API_URL and MEDIATOR_SDK_PACKAGE_NAME are set by SdkCenter.init
 * from the manifest meta-data (BASE_HOST_NAME, MEDIATOR_SDK_PACKAGE_NAME).
 */
public class Config {
    /**
     * Empty until SdkCenter.init. HttpConstants copies it once on first use, so a change after
     * that does not reach the URLs.
     */
    public static String API_URL = "";
    public static String MEDIATOR_SDK_PACKAGE_NAME = "";
    /**
     * Key of the params encoding (AuthcodeUtils.authcodeEncode); the server decodes with the same key.
     */
    public static final String SIGN_KEY = "yyjia_sdk_sign_key";
    /**
     * 平台 App 包名，其入口为 APP_PACKAGE_NAME + ".activity.MainActivity"
     */
    public static final String APP_PACKAGE_NAME = "com.cy.yyjia.mobilegame";
}

/*
 * Mutable process-wide game, version and channel values; URL_CHANNEL is built once at class load
 * as "&channelUid=0" and does not follow later changes.
 */
package com.cy.yyjia.sdk.constants;

public class Globals {
    public static int GAME_ID = 0;
    public static int GAME_VERSION = 0;
    public static int SDK_VERSION = 0;
    public static String CHANNEL_UID = "channelUid";
    public static String CHANNEL_ID = "0";
    public static String URL_CHANNEL = "&" + Globals.CHANNEL_UID + "=" + Globals.CHANNEL_ID;
}

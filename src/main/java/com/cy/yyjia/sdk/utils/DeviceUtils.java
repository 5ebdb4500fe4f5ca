/*
 * Reads device identifiers and network details, each as a string. Lookups that the system may
 * refuse catch SecurityException and return an empty string. The IP lookup catches any exception
 * and also falls back to an empty string. getAndroidID and the Build readers have no such
 * handling.
 */
package com.cy.yyjia.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Silences the lint checks for hardware ids and permissions; refusal at run time still has to be
 * caught in code, as the methods below do.
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceUtils {

    // first non-loopback IPv4 address of the device's interfaces
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and addresses are walked in system order and the first match wins, so
            // with several networks up the result depends on that order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a device with only IPv6 gives an empty
                    // string.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // IMEI; needs READ_PHONE_STATE (and is refused to ordinary apps from Android 10 on)
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    // Returns what the framework reports for the current Wi-Fi connection; a refused permission
    // gives an empty string.
    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    // Subscriber id of the SIM, with the same empty-string fallback when permission is refused.
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }
}

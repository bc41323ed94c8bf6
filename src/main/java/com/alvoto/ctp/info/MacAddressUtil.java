/*
 * Reads the device's MAC address as a colon-separated string, first from the Wi-Fi service and
 * then from the wlan0 or eth0 network interface. getMacAddress calls the two helpers in that order
 * and accepts the first result that is non-empty and not 02:00:00:00:00:00. Each helper checks a
 * permission through hasPermission first, and returns an empty string when it is missing.
 */
package com.alvoto.ctp.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;

class MacAddressUtil {

    public static String getMacAddress(Context context) {
        //first method to get mac
        String mac = getMacFromWifi(context);
        if (mac != null && !mac.isEmpty() && !"02:00:00:00:00:00".equals(mac)) {
            return mac;
        }

        //second method to get mac
        String interfaceMac = getMacFromInterface(context);
        if (interfaceMac != null && !interfaceMac.isEmpty() && !"02:00:00:00:00:00".equals(interfaceMac)) {
            return interfaceMac;
        }
        // Neither result is usable. The Wi-Fi value is still returned, even when it is empty or
        // 02:00:00:00:00:00. The interface value is returned only when the Wi-Fi call gave null.
        return mac != null ? mac : interfaceMac;
    }

    private static String getMacFromWifi(Context context) {
        String mac = "";
        if (!hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            Logger.instance.log("MacUtil", "getMacAddressByInterface->NO ACCESS_WIFI_STATE permission.");
            return mac;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
            }
        }

        return mac;
    }

    private static String getMacFromInterface(Context context) {

        if (!hasPermission(context, Manifest.permission.INTERNET)) {
            return "";
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only interfaces named wlan0 or eth0 are considered, ignoring case. The first
                // match decides the result.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())
                        && !"eth0".equalsIgnoreCase(networkInterface.getName()))
                    continue;

                final byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress == null || hardwareAddress.length == 0) {
                    // A matching interface with no hardware address ends the search with an empty
                    // string instead of trying the other name.
                    return "";
                }
                final StringBuilder builder = new StringBuilder();
                for (int i = 0; i < hardwareAddress.length; i++) {
                    // Each byte becomes two uppercase hex digits and a colon, with negative bytes
                    // shown unsigned. For example, bytes 0x0A and 0xFF give "0A:FF:" before the
                    // trailing colon is removed.
                    builder.append(String.format("%02X:", hardwareAddress[i]));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.instance.log("MacUtil", "Error lecture property MAC Address.");
        }
        return "";
    }

    private static boolean hasPermission(Context context, String permission) {
        // Before Android 6.0 (API 23) permissions are granted at install time, so no runtime check
        // is made.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }
}

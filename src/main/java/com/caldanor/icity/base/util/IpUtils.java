/*
 * Returns the device's IPv4 address as a dotted string. It uses the Wi-Fi address when
 * NetStateUtil reports a Wi-Fi connection and otherwise scans the network interfaces.
 */
package com.caldanor.icity.base.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机 IP 地址
 */
public class IpUtils {
    private static final String TAG = "IpUtils";

    /**
     * wifi 下取 wifi 分配的地址，否则取第一个非回环 IPv4 地址；都没有时返回 ""
     */
    public static String getIPAddress(Context context) {
        if (NetStateUtil.isWifiEnabled(context)) {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = manager.getConnectionInfo().getIpAddress();
            // The platform packs the address low byte first, so 0x0101A8C0 yields 192.168.1.1.
            // Each shifted value is masked with 0xFF so that the sign of the high byte does not
            // leak into the result.
            return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
        }
        try {
            // Interfaces are walked in enumeration order and the first non-loopback IPv4 address
            // wins; IPv6 addresses are skipped, and "" is returned if none matches.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogProxy.w(TAG, "getIPAddress: ", e);
        }
        return "";
    }
}

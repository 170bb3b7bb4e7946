/*
 * Walks the network interfaces and stops at the first one named wlan0 in any letter case. It
 * formats that interface's hardware address as upper-case hex pairs joined by colons.
 */
package com.caldanor.icity.web;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 读取设备网卡(wlan0)的 MAC 地址，取不到时返回空串
 */
public class MacUtil {

    public static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte prints as two hex digits: bytes 0x0A and 0xFF append "0A:FF:", and
                    // the colon after the last pair is then removed.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

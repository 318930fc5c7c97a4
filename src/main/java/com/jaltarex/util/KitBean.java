/*
 * Holds the serial number and IP address of one collector found on the local network; it is
 * Serializable so it can be passed as an Intent extra.
 */
package com.jaltarex.util;

import java.io.Serializable;

/**
 * 局域网内找到的一个 WiFi 采集器：序列号与 IP 地址
 */
public class KitBean implements Serializable {
    public String sn;
    public String ipAddr;

    public KitBean(String sn, String ipAddr) {
        this.sn = sn;
        this.ipAddr = ipAddr;
    }
}

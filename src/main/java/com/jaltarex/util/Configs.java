/*
 * Global mutable static settings shared by the whole app: the logged-in user id, request language,
 * web page addresses and the broadcast address and port for finding WiFi collectors. UID starts
 * empty and LaunchActivity sets it from preferences.
 */
package com.jaltarex.util;

/**
 * 全局配置：登录用户、语言、网页地址与局域网搜索采集器的地址
 */
public class Configs {
    /** 当前登录用户的 c_user_id */
    public static String UID = "";
    /** 请求接口时使用的语言 */
    public static String language = "en";

    public static String AboutUrl = "https://api.plantportal.example/pages/about";
    public static String ContactUsUrl = "https://api.plantportal.example/pages/contact";
    public static String HelpUrl = "https://api.plantportal.example/pages/help";

    /** 搜索 WiFi 采集器时广播查询的地址与端口 */
    public static String kitSearchAddress = "255.255.255.255";
    public static int kitSearchPort = 48899;
}

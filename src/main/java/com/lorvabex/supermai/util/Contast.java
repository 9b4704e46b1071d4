package com.lorvabex.supermai.util;

/**
 * 常量：服务器地址等
 */
public class Contast {
    //服务器根地址（末尾不带"/"），可用系统属性 supermai.baseurl 覆盖
    public static String baseurl = System.getProperty("supermai.baseurl", "http://app.example/api");
    //版本信息地址
    public static String updateVersion = baseurl + "/version.jsp";
    //工具页地址，后接加密的用户ID
    public static String toolStr = baseurl + "/tool?userid=";
    //资讯图标相对路径的前缀
    public static String gloadImgurl = baseurl + "/";
    //选择城市返回的City参数名
    public static final String cityparam = "cityparam";
}

/*
 * Process-wide static settings read by HttpParamUtils and Utils: a fixed client id, and the game's
 * init parameters, which stay empty strings until the game assigns them.
 */
package com.t4f.aics.utils;

/**
 * SDK 常量与初始化参数
 */
public class ConstantUtil {

    public static String clientId = "android";                 //客户端ID

    /**
     * 游戏在打开界面之前设置的初始化参数
     */
    public static class InitParams {
        public static String aicsUrl = "";                     //AICS 服务地址
        public static String accountToken = "";                //账号 token
        public static String udid = "";                        //设备ID
        public static String gameId = "";                      //游戏ID
        public static String gameLanguage = "";                //游戏语言
        public static String originalGameLanguage = "";        //游戏原始语言
        public static String gameVersion = "";                 //游戏版本
    }
}

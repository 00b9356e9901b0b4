package com.ixmenix.utils.stat.bean;

/**
 * Device fields for stat uploads; all default to empty except from, which is "android".
 */
public class StatDevice {
    public String app_vercode = "";//版本号
    public String app_vername = "";//版本名称
    public String os_vername = "";//系统名称
    public String channel = "";//投放渠道
    public String device_id = "";//设备ID
    public String from = "android";//平台来源
    public String model = "";//手机型号
    public String ppi = "";//屏幕尺寸
    public String source = "";//穿透所需的source为 参数
}

/*
 * Data holder for a package's update type, icon, download link, channel text and file name;
 * strings default to empty.
 */
package com.obrovel.shop.models.app;

public class ApkInfo {
    
    /** 1 nothing100%更新 2 提供忽略 */
    public int    update_type  = 1;
    /** 升级icon图片 */
    public String iconUrl      = "";
    /** 下载链接 */
    public String downloadUrl  = "";
    /** 渠道名字 */
    public String name         = "";
    /** 渠道描述 */
    public String desc         = "";
    /** 文件名 */
    public String filename     = "";
    
}

/*
 * Version check response extending ROResp: version code and name, update type and download url.
 */
package com.obrovel.shop.model;

import com.ixmenix.net.ROResp;

public class VersionInfo extends ROResp {
    /** 版本code */
    public int version_code;
    /** 版本号 */
    public String version_name;
    /** 强制,选择 */
    public int update_type;
    /** 下载地址 */
    public String url;
}

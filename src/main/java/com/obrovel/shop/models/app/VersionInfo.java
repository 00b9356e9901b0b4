package com.obrovel.shop.models.app;

import com.obrovel.shop.api.foundation.ROResp;

/**
 * 版本更新接口返回数据
 */

public class VersionInfo extends ROResp {
    
    /** 1 nothing100%更新 2 提供忽略 */
    public int    update_type;
    /** apk下载地址 */
    public String url;
    /** 版本号 */
    public int    version_code;
    /** 版本名字 */
    public String version_name;
    
}

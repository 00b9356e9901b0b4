/*
 * Link details for an extra item; need_login is kept as a string, not an int.
 */
package com.obrovel.shop.model;

public class ExtraInfo {

    /** 静态接口的地址 */
    public String url = "";

    public String title = "";

    /** 是否需要登录 */
    public String need_login = "";

    public String stc_id = "";
}

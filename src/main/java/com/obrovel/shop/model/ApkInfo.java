/*
 * Data holder for an app package: icon, download link, name, description, file name and update
 * type.
 */
package com.obrovel.shop.model;

public class ApkInfo {
    public int update_type = 1;
    public String iconUrl = "";
    public String downloadUrl = "";
    public String name = "";
    public String desc = "";
    public String filename = "";
}

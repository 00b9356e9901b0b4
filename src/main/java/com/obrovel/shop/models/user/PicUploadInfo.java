/*
 * Upload response giving uri, prefix and pid strings, each defaulting to empty.
 */
package com.obrovel.shop.models.user;

import com.obrovel.shop.api.foundation.ROResp;

public class PicUploadInfo extends ROResp {
    public String uri = "";
    public String prefix = "";
    public String pid = "";

}

/*
 * Serializable red-packet data: an integer amount and remaining amount, plus share image, title,
 * content and target URL strings.
 */
package com.obrovel.shop.models.order;

import java.io.Serializable;

public class RedPack implements Serializable {

    public int amount = 0; //红包额度
    public int remain = 0; //剩余红包额度
    public String share_img_url = ""; //红包图片
    public String share_title = ""; //红包标题
    public String share_content = ""; //红包内容
    public String share_target_url = "";//红包可抢地址
}

/*
 * Serializable image with a validity window held as start and end timestamps in longs; the url
 * starts null.
 */
package com.obrovel.shop.model;

import java.io.Serializable;

/**
 * 图片存储着的开始
 */
public class PicInfo implements Serializable {
    private static final long serialVersionUID = -6944257831528477470L;

    /**
     * 图片url
     */
    public String image;
    /**
     * 开始时间的时间戳
     */
    public long start_date;

    /**
     * 结束时间的时间戳
     */
    public long end_date;
}

/*
 * Serializable picture entry: an image string with start and end times held as long values.
 */
package com.obrovel.shop.models.user;

import java.io.Serializable;

public class PicInfo implements Serializable {

    /**
     * end_date : 1451635200
     * image :
     * start_date : 1449273600
     */
    private static final long serialVersionUID = -6944257831528477470L;

    public long end_date;
    public String image;
    public long start_date;

}

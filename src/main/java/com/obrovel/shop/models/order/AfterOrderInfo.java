/*
 * Post-order response with banners, a count of orders awaiting evaluation and a partner list;
 * splitBanners derives bannerUrls from the banner images.
 */
package com.obrovel.shop.models.order;

import com.obrovel.shop.api.foundation.ROResp;
import com.obrovel.shop.models.home.BannerInfo;
import com.obrovel.shop.models.shop.SupplierInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AfterOrderInfo extends ROResp implements Serializable {

    public List<BannerInfo> banner = new ArrayList<>();
    public List<String> bannerUrls = new ArrayList<String>();

    public int wait_evalute_num = 0;

    public List<SupplierInfo.SupplierBean> cooperater_list = new ArrayList<>();

    /**
     * Clears bannerUrls first so repeated calls rebuild it rather than append; a null or empty
     * banner list leaves it empty, and the URL order follows the banner order.
     */
    public void splitBanners(){
        bannerUrls.clear();
        if(banner != null && banner.size() > 0){
            for(BannerInfo temp : banner){
                bannerUrls.add(temp.image);
            }
        }
    }
}

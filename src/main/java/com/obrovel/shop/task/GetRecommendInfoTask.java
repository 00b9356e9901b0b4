/*
 * Loads the category page for a region and living area with a GET to category/index, maps data
 * into a RecommendInfo, then flattens its nested classes into all_goods_list. Each childless
 * top-level class and each child class gets one SimpleGoodClass entry holding its goods. The entry
 * also records its group and child position and its row in a list where a class with children also
 * takes a header row. The goods list reference is moved into the entry, and the original class's
 * goods_list is set to null.
 */
package com.obrovel.shop.task;

import android.content.Context;

import com.ixmenix.utils.Jackson;
import com.obrovel.shop.GlobalConstants;
import com.obrovel.shop.model.GoodClass;
import com.obrovel.shop.model.RecommendInfo;
import com.obrovel.shop.model.SimpleGoodClass;
import com.obrovel.shop.net.HttpUtils;
import com.obrovel.shop.util.Duration;
import com.obrovel.shop.util.TaskUtil;
import com.obrovel.shop.util.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetRecommendInfoTask extends ZhiMaTask {

    public GetRecommendInfoTask(ITaskCallback callback, Context context, String region_id, String live_area_id, String token) {
        super.setCallback(callback);
        params.clear();

        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("region_id", region_id));
        params.add(new BasicNameValuePair("live_area_id", live_area_id));
        params.add(new BasicNameValuePair("need_store", "1"));
        TaskUtil.addCommonParam(context, params, false);
        String url = GlobalConstants.BASE_URL + "category/index?" + HttpUtils.buildParamListInHttpRequest(params);
        mHttpUriRequest = new HttpGet(url);
    }

    @Override
    public Object parseResponse(HttpResponse response) {
        Duration.setStart();
        String responseStr = null;
        try {
            responseStr = Utils.getContent(response);
            JSONObject obj = new JSONObject(responseStr);
            if (preProcess(obj)) {
                String data = obj.optString("data");
                RecommendInfo info = Jackson.toObject(data, RecommendInfo.class);

                if (info != null) {
                    // index counts rows of the class list view: a class with children uses one row
                    // for itself plus one per child, and a childless class uses one row.
                    // goodsGroupIndex is the all_goods_list position of the first entry that
                    // belongs to that class.
                    int index = 0;
                    // Example, starting from an empty all_goods_list: group 0 has two children and
                    // group 1 has none. Group 0 gets goodsGroupIndex 0 and index becomes 1. Its
                    // children get goodsGroupIndex 0 and 1 and indexClassListView 1 and 2. Group 1
                    // gets goodsGroupIndex 2, indexClassListView 3 and child index -1, which
                    // leaves index at 4.
                    for (int i = 0; i < info.goods_list.size(); i++) {
                        GoodClass goodClass = info.goods_list.get(i);
                        goodClass.goodsGroupIndex = info.all_goods_list.size();
                        if (goodClass.children.size() > 0) {
                            index++;
                            for (int j = 0; j < goodClass.children.size(); j++) {
                                GoodClass subGoodClass = goodClass.children.get(j);
                                subGoodClass.goodsGroupIndex = info.all_goods_list.size();
                                SimpleGoodClass simpleGoodClass = new SimpleGoodClass();
                                simpleGoodClass.stc_id = subGoodClass.stc_id;
                                simpleGoodClass.stc_name = subGoodClass.stc_name;
                                simpleGoodClass.listview_group_index = i;
                                simpleGoodClass.listview_child_index = j;
                                simpleGoodClass.indexClassListView = index;
                                simpleGoodClass.goods_list = subGoodClass.goods_list;
                                subGoodClass.goods_list = null;
                                info.all_goods_list.add(simpleGoodClass);
                                index++;
                            }
                        } else {
                            SimpleGoodClass simpleGoodClass = new SimpleGoodClass();
                            simpleGoodClass.stc_id = goodClass.stc_id;
                            simpleGoodClass.stc_name = goodClass.stc_name;
                            simpleGoodClass.listview_group_index = i;
                            // -1 marks an entry that stands for a top-level class with no child
                            // classes.
                            simpleGoodClass.listview_child_index = -1;
                            simpleGoodClass.indexClassListView = index;
                            simpleGoodClass.goods_list = goodClass.goods_list;
                            goodClass.goods_list = null;
                            info.all_goods_list.add(simpleGoodClass);
                            index++;
                        }
                    }
                }
                Duration.setEnd();
                return info;
            }
        } catch (Exception e) {
            if (getCallBack() != null) {
                getCallBack().onCallBack(this, ITaskCallback.EXCEPTION, e);
            }
        }
        return null;
    }
}

/*
 * Search result for one cooperater: its id, name, minimum price as a string, and a score with
 * type, value and count.
 */
package com.obrovel.shop.models.search;

public class SearchCooperaterInfo {


    public String min_price = "";
    public String cooperater_id = "";
    public String name = "";
    public ScoreBean score;

    public static class ScoreBean {
        public int type;
        public int value;
        public int count;
    }
}

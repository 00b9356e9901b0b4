/*
 * Holds string constants grouped in nested classes: a bundle key, two toast texts, statistics
 * keys, and the titles for order-state codes. The texts in MSG match the literal toasts used by
 * Base2View.
 */
package com.obrovel.shop.constant;

/**
 * desc:常量
 */
public class ConstKey {


    /**--------------------request请求的关键字--------------------*/
    public class RequestKey {

    }

    /**--------------------bundle请求的关键字--------------------*/
    public class BundleKey {
        public static final String JSON_DATA = "JSON_DATA";
    }

    /**--------------------返回结果请求的关键字--------------------*/
    public class ResultCode {


    }

    /**--------------------关于提示语+ toast的文字------------------*/
    public class TEXT {

    }
    public class MSG {
        public static final String LOADING_FAIL = "数据请求失败";
        public static final String NET_LOADING_FAIL = "加载失败，请检查网络连接";
    }
    public class STAT {
        public static final String LEAVE_TIME_FROM_PAGE = "LEAVE_TIME_FROM_PAGE";
        /**
         * The keys are used as plain strings.
         */
        public static final String FROM_PAGE = "FROM_PAGE";
        public static final String SESSION = "SESSION";
    }

    /**--------------------订单状态（订单列表筛选用的状态码）--------------------*/
    public static class OrderState {
        /**
         * Title for a state code, with the same names as the order list's state menu. "" means all
         * orders; an unknown code gives "我的订单".
         */
        public static String getStateName(String code) {
            // A switch on a String throws NullPointerException for null. "40" gives "已完成", ""
            // gives "全部订单", and an unlisted code such as "3" falls to "我的订单".
            switch (code) {
                case "":
                    return "全部订单";
                case "5":
                    return "待付款";
                case "10":
                    return "进行中";
                case "40":
                    return "已完成";
                case "41":
                    return "待评价";
                case "0":
                    return "取消/退款";
                default:
                    return "我的订单";
            }
        }
    }
}

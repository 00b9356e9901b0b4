package com.obrovel.shop.activity;

/**
 * desc:常量
 */
public class ConstKey {


    /**--------------------request请求的关键字--------------------*/
    public class RequestKey {

    }

    /**--------------------bundle请求的关键字--------------------*/
    public class BundleKey {
        /**
         * Key for passing JSON data in a Bundle.
         */
        public static final String JSON_DATA = "JSON_DATA";
    }

    /**--------------------返回结果请求的关键字--------------------*/
    public class ResultCode {


    }

    /**--------------------关于提示语+ toast的文字------------------*/
    public class TEXT {

    }
    /**
     * These match the texts Base2View shows, which it writes as literals rather than using these
     * constants.
     */
    public class MSG {
        public static final String LOADING_FAIL = "数据请求失败";
        public static final String NET_LOADING_FAIL = "加载失败，请检查网络连接";
    }
    public class STAT {
        public static final String LEAVE_TIME_FROM_PAGE = "LEAVE_TIME_FROM_PAGE";
        public static final String FROM_PAGE = "FROM_PAGE";
        public static final String SESSION = "SESSION";
    }
}

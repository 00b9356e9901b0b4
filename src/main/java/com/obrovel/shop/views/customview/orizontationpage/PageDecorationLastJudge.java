package com.obrovel.shop.views.customview.orizontationpage;

/**
 * description 需要显示分割线的item必须要确定是不是你的pageView的页面上的最后一个item
 */
public interface PageDecorationLastJudge {
    /**
     * 根据此item 是否是 该viewpage的最后一个，不显示分割线
     * @param itemPosition item位置
     * @return true 最后一个
     */
    boolean isPageLast(int itemPosition);

    /**
     * 根据此item 是否是 该viewpage的最后一行，不显示分割线
     * @param itemPosition item位置
     * @return true 最后一行
     */
    boolean isLastRow(int itemPosition);


    /**
     * 根据此item 是否是 该viewpage的最后一列，不显示分割线
     * @param itemPosition item位置
     * @return true 最后一列
     */
    boolean isLastColumn(int itemPosition);
}

/*
 * Supplies a two-level category list, with parent categories and their child subcategories, to an
 * expandable list, and draws the selected parent and child differently from the rest. The
 * selection is held in groupSelectPosition and childSelectPosition, which setSelectPosition
 * updates before refreshing every row. getGroupView and getChildView compare each row's indices
 * with them to pick text color, background and arrow icon. Rows reuse recycled views through small
 * holder objects stored as view tags.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.GoodClass;

import java.util.List;

public class GoodsClassAdapter2 extends BaseExpandableListAdapter {

    /**
     * Read directly on every call, so group and child positions index straight into this list and
     * its children lists.
     */
    private List<GoodClass> mData;
    private Context mContext;

    /**
     * 设置当前选中item的位置
     */
    private int groupSelectPosition = 0;
    /**
     * Starts at -1, so no child is highlighted until a child index is passed in, while group 0 is
     * highlighted from the start.
     */
    private int childSelectPosition = -1;
    private CartsManager cartsManager;

    public GoodsClassAdapter2(Context context, CartsManager _cartsManager, List<GoodClass> data) {
        mContext = context;
        cartsManager = _cartsManager;
        mData = data;
    }

    /**
     * Only swaps the reference; rows redraw after a later notifyDataSetChanged or
     * setSelectPosition call.
     */
    public void setDate(List<GoodClass> data) {
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).children.size();
    }


    /**
     * 刷新左侧分类的索引，-1 表示保持不变
     *
     * @param groupPosition
     * @param childPosition
     */
    public void setSelectPosition(int groupPosition, int childPosition) {
        // -1 means keep the current value, e.g. setSelectPosition(2, -1) moves the group highlight
        // to 2 and leaves the child index as it was, so getChildView highlights that same index
        // inside group 2.
        if (groupPosition != -1) {
            groupSelectPosition = groupPosition;
        }
        if (childPosition != -1) {
            childSelectPosition = childPosition;
        }
        // Redraws every row so the previously highlighted group or child is repainted in normal
        // colors.
        notifyDataSetChanged();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so a child id repeats across groups.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewParent item;
        // Inflate and look up views only for a new row; a recycled row brings its holder back
        // through the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.good_class_parent_item, null);
            item = new ViewParent();
            item.selectedImg = (ImageView) convertView.findViewById(R.id.group_parent_selected);
            item.nameTxt = (TextView) convertView.findViewById(R.id.group_parent_name);
            item.arrowImg = (ImageView) convertView.findViewById(R.id.group_parent_arrow);
            convertView.setTag(item);
        } else {
            item = (ViewParent) convertView.getTag();
        }
        GoodClass goodClass = mData.get(groupPosition);
        item.nameTxt.setText(goodClass.stc_name);
        //简化为child和parent都有默认图标来处理点击修改状态
        if (groupPosition == groupSelectPosition) {
            if (goodClass.children.size() > 0) {
                //有子列表item.
                item.selectedImg.setVisibility(View.VISIBLE);
                item.nameTxt.setTextColor(mContext.getResources().getColor(R.color.white));
                if (isExpanded) {
                    item.selectedImg.setImageResource(R.drawable.ic_category_arrow_down);
                } else {
                    item.selectedImg.setImageResource(R.drawable.ic_category_arrow_right);
                }
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.textcolor_simple_class_sele));
            } else {
                //无子列表，隐藏图标
                item.selectedImg.setVisibility(View.INVISIBLE);
                item.selectedImg.setImageResource(R.drawable.ic_category_arrow_down);
                item.nameTxt.setTextColor(mContext.getResources().getColor(R.color.white));
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.textcolor_simple_class_sele));
            }
        } else {
            // Unselected group: arrow reset to right and text gray, then the expansion state
            // overrides the arrow when children exist; rows without children hide the icon but
            // keep its space.
            item.selectedImg.setImageResource(R.drawable.ic_category_arrow_right);
            item.nameTxt.setTextColor(mContext.getResources().getColor(R.color.black_6));
            if (goodClass.children.size() > 0) {
                //有子列表item.
                item.selectedImg.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    item.selectedImg.setImageResource(R.drawable.ic_category_arrow_down);
                } else {
                    item.selectedImg.setImageResource(R.drawable.ic_category_arrow_right);
                }
            } else {
                //无子列表，隐藏图标
                item.selectedImg.setVisibility(View.INVISIBLE);
            }
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_f8));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewSub item;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.good_class_sub_item, null);
            item = new ViewSub();
            item.selectedImg = (ImageView) convertView.findViewById(R.id.group_sub_selected);
            item.nameTxt = (TextView) convertView.findViewById(R.id.group_sub_name);
            convertView.setTag(item);
        } else {
            item = (ViewSub) convertView.getTag();
        }
        GoodClass goodClass = mData.get(groupPosition);
        item.nameTxt.setText(goodClass.children.get(childPosition).stc_name);

        // A child is highlighted only when both its group and its own index match; the icon is
        // hidden in both branches, so text color alone marks the selection.
        if (groupPosition == groupSelectPosition && childPosition == childSelectPosition) {
            item.selectedImg.setVisibility(View.INVISIBLE);
            item.nameTxt.setTextColor(mContext.getResources().getColor(R.color.green_98));
        } else {
            item.selectedImg.setVisibility(View.INVISIBLE);
            item.nameTxt.setTextColor(mContext.getResources().getColor(R.color.black_6));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click handling.
        return true;
    }

    //父亲
    class ViewParent {
        public ImageView selectedImg;
        public TextView nameTxt;
        public ImageView arrowImg;
    }

    //儿子
    class ViewSub {
        public ImageView selectedImg;
        public TextView nameTxt;
    }
}

/*
 * Drives a two-level expandable list of StcInfo groups and their children, highlighting one
 * selected group and one selected child. The selection lives in two index fields changed through
 * setSelectPosition, which redraws the list; getGroupView and getChildView read them on every bind
 * to choose text colour, background and arrow icon. Row views are inflated once and cached in
 * ViewParent or ViewSub tags. Ids are plain positions and reported as unstable.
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
import com.obrovel.shop.models.goods.StcInfo;

import java.util.List;

public class GoodsClassAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<StcInfo> mData;
    private CartsManager cartsManager;

    /**
     * Group 0 starts highlighted; a child index of -1 matches no child, since child positions
     * start at 0.
     */
    private int groupSelectPosition = 0;
    private int childSelectPosition = -1;

    // 构造方法
    public GoodsClassAdapter(Context context, CartsManager _cartsManager, List<StcInfo> mData) {
        this.mContext = context;
        this.cartsManager=_cartsManager;
        this.mData = mData;
    }

    /**
     * Swaps the list without notifyDataSetChanged, so the caller has to refresh the list to redraw
     * it.
     */
    public void setDate(List<StcInfo> mData) {
        this.mData = mData;
    }

    // 返回一级列表的数量
    @Override
    public int getGroupCount() {
        return mData.size();
    }

    // 返回二级列表的数量
    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every group to carry a non-null children list; getGroupView and getChildView
        // rely on it too.
        return mData.get(groupPosition).children.size();
    }

    public void setSelectPosition(int groupPosition, int childPosition) {
        // -1 leaves that index unchanged, e.g. setSelectPosition(2, -1) moves the group highlight
        // to 2 and keeps the previous child index, which highlights a child only in group 2.
        if (groupPosition != -1) {
            groupSelectPosition = groupPosition;
        }
        if (childPosition != -1) {
            childSelectPosition = childPosition;
        }
        this.notifyDataSetChanged();
    }

    // 返回一级列表对象
    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    // 返回二级列表对象
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).children.get(childPosition);
    }

    // 返回一级列表id
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // 返回二级列表id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // id 不稳定
    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they shift whenever the list changes.
        return false;
    }

    // 设置父级item布局
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ViewParent viewParent = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.good_class_parent_item, null);
            viewParent = new ViewParent();
            viewParent.selectedImg = (ImageView) convertView.findViewById(R.id.group_parent_selected);
            viewParent.nameTxt = (TextView) convertView.findViewById(R.id.group_parent_name);
            viewParent.arrowImg = (ImageView) convertView.findViewById(R.id.group_parent_arrow);
            convertView.setTag(viewParent);
        } else {
            viewParent = (ViewParent) convertView.getTag();
        }

        // The selectedImg view serves as the expand arrow: shown only for groups with children,
        // pointing down when expanded and right when collapsed; groups without children make it
        // INVISIBLE so the name keeps its place.
        StcInfo goodClass = mData.get(groupPosition);
        viewParent.nameTxt.setText(goodClass.stc_name);
        // The selected group gets white text on the textcolor_simple_class_sele background and the
        // others black_6 text on gray_f8; both are set on every bind because recycled rows move
        // between groups.
        if (groupPosition == groupSelectPosition) {
            if (goodClass.children.size() > 0) {
                viewParent.selectedImg.setVisibility(View.VISIBLE);
                viewParent.nameTxt.setTextColor(mContext.getResources().getColor(R.color.white));

                if (isExpanded) {
                    viewParent.selectedImg.setImageResource(R.drawable.ic_category_arrow_down);
                } else {
                    viewParent.selectedImg.setImageResource(R.drawable.ic_category_arrow_right);
                }

                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.textcolor_simple_class_sele));
            } else {
                viewParent.selectedImg.setVisibility(View.INVISIBLE);
                viewParent.selectedImg.setImageResource(R.drawable.ic_category_arrow_down);

                viewParent.nameTxt.setTextColor(mContext.getResources().getColor(R.color.white));
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.textcolor_simple_class_sele));
            }
        } else {

            viewParent.selectedImg.setImageResource(R.drawable.ic_category_arrow_right);

            viewParent.nameTxt.setTextColor(mContext.getResources().getColor(R.color.black_6));

            if (goodClass.children.size() > 0) {
                viewParent.selectedImg.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    viewParent.selectedImg.setImageResource(R.drawable.ic_category_arrow_down);
                } else {
                    viewParent.selectedImg.setImageResource(R.drawable.ic_category_arrow_right);
                }
            } else {
                viewParent.selectedImg.setVisibility(View.INVISIBLE);
            }

            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_f8));
        }

        return convertView;
    }

    // 设置子级item的布局
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewSub viewSub = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.good_class_sub_item, null);
            viewSub = new ViewSub();
            viewSub.selectedImg = (ImageView) convertView.findViewById(R.id.group_sub_selected);
            viewSub.nameTxt = (TextView) convertView.findViewById(R.id.group_sub_name);
            convertView.setTag(viewSub);
        } else {
            viewSub = (ViewSub) convertView.getTag();
        }

        viewSub.nameTxt.setText(mData.get(groupPosition).children.get(childPosition).stc_name);
        // Only the child whose group and index both match is coloured green_98; selectedImg stays
        // INVISIBLE in both branches, keeping its space in the layout.
        if (groupPosition == groupSelectPosition && childPosition == childSelectPosition) {
            viewSub.selectedImg.setVisibility(View.INVISIBLE);
            viewSub.nameTxt.setTextColor(mContext.getResources().getColor(R.color.green_98));
        } else {
            viewSub.selectedImg.setVisibility(View.INVISIBLE);
            viewSub.nameTxt.setTextColor(mContext.getResources().getColor(R.color.black_6));
        }

        return convertView;
    }

    // 子节点均可选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holders stored as view tags so each row is inflated and looked up only once.
     */
    class ViewParent {
        public ImageView selectedImg;
        public TextView nameTxt;
        public ImageView arrowImg;
    }

    class ViewSub {
        public ImageView selectedImg;
        public TextView nameTxt;
    }
}

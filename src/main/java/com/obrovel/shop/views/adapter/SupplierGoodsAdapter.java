/*
 * Shows an expandable list in which supplier rows come first as groups with no children, followed
 * by one group per goods item whose children are entries of that item's cooperater_list. A group
 * position past the supplier rows is shifted back by supplierDatas.size() to index mDatas. For
 * example, with 2 suppliers and 3 goods there are 5 groups, and group 3 maps to mDatas[1]. A cart
 * change on a goods row or a child row redraws the list, sends a cart-change broadcast and,
 * depending on from, asks the host activity to refresh its cart display. The last child shown
 * under a goods item carries a footer that flips that item's bottom show state and redraws.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ixmenix.utils.Jackson;
import com.obrovel.shop.R;
import com.obrovel.shop.listener.goods.OnAddOrLoseClickListener;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.shop.SupplierInfo;
import com.obrovel.shop.views.activity.GoodsSearchActivity;
import com.obrovel.shop.views.activity.ProductDetailActivity;
import com.obrovel.shop.views.activity.ScanResultActivity;
import com.obrovel.shop.views.controllerview.product.GoodsView;
import com.obrovel.shop.views.controllerview.product.SupplierItemView;
import com.obrovel.shop.views.controllerview.product.SupplierView;

import java.util.ArrayList;
import java.util.List;

//商品列表
public class SupplierGoodsAdapter extends BaseExpandableListAdapter {
    private CartsManager mCartsManager;
    private Activity mActivity;
    /**
     * The constructor and setDatas store the caller's list itself, so clearDatas and addDatas
     * change that same list.
     */
    private List<GoodInfo> mDatas = new ArrayList<>();
    /**
     * Supplier rows occupy group positions 0 to size-1, before every goods group.
     */
    private List<SupplierInfo.SupplierBean> supplierDatas = new ArrayList<>();
    private static final int GROUP_TYPE_SUPPLIER = 0;
    private static final int GROUP_TYPE_GOODS = 1;
    private OnAddOrLoseClickListener listener;

    /**
     * These from values choose which host activity is told about cart changes and whether goods
     * rows show their price/quantity controls.
     */
    public static final int FROM_SEARCH_COOPERATER = 1;//搜索商品
    public static final int FROM_SEARCH_MAIN = 2;//搜索商品
    public static final int FROM_SCAN = 3;//扫码

    /**
     * The default 0 matches none of the from constants.
     */
    private int from = 0;

    /**
     * When from is FROM_SCAN the activity is cast to ScanResultActivity on cart changes, and in
     * the other cart-update branches it is cast to GoodsSearchActivity.
     */
    public SupplierGoodsAdapter(Activity activity, CartsManager cartsManager, List<GoodInfo> data, int from) {
        mActivity = activity;
        mCartsManager = cartsManager;
        mDatas = data;
        this.from = from;
    }

    public void setOnAddOrLoseClickListener(OnAddOrLoseClickListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<GoodInfo> result) {
        this.mDatas = result;
        notifyDataSetChanged();
    }

    public void clearDatas() {
        this.mDatas.clear();
        notifyDataSetChanged();
    }

    public void addDatas(List<GoodInfo> result) {
        this.mDatas.addAll(result);
        notifyDataSetChanged();
    }

    public List<GoodInfo> getDatas() {
        return mDatas;
    }

    /**
     * Unlike setDatas this does not call notifyDataSetChanged, so the list shows the new suppliers
     * only on its next refresh.
     */
    public void setSupplierDatas(List<SupplierInfo.SupplierBean> supplierDatas) {
        this.supplierDatas = supplierDatas;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // With 2 suppliers, positions 0 and 1 are supplier groups and 2 onward are goods. A null
        // or empty supplier list makes every group a goods group.
        if (supplierDatas != null && supplierDatas.size() > 0) {
            if (groupPosition <= supplierDatas.size() - 1) {
                return GROUP_TYPE_SUPPLIER;
            }
        }
        return GROUP_TYPE_GOODS;
    }

    @Override
    public int getGroupTypeCount() {
        // Two group types let the list hand back only a recycled view of the same layout for each
        // group.
        return 2;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero, so the total is simply goods plus suppliers.
        int count = 0;
        if (mDatas != null) {
            count += mDatas.size();
        }
        if (supplierDatas != null) {
            count += supplierDatas.size();
        }
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        // Supplier groups never expand.
        if (getGroupType(groupPosition) == GROUP_TYPE_SUPPLIER) {
            return 0;
        } else if (getGroupType(groupPosition) == GROUP_TYPE_GOODS) {
            if (supplierDatas != null && supplierDatas.size() > 0) {
                // Shift past the supplier rows so the position indexes mDatas.
                groupPosition = groupPosition - supplierDatas.size();
            }
            // A null cooperater_list gives no children. Otherwise the count comes from getShowNum,
            // not from the list's size, so only part of the list may be shown.
            count = mDatas.get(groupPosition).cooperater_list == null ? 0 : mDatas.get(groupPosition).getShowNum();
        }
        return count;
    }

    @Override
    public GoodInfo getGroup(int groupPosition) {
        return null;
    }

    @Override
    public SupplierInfo.SupplierBean getChild(int groupPosition, int childPosition) {
        // Same shift as in getChildrenCount. Callers only ask for children of goods groups, since
        // supplier groups report zero children.
        if (supplierDatas != null && supplierDatas.size() > 0) {
            groupPosition = groupPosition - supplierDatas.size();
        }
        return mDatas.get(groupPosition).cooperater_list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the child's position and repeats across groups, which is why hasStableIds
        // returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A recycled view already matches this group's type because getGroupType and
        // getGroupTypeCount are overridden, so its holder can be reused.
        if (convertView != null) {
            holder = (GroupHolder) convertView.getTag();
        } else {
            if (getGroupType(groupPosition) == GROUP_TYPE_GOODS) {
                convertView = View.inflate(mActivity, R.layout.good_info_child, null);
            } else if (getGroupType(groupPosition) == GROUP_TYPE_SUPPLIER) {
                convertView = View.inflate(mActivity, R.layout.item_supplier, null);
            }
            // The holder builds either a GoodsView or a SupplierItemView depending on the type,
            // and only that one is bound below.
            holder = new GroupHolder(convertView, getGroupType(groupPosition));
            convertView.setTag(holder);
        }
        if (getGroupType(groupPosition) == GROUP_TYPE_GOODS) {
            // Goods positions are shifted past the supplier rows before reading mDatas.
            if (supplierDatas != null && supplierDatas.size() > 0)
                groupPosition = groupPosition - supplierDatas.size();
            holder.bindGoodsDatas(mDatas.get(groupPosition));
        } else if (getGroupType(groupPosition) == GROUP_TYPE_SUPPLIER) {
            // Supplier rows sit at the start, so their group position indexes supplierDatas
            // directly.
            holder.bindSupplierDatas(supplierDatas.get(groupPosition));
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_cate_supplier, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // A separate local holds the shifted index because the groupPosition parameter is final.
        int groupPostion = 0;
        if (supplierDatas != null && supplierDatas.size() > 0) {
            groupPostion = groupPosition - supplierDatas.size();
        } else {
            groupPostion = groupPosition;
        }
        // The footer state is set first, then the data and click target for this row. All three
        // use the shifted goods index.
        holder.loadView(groupPostion, childPosition);
        holder.bindData(mDatas.get(groupPostion), mDatas.get(groupPostion).cooperater_list.get(childPosition));
        holder.bindListener(groupPostion, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class ChildHolder {
        private SupplierView supplier;
        private View view;

        public ChildHolder(View itemView) {
            view = itemView;
            // A cart change from a child row redraws the list, broadcasts the cart-change action
            // and updates the host. FROM_SEARCH_COOPERATER and the default 0 get only the redraw
            // and broadcast.
            supplier = new SupplierView(itemView, mActivity, mCartsManager, new GoodsView.UpdateListener() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
                    if (from == FROM_SCAN) {
                        ((ScanResultActivity) mActivity).updateMyCart();
                    } else if (from == FROM_SEARCH_MAIN) {
                        ((GoodsSearchActivity) mActivity).updateCartCount();
                    }
                }
            });
        }

        public void loadView(final int groupPostion, final int childPosition) {
            // Only the last shown child gets the footer. For example, with getShowNum of 3, child
            // 2 satisfies 2 >= 2.
            if (childPosition >= mDatas.get(groupPostion).getShowNum() - 1) {
                supplier.setFooterState(true);
                // The state is captured when the row is bound. A click flips expand to collapse or
                // back, any other state is left unchanged, and the list redraws in every case.
                final int moreState = mDatas.get(groupPostion).getBottomShowState();
                supplier.setMoreState(moreState);
                supplier.setMoreListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (moreState) {
                            case GoodInfo.BOTTOM_STATE_SHOW_EXPAND:
                                mDatas.get(groupPostion).setBottomShowState(GoodInfo.BOTTOM_STATE_SHOW_COLLAPSE);
                                break;
                            case GoodInfo.BOTTOM_STATE_SHOW_COLLAPSE:
                                mDatas.get(groupPostion).setBottomShowState(GoodInfo.BOTTOM_STATE_SHOW_EXPAND);
                                break;
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The footer must be turned off explicitly because a recycled row may have had it
                // on.
                supplier.setFooterState(false);
            }

        }

        public void bindData(GoodInfo goodBean, SupplierInfo.SupplierBean beans) {
            supplier.bindData(goodBean, beans);
        }

        public void bindListener(final int groupPostion, final int childPosition) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The GoodInfo in mDatas itself gets the tapped child's cooperater_id before
                    // being serialized to JSON for the detail screen, so the list item keeps that
                    // id afterwards.
                    GoodInfo intentGoodsBean = mDatas.get(groupPostion);
                    intentGoodsBean.cooperater_id = mDatas.get(groupPostion).cooperater_list.get(childPosition).cooperater_id;
                    Intent intent = new Intent(mActivity, ProductDetailActivity.class);
                    intent.putExtra("JSON_DATA", Jackson.toJson(intentGoodsBean));
                    mActivity.startActivity(intent);
                }
            });
        }
    }

    class GroupHolder {
        private GoodsView goodsView;
        private SupplierItemView supplierItemView;
        private int groupType = 0;

        public GroupHolder(View view, int type) {
            groupType = type;
            if (type == GROUP_TYPE_GOODS) {
                goodsView = new GoodsView(view, mActivity);
            } else if (type == GROUP_TYPE_SUPPLIER) {
                supplierItemView = new SupplierItemView(mActivity, view);
            }
        }

        public void bindGoodsDatas(GoodInfo bean) {
            if (goodsView != null) {
                boolean hasChild = true;
                // In cooperater search goods rows report no children and show the price/quantity
                // controls. Every other from value reports children and hides those controls.
                if (from == FROM_SEARCH_COOPERATER) {
                    hasChild = false;
                    goodsView.setPriceNumShowState(true);
                } else {
                    hasChild = true;
                    goodsView.setPriceNumShowState(false);
                }
                goodsView.loadDatas(mCartsManager, bean, hasChild, new GoodsView.UpdateListener() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                        // Any from other than FROM_SCAN casts the host to GoodsSearchActivity
                        // here, unlike the child-row listener, which also checks for
                        // FROM_SEARCH_MAIN.
                        if (from == FROM_SCAN) {
                            ((ScanResultActivity) mActivity).updateMyCart();
                        } else {
                            ((GoodsSearchActivity) mActivity).updateCartCount();
                        }
                        mActivity.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
                    }
                });
                goodsView.processAI(from);
            }
        }

        public void bindSupplierDatas(SupplierInfo.SupplierBean supplierBean) {
            // A null supplier skips binding, so the row keeps whatever a recycled view last
            // showed.
            if (supplierBean != null) {
                supplierItemView.bindData(supplierBean);
                supplierItemView.bindListener(supplierBean);
            }
        }
    }

}

/*
 * Turns a shopping cart (CartInfo) into rows for an Android ListView. setGoodsInfos flattens each
 * promotion group's goods into one row list and copies group data onto every row; getView then
 * draws each row, either as a compact gift line or as a full product line filled by
 * ProductItemView.loadData. Clicks on a row change quantities, selection or deletions through
 * CartsManager and then ask IShoppingCart to refresh the cart. Add and reduce clicks share the
 * isTimeCounting and waitTime fields with TimeTask, so a burst of taps leads to one refresh about
 * 300 ms after the last tap. The adapter also works out whether all goods, or all goods of one
 * supplier (cooperater_id), are selected.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.managers.cart.CartsManager;
import com.obrovel.shop.managers.cart.LocalGoods;
import com.obrovel.shop.models.cart.CartInfo;
import com.obrovel.shop.models.cart.CartSyncInfo;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.models.temp.PromotionGroup;
import com.obrovel.shop.models.temp.PromotionProfit;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.util.GoodsPriceUtil;
import com.obrovel.shop.util.JumpUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.helper.cart.IShoppingCart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingCartFragmentAdapter extends BaseAdapter {
    /**
     * Group type codes, compared against PromotionGroup.group_type and the copy of it in
     * GoodInfo.groupType. NORMAL rows use the gift layout in getView; DISABLE groups get a
     * delete-all header; FULL_GIVE sets groupBelong to 0; PROMOTE groups can show a promotion
     * banner; SUPPLIER groups show a supplier header.
     */
    private static final int GROUP_TYPE_DISABLE = 999;
    private static final int GROUP_TYPE_FULL_GIVE = 500;
    private static final int GROUP_TYPE_NORMAL = 0;
    private static final int GROUP_TYPE_PROMOTE = 1;
    private static final int GROUP_TYPE_SUPPLIER = 2;

    /**
     * Tri-state results for the select-all checkboxes. These are public and not final, so callers
     * compare against the adapter instance's values.
     */
    public int ALL_CHECK_DISENABLE = -1;
    public int ALL_CHECK_UNSELECTED = 0;
    public int ALL_CHECK_SELECTED = 1;

    private CartInfo mCartInfo = null;

    /**
     * Flattened rows in display order, rebuilt by setGoodsInfos from mCartInfo. The elements are
     * the same GoodInfo objects held inside mCartInfo's groups, so the copied group fields are
     * written onto those objects.
     */
    protected List<GoodInfo> goodInfos = new ArrayList<>();
    private Activity mContext;
    private ProfileController profileController;
    private CartsManager cartsManager;
    public IShoppingCart iShoppingCart;
    /**
     * Set false while the list is being dragged or flung and true when it comes to rest.
     */
    private boolean isVisible = false;
    /**
     * Debounce state shared between UI-thread click handlers and TimeTask's background loop. Each
     * add or reduce tap sets waitTime back to 0, and TimeTask refreshes once waitTime reaches 5
     * ticks of 60 ms. waitTime is volatile so the reset from the UI thread is seen by the worker
     * thread.
     */
    private boolean isTimeCounting = false;
    private volatile int waitTime = 0;


    public interface OnRefreshListener {
        void reRequest();
    }

    /**
     * The list view is passed in only so the adapter can watch its scroll state. A null CartInfo
     * leaves the row list empty until resetData supplies data.
     */
    public ShoppingCartFragmentAdapter(Activity _context, ProfileController _profileController, CartsManager _cartsManager,
                                       CartInfo data, final IShoppingCart _iShoppingCart, final AbsListView listView) {
        mContext = _context;
        profileController = _profileController;
        cartsManager = _cartsManager;
        iShoppingCart = _iShoppingCart;
        mCartInfo = data;
        if (data != null) {
            setGoodsInfos();
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING) {
                    //滑动
                    isVisible = false;
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    // Once scrolling stops, the adapter redraws every visible row with the current
                    // cart data.
                    isVisible = true;
                    notifyDataSetChanged();
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    isVisible = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void resetData(CartInfo data) {
        mCartInfo = data;
        // A null CartInfo clears mCartInfo and the rows, and the list is still told
        // to redraw.
        if (data != null) {
            setGoodsInfos();
        } else {
            goodInfos.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is the number of flattened goods rows. Group headers are part of the first row
        // of each group, not separate rows.
        return goodInfos.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType can return, 0 and 1, so recycled views are only
        // reused for rows of the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows of GROUP_TYPE_NORMAL are type 0; every other group type, including promote,
        // supplier, full-give and disabled, is type 1.
        return goodInfos.get(position).groupType == GROUP_TYPE_NORMAL ? 0 : 1;
    }

    @Override
    public GoodInfo getItem(int position) {
        return goodInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change whenever rows are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Type 0 is compared with GROUP_TYPE_NORMAL (also 0), so normal-group rows take the gift
        // layout with only name and "X" plus count. All other rows take the full product layout.
        if (getItemViewType(position) == GROUP_TYPE_NORMAL) {
            final FullGiveHolder fullGiveHolder;
            // A standard holder pattern: the view is inflated once, its child views are cached in
            // a holder stored as the view's tag, and recycled views fetch the holder back from the
            // tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_full_give2, null);
                fullGiveHolder = new FullGiveHolder();
                fullGiveHolder.head = (LinearLayout) convertView.findViewById(R.id.ll_item_full_give_title2);
                fullGiveHolder.name = (TextView) convertView.findViewById(R.id.tv_cart_item_product_name2);
                fullGiveHolder.countNumber = (TextView) convertView.findViewById(R.id.tv_cart_item_product_num2);
                convertView.setTag(fullGiveHolder);
            } else {
                fullGiveHolder = (FullGiveHolder) convertView.getTag();
            }

            // The group title is visible only on the row flagged as first of its group. Because
            // the view may be recycled, it is hidden explicitly on every other row.
            if (getItem(position).isFirstOfGroup) {
                fullGiveHolder.head.setVisibility(View.VISIBLE);
            } else {
                fullGiveHolder.head.setVisibility(View.GONE);
            }
            fullGiveHolder.name.setText(getItem(position).goods_name);
            fullGiveHolder.countNumber.setText("X" + getItem(position).goods_num);
        } else {
            final ProductItemView goodsView;
            if (convertView == null) {
                goodsView = new ProductItemView();

                convertView = View.inflate(mContext,
                        R.layout.fragment_shopping_cart_item_goods_item, null);
                goodsView.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
                goodsView.checkBoxLayout = (LinearLayout) convertView.findViewById(R.id.checkbox_layout);
                goodsView.image = (ImageView) convertView.findViewById(R.id.image);
                goodsView.promotion = (TextView) convertView.findViewById(R.id.promotion);
                goodsView.name = (TextView) convertView.findViewById(R.id.name);
                goodsView.price = (TextView) convertView.findViewById(R.id.price);
                goodsView.oldPrice = (TextView) convertView.findViewById(R.id.old_price);
                goodsView.unit = (TextView) convertView.findViewById(R.id.unit);
                goodsView.promotionTextViews = new TextView[5];
                goodsView.promotionTextViews[0] = (TextView) convertView.findViewById(R.id.promotion_textview1);
                goodsView.promotionTextViews[1] = (TextView) convertView.findViewById(R.id.promotion_textview2);
                goodsView.promotionTextViews[2] = (TextView) convertView.findViewById(R.id.promotion_textview3);
                goodsView.promotionTextViews[3] = (TextView) convertView.findViewById(R.id.promotion_textview4);
                goodsView.promotionTextViews[4] = (TextView) convertView.findViewById(R.id.promotion_textview5);
                goodsView.storage_layout = convertView.findViewById(R.id.storage_layout);
                goodsView.storage_num = (TextView) convertView.findViewById(R.id.storage_num);
                goodsView.storage_unit = (TextView) convertView.findViewById(R.id.storage_unit);
                goodsView.reduce = (ImageView) convertView.findViewById(R.id.reduce);
                goodsView.add = (ImageView) convertView.findViewById(R.id.add);
                goodsView.num = (TextView) convertView.findViewById(R.id.num);
                goodsView.delete = (TextView) convertView.findViewById(R.id.delete);
                goodsView.noStorageImg = (ImageView) convertView.findViewById(R.id.image_nostorage);
                goodsView.noStorageTxt = (TextView) convertView.findViewById(R.id.text_nostorage);
                goodsView.tv_item_shop_cart_divider = (TextView) convertView.findViewById(R.id.tv_item_shop_cart_divider);
                goodsView.tv_item_cart_less_back = (TextView) convertView.findViewById(R.id.tv_item_cart_less_back);
                goodsView.enabledLayout = (LinearLayout) convertView.findViewById(R.id.ll_enabled);
                goodsView.line = convertView.findViewById(R.id.line);
                goodsView.line2 = convertView.findViewById(R.id.line2);
                goodsView.promotionLayout = convertView.findViewById(R.id.promotion_parent_layout);
                goodsView.promotionName = (TextView) convertView.findViewById(R.id.promotion_name);
                goodsView.promotionContent = (TextView) convertView.findViewById(R.id.promotion_content);
                goodsView.promotionSubContent = (TextView) convertView.findViewById(R.id.promotion_sub_content);
                goodsView.promotionArrow = (ImageView) convertView.findViewById(R.id.promotion_arrow);
                goodsView.promotionLine = convertView.findViewById(R.id.promotion_line);
                goodsView.deleteGroup = (TextView) convertView.findViewById(R.id.delete1);
                goodsView.disableTitle = (LinearLayout) convertView.findViewById(R.id.item_shopping_cart_disable_title);
                goodsView.headDivider = convertView.findViewById(R.id.view_item_supply_head_divider);
                goodsView.supplier_container = (LinearLayout) convertView.findViewById(R.id.ll_item_cart_supplier_container);
                goodsView.supplier_gatherContainer = (LinearLayout) convertView.findViewById(R.id.ll_sort_supplier_gather_container);
                goodsView.supplier_Name = (TextView) convertView.findViewById(R.id.tv_sort_supplier_name);
                goodsView.supplier_alertText = (TextView) convertView.findViewById(R.id.tv_sort_supplier_alert);
                goodsView.supplier_gatherOrder = (TextView) convertView.findViewById(R.id.tv_sort_supplier_gather_order);
                goodsView.supplier_delete = (TextView) convertView.findViewById(R.id.tv_sort_supplier_delete);
                goodsView.supplier_checkbox = (ImageView) convertView.findViewById(R.id.iv_supplier_checkbox);
                goodsView.supplierContainerr = (LinearLayout) convertView.findViewById(R.id.ll_sort_supplier_container);
                goodsView.supplier_checkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_supplier_checklayout);

                convertView.setTag(goodsView);
            } else {
                goodsView = (ProductItemView) convertView.getTag();
            }
            // Paint.setFlags replaces all paint flags, so anti-aliasing has to be turned back on
            // after setting strike-through. This runs on every bind, not only on first inflation.
            goodsView.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            goodsView.oldPrice.getPaint().setAntiAlias(true);
            goodsView.loadData(mCartInfo, goodInfos.get(position), position);
        }
        return convertView;
    }

    /**
     * 重新设置展示数据
     */
    private void setGoodsInfos() {
        // Flattens the groups in order. For example, groups holding 2 and 3 goods give 5 rows, and
        // rows 0 and 2 are flagged isFirstOfGroup. mCartInfo and each group's goods_list must be
        // non-null here.
        goodInfos.clear();
        for (int i = 0; i < mCartInfo.promotion_group.size(); i++) {
            PromotionGroup promotionGroup = mCartInfo.promotion_group.get(i);
            for (int j = 0; j < promotionGroup.goods_list.size(); j++) {
                GoodInfo goodInfo = promotionGroup.goods_list.get(j);
                if (promotionGroup.group_type == GROUP_TYPE_FULL_GIVE) {
                    // Full-give goods get groupBelong 0; goods of every other group type get 1.
                    goodInfo.groupBelong = 0;
                } else {
                    goodInfo.groupBelong = 1;
                }
                if (j == 0) {
                    // Only the first item of each group is flagged here. The flag drives the
                    // header sections that getView and loadData show.
                    goodInfo.isFirstOfGroup = true;
                }
                // This also decides the view type returned by getItemViewType.
                goodInfo.groupType = promotionGroup.group_type;
                goodInfo.group_name = promotionGroup.group_name;
                goodInfo.jump = promotionGroup.jump;
                goodInfo.extra_data = promotionGroup.extra_data;
                goodInfo.groupTitle = promotionGroup.title;
                goodInfo.groupContent = promotionGroup.content;
                goodInfo.groupSubtext = promotionGroup.sub_txt;
                goodInfo.groupT_bg = promotionGroup.t_bg;
                goodInfo.groupT_fg = promotionGroup.t_fg;
                goodInfo.can_select = promotionGroup.can_select;

                // The group's content, sub text, jump and extra data are stored under a second set
                // of names as well. loadData reads the group_* copies for the supplier header and
                // cooperater_id lookups, and the other copies for the promotion banner.
                goodInfo.group_content = promotionGroup.content;
                goodInfo.group_sub_txt = promotionGroup.sub_txt;
                goodInfo.group_jump = promotionGroup.jump;
                goodInfo.group_extra_data = promotionGroup.extra_data;

                goodInfos.add(goodInfo);
            }
        }
    }

    /**
     * 获取全选状态
     */
    public int getALLCheckState(CartInfo cartInfo) {
        // Both flags start false and nothing changes them, so the method always goes to the else
        // branch and returns either SELECTED or UNSELECTED.
        boolean isAllNoStorage = false;
        boolean isAllCanNotSelect = false;
        if (isAllNoStorage == true || isAllCanNotSelect == true) {
            return ALL_CHECK_DISENABLE;
        } else {
            boolean isCheckAll = true;
            // Walks the cart passed in, not mCartInfo. Disabled groups and goods with goods_state
            // 100 are skipped. Any other good with selected == 0 makes the result UNSELECTED; for
            // example, three goods with selected 1, 0 and 1 give UNSELECTED. The break leaves only
            // the inner goods loop, so later groups are still walked, but nothing can set
            // isCheckAll back to true. An empty cart gives SELECTED.
            for (PromotionGroup promotionGroup : cartInfo.promotion_group) {
                for (GoodInfo goodInfo : promotionGroup.goods_list) {
                    //可选择并且未选择,不成立
                    if (promotionGroup.group_type != GROUP_TYPE_DISABLE) {
                        if (goodInfo.goods_state != 100 &&
                                goodInfo.selected == 0) {
                            isCheckAll = false;
                            break;
                        }
                    }
                }
            }
            return isCheckAll ? ALL_CHECK_SELECTED : ALL_CHECK_UNSELECTED;
        }
    }

    /**
     * Uses the same rule as getALLCheckState, limited to groups whose extra_data has a
     * cooperater_id equal to the given id. If no group matches, the result stays SELECTED. The
     * canSelect argument is not read. Every group's extra_data must be non-null, because
     * containsKey is called on it.
     */
    public int getCooperaterAllCheckState(String cooperaterId, boolean canSelect) {
        boolean isCheckAll = true;

        for (PromotionGroup promotionGroup : mCartInfo.promotion_group) {
            for (GoodInfo goodInfo : promotionGroup.goods_list) {
                //可选择并且未选择,不成立
                if (promotionGroup.extra_data.containsKey("cooperater_id") &&
                        promotionGroup.extra_data.get("cooperater_id").equals(cooperaterId)) {
                    if (promotionGroup.group_type != GROUP_TYPE_DISABLE) {
                        if (goodInfo.goods_state != 100 &&
                                goodInfo.selected == 0) {
                            isCheckAll = false;
                            break;
                        }
                    }
                }
            }
        }
        return isCheckAll ? ALL_CHECK_SELECTED : ALL_CHECK_UNSELECTED;
    }

    /***
     * 商品
     */
    class ProductItemView {
        /**
         * Caches the child views of one product row. loadData rebinds every section on each call
         * because the holder is reused across rows.
         */
        public ImageView checkBox;
        public LinearLayout checkBoxLayout;
        public ImageView image;
        public TextView promotion;
        public TextView name;
        public TextView price;
        public TextView oldPrice;
        public TextView unit;
        public TextView[] promotionTextViews;
        public View storage_layout;
        public TextView storage_num;
        public TextView storage_unit;
        public ImageView reduce;
        public ImageView add;
        public TextView num;
        public TextView delete;
        public ImageView noStorageImg;
        public TextView noStorageTxt;
        public TextView tv_item_shop_cart_divider;
        public TextView tv_item_cart_less_back;
        public LinearLayout enabledLayout;
        public View promotionLayout;
        public TextView promotionName;
        public TextView promotionContent;
        public TextView promotionSubContent;
        public ImageView promotionArrow;
        public View promotionLine;
        public View line;
        public View line2;

        /*供应商*/
        public LinearLayout supplier_container;
        public LinearLayout supplier_gatherContainer;
        TextView deleteGroup;
        LinearLayout disableTitle;
        public TextView supplier_Name;
        public TextView supplier_alertText;
        public TextView supplier_gatherOrder;
        public TextView supplier_delete;
        public ImageView supplier_checkbox;
        public LinearLayout supplierContainerr;
        public View headDivider;
        public RelativeLayout supplier_checkLayout;

        /**
         * Binds one product row in this order: image, supplier header, promotion banner,
         * disabled-group header, supplier checkbox, name, promotion tags, price, and then either
         * the purchasable controls or the unavailable state. Every view that one branch shows is
         * hidden in the other branch, so recycled rows carry no state over from a previous item.
         */
        public void loadData(final CartInfo cartInfo, final GoodInfo goodsInfo, int position) {
            //图片
            MyGlide.loadImage((Activity) mContext, goodsInfo.goods_image,
                    image, R.drawable.product_small_default);

            //供应商
            setSupplierState(cartInfo, goodsInfo, position);

            //优惠信息
            if (goodsInfo.groupType == GROUP_TYPE_PROMOTE && !goodsInfo.jump.equals("") &&
                    goodsInfo.isFirstOfGroup) {
                // The banner appears only on the first row of a PROMOTE group whose jump is
                // non-empty. jump must be non-null because equals is called on it.
                promotionLayout.setVisibility(View.VISIBLE);
                promotionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.jump(mContext, goodsInfo.jump, goodsInfo.extra_data);
                    }
                });
                promotionName.setText(goodsInfo.groupTitle);
                promotionContent.setText(goodsInfo.groupContent);
                promotionSubContent.setText(goodsInfo.groupSubtext);
                // Color.parseColor throws IllegalArgumentException for text it cannot parse, and
                // this call is not wrapped in a try. groupT_fg and groupT_bg must therefore be
                // colour strings such as "#ff0000". mutate() gives this view its own copy of the
                // background drawable, so recolouring it does not change other views that share
                // the same drawable.
                promotionName.setTextColor(Color.parseColor("" + goodsInfo.groupT_fg));
                GradientDrawable myGrad = (GradientDrawable) promotionName.getBackground().mutate();
                myGrad.setColor(Color.parseColor("" + goodsInfo.groupT_bg));
                // The arrow is shown only when jump is exactly "1" or "2".
                if ("1".equals(goodsInfo.jump) || "2".equals(goodsInfo.jump)) {
                    promotionArrow.setVisibility(View.VISIBLE);
                } else {
                    promotionArrow.setVisibility(View.GONE);
                }
            } else {
                promotionLayout.setVisibility(View.GONE);
            }

            // The first row of a disabled group carries a header with a delete-all action. Its
            // confirm dialog asks whether to delete all invalid goods.
            if (goodsInfo.groupType == GROUP_TYPE_DISABLE && goodsInfo.isFirstOfGroup) {
                disableTitle.setVisibility(View.VISIBLE);
                line.setVisibility(View.GONE);
                deleteGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setTitle("提示")
                                .setMessage("是否要删除所有失效商品?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Calls removeGoods for the goods_id of every row whose
                                        // group type is DISABLE, not only rows in this header's
                                        // group, and then asks the host to refresh once.
                                        for (int i = 0; i < goodInfos.size(); i++) {
                                            GoodInfo tempGoodsInfo = goodInfos.get(i);
                                            if (tempGoodsInfo.groupType == GROUP_TYPE_DISABLE) {
                                                cartsManager.removeGoods(tempGoodsInfo.goods_id);
                                            }
                                        }
                                        iShoppingCart.refresh();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();

                    }
                });
            } else {
                disableTitle.setVisibility(View.GONE);
            }

            // The supplier checkbox reflects whether every selectable good of this row's
            // cooperater_id is selected, using getCooperaterAllCheckState over mCartInfo. This is
            // recomputed on each bind, so it follows the latest selection.
            int tmpAllCheckState = getCooperaterAllCheckState(goodsInfo.group_extra_data.get("cooperater_id"), goodsInfo.can_select);
            if (tmpAllCheckState == ALL_CHECK_DISENABLE) {
                //不可选择
                supplier_checkbox.setImageResource(R.drawable.cart_check_disenable);
            } else if (tmpAllCheckState == ALL_CHECK_UNSELECTED) {
                supplier_checkbox.setImageResource(R.drawable.cart_unchecked);
            } else if (tmpAllCheckState == ALL_CHECK_SELECTED) {
                supplier_checkbox.setImageResource(R.drawable.cart_checked);
            }
            // The click handler uses the state computed at bind time. It sets the selected value
            // of every CooperaterBean with this cooperater_id, across all entries of the current
            // cart, to 1 if the state was UNSELECTED or to 0 if it was SELECTED. It then asks the
            // host to refresh.
            supplier_checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tmpAllCheckState == ALL_CHECK_UNSELECTED || tmpAllCheckState == ALL_CHECK_SELECTED) {

                        Map<String, LocalGoods> cart = cartsManager.getCurrentCart();

                        for (Map.Entry<String, LocalGoods> entry : cart.entrySet()) {
                            LocalGoods localGoods = entry.getValue();
                            for (CartSyncInfo.CooperaterBean cb : localGoods.list) {
                                if (cb.cooperater_id.equals(goodsInfo.group_extra_data.get("cooperater_id"))) {
                                    if (tmpAllCheckState == ALL_CHECK_UNSELECTED) {
                                        cb.selected = 1;
                                    } else if (tmpAllCheckState == ALL_CHECK_SELECTED) {
                                        cb.selected = 0;
                                    }
                                }
                            }
                        }

                        iShoppingCart.refresh();
                    }
                }
            });
            // Tapping the supplier area navigates through JumpUtil with the row's jump code and
            // the group's extra data.
            supplierContainerr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jump(mContext, goodsInfo.jump, goodsInfo.group_extra_data);
                }
            });

            //名称
            if (!TextUtils.isEmpty(goodsInfo.act_flag.title)) {
                name.setText(goodsInfo.goods_name);
            } else {
                name.setText(goodsInfo.goods_name);
            }

            // profit_list must be non-null. Its size decides whether server-supplied tags are
            // shown or the local special-price tag is used instead.
            int profit_list_size = goodsInfo.profit_list.size();

            //营销信息
            if (profit_list_size > 0) {
                // Shows at most five tags; any beyond the fifth are ignored. For example, 2
                // profits show tag views 0 and 1 and hide views 2 to 4 with GONE. A bad colour
                // string is caught per tag, so only that tag's colours are skipped.
                for (int i = 0; i < 5; i++) {
                    if (profit_list_size > i) {
                        PromotionProfit promotionProfit = goodsInfo.profit_list.get(i);
                        promotionTextViews[i].setVisibility(View.VISIBLE);
                        promotionTextViews[i].setText(promotionProfit.title);
                        try {
                            promotionTextViews[i].setTextColor(Color.parseColor(promotionProfit.t_fg));
                            GradientDrawable myGrad = (GradientDrawable) promotionTextViews[i].getBackground().mutate();
                            myGrad.setColor(Color.parseColor(promotionProfit.t_bg));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        promotionTextViews[i].setVisibility(View.GONE);
                    }
                }
            } else {
                // With no profits, a single special-price tag ("特价") in white on red appears when
                // GoodsPriceUtil reports a sale price. The unused tag views are set to INVISIBLE,
                // so they keep their layout space.
                if (GoodsPriceUtil.isSalePrice(goodsInfo.goods_price, goodsInfo.goods_marketprice)) {
                    promotionTextViews[0].setVisibility(View.VISIBLE);
                    promotionTextViews[0].setText("特价");

                    try {
                        promotionTextViews[0].setTextColor(Color.parseColor("#ffffff"));
                        GradientDrawable myGrad = (GradientDrawable) promotionTextViews[0].getBackground().mutate();
                        myGrad.setColor(Color.parseColor("#f14f51"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    for (int i = 1; i < 5; i++) {
                        promotionTextViews[i].setVisibility(View.INVISIBLE);
                    }
                } else {
                    for (int i = 0; i < 5; i++) {
                        promotionTextViews[i].setVisibility(View.INVISIBLE);
                    }
                }
            }

            price.setText("¥" + goodsInfo.goods_price);
            unit.setText("/" + goodsInfo.goods_unit);

            // goods_state 100 marks an item outside its sale time, and such rows get the else
            // branch with a delete button. Any other state shows the quantity controls first; a
            // state other than 1 then hides them again and labels the item as invalid.
            if (goodsInfo.goods_state != 100) {
                if (GoodsPriceUtil.isSalePrice(goodsInfo.goods_price, goodsInfo.goods_marketprice)) {
                    //特价
                    oldPrice.setVisibility(View.VISIBLE);
                    oldPrice.setText("¥" + goodsInfo.goods_marketprice);
                } else {
                    //非特价
                    oldPrice.setVisibility(View.GONE);
                }
                storage_layout.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                noStorageImg.setVisibility(View.GONE);
                noStorageTxt.setVisibility(View.GONE);

                reduce.setVisibility(View.VISIBLE);
                num.setVisibility(View.VISIBLE);
                add.setVisibility(View.VISIBLE);

                // The shown quantity comes from CartsManager for this goods id and cooperater_id,
                // not from the GoodInfo. This is why the add and reduce handlers only need
                // notifyDataSetChanged to update the number.
                int goodsNum = cartsManager.getCountByGoodsId(goodsInfo.goods_id, goodsInfo.group_extra_data.get("cooperater_id"));
                num.setText(goodsNum + "");

                // The checkbox image shows disabled when can_select is false; otherwise it shows
                // the row's selected value, where 1 means checked.
                if (!goodsInfo.can_select) {
                    //不可选择
                    checkBox.setImageResource(R.drawable.cart_check_disenable);
                } else {
                    //判断是否勾选
                    if (goodsInfo.selected == 1) {
                        checkBox.setImageResource(R.drawable.cart_checked);
                    } else {
                        checkBox.setImageResource(R.drawable.cart_unchecked);
                    }
                }

                //非正常状态的商品视为失效
                if (goodsInfo.goods_state != 1) {

                    // Overrides the checkbox image chosen just above. The click listener is
                    // cleared so the recycled view cannot keep a handler from an earlier item.
                    checkBox.setImageResource(R.drawable.cart_check_disenable);
                    noStorageTxt.setText("失效");
                    noStorageTxt.setVisibility(View.VISIBLE);
                    reduce.setVisibility(View.GONE);
                    add.setVisibility(View.GONE);
                    num.setVisibility(View.GONE);
                    tv_item_cart_less_back.setVisibility(View.VISIBLE);
                    checkBoxLayout.setOnClickListener(null);
                } else {
                    checkBoxLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Toggles the selection on the CooperaterBean that CartsManager
                            // returns for this goods and supplier. The change is saved before the
                            // refresh so the refreshed cart sees it. A null bean, or a selected
                            // value other than 0 or 1, leaves the cart unchanged.
                            CartSyncInfo.CooperaterBean cb = cartsManager.getLeastUnit(goodsInfo.goods_id, goodsInfo.group_extra_data.get("cooperater_id"));

                            if (goodsInfo.can_select && cb != null) {
                                if (cb.selected == 1) {
                                    cb.selected = 0;
                                } else if (cb.selected == 0) {
                                    cb.selected = 1;
                                }

                                cartsManager.save();
                                iShoppingCart.refresh();
                            }
                        }
                    });
                }

                /**
                 * 增加
                 */
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts at most one TimeTask at a time. Each tap sets waitTime back to 0,
                        // so the refresh is pushed until taps pause. For example, taps at 0 ms and
                        // 100 ms lead to a refresh about 300 ms after the second tap.
                        if (!isTimeCounting) {
                            isTimeCounting = true;
                            new TimeTask().execute(null, null, null);
                        }
                        waitTime = 0;

                        // Redraws straight away only when CartsManager reports that the add took
                        // effect. The full cart refresh comes later from TimeTask.
                        if (cartsManager.addGoodsInfo(goodsInfo)) {
                            notifyDataSetChanged();
                        }
                    }
                });

                /**
                 * 减小
                 */
                reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The debounce timer starts only when the count is above 1.
                        int buyCount = cartsManager.getCountByGoodsId(goodsInfo.goods_id, goodsInfo.group_extra_data.get("cooperater_id"));
                        if (buyCount > 1) {
                            if (!isTimeCounting) {
                                isTimeCounting = true;
                                new TimeTask().execute(null, null, null);
                            }
                            waitTime = 0;
                        }
                        // At a count of 1, or exactly the minimum order quantity, the user is
                        // first asked whether to delete the item ("是否要删除该商品?"). Only on confirm is
                        // reduceGoodsInfo called, followed by an immediate refresh. Other counts
                        // reduce straight away and only redraw, leaving the refresh to TimeTask.
                        // For example, with a minimum order of 5, a count of 5 asks first and a
                        // count of 6 reduces at once.
                        if (buyCount == goodsInfo.goods_min_ordernum ||
                                buyCount == 1) {
                            new AlertDialog.Builder(mContext).setTitle("提示")
                                    .setMessage("是否要删除该商品?")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (cartsManager.reduceGoodsInfo(goodsInfo)) {
                                                iShoppingCart.refresh();
                                                notifyDataSetChanged();
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        } else {
                            if (cartsManager.reduceGoodsInfo(goodsInfo)) {
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            } else {
                // An item outside its sale time cannot be selected or changed in quantity. It can
                // only be removed, and removal refreshes the cart immediately.
                oldPrice.setVisibility(View.GONE);
                storage_layout.setVisibility(View.GONE);
                checkBox.setImageResource(R.drawable.cart_check_disenable);
                checkBoxLayout.setOnClickListener(null);
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cartsManager.removeGoods(goodsInfo.goods_id);
                        iShoppingCart.refresh();
                    }
                });

                noStorageImg.setVisibility(View.VISIBLE);
                noStorageTxt.setVisibility(View.VISIBLE);
                // Only state 100 reaches this branch, so the label always reads "不在可\n售时间"; the \n
                // splits it over two lines.
                if (goodsInfo.goods_state == 100) {
                    noStorageTxt.setText("不在可\n售时间");
                } else if (goodsInfo.goods_storage <= 0) {
                }


                reduce.setVisibility(View.GONE);
                num.setVisibility(View.GONE);
                add.setVisibility(View.GONE);
            }

            // Final separator state for every product row: line hidden, line2 shown. This also
            // overrides the line setting made by the disabled-group branch.
            line.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the supplier header only on the first row of a SUPPLIER group. The divider above
         * the header is hidden when that row is at position 0, the top of the list. The texts and
         * click handlers are bound on every row, even when the header is hidden.
         */
        private void setSupplierState(CartInfo cartInfo, final GoodInfo goodsInfo, int position) {
            if (goodsInfo.groupType == GROUP_TYPE_SUPPLIER &&
                    goodsInfo.isFirstOfGroup) {
                if (position == 0) {
                    headDivider.setVisibility(View.GONE);
                } else {
                    headDivider.setVisibility(View.VISIBLE);
                }
                supplier_container.setVisibility(View.VISIBLE);
            } else {
                supplier_container.setVisibility(View.GONE);
            }
            // Resets the invalid-item label area for the recycled view. loadData turns it back on
            // later for goods whose state is not 1.
            tv_item_cart_less_back.setVisibility(View.GONE);

            line.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);

            supplier_Name.setText(goodsInfo.group_name);

            // The make-up-order link appears only when group_sub_txt is exactly "去凑单". Any other
            // text, or null, hides it, though the text is still written into the view.
            if (goodsInfo.group_sub_txt != null && !TextUtils.isEmpty(goodsInfo.group_sub_txt) && goodsInfo.group_sub_txt.equals("去凑单")) {
                supplier_gatherContainer.setVisibility(View.VISIBLE);
            } else {
                supplier_gatherContainer.setVisibility(View.GONE);
            }
            supplier_gatherOrder.setText(goodsInfo.group_sub_txt);
            supplier_alertText.setText(goodsInfo.group_content);

            supplier_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new android.app.AlertDialog.Builder(mContext).setTitle("提示")
                            .setMessage("确认删除？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes every good of this cooperater_id, refreshes the
                                    // host, and broadcasts the ACTION_SHOPPING_CART_CHANGE intent
                                    // so other receivers can update.
                                    cartsManager.deleteBySupplier(goodsInfo.group_extra_data.get("cooperater_id"));
                                    iShoppingCart.refresh();
                                    mContext.sendBroadcast(new Intent("com.obrovel.shop.ACTION_SHOPPING_CART_CHANGE"));
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
            supplier_gatherContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jump(mContext, goodsInfo.jump, goodsInfo.group_extra_data);
                }
            });
        }
    }

    /***
     * 赠品
     */
    class FullGiveHolder {
        /**
         * Holds the three views of a gift row, a layout that getView uses for NORMAL group rows.
         */
        LinearLayout head;
        TextView countNumber;
        TextView name;
    }

    /**
     * Debounces cart refreshes after add and reduce taps. The background loop sleeps 60 ms per
     * tick and stops when waitTime reaches 5, about 300 ms without a tap. onPostExecute then runs
     * on the UI thread, refreshes the host once and clears the flags so the next tap can start a
     * new task.
     */
    private class TimeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (isTimeCounting) {
                try {
                    Thread.sleep(60);
                    waitTime++;
                    // The check uses ==, and waitTime only ever rises by 1 here or is set back to
                    // 0, so it reaches exactly 5 before it can go past it.
                    if (waitTime == 5) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            iShoppingCart.refresh();
            // isTimeCounting is cleared after the refresh call, so a tap made before this point
            // does not start a second task.
            isTimeCounting = false;
            waitTime = 0;
            cancel(true);
        }
    }
}

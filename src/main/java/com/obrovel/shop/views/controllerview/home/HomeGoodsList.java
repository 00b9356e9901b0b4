/*
 * Builds one horizontal goods strip for the home screen in one of two modes: today's low prices or
 * often-bought goods. The constructor inflates the layout, picks a tile size from the mode,
 * attaches a sideways RecyclerView whose inner adapter reads the caller's list, and makes the
 * header open a mode-specific activity. refreshViews must be called separately to fill the header
 * icon, title, title colour and subtitle from the per-mode arrays. The adapter turns the list's
 * final slot into a check-all tile, and every tile click goes through the same jumpActivity as the
 * header.
 */
package com.obrovel.shop.views.controllerview.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.goods.GoodInfo;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.activity.ActivitiesActivity;
import com.obrovel.shop.views.activity.CheapActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeGoodsList {

    /**
     * The mode values double as indices into ICONS, HEADER_TIPS, HEADER_TIP_COLORS and
     * STEPIN_TIPS, so 0 and 1 must match the array order.
     */
    public static final int MODE_TODAY_LOW = 0;//低价
    public static final int MODE_BUY_OFTEN = 1;//常采购

    public View rootView;

    private Activity mActivity;
    /**
     * Edge lengths in dp for the square picture and the check-all tile: 100 for today-low tiles,
     * 75 for buy-often tiles.
     */
    public static final int SIZE_TODAY_LOW = 100;
    public static final int SIZE_BUY_OFTEN = 75;

    /**
     * Stays -1 only until the constructor stores the mode. A mode other than the two constants
     * leaves currentSize at 0, and refreshViews throws ArrayIndexOutOfBoundsException for it.
     */
    private int currentMode = -1;
    private int currentSize = 0;

    private static final int[] ICONS = new int[]{
            R.drawable.ic_home_price_low,
            R.drawable.ic_home_buy_often
    };

    private static final String[] HEADER_TIPS = new String[]{
            "今日低价",
            "我常采购"
    };

    private static final int[] HEADER_TIP_COLORS = new int[]{
            R.color.red_price,
            R.color.text_buy_often_header_tip
    };
    private static final String[] STEPIN_TIPS = new String[]{
            "货真价实，进好货",
            "快速进货，进对货"
    };

    private RelativeLayout headerView;
    private ImageView headerIcon;
    private TextView headerTip;
    private TextView headerStepIn;

    private RecyclerView listView;
    private HomeGoodsAdapter adapter;

    /**
     * The constructor replaces this with the caller's own list reference, so the adapter's count
     * and items follow that list.
     */
    private List<GoodInfo> mDatas = new ArrayList<>();

    /**
     * Order matters: findView must run before initRecycler and loadListener, which use listView
     * and headerView. configCurrentUISize must set currentSize before any holder is built, because
     * holders read it in their constructor.
     */
    public HomeGoodsList(Activity activity, int mode, List<GoodInfo> datas) {
        this.mActivity = activity;
        currentMode = mode;
        mDatas = datas;
        findView();
        configCurrentUISize();
        initRecycler();
        loadListener();
    }

    /**
     * Maps the mode to a dp size; for example MODE_BUY_OFTEN gives 75. Any other mode keeps the
     * previous value, 0.
     */
    private void configCurrentUISize() {
        if (currentMode == MODE_TODAY_LOW) {
            currentSize = SIZE_TODAY_LOW;
        } else if (currentMode == MODE_BUY_OFTEN) {
            currentSize = SIZE_BUY_OFTEN;
        }
    }

    private void findView() {
        // Inflated with no parent; the caller must attach rootView itself.
        rootView = View.inflate(mActivity, R.layout.layout_home_category, null);

        headerView = (RelativeLayout) rootView.findViewById(R.id.rl_home_header_container);
        headerIcon = (ImageView) rootView.findViewById(R.id.iv_home_header_icon);
        headerTip = (TextView) rootView.findViewById(R.id.tv_home_header_tip);
        headerStepIn = (TextView) rootView.findViewById(R.id.tv_home_header_step_in);

        listView = (RecyclerView) rootView.findViewById(R.id.rv_home_category);
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // Horizontal orientation lays the goods out in a single row that scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(linearLayoutManager);
        adapter = new HomeGoodsAdapter();
        listView.setAdapter(adapter);
    }

    private void loadListener() {
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity();
            }
        });
    }

    /**
     * Every array is indexed by currentMode. For example, mode 1 shows ic_home_buy_often, the
     * second title, its colour and the second subtitle. getColor is given a colour resource id and
     * resolves it through the activity's resources.
     */
    public void refreshViews() {
        headerIcon.setImageResource(ICONS[currentMode]);
        headerTip.setText(HEADER_TIPS[currentMode]);
        headerTip.setTextColor(mActivity.getResources().getColor(HEADER_TIP_COLORS[currentMode]));
        headerStepIn.setText(STEPIN_TIPS[currentMode]);
    }

    /**
     * Today-low opens CheapActivity and buy-often opens ActivitiesActivity; any other mode does
     * nothing.
     */
    private void jumpActivity() {
        if (currentMode == MODE_TODAY_LOW) {
            Intent intent = new Intent(mActivity, CheapActivity.class);
            mActivity.startActivity(intent);
        } else if (currentMode == MODE_BUY_OFTEN) {
            mActivity.startActivity(new Intent(mActivity, ActivitiesActivity.class));
        }
    }

    /**
     * Reads mDatas, currentSize, mActivity and jumpActivity from the enclosing HomeGoodsList
     * instance.
     */
    private class HomeGoodsAdapter extends RecyclerView.Adapter<HomeGoodsAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without the RecyclerView as parent.
            View view = View.inflate(mActivity, R.layout.item_home_goods, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.bindData(position);
            holder.loadListener(position);
        }

        @Override
        public int getItemCount() {
            // One slot per list entry, but the last slot becomes the check-all tile. A list of 5
            // therefore shows 4 goods and one check-all tile, and an empty list shows nothing.
            return mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout rootLayout;
            private ImageView picture;
            private TextView voucherActivity;
            private TextView price;
            private TextView checkAll;

            public MyViewHolder(View v) {
                super(v);
                rootLayout = (LinearLayout) v.findViewById(R.id.ll_home_goods_root);
                picture = (ImageView) v.findViewById(R.id.iv_home_goods_pic);
                voucherActivity = (TextView) v.findViewById(R.id.tv_home_goods_voucher);
                price = (TextView) v.findViewById(R.id.tv_home_goods_price);
                checkAll = (TextView) v.findViewById(R.id.tv_home_goods_check_all);
                // Sizing is done once per holder, because currentSize does not change after
                // construction and recycled holders keep their size.
                configUISize();
            }

            public void configUISize() {
                // Writes into the existing LayoutParams objects in place. The picture and checkAll
                // both get the same DisplayUtil.dip2px result for width and height, so both are
                // square. This runs in the holder constructor, before the holder is first laid
                // out.
                ViewGroup.LayoutParams picParams = picture.getLayoutParams();
                picParams.height = DisplayUtil.dip2px(mActivity, currentSize);
                picParams.width = DisplayUtil.dip2px(mActivity, currentSize);

                ViewGroup.LayoutParams checkAllParams = checkAll.getLayoutParams();
                checkAllParams.height = DisplayUtil.dip2px(mActivity, currentSize);
                checkAllParams.width = DisplayUtil.dip2px(mActivity, currentSize);
            }

            public void bindData(int position) {
                // The final position (count - 1) shows the check-all tile, and that entry's
                // GoodInfo is never displayed. With 5 items, positions 0 to 3 show goods and 4
                // shows check-all. Price is INVISIBLE rather than GONE, so it keeps its space.
                if (position >= getItemCount() - 1) {
                    //设置最后一个查看全部视图
                    picture.setVisibility(View.GONE);
                    voucherActivity.setVisibility(View.GONE);
                    price.setVisibility(View.INVISIBLE);
                    checkAll.setVisibility(View.VISIBLE);
                } else {
                    // Visibility is reset on every bind because a recycled holder may last have
                    // been the check-all tile.
                    picture.setVisibility(View.VISIBLE);
                    voucherActivity.setVisibility(View.VISIBLE);
                    price.setVisibility(View.VISIBLE);
                    checkAll.setVisibility(View.GONE);

                    GoodInfo goodInfo = mDatas.get(position);
                    MyGlide.loadImage(mActivity, goodInfo.goods_image, picture, R.drawable.product_small_default);
                    // A null or empty voucher label hides the tag instead of showing an empty one.
                    if (!TextUtils.isEmpty(goodInfo.voucher_label)) {
                        voucherActivity.setVisibility(View.VISIBLE);
                        voucherActivity.setText(goodInfo.voucher_label);
                    } else {
                        voucherActivity.setVisibility(View.GONE);
                    }
                    // A null or empty price shows ¥0 rather than a bare currency sign.
                    if (!TextUtils.isEmpty(goodInfo.goods_price)) {
                        price.setText("¥" + goodInfo.goods_price);
                    } else {
                        price.setText("¥0");
                    }
                }
            }

            public void loadListener(int position) {
                // Both listeners route to jumpActivity, so any tile, including check-all, opens
                // the same mode activity, and position is not used. rootView is the whole strip,
                // so its listener is set again on each bind with an equivalent one.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpActivity();
                    }
                });
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpActivity();
                    }
                });

            }

        }
    }
}

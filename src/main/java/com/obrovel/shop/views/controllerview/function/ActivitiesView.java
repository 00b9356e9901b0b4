/*
 * Custom FrameLayout that shows a supplier's promotions from a VoucherLabelInfo in four kinds:
 * threshold reduce, threshold give, voucher and online payment. It has two forms. When collapsed,
 * a landscape row of up to four colored labels is shown; when expanded, a portrait list of
 * containers, each with its own content text, is shown. The constructor runs initAttributes,
 * initViews and bindListener in that order: initViews reads the flags that initAttributes sets,
 * and bindListener needs expanderView to be bound. Tapping the expander flips the form through
 * changeExpandState, which reports the new state to the listener. setExpandState applies the
 * initial state without notifying anyone.
 */
package com.obrovel.shop.views.controllerview.function;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.activity.VoucherLabelInfo;

public class ActivitiesView extends FrameLayout {

    private LinearLayout landscapeContainer;
    private LinearLayout portraitContainer;
    /**
     * Index order is fixed across the class: 0 reduce, 1 give, 2 voucher, 3 online. The background
     * colors and the four set*Activity methods rely on it.
     */
    private TextView[] landActivities = new TextView[4];
    private LinearLayout reduceContainer;
    private LinearLayout giveConttainer;
    private LinearLayout voucherContainer;
    private LinearLayout onlineContainer;
    private TextView reduceContent;
    private TextView giveContent;
    private TextView voucherContent;
    private TextView onlineContent;
    private TextView expanderView;

    /**
     * These defaults are overwritten by the XML attributes in initAttributes; from code without
     * attributes, both stay false.
     */
    private boolean isExpand = false;
    private boolean isShowExpander = false;
    /**
     * Same index order as landActivities; only their background colors are set here.
     */
    private TextView[] portaintIcons = new TextView[4];

    public ActivitiesView(Context context) {
        this(context, null);
    }

    public ActivitiesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivitiesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs, defStyleAttr);
        initViews();
        bindListener();
    }

    /**
     * May stay null; only changeExpandState calls it, so initial and programmatic state changes
     * are not reported.
     */
    private OnExpandStateChangeListener listener;

    public interface OnExpandStateChangeListener {
        void onChange(boolean isExpand);
    }

    private void initAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        // With attrs null, the one-argument constructor path, both booleans below fall back to
        // false.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ActivitiesView, defStyleAttr, 0);

        // styleable indices: 1 = show expander, 0 = expanded
        isShowExpander = typedArray.getBoolean(1, false);
        isExpand = typedArray.getBoolean(0, false);
        // The TypedArray must be recycled after reading, since the framework reuses these objects.
        typedArray.recycle();
    }

    //绑定控件
    private void initViews() {
        // Passing this as the root attaches the layout's children into this FrameLayout, which is
        // why the plain findViewById calls below find them.
        inflate(getContext(),R.layout.view_activities,this);

        landscapeContainer = (LinearLayout) findViewById(R.id.ll_activity_landscape_container);
        portraitContainer = (LinearLayout) findViewById(R.id.ll_activity_portrait_container);
        landActivities[0] = (TextView) findViewById(R.id.tv_activity_landscape_0);
        landActivities[1] = (TextView) findViewById(R.id.tv_activity_landscape_1);
        landActivities[2] = (TextView) findViewById(R.id.tv_activity_landscape_2);
        landActivities[3] = (TextView) findViewById(R.id.tv_activity_landscape_3);
        reduceContainer = (LinearLayout) findViewById(R.id.ll_activity_reduce_container);
        giveConttainer = (LinearLayout) findViewById(R.id.ll_activity_give_container);
        voucherContainer = (LinearLayout) findViewById(R.id.ll_activity_voucher_container);
        onlineContainer = (LinearLayout) findViewById(R.id.ll_activity_online_container);
        reduceContent = (TextView) findViewById(R.id.tv_activity_reduce_content);
        giveContent = (TextView) findViewById(R.id.tv_activity_give_content);
        voucherContent = (TextView) findViewById(R.id.tv_activity_voucher_content);
        onlineContent = (TextView) findViewById(R.id.tv_activity_online_content);
        expanderView = (TextView) findViewById(R.id.tv_activity_expander);
        portaintIcons[0] = (TextView) findViewById(R.id.tv_activity_reduce_icon_portrait);
        portaintIcons[1] = (TextView) findViewById(R.id.tv_activity_give_icon_portrait);
        portaintIcons[2] = (TextView) findViewById(R.id.tv_activity_voucher_icon_portrait);
        portaintIcons[3] = (TextView) findViewById(R.id.tv_activity_online_icon_portrait);

        //设置颜色
        GradientDrawable gradientDrawable2 = (GradientDrawable) landActivities[0].getBackground();
        gradientDrawable2.setColor(getResources().getColor(R.color.activity_reduce));

        GradientDrawable gradientDrawable3 = (GradientDrawable) landActivities[1].getBackground();
        gradientDrawable3.setColor(getResources().getColor(R.color.activity_give));

        GradientDrawable gradientDrawable5 = (GradientDrawable) landActivities[2].getBackground();
        gradientDrawable5.setColor(getResources().getColor(R.color.activity_voucher));

        GradientDrawable gradientDrawable4 = (GradientDrawable) landActivities[3].getBackground();
        gradientDrawable4.setColor(getResources().getColor(R.color.activity_online));

        //设置颜色
        GradientDrawable gradientDrawable21 = (GradientDrawable) portaintIcons[0].getBackground();
        gradientDrawable21.setColor(getResources().getColor(R.color.activity_reduce));

        GradientDrawable gradientDrawable31 = (GradientDrawable) portaintIcons[1].getBackground();
        gradientDrawable31.setColor(getResources().getColor(R.color.activity_give));

        GradientDrawable gradientDrawable51 = (GradientDrawable) portaintIcons[2].getBackground();
        gradientDrawable51.setColor(getResources().getColor(R.color.activity_voucher));

        GradientDrawable gradientDrawable41 = (GradientDrawable) portaintIcons[3].getBackground();
        gradientDrawable41.setColor(getResources().getColor(R.color.activity_online));

        // This is only the initial visibility from the attribute; showExpander and hideExpander
        // can change it later.
        if (isShowExpander)
            expanderView.setVisibility(VISIBLE);
        else
            expanderView.setVisibility(GONE);

        //展开状态处理
        setExpandState(isExpand);


        // All four portrait containers start hidden until setActivities supplies non-empty text
        // for them.
        reduceContainer.setVisibility(GONE);
        giveConttainer.setVisibility(GONE);
        voucherContainer.setVisibility(GONE);
        onlineContainer.setVisibility(GONE);
    }

    /**
     * A non-null info updates each kind on its own. For example, if threshold_minus is non-empty
     * and the other three are empty, only landActivities[0] and reduceContainer end up visible. A
     * null info hides all four containers and all four landscape labels.
     */
    public void setActivities(VoucherLabelInfo activities) { // activities 是所有活动
        if (activities != null) {
            setReduceActivity(activities.threshold_minus);
            setGiveActivity(activities.threshold_send);
            setVoucherActivity(activities.voucher);
            setOnlineActivity(activities.online_pay);
        } else {
            reduceContainer.setVisibility(GONE);
            giveConttainer.setVisibility(GONE);
            voucherContainer.setVisibility(GONE);
            onlineContainer.setVisibility(GONE);
            for (TextView label : landActivities) {
                label.setVisibility(GONE);
            }
        }
    }

    public void showExpander() {
        expanderView.setVisibility(VISIBLE);
    }

    public void hideExpander() {
        expanderView.setVisibility(GONE);
    }

    /**
     * The count is only shown as text, for example 3 gives "3个优惠"; nothing here checks it against
     * the number of visible activities.
     */
    public void setActivityNum(int num) {
        expanderView.setText(num + "个优惠");
    }

    public void setOnExpandListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }
    /**
     * TextUtils.isEmpty is true for both null and "", so either one hides the label and its
     * container together.
     */
    private void setReduceActivity(String activity) {
        if (!TextUtils.isEmpty(activity)) {
            landActivities[0].setVisibility(VISIBLE);
            reduceContainer.setVisibility(VISIBLE);
            reduceContent.setText(activity);
        }else {
            landActivities[0].setVisibility(GONE);
            reduceContainer.setVisibility(GONE);
        }
    }

    private void setGiveActivity(String activity) {
        if (!TextUtils.isEmpty(activity)) {
            landActivities[1].setVisibility(VISIBLE);
            giveConttainer.setVisibility(VISIBLE);
            giveContent.setText(activity);
        }else {
            landActivities[1].setVisibility(GONE);
            giveConttainer.setVisibility(GONE);
        }
    }

    private void setVoucherActivity(String activity) {
        if (!TextUtils.isEmpty(activity)) {
            landActivities[2].setVisibility(VISIBLE);
            voucherContainer.setVisibility(VISIBLE);
            voucherContent.setText(activity);
        }else {
            landActivities[2].setVisibility(GONE);
            voucherContainer.setVisibility(GONE);
        }
    }

    private void setOnlineActivity(String activity) {
        if (!TextUtils.isEmpty(activity)) {
            landActivities[3].setVisibility(VISIBLE);
            onlineContainer.setVisibility(VISIBLE);
            onlineContent.setText(activity);
        }else {
            landActivities[3].setVisibility(GONE);
            onlineContainer.setVisibility(GONE);
        }
    }
    // 绑定监听
    private void bindListener() {
        // Each tap toggles the state once; there is no separate open or close action.
        expanderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeExpandState();
            }
        });
    }
    //展开状态处理
    private void setExpandState(boolean state) {
        // In both branches the pickup icon marks the expanded state and the pulldown icon marks
        // the collapsed state.
        isExpand = state;
        if (isExpand) {
            portraitContainer.setVisibility(VISIBLE);
            landscapeContainer.setVisibility(GONE);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_supplier_activity_pickup);
            // setCompoundDrawables uses the drawable's current bounds; without setBounds they
            // would be empty and the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            expanderView.setCompoundDrawables(null,
                    null, drawable, null);
        } else {
            portraitContainer.setVisibility(GONE);
            landscapeContainer.setVisibility(VISIBLE);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_supplier_activity_pulldown);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            expanderView.setCompoundDrawables(null,
                    null, drawable, null);
        }
    }

    // 改变展开状态
    private void changeExpandState() {
        // The state is flipped before the branch, so the branch applies the new state. It repeats
        // setExpandState's logic; changes to one branch must be mirrored in the other.
        isExpand = !isExpand;
        if (isExpand) {
            portraitContainer.setVisibility(VISIBLE);
            landscapeContainer.setVisibility(GONE);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_supplier_activity_pickup);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            expanderView.setCompoundDrawables(null,
                    null, drawable, null);
        } else {
            portraitContainer.setVisibility(GONE);
            landscapeContainer.setVisibility(VISIBLE);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_supplier_activity_pulldown);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            expanderView.setCompoundDrawables(null,
                    null, drawable, null);
        }

        // The listener gets the state after the views have already been switched.
        if (listener != null) {
            listener.onChange(isExpand);
        }
    }

}

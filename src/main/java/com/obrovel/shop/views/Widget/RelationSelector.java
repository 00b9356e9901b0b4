/*
 * Shows a bottom popup with six fixed relation labels as radio buttons. A tap outside the option
 * container dismisses it. The constructor fills the label array first, then inflates and
 * configures the views, then attaches the check listener. The listener needs radioGroup, so this
 * order matters. When a radio button becomes checked, the listener maps its id to an index and
 * highlights that button. It stores and reports the matching label, then dismisses. setCurrentItem
 * checks the button whose label equals the given text.
 */
package com.obrovel.shop.views.Widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obrovel.shop.R;

public class RelationSelector extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(String value);
    }

    /**
     * Sizes both radioButtons and relations. Each index links a button in the layout to the label
     * at the same index.
     */
    private static final int ITEM_COUNT = 6;

    private Activity mActivity;
    private OnItemClickListener mListener = null;

    // 控件
    private View rootView;
    private RadioGroup radioGroup;
    /**
     * Filled in initView in the same order as relations, which the colour update and label lookup
     * depend on.
     */
    private RadioButton[] radioButtons = null;

    // 数据
    private String[] relations = null;
    /**
     * Holds the last label reported or preset. It is not reset on dismiss.
     */
    private String currentSelected = null;

    public RelationSelector(Activity activity) {
        super(activity);
        mActivity = activity;
        radioButtons = new RadioButton[ITEM_COUNT];
        relations = new String[ITEM_COUNT];
        initData();
        initView();
        initListener();
    }

    private void initData() {
        relations[0] = "夫妻";
        relations[1] = "父母";
        relations[2] = "子女";
        relations[3] = "雇员";
        relations[4] = "亲友";
        relations[5] = "其他";
    }

    /**
     * The popup spans the screen width, and its height wraps the content.
     */
    private void initView() {
        rootView = View.inflate(mActivity, R.layout.widget_relation_selector, null);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_relation_sele);
        radioButtons[0] = (RadioButton) rootView.findViewById(R.id.rb_relation_sele_0);
        radioButtons[1] = (RadioButton) rootView.findViewById(R.id.rb_relation_sele_1);
        radioButtons[2] = (RadioButton) rootView.findViewById(R.id.rb_relation_sele_2);
        radioButtons[3] = (RadioButton) rootView.findViewById(R.id.rb_relation_sele_3);
        radioButtons[4] = (RadioButton) rootView.findViewById(R.id.rb_relation_sele_4);
        radioButtons[5] = (RadioButton) rootView.findViewById(R.id.rb_relation_sele_5);
        // 设置外部和内部View
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 获取焦点
        setFocusable(true);
        // 设置动画
        setAnimationStyle(R.style.BottomInBottomOut);

        // 设置背影色
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // A translucent dark backdrop covers the area around the options.
        dw.setAlpha(50);
        setBackgroundDrawable(dw);

        // rootView添加OnTouchListener事件
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_UP events above the top of the option container dismiss the popup.
                // Returning true consumes every touch on the root view.
                int height = rootView.findViewById(R.id.ll_relation_sele_container).getTop();
                int y = (int) motionEvent.getY();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                if (mListener != null) {
                    int position = 0;
                    // An unmatched id leaves position at 0, so the first label would be reported.
                    switch (i) {
                        case R.id.rb_relation_sele_0:
                            position = 0;
                            break;
                        case R.id.rb_relation_sele_1:
                            position = 1;
                            break;
                        case R.id.rb_relation_sele_2:
                            position = 2;
                            break;
                        case R.id.rb_relation_sele_3:
                            position = 3;
                            break;
                        case R.id.rb_relation_sele_4:
                            position = 4;
                            break;
                        case R.id.rb_relation_sele_5:
                            position = 5;
                            break;
                        default:
                            break;
                    }
                    // With no listener set, the colours and currentSelected are not updated. The
                    // popup is still dismissed.
                    updateState(position);
                    currentSelected = relations[position];
                    mListener.onItemClick(currentSelected);
                }
                dismiss();
            }
        });
    }

    private void updateState(int position) {
        for (int i = 0; i < ITEM_COUNT; i++) {
            if (i == position) {
                // The selected button gets the highlight colour, and all the others get the
                // default text colour.
                radioButtons[i].setTextColor(Color.parseColor("#33c298"));
            } else {
                radioButtons[i].setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    // 设置当前选中项
    public void setCurrentItem(String relation) {
        // Null or empty text is ignored. Text that matches no label is still stored in
        // currentSelected, but no button is checked.
        if (!TextUtils.isEmpty(relation)) {
            currentSelected = relation;
            for (int i = 0; i < ITEM_COUNT; i++) {
                if (relation.equals(relations[i])) {
                    // Checking a button that was not already checked fires the group's check
                    // listener. When a listener is set, this reports the label and dismisses the
                    // popup just as a user tap would.
                    radioButtons[i].setChecked(true);
                    radioButtons[i].setTextColor(Color.parseColor("#33c298"));
                }
            }
        }
    }

    /**
     * Can be replaced at any time. The check listener reads it at each change.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}

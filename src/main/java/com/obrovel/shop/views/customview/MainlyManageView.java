/*
 * Lays out one small single-line tag per string in a grid, each with 4dp right and 5dp bottom
 * spacing, 2dp/1dp padding, 12sp text and a shared background. Each call replaces the previous
 * tags rather than adding to them.
 */
package com.obrovel.shop.views.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MainlyManageView extends GridLayout {

    private List<String> list = new ArrayList<>();

    public MainlyManageView(Context context) {
        this(context, null);
    }

    public MainlyManageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainlyManageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setViews(List<String> list) {
        // Old tags are removed first, so a null or empty list clears the grid while the list field
        // keeps its previous value.
        this.removeAllViews();
        if (list != null && list.size() > 0) {
            this.list = list;
            for (String item : list) {
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Inside this GridLayout subclass, LayoutParams resolves to
                // GridLayout.LayoutParams, built from the wrap-content width and height.
                GridLayout.LayoutParams gridParams = new LayoutParams(layoutParams);
                gridParams.rightMargin = DisplayUtil.dip2px(getContext(), 4);
                gridParams.bottomMargin = DisplayUtil.dip2px(getContext(), 5);
                textView.setLayoutParams(gridParams);
                int left_right = DisplayUtil.dip2px(getContext(), 2);
                int top_bottom = DisplayUtil.dip2px(getContext(), 1);
                textView.setPadding(left_right, top_bottom, left_right, top_bottom);
                // Limiting each tag to one line keeps a long string from making its cell taller.
                textView.setMaxLines(1);
                textView.setTextSize(12);
                textView.setTextColor(getResources().getColor(R.color.black_3));
                textView.setBackground(getResources().getDrawable(R.drawable.shape_item_supplier_manage));
                textView.setText(item);
                this.addView(textView);
            }
        }
    }
}

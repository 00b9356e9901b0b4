/*
 * A footer row that toggles between expanded and collapsed each time it is tapped, and inflates
 * its own title and arrow from a layout. The click handler installed in the constructor calls
 * expand() or collapse() depending on expandState. Both methods swap the arrow icon, update
 * expandState and notify the registered listener. This keeps the icon, the state and the callback
 * in step whether the change came from a tap or from code.
 */
package com.obrovel.shop.views.customview.footer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrovel.shop.R;

/**
 * Describe:折叠效果的脚布局
 */
public class FoldFooter extends RelativeLayout {

    private TextView title;
    private ImageView arrow;
    private OnExpandChangedListener listener;
    private boolean expandState = false;
    /**
     * Stored for callers through setLimitNum and getLismitNum; nothing in this class reads it. The
     * default is 3.
     */
    private int goodsLimitHintNum = 3;

    public FoldFooter(Context context) {
        this(context, null);
    }

    public FoldFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        loadListener();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_fold, this);
        title = (TextView) findViewById(R.id.tv_fold_title);
        arrow = (ImageView) findViewById(R.id.iv_fold_arrow);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * 设置标题
     */
    public void setTitle(String msg) {
        // Null or empty text is ignored, so the title already shown stays.
        if (!TextUtils.isEmpty(msg)) {
            title.setText(msg);
        }
    }

    /**
     * 展开
     */
    public void expand() {
        arrow.setImageResource(R.drawable.ic_cate_supplier_collapse);
        expandState = true;
        // The listener is notified even if the footer was already expanded, so a repeated call
        // repeats the callback.
        if (listener != null) {
            listener.onChange(expandState);
        }
    }

    /**
     * 折叠
     */
    public void collapse() {
        arrow.setImageResource(R.drawable.ic_cate_supplier_more);
        expandState = false;
        if (listener != null) {
            listener.onChange(expandState);
        }
    }

    /**
     * 设置提示限制数量
     */
    public void setLimitNum(int num) {
        goodsLimitHintNum = num;
    }

    public int getLismitNum() {
        return goodsLimitHintNum;
    }

    /**
     * 扩展模式改变的回调
     */
    public interface OnExpandChangedListener {
        void onChange(boolean isExpand);
    }

    /**
     * 设置扩展模式改变的监听器
     */
    public void setOnExpandChangeListener(OnExpandChangedListener listener) {
        // A null argument is ignored, so an existing listener cannot be removed through this
        // method.
        if (listener != null) {
            this.listener = listener;
        }
    }

    private void loadListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandState) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }
}

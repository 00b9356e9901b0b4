/*
 * Shows a full-width, focusable popup that holds a grid of order states over a translucent dark
 * background. The caller fills the grid with setAdapter and receives choices through the public
 * setListener. The popup closes when the dark strip is tapped or when a touch ends above the
 * ll_pop_state panel.
 */
package com.obrovel.shop.views.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.order.OrderStateInfo;
import com.obrovel.shop.views.adapter.OrderStateAdapter;

import java.util.List;

public class StatePop extends PopupWindow {

    private TextView darkPart;
    private GridView listView;
    private View mView;
    private OrderStateAdapter mOrderAdapter;
    private Context mContext;

    @SuppressLint("InflateParams")
    public StatePop(Context context) {
        super(context);
        this.mContext = context;

        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mLayoutInflater.inflate(R.layout.layout_pop_state, null);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The high byte 0xb0 is the alpha, so the background is partly transparent black.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);

        listView = (GridView) mView.findViewById(R.id.gv_pop_state);
        darkPart = (TextView) mView.findViewById(R.id.tv_pop_state_dark);

        setListener();

        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of ll_pop_state, in the content view's coordinates, divides the area
                // outside the panel from the panel itself; only an ACTION_UP above it dismisses
                // the popup.
                int height = mView.findViewById(R.id.ll_pop_state).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the root view, including DOWN and MOVE,
                // so the UP event is delivered here.
                return true;
            }
        });
    }

    /**
     * This private overload wires the dark strip, while the public
     * setListener(OnItemClickListener) wires grid item clicks.
     */
    private void setListener() {
        darkPart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setAdapter(List<OrderStateInfo> list) {
        mOrderAdapter = new OrderStateAdapter(mContext, list);
        listView.setAdapter(mOrderAdapter);
    }

    public void setListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Requires setAdapter to have been called first, since mOrderAdapter is only created there.
     */
    public void notifyDataSetChanged() {
        mOrderAdapter.notifyDataSetChanged();
    }
}

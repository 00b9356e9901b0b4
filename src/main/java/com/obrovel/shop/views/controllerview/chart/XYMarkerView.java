package com.obrovel.shop.views.controllerview.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.obrovel.shop.R;
import com.obrovel.shop.models.order.TradeInfo;

import java.util.Locale;

/**
 * Marker over a tapped bar of the trade chart: the day, its order count and its amount.
 */
public class XYMarkerView extends MarkerView {

    private TextView tvContent;
    private IAxisValueFormatter xAxisValueFormatter;
    private TradeInfo mInfo;

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.view_xy_marker);
        this.xAxisValueFormatter = xAxisValueFormatter;
        tvContent = (TextView) findViewById(R.id.tv_xy_marker_content);
    }

    /**
     * The month's data, read for the day of the tapped bar.
     */
    public void setInfo(TradeInfo info) {
        mInfo = info;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The x value of a bar is its index, which the formatter turns into the day label ("11/13").
        String date = xAxisValueFormatter.getFormattedValue(e.getX(), null);
        TradeInfo.ListBean item = mInfo != null ? mInfo.getItem(date) : null;
        if (item != null) {
            tvContent.setText(date + "\n" + item.order_cnt + "单  "
                    + String.format(Locale.CHINA, "%.2f", item.order_amount) + "元");
        } else {
            tvContent.setText(date + "\n" + String.format(Locale.CHINA, "%.2f", e.getY()) + "元");
        }
        super.refreshContent(e, highlight);
    }

    /**
     * Centres the marker above the tapped point.
     */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}

/*
 * Shows monthly trade statistics as order-count and amount totals plus a bar chart of per-entry
 * order amounts. init creates a ProfileController bound to mHandler, binds and styles the chart,
 * sets the selection to the current month, then requests that month's data. The controller answers
 * with MSG_TRADE_SUCC or MSG_TRADE_FAIL. On success fillData refills the totals and chart entries,
 * reusing the chart's existing data set when there is one. On failure the error layout and a toast
 * are shown. Tapping the date opens a year-month picker, and each pick triggers a new request.
 */
package com.obrovel.shop.views.activity;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.DateTimePicker;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.igexin.push.util.EncryptUtils;
import com.ixmenix.utils.ToastBox;
import com.obrovel.shop.R;
import com.obrovel.shop.exceptions.ServerException;
import com.obrovel.shop.models.order.TradeInfo;
import com.obrovel.shop.presenters.controllers.ProfileController;
import com.obrovel.shop.views.activity.base.BasicActivity;
import com.obrovel.shop.views.controllerview.chart.XYMarkerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class TradeActivity extends BasicActivity implements View.OnClickListener{

    private BarChart mChart;
    private TextView tvtradenum;
    private TextView tvtradeprice;
    private TextView tvtradedate;
    /**
     * thisYear, thisMonth and thisDay hold today's date as set by initDate, with the month
     * 1-based. seleYear and seleMonth track the picker's current selection.
     */
    private int thisYear;
    private int thisMonth;
    private int thisDay;
    private int seleYear;
    private int seleMonth;


    private ProfileController mProfileController;
    //x轴的值数组
    private ArrayList<String> xVals = null;
    //y轴的值数组
    private ArrayList<BarEntry> yVals1 = null;
    //数据集数组
    private ArrayList<IBarDataSet> dataSets = null;
    private Random random;
    //选择的日期
    private String selectedDate = "";
    private TradeInfo mTrandeInfo = null;

    @Override
    public View onCreateView(){
        return getLayoutInflater().inflate(R.layout.activity_trade, null);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ProfileController.MSG_TRADE_SUCC:
                    onSuccess(msg);
                    break;
                case ProfileController.MSG_TRADE_FAIL:
                    onFail(msg);
                    break;
            }
        }
    };

    private void onSuccess(Message msg) {
        showDataLayout();
        mTrandeInfo = (TradeInfo) msg.obj;
        fillData();
    }

    /**
     * A non-empty server message is stored in the static EncryptUtils.errorMsg and then toasted.
     * For any other failure, the toast shows whatever that shared field last held.
     */
    private void onFail(Message msg) {
        showErrorLayout();
        if (msg.obj instanceof ServerException) {
            ServerException serverException = (ServerException) msg.obj;
            String result = serverException.getMsg();
            if (result != null && result.length() > 0) {
                EncryptUtils.errorMsg = result;
            }
        }
        ToastBox.showBottom(this, EncryptUtils.errorMsg);
    }

    /**
     * The controller must exist before loadData. loadView must bind tvtradedate before initDate
     * writes to it, and initDate must set selectedDate before the request is made.
     */
    @Override
    protected void init() {
        mProfileController = new ProfileController(getApplicationContext(), mHandler);
        loadView();
        initDate();
        loadListener();
        loadData();
    }

    private void initDate() {
        Calendar ca = Calendar.getInstance();
        thisYear = ca.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to get a month from 1 to 12.
        thisMonth = ca.get(Calendar.MONTH)+1;
        thisDay = ca.get(Calendar.DAY_OF_MONTH);

        seleYear = new Integer(thisYear);
        seleMonth = new Integer(thisMonth);

        String month = "";
        // Zero-pads single-digit months: month 3 becomes "03" and month 11 stays "11", so
        // selectedDate is always six characters.
        if((""+thisMonth).length()==1){
            month = "0"+thisMonth;
        }else{
            month = ""+thisMonth;
        }
        selectedDate = thisYear+""+month;
        tvtradedate.setText(thisYear+"年"+thisMonth+"月");

        // These lists are allocated here and only cleared afterwards, so fillData depends on
        // initDate having run first.
        yVals1 = new ArrayList<BarEntry>();
        xVals = new ArrayList<String>();
        dataSets = new ArrayList<IBarDataSet>();
    }

    private void loadView() {
        mChart = (BarChart)findViewById(R.id.chart_trade);
        tvtradenum = (TextView)findViewById(R.id.tv_trade_num);
        tvtradeprice = (TextView)findViewById(R.id.tv_trade_price);
        tvtradedate = (TextView)findViewById(R.id.tv_trade_date);

        initChartView();

        // loadView runs before initDate, so thisYear and thisMonth are still 0 at this point;
        // initDate overwrites this text immediately afterwards.
        tvtradedate.setText(thisYear+"年"+thisMonth+"月");
        setBasicTitle("交易统计");
    }

    @Override
    protected void onReload() {
        // Reruns the request for the currently selected month.
        loadData();
    }

    private void loadData() {
        requestData();
    }

    private void requestData() {
        showLoading();
        mProfileController.getTradeInfo(selectedDate);
    }

    private void loadListener() {
        tvtradedate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.tv_trade_date:
                showDataDialog();
                break;
        }
    }

    /**
     * Styles the chart: hides the axis lines, right axis and x grid, puts the labels at the
     * bottom, and disables scaling so the zoom set in fillData is the only one applied.
     */
    private void initChartView(){
        //设置动画效果
        mChart.animateY(2000);
        //无描述说明
        mChart.setDescription(null);
        mChart.animateX(1000);
        //右侧线条axisRight
        mChart.getAxisRight().setDrawAxisLine(false);

        //左侧线条
        mChart.getAxisLeft().setDrawAxisLine(false);

        //底部线条
        mChart.getXAxis().setDrawAxisLine(false);

        //底部线条格子
        mChart.getXAxis().setDrawGridLines(false);

        //数值显示在柱子上方
        mChart.setDrawValueAboveBar(true);

        //x轴底部标签
        XAxis xAxis = mChart.getXAxis();
        //X轴标签的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //避免标签在两边的切口
        xAxis.setAvoidFirstLastClipping(true);
        //字体颜色
        xAxis.setTextColor(getResources().getColor(R.color.text_trade_normal));

        //右侧线条
        YAxis rightAxis = mChart.getAxisRight();
        //右侧数据是否显示

        rightAxis.setEnabled(false);

        //左侧数据轴
        YAxis leftAxis = mChart.getAxisLeft();

        leftAxis.setTextColor(getResources().getColor(R.color.text_trade_normal));

        // Adds 30 percent headroom above the highest bar, leaving room for the marker.
        leftAxis.setSpaceTop(30f);
        //图例
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        mChart.setScaleEnabled(false);
        mChart.setAlpha(1.0f);

    }

    /**
     * Maps an x value to its label, returning an empty string when there are no labels or the
     * index is past the end. For example, a value of 2.0 returns xVals.get(2).
     */
    private IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            if (xVals == null || xVals.size() <= 0 || value >= xVals.size()) {
                return "";
            }
            return xVals.get((int) value);
        }

    };

    private void fillData() {
        // Clears the old entries so the previous month's bars are not shown while the new data is
        // built.
        if (!mChart.isEmpty()) {
            // 清空图表信息
            mChart.clearValues();
        }

        tvtradeprice.setText(mTrandeInfo.total_order_amount+"元");
        tvtradenum.setText(mTrandeInfo.total_order_cnt+"单");

        xVals.clear();
        yVals1.clear();
        // When the month has no entries, the chart is hidden and only the totals remain visible.
        if(mTrandeInfo!=null&&mTrandeInfo.list.size()>0){
            mChart.setVisibility(View.VISIBLE);
            //数据
            for (int i = 0; i < mTrandeInfo.list.size(); i++)
            {
                // Each entry becomes a bar at x = i, which matches the label at the same index in
                // xVals.
                float val = (float) mTrandeInfo.list.get(i).order_amount;
                yVals1.add(new BarEntry(i, val));
                xVals.add(mTrandeInfo.list.get(i).dateFormat);
            }

            float sizeX = 4.3f;
            //控制图标宽度
            if(mTrandeInfo.list.size()>27){
                sizeX = 4.3f;
            }else{
                sizeX = 4.3f*(xVals.size()/(float)31);
            }

            Matrix m = new Matrix();
            m.postScale(sizeX, 1f); //两个参数分别是x,y轴的缩放比例
            // refresh copies this fresh matrix into the viewport, so each call replaces the
            // previous zoom instead of adding to it.
            mChart.getViewPortHandler().refresh(m, mChart, false);//应用缩放
            //markerview
            XYMarkerView mv = new XYMarkerView(this,xAxisFormatter);
            mv.setInfo(mTrandeInfo);
            mv.setChartView(mChart);
            mChart.setMarker(mv);

            //x轴底部标签
            XAxis xAxis = mChart.getXAxis();
            // A granularity of 1 keeps labels on whole indices, matching the formatter's int cast.
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter(xAxisFormatter);

            // If the chart already has a data set, its values are swapped and both the data and
            // the chart are notified, so axis ranges are recomputed before redrawing.
            if(mChart.getData()!=null&&((BarData)mChart.getData()).getDataSetCount()>0){
                BarDataSet set1 = (BarDataSet)((BarData)mChart.getData()).getDataSetByIndex(0);
                set1.setValues(yVals1);
                ((BarData)mChart.getData()).notifyDataChanged();
                mChart.notifyDataSetChanged();
            }else{
                BarDataSet set1 = new BarDataSet(yVals1, "交易统计表");
                //颜色
                set1.setColors(ColorTemplate.createColors(getColors(-1)));
                //点击高亮
                set1.setHighLightColor(Color.argb(1,98,191,155));
                set1.setHighLightAlpha(255);
                set1.setDrawValues(false);

                dataSets.clear();
                dataSets.add(set1);

                //将要展示的数据放在BarData中
                BarData data = new BarData(dataSets);
                data.setValueTextSize(10f);
                // Each bar is 0.6 of an x unit wide. setFitBars pads the x range by half a bar so
                // the edge bars are not clipped.
                data.setBarWidth(0.6f); //宽度
                mChart.setFitBars(true);

                mChart.setData(data);
            }

            mChart.invalidate();
        }else{
            mChart.setVisibility(View.GONE);
        }
    }

    //获取柱状图颜色数组
    private int[] getColors(int count) {
        // Returns a one-element array: green when count is 0, grey for any other value.
        int[] colors = new int[1];
        for (int i = 0; i < 1; i++) {
            if(i==count){
                colors[i]= Color.rgb(98,191,155);
            }else{
                colors[i]= Color.rgb(214,214,214);
            }
        }
        return colors;
    }

    private void showDataDialog() {
        DatePicker picker = new DatePicker(this, DateTimePicker.YEAR_MONTH);
        picker.setGravity(Gravity.CENTER);
        picker.setWidth((int) (picker.getScreenWidthPixels() * 0.6));
        // Picks are limited to the range from the fixed start up to today, and the picker opens at
        // the last selection.
        picker.setRangeStart(2015, 1, 11);
        picker.setRangeEnd(thisYear, thisMonth, thisDay);
        picker.setSelectedItem(seleYear, seleMonth);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                seleYear = Integer.parseInt(year);
                seleMonth = Integer.parseInt(month);
                // The label parses the month so that any leading zero is dropped, while
                // selectedDate uses the picker's month string exactly as received.
                tvtradedate.setText(year+"年"+Integer.parseInt(month)+"月");
                selectedDate = year+""+month;
                requestData();
            }
        });
        picker.show();
    }

}

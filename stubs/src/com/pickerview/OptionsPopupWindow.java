// Stand-in for com.pickerview.OptionsPopupWindow (an old PickerView 1.x copy), written from this
// app's callers: two linked lists (choosing in the first shows its entries in the second) in the
// bottom dialog of the WheelPicker stand-in (DateTimePicker), whose confirm reports the chosen
// positions.
package com.pickerview;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.qqtheme.framework.picker.DateTimePicker;

public class OptionsPopupWindow extends DateTimePicker {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private ArrayList<String> mOptions1;
    private ArrayList<ArrayList<String>> mOptions2;
    private int mSelected1;
    private int mSelected2;
    private OnOptionsSelectListener mListener;
    private ListView mList2;

    public OptionsPopupWindow(Activity activity) {
        super(activity);
    }

    /** A null list counts as empty. The lists are always linked: the second shows options2Items[first choice]. */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        mOptions1 = options1Items != null ? options1Items : new ArrayList<String>();
        mOptions2 = options2Items != null ? options2Items : new ArrayList<ArrayList<String>>();
    }

    public void setSelectOptions(int option1, int option2) {
        mSelected1 = option1;
        mSelected2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    /** Shows the lists at the bottom of the screen, where the app always puts them. */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        show();
    }

    @Override
    protected View makeCenterView() {
        ListView list1 = new ListView(activity);
        fill(list1, mOptions1, mSelected1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != mSelected1) {
                    mSelected1 = position;
                    mSelected2 = 0;
                    fillSecond();
                }
            }
        });
        mList2 = new ListView(activity);
        fillSecond();
        mList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelected2 = position;
            }
        });
        LinearLayout lists = new LinearLayout(activity);
        int height = (int) (220 * activity.getResources().getDisplayMetrics().density);
        lists.addView(list1, new LinearLayout.LayoutParams(0, height, 1f));
        lists.addView(mList2, new LinearLayout.LayoutParams(0, height, 1f));
        return lists;
    }

    private void fillSecond() {
        fill(mList2, mSelected1 < mOptions2.size() ? mOptions2.get(mSelected1) : Collections.<String>emptyList(), mSelected2);
    }

    private void fill(ListView list, List<String> items, int selected) {
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, items));
        if (selected < items.size()) {
            list.setItemChecked(selected, true);
            list.setSelection(selected);
        }
    }

    @Override
    protected void onSubmit() {
        if (mListener != null) {
            mListener.onOptionsSelect(mSelected1, mSelected2, 0);
        }
    }
}

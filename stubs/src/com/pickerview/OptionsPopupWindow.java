// Stand-in for com.pickerview.OptionsPopupWindow (an old PickerView 1.x copy), written from this
// app's callers: a bottom PopupWindow with two linked lists (choosing in the first shows its
// entries in the second) and cancel/confirm buttons; confirm reports the chosen positions.
package com.pickerview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPopupWindow extends PopupWindow {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Activity mActivity;
    private final ListView mList1;
    private final ListView mList2;
    private ArrayList<String> mOptions1 = new ArrayList<>();
    private ArrayList<ArrayList<String>> mOptions2 = new ArrayList<>();
    private boolean mLinkage;
    private int mSelected1;
    private int mSelected2;
    private OnOptionsSelectListener mListener;

    public OptionsPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button submit = new Button(activity);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onOptionsSelect(mSelected1, mSelected2, 0);
                }
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);

        LinearLayout lists = new LinearLayout(activity);
        int height = (int) (220 * activity.getResources().getDisplayMetrics().density);
        mList1 = new ListView(activity);
        mList2 = new ListView(activity);
        mList1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lists.addView(mList1, new LinearLayout.LayoutParams(0, height, 1f));
        lists.addView(mList2, new LinearLayout.LayoutParams(0, height, 1f));
        root.addView(lists);
        setContentView(root);

        mList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != mSelected1) {
                    mSelected1 = position;
                    if (mLinkage) {
                        mSelected2 = 0;
                    }
                    showSelection();
                }
            }
        });
        mList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelected2 = position;
            }
        });
    }

    /** A null list counts as empty. With linkage the second list shows options2Items[first choice]. */
    public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
        mOptions1 = options1Items != null ? options1Items : new ArrayList<String>();
        mOptions2 = options2Items != null ? options2Items : new ArrayList<ArrayList<String>>();
        mLinkage = linkage;
        mSelected1 = 0;
        mSelected2 = 0;
        mList1.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_single_choice, mOptions1));
        showSelection();
    }

    public void setSelectOptions(int option1, int option2) {
        mSelected1 = option1;
        mSelected2 = option2;
        showSelection();
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    private void showSelection() {
        List<String> second = Collections.emptyList();
        if (mLinkage && mSelected1 < mOptions2.size()) {
            second = mOptions2.get(mSelected1);
        } else if (!mLinkage && !mOptions2.isEmpty()) {
            second = mOptions2.get(0);
        }
        mList2.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_single_choice, second));
        if (mSelected1 < mOptions1.size()) {
            mList1.setItemChecked(mSelected1, true);
            mList1.setSelection(mSelected1);
        }
        if (mSelected2 < second.size()) {
            mList2.setItemChecked(mSelected2, true);
            mList2.setSelection(mSelected2);
        }
    }
}

/*
 * Shows a dropdown list of live-area suggestions under an anchor view and reports the one the user
 * taps. show() opens the popup if it is not already open, then replaces the list contents with the
 * given items. The inner adapter renders each item's name. A row tap dismisses the popup and
 * passes that row's item to the select listener.
 */
package com.obrovel.shop.views.Widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.temp.LiveAreaInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveAreaSuggestPopuWindow {

    private PopupWindow mWin;
    private ListView mListView;
    private Context mContext;
    private LiveAreaAdapter mAdapter;
    private List<LiveAreaInfo> mDatas;

    /**
     * The listener is read when a row is tapped, so it can be set or changed while the popup is
     * open. When it is null, a tap only dismisses the popup.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    private OnSelectListener mListener;

    public interface OnSelectListener {
        void onSelect(LiveAreaInfo liveAreaInfo);
    }

    public LiveAreaSuggestPopuWindow(Context context, int width) {
        mContext = context;
        mDatas = new ArrayList<>();
        View root = View.inflate(mContext, R.layout.live_area_suggest_layout, null);
        // The popup takes the given width and wraps its content's height.
        mWin = new PopupWindow(root, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWin.setOutsideTouchable(true);
        // The popup is not focusable and allows the input method. This lets the anchor, such as a
        // text field, keep focus and keyboard input while suggestions are shown.
        mWin.setFocusable(false);
        mWin.setClippingEnabled(true);
        mWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // A background drawable is set so that outside touches can close the popup.
        mWin.setBackgroundDrawable(new BitmapDrawable());
        mListView = (ListView) root.findViewById(R.id.list_view);
        mAdapter = new LiveAreaAdapter();
        mListView.setAdapter(mAdapter);


    }

    /**
     * datas must be non-null. The list is copied into mDatas, so later changes to the caller's
     * list do not show up until show() is called again.
     */
    public void show(View anchor, List<LiveAreaInfo> datas) {
        if (!mWin.isShowing()) {
            mWin.showAsDropDown(anchor);
        }
        mDatas.clear();
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    public void dismiss() {
        if (mWin.isShowing()) {
            mWin.dismiss();
        }
    }

    class LiveAreaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an index past the end instead of throwing.
            return mDatas.size() > 0 && position < mDatas.size() ? mDatas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewBinder vb = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.live_area_suggest_item, null);
                vb = new ViewBinder();
                vb.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(vb);
                // The click handler is attached only when a row view is first created. It reads
                // the item from the row's R.id.name tag, which is reset on every bind. A recycled
                // row therefore reports the item it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWin.dismiss();
                        if (mListener != null) {
                            mListener.onSelect((LiveAreaInfo) v.getTag(R.id.name));
                        }
                    }
                });
            } else {
                // The untagged slot holds the ViewBinder. The R.id.name slot holds the bound item.
                vb = (ViewBinder) convertView.getTag();
            }
            LiveAreaInfo info = mDatas.get(position);
            vb.name.setText(info.live_area_name);
            convertView.setTag(R.id.name, info);
            return convertView;
        }

        class ViewBinder {
            public TextView name;
        }
    }
}

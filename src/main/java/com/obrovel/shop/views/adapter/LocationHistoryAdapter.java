/*
 * Lists previously used live areas in a ListView, showing each one's name and distance from a
 * single inflated row layout. The data sits in the public mLiveAreaInfos list, which callers fill
 * directly, so they must call notifyDataSetChanged themselves after changing it. Rows are
 * recycled, with a HistoryViewHolder stored as each view's tag.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.temp.LiveAreaInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationHistoryAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Public and shared with callers; the adapter reads it live in getCount, getItem and getView.
     */
    public List<LiveAreaInfo> mLiveAreaInfos;

    public LocationHistoryAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mLiveAreaInfos = new ArrayList<LiveAreaInfo>();
    }


    /**
     * Caches the two text views of a row so they are looked up once, when the row is inflated.
     */
    public class HistoryViewHolder {
        private final TextView tvHistory;
        private final TextView tvDistance;

        public HistoryViewHolder(View view) {
            this.tvHistory = (TextView) view.findViewById(R.id.location_name);
            this.tvDistance = (TextView) view.findViewById(R.id.location_distance);
        }


        public void bindView(LiveAreaInfo item) {
            this.tvHistory.setText(item.live_area_name);
            this.tvDistance.setText(item.distance);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder = null;
        // Inflates only when ListView offers no recycled row; the holder is attached as the tag so
        // later binds skip findViewById.
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.search_location_history_item, null);
            holder = new HistoryViewHolder(view);

            convertView = view;
            convertView.setTag(holder);
        }
        // Recycled and freshly created rows both get their holder back from the tag here.
        holder = (HistoryViewHolder) convertView.getTag();
        LiveAreaInfo item = getItem(position);
        holder.bindView(item);
        return convertView;
    }

    @Override
    public int getCount() {
        return mLiveAreaInfos.size();
    }

    @Override
    public LiveAreaInfo getItem(int position) {
        return mLiveAreaInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}

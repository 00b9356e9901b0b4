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

/**
 * Lists live-area search results in a ListView, showing each area's name on one line and its
 * region and city on a second. Callers put results into the public mLiveAreaInfos list and then
 * call notifyDataSetChanged. Rows are recycled, with a SearchViewHolder kept as each view's tag.
 */
public class LocationResultAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Public result list that callers replace or fill directly; it starts empty, so the list shows
     * nothing until results are added.
     */
    public ArrayList<LiveAreaInfo> mLiveAreaInfos;

    public LocationResultAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mLiveAreaInfos = new ArrayList<LiveAreaInfo>();
    }

    @Override
    public int getCount() {
        return mLiveAreaInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mLiveAreaInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder = null;
        // Inflates a row only when none is recycled, and stores the new holder as its tag for
        // later reuse.
        if (convertView == null) {
            View view = mInflater.inflate(R.layout.search_location_item, null);
            holder = new SearchViewHolder(view);

            convertView = view;
            convertView.setTag(holder);
        }
        holder = (SearchViewHolder) convertView.getTag();
        // getItem returns Object, so the cast back to LiveAreaInfo is needed before binding.
        LiveAreaInfo item = (LiveAreaInfo) getItem(position);
        holder.bindView(item);
        return convertView;
    }

    /**
     * Holds the name and road text views of one row.
     */
    public class SearchViewHolder {


        private final TextView tvLocationName;
        private final TextView tvLocationRoad;

        public SearchViewHolder(View view) {

            this.tvLocationName = (TextView) view.findViewById(R.id.location_name);
            this.tvLocationRoad = (TextView) view.findViewById(R.id.location_road);
        }


        public void bindView(LiveAreaInfo item) {


            this.tvLocationName.setText(item.live_area_name);

            // Joins region and city with a comma and no space, so region "A" and city "B" show as
            // "A,B".
            this.tvLocationRoad.setText(item.region_name + "," + item.city_name);
        }
    }
}

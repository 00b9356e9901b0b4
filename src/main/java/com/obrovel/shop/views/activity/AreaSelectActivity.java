/*
 * Lets the user drill down a nested area tree, such as province, then city, then district, and
 * returns the chosen leaf. currentList is the level being shown and is also what the adapter
 * reads. The children stack holds the list for each level, strList holds the names picked so far,
 * and level is the current depth. Picking a leaf joins the path names with underscores and returns
 * them with the leaf's id under result code 1. Back climbs one level, or closes the screen at the
 * top.
 */
package com.obrovel.shop.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.user.AreaChildInfo;
import com.obrovel.shop.models.user.AreaInfo;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectActivity extends FragmentActivity {

    private ListView listView;
    private ImageView back;
    private AreaInfo areaInfo = null;
    /**
     * Shared with AreadAdapter, so replacing this reference and calling notifyDataSetChanged is
     * how the list switches levels.
     */
    private List<AreaChildInfo> currentList = new ArrayList<AreaChildInfo>();
    /**
     * Stack of lists, one per depth; index 0 is the top level. It always holds level + 1 entries.
     */
    private List<List<AreaChildInfo>> children = new ArrayList<List<AreaChildInfo>>();
    private List<String> strList = new ArrayList<>();
    private AreadAdapter adapter;
    private int level = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);

        loadView();
        loadData();
        loadListener();
    }

    private void loadView() {
        listView = (ListView) findViewById(R.id.lv_area);
        back = (ImageView) findViewById(R.id.iv_area_back);
    }

    private void loadData() {
        areaInfo = (AreaInfo) getIntent().getSerializableExtra("areaInfo");
        if (areaInfo != null) {
            // Without an areaInfo extra, the screen shows the empty initial list.
            currentList = areaInfo.list;
        }

        // Pushes the top-level list so that goBack can return to depth 0.
        children.add(currentList);
        adapter = new AreadAdapter();
        listView.setAdapter(adapter);
    }

    private void loadListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is recorded before the leaf check, so a leaf's own name ends the path.
                strList.add(currentList.get(position).area_name);
                if (currentList.get(position).children != null && currentList.get(position).children.size() > 0) {
                    currentList = currentList.get(position).children;
                    adapter.notifyDataSetChanged();
                    children.add(currentList);
                    level++;
                } else {

                    // Example: picking "A", then "B", then the leaf "C" gives strList [A, B, C]
                    // and areaName "A_B_C".
                    String areaName = "";
                    for (int i = 0; i < strList.size(); i++) {
                        if (i != 0) {
                            areaName = areaName + "_" + strList.get(i);
                        } else {
                            areaName = areaName + strList.get(i);
                        }
                    }

                    Intent intent = new Intent();
                    intent.putExtra("areaName", areaName);
                    intent.putExtra("areaId", currentList.get(position).area_id);
                    // Result code 1 marks a completed pick. Leaving with back at the top level
                    // finishes without setting a result.
                    setResult(1, intent);
                    finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {

        int level = this.level;
        int strCount = strList.size();
        int childCount = children.size();

        // Example at depth 2 with strList [A, B]: drops "B", shows children[1], pops children[2]
        // and sets level to 1.
        if (this.level > 0) {

            strList.remove(strList.get(this.level - 1));
            // switch back to the parent level's list without touching the area data itself
            currentList = children.get(this.level - 1);
            adapter.notifyDataSetChanged();
            children.remove(this.level);
            this.level--;
        } else {
            finish();
        }
    }

    class AreadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return currentList.size();
        }

        @Override
        public AreaChildInfo getItem(int position) {
            return currentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row every time without reusing convertView, which is fine for short
            // area lists.
            View view = View.inflate(AreaSelectActivity.this, R.layout.item_area, null);
            TextView area = (TextView) view.findViewById(R.id.tv_item_area_name);
            area.setText(getItem(position).area_name);

            return view;
        }
    }
}

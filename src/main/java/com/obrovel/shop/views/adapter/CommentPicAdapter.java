/*
 * Shows a list of Bitmaps in which every entry but the last has a delete button and the last shows
 * a tip counting the other entries out of 5. getView caches each row's views in a ViewHolder tag,
 * and a delete click removes the bitmap at that position from this list and from PicPickUtil at
 * the same index, then redraws.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.util.PicPickUtil;

import java.util.List;

public class CommentPicAdapter extends BaseAdapter {
    /**
     * Kept as the reference the caller passed in; delete clicks remove entries from it directly,
     * so the caller sees the change.
     */
    private List<Bitmap> bitmaps = null;
    private Context context;

    public CommentPicAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Bitmap getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment_pic, null);
            holder = new ViewHolder();

            holder.picture = (ImageView) convertView.findViewById(R.id.iv_item_comment_pic);
            holder.picTip = (TextView) convertView.findViewById(R.id.tv_item_comment_pic_tip);
            holder.delete = (ImageView) convertView.findViewById(R.id.iv_item_comment_delete);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        loadView(holder, position);
        loadData(holder, position);
        loadListener(holder, position);

        return convertView;
    }

    private void loadView(ViewHolder holder, int position) {
        Bitmap bitmap = getItem(position);

        holder.picture.setImageBitmap(bitmap);
        // Example: with 3 bitmaps, rows 0 and 1 show delete and row 2 shows "2/5"; with a single
        // bitmap that row shows 添加图片, and the last entry has no delete button so it is never
        // removed here.
        if (position != (getCount() - 1)) {// 如果不是最后一张，则隐藏提示框，显示删除框
            holder.delete.setVisibility(View.VISIBLE);
            holder.picTip.setVisibility(View.GONE);
        } else {// 是最后一张，显示数量提示，隐藏删除框
            holder.delete.setVisibility(View.GONE);
            holder.picTip.setVisibility(View.VISIBLE);
            if (getCount() == 1) {
                holder.picTip.setText("添加图片");
            } else {
                holder.picTip.setText((getCount() - 1) + "/5");
            }
        }
    }

    private void loadData(ViewHolder holder, int position) {

    }

    private void loadListener(ViewHolder holder, final int position) {
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the same index from both lists keeps them aligned; notifyDataSetChanged
                // then rebinds every row so each delete listener captures its new position.
                bitmaps.remove(position);
                PicPickUtil.getInstance().deletePic(position);
                notifyDataSetChanged();
            }
        });
    }

    class ViewHolder {
        public ImageView picture;
        public TextView picTip;
        public ImageView delete;
    }
}

/*
 * Shows a row of comment images from a list of image URLs, loading each as a rounded image with a
 * default product placeholder. Tapping an image hands the whole URL list to a picture dialog and
 * opens it at the tapped position.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrovel.shop.R;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.customview.dialog.PicCheckDialog;

import java.util.List;

/**
 * 展示评论图片
 */
public class UserCommPicAdapter extends BaseAdapter {
    private List<String> bitmaps = null;
    private Activity mActivity;
    /**
     * One dialog builder, created in the constructor, is reused for every tap.
     */
    private PicCheckDialog.Builder dialog;

    public UserCommPicAdapter(Activity activity, List<String> bitmaps) {
        this.mActivity = activity;
        this.bitmaps = bitmaps;
        dialog = new PicCheckDialog.Builder(mActivity);
    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, since its size is read directly.
        return bitmaps.size();
    }

    @Override
    public String getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated view and fetched from its tag when the view is
        // recycled.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_user_comment_pic, null);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.loadData(position);
        holder.loadListener(position);
        return convertView;
    }

    public class ViewHolder {
        public ImageView imageView;

        public void initView(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_item_user_comment_pic);
        }

        public void loadData(int position) {
            // The placeholder drawable shows until the image at this position loads.
            MyGlide.loadRoundImage((Activity) mActivity, getItem(position), imageView, R.drawable.product_small_default, 4);
        }

        public void loadListener(final int position) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image list is passed again before each show, so the dialog pages through
                    // this adapter's images starting at the tapped one.
                    dialog.setImages(bitmaps);
                    dialog.show(position);
                }
            });
        }
    }
}

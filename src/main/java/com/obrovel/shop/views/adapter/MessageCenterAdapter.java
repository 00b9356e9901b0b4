/*
 * Groups four ItemViewDelegate implementations for a multi-type message list built on the com.zhy
 * adapter library. Each delegate claims items whose type equals its own MessageDetail style
 * constant, supplies a row layout, and fills that layout in convert. The two image styles also
 * load a rounded image with a placeholder and open ZmdjWebViewActivity with the message's url and
 * title when the row container is tapped. The enclosing class holds no state and serves only as a
 * namespace.
 */
package com.obrovel.shop.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.home.MessageInfo;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

/**
 * Description:     消息内容适配器
 */
public class MessageCenterAdapter {


    /**
     * Title-only style: one text line plus a timestamp.
     */
    public static class MessageCenterTitleItemDelagate implements ItemViewDelegate<MessageInfo.MessageDetail> {

        private Context mContext;

        public MessageCenterTitleItemDelagate(Context context) {
            this.mContext = context;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_message_center_title_style;
        }

        @Override
        public boolean isForViewType(MessageInfo.MessageDetail item, int position) {
            // Each delegate tests a different type constant, so every item is claimed by at most
            // one style; an item whose type matches none is claimed by no delegate.
            return item.type == MessageInfo.MessageDetail.MESSAGE_TITLE_STYLE;
        }

        @Override
        public void convert(final ViewHolder holder, MessageInfo.MessageDetail info, int position) {
            // This style has no separate title field on screen, so the message content is shown in
            // the title slot.
            holder.setText(R.id.tv_title, info.content);
            holder.setText(R.id.tv_time, info.created_at);
        }
    }


    /**
     * Title and subtitle style: title, content as subtitle, and timestamp.
     */
    public static class MessageCenterTitleSubtitleItemDelagate implements ItemViewDelegate<MessageInfo.MessageDetail> {

        private Context mContext;

        public MessageCenterTitleSubtitleItemDelagate(Context context) {
            this.mContext = context;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_message_center_title_subtitle_style;
        }

        @Override
        public boolean isForViewType(MessageInfo.MessageDetail item, int position) {
            return item.type == MessageInfo.MessageDetail.MESSAGE_TITLE_CONTENT_STYLE;
        }

        @Override
        public void convert(final ViewHolder holder, MessageInfo.MessageDetail info, int position) {
            holder.setText(R.id.tv_title, info.title);
            holder.setText(R.id.tv_subTitle, info.content);
            holder.setText(R.id.tv_time, info.created_at);
        }
    }

    /**
     * Title with a small rounded image; tapping the row opens the message link.
     */
    public static class MessageCenterTitleImageItemDelagate implements ItemViewDelegate<MessageInfo.MessageDetail> {

        private Context mContext;

        public MessageCenterTitleImageItemDelagate(Context context) {
            this.mContext = context;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_message_center_title_image_style;
        }

        @Override
        public boolean isForViewType(MessageInfo.MessageDetail item, int position) {
            return item.type == MessageInfo.MessageDetail.MESSAGE_TITLE_IMAGE_STYLE;
        }

        @Override
        public void convert(final ViewHolder holder, final MessageInfo.MessageDetail item, int position) {
            holder.setText(R.id.tv_title, item.title);
            holder.setText(R.id.tv_subTitle, item.content);
            holder.setText(R.id.tv_time, item.created_at);
            // The image goes into iv_image, with news_ad_default_l as the placeholder resource.
            MyGlide.loadRoundImage(mContext, item.image,
                    (ImageView) holder.getView(R.id.iv_image), R.drawable.news_ad_default_l, 2);
            View view = holder.getView(R.id.layout_container);
            // The item is final and captured by the listener, so each click opens the message
            // bound at that moment; rebinding a recycled row replaces the listener.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ZmdjWebViewActivity.class);
                    // The target activity reads these two extra keys, so they must match the names
                    // it expects.
                    intent.putExtra("DATA_URL", item.url);
                    intent.putExtra("DATA_TITLE", item.title);
                    mContext.startActivity(intent);
                }
            });
        }
    }


    /**
     * Title with a larger rounded image; the click handling is the same as in the small-image
     * style.
     */
    public static class MessageCenterTitleBigImageItemDelagate implements ItemViewDelegate<MessageInfo.MessageDetail> {

        private Context mContext;

        public MessageCenterTitleBigImageItemDelagate(Context context) {
            this.mContext = context;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_message_center_title_bigimage_style;
        }

        @Override
        public boolean isForViewType(MessageInfo.MessageDetail item, int position) {
            return item.type == MessageInfo.MessageDetail.MESSAGE_TITLE_BITIMAGE_STYLE;
        }

        @Override
        public void convert(final ViewHolder holder, final MessageInfo.MessageDetail item, int position) {
            holder.setText(R.id.tv_title, item.title);
            holder.setText(R.id.tv_subTitle, item.content);
            holder.setText(R.id.tv_time, item.created_at);
            // Differs from the small-image style only in the layout and the final argument passed
            // to loadRoundImage.
            MyGlide.loadRoundImage(mContext, item.image,
                    (ImageView) holder.getView(R.id.iv_image), R.drawable.news_ad_default_l, 4);
            View view = holder.getView(R.id.layout_container);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ZmdjWebViewActivity.class);
                    intent.putExtra("DATA_URL", item.url);
                    intent.putExtra("DATA_TITLE", item.title);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

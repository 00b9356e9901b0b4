/*
 * Shows a list of user evaluations, each with an avatar, mobile number, date, comment text, five
 * star buttons set from service_score and a horizontal image strip. addData appends to the current
 * list and setData replaces it. Neither one calls notifyDataSetChanged, so the caller must refresh
 * the list. Every field of a row is set again on each bind, with empty fallbacks, so a recycled
 * row keeps nothing from the item it showed before.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.order.EvaluateInfo;
import com.obrovel.shop.util.MyGlide;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示用户评论
 */
public class UserCommentAdapter extends BaseAdapter {
    private List<EvaluateInfo.EvaluateBean> list = new ArrayList<>();
    private Activity mActivity;

    public UserCommentAdapter(Activity activity) {
        mActivity = activity;
    }

    public void addData(List<EvaluateInfo.EvaluateBean> list) {
        // After setData this appends into the list the caller passed in, not a private copy.
        this.list.addAll(list);
    }

    public void setData(List<EvaluateInfo.EvaluateBean> list) {
        // Stores the caller's list reference in place of the current one.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EvaluateInfo.EvaluateBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_user_comment, null);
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
        public ImageView headImg;//用户头像
        public TextView phone;//用户手机号
        public TextView date;//评论日期
        public TextView comment;//评论
        /**
         * Five star buttons indexed 0 to 4, matching the loop in loadData.
         */
        public RadioButton[] starts = new RadioButton[5];
        public HListView listView;
        private UserCommPicAdapter adapter;

        public void initView(View view) {
            headImg = (ImageView) view.findViewById(R.id.iv_user_comment_head);
            phone = (TextView) view.findViewById(R.id.tv_item_user_comment_phone);
            date = (TextView) view.findViewById(R.id.tv_item_user_comment_date);
            comment = (TextView) view.findViewById(R.id.tv_item_user_comment_comment);
            starts[0] = (RadioButton) view.findViewById(R.id.rb_item_user_comment_0);
            starts[1] = (RadioButton) view.findViewById(R.id.rb_item_user_comment_1);
            starts[2] = (RadioButton) view.findViewById(R.id.rb_item_user_comment_2);
            starts[3] = (RadioButton) view.findViewById(R.id.rb_item_user_comment_3);
            starts[4] = (RadioButton) view.findViewById(R.id.rb_item_user_comment_4);
            listView = (HListView) view.findViewById(R.id.lv_item_user_comment);
        }

        public void loadData(int position) {
            EvaluateInfo.EvaluateBean bean = UserCommentAdapter.this.getItem(position);
            // A null bean skips every step, leaving a recycled row as it was.
            if (bean != null) {
                // An empty or null avatar falls back to the default head icon. Both branches are
                // needed because rows are recycled.
                if (!TextUtils.isEmpty(bean.merchant_avatar)) {
                    MyGlide.loadImage((Activity) mActivity, bean.merchant_avatar, headImg, R.drawable.ic_user_comment_head_icon);
                } else {
                    headImg.setImageResource(R.drawable.ic_user_comment_head_icon);
                }
                if (!TextUtils.isEmpty(bean.merchant_mobile)) {
                    phone.setText(bean.merchant_mobile);
                } else {
                    phone.setText("");
                }
                if (!TextUtils.isEmpty(bean.created_at)) {
                    date.setText(bean.created_at);
                } else {
                    date.setText("");
                }
                // The comment view is hidden, not just blanked, when there is no text.
                if (!TextUtils.isEmpty(bean.comment)) {
                    comment.setVisibility(View.VISIBLE);
                    comment.setText(bean.comment);
                } else {
                    comment.setVisibility(View.GONE);
                    comment.setText("");
                }
                // For example, service_score 3 checks stars 0 to 2 and unchecks 3 and 4. A score
                // of 5 or more checks all five, and 0 or less checks none.
                for (int i = 0; i < 5; i++) {
                    if (i < bean.service_score) {
                        starts[i].setChecked(true);
                    } else {
                        starts[i].setChecked(false);
                    }
                }
                // The image strip shows only when the evaluation has at least one image.
                if (bean.commImages != null && bean.commImages.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    loadImgDatas(position);
                } else {
                    listView.setVisibility(View.GONE);
                }
            }
        }

        public void loadListener(final int position) {
            EvaluateInfo.EvaluateBean bean = UserCommentAdapter.this.getItem(position);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }

        private void loadImgDatas(int position) {
            // A new picture adapter is built on every bind, so the strip always shows the images
            // of the row's current item.
            adapter = new UserCommPicAdapter(mActivity, UserCommentAdapter.this.getItem(position).commImages);
            listView.setAdapter(adapter);
        }

    }
}

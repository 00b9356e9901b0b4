/*
 * Supplies image pages to a ViewPager from a list of BannerInfo. instantiateItem builds an
 * ImageView for each position, loads the banner image or a default picture, and tags the view with
 * its BannerInfo. All pages share this adapter as their click listener. onClick reads the tag and,
 * for jump_form 3, opens ZmdjWebViewActivity with the banner's title and URL, then plays a
 * slide-in transition if the hosting Activity still exists. Because getItemPosition returns
 * POSITION_NONE, every page is rebuilt on notifyDataSetChanged.
 */
package com.obrovel.shop.views.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrovel.shop.R;
import com.obrovel.shop.models.home.BannerInfo;
import com.obrovel.shop.presenters.controllers.MainController;
import com.obrovel.shop.util.MyGlide;
import com.obrovel.shop.views.webview.ZmdjWebViewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private List<BannerInfo> mBanners = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the Activity alive; it is read only to play the
     * transition animation.
     */
    private WeakReference<Activity> mActivity;
    /**
     * The application context is used to create views, load images and start activities, which is
     * why the web view intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    private MainController mMainController;
    private int banner_height = 0;

    public BannerPagerAdapter(Context context, List<BannerInfo> banners, int banner_height) {
        // The context is cast to Activity, so callers must pass an Activity, not another Context.
        mActivity = new WeakReference<>((Activity) context);
        mContext = context.getApplicationContext();
        mBanners = banners;
        mMainController = new MainController(mContext, null);
        this.banner_height = banner_height;
    }

    /**
     * This does not notify the pager; callers must call notifyDataSetChanged so the pages are
     * recreated.
     */
    public void setBanners(List<BannerInfo> banners) {
        mBanners = banners;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    // Always recreate pages when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages.
        return mBanners.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        if (container == null) return null;
        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        BannerInfo banner = mBanners.get(position);
        if (banner.image != null) {
            MyGlide.loadImage(mContext, banner.image, view, R.drawable.ic_home_banner_default);
        } else {
            view.setImageResource(R.drawable.ic_home_banner_default);
        }
        view.setClickable(true);
        view.setFocusable(true);
        view.setOnClickListener(this);
        // The tag carries the BannerInfo to onClick, so one listener can serve every page.
        view.setTag(banner);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void onClick(View view) {
        BannerInfo banner = (BannerInfo) view.getTag();
        // Only jump_form 3 opens anything; all other values are ignored.
        switch (banner.jump_form) {
            case 3:
                Intent intent = new Intent(mContext, ZmdjWebViewActivity.class);
                // Required because the activity is started from the application context rather
                // than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("DATA_TITLE", banner.title);
                intent.putExtra("DATA_URL", banner.extra_data);
                // A need_login of 1 maps to true; any other value maps to false.
                if (banner.need_login == 1) {
                    intent.putExtra("DATA_IS_NEED_LOGIN", true);
                } else {
                    intent.putExtra("DATA_IS_NEED_LOGIN", false);
                }
                mContext.startActivity(intent);
                Activity activity = mActivity.get();
                if (activity != null) {
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
                }
                break;
            default:
                break;
        }
    }
}

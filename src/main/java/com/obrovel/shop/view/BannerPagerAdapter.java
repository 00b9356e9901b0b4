/*
 * Pager adapter that turns banner records into full-width image pages of a fixed height and opens
 * the web page a banner points to when it is tapped. Each page is an ImageView tagged with its
 * BannerInfo, so the shared onClick reads the record back from the tag. Every item reports
 * POSITION_NONE, so pages are rebuilt whenever the data changes.
 */
package com.obrovel.shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmenix.utils.ImageCache;
import com.obrovel.shop.R;
import com.obrovel.shop.model.BannerInfo;
import com.obrovel.shop.newactivity.ZmdjWebViewActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements View.OnClickListener{

    /**
     * Held weakly so the adapter does not keep a finished activity alive; it is used only for
     * overridePendingTransition.
     */
    private WeakReference<Activity> mActivity;
    private Context mContext;
    private List<BannerInfo> mBanners = new ArrayList<BannerInfo>();
    private int banner_height=0;//广告的height
    private MainController mMainController;

    public BannerPagerAdapter(Context context,List<BannerInfo> banners,int banner_height){
        super();
        // The cast requires the passed context to be an Activity; any other context throws here.
        mActivity = new WeakReference<Activity>((Activity)context);
        mContext = context.getApplicationContext();
        mBanners = banners;

        mMainController = new MainController(mContext, null);
        this.banner_height =banner_height;

    }

    /**
     * Only swaps the list; the owner must still call notifyDataSetChanged for the pager to redraw.
     */
    public void setBanners(List<BannerInfo> banners) {
        this.mBanners = banners;
    }

    @Override
    public void destroyItem(View collection, int position, Object object) {
        ((ViewPager)collection).removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages on
        // notifyDataSetChanged, so a replaced banner list shows up.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mBanners.size();
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        if ( collection == null ) return null;
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, banner_height);
        imageView.setLayoutParams(lp);
        final BannerInfo banner  = mBanners.get(position);
        // Banners without an image URL fall back to the default drawable.
        if (banner.image != null) {
            ImageCache.loadImage(banner.image, imageView, R.drawable.banner_default);
        } else {
            imageView.setImageResource(R.drawable.banner_default);
        }

        imageView.setClickable(true);
        imageView.setFocusable(true);
        imageView.setOnClickListener(this);
        imageView.setTag(banner);
        ((ViewPager)collection).addView(imageView);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void onClick(View view) {
        BannerInfo banner = (BannerInfo) view.getTag();
        // Only jump_form 3 opens the web view, with extra_data as the URL and need_login 1 mapped
        // to true; other values ignore the tap.
        switch (banner.jump_form) {
            case 3 : {
                Intent intent = new Intent(mContext,ZmdjWebViewActivity.class);
                // NEW_TASK is needed because the intent is started from the application context,
                // not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("DATA_TITLE", banner.title);
                intent.putExtra("DATA_URL", banner.extra_data);
                if (banner.need_login==1) {
                    intent.putExtra("DATA_IS_NEED_LOGIN", true);
                } else {
                    intent.putExtra("DATA_IS_NEED_LOGIN", false);
                }
                mContext.startActivity(intent);
                Activity activity = mActivity.get();
                if (activity != null) {
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_staying);
                }
            }
            break;

            default:
                break;
        }

    }
}

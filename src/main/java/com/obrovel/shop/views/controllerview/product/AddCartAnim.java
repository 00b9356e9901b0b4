package com.obrovel.shop.views.controllerview.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Fly-to-cart animation: the given image flies from the start point to the end point (both in
 * window coordinates) on a layer over the activity's window, then the layer is removed.
 */
public class AddCartAnim {

    private static final long DURATION = 800;

    private Activity mActivity;

    public AddCartAnim(Activity activity) {
        mActivity = activity;
    }

    public void setAnim(final ImageView view, int[] startLocation, int[] endLocation) {
        final ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        final FrameLayout animLayer = new FrameLayout(mActivity);
        decorView.addView(animLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = startLocation[0];
        lp.topMargin = startLocation[1];
        animLayer.addView(view, lp);

        int endX = endLocation[0] - startLocation[0];
        int endY = endLocation[1] - startLocation[1];
        // Even speed sideways and accelerating downwards give the throw a curved path.
        TranslateAnimation translateX = new TranslateAnimation(0, endX, 0, 0);
        translateX.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, endY);
        translateY.setInterpolator(new AccelerateInterpolator());

        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateY);
        set.addAnimation(translateX);
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                // Removed on the next frame: a view must not leave the tree while it is drawn.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(animLayer);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(set);
    }
}

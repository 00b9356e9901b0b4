/*
 * Shows a full-screen, swipeable gallery of images given as strings, each loaded into a zoomable
 * PhotoView through MyGlide with a default placeholder. The nested Builder holds the context and
 * image list. show(hintIndex) checks the context, then getDialogView builds a fresh dialog, pager
 * and page counter, and the dialog is displayed. The counter follows the selected page, and
 * tapping an image or the pager dismisses the dialog through the builder's dismiss.
 */
package com.obrovel.shop.views.customview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.obrovel.shop.R;
import com.obrovel.shop.util.DisplayUtil;
import com.obrovel.shop.util.MyGlide;

import java.util.ArrayList;
import java.util.List;

public class PicCheckDialog extends Dialog {

    /**
     * Uses the Transparent style; all content and behaviour come from the Builder.
     */
    public PicCheckDialog(Context context) {
        super(context, R.style.Transparent);
    }

    /**
     * Keeps state across calls, so setImages must come before show. getDialogView reads the list
     * size for the first counter text, and the adapter reads the images field each time it asks
     * for a count or a page.
     */
    public static class Builder {
        private PicCheckDialog   dialog;
        private View             dialogView;
        private Context          context;
        private int              contentGravity       = Gravity.CENTER;
        private int              dialogGravity        = Gravity.CENTER;
        private boolean          isSystemDialog       = false;
        private static final float imagePercent = 0.61f;

        private TextView           pageTip;
        private ViewPager          viewPager;

        private List<String> images;

        public Builder(Context context) {
            this.images = new ArrayList<>();

            this.context = context;
        }

        public View getDialogView(int hintIndex) {
            LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call makes a new dialog and overwrites this field, so dismiss only acts on the
            // most recently built one.
            dialog = new PicCheckDialog(context);
            dialog.setCancelable(true);
            int width = LinearLayout.LayoutParams.FILL_PARENT;
            int height = LinearLayout.LayoutParams.FILL_PARENT;
            dialogView = inflater.inflate(R.layout.layout_photo, null);
            //tip text
            pageTip = (TextView) dialogView.findViewById(R.id.tv_photo_check);
            //the image page
            viewPager = (ViewPager) dialogView.findViewById(R.id.vp_photo_check);
            // Sizes the pager to the full screen in pixels from DisplayUtil, overriding whatever
            // the layout declares.
            viewPager.getLayoutParams().width = DisplayUtil.getScreenWidth(context);
            viewPager.getLayoutParams().height = DisplayUtil.getScreenHeight(context);
            //set layout data
            pageTip.setText((hintIndex + 1) + "/" + images.size());
            // The adapter must be set before setCurrentItem, because a ViewPager without an
            // adapter ignores the move to hintIndex.
            setPageData();
            viewPager.setCurrentItem(hintIndex);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.gravity = dialogGravity;
            dialog.setContentView(dialogView, layoutParams);
            loadDefaultListener();
            return dialogView;
        }

        //page change and click listeners
        private void loadDefaultListener() {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the counter in step with swipes; position 0 of 4 images shows 1/4.
                    pageTip.setText((position + 1) + "/" + images.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            viewPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        private void setPageData() {
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return images.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Creates a new zoomable view for each page and adds it to the container. The
                    // view itself is the returned key, which is why isViewFromObject compares by
                    // identity and destroyItem can remove the object directly.
                    PhotoView view = new PhotoView(context);
                    view.enable();
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The product_small_default drawable is shown while the image loads or if it
                    // cannot be loaded.
                    MyGlide.loadImage(context, images.get(position), view, R.drawable.product_small_default);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void show(int hintIndex) {
            // Does nothing when there is no context or the owning activity is finishing, since
            // adding a dialog window to a finishing activity can throw.
            if(context == null || ((context instanceof Activity) && ((Activity)context).isFinishing()))
            {
                return;
            }
            getDialogView(hintIndex);
            dialog.show();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

}

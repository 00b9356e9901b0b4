/*
 * Wraps Glide image loading in static helpers, each given in four overloads taking a Context,
 * Activity, FragmentActivity or support Fragment, which Glide.with uses as the owner whose
 * lifecycle the request follows. Each helper builds one request, caches the original downloaded
 * data with DiskCacheStrategy.SOURCE, and sends the result to an ImageView or a SimpleTarget
 * callback. Variants add a fixed decode size, no placeholder animation, a Bitmap result, or a
 * GlideCircleTransform or GlideRoundTransform step. Every call catches IllegalArgumentException
 * from building the request, prints it and returns without loading.
 */
package com.obrovel.shop.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obrovel.shop.util.Imgtransform.GlideCircleTransform;
import com.obrovel.shop.util.Imgtransform.GlideRoundTransform;

public class MyGlide {

    /**
     * Shows the placeholder resource until the image arrives. Because SOURCE caches the original
     * data rather than the resized result, a later load at another size decodes again from the
     * disk copy instead of downloading.
     */
    public static void loadImage(final Context context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException is printed and swallowed here, so the view keeps
            // whatever it showed before and the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * The same request as the Context overload; the order of builder calls does not matter because
     * all options are set before into starts the load.
     */
    public static void loadImage(final Activity context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(resource)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a FragmentActivity the request is tied to that activity's lifecycle through the support
     * library.
     */
    public static void loadImage(final FragmentActivity context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing the Fragment makes Glide pause and clear this request with the fragment instead of
     * with its host activity.
     */
    public static void loadImage(final Fragment context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * override asks Glide to decode at width by height pixels, and fitCenter scales the image to
     * fit inside that box while keeping its aspect ratio. For example, a 2000x1000 source with 400
     * and 400 is shown as 400x200.
     */
    public static void loadCompressImage(final Context context, final String photoUrl, final ImageView imageView, final int resource
            ,int width , int height) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .override(width , height)
                    .fitCenter()
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity form of the sized load; options are the same as the Context overload.
     */
    public static void loadCompressImage(final Activity context, final String photoUrl, final ImageView imageView, final int resource,
                                         int width , int height) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .override(width , height)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(resource)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * FragmentActivity form of the sized load.
     */
    public static void loadCompressImage(final FragmentActivity context, final String photoUrl, final ImageView imageView, final int resource,
                                         int width , int height) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .override(width , height)
                    .fitCenter()
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment form of the sized load; it ends with the fragment's lifecycle.
     */
    public static void loadCompressImage(final Fragment context, final String photoUrl, final ImageView imageView, final int resource,
                                         int width , int height) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .override(width , height)
                    .fitCenter()
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * dontAnimate turns off Glide's fade from placeholder to image, so the loaded picture replaces
     * the placeholder at once.
     */
    public static void loadImageNoAnim(final Context context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity form of the load without animation.
     */
    public static void loadImageNoAnim(final Activity context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(resource)
                    .dontAnimate()
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * FragmentActivity form of the load without animation.
     */
    public static void loadImageNoAnim(final FragmentActivity context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment form of the load without animation.
     */
    public static void loadImageNoAnim(final Fragment context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads into a caller-supplied SimpleTarget instead of a view, so the GlideDrawable is handed
     * to the target's callback. No placeholder is set, and the caller decides what to do with the
     * result.
     */
    public static void imageDown(final Context context, final String photoUrl, final SimpleTarget<GlideDrawable> simpleTarget) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(simpleTarget);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity form; the target is released with the activity's lifecycle.
     */
    public static void imageDown(final Activity context, final String photoUrl, final SimpleTarget<GlideDrawable> simpleTarget) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(simpleTarget);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * FragmentActivity form of the drawable download.
     */
    public static void imageDown(final FragmentActivity context, final String photoUrl, final SimpleTarget<GlideDrawable> simpleTarget) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(simpleTarget);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment form of the drawable download.
     */
    public static void imageDown(final Fragment context, final String photoUrl, final SimpleTarget<GlideDrawable> simpleTarget) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(simpleTarget);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * asBitmap makes Glide decode to a Bitmap, so the SimpleTarget receives a Bitmap rather than a
     * GlideDrawable.
     */
    public static void bitmapDown(final Context context, final String photoUrl, final SimpleTarget<Bitmap> simpleTarget) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(simpleTarget);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity form of the Bitmap download.
     */
    public static void bitmapDown(final Activity context, final String photoUrl, final SimpleTarget<Bitmap> simpleTarget) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(simpleTarget);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * FragmentActivity form of the Bitmap download.
     */
    public static void bitmapDown(final FragmentActivity context, final String photoUrl, final SimpleTarget<Bitmap> simpleTarget) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(simpleTarget);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment form of the Bitmap download.
     */
    public static void bitmapDown(final Fragment context, final String photoUrl, final SimpleTarget<Bitmap> simpleTarget) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(simpleTarget);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new GlideCircleTransform, built from the same context, is applied to the decoded image
     * before it is set on the view; the placeholder is shown without it.
     */
    public static void loadCircleImage(final Context context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideCircleTransform(context))
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity form; the activity serves both as the request owner and as the transform's Context.
     */
    public static void loadCircleImage(final Activity context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideCircleTransform(context))
                    .placeholder(resource)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * FragmentActivity form of the circle load.
     */
    public static void loadCircleImage(final FragmentActivity context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideCircleTransform(context))
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The transform needs a Context, so the fragment's host activity from getActivity() is passed,
     * while the request itself follows the fragment.
     */
    public static void loadCircleImage(final Fragment context, final String photoUrl, final ImageView imageView, final int resource) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideCircleTransform(context.getActivity()))
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * radus goes to GlideRoundTransform unchanged; its unit and meaning are set by that class.
     */
    public static void loadRoundImage(final Context context, final String photoUrl, final ImageView imageView, final int resource, int radus) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideRoundTransform(context, radus))
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity form of the rounded load.
     */
    public static void loadRoundImage(final Activity context, final String photoUrl, final ImageView imageView, final int resource, int radus) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideRoundTransform(context, radus))
                    .placeholder(resource)
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * FragmentActivity form of the rounded load.
     */
    public static void loadRoundImage(final FragmentActivity context, final String photoUrl, final ImageView imageView, final int resource, int radus) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideRoundTransform(context, radus))
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * As with the circle variant, the host activity supplies the transform's Context.
     */
    public static void loadRoundImage(final Fragment context, final String photoUrl, final ImageView imageView, final int resource, int radus) {
        try {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(resource)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .transform(new GlideRoundTransform(context.getActivity(), radus))
                    .into(imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Loads images by URL into an ImageView with Glide, either as a plain bitmap or cropped into a
 * circle.
 */
package com.lz.localgameyydq.utils.GlideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 网络图片加载
 */
public class GlideUtil {

    public static void loadBitmap(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).asBitmap().into(imageView);
    }

    /**
     * 圆形图片（头像）
     */
    public static void loadCircleBitmap(final Context context, final ImageView imageView, String url) {
        // The bitmap is center-cropped to the view's shape first. Overriding setResource then
        // replaces the default bitmap assignment with a circular RoundedBitmapDrawable built from
        // the same bitmap, so a square view shows a full circle.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circleDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circleDrawable.setCircular(true);
                imageView.setImageDrawable(circleDrawable);
            }
        });
    }
}

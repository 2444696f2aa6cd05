/*
 * Loads images into ImageViews through Glide, and each method builds RequestOptions that use one
 * drawable as both the placeholder and the error image. The methods differ only in the
 * transformation they apply. Both corner variants convert the dp radius to pixels with
 * ScreenUtil.dp2px and run CenterCrop before the rounding step, so the corners are cut from the
 * already cropped bitmap. TopRoundedCorners is a custom Glide transformation whose equals,
 * hashCode and disk-cache key all include the radius, so results for different radii are cached
 * separately.
 */
package com.taltetix.fanbianli.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 图片加载。defaultImg 同时作为占位图和失败图，圆角半径单位为 dp。
 */
public class BitmapUtil {

    /**
     * 普通加载
     */
    public static void loadNormalImg(ImageView imageView, String url, int defaultImg) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImg)
                .error(defaultImg);
        // Glide.with(imageView) ties the request to the view's lifecycle, and into(imageView)
        // replaces any earlier request on the same view.
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    /**
     * 圆形图片
     */
    public static void loadCircleImg(ImageView imageView, String url, int defaultImg) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImg)
                .error(defaultImg)
                .transform(new CircleCrop());
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    /**
     * 四角圆角
     */
    public static void loadCornerImg(ImageView imageView, String url, int defaultImg, int radius) {
        // Example: a radius of 8 at density 3 gives (int)(8 * 3 + 0.5) = 24 px.
        int px = ScreenUtil.dp2px(imageView.getContext(), radius);
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImg)
                .error(defaultImg)
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(px)));
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    /**
     * 仅上方两角圆角
     */
    public static void loadCornerTop(ImageView imageView, String url, int defaultImg, int radius) {
        int px = ScreenUtil.dp2px(imageView.getContext(), radius);
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImg)
                .error(defaultImg)
                .transform(new MultiTransformation<>(new CenterCrop(), new TopRoundedCorners(px)));
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    /**
     * 上方两角圆角，下方直角
     */
    private static class TopRoundedCorners extends BitmapTransformation {
        private static final String ID = "com.taltetix.fanbianli.utils.BitmapUtil.TopRoundedCorners";
        private final int radius;

        TopRoundedCorners(int radius) {
            this.radius = radius;
        }

        /**
         * Draws the input through a clamped BitmapShader inside a path that is rounded only at the
         * top, so pixels outside the path stay transparent. The output takes the input's own size
         * rather than outWidth/outHeight, because the CenterCrop that runs first in the
         * MultiTransformation has already sized it.
         */
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            // Marks the bitmap as having alpha so the corners cut away by the path stay
            // transparent.
            result.setHasAlpha(true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = radius;
            Path path = new Path();
            // The eight radii are x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the two top corners are rounded.
            path.addRoundRect(new RectF(0, 0, width, height),
                    new float[]{r, r, r, r, 0, 0, 0, 0}, Path.Direction.CW);
            Canvas canvas = new Canvas(result);
            canvas.drawPath(path, paint);
            // Detaches the canvas from the result before the bitmap is returned to Glide.
            canvas.setBitmap(null);
            return result;
        }

        /**
         * Glide compares transformations when it builds memory-cache keys, and two instances match
         * only when their radii are equal.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof TopRoundedCorners && ((TopRoundedCorners) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() * 31 + radius;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The ID string plus the radius as four big-endian bytes form the disk-cache key, the
            // same data that equals and hashCode compare.
            messageDigest.update(ID.getBytes(CHARSET));
            messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
        }
    }
}

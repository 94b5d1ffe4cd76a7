/*
 * Wraps common Glide requests that load a URL, resource id or Bitmap into an ImageView, some with
 * a launcher-icon placeholder, a tenth-size thumbnail, or a circle or rounded-corner crop. The
 * single shared instance holds no state, so every call is independent and bound to the Context
 * passed in.
 */
package com.obvolio.company.project.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obvolio.company.project.R;

public class GlideUtil {
    private static GlideUtil instance = null;

    private GlideUtil(){}

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both saw null from building two objects.
     */
    public static GlideUtil createGlide(){
        if (instance==null){
            synchronized (GlideUtil.class){
                if (instance==null){
                    instance = new GlideUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 显示图片（String）
     * @param path
     * @param imageView
     */
    public void show(Context context,String path, ImageView imageView){
        Glide.with(context).load(path).placeholder(R.mipmap.ic_launcher).into(imageView);
    }
    /**
     * 显示图片（Int）(通过Int值来显示本地图片)
     * @param path
     * @param imageView
     */
    public void show(Context context,int path, ImageView imageView){
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * 显示缩图片
     * @param path
     * @param imageView
     */
    public void showThumbnail(Context context,String path, ImageView imageView){
        // thumbnail(0.1f) also loads the same source at a tenth of its size and shows it until the
        // full image is ready; the placeholder covers the time before either arrives.
        Glide.with(context).load(path).placeholder(R.mipmap.ic_launcher).thumbnail(0.1f).into(imageView);
    }

    /**
     * 显示视频缩略图
     * @param path
     * @param imageView
     */
    public void showVideoThumbnail(Context context,String path, ImageView imageView){
        // Requests a Bitmap rather than a Drawable, with the same tenth-size thumbnail first and
        // no placeholder.
        Glide.with(context).asBitmap().load(path).thumbnail(0.1f).into(imageView);
    }


    /**
     * 根据 bitmap 设置图片
     * @param bitmap
     * @param imageView
     */
    public void show(Context context, Bitmap bitmap, ImageView imageView){
        Glide.with(context).load(bitmap).into(imageView);
    }


    /**
     * 以圆形显示图片
     * @param path
     * @param imageView
     */
    public void showCircle(Context context,String path, ImageView imageView){
        // CircleCrop scales the image to fill the smaller side and cuts it to a centred circle, so
        // non-square images lose their edges.
        Glide.with(context).load(path)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }


    /**
     * 显示圆角图片
     * @param path
     * @param imageView
     */
    public void showRoundedCorners(Context context,String path, ImageView imageView){
        // All four corners get the same radius, 5 dp turned into pixels for the screen density,
        // for example 15 px at density 3.0.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(RequestOptions.bitmapTransform(new GranularRoundedCorners(SizeUtils.dp2px(5),SizeUtils.dp2px(5),SizeUtils.dp2px(5),SizeUtils.dp2px(5))))
                .into(imageView);
    }

    public void showRoundedCorners(Context context,int path, ImageView imageView){
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(RequestOptions.bitmapTransform(new GranularRoundedCorners(SizeUtils.dp2px(5),SizeUtils.dp2px(5),SizeUtils.dp2px(5),SizeUtils.dp2px(5))))
                .into(imageView);
    }
    /**
     * Same corner rounding with a 3 dp radius, for example 9 px at density 3.0, plus the
     * launcher-icon placeholder while loading.
     */
    public void showRoundedCorners3DP(Context context,String path, ImageView imageView){
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.bitmapTransform(new GranularRoundedCorners(SizeUtils.dp2px(3),SizeUtils.dp2px(3),SizeUtils.dp2px(3),SizeUtils.dp2px(3))))
                .placeholder(R.mipmap.ic_launcher)
                .into(imageView);
    }
    public void showRoundedCorners5DP(Context context,Bitmap path, ImageView imageView){
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.bitmapTransform(new GranularRoundedCorners(SizeUtils.dp2px(5),SizeUtils.dp2px(5),SizeUtils.dp2px(5),SizeUtils.dp2px(5))))
                .into(imageView);
    }
}

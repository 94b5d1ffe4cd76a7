// Stand-in for CombineBitmap's com.othershe.combinebitmap.CombineBitmap (not served): loads the
// member pictures with Glide on a background thread (a failed or empty one uses the placeholder),
// combines them with the layout manager and hands the result to the listener on the main thread.
package com.othershe.combinebitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.othershe.combinebitmap.layout.ILayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;

public class CombineBitmap {

    public static Builder init(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static class Builder {
        private final Context context;
        private ILayoutManager layoutManager;
        private int size;
        private int gap;
        private int gapColor;
        private int placeholder;
        private String[] urls = {};
        private OnProgressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayoutManager(ILayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setSize(int dp) {
            size = px(dp);
            return this;
        }

        public Builder setGap(int dp) {
            gap = px(dp);
            return this;
        }

        public Builder setGapColor(int color) {
            gapColor = color;
            return this;
        }

        public Builder setPlaceholder(int resId) {
            placeholder = resId;
            return this;
        }

        public Builder setUrls(String... urls) {
            this.urls = urls;
            return this;
        }

        public Builder setOnProgressListener(OnProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public void build() {
            if (listener != null) listener.onStart();
            new Thread(() -> {
                Bitmap[] bitmaps = new Bitmap[Math.min(urls.length, 9)];
                for (int i = 0; i < bitmaps.length; i++) bitmaps[i] = load(urls[i]);
                Bitmap result = layoutManager.combineBitmap(size, gap, gapColor, bitmaps);
                if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(result));
            }, "CombineBitmap").start();
        }

        private Bitmap load(String url) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    // Each picture is fetched through Glide with a blocking get on this worker
                    // thread, where the CombineBitmap library loads through its own memory and
                    // disk caches.
                    return Glide.with(context).asBitmap().load(url).submit().get();
                } catch (Exception e) {
                    // the placeholder stands in for a picture that cannot be loaded
                }
            }
            return placeholder == 0 ? null : BitmapFactory.decodeResource(context.getResources(), placeholder);
        }

        private int px(int dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}

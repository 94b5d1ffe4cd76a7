// Stand-in for XPopup 2.x (com.lxj.xpopup): full-screen image viewer. Shows one image through the
// loader; a fling pages to the next or previous one, a tap closes it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    private final ImageView imageView;
    private final List<Object> urls;
    private final OnSrcViewUpdateListener srcViewUpdateListener;
    private final XPopupImageLoader imageLoader;
    private int position;

    public ImageViewerPopupView(Context context, int position, List<Object> urls,
                                OnSrcViewUpdateListener srcViewUpdateListener, XPopupImageLoader imageLoader) {
        super(context);
        this.urls = urls;
        this.srcViewUpdateListener = srcViewUpdateListener;
        this.imageLoader = imageLoader;
        // One plain ImageView that changes image on a fling, with no sliding or zoom, where
        // XPopup's viewer is a ViewPager of zoomable images paged by dragging.
        imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                showImage(ImageViewerPopupView.this.position + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
        imageView.setOnTouchListener((v, e) -> detector.onTouchEvent(e));
        imageView.setOnClickListener(v -> dismiss());
        this.position = position;
        imageLoader.loadImage(position, urls.get(position), imageView);
    }

    private void showImage(int index) {
        if (index < 0 || index >= urls.size()) return;
        position = index;
        imageLoader.loadImage(index, urls.get(index), imageView);
        if (srcViewUpdateListener != null) srcViewUpdateListener.onSrcViewUpdate(this, index);
    }
}

// Stand-in for CombineBitmap's com.othershe.combinebitmap.listener.OnProgressListener (not served).
package com.othershe.combinebitmap.listener;

import android.graphics.Bitmap;

public interface OnProgressListener {
    void onStart();

    void onComplete(Bitmap bitmap);
}

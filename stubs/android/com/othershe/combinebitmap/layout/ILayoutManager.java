// Stand-in for CombineBitmap's com.othershe.combinebitmap.layout.ILayoutManager (not served).
package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;

public interface ILayoutManager {
    /** One size x size picture of the bitmaps (a null one leaves its tile in the gap colour). */
    Bitmap combineBitmap(int size, int gap, int gapColor, Bitmap[] bitmaps);
}

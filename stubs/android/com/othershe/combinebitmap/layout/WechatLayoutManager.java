// Stand-in for CombineBitmap's com.othershe.combinebitmap.layout.WechatLayoutManager (not served):
// the WeChat group-avatar grid: 1 tile, 2 columns for 2-4, 3 columns for 5-9; rows centred
// vertically; the short row, if any, on top and centred.
package com.othershe.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Fills the square with gapColor, sizes equal tiles from columns and gaps, then centres each row
 * horizontally and all rows vertically.
 */
public class WechatLayoutManager implements ILayoutManager {
    @Override
    public Bitmap combineBitmap(int size, int gap, int gapColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(gapColor);
        int n = bitmaps.length;
        if (n == 0) return result;
        int columns = n == 1 ? 1 : n <= 4 ? 2 : 3;
        int rows = (n + columns - 1) / columns;
        int tile = (size - (columns + 1) * gap) / columns;
        int top = (size - rows * tile - (rows - 1) * gap) / 2;
        int firstRow = n % columns == 0 ? columns : n % columns;
        for (int i = 0; i < n; i++) {
            int row = i < firstRow ? 0 : 1 + (i - firstRow) / columns;
            int inRow = row == 0 ? firstRow : columns;
            int column = row == 0 ? i : (i - firstRow) % columns;
            int left = (size - inRow * tile - (inRow - 1) * gap) / 2 + column * (tile + gap);
            int y = top + row * (tile + gap);
            if (bitmaps[i] != null) canvas.drawBitmap(bitmaps[i], null, new Rect(left, y, left + tile, y + tile), null);
        }
        return result;
    }
}

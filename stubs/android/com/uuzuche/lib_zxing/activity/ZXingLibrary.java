// Stand-in for zxing-library's com.uuzuche.lib_zxing.activity.ZXingLibrary (not served). Its setup
// sizes the camera scanner; the stand-in scanner (CaptureActivity) needs none.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}

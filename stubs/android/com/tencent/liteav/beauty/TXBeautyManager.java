// Stand-in for Tencent TRTC's com.tencent.liteav.beauty.TXBeautyManager (native-only SDK): no media.
package com.tencent.liteav.beauty;

public class TXBeautyManager {
    public void setBeautyStyle(int style) {
    }

    public void setBeautyLevel(float level) {
    }
}

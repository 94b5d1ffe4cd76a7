// Stand-in for XPopup 2.x (com.lxj.xpopup): the options XPopup.Builder sets on a popup.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPressed = true;
    public boolean hasShadowBg = true;
    /** The view an AttachPopupView opens below. */
    public View atView;
}

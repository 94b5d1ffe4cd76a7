// Stand-in for XPopup 2.x (com.lxj.xpopup): a popup opened below the Builder's atView.
package com.lxj.xpopup.core;

import android.content.Context;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }
}

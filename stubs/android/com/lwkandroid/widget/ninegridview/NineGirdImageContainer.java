// Stand-in for NineGridView (com.lwkandroid.widget.ninegridview).
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class NineGirdImageContainer extends FrameLayout {
    private final ImageView imageView;
    public NineGirdImageContainer(Context context) { super(context); imageView = new ImageView(context); }
    public ImageView getImageView() { return imageView; }
}

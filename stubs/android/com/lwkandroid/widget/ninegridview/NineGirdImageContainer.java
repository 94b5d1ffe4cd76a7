// Stand-in for NineGridView (com.lwkandroid.widget.ninegridview): one cell of the grid, the image
// filling it and, in edit mode, a delete icon in its top right corner sized as a share of the cell.
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class NineGirdImageContainer extends FrameLayout {
    private final ImageView imageView;
    final ImageView deleteView;
    private float deleteRatio;

    public NineGirdImageContainer(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setId(R.id.img_ninegrid_imagecontainer_content);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deleteView = new ImageView(context);
        deleteView.setId(R.id.img_ninegrid_imagecontainer_delete);
        addView(deleteView, new LayoutParams(0, 0, Gravity.TOP | Gravity.END));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** Shows the delete icon (0: none) at the given share of the cell's width. */
    void setDeleteIcon(int resId, float ratio) {
        deleteView.setVisibility(resId == 0 ? GONE : VISIBLE);
        if (resId != 0) deleteView.setImageResource(resId);
        deleteRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = (LayoutParams) deleteView.getLayoutParams();
        lp.width = lp.height = (int) (MeasureSpec.getSize(widthMeasureSpec) * deleteRatio);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

// Stand-in for NineGridView (com.lwkandroid.widget.ninegridview): lays its images out in a grid of
// square cells (columnCount across, spaceSize apart; one image alone at singleImageSize when set).
// In edit mode each image has a delete icon and, below maxNum, an add-more cell follows the images.
// Its attributes come from XML (R.styleable.NineGridView) or from the setters (sizes in dp).
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridView extends ViewGroup {
    private final List<NineGridBean> dataList = new ArrayList<>();
    private INineGridImageLoader imageLoader;
    private onItemClickListener listener;
    private int columnCount, maxNum, spaceSize, singleImageSize, icDeleteResId, icAddMoreResId;
    private float deleteRatio, singleImageRatio;
    private boolean editMode;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NineGridView);
        columnCount = a.getInt(R.styleable.NineGridView_column_count, 3);
        deleteRatio = a.getFloat(R.styleable.NineGridView_delete_ratio, 0.35f);
        // Without these XML attributes, the add-more and delete icons fall back to this program's
        // own drawables, while the library falls back to icons it ships itself.
        icAddMoreResId = a.getResourceId(R.styleable.NineGridView_icon_addmore, R.drawable.img_work_log_add);
        icDeleteResId = a.getResourceId(R.styleable.NineGridView_icon_delete, R.drawable.icon_delete_image);
        editMode = a.getBoolean(R.styleable.NineGridView_is_edit_mode, false);
        maxNum = a.getInt(R.styleable.NineGridView_max_num, 9);
        spaceSize = a.getDimensionPixelSize(R.styleable.NineGridView_sapce_size, dp(3));
        singleImageRatio = a.getFloat(R.styleable.NineGridView_single_image_ratio, 1f);
        singleImageSize = a.getDimensionPixelSize(R.styleable.NineGridView_single_image_size, 0);
        a.recycle();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setImageLoader(INineGridImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        requestLayout();
    }

    public void setIsEditMode(boolean editMode) {
        this.editMode = editMode;
        rebuild();
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        rebuild();
    }

    public void setSpaceSize(int dpValue) {
        spaceSize = dp(dpValue);
        requestLayout();
    }

    public void setIcDeleteResId(int resId) {
        icDeleteResId = resId;
        rebuild();
    }

    public void setRatioOfDeleteIcon(float ratio) {
        deleteRatio = ratio;
        rebuild();
    }

    public void setIcAddMoreResId(int resId) {
        icAddMoreResId = resId;
        rebuild();
    }

    public void setSingleImageWidth(int dpValue) {
        singleImageSize = dp(dpValue);
        requestLayout();
    }

    /** Width to height of a single image. */
    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
        requestLayout();
    }

    public void setDataList(List<NineGridBean> list) {
        dataList.clear();
        addDataList(list);
    }

    /** Appends the images, up to maxNum in all. */
    public void addDataList(List<NineGridBean> list) {
        if (list != null) {
            for (NineGridBean bean : list) {
                if (dataList.size() < maxNum) dataList.add(bean);
            }
        }
        rebuild();
    }

    public List<NineGridBean> getDataList() {
        return dataList;
    }

    private boolean single() {
        return !editMode && dataList.size() == 1 && singleImageSize > 0;
    }

    private void rebuild() {
        removeAllViews();
        for (NineGridBean bean : dataList) {
            NineGirdImageContainer container = new NineGirdImageContainer(getContext());
            container.setDeleteIcon(editMode ? icDeleteResId : 0, deleteRatio);
            container.setOnClickListener(v -> {
                if (listener != null) listener.onNineGirdItemClick(dataList.indexOf(bean), bean, container);
            });
            container.deleteView.setOnClickListener(v -> {
                int position = dataList.indexOf(bean);
                dataList.remove(position);
                rebuild();
                if (listener != null) listener.onNineGirdItemDeleted(position, bean, container);
            });
            if (imageLoader != null && single()) {
                imageLoader.displayNineGridImage(getContext(), bean.getThumbUrl(), container.getImageView(),
                        singleImageSize, (int) (singleImageSize / singleImageRatio));
            } else if (imageLoader != null) {
                imageLoader.displayNineGridImage(getContext(), bean.getThumbUrl(), container.getImageView());
            }
            addView(container);
        }
        if (editMode && dataList.size() < maxNum) {
            ImageView addMore = new ImageView(getContext());
            addMore.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addMore.setImageResource(icAddMoreResId);
            addMore.setOnClickListener(v -> {
                if (listener != null) listener.onNineGirdAddMoreClick(this, maxNum - dataList.size());
            });
            addView(addMore);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int count = getChildCount();
        int cellWidth, cellHeight, rows;
        if (single()) {
            cellWidth = Math.min(singleImageSize, inner);
            cellHeight = (int) (cellWidth / singleImageRatio);
            rows = 1;
        } else {
            cellWidth = cellHeight = Math.max(0, (inner - spaceSize * (columnCount - 1)) / columnCount);
            rows = (count + columnCount - 1) / columnCount;
        }
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        int height = rows == 0 ? 0 : rows * cellHeight + (rows - 1) * spaceSize;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + i % columnCount * (child.getMeasuredWidth() + spaceSize);
            int top = getPaddingTop() + i / columnCount * (child.getMeasuredHeight() + spaceSize);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public interface onItemClickListener {
        void onNineGirdAddMoreClick(NineGridView nineGridView, int count);

        void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);

        void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer);
    }
}

/*
 * Shows the images picked for a work log as a grid of square tiles, followed by one extra add tile
 * in the last position. The item count is always the image count plus one, so with 3 images,
 * positions 0 to 2 are images with a delete badge and position 3 is the add tile. Taps on any tile
 * go to choose and taps on a badge go to delete, both through an optional listener, which leaves
 * all list changes to the caller.
 */
package com.obvolio.company.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.UserWorkLogListBean;
import com.obvolio.company.project.util.GlideUtil;

import java.util.List;

public class WorkLogAddAdapter extends RecyclerView.Adapter<WorkLogAddAdapter.VH> {
    private Context context;
    private List<UserWorkLogListBean.ImgsBean> imgs;
    private ItemClickListener mItemClickListener;

    public WorkLogAddAdapter(Context context, List<UserWorkLogListBean.ImgsBean> mDatas) {
        this.context = context;
        // Keeps the caller's list reference, so changes the caller makes appear after a notify
        // call.
        this.imgs = mDatas;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new VH(View.inflate(viewGroup.getContext(), R.layout.item_work_log_add_picture, null));
    }

    @Override
    public void onBindViewHolder(VH vh, final int position) {
        FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Each side is a quarter of the screen width left after four 8 dp gaps. A 1080 px screen
        // at density 3 gives (1080 - 4 × 24) / 4 = 246 px.
        ivParams.width = (ScreenUtils.getScreenWidth()-SizeUtils.dp2px(8)*4)/4;
        ivParams.height = (ScreenUtils.getScreenWidth()-SizeUtils.dp2px(8)*4)/4;
        vh.iv_image.setLayoutParams(ivParams);

        if (position == getItemCount() - 1) {
            vh.iv_image.setImageResource(R.mipmap.img_work_log_add);
            // The badge is hidden here because a recycled holder may have shown it for an image.
            vh.fl_delete.setVisibility(View.GONE);
        } else {
            GlideUtil.createGlide().show(context,imgs.get(position).getUrl(),vh.iv_image);
            vh.iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            vh.fl_delete.setVisibility(View.VISIBLE);
            vh.fl_delete.setOnClickListener(view -> {
                if (mItemClickListener != null)
                    mItemClickListener.delete(vh.fl_delete, position);
            });
        }

        // Fires for images and the add tile alike; the receiver can tell the add tile by a
        // position equal to the image count.
        vh.iv_image.setOnClickListener(view -> {
            if (mItemClickListener != null)
                mItemClickListener.choose(vh.iv_image, position);
        });
    }

    @Override
    public int getItemCount() {
        return this.imgs.size() + 1;
    }

    /**
     * 设置监听器
     *
     * @param mItemClickListener
     */
    public void setItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * 监听接口
     */
    public interface ItemClickListener {
        void delete(View view, int position);

        void choose(View view, int position);
    }

    class VH extends RecyclerView.ViewHolder{
        FrameLayout fl_root;
        ImageView iv_image;
        FrameLayout fl_delete;

        public VH(View itemView) {
            super(itemView);
            fl_root = itemView.findViewById(R.id.fl_root);
            iv_image = itemView.findViewById(R.id.iv_image);
            fl_delete = itemView.findViewById(R.id.fl_delete);
        }
    }
}

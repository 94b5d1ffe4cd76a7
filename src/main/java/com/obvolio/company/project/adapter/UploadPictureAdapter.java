/*
 * Shows picked pictures as a grid of square tiles followed by one extra tile for adding more. Each
 * picture tile loads its url and offers a delete button. Every tile, the add tile included,
 * reports taps through ItemClickListener with its position, so the owner decides whether a tap
 * opens a picture or starts picking a new one.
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
import com.obvolio.company.project.bean.OtherFileBean;
import com.obvolio.company.project.util.GlideUtil;

import java.util.List;

/**
 * add upload picture adapter
 */
public class UploadPictureAdapter extends RecyclerView.Adapter<UploadPictureAdapter.VH> {
    private Context context;
    /**
     * Read on every count and bind, so changes to this list show once the adapter is notified.
     */
    private List<OtherFileBean> imgs;
    private ItemClickListener mItemClickListener;


    public UploadPictureAdapter(Context context, List<OtherFileBean> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_work_log_add_picture, null);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each side is a quarter of the screen width after taking out 4 × 8 dp of spacing. On a
        // 1080 px screen at density 3, 8 dp is 24 px, so (1080 − 96) / 4 = 246 px. The height uses
        // the same value to keep the tile square.
        params.width = (ScreenUtils.getScreenWidth() -  SizeUtils.dp2px(4 * 2) * 4) / 4;
        params.height = (ScreenUtils.getScreenWidth() -SizeUtils.dp2px( 4 * 2) * 4) / 4;
        holder.iv_image.setLayoutParams( params );
        // The add tile is always the last position, index imgs.size(); with no pictures it is the
        // only tile.
        if (position == getItemCount() - 1) {
            //最后一张 为添加
            holder.iv_image.setImageResource(R.mipmap.img_work_log_add);
            holder.fl_delete.setVisibility(View.GONE);
        } else {
            //普通图片加载
            GlideUtil.createGlide().show(context, imgs.get(position).getUrl(), holder.iv_image);
            holder.iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.fl_delete.setVisibility(View.VISIBLE);
            //删除图片
            holder.fl_delete.setOnClickListener(view -> {
                if (mItemClickListener != null)
                    mItemClickListener.delete(holder.fl_delete, position);
            });
        }

        // Set on every tile; for the add tile the reported position equals imgs.size().
        holder.iv_image.setOnClickListener(view -> {
            if (mItemClickListener != null)
                mItemClickListener.choose(holder.iv_image, position);
        });
    }

    @Override
    public int getItemCount() {
        return imgs.size() + 1;// 有个 添加的IMAGE
    }

    class VH extends RecyclerView.ViewHolder {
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

    public void setItemClickListener(ItemClickListener l) {
        mItemClickListener = l;
    }

    public interface ItemClickListener {
        void delete(View view, int position);

        void choose(View view, int position);
    }
}

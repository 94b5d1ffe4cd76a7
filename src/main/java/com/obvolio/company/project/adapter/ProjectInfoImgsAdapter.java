/*
 * Shows a project's images as square grid cells followed by one extra add tile, so the item count
 * is the image count plus one. Image cells load their URL through GlideUtil and show a delete
 * button, while the add tile shows a fixed icon and no delete button. Taps on a cell go to choose
 * and taps on a delete button go to delete. Both go through the ItemClickListener from
 * setItemClickListener, and nothing happens while none is set.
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
import com.obvolio.company.project.bean.ProjectInfoBean;
import com.obvolio.company.project.util.GlideUtil;

import java.util.List;

public class ProjectInfoImgsAdapter extends RecyclerView.Adapter<ProjectInfoImgsAdapter.VH> {
    private Context context;
    private List<ProjectInfoBean.ImgsBean> imgs;
    private ItemClickListener mItemClickListener;

    public ProjectInfoImgsAdapter(Context context, List<ProjectInfoBean.ImgsBean> imgs) {
        this.context = context;
        this.imgs = imgs;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root view takes no layout params from the
        // RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_work_log_add_picture, null);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each cell side is a quarter of the screen width after four 8dp gaps: on a 1080 px screen
        // at 3x density, (1080 - 24 * 4) / 4 = 246 px.
        params.width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(8) * 4) / 4;
        params.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(8) * 4) / 4;
        holder.iv_image.setLayoutParams(params);
        // The last position is always the add tile and never indexes imgs; with an empty list it
        // is the only cell.
        if (position == getItemCount() - 1) {
            holder.iv_image.setImageResource(R.mipmap.img_work_log_add);
            holder.fl_delete.setVisibility(View.GONE);
        } else {
            GlideUtil.createGlide().show(context, imgs.get(position).getUrl(), holder.iv_image);
            holder.iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.fl_delete.setVisibility(View.VISIBLE);
            holder.fl_delete.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.delete(holder.fl_delete, position);
                }
            });
        }
        // choose also fires for the add tile, whose position equals imgs.size(), so the listener
        // must use the position to tell the add tile from an image.
        holder.iv_image.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.choose(holder.iv_image, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return imgs.size() + 1;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface ItemClickListener {

        /**
         * 选择图片
         *
         * @param view     iv_image
         * @param position position
         */
        void choose(View view, int position);

        /**
         * 删除图片
         *
         * @param view     fl_delete
         * @param position position
         */
        void delete(View view, int position);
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
}

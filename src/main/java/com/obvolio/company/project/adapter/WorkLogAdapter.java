/*
 * Binds each work-log entry to a list row: avatar, name with a sex icon, position, time, content,
 * like and comment counts, an image grid and the comments shown inline. Like and comment taps go
 * to an optional OnItemClick listener with the row's current adapter position and the entry's id
 * and counts, so the host screen makes the actual change and rebinds. Tapping a grid image opens a
 * full-screen XPopup viewer over all of the entry's image URLs, loaded through Glide.
 */
package com.obvolio.company.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.UserWorkLogListBean;
import com.obvolio.company.project.util.GlideImageLoader;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.TextAvatarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WorkLogAdapter extends BaseQuickAdapter<UserWorkLogListBean,BaseViewHolder>{

    /**
     * Null until setOnItemClick is called; while it is null, like and comment taps do nothing.
     */
    private OnItemClick mOnItemClick;

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    public interface OnItemClick {
        void onLikeClick(int position, int id, int is_zan, int zan_num);//点赞

        void onCommentClick(int position, int id, int num, View view);//评论
    }

    public WorkLogAdapter(List<UserWorkLogListBean> data) {
        super(R.layout.item_work_log, data);
    }



    @Override
    protected void convert(BaseViewHolder helper, UserWorkLogListBean item) {
        TextAvatarView avatarView = helper.getView(R.id.avatarView);
        avatarView.setUrlUserName(item.getAvatar(),item.getUsername());

        DrawableTextView tv_user_name_sex = helper.getView(R.id.tv_user_name_sex);
        tv_user_name_sex.setText(item.getUsername());

        // Sex 0 clears the right icon, 1 shows the boy icon and any other value the girl icon.
        // Clearing matters because rows are recycled and would otherwise keep the previous entry's
        // icon.
        if(item.getSex() == 0){
            tv_user_name_sex.setRightDrawable(null);
        }else{
            tv_user_name_sex.setRightDrawable(item.getSex() == 1 ? getContext().getDrawable(R.mipmap.icon_boy):getContext().getDrawable(R.mipmap.icon_girl) );
        }

        helper.setText(R.id.tv_position_name,item.getPosition_name());

        helper.setText(R.id.tv_time,item.getAtime());
        helper.setText(R.id.tv_content,item.getContent());
        helper.setText(R.id.tv_comment,String.valueOf(item.getComment_num()));

        DrawableTextView tv_zan = helper.getView(R.id.tv_zan);
        tv_zan.setText(String.valueOf(item.getZan_num()));

        // An is_zan of 0 shows the plain like icon; any other value shows the red one.
        if (item.getIs_zan() == 0){
            tv_zan.setLeftDrawable(getContext().getDrawable(R.mipmap.icon_work_log_zan));
        }else {
            tv_zan.setLeftDrawable(getContext().getDrawable(R.mipmap.icon_work_log_zan_red));
        }

        tv_zan.setOnClickListener(v->{
            if (mOnItemClick != null) {
                // The position is read when the tap happens, not at bind time, so it matches the
                // row's current place even after items above it were inserted or removed. The like
                // state and count passed are the ones captured when the row was bound.
                mOnItemClick.onLikeClick(helper.getAdapterPosition(),item.getId(),item.getIs_zan(),item.getZan_num());
            }
        });


        NineGridView nineGridView = helper.getView(R.id.nine_grid_view);

        // 显示图片
        if (item.getImgs().size() > 0) {
            nineGridView.setVisibility(View.VISIBLE);
        } else {
            nineGridView.setVisibility(View.GONE);
        }
        // A new loader and listener are set on every bind, so a recycled grid always refers to the
        // entry now bound.
        nineGridView.setImageLoader(new GlideImageLoader());
        // The width is the screen width converted to dp, minus 80, divided by three with integer
        // division. A 1080 px screen at density 3 gives 360 dp, then (360 - 80) / 3 = 93.
        nineGridView.setSingleImageWidth((SizeUtils.px2dp(ScreenUtils.getScreenWidth())-80)/3);
        nineGridView.setDataList(getImageInfos(item.getImgs()));
        nineGridView.setOnItemClickListener(new NineGridView.onItemClickListener() {
            @Override
            public void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
                // URLs are collected in the same order as the grid beans, so the tapped position
                // picks the same image in the viewer.
                List<Object> imgList = new ArrayList<>();
                imgList.clear();
                for (UserWorkLogListBean.ImgsBean bean : item.getImgs()) {
                    imgList.add(bean.getUrl());
                }
                showBigPicture(position, imageContainer.getImageView(), imgList);
            }

            @Override
            public void onNineGirdAddMoreClick(NineGridView nineGirdView, int size) {

            }

            @Override
            public void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {

            }
        });

        // 显示评论
        LinearLayout linearLayout = helper.getView(R.id.comment_layout);
        // Rows are recycled, so the previous entry's comment views must be removed before this
        // entry's comments are added, one inflated row each; without this, comments would pile up
        // across binds.
        linearLayout.removeAllViews();
        for (int i = 0; i < item.getComment().size(); i++) {
            View rowView = View.inflate(getContext(), R.layout.item_work_log_comment, null);
            TextView tv_name = rowView.findViewById(R.id.tv_name);
            TextView tv_content = rowView.findViewById(R.id.tv_content);
            tv_name.setText(item.getComment().get(i).getUsername());
            tv_content.setText(item.getComment().get(i).getContent());
            linearLayout.addView(rowView);
        }

        // As with likes, the position is read at tap time while the comment count is the one
        // captured at bind time, and the tapped view is passed along as well.
        helper.getView(R.id.tv_comment_view).setOnClickListener(v->{
            if (mOnItemClick != null) {
                mOnItemClick.onCommentClick(helper.getAdapterPosition(),item.getId(),item.getComment_num(),v);
            }
        });
    }

    /**
     * Maps each image to a NineGridBean in list order, passing the same URL as both constructor
     * arguments; an empty list yields an empty bean list.
     */
    private List<NineGridBean> getImageInfos(List<UserWorkLogListBean.ImgsBean> imagesBeans) {
        List<NineGridBean> imageInfo = new ArrayList<>();
        for (int i = 0; i < imagesBeans.size(); i++) {
            NineGridBean photoInfo = new NineGridBean(
                    imagesBeans.get(i).getUrl(),
                    imagesBeans.get(i).getUrl());
            imageInfo.add(photoInfo);
        }
        return imageInfo;
    }

    /**
     * Opens the full-screen viewer at position, taking imageView as its source view.
     */
    private void showBigPicture(int position,ImageView imageView,List<Object> imgList) {
        new XPopup.Builder(getContext())
                .asImageViewer(imageView, position, imgList, new OnSrcViewUpdateListener() {
                    @Override
                    public void onSrcViewUpdate(ImageViewerPopupView imageViewerPopupView, int position) {

                    }
                }, new XPopupImageLoader() {
                    @Override
                    public void loadImage(int position, Object url, ImageView imageView) {
                        // Loads at SIZE_ORIGINAL rather than at the view's size, showing the
                        // launcher icon as a placeholder until the image arrives.
                        Glide.with(imageView).load(url)
                                .apply(new RequestOptions()
                                        .placeholder(R.mipmap.ic_launcher)
                                        .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL)).into(imageView);
                    }

                    @Override
                    public File getImageFile(Context context, Object uri) {
                        try {
                            // Blocks the calling thread until Glide has downloaded the file; any
                            // failure, including interruption, is printed and turns into a null
                            // return.
                            return Glide.with(context).downloadOnly().load(uri).submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }).show();
    }
}

/*
 * Backs an ExpandableListView of project log entries grouped under headers. mGroupList gives one
 * header per group, and mChildList holds that group's entries at the same index. Headers show the
 * group's log time, a distinct tag image for the first group and an arrow that reflects expansion.
 * Each entry shows its author name, its text and a read-only grid of up to nine images. Tapping an
 * image collects every URL of that entry and opens them in a full-screen XPopup viewer at the
 * tapped image, loaded through Glide.
 */
package com.obvolio.company.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ProjectLogBean;
import com.obvolio.company.project.util.GlideImageLoader;
import com.obvolio.company.project.view.DrawableTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectDetailLogAdapter extends BaseExpandableListAdapter {
    /**
     * One element per group; its size is the group count.
     */
    private List<ProjectLogBean> mGroupList;
    /**
     * Must hold one inner list per group, in the same order as mGroupList; both lists are stored
     * as given, so changes the caller makes appear after the list is notified.
     */
    private List<List<ProjectLogBean.LogDataBean>> mChildList;

    public ProjectDetailLogAdapter(List<ProjectLogBean> groupList, List<List<ProjectLogBean.LogDataBean>> childList) {
        this.mGroupList = groupList;
        this.mChildList = childList;
    }

    //获得父项的数量
    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    //获得某个父项的子项数目
    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns the size of the inner list; an empty inner list gives 0, so that header expands
        // to nothing.
        return mChildList.get(groupPosition).size() == 0 ? 0 : mChildList.get(groupPosition).size();
    }

    //获得某个父项
    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    //获得某个父项的某个子项
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    //获得父项的id
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, and hasStableIds returns false, so they are not relied
        // on to persist across data changes.
        return groupPosition;
    }

    //获得子项的id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    //获得父项视图
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header is reused and inflation happens only when none is passed in; every
        // view below is then set again, since a recycled header still shows another group's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_detail_log_header, parent, false);
        }
        ImageView iv_image_tag = convertView.findViewById(R.id.iv_image_tag);
        // Only the first group gets the first tag image; every later group shares the second.
        if (groupPosition == 0) {
            iv_image_tag.setImageResource(R.drawable.work_project_detail_log_header1);
        } else {
            iv_image_tag.setImageResource(R.drawable.work_project_detail_log_header2);
        }
        //对父项的控件进行操作
        ImageView iv_image = convertView.findViewById(R.id.iv_image);
        // The arrow points up while the group is open and down while it is closed.
        if (isExpanded) {
            iv_image.setImageResource(R.mipmap.icon_black_up);
        } else {
            iv_image.setImageResource(R.mipmap.icon_black_down);
        }
        TextView tv_log_title = convertView.findViewById(R.id.tv_log_title);
        tv_log_title.setText(mGroupList.get(groupPosition).getLogTime());
        //最后结果返回一个view
        return convertView;
    }

    //获得子项View
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_detail_log_child, parent, false);
        }
        DrawableTextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_content = convertView.findViewById(R.id.tv_content);
        tv_name.setText(mChildList.get(groupPosition).get(childPosition).getName());
        tv_content.setText(mChildList.get(groupPosition).get(childPosition).getContent());
        NineGridView nine_grid_view = convertView.findViewById(R.id.nine_grid_view);
        // The grid is configured again on every bind because the view may be recycled: three
        // columns, view mode only, at most nine images, and a single image drawn at width 95 with
        // a 1:1 ratio and spacing 9.
        nine_grid_view.setImageLoader(new GlideImageLoader());
        nine_grid_view.setColumnCount(3);
        nine_grid_view.setIsEditMode(false);
        nine_grid_view.setSingleImageWidth(95);
        nine_grid_view.setSingleImageRatio(1);
        nine_grid_view.setMaxNum(9);
        nine_grid_view.setSpaceSize(9);
        // Grid data is rebuilt from the entry's images on each bind; an entry with no images gives
        // an empty grid.
        nine_grid_view.setDataList(getImageInfos(mChildList.get(groupPosition).get(childPosition).getImgs()));
        nine_grid_view.setOnItemClickListener(new NineGridView.onItemClickListener() {
            @Override
            public void onNineGirdAddMoreClick(NineGridView nineGridView, int i) {

            }

            @Override
            public void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
                // URLs are collected again from the bean on each tap, in the entry's image order,
                // so the tapped position indexes the same image in the viewer.
                List<Object> urls = new ArrayList<>();
                urls.clear();
                for (ProjectLogBean.LogDataBean.ImgsBean bean : mChildList.get(groupPosition).get(childPosition).getImgs()) {
                    urls.add(bean.getUrl());
                }
                showBigPicture(position, imageContainer.getImageView(), urls);
            }

            @Override
            public void onNineGirdItemDeleted(int i, NineGridBean nineGridBean, NineGirdImageContainer nineGirdImageContainer) {

            }
        });
        //最后结果返回一个view
        return convertView;
    }

    /**
     * Wraps each image URL in a NineGridBean with the same URL as both arguments, keeping the
     * input's order and size.
     */
    private List<NineGridBean> getImageInfos(List<ProjectLogBean.LogDataBean.ImgsBean> imgs) {
        List<NineGridBean> list = new ArrayList<>();
        for (int i = 0; i < imgs.size(); i++) {
            list.add(new NineGridBean(imgs.get(i).getUrl(), imgs.get(i).getUrl()));
        }
        return list;
    }

    /**
     * Opens the viewer anchored to the tapped thumbnail at the given index; each page loads at
     * original size with the launcher icon as placeholder, and files are fetched through Glide
     * when the viewer asks for one.
     */
    private void showBigPicture(int position, ImageView imageView, List<Object> urls) {
        new XPopup.Builder(imageView.getContext())
                .asImageViewer(imageView, position, urls, (popupView, position1) -> {

                }, new XPopupImageLoader() {
                    @Override
                    public void loadImage(int position, Object url, ImageView imageView) {
                        Glide.with(imageView)
                                .load(url)
                                .apply(new RequestOptions()
                                        .placeholder(R.mipmap.ic_launcher)//图片加载出来前，显示的图片
                                        .override(Target.SIZE_ORIGINAL))
                                .into(imageView);
                    }

                    @Override
                    public File getImageFile(Context context, Object uri) {
                        try {
                            // submit().get() blocks the calling thread until the download
                            // finishes; any failure is printed and null is returned instead of a
                            // file.
                            return Glide.with(context).downloadOnly().load(uri).submit().get();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }).show();
    }

    //指定位置上的子项是否可选中,必须要设置为true,否则点击事件不响应
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}

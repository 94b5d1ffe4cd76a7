/*
 * Shows a group's combined avatar: it reads the cached Bitmap keyed by the group id, or else
 * fetches the group's members, takes up to nine avatar URLs and has CombineBitmap draw them into
 * one grid image. On either path the image is put into the ImageView and posted on the bus under
 * TAG_GROUP_AVATAR, and a freshly built image is cached so later calls for that group skip the
 * network.
 */
package com.obvolio.company.project.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.othershe.combinebitmap.CombineBitmap;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;
import com.obvolio.company.project.MyApplication;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ContactsBean;

import java.util.ArrayList;
import java.util.List;

public class GroupAvatarUtil {

    public static void getGroupAvatar(int group,ImageView img){
        ACache aCache = ACache.get(MyApplication.getContext());
        Bitmap bitmap = aCache.getAsBitmap(String.valueOf(group));
        if(bitmap != null ){
            //bitmap已缓存
            GlideUtil.createGlide().show(MyApplication.getContext(),bitmap,img);
            // Posted on the cached path too, so listeners get the same event whether or not the
            // image had to be built.
            BusUtils.post("TAG_GROUP_AVATAR",bitmap);
        }else {
            //bitmap未缓存
            HttpsUtil.getInstance(MyApplication.getContext()).getGroupUsers(group, response -> {
                List<String> urls = new ArrayList<>();
                List<ContactsBean> contactsBeans = ParseUtils.parseJsonArray(GsonUtils.toJson(response),ContactsBean.class);
                for(int i=0;i<contactsBeans.size();i++){
                    ContactsBean contactsBean = contactsBeans.get(i);
                    // Stops after index 8, so at most nine members are used; for example 12
                    // members give URLs for indices 0 to 8 only.
                    if(i>8){
                        break;
                    }
                    if(StringUtils.isEmpty(contactsBean.getAvatar())){
                        // An empty string is added rather than skipping the member, so the URL
                        // count still matches the members taken.
                        urls.add("");
                    }else {
                        urls.add(contactsBean.getAvatar());
                    }
                }
                setGroupAvatar(aCache,group,img,urls.toArray(new String[urls.size()]));
            });
        }
    }

    private static void setGroupAvatar(ACache aCache,int group,ImageView img,String[] url){
        CombineBitmap.init(MyApplication.getContext())
                .setLayoutManager(new WechatLayoutManager())
                .setSize(SizeUtils.px2dp(100f))
                .setGap(SizeUtils.px2dp(2f))
                .setGapColor(ContextCompat.getColor(MyApplication.getContext(), R.color.color_E1E5E5))
                .setPlaceholder(R.mipmap.logo)
                .setUrls(url)
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onStart() {
                        LogUtils.e("开始加载群头像...");
                    }

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // Stored under the group id as a string, the same key getGroupAvatar
                        // reads, so the next call for this group uses the cache.
                        aCache.put(String.valueOf(group),bitmap);
                        LogUtils.e("群头像加载完成... = "+bitmap);
                        GlideUtil.createGlide().show(MyApplication.getContext(),bitmap,img);
                        BusUtils.post("TAG_GROUP_AVATAR",bitmap);
                    }
                })
                .build();
    }
}

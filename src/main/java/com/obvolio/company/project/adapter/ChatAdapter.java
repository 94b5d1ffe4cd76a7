/*
 * Renders chat log rows in a multi-type list. View type 1 uses the right layout, filled from the
 * avatar and name saved in SPUtils. Type 2 uses the left layout, filled from a DBV2ChatUser looked
 * up in LitePal, and type 0 shows a centered text line. In each bubble the message type picks
 * which child views are visible; file and image-text messages read their extra fields from
 * DBV2ChatFile or DBV2ChatGraphic rows keyed by the log's base object id. Tapping an image opens
 * an XPopup viewer, tapping a video starts VideoPlayActivity, and tapping an audio row calls the
 * PlayAudio callback passed to the constructor. onDestroy releases the shared MediaPlayerUtils
 * player.
 */
package com.obvolio.company.project.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.circularreveal.CircularRevealRelativeLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ChatAudioStatusBean;
import com.obvolio.company.project.db.DBV2ChatFile;
import com.obvolio.company.project.db.DBV2ChatGraphic;
import com.obvolio.company.project.db.DBV2ChatLog;
import com.obvolio.company.project.db.DBV2ChatUser;
import com.obvolio.company.project.ui.chat.VideoPlayActivity;
import com.obvolio.company.project.ui.share.ShareGroupDetailActivity;
import com.obvolio.company.project.util.BitmapUtil;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.MediaPlayerUtils;
import com.obvolio.company.project.util.MessageTimeUtil;
import com.obvolio.company.project.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 聊天
 */
public class ChatAdapter extends BaseMultiItemQuickAdapter<DBV2ChatLog, BaseViewHolder> {
    /**
     * The audio branches of leftView and rightView add one entry here each time an audio row is
     * bound, and the getter hands the list out; this class only ever appends to it.
     */
    private List<ChatAudioStatusBean> audioStatusBeans;

    public List<ChatAudioStatusBean> getAudioStatusBeans() {
        return audioStatusBeans;
    }

    /**
     * Called when an audio bubble is tapped, with the holder's position at tap time, the speaker
     * icon view, the file uri, and the side code: 1 for the right layout, 2 for the left.
     */
    public interface PlayAudio {
        void play(int position, View view, String uri, int from);
    }

    private PlayAudio mPlayAudio;

    /**
     * The three type numbers must match the item type each DBV2ChatLog reports, since the base
     * adapter uses that value to pick the layout: 1 right, 2 left, 0 center.
     */
    public ChatAdapter(List<DBV2ChatLog> data, PlayAudio mPlayAudio ) {
        super(data);
        this.mPlayAudio = mPlayAudio;
        audioStatusBeans = new ArrayList<>();
        addItemType( 1, R.layout.item_chat_right );
        addItemType( 2, R.layout.item_chat_left );
        addItemType( 0, R.layout.item_chat_center );
    }

    /**
     * An older page is appended after the rows shown (the top of the reversed list), and the list
     * is told of the inserted rows.
     */
    @Override
    public void setDiffNewData(List<DBV2ChatLog> data, Runnable commitCallback) {
        // No diff is computed and commitCallback is never run here; addData adds the given rows to
        // the ones the adapter already holds.
        addData( data );
    }

    @Override
    protected void convert(BaseViewHolder holder, DBV2ChatLog item) {
        // getAdapterPosition is read at bind time and is used only to spot the row at position 0.
        int position = holder.getAdapterPosition();
        switch (holder.getItemViewType()) {
            case 2://left
                // The row at position 0 gets new MATCH_PARENT/WRAP_CONTENT params with a 15dp
                // bottom margin; these replace whatever params the layout gave item_chat_view.
                // Rows at other positions keep their current params.
                if (position == 0) {
                    CircularRevealRelativeLayout item_chat_view = holder.getView( R.id.item_chat_view );
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.setMargins( 0, 0, 0,
                            SizeUtils.dp2px( 15f ) );
                    item_chat_view.setLayoutParams( layoutParams );
                }
                leftView( item, holder );
                break;
            case 1://right
                if (position == 0) {
                    CircularRevealRelativeLayout item_chat_view = holder.getView( R.id.item_chat_view );
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.setMargins( 0, 0, 0,
                            SizeUtils.dp2px( 15f ) );
                    item_chat_view.setLayoutParams( layoutParams );
                }
                rightView( item, holder );
                break;
            case 0:
                // Center rows whose log type is 1 return before tv_center is set; rows with any
                // other log type show the message text.
                if (item.getType() == 1) {
                    return;
                }
                TextView tv_center = holder.getView( R.id.tv_center );
                tv_center.setText( item.getMsg() );
                break;
        }
    }


    /**
     * left
     */
    private void leftView(DBV2ChatLog item, BaseViewHolder holder) {
        TextView tv_avatar_left_name = holder.getView( R.id.tv_avatar_left_name );
        TextView tv_left_date = holder.getView( R.id.tv_left_date );
        TextView tv_left_user = holder.getView( R.id.tv_left_user );
        TextView tv_left_msg = holder.getView( R.id.tv_left_msg );
        ImageView iv_left_image = holder.getView( R.id.iv_left_image );
        RelativeLayout file_left_layout = holder.getView( R.id.file_left_layout );
        TextView tv_left_file_name = holder.getView( R.id.tv_left_file_name );
        TextView tv_left_file_size = holder.getView( R.id.tv_left_file_size );
        ImageView iv_left_file_type = holder.getView( R.id.iv_left_file_type );
        RelativeLayout video_left_layout = holder.getView( R.id.video_left_layout );
        ImageView iv_left_video_thumbnail = holder.getView( R.id.iv_left_video_thumbnail );
        TextView tv_left_video_duration = holder.getView( R.id.tv_left_video_duration );

        RelativeLayout audioLeftLayout = holder.getView( R.id.audioLeftLayout );//左侧语音
        ImageView ivAudioLeft = holder.getView( R.id.ivAudioLeft );
        TextView tvAudioDuration = holder.getView( R.id.tvAudioDuration );

        RelativeLayout graphicLeftLayout = holder.getView(R.id.graphicLeftLayout);//左侧图文
        ImageView ivGraphicThumbLeft = holder.getView(R.id.ivGraphicThumbLeft);
        TextView tvGraphicTitleLeft = holder.getView(R.id.tvGraphicTitleLeft);
        TextView tvGraphicDescLeft = holder.getView(R.id.tvGraphicDescLeft);

        DBV2ChatUser chatUser = null;
        // The sender is looked up by toUserId when the log type is 1 and by teamUserId when it is
        // 2; for any other log type chatUser stays null before it is used.
        if (item.getType() == 1) {
            chatUser = LitePal.where( "userId = ?", String.valueOf( item.getToUserId() ) )
                    .findFirst( DBV2ChatUser.class );
        } else if (item.getType() == 2) {
            chatUser = LitePal.where( "userId = ?", String.valueOf( item.getTeamUserId() ) )
                    .findFirst( DBV2ChatUser.class );
        }
        // An avatar url loads the picture through GlideUtil and hides the initials view; with no
        // url, the name's last two characters stand in for it.
        if (!StringUtils.isEmpty( chatUser.getAvatar() )) {
            tv_avatar_left_name.setVisibility( View.GONE );
            GlideUtil.createGlide()
                    .show( getContext(), chatUser.getAvatar(),
                            holder.getView( R.id.iv_left_avatar ) );
        } else {
            tv_avatar_left_name.setVisibility( View.VISIBLE );
            String name = chatUser.getName();
            // Names longer than two characters are cut to their last two, so "ABCDE" shows "DE";
            // names of one or two characters are shown whole.
            if (name.length() > 2) {
                name = name.substring( name.length() - 2 );
                tv_avatar_left_name.setText( name );
            } else {
                tv_avatar_left_name.setText( chatUser.getName() );
            }
        }

        tv_left_user.setText( chatUser.getName() );
        // The timestamp is in seconds; multiplying by 1000L makes the product a long in
        // milliseconds before it is converted to a Date.
        String time = MessageTimeUtil.getTimeStringAutoShort2( TimeUtils.millis2Date( item.getTimestamp() * 1000L ), true );
        // When the formatter returns "刚刚" the date view is made INVISIBLE rather than GONE, so its
        // space in the layout is kept.
        if (time.equals( "刚刚" )) {
            tv_left_date.setVisibility( View.INVISIBLE );
        } else {
            tv_left_date.setVisibility( View.VISIBLE );
            tv_left_date.setText( MessageTimeUtil.getTimeStringAutoShort2( TimeUtils.millis2Date( item.getTimestamp() * 1000L ), true ) );
        }

        // 判断消息类型 1文本 2图片 3文件 4图文 5名片
        //文本
        if (item.getMsgType() == 1) {
            iv_left_image.setVisibility( View.GONE );
            file_left_layout.setVisibility( View.GONE );
            video_left_layout.setVisibility( View.GONE );
            audioLeftLayout.setVisibility( View.GONE );
            graphicLeftLayout.setVisibility( View.GONE );
            tv_left_msg.setVisibility( View.VISIBLE );
            tv_left_msg.setText( item.getMsg() );

        } else if (item.getMsgType() == 2) {
            //图片

        } else if (item.getMsgType() == 3) {
            //文件
            tv_left_msg.setVisibility( View.GONE );
            graphicLeftLayout.setVisibility( View.GONE );

            // Only the first DBV2ChatFile whose msgId equals this log's base object id is used.
            DBV2ChatFile chatFile = LitePal.where("msgId = ?", String.valueOf( item.getBaseObjId() )).findFirst(DBV2ChatFile.class);

            // File types: 1 image, 2 video, 3 audio, 4 document. Each branch shows its own view
            // and hides the other three; the text and image-text views are already hidden above
            // for every file type.
            int fileType = chatFile.getFileType();
            if (fileType == 1) {
                file_left_layout.setVisibility( View.GONE );
                video_left_layout.setVisibility( View.GONE );
                audioLeftLayout.setVisibility( View.GONE );
                iv_left_image.setVisibility( View.VISIBLE );
                GlideUtil.createGlide().showThumbnail( getContext(), chatFile.getUri(), iv_left_image );
                // The listener captures this row's image view and uri, and showBigPicture opens
                // the viewer from that view.
                iv_left_image.setOnClickListener(v -> showBigPicture(iv_left_image ,chatFile.getUri()));

            } else if (fileType == 2) {
                iv_left_image.setVisibility( View.GONE );
                file_left_layout.setVisibility( View.GONE );
                audioLeftLayout.setVisibility( View.GONE );
                video_left_layout.setVisibility( View.VISIBLE );
                GlideUtil.createGlide().showVideoThumbnail( getContext(), chatFile.getUri(), iv_left_video_thumbnail );
                // VideoUtil fills tv_left_video_duration itself from the video at this uri.
                VideoUtil.mInstance().getVideoDuration( chatFile.getUri(), tv_left_video_duration );
                video_left_layout.setOnClickListener(new ClickListener( chatFile.getUri() ));

            } else if (fileType == 3) {
                iv_left_image.setVisibility(View.GONE);
                file_left_layout.setVisibility(View.GONE);
                video_left_layout.setVisibility(View.GONE);
                audioLeftLayout.setVisibility(View.VISIBLE);
                // For audio the fileSize field holds the duration, shown with a trailing double
                // quote, so 12 is displayed as 12".
                tvAudioDuration.setText(chatFile.getFileSize() + "\"");

                // The entry records the speaker icon, the bind-time position, false and side code
                // 2, which is the same code this row later passes to play.
                ChatAudioStatusBean bean = new ChatAudioStatusBean(ivAudioLeft, holder.getAdapterPosition(), false, 2);
                audioStatusBeans.add(bean);

                // The position is read again when the tap happens, so the callback gets the row's
                // current position rather than the one it had when bound.
                audioLeftLayout.setOnClickListener(v -> {
                    mPlayAudio.play(holder.getAdapterPosition(), ivAudioLeft, chatFile.getUri(), 2);
                });

            } else if (fileType == 4) {
                iv_left_image.setVisibility( View.GONE );
                video_left_layout.setVisibility( View.GONE );
                audioLeftLayout.setVisibility( View.GONE );
                file_left_layout.setVisibility( View.VISIBLE );

                tv_left_file_name.setText( chatFile.getFileName() );
                // Here fileSize must be a decimal string of the byte count; Long.parseLong throws
                // NumberFormatException for anything else.
                tv_left_file_size.setText( BitmapUtil.mInstance().formatFileSize( Long.parseLong( chatFile.getFileSize() ) ) );
                if (!chatFile.getFileName().contains( "." )) {
                    iv_left_file_type.setImageResource( R.mipmap.icon_file_unknown );
                } else {
                    // The suffix starts at the last dot, so "a.tar.zip" gives ".zip" and the
                    // archive icon. The comparisons are exact and case-sensitive, so any suffix
                    // not listed gets the unknown icon.
                    String houZui = chatFile.getFileName().substring( chatFile.getFileName().lastIndexOf( "." ) );
                    if (houZui.equals( ".doc" ) || houZui.equals( ".docx" )) {
                        iv_left_file_type.setImageResource( R.mipmap.icon_file_word );
                    } else if (houZui.equals( ".pdf" )) {
                        iv_left_file_type.setImageResource( R.mipmap.icon_file_pdf );
                    } else if (houZui.equals( ".ppt" ) || houZui.equals( ".pptx" )) {
                        iv_left_file_type.setImageResource( R.mipmap.icon_file_ppt );
                    } else if (houZui.equals( ".txt" ) || houZui.equals( ".text" )) {
                        iv_left_file_type.setImageResource( R.mipmap.icon_file_txt );
                    } else if (houZui.equals( ".xls" ) || houZui.equals( ".xlsx" )) {
                        iv_left_file_type.setImageResource( R.mipmap.icon_file_excel );
                    } else if (houZui.equals( ".zip" ) || houZui.equals( ".rar" )) {
                        iv_left_file_type.setImageResource( R.mipmap.icon_file_rar );
                    } else {
                        iv_left_file_type.setImageResource( R.mipmap.icon_file_unknown );
                    }
                }
            }


        } else if (item.getMsgType() == 4) {
            //图文
            iv_left_image.setVisibility(View.GONE);
            file_left_layout.setVisibility(View.GONE);
            video_left_layout.setVisibility(View.GONE);
            audioLeftLayout.setVisibility(View.GONE);
            tv_left_msg.setVisibility(View.GONE);
            graphicLeftLayout.setVisibility(View.VISIBLE);
            // Only the first DBV2ChatGraphic whose msgId equals the log's base object id supplies
            // the title, description, thumbnail and link.
            DBV2ChatGraphic chatGraphic = LitePal.where("msgId = ?", String.valueOf(item.getBaseObjId())).findFirst(DBV2ChatGraphic.class);
            tvGraphicTitleLeft.setText(chatGraphic.getTitle());
            tvGraphicDescLeft.setText(chatGraphic.getDescribe());
            // An empty thumbnail url falls back to the app logo.
            if (StringUtils.isEmpty(chatGraphic.getThumb())) {
                ivGraphicThumbLeft.setImageResource(R.mipmap.logo);
            } else {
                GlideUtil.createGlide().show(getContext(), chatGraphic.getThumb(), ivGraphicThumbLeft);
            }
            graphicLeftLayout.setOnClickListener(v -> {
                // Links with the profx prefix only show a toast, jointeam links open the group
                // detail screen, and any other url does nothing on tap.
                if (chatGraphic.getUrl().startsWith("https://share.example/profx?id=")) {
                    ToastUtils.showShort("此类型消息只限客户端查看");
                } else if (chatGraphic.getUrl().startsWith("https://teamapp.example/jointeam?id=")) {
                    // For ".../jointeam?id=42&x=1", substring(36) leaves "42&x=1" and split gives
                    // "42", which opens group 42. A first piece that is not an integer makes
                    // parseInt throw.
                    String[] split = chatGraphic.getUrl().substring(36).split("&");
                    ShareGroupDetailActivity.startShareGroupDetailActivity(getContext(), Integer.parseInt(split[0]));
                }
            });
        } else if (item.getMsgType() == 5) {
            //名片

        }
    }


    /**
     * right
     */
    private void rightView(DBV2ChatLog item, BaseViewHolder holder) {
        TextView tv_avatar_right_name = holder.getView( R.id.tv_avatar_right_name );
        TextView tv_right_date = holder.getView( R.id.tv_right_date );
        TextView tv_right_user = holder.getView( R.id.tv_right_user );
        TextView tv_right_msg = holder.getView( R.id.tv_right_msg );
        ImageView iv_right_image = holder.getView( R.id.iv_right_image );
        RelativeLayout file_right_layout = holder.getView( R.id.file_right_layout );
        TextView tv_right_file_name = holder.getView( R.id.tv_right_file_name );
        TextView tv_right_file_size = holder.getView( R.id.tv_right_file_size );
        ImageView iv_right_file_type = holder.getView( R.id.iv_right_file_type );
        RelativeLayout video_right_layout = holder.getView( R.id.video_right_layout );
        ImageView iv_right_video_thumbnail = holder.getView( R.id.iv_right_video_thumbnail );
        TextView tv_right_video_duration = holder.getView( R.id.tv_right_video_duration );

        RelativeLayout audioRightLayout = holder.getView( R.id.audioRightLayout );//右侧语音
        ImageView ivAudioRight = holder.getView( R.id.ivAudioRight );
        TextView tvAudioDuration = holder.getView( R.id.tvAudioDuration );

        RelativeLayout graphicRightLayout = holder.getView(R.id.graphicRightLayout);//右侧图文
        ImageView ivGraphicThumbRight = holder.getView(R.id.ivGraphicThumbRight);
        TextView tvGraphicTitleRight = holder.getView(R.id.tvGraphicTitleRight);
        TextView tvGraphicDescRight = holder.getView(R.id.tvGraphicDescRight);


        // The right side always shows the avatar and name stored in SPUtils under "avatar" and
        // "name", not data from the chat log.
        if (!StringUtils.isEmpty( SPUtils.getInstance().getString( "avatar" ) )) {
            tv_avatar_right_name.setVisibility( View.GONE );
            GlideUtil.createGlide().show( getContext(),
                    SPUtils.getInstance().getString( "avatar" ),
                    holder.getView( R.id.iv_right_avatar ) );
        } else {
            tv_avatar_right_name.setVisibility( View.VISIBLE );
            // The last-two-characters rule here is the same as for left-side initials.
            String name = SPUtils.getInstance().getString( "name" );
            if (name.length() > 2) {
                name = name.substring( name.length() - 2 );
                tv_avatar_right_name.setText( name );
            } else {
                tv_avatar_right_name.setText( name );
            }
        }
        // The date display follows the same "刚刚" rule as the left side.
        String time = MessageTimeUtil.getTimeStringAutoShort2( TimeUtils.millis2Date( item.getTimestamp() * 1000L ), true );
        if (time.equals( "刚刚" )) {
            tv_right_date.setVisibility( View.INVISIBLE );
        } else {
            tv_right_date.setVisibility( View.VISIBLE );
            tv_right_date.setText( MessageTimeUtil.getTimeStringAutoShort2( TimeUtils.millis2Date( item.getTimestamp() * 1000L ), true ) );
        }
        tv_right_user.setText( SPUtils.getInstance().getString( "name" ) );

        if (item.getMsgType() == 1) {//文本
            tv_right_msg.setVisibility( View.VISIBLE );
            iv_right_image.setVisibility( View.GONE );
            file_right_layout.setVisibility( View.GONE );
            video_right_layout.setVisibility( View.GONE );
            audioRightLayout.setVisibility(View.GONE);
            graphicRightLayout.setVisibility(View.GONE);
            tv_right_msg.setText( item.getMsg() );

        } else if (item.getMsgType() == 2) {//图片

        } else if (item.getMsgType() == 3) {//文件
            tv_right_msg.setVisibility(View.GONE);
            graphicRightLayout.setVisibility(View.GONE);

            // The file record is found by msgId in the same way as on the left, and the four file
            // types map to the same views.
            DBV2ChatFile chatFile = LitePal.where("msgId = ?", String.valueOf( item.getBaseObjId() ) ).findFirst(DBV2ChatFile.class);

            int fileType = chatFile.getFileType();
            if (fileType == 1){
                iv_right_image.setVisibility(View.VISIBLE);
                file_right_layout.setVisibility(View.GONE);
                video_right_layout.setVisibility(View.GONE);
                audioRightLayout.setVisibility(View.GONE);
                GlideUtil.createGlide().showThumbnail(getContext() ,chatFile.getUri(), iv_right_image);
                iv_right_image.setOnClickListener(v -> showBigPicture(iv_right_image ,chatFile.getUri()));

            } else if (fileType == 2){
                iv_right_image.setVisibility(View.GONE);
                file_right_layout.setVisibility(View.GONE);
                video_right_layout.setVisibility(View.VISIBLE);
                audioRightLayout.setVisibility(View.GONE);
                GlideUtil.createGlide().showVideoThumbnail(getContext(), chatFile.getUri(), iv_right_video_thumbnail);
                VideoUtil.mInstance().getVideoDuration(chatFile.getUri(), tv_right_video_duration);
                video_right_layout.setOnClickListener(new ClickListener(chatFile.getUri()));

            } else if (fileType == 3){
                iv_right_image.setVisibility(View.GONE);
                file_right_layout.setVisibility(View.GONE);
                video_right_layout.setVisibility(View.GONE);
                audioRightLayout.setVisibility(View.VISIBLE);
                LogUtils.e("语音时长 = " + chatFile.getFileSize());
                tvAudioDuration.setText(chatFile.getFileSize() + "\"");

                // Side code 1 marks a right-side entry, matching the value this row passes to
                // play.
                ChatAudioStatusBean bean = new ChatAudioStatusBean(ivAudioRight, holder.getAdapterPosition(), false, 1);
                audioStatusBeans.add(bean);

                // As on the left, the position is read when the tap happens.
                audioRightLayout.setOnClickListener(v -> {
                    mPlayAudio.play(holder.getAdapterPosition(), ivAudioRight, chatFile.getUri(), 1);
                });

            } else if (fileType == 4){
                iv_right_image.setVisibility(View.GONE);
                file_right_layout.setVisibility(View.VISIBLE);
                video_right_layout.setVisibility(View.GONE);
                audioRightLayout.setVisibility(View.GONE);

                tv_right_file_name.setText(chatFile.getFileName());
                // The same numeric-string rule for fileSize applies here as on the left.
                tv_right_file_size.setText(BitmapUtil.mInstance().formatFileSize(Long.parseLong(chatFile.getFileSize())));
                if (!chatFile.getFileName().contains(".")){
                    iv_right_file_type.setImageResource(R.mipmap.icon_file_unknown);
                } else {
                    String houZui = chatFile.getFileName().substring(chatFile.getFileName().lastIndexOf("."));
                    if (houZui.equals(".doc") || houZui.equals(".docx")){
                        iv_right_file_type.setImageResource(R.mipmap.icon_file_word);
                    }else if (houZui.equals(".pdf")){
                        iv_right_file_type.setImageResource(R.mipmap.icon_file_pdf);
                    }else if(houZui.equals(".ppt") || houZui.equals(".pptx")){
                        iv_right_file_type.setImageResource(R.mipmap.icon_file_ppt);
                    }else if (houZui.equals(".txt") || houZui.equals(".text")){
                        iv_right_file_type.setImageResource(R.mipmap.icon_file_txt);
                    }else if (houZui.equals(".xls") || houZui.equals(".xlsx")){
                        iv_right_file_type.setImageResource(R.mipmap.icon_file_excel);
                    }else if (houZui.equals(".zip") || houZui.equals(".rar")){
                        iv_right_file_type.setImageResource(R.mipmap.icon_file_rar);
                    }else {
                        iv_right_file_type.setImageResource(R.mipmap.icon_file_unknown);
                    }
                }

            }

        } else if (item.getMsgType() == 4) {//图文
            tv_right_msg.setVisibility(View.GONE);
            iv_right_image.setVisibility(View.GONE);
            file_right_layout.setVisibility(View.GONE);
            video_right_layout.setVisibility(View.GONE);
            audioRightLayout.setVisibility(View.GONE);
            graphicRightLayout.setVisibility(View.VISIBLE);
            // Image-text rows on the right are built exactly as on the left, apart from the view
            // ids.
            DBV2ChatGraphic chatGraphic = LitePal.where("msgId = ?", String.valueOf(item.getBaseObjId())).findFirst(DBV2ChatGraphic.class);
            tvGraphicTitleRight.setText(chatGraphic.getTitle());
            tvGraphicDescRight.setText(chatGraphic.getDescribe());
            if (StringUtils.isEmpty(chatGraphic.getThumb())){
                ivGraphicThumbRight.setImageResource(R.mipmap.logo);
            } else {
                GlideUtil.createGlide().show(getContext(), chatGraphic.getThumb(), ivGraphicThumbRight);
            }
            // Same link handling as the left side. The offset 36 is the jointeam prefix length,
            // and the first &-separated piece is the group id.
            graphicRightLayout.setOnClickListener(v -> {
                if (chatGraphic.getUrl().startsWith("https://share.example/profx?id=")) {
                    ToastUtils.showShort("此类型消息只限客户端查看");
                } else if (chatGraphic.getUrl().startsWith("https://teamapp.example/jointeam?id=")) {
                    String[] split = chatGraphic.getUrl().substring(36).split("&");
                    ShareGroupDetailActivity.startShareGroupDetailActivity(getContext(), Integer.parseInt( split[0] ));
                }
            });
        } else if (item.getMsgType() == 5) {//名片

        }

    }

    /**
     * Opens a full-screen XPopup image viewer, starting from srcView, for the single image at url.
     */
    private void showBigPicture(ImageView srcView, String url) {
        new XPopup.Builder(getContext()).asImageViewer(srcView ,url ,new XPopupImageLoader() {
            @Override
            public void loadImage(int position, Object model, ImageView imageView) {
                // The loader ignores position and model and always loads the captured url at its
                // original size, showing the launcher icon until it arrives.
                Glide.with(imageView)
                        .load(url)
                        .apply(
                                new RequestOptions()
                                        //加载中图片
                                        .placeholder(R.mipmap.ic_launcher)
                                        .override(Target.SIZE_ORIGINAL)
                        )
                        .into(imageView);
            }

            @Override
            public File getImageFile(Context context, Object model) {
                File file = null;
                try {
                    // get() blocks until Glide has downloaded the model to a file. Any exception
                    // is printed and null is returned instead.
                    file = Glide.with(context).downloadOnly().load(model).submit().get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return file;
            }
        }).show();
    }


    /**
     * Nothing in this adapter calls this, so the host must call it when it is destroyed to release
     * the shared player.
     */
    public void onDestroy() {
        MediaPlayerUtils.getInstance().release();
    }


    /**
     * Holds the path of one video and starts VideoPlayActivity with it as the "filePath" extra.
     */
    class ClickListener implements View.OnClickListener {

        private String filePath;

        public ClickListener(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the two video layout ids start playback; a click on a view with any
            // other id does nothing.
            switch (v.getId()) {
                case R.id.video_right_layout://播放右侧视频
                case R.id.video_left_layout://播放左侧视频
                    Intent intent = new Intent( v.getContext()
                            , VideoPlayActivity.class );
                    intent.putExtra( "filePath", filePath );
                    ActivityUtils.startActivity(intent);
                    break;

            }
        }
    }

}

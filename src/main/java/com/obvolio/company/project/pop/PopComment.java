/*
 * Bottom sheet for writing a comment. Tapping send trims the text and, if it is non-empty, passes
 * it to CommentCallback. Blank input is ignored without any feedback. The popup neither dismisses
 * itself nor clears the field after sending, which leaves both to the caller.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.company.project.R;

public class PopComment extends BottomPopupView {

    private CommentCallback mCommentCallback;
    private EditText et_comment_content;
    private TextView tv_comment_send;

    public PopComment(Context context, CommentCallback commentCallback) {
        super(context);
        this.mCommentCallback = commentCallback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_comment;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        et_comment_content = findViewById(R.id.et_comment_content);
        tv_comment_send = findViewById(R.id.tv_comment_send);
        initData();
        initListener();
    }

    private void initListener() {
        tv_comment_send.setOnClickListener(v -> {
            String content = et_comment_content.getText().toString().trim();
            if (StringUtils.isEmpty(content)){
                return;
            }
            // The popup stays open here, so repeated taps deliver the same text to the callback
            // again unless the caller dismisses it.
            mCommentCallback.comment(content);
        });
    }

    private void initData() {

    }

    public interface CommentCallback {
        void comment(String content);
    }
}

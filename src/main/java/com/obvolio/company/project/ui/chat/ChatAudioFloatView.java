/*
 * Floating window for the voice call, shown as a single shared instance that the user can drag. It
 * is a square whose side is a quarter of the screen width.
 */
package com.obvolio.company.project.ui.chat;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.view.FloatView;

public class ChatAudioFloatView extends FloatView {

    private static ChatAudioFloatView instance;

    /**
     * Lazily created with double-checked locking; once an instance exists, later calls return it
     * whatever context they pass.
     */
    public static ChatAudioFloatView mInstance(Context context) {
        if (instance == null) {
            synchronized (ChatAudioFloatView.class) {
                if (instance == null) {
                    instance = new ChatAudioFloatView(context);
                }
            }
        }
        return instance;
    }

    public ChatAudioFloatView(Context context) {
        super(context);
    }

    @Override
    protected Object setContentView() {
        return R.layout.view_chat_audio_float_window;
    }

    @Override
    protected void onCreate(View rootView, WindowManager.LayoutParams layoutParams) {
        super.onCreate(rootView, layoutParams);
        setCanMove(true);
    }

    @Override
    protected int setHeight() {
        // Height equals width, so on a 1080-pixel-wide screen the window is 270 by 270.
        return ScreenUtils.getScreenWidth() / 4;
    }

    @Override
    protected int setWidth() {
        return ScreenUtils.getScreenWidth() / 4;
    }
}

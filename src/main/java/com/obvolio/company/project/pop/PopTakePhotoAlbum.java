/*
 * Shows a bottom sheet with album, camera and cancel buttons and reports the user's choice through
 * ClickCallback; opening the picker is left to the caller. setClickCallback has to be called
 * before the sheet is shown, because both choice handlers call the callback without checking it
 * for null.
 */
package com.obvolio.company.project.pop;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.company.project.R;

//拍照或相册选择，由调用方打开 PictureSelector
public class PopTakePhotoAlbum extends BottomPopupView {
    private ClickCallback mClickCallback;

    public interface ClickCallback {
        void onAlbumClick();

        void onTakePhotoClick();
    }

    public PopTakePhotoAlbum(Context context) {
        super(context);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        mClickCallback = clickCallback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The choice is reported before the popup starts closing, like PopSex.
        findViewById(R.id.tv_album).setOnClickListener(v -> {
            mClickCallback.onAlbumClick();
            dismiss();
        });
        findViewById(R.id.tv_take_photo).setOnClickListener(v -> {
            mClickCallback.onTakePhotoClick();
            dismiss();
        });
        // Cancel only closes the sheet and reports nothing to the callback.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_take_photo_album;
    }
}

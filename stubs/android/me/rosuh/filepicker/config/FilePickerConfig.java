// Stand-in for AndroidFilePicker (me.rosuh.filepicker): how the picker opens; forResult() starts it.
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;

import me.rosuh.filepicker.FilePickerActivity;

public class FilePickerConfig {
    private final Activity activity;
    private int themeId;

    FilePickerConfig(Activity activity) {
        this.activity = activity;
    }

    /** The picker here always picks one file. */
    public FilePickerConfig enableSingleChoice() {
        return this;
    }

    public FilePickerConfig setTheme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public void forResult(int requestCode) {
        FilePickerManager.INSTANCE.saveData(Collections.emptyList());
        activity.startActivityForResult(new Intent(activity, FilePickerActivity.class).putExtra("theme", themeId), requestCode);
    }
}

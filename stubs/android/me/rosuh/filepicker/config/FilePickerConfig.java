// Stand-in for AndroidFilePicker (me.rosuh.filepicker).
package me.rosuh.filepicker.config;

import android.app.Activity;

public class FilePickerConfig {
    FilePickerConfig(Activity activity) { }
    public FilePickerConfig enableSingleChoice() { return this; }
    public FilePickerConfig setTheme(int themeId) { return this; }
    public void forResult(int requestCode) { }
}

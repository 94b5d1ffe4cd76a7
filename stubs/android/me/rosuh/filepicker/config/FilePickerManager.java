// Stand-in for AndroidFilePicker (me.rosuh.filepicker).
package me.rosuh.filepicker.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class FilePickerManager {
    public static final FilePickerManager INSTANCE = new FilePickerManager();
    public static final int REQUEST_CODE = 10401;
    public FilePickerConfig from(Activity activity) { return new FilePickerConfig(activity); }
    public List<String> obtainData() { return new ArrayList<>(); }
}

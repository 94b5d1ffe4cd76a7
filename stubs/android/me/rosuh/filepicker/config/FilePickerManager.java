// Stand-in for AndroidFilePicker (me.rosuh.filepicker): opens the picker and holds what was picked.
package me.rosuh.filepicker.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class FilePickerManager {
    public static final FilePickerManager INSTANCE = new FilePickerManager();
    public static final int REQUEST_CODE = 10401;
    private List<String> data = new ArrayList<>();

    private FilePickerManager() {
    }

    public FilePickerConfig from(Activity activity) {
        return new FilePickerConfig(activity);
    }

    /** The picker screen stores the chosen paths here. */
    public void saveData(List<String> paths) {
        data = new ArrayList<>(paths);
    }

    /** The paths chosen in the last pick. */
    public List<String> obtainData() {
        return data;
    }
}

// Stand-in for AndroidFilePicker (me.rosuh.filepicker): the picker screen.
package me.rosuh.filepicker;

import android.app.Activity;

public class FilePickerActivity extends Activity {
}

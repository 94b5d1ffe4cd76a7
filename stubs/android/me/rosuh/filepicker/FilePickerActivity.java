// Stand-in for AndroidFilePicker (me.rosuh.filepicker): lists the folders and files of external
// storage, folders first; tapping a folder opens it (".." goes back up), tapping a file stores its
// path for FilePickerManager.obtainData() and returns RESULT_OK.
package me.rosuh.filepicker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

public class FilePickerActivity extends Activity {
    private final File root = Environment.getExternalStorageDirectory();
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra("theme", 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(files.get(position)));
        setContentView(list);
        open(root);
    }

    /**
     * Tapping a file ends the pick at once with that one path, unlike the library's picker, which
     * marks files with checkboxes and returns them when its confirm button is pressed.
     */
    private void open(File file) {
        if (file.isFile()) {
            FilePickerManager.INSTANCE.saveData(Collections.singletonList(file.getAbsolutePath()));
            setResult(RESULT_OK);
            finish();
            return;
        }
        files.clear();
        adapter.clear();
        if (!file.equals(root)) {
            files.add(file.getParentFile());
            adapter.add("..");
        }
        File[] children = file.listFiles(child -> !child.isHidden());
        if (children != null) {
            Arrays.sort(children, Comparator.comparing((File child) -> !child.isDirectory()).thenComparing(File::getName));
            for (File child : children) {
                files.add(child);
                adapter.add(child.isDirectory() ? child.getName() + "/" : child.getName());
            }
        }
        setTitle(file.getAbsolutePath());
    }
}

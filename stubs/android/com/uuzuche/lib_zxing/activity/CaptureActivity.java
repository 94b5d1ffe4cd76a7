// Stand-in for zxing-library's camera scanner screen com.uuzuche.lib_zxing.activity.CaptureActivity
// (not served): a plain screen saying it scans; it returns no result by itself.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("将二维码放入框内，即可自动扫描");
        setContentView(text);
    }
}

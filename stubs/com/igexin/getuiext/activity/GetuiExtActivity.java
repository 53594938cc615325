package com.igexin.getuiext.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Getui ext SDK's update screen (vendor only, not served): a plain stand-in that shows
 * the offered update (name, version, description) from the increment Intent's extras.
 */
public class GetuiExtActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("name") + " " + getIntent().getStringExtra("versionName")
                + "\n" + getIntent().getStringExtra("description"));
        setContentView(text);
    }
}

package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for ActivityRouter's RouterActivity (not served): the manifest gives it the app's url
 * scheme; it opens the routed Activity for the url it was started with, then finishes.
 */
public class RouterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) Routers.open(this, uri);
        finish();
    }
}

package com.weltario.bang.chat;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.weltario.bang.R;
import com.daldaza.BaseActivity;

public class Group2Activity extends BaseActivity {

    protected final void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groups);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }
}

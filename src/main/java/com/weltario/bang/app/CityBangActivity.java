/*
 * Hosts one city's group screen: it reads the city from the launching intent, titles the screen
 * with the city plus a fixed suffix, and reports resume and pause to the analytics agent. start()
 * puts the "city" and "isgo" extras on the intent; the "isgo" flag is not read in this class but
 * is read from the activity's intent by CityHeaderBangFragment.
 */
package com.weltario.bang.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.bang.ParamKeys;
import com.weltario.bang.R;
import com.daldaza.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

public class CityBangActivity extends SwipeBackActivity implements ParamKeys {
    private String city;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_bang);
        // Read before initTitle, which builds the title text from it.
        city = getIntent().getStringExtra("city");
        initTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        appTitle.setTitleTextAndIcon(city + "家长帮", 0);
        appTitle.setTitleColor(getResources().getColor(R.color.app_frame_text_color));
        appTitle.setBackgroundResource(R.color.app_frame_color);
    }

    public static void start(Context context, String city, boolean isGo) {
        Intent it = new Intent(context, CityBangActivity.class);
        it.putExtra("city", city);
        it.putExtra("isgo", isGo);
        context.startActivity(it);
    }

}
